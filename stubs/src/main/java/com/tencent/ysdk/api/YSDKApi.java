/*
 * Stand-in for the Tencent YSDK library, written for this project.
 * Lifecycle calls only log. login(platform) answers the registered UserListener on the main
 * looper with a successful UserLoginRet whose open id and tokens are made once per platform and
 * kept. recharge answers its PayListener on the main looper: cancelled (ret 0, payState 1,
 * flag 4001) unless a test has called setRechargePaid(true), then paid (ret 0, payState 0, flag 0).
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class YSDKApi {

    private static final String TAG = "YSDK";
    private static final Map<ePlatform, UserLoginRet> USERS = new EnumMap<ePlatform, UserLoginRet>(ePlatform.class);
    private static UserListener userListener;
    private static volatile boolean rechargePaid;

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void handleIntent(Intent intent) {
        Log.i(TAG, "handleIntent " + intent);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * Logs in on the given platform; the result reaches the user listener on the main looper.
     */
    public static void login(ePlatform platform) {
        final UserLoginRet ret;
        synchronized (USERS) {
            UserLoginRet user = USERS.get(platform);
            if (user == null) {
                user = new UserLoginRet(newToken(), newToken());
                user.flag = 0;
                user.open_id = newToken();
                user.platform = platform == ePlatform.QQ ? 1 : 2;
                user.pf = "stub_" + platform.name().toLowerCase();
                user.pf_key = newToken();
                USERS.put(platform, user);
            }
            ret = user;
        }
        final UserListener listener = userListener;
        Log.i(TAG, "login " + platform + " open_id " + ret.open_id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void logout() {
        Log.i(TAG, "logout");
    }

    /**
     * Buys saveValue game currency in zoneId; the result reaches the listener on the main looper.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExt, final PayListener listener) {
        Log.i(TAG, "recharge zone " + zoneId + " value " + saveValue + " ext " + ysdkExt);
        final PayRet ret = new PayRet();
        ret.ret = 0;
        if (rechargePaid) {
            ret.payState = 0;
            ret.flag = 0;
        } else {
            ret.payState = 1;
            ret.flag = 4001;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    /**
     * Test switch: true makes later recharges answer paid instead of cancelled.
     */
    public static void setRechargePaid(boolean paid) {
        rechargePaid = paid;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
