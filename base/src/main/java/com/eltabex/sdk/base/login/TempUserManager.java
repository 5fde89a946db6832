/*
 * Logs a device in as a guest user and fetches a server key for a device. startLogin copies the
 * stored listener into the active slot and calls startTempLogin, which may first ask for the
 * phone-state permission to read a device id. It then calls tempUserLogin, which sends a GET to
 * the direct-login endpoint and routes the parsed reply to onLoginSuccess or onLoginFail. cancel
 * clears only the active listener, so later replies are dropped while a later startLogin can
 * resume delivery. getSykey is a separate static request with its own listener.
 */
package com.eltabex.sdk.base.login;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.eltabex.net.RequestPermissionListenter;
import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.net.DebugUtil;
import com.eltabex.net.SLog;
import com.eltabex.sdk.Utility;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.YwSyNetConfig;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.util.MsgUtil;
import com.eltabex.sdk.base.util.NetUtil;
import com.eltabex.sdk.base.util.TextUtil;
import com.eltabex.xutils.HttpUtils;
import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.RequestParams;
import com.eltabex.xutils.http.ResponseInfo;
import com.eltabex.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class TempUserManager {

    /**
     * Tag passed to log for the login response and to the debug log in getSykey.
     */
    private static String TAG = "temp";

    private final Context mContext;

    /**
     * Active listener that every callback null-checks; cancel sets it to null so pending replies
     * are silently dropped.
     */
    private OnTempUserLoginListener mOnTempUserLoginListener = null;
    /**
     * Kept for the object's lifetime so that startLogin can restore the active listener after a
     * cancel.
     */
    private OnTempUserLoginListener mOnTempUserLoginListenerBak = null;
    private AppInfo mAppInfo;

    /**
     * The listener is stored only as the backup, so no result is delivered until startLogin has
     * been called.
     */
    TempUserManager(Context context, OnTempUserLoginListener listener) {
        this.mContext = context;
        this.mOnTempUserLoginListenerBak = listener;
        mAppInfo = AppInfo.getDefault(context);
    }

    protected void cancel() {
        mOnTempUserLoginListener = null;
    }

    protected void startLogin() {
        mOnTempUserLoginListener = mOnTempUserLoginListenerBak;
        startTempLogin();
    }

    protected void deleteTemp() {
        mAppInfo.deleteTemp();
    }

    /**
     * Shows a loading message, fills the common parameters from mAppInfo, adds the language cookie
     * and sends a GET to the direct-login endpoint.
     */
    private void tempUserLogin() {
        LoginManager.getInstance().showLoading(BaseLanguageUtils.getValue("游客登录..."));
        String url = YwSyNetConfig.mApiSite + "user/user/direct_login";
        final RequestParams params = new RequestParams();
        mAppInfo.fillCommon(params);
        HttpUtils http = new HttpUtils(60000);
        http.configCurrentHttpCacheExpiry(1);
        // 添加Cookie头
        params.setHeader("Cookie", LoginManager.getInstance().setLanguageCookie(mContext));
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                log(TAG, responseInfo);
                if (!hasCancel()) {
                    String result = responseInfo.result;
                    // Fallback text for every failure that has no server message; it is reported
                    // with code -1.
                    String msg = "游客登录失败";
                    // An HTML body is not parsed; the raw page becomes the failure message with
                    // code -1.
                    if (TextUtil.isHtml(result)) {//返回的是网页，直接返回内容，不解析
                        if (null != mOnTempUserLoginListener) {
                            mOnTempUserLoginListener.onLoginFail(result, -1);
                        }
                    } else if (TextUtil.isNotEmpty(result)) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.has("code")) {
                                int code = json.getInt("code");
                                switch (code) {
                                    case 1:
                                        // "data" is read as a string and re-parsed, so a nested
                                        // object or a JSON-encoded string both work; a missing key
                                        // ends in the catch, which reports the failure.
                                        JSONObject data = new JSONObject(json.getString("data"));
                                        if (null != mOnTempUserLoginListener) {
                                            mOnTempUserLoginListener.onLoginSuccess(data);
                                        }
                                        break;
                                    // Codes 102, 103, 105 and 106 only break, so the listener
                                    // receives neither success nor failure for them.
                                    case 102:
                                        break;
                                    case 103:
                                        break;
                                    case 105:
                                        break;
                                    case 106:
                                        break;
                                    // Any other code forwards the server's "msg" with the server
                                    // code; a missing "msg" throws JSONException, and the catch
                                    // reports the failure with code -1.
                                    default:
                                        msg = json.getString("msg");
                                        if (null != mOnTempUserLoginListener) {
                                            mOnTempUserLoginListener.onLoginFail(msg, code);
                                        }
                                }
                            } else {
                                // Valid JSON without a "code" key is reported as the fallback
                                // failure.
                                if (null != mOnTempUserLoginListener) {
                                    mOnTempUserLoginListener.onLoginFail(msg, -1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (TextUtil.isHtml(result)) {
                                YwSyLog.w("TextUtil.isHtml : " + result);
                            }
                            if (null != mOnTempUserLoginListener) {
                                mOnTempUserLoginListener.onLoginFail(msg, -1);
                            }
                        }
                    } else {
                        // An empty result is reported as the fallback failure with code -1.
                        if (null != mOnTempUserLoginListener) {
                            mOnTempUserLoginListener.onLoginFail(msg, -1);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                log(TAG, error, msg);
                if (!hasCancel()) {
                    // The network error text is looked up only for a positive code and is
                    // otherwise empty; the listener always receives -1, whatever code was found.
                    int code = NetUtil.getErrorCodeForNet(msg);
                    String text = "";
                    if (code > 0) {
                        text = NetUtil.getErrorMsgForNet(mContext, code);
                    }
                    if (null != mOnTempUserLoginListener) {
                        mOnTempUserLoginListener.onLoginFail(text, -1);
                    }
                }
            }
        });
    }

    /**
     * Static, so it is shared by all instances; if getDeviceId throws, the value from an earlier
     * read (null at first) is what gets used.
     */
    private static String deviceId = null;

    private void startTempLogin() {
        // Set true on every start; only the two permission callbacks reset it, so the direct
        // branch leaves it true.
        YwSyBase.tempLogin = true;//修改游客登录状态
        // Reloads AppInfo so the check below sees the current device id rather than the one
        // captured in the constructor.
        mAppInfo = AppInfo.getDefault(mContext);
        // When the stored id equals this literal, the phone-state permission is requested with an
        // explanatory message before any request is sent.
        if ("000000000000000".equals(mAppInfo.deviceId)) {
            YwSyBase.getInstance().checkPermissions(mContext,
                    Manifest.permission.READ_PHONE_STATE,
                    BaseLanguageUtils.getValue("游客试玩功能需要确保该设备是可识别的设备，如需使用该功能，请授予电话管理权限"),
                    new RequestPermissionListenter() {

                        @Override
                        public void onGranted() {
                            YwSyLog.i("sdk log onGranted");
                            try {
                                TelephonyManager tm = (TelephonyManager) mContext
                                        .getSystemService(Context.TELEPHONY_SERVICE);
                                // Any exception here is swallowed, leaving deviceId unchanged.
                                deviceId = tm.getDeviceId();
                            } catch (Exception e) {
                            }
                            // Both fields are overwritten on the shared mAppInfo before
                            // tempUserLogin reads it to fill the request parameters.
                            mAppInfo.did = deviceId;
                            mAppInfo.deviceId = deviceId;
                            tempUserLogin();
                            // Reset right after tempUserLogin returns, not when its reply arrives.
                            YwSyBase.tempLogin = false;//修改游客登录状态
                        }

                        @Override
                        public void onDenied() {
                            // On denial no request is sent; the listener gets the localized
                            // fallback text with -1.
                            String content = "游客登录失败";
                            if (null != mOnTempUserLoginListener) {
                                mOnTempUserLoginListener.onLoginFail(BaseLanguageUtils.getValue(content), -1);
                            }
                            YwSyBase.tempLogin = false;//修改游客登录状态
                        }
                    });
        } else {
            tempUserLogin();
        }
    }

    /**
     * Sends game_id, did and a sign equal to md5 of did followed by clientKey; for example, did
     * "abc" and clientKey "k" give md5("abck").
     */
    protected static void getSykey(final Context context, final AppInfo ai, final OnGetSykeyListener listener) {
        String url = YwSyNetConfig.mApiSite + "service/verify/temp_key";
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("game_id", ai.gameId);
        params.addQueryStringParameter("did", ai.did);
        params.addQueryStringParameter("sign", Utility.md5(ai.did + ai.clientKey));
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBackLogin() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                log("sk", responseInfo);
                if (!hasCancel()) {
                    DebugUtil.dev(TAG, "log finish");
                    String result = responseInfo.result;
                    // An HTML reply only shows a toast with the raw page, and neither listener
                    // method is called.
                    if (TextUtil.isHtml(result)) {
                        MsgUtil.toastClear(context, BaseLanguageUtils.getValue("获取数据错误，请检查网络！\n") + result);
                    } else {
                        // Stays false unless "sykey" was read, so an empty body, a body containing
                        // "error", invalid JSON or a missing key each end in a single onFail.
                        boolean match = false;
                        if (TextUtil.isNotEmpty(result)) {
                            // Any occurrence of the substring "error" in the body skips parsing
                            // entirely.
                            int error = result.indexOf("error");
                            if (error < 0) {
                                try {
                                    String sykey = new JSONObject(result).getString("sykey");
                                    match = true;
                                    if (null != listener) {
                                        listener.onSuccess(sykey);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    SLog.e(e);
                                }
                            }
                        }
                        if (!match && null != listener) {
                            listener.onFail();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                log("sk", error, msg);
                // A transport failure yields onFail unless the request was cancelled.
                if (!hasCancel()) {
                    if (null != listener) {
                        listener.onFail();
                    }
                }
            }
        });
    }

    /**
     * Outcome of getSykey: one of these is called per reply, except when the reply is HTML or the
     * request was cancelled.
     */
    protected interface OnGetSykeyListener {
        void onSuccess(String sykey);

        void onFail();
    }

    /**
     * Outcome of a guest login; the failure code is either the server's code or -1.
     */
    protected interface OnTempUserLoginListener {

        void onLoginSuccess(JSONObject uInfo);

        void onLoginFail(String msg, int code);
    }

}
