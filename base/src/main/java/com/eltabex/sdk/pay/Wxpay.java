/*
 * Handles the "weixin" pay type. After create_order it either shows the returned url in the web
 * pay view or closes the dialog. In the second case it sends a PayReq built from the reply through
 * the IWXAPI held by PlatAdapter. checkSupported gates pay on the installed app's supported API
 * level, and isWeb reports wxpayByWeb to the server.
 */
package com.eltabex.sdk.pay;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.sdk.plat.PlatAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class Wxpay extends PayBase {
    public Wxpay(Context context) {
        super(context);
        payTypeKey = "weixin";
    }

    public void onCreateOrderSuccess(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        if (YwSyBase.getPlatAdapter().wxpayByWeb()) {
            String payUrl = data.getString("url");
            LoginManager.getInstance().showViewPayWxWeb(payUrl);

        } else {
            LoginManager.getInstance().closeDialog();
            sdkWxpay(data);
        }
    }

    /**
     * All seven keys must be present; a missing one throws JSONException before sendReq, so no
     * request goes out.
     */
    private void sdkWxpay(JSONObject data) throws JSONException {
        PayReq req = new PayReq();
        req.appId = data.getString("appid");
        req.partnerId = data.getString("partnerid");
        req.prepayId = data.getString("prepayid");
        req.nonceStr = data.getString("noncestr");
        req.timeStamp = data.getString("timestamp");
        req.packageValue = data.getString("package");
        req.sign = data.getString("sign");
        PlatAdapter.getIwxapi().sendReq(req);
    }

    public boolean checkSupported() {
        YwSyLog.w("checkSupported" + PlatAdapter.getIwxapi());
        // Below the fixed threshold a toast is shown and PayBase.pay sends no order.
        boolean result = PlatAdapter.getIwxapi().getWXAppSupportAPI() >= 0x22000001;
        if (!result) {
            Toast.makeText(context, "不支持微信支付，请先安装微信", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    public String isWeb() {
        return YwSyBase.getPlatAdapter().wxpayByWeb() ? "1" : "0";
    }

    /**
     * The constructor sets payTypeKey to "weixin", so unless it is changed this returns true.
     * PayBase.pay then closes the dialog after every successful order, on both the web and native
     * paths.
     */
    public boolean closeWeb() {
        return payTypeKey.equals("weixin");
    }
}
