/*
 * Base for pay types. pay builds create_order query parameters from a trade info plus the
 * subclass's payTypeKey and isWeb, then sends them through ApiServer. On success it hands the
 * reply to onCreateOrderSuccess and closes the login dialog if closeWeb returns true. Subclass
 * constructors set payTypeKey, and checkSupported may be overridden to stop the request.
 */
package com.eltabex.sdk.pay;

import android.content.Context;

import com.eltabex.net.YwSyLog;
import com.eltabex.net.YwSyTradeInfo;
import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayBase {
    Context context;
    /**
     * The parameters of the latest order; pay() starts them afresh for each order.
     */
    RequestParams params = new RequestParams();
    /**
     * Sent as pay_type_key; it stays empty unless a subclass constructor assigns it.
     */
    String payTypeKey = "";

    public PayBase(Context context) {
        this.context = context;
        YwSyLog.w("PayBase被执行了");
    }

    /**
     * When an override returns false, pay sends nothing at all.
     */
    public boolean checkSupported() {
        return true;
    }

    public String isWeb() {
        return "0";
    }

    public void pay(YwSyTradeInfo tradeInfo) {
        if (checkSupported()) {
            // Replaced on each call so parameters from an earlier order do not carry over.
            params = new RequestParams();
            params.addQueryStringParameter("pay_type_key", payTypeKey);
            params.addQueryStringParameter("money", tradeInfo.money);
            params.addQueryStringParameter("callback_info", tradeInfo.callbackInfo);
            params.addQueryStringParameter("role_id", tradeInfo.roleId);
            params.addQueryStringParameter("is_web", isWeb());
            ApiServer.send(context, "/pay/center/create_order", params, new ApiServer.CallBack() {
                public void onApiSuccess(JSONObject json) throws JSONException {
                    onCreateOrderSuccess(json);
                    // Checked only after onCreateOrderSuccess returns normally; if that throws,
                    // the dialog is not closed here.
                    if(closeWeb()){
                        LoginManager.getInstance().closeDialog();
                    }
                }
            }, "创建订单中...");
        }
    }

    public abstract void onCreateOrderSuccess(JSONObject json) throws JSONException;

    public abstract boolean closeWeb();
}
