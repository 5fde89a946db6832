/*
 * Single instance of the "yyb" pay type. After create_order it starts a YSDKApi recharge with the
 * reply's diamond count and passes the order number as the ext value. When the listener reports a
 * successful payment, it posts the order to pay/center/sdk_callback. Every other outcome is only
 * logged. The instance takes YwSpecialPayWebView.mContext at its first getInstance call and keeps
 * that context for its lifetime.
 */
package com.eltabex.sdk.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.sdk.base.ui.YwSpecialPayWebView;
import com.eltabex.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class YybPay extends PayBase {
    private YybPay(Context context) {
        super(context);
        payTypeKey = "yyb";
        YwSyLog.w("yyb被执行了");
    }

    public boolean closeWeb() {
        return false;
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile YybPay yybPay = null;

    /**
     * The context is read only on first creation; later changes to YwSpecialPayWebView.mContext do
     * not reach the existing instance.
     */
    public static YybPay getInstance() {

        if (yybPay == null) {
            synchronized (YybPay.class) {
                if (yybPay == null) {
                    yybPay = new YybPay(YwSpecialPayWebView.mContext);
                }
            }
        }

        return yybPay;
    }

    @Override
    public void onCreateOrderSuccess(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        final String orderNum = data.getString("order_num");
        final String diamondNum = data.getString("diamond_num");
        sendOrderToYyb(orderNum,diamondNum);
    }

    /**
     * A fixed zone id; every recharge uses "1".
     */
    public static String getZoneId(){
        return "1";
    }

    public void sendOrderToYyb(final String orderNum, String diamondNum){
        String zoneId = getZoneId();
        String saveValue = diamondNum;
        boolean isCanChange = false;
        // Taken from the files directory, else from the bundled assets, as every base image is.
        Bitmap bitmap= ((BitmapDrawable) Config.getDrawable("point.png")).getBitmap();
        // The image is re-encoded as PNG at quality 100 and its bytes go to recharge as
        // appResData.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();
        // The order number travels as the ext value, and the listener closure keeps orderNum for
        // the server report.
        String ysdkExt = orderNum;
        YSDKApi.recharge(zoneId, saveValue, isCanChange, appResData, ysdkExt, new PayListener() {

            public void OnPayNotify(PayRet ret) {
                YwSyLog.w("OnPayNotifyOnPayNotify");
                // With ret 0 the outcome depends on payState; only state 0 reports to the server,
                // while -1, 1 and 2 are logged and any other state does nothing.
                if(ret.ret == 0){
                    switch (ret.payState) {
                        case -1:
                            YwSyLog.w("支付结果未知");
                            break;
                        case 0:
                            YwSyLog.w("用户支付成功");
                            Log.w("YwSySDK", "用户支付成功"+orderNum);
                            callBackSendServer(orderNum);
                            break;
                        case 1:
                            YwSyLog.w("用户取消支付");
                            break;
                        case 2:
                            YwSyLog.w("支付失败");
                            break;
                    }
                } else {
                    // With a non-zero ret the flag picks the log text; flags other than 4001, 4002
                    // and 3100 fall to the default message.
                    switch (ret.flag) {
                        case 4001:
                            YwSyLog.w("用户取消支付");
                            break;
                        case 4002:
                            YwSyLog.w("支付参数错误");
                            break;
                        case 3100:
                            YwSyLog.w("登录态过期");
                            break;
                        default:
                            YwSyLog.w("支付异常");
                            break;
                    }
                }
            }
        });

    }

    /**
     * Uses a local params object, so the inherited params from the last pay call stay unchanged. A
     * toast appears only when the server call succeeds.
     */
    public void callBackSendServer(String orderNumber) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("order_num", orderNumber);
        params.addQueryStringParameter("pay_type_key", payTypeKey);
        ApiServer.send(YwSyBase.getContext(), "pay/center/sdk_callback", params, new ApiServer.CallBack() {
            public void onApiSuccess(JSONObject json) throws JSONException {
                Toast.makeText(YwSyBase.getContext(),"充值成功", Toast.LENGTH_SHORT).show();
            }
        }, "正在充值");
    }
}
