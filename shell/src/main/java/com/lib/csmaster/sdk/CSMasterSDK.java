/*
 * Adapts the master SDK base class to the channel engine YwSyEngine. onCreate builds the engine
 * from the gameId and clientKey config entries. After that, login, payment, role reporting, logout
 * and most activity lifecycle calls are passed on to it. Login and payment each run in two stages:
 * the engine and the base class's user or order resolution, chained through callbacks. Their
 * results are delivered to loginCallBack and payCallBack. onCreate must run before any other
 * method that uses mYwSyEngine, because that field stays null until then.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.LogUtil;
import com.eltabex.net.DialogError;
import com.eltabex.net.YwSyAuthListener;
import com.eltabex.net.YwSyEngine;
import com.eltabex.net.YwSyException;
import com.eltabex.net.YwSyGameInfo;
import com.eltabex.net.YwSyTradeInfo;

import java.util.HashMap;
import java.util.Map;

public class CSMasterSDK extends CSMasterBaseSDK {

    /**
     * Created in onCreate. Every other engine call dereferences it, so calling those first fails
     * with a NullPointerException.
     */
    private YwSyEngine mYwSyEngine;
    /**
     * Order id from the latest successful order creation, read back when the pay view is
     * dismissed. A second payment started before the first view closes overwrites it.
     */
    private String orderId;
    private YwSyGameInfo ywSyGameInfo;
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static CSMasterSDK masterSDK;
    private final String CHANNEL_NAME = "youwan";
    /**
     * userName, registerTime and pay_times are copied from the user info the base class returns
     * after a successful channel login.
     */
    private String userName;
    /**
     * Stored by setFloatViewSwitchAccountListener.
     */
    private CSMasterCallBack<CSMasterGotUserInfo> switchCallBack;
    private int pay_times = 0;
    private long registerTime;

    public CSMasterSDK() {
    }

    public static CSMasterSDK getInstance() {
        // Double-checked creation: the outer check skips the lock once the instance exists, and
        // the inner check stops two racing callers from both constructing one.
        if (masterSDK == null) {
            synchronized (CSMasterSDK.class) {
                if (masterSDK == null) {
                    masterSDK = new CSMasterSDK();
                }
            }
        }

        return masterSDK;
    }

    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
    }

    @Override
    public void onCreate(Context context) {
        // super.onCreate runs first. This method then reads configInfo and mActivity, neither of
        // which it sets itself.
        super.onCreate(context);
        // 初始化SDK
        ywSyGameInfo = new YwSyGameInfo();
        // These keys match getConfigKeys. A missing key gives null, and a non-String value throws
        // ClassCastException on the cast.
        ywSyGameInfo.gameId = (String) configInfo.getSdkConfigMap().get("gameId");
        ywSyGameInfo.clientSecret = (String) configInfo.getSdkConfigMap().get("clientKey");
        // Built on mActivity rather than on the context argument.
        mYwSyEngine = YwSyEngine.factory(mActivity, ywSyGameInfo);
        mYwSyEngine.onCreate(mActivity);
    }

    @Override
    public void login(Context context, final CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.login(context, callBack);
        Log.e("tag", "登录");
        // The context must be an Activity or the cast throws. Results go to loginCallBack, not to
        // the callBack parameter.
        mYwSyEngine.logIn((Activity) context, new YwSyAuthListener() {
            @Override
            public void loginCallback(Bundle values) {
                // The engine's login bundle is repacked under the same three keys and passed, with
                // the channel name, to onGotUserInfo, which resolves it into a
                // CSMasterGotUserInfo.
                String username = values.getString("username");
                String userId = values.getString("user_id");
                String oauthToken = values.getString("oauth_token");
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", username);
                map.put("user_id", userId);
                map.put("oauth_token", oauthToken);
                onGotUserInfo(context, getChannelName(), map, new CSMasterCallBack<CSMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(CSMasterGotUserInfo masterGotUserInfo) {
                        // The user's name, register time and pay count are cached before success
                        // is reported, so they are already set when the game's callback runs.
                        userName = masterGotUserInfo.getUserName();
                        registerTime = Long.valueOf(masterGotUserInfo.getRegister_time());
                        pay_times = masterGotUserInfo.getPay_times();
                        loginCallBack.onSuccess(masterGotUserInfo);
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                        loginCallBack.onFailed(masterErrorInfo);
                    }
                });
            }

            @Override
            public void onYwSyException(YwSyException error) {
                // Engine exceptions and dialog errors both map to error code 1. Only the exception
                // passes its own text along.
                loginCallBack.onFailed(new CSMasterErrorInfo(1, error.toString()));
            }

            @Override
            public void onError(DialogError error) {
                loginCallBack.onFailed(new CSMasterErrorInfo(1, "SDK登录失败"));
            }

            // A cancelled login calls neither onSuccess nor onFailed on loginCallBack.
            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void doPayBySDK(final Context context, CSMasterCpPayInfo masterCpPayInfo, CSMasterCallBack<Bundle> masterPayCallBack) {
        // Results go to payCallBack rather than to the masterPayCallBack argument.
        super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);
        channelPay(context, masterCpPayInfo);
    }

    private void channelPay(final Context context, final CSMasterCpPayInfo masterCpPayInfo) {
        // The extra order map is passed empty, so only masterCpPayInfo describes the order.
        Map<String, Object> paymap = new HashMap<String, Object>();
        onGotOrderInfo(mActivity, getChannelName(), masterCpPayInfo, paymap, new CSMasterCallBack<CSMasterGotPayInfo>() {
            @Override
            public void onSuccess(CSMasterGotPayInfo masterGotPayInfo) {
                LogUtil.e("libMaster", "生成订单成功");
                // Kept in the field so that onDismiss, which runs later, can report it.
                orderId = masterGotPayInfo.getOrderId();
                // 调起SDK充值功能,data传入充值信息
                YwSyTradeInfo data = new YwSyTradeInfo();
                data.roleId = masterCpPayInfo.getCpUserInfo().getRoleId();
                data.money = masterCpPayInfo.getAmount();
                data.productName = masterCpPayInfo.getProductName();
                // callbackInfo carries the order id, so the engine receives it along with the
                // trade.
                data.callbackInfo = orderId;
                // The zone id is set on the engine before the pay view opens.
                mYwSyEngine.setServerId(masterCpPayInfo.getZoneId());
                // Any dismissal of the pay view reports success with the stored order id. No other
                // outcome reaches payCallBack from this path.
                DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.e("tag", "SDK支付成功回调");
                        Bundle bundle = new Bundle();
                        bundle.putString("key_order_id", orderId);
                        payCallBack.onSuccess(bundle);
                    }
                };
                // The context is cast to Activity here, while the order itself was created with
                // mActivity.
                mYwSyEngine.showPayView((Activity) context, data, onDismissListener);
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                // If order creation fails, the pay view never opens.
                payCallBack.onFailed(masterErrorInfo);
            }
        });
    }

    @Override
    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.setFloatViewSwitchAccountListener(context, callBack);
        switchCallBack = callBack;
    }

    @Override
    public void submitUserInfo(Context context, CSMasterGameAction masterGameAction, CSMasterPlatformSubUserInfo masterSubUserInfo) {
        super.submitUserInfo(context, masterGameAction, masterSubUserInfo);
        // Only ENTER_SERVER and CREATE_ROLE reach the engine. Other actions go only to the base
        // class.
        if (masterGameAction == CSMasterGameAction.ENTER_SERVER) {
            mYwSyEngine.serverLog((Activity) context, masterSubUserInfo.getZoneId());
        } else if (masterGameAction == CSMasterGameAction.CREATE_ROLE) {
            mYwSyEngine.createRoleLog((Activity) context, masterSubUserInfo.getRoleId(), masterSubUserInfo.getRoleName(), masterSubUserInfo.getZoneId());
        }

    }

    @Override
    public void logout(Context context, CSMasterCallBack<String> callBack) {
        LogUtil.i("==========logout==========");
        // The engine logs out before the base class handles the logout and the callBack.
        mYwSyEngine.logOut((Activity) context);
        super.logout(context, callBack);
    }

    @Override
    public void onStart(Context context) {
        // onStart, onConfigurationChanged and onSaveInstanceState reach only the base class, not
        // the engine.
        super.onStart(context);

    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        mYwSyEngine.onPause((Activity) context);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // Unlike the other lifecycle calls, this passes mActivity instead of casting the context.
        mYwSyEngine.onResume(mActivity);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
        mYwSyEngine.onNewIntent((Activity) context, intent);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        mYwSyEngine.onStop((Activity) context);
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        mYwSyEngine.onRestart((Activity) context);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        super.onConfigurationChanged(context, newConfig);
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        super.onSaveInstanceState(context, outState);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        // Passed on so that activity results also reach the engine.
        mYwSyEngine.onActivityResult((Activity) context, requestCode, resultCode, data);
    }

    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
        // The engine's onDestroy runs after the base class's teardown.
        mYwSyEngine.onDestroy((Activity) context);
    }

    @Override
    public boolean hadPlatformQuitUI() {
        // Always false for this channel.
        return false;
    }

    @Override
    public String[] getConfigKeys() {
        // Names the config entries that onCreate reads.
        return new String[]{"gameId", "clientKey"};
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public String getPlatformVersion() {
        return "v1.2.0.0";
    }
}
