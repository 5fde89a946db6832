/*
 * Stand-in for the CSMaster aggregator host library, written for this project.
 * Base class of a channel plug-in: keeps the game activity, the channel config the host game
 * gives through setSdkConfig, and the login and pay callbacks; answers the host's user check
 * (onGotUserInfo) and order creation (onGotOrderInfo) from its own in-memory state. Lifecycle
 * calls only log.
 */
package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class CSMasterBaseSDK {

    /**
     * Channel config (the keys named by getConfigKeys) as given by the host game.
     */
    public static class ConfigInfo {
        private final Map<String, Object> sdkConfigMap = new HashMap<String, Object>();

        public Map<String, Object> getSdkConfigMap() {
            return sdkConfigMap;
        }
    }

    protected Activity mActivity;
    protected final ConfigInfo configInfo = new ConfigInfo();
    protected CSMasterCallBack<CSMasterGotUserInfo> loginCallBack;
    protected CSMasterCallBack<Bundle> payCallBack;

    /** user_id -> register time (millis), recorded the first time the user is seen */
    private final Map<String, Long> registerTimes = new HashMap<String, Long>();
    /** user_id -> number of orders created */
    private final Map<String, Integer> orderCounts = new HashMap<String, Integer>();
    private String currentUserId;
    private int orderSeq;

    /**
     * Called by the host game before onCreate with the channel's config values.
     */
    public void setSdkConfig(Map<String, Object> config) {
        configInfo.getSdkConfigMap().putAll(config);
    }

    public void initGameActivity(Activity activity) {
        mActivity = activity;
    }

    public void onCreate(Context context) {
        LogUtil.i("onCreate");
    }

    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        loginCallBack = callBack;
    }

    public void doPayBySDK(Context context, CSMasterCpPayInfo payInfo, CSMasterCallBack<Bundle> callBack) {
        payCallBack = callBack;
    }

    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        LogUtil.i("setFloatViewSwitchAccountListener");
    }

    public void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo subUserInfo) {
        LogUtil.i("submitUserInfo " + action);
    }

    /**
     * Tells the host game that the channel has logged out.
     */
    public void logout(Context context, CSMasterCallBack<String> callBack) {
        currentUserId = null;
        callBack.onSuccess(getChannelName());
    }

    public void onStart(Context context) {
        LogUtil.i("onStart");
    }

    public void onPause(Context context) {
        LogUtil.i("onPause");
    }

    public void onResume(Context context) {
        LogUtil.i("onResume");
    }

    public void onNewIntent(Context context, Intent intent) {
        LogUtil.i("onNewIntent");
    }

    public void onStop(Context context) {
        LogUtil.i("onStop");
    }

    public void onRestart(Context context) {
        LogUtil.i("onRestart");
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        LogUtil.i("onConfigurationChanged");
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
        LogUtil.i("onSaveInstanceState");
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult " + requestCode);
    }

    public void destroySDK(Context context) {
        LogUtil.i("destroySDK");
    }

    public abstract boolean hadPlatformQuitUI();

    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getPlatformVersion();

    /**
     * Host check of a channel login (params username, user_id, oauth_token); answers on the
     * caller's thread with the user's name, register time and number of orders.
     */
    protected void onGotUserInfo(Context context, String channelName, Map<String, String> params,
                                 CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        String userId = params.get("user_id");
        if (userId == null || userId.length() == 0) {
            callBack.onFailed(new CSMasterErrorInfo(2, "missing user_id"));
            return;
        }
        currentUserId = userId;
        if (!registerTimes.containsKey(userId)) {
            registerTimes.put(userId, System.currentTimeMillis());
        }
        Integer orders = orderCounts.get(userId);
        LogUtil.i("onGotUserInfo " + channelName + " " + userId);
        callBack.onSuccess(new CSMasterGotUserInfo(params.get("username"),
                String.valueOf(registerTimes.get(userId)), orders == null ? 0 : orders));
    }

    /**
     * Host order creation; the order is counted for the user last seen by onGotUserInfo.
     */
    protected void onGotOrderInfo(Context context, String channelName, CSMasterCpPayInfo payInfo,
                                  Map<String, Object> extra, CSMasterCallBack<CSMasterGotPayInfo> callBack) {
        String orderId = channelName + (++orderSeq) + System.currentTimeMillis();
        if (currentUserId != null) {
            Integer orders = orderCounts.get(currentUserId);
            orderCounts.put(currentUserId, orders == null ? 1 : orders + 1);
        }
        LogUtil.i("onGotOrderInfo " + orderId + " " + payInfo.getAmount());
        callBack.onSuccess(new CSMasterGotPayInfo(orderId));
    }
}
