/*
 * Adapter with plat code "yyb" that routes WX and QQ login through YSDKApi and receives the
 * results in a singleton UserListener. login() sets the static isLoginAction flag, and
 * OnLoginNotify reads and then clears it. A successful result is stored in the static
 * currentYybUser, which getParams turns into request parameters for the server login and for
 * afterAutoLogin. showPayView asks the server whether only official payment is allowed, then
 * either pays through YybPay or falls back to the base pay view.
 */
package com.eltabex.sdk.plat.yyb;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.sdk.base.util.TextUtil;
import com.eltabex.sdk.pay.YybPay;
import com.eltabex.sdk.plat.PlatAdapter;
import com.eltabex.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class YybAdapter extends PlatAdapter {
    Tencent mTencent;

    public YybAdapter(String platName) {
        super(platName);
        platCode = "yyb";
    }

    /**
     * Closes both the base login dialog and the yyb-specific one.
     */
    public void closeDialog() {
        super.closeDialog();
        LoginManager.getInstance().closeYybDialog();
    }

    @Override
    public void showSelectLogin() {
        LoginManager loginManager = LoginManager.getInstance();
        // The base dialog is closed first, so the yyb selection view does not stack on top of it.
        loginManager.closeDialog();
        loginManager.yybShowSelectLogin();
    }

    @Override
    public void addLoginManner(Activity activity) {
        // Results of later YSDKApi.login calls arrive in the listener's OnLoginNotify, not in the
        // method that started the login.
        YSDKApi.setUserListener(YybUserListener.getInstance());
    }

    public void wxLogin() {
        YwSyLog.w("YybAdapter.wxLogin");
        login(ePlatform.WX);
    }

    public void qqLogin() {
        YwSyLog.w("YybAdapter.qqLogin");
        login(ePlatform.QQ);
    }

    public void showPayView() {
        RequestParams params = new RequestParams();
        // The server config request carries the package name and the current trade amount.
        params.addQueryStringParameter("pack_name", AppInfo.getAppProcessName(YwSyBase.getContext()));
        params.addQueryStringParameter("money", YwSyBase.getInstance().getTradeInfo().money);

        ApiServer.send(YwSyBase.getContext(), "pay/util/config", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException, InterruptedException {
                JSONObject dataObj = json.getJSONObject("data");
                // getBoolean throws JSONException when the key is missing, and onApiSuccess
                // declares that exception.
                boolean isOfficialPayOnly = dataObj.getBoolean("official_pay_only");
                if (isOfficialPayOnly) {
                    YybPay.getInstance().pay(YwSyBase.getInstance().getTradeInfo());
                } else {
                    // 调用父方法，显示支付界面
                    YybAdapter.super.showPayView();
                }
            }
        }, "充值中");
    }

    public static class YybUserListener implements UserListener {

        protected static YybUserListener _instance = null;

        /**
         * Lazily created, synchronized singleton, so setUserListener and any other caller share
         * one listener.
         */
        public static synchronized YybUserListener getInstance() {
            if (null == _instance) _instance = new YybUserListener();
            return _instance;
        }

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // Flag 0 means success. The result is stored even when the login was not started by
            // login(), so afterAutoLogin can use it later.
            if (ret.flag == 0) {
                YybAdapter.currentYybUser = ret;
                if (YybAdapter.isLoginAction) { // 是登录操作
                    // Only a login started through login() is exchanged with the server. getParams
                    // is safe here because currentYybUser was just set.
                    ApiServer.send(YwSyBase.getContext(), "user/yyb/login", YybAdapter.getParams(), new ApiServer.CallBack() {
                        @Override
                        public void onApiSuccess(JSONObject json) throws JSONException {
                            // Reading "data" as a string and parsing it again accepts data sent
                            // either as a nested object or as JSON text.
                            JSONObject dataObj = new JSONObject(json.getString("data"));
                            LoginManager.getInstance().doLogin(6, dataObj, null, false);
                            Toast.makeText(YwSyBase.getContext(), "登录成功", Toast.LENGTH_SHORT).show();
                        }
                    }, "正在登录中");
                }
            } else { // 登录失败，在此处理登录失败的逻辑
                // A user-started login shows the error as a toast; any other failed notification
                // is only logged.
                if (YybAdapter.isLoginAction) {
                    Toast.makeText(YwSyBase.getContext(), YybUserListener.loginError(ret.flag), Toast.LENGTH_SHORT).show();
                } else {
                    YwSyLog.e("登录失败: " + YybUserListener.loginError(ret.flag));
                }
            }

            // Cleared after every notification, whatever the outcome, so later notifications count
            // as user-started only after a new login() call.
            if (YybAdapter.isLoginAction) {
                YybAdapter.isLoginAction = false;
            }
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {

        }

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
        }

        /**
         * Several codes share a message, for example 1001 and 2002, or 1002 and 1003. An unmapped
         * flag such as 9999 gives "未知flag:9999".
         */
        public static String loginError(int flag) {
            String msg;

            switch (flag) {
                case 1001:
                    msg = "用户取消授权，请重试";
                    break;
                case 3100:
                    msg = "您尚未登录或者之前的登录已过期，请重试";
                    break;
                case 3101:
                    msg = "您的账号没有进行实名认证，请实名认证后重试";
                    break;
                case 1002:
                    msg = "QQ登录失败，请重试";
                    break;
                case 1003:
                    msg = "QQ登录失败，请重试";
                    break;
                case 1004:
                    msg = "手机未安装手Q，请安装后重试";
                    break;
                case 1005:
                    msg = "手机手Q版本太低，请升级后重试";
                    break;
                case 2002:
                    msg = "用户取消授权，请重试";
                    break;
                case 2003:
                    msg = "用户拒绝了授权，请重试";
                    break;
                case 2004:
                    msg = "微信登录失败，请重试";
                    break;
                case 2000:
                    msg = "手机未安装微信，请安装后重试";
                    break;
                case 2001:
                    msg = "手机微信版本太低，请升级后重试";
                    break;
                case 0:
                    msg = "成功";
                    break;
                default:
                    msg = "未知flag:" + flag;
                    break;
            }
            return msg;
        }
    }

    /**
     * Static flag shared by all instances and the listener. login() sets it, and OnLoginNotify
     * clears it.
     */
    protected static boolean isLoginAction = false;

    public void login(ePlatform platform) {
        // Set before YSDKApi.login, so it is already true when the listener receives the result.
        isLoginAction = true;
        YSDKApi.login(platform);
    }

    /**
     * Last successful login result. It stays null until the first success, and logout does not
     * reset it.
     */
    protected static UserLoginRet currentYybUser = null;

    public int getLoginRecord(UserLoginRet userLoginRet) {
        return 0;
    }

    public void afterAutoLogin() {
        // Returns early when there is no stored user or its open_id is empty, so getParams never
        // dereferences a null user here.
        if (currentYybUser == null || TextUtil.isEmpty(currentYybUser.open_id)) {
            return;
        }
        ApiServer.send(YwSyBase.getContext(), "/user/yyb/save_login_info", getParams(), new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException {
                YwSyLog.w("afterAutoLogin.onApiSuccess保存成功");
            }
        }, "正在登录中");
    }

    public void logout() {
        YSDKApi.logout();
    }

    /**
     * Requires currentYybUser to be non-null. A platform value of 1 sends user_type QQ, and any
     * other value sends WX.
     */
    public static RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("open_id", currentYybUser.open_id);
        params.addQueryStringParameter("access_token", currentYybUser.getAccessToken());
        params.addQueryStringParameter("pay_token", currentYybUser.getPayToken());
        params.addQueryStringParameter("pf", currentYybUser.pf);
        params.addQueryStringParameter("pfkey", currentYybUser.pf_key);

        if (currentYybUser.platform == 1) {
            params.addQueryStringParameter("user_type", "QQ");
        } else {
            params.addQueryStringParameter("user_type", "WX");
        }
        return params;
    }
}
