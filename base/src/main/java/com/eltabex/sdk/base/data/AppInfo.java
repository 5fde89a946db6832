/*
 * Collects device, app and install details into the shared AppInfo singleton and turns them into
 * the common parameters attached to network requests. The constructor stores the context and a
 * DataManager, then load fills the inherited fields from display metrics, package info, telephony,
 * settings and preferences; refresh later re-reads only the network name and carrier.
 * getCommonParam builds a fresh map from those fields on each call, and fillCommon and
 * commonParamAsUri copy that map into the two request types. The sydid and its key are kept
 * through DataManager, and the key is derived from did and gameId on first use, so load must have
 * set did before getSydid or saveSydid runs.
 */
package com.eltabex.sdk.base.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.eltabex.net.Helper;
import com.eltabex.net.YwSyAppInfo;
import com.eltabex.net.YwSyConfig;
import com.eltabex.net.YwSyParameters;
import com.eltabex.net.DebugUtil;
import com.eltabex.sdk.Utility;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.login.DataManager;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.sdk.base.util.NetUtil;
import com.eltabex.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfo extends YwSyAppInfo {
    // 上一次刷新AppInfo的时间
    private static long mLastRefreshTime = 0;
    // 与 View.VISIBLE / View.GONE 取值相同
    public static int VISIBLE = 0;
    public static int GONE = 8;

    public AppInfo() {
    }

    /**
     * mContext and mDataManager are assigned before load because load calls getImei, which reads
     * mContext.
     */
    protected AppInfo(Context context) {
        _instance = this;
        mContext = context;
        mDataManager = new DataManager(context);
        load(context);
    }

    public static AppInfo instance() {
        return (AppInfo) _instance;
    }

    /**
     * Creates the singleton only when none exists, so later calls keep the first instance even
     * with another context; the constructor itself also assigns _instance.
     */
    public static void initByContext(Context context) {
        if(_instance == null) {
            _instance = new AppInfo(context);
        }
    }

    /**
     * Returns the shared instance, which stays null until initByContext has run.
     */
    public static AppInfo getDefault(Context context) {
        return instance();
    }

    // 参数收集方法
    public Map<String, String> getCommonParam() {
        // A new map is built on every call, so callers may change it freely; HashMap keys come
        // back in no defined order.
        Map<String, String> paramMap = new HashMap<>();
        // 未登录时先不上报oauth_token
        if (Utility.strIsNotNull(LoginManager.getInstance().getUser().oauthToken))
            paramMap.put("oauth_token", LoginManager.getInstance().getUser().oauthToken);
        paramMap.put("did", did);
        paramMap.put("app_version", appVersion);
        paramMap.put("sdk_version", "1.2.1.0");
        paramMap.put("device", device);
        paramMap.put("channel_id", channelId);
        paramMap.put("os_version", osVersion);
        paramMap.put("server_id", serverId);
        paramMap.put("game_id", gameId);
        paramMap.put("android_id", androidId);
        // A null sydid is sent as an empty string, so the sydid key is always present; getSydid
        // may also derive and save the key on its first call.
        String sydid = getSydid();
        paramMap.put("sydid", Utility.strIsNull(sydid) ? "" : sydid);
        paramMap.put("os", os);
        paramMap.put("device_type", deviceType);
        paramMap.put("mac", Utility.getMac());
        paramMap.put("plat_code", YwSyBase.getPlatAdapter().getPlatCode());
        // 是否测试（true 是，false 否）
        paramMap.put("is_test", YwSyConfig.getIsTest());
        return paramMap;
    }

    public void fillCommon(RequestParams params) {
        Map<String, String> paramMap = getCommonParam();
        for (Object k : paramMap.keySet()) {
            params.addQueryStringParameter(k.toString(), paramMap.get(k));
        }
    }

    public void fillCommon(YwSyParameters params) {
        Map<String, String> paramMap = getCommonParam();
        for (Object k : paramMap.keySet()) {
            params.add(k.toString(), paramMap.get(k));
        }
    }

    // 判断当前进程名
    public static String getAppProcessName(Context context) {
        // Walks the running processes looking for this pid and returns an empty string when none
        // matches.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppList = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppList) {
            if (processInfo.pid == pid) {
                Log.w("yl", "-----" + processInfo.processName);
                processName = processInfo.processName;
                break;
            }
        }
        return processName;
    }

    public void fillSign(final RequestParams params) {
    }

    /**
     * Only the values that change while running, network name and carrier, are re-read; all other
     * fields keep what load stored.
     */
    public void refresh(Context context) {

        // 联网状态
        nm = NetUtil.getNetworkName(context);
        // 移动运营商
        mno = Utility.getMno(context);
        mLastRefreshTime = System.currentTimeMillis();
    }

    public void load(Context context) {
        // With a null context nothing is loaded and every field keeps its previous value.
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;

            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
                // On NameNotFoundException, appVersion and versionCode keep their previous values.
                appVersion = packInfo.versionName;
                versionCode = packInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // 联网状态
            nm = NetUtil.getNetworkName(context);
            // 移动运营商
            mno = Utility.getMno(context);
            screenStr = screenWidth + "*" + screenHeight;

            // IMEI
            did = getImei();
            // deviceId mirrors did.
            deviceId = did;

            // Android id
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 渠道id
            channelId = Helper.getChannelId(context);
            // 设备型号
            device = Build.MODEL == null ? "" : Build.MODEL;
            // 系统版本
            osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
            // Only an advertisingId that is exactly the empty string is filled from preferences; a
            // null or already set value is left alone, and a missing preference gives an empty
            // string.
            try {
                if ("".equals(advertisingId)) {// 先从sdk保存的数据中获取
                    SharedPreferences sharedPreferences = context.getSharedPreferences(GAID_SDK, Context.MODE_PRIVATE);
                    advertisingId = sharedPreferences.getString(GAID_SDK, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 读取第一次运行保存的信息
            SharedPreferences sp = context.getSharedPreferences(NEW_INSTALL, Context.MODE_PRIVATE);
            newInstall = sp.getString(NEW_INSTALL, IS_NEW_INSTALL);// 默认为1，即安装后第一次启动
            if (IS_NEW_INSTALL.equals(newInstall)) {// 第一次初始化得到的newInstall为“1”
                sp.edit().putString(NEW_INSTALL, NOT_NEW_INSTALL).commit();  // 记录成“0”
            }

            appName = getAppName(context);
            // 刷新结束，修改时间戳
            mLastRefreshTime = System.currentTimeMillis();
        }
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {
        PackageManager pm;
        String appName = "";
        try {
            pm = context.getPackageManager();
            // The label comes from the package's application info; on NameNotFoundException an
            // empty string is returned.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            appName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 判断支付方式是否显示 VISIBLE:显示 GONE:隐藏
     */
    public static int getPayFlag(Context ct, String type) {
        // Starts as GONE; a null channel id, or any exception thrown while checking, makes the
        // result VISIBLE.
        int showPay = GONE;
        try {
            if (Helper.getChannelId(ct) != null) {
                String[] payFlag = null;
                DebugUtil.dev("test", "payFlag:" + Helper.getChannelId(ct));
                DebugUtil.dev("test", "payFlag:" + payFlag[0]);
                // 不为空的情况下才进行
                if (payFlag != null) {
                    for (int i = 0; i < payFlag.length; i++) {
                        if (type.equals(payFlag[i])) {
                            showPay = VISIBLE;
                        }
                    }
                }
            } else {
                // 渠道为空，显示全部
                showPay = VISIBLE;
            }
        } catch (Exception e) {
            // 遇到意外的支付情况，显示所有支付方式
            DebugUtil.dev("test", "e:" + e.getMessage());
            showPay = VISIBLE;
        }
        return showPay;
    }

    protected DataManager mDataManager;

    public void deleteTemp() {
        mDataManager.deleteAllSyFile();
    }

    public void saveSydid(String sydid) {
        // The sydid is stored under the same key that getSydid uses to read it back.
        String syKey = getSyKey();
        mDataManager.saveSydid(sydid, syKey);
    }

    public String getSydid() {
        String syKey = getSyKey();
        return mDataManager.synchronizeAndGetDecryptSydid(syKey);
    }

    /**
     * Reuses the saved key when there is one; otherwise it takes the first 16 characters of the
     * MD5 of did, gameId and a fixed suffix and saves them, so later calls return that same key
     * even if did or gameId change afterwards.
     */
    protected String getSyKey() {
        String syKey = mDataManager.getDecryptSykeyFromSave();
        if (Utility.strIsNull(syKey)) {
            syKey = Utility.md5(did + gameId + "s3dnt18ql04caxvw6wsx9y3hfixp5alt").substring(0, 16);
            mDataManager.saveSykey(syKey);
        }
        return syKey;
    }

    public String commonParamAsUri() {
        // Carries the same parameters as getCommonParam, URL-encoded into one string by
        // Utility.encodeUrl.
        YwSyParameters params = new YwSyParameters();
        Map<String, String> mapParam = getCommonParam();
        for (Object k : mapParam.keySet()) {
            params.add(k.toString(), mapParam.get(k));
        }
        return Utility.encodeUrl(params);
    }

    /**
     * 获取手机IMEI
     */
    public String getImei() {
        String imei = null;
        try {
            imei = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed lookup or a null device id both end with a fixed string of fifteen zeros, so
        // did is never null.
        if (imei == null) {
            imei = "000000000000000";
        }
        return imei;
    }

}
