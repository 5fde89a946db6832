/*
 * Abstract base for the per-platform login and payment adapter, with factory() choosing the
 * subclass at runtime from the configured plat code. factory() maps "yyb" to the yyb adapter and
 * every other code to the default yw adapter, then loads that class through the base
 * DexClassLoader and calls its one-String constructor with a display name. Subclasses set platCode
 * in their constructors and implement showSelectLogin, addLoginManner and wxLogin. The other hooks
 * default to no-ops, web payment, or the LoginManager pay view. The static iwxapi field is shared
 * by all adapters and is overwritten by getIwxapi and by the yw addLoginManner.
 */
package com.eltabex.sdk.plat;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.eltabex.net.YwSyConfig;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.login.LoginManager;

import dalvik.system.DexClassLoader;

public abstract class PlatAdapter {

    /**
     * Static, so every adapter sees the same reference; each reassignment replaces the object for
     * all callers that read the field afterwards.
     */
    public static IWXAPI iwxapi;
    public String platName;
    protected String platCode;

    public PlatAdapter(String platName) {
        this.platName = platName;
    }

    /**
     * Builds a new API object on every call from the current activity and configured app id
     * instead of reusing the field, and never calls registerApp.
     */
    public static IWXAPI getIwxapi() {
        iwxapi = WXAPIFactory.createWXAPI(YwSyBase.getActivity(), YwSyConfig.getWxAppId(), true);

        return iwxapi;
    }

    /**
     * 获取平台码
     */
    public String getPlatCode() {
        return platCode;
    }

    /**
     * Returns null when the class cannot be loaded or constructed, because the exception is only
     * printed, so callers must check for null.
     */
    public static PlatAdapter factory() {
        String platCode = YwSyConfig.getPlatCode();
        String className = "com.eltabex.sdk.plat.yw.YwAdapter";
        String platName = "有玩";
        // For example, "yyb" selects YybAdapter, while "yw" or any unknown code keeps the
        // YwAdapter default.
        switch (platCode) {
            case "yyb":
                className = "com.eltabex.sdk.plat.yyb.YybAdapter";
                platName = "应用宝";
                break;
        }

        PlatAdapter adapter = null;
        DexClassLoader classLoader = YwSyBase.getBaseLoader();
        try {
            Class<?> adapterClass = classLoader.loadClass(className);
            // getConstructor finds only a public (String) constructor, which both shown subclasses
            // declare.
            adapter = (PlatAdapter) adapterClass.getConstructor(String.class).newInstance(platName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;

    }


    public abstract void showSelectLogin();

    public void closeDialog() {
        LoginManager.getInstance().closeDialog();
    }

    public abstract void addLoginManner(Activity activity);

    public abstract void wxLogin();
    /**
     * Default true means payment goes through the web page; YwAdapter decides this from SDK
     * support instead.
     */
    public boolean alipayByWeb() {
        return true;
    }

    public boolean wxpayByWeb() {
        return true;
    }

    public void qqLogin() {
    }

    public void logout() {
    }

    public void afterAutoLogin(){}
    /**
     * Order matters: LoginManager is initialised with the activity before show() and the pay view
     * are called.
     */
    public void showPayView() throws InterruptedException {
        LoginManager.getInstance().initAll(YwSyBase.getActivity());
        LoginManager.getInstance().show();
        LoginManager.getInstance().ywShowPayView();
    }

    public int getLoginRecord(UserLoginRet userLoginRet) {
        return 0;
    }
}
