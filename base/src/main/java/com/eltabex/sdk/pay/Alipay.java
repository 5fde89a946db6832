/*
 * Handles the create_order reply for the "alipay" pay type. If the platform adapter's alipayByWeb
 * flag is set, it opens the returned url in the pay web view. Otherwise it closes the dialog and
 * calls PayTask.payV2 by reflection on a new thread. The result map goes back through a Handler
 * that treats status "9000" as success, calls onSuccessPay and shows a toast. isWeb sends the same
 * flag as is_web when PayBase.pay creates the order.
 */
package com.eltabex.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.login.LoginManager;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Alipay extends PayBase {
    /**
     * The message code the pay thread sends and the handler switches on; both paths of the
     * runnable use it.
     */
    private static final int SDK_PAY_FLAG = 1;

    public Alipay(Context context) {
        super(context);
        payTypeKey = "alipay";
    }

    /**
     * Called from PayBase.pay after create_order succeeds; a missing "data", "url" or "order_info"
     * key surfaces as a JSONException or is caught inside sdkAlipay.
     */
    public void onCreateOrderSuccess(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        if (YwSyBase.getPlatAdapter().alipayByWeb()) {
            String payUrl = data.getString("url");
            LoginManager.getInstance().showViewPayWeb(payUrl);
        } else {
            LoginManager.getInstance().closeDialog();
            sdkAlipay(data);
        }
    }

    /**
     * If "order_info" is missing, getString throws, the outer catch only prints it, and no payment
     * or toast follows.
     */
    private void sdkAlipay(JSONObject data) {
        try {
            final String orderInfo =
                    data.getString("order_info");
            // Built without a Looper argument, so it binds to the looper of the thread running
            // sdkAlipay, and handleMessage runs there rather than on payThread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case SDK_PAY_FLAG: {
                            // On the failure path the message is empty, so msg.obj is null and
                            // PayResult receives a null map.
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            payResult.getResult();
                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                                YwSyBase.getInstance().onSuccessPay();
                                Toast.makeText(YwSyBase.getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(YwSyBase.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            };

            // Alipay SDK is loaded by reflection so it stays optional at runtime
            final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // The class is looked up through the activity's class loader, so a missing SDK
                    // throws inside this try; it is logged and reported as a failed payment.
                    ClassLoader cl = YwSyBase.getActivity().getClassLoader();
                    try {
                        Class<?> cPayTask = cl.loadClass("com.alipay.sdk.app.PayTask");
                        Object objectPayTask = cPayTask.getConstructor(Activity.class).newInstance(YwSyBase.getActivity());
                        Method payV2 = cPayTask.getMethod("payV2", String.class, boolean.class);
                        // The reflective call runs on payThread; its result map is not used here
                        // but handed to the handler.
                        Map<String, String> result = (Map<String, String>) payV2.invoke(objectPayTask,orderInfo,true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } catch(Exception e) {
                        e.printStackTrace();
                        // The empty message carries the same code, so the handler still runs and
                        // reports the outcome.
                        handler.sendEmptyMessage(SDK_PAY_FLAG);
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * False here means PayBase.pay leaves the dialog open; the native path already closed it in
     * onCreateOrderSuccess.
     */
    public boolean closeWeb() {
        return false;
    }

    public String isWeb() {
        return YwSyBase.getPlatAdapter().alipayByWeb() ?"1":"0";
    }
}
