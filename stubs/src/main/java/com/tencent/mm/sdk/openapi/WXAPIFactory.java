/*
 * Stand-in for the WeChat open SDK (old package names), written for this project.
 * Makes the stand-in IWXAPI. It acts as an installed WeChat whose API level supports pay;
 * registerApp records the app id, sendReq logs the request, both return true. handleIntent
 * reads the callback intent that WeChat would send to the app's wxapi activities, with extras:
 *   "wx_command_type" (int)    1 = auth result, 5 = pay result; without it handleIntent returns false
 *   "wx_err_code"     (int)    BaseResp.errCode; default 0 (ERR_OK) for an auth result, -2
 *                              (ERR_USER_CANCEL) for a pay result
 *   "wx_auth_code"    (String) SendAuth.Resp.code of an auth result
 * and hands the handler a SendAuth.Resp (type 1) or a pay response (type 5).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    public static final String EXTRA_COMMAND_TYPE = "wx_command_type";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_AUTH_CODE = "wx_auth_code";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StubWXAPI(appId);
    }

    private static class PayResp extends BaseResp {
        @Override
        public int getType() {
            return 5;
        }
    }

    private static class StubWXAPI implements IWXAPI {
        private static final String TAG = "WXAPI";
        private String appId;

        StubWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            Log.i(TAG, "registerApp " + appId);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.i(TAG, "sendReq " + req.getClass().getName() + " app " + appId);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
            BaseResp resp;
            if (type == 1) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                resp = auth;
            } else if (type == 5) {
                resp = new PayResp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE,
                    type == 5 ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
            Log.i(TAG, "handleIntent type " + type + " errCode " + resp.errCode);
            handler.onResp(resp);
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0x22000001;
        }
    }
}
