/*
 * Default adapter with plat code "yw". Login selection and WX login are delegated to LoginManager,
 * and the WX API object is created and registered into the shared static field. Web payment is
 * chosen only when Check reports that SDK payment is unsupported.
 */
package com.eltabex.sdk.plat.yw;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.eltabex.net.YwSyConfig;
import com.eltabex.sdk.Check;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.sdk.plat.PlatAdapter;

/**
 * 有玩平台
 */
public class YwAdapter extends PlatAdapter {
    public YwAdapter(String platName) {
        super(platName);
        platCode = "yw";
    }

    @Override
    public void showSelectLogin() {
        LoginManager.getInstance().ywShowSelectLogin();
    }

    public void addLoginManner(Activity activity) {
        // Overwrites the static field shared with PlatAdapter.getIwxapi, then registers the same
        // app id on the new object.
        iwxapi = WXAPIFactory.createWXAPI(activity, YwSyConfig.getWxAppId(), true);
        iwxapi.registerApp(YwSyConfig.getWxAppId());
    }

    public void wxLogin() {
        LoginManager.getInstance().wxLogin();
    }


    /**
     * 是否用wap方式支付宝
     */
    public boolean alipayByWeb() {
        // Inverts the support check, so when SDK payment is available this returns false and the
        // SDK path is used.
        return !Check.supportSdkAlipay();
    }

    /**
     * 是否用wap方式微信支付
     */
    public boolean wxpayByWeb() {
        return !Check.supportSdkWxpay();
    }
}
