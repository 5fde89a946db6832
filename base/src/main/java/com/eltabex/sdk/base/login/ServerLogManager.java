/*
 * Collects app, device and role details into JSON events, signs them and posts them to logging
 * endpoints. getCommonJson builds the event body from AppInfo and the static role and user fields;
 * getEventRequestParams adds a time stamp and an MD5 flag. apiSendLog posts through ApiServer with
 * up to three attempts, and the private sendLog posts through HttpUtils and clears a locally
 * stored event log when the server answers code "1". appendSaveLog merges a new event into that
 * stored log by moving shared fields into a "common" object. checkUploadErrorFlag asks the server
 * whether persistent logging is on and records the answer in preferences.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.eltabex.net.YwSyException;
import com.eltabex.net.YwSyLog;
import com.eltabex.net.YwSyParameters;
import com.eltabex.sdk.ApiServer;
import com.eltabex.net.SLog;
import com.eltabex.net.TimeLog;
import com.eltabex.sdk.Utility;
import com.eltabex.sdk.YwSyNetConfig;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.data.UserInfo;
import com.eltabex.sdk.base.util.TextUtil;
import com.eltabex.xutils.HttpUtils;
import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.RequestParams;
import com.eltabex.xutils.http.ResponseInfo;
import com.eltabex.xutils.http.client.HttpRequest;

import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ServerLogManager {

    /**
     * Upper bound on the tryTime argument of apiSendLog, so a log is sent at most three times.
     */
    static final int maxRetryTime = 3;
    private static String TAG = "sendlog";
    public static String NAME_OPEN_APP = "open_game";
    public static String NAME_OPEN_LOGIN = "open_login";
    public static String NAME_LOGIN_SUCCESS = "login_success";
    public static String NAME_SELECT_SERVER = "select_server";
    public static String NAME_CREATE_ROLE = "create_role";
    public static String NAME_ROLE_LEAVE_CHANGE = "role_level_change";
    public static String NAME_SEND_PHONE_REG = "send_phone_reg";
    public static String NAME_SEND_ERROR = "send_error";
    /**
     * The preferences file and key that hold the accumulated event-log JSON string.
     */
    private static String EVENT_LOG_FILE = "statistics_log_base";//日志存储
    private static String EVENT_LOG_FIELD = "logData";//日志存储

    /**
     * Shared timer that is cancelled and cleared whenever a tracked event gets a code "1" reply.
     */
    private static Timer mTimer = null;
    /**
     * Static role values copied into every event by getCommonJson; callers must set them before
     * building events.
     */
    public static String roleName = "";//用户角色字段
    public static String roleLevel = "0";//角色级别>0
    /**
     * Set by the public sendLog from LoginManager; until then getCommonJson reports uid "0".
     */
    public static UserInfo user = null;//用户信息
    public static String NAME_PHONE_REG_PHONE_SEND = "phone_send";
    public static String NAME_PHONE_REG_PHONE_SHOW = "phone_show";
    public static String NAME_PHONE_REG_PHONE_CLICK = "phone_click";
    public static String NAME_PHONE_REG_PHONE_REGISTER = "phone_register";

    public static void sendLog(final Context context, final String name) {
        if (context == null || TextUtil.isEmpty(name)) {
            return;
        }
        // The current user is stored before the thread starts, so later getCommonJson calls on any
        // thread see it.
        user = LoginManager.getInstance().getUser();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initParamsThread(context, new YwSyGetGAIDListener() {
                    @Override
                    public void onfinish() {
                    }
                });
            }
        }).start();
    }

    public static void initParamsThread(Context context, YwSyGetGAIDListener listener) {
        try {

            // Only opens the GAID preferences file; nothing is read from it here.
            context.getSharedPreferences(AppInfo.GAID_SDK,
                    Context.MODE_PRIVATE);//读取本地存储

            // The listener is notified whether or not the preference access throws, so a waiting
            // caller is always released.
            if (listener != null) {
                listener.onfinish();
            }

        } catch (Exception e) {
            if (listener != null) {
                listener.onfinish();
            }
            e.printStackTrace();
        }

    }

    public static void sendErrorLog(final Context context, String errorInfo) {
    }

    protected static void sendLogPhoneReg(final Context context, final String phoneRegName, boolean initGAID) {

        String url = null;
        if (eq(phoneRegName, NAME_PHONE_REG_PHONE_SEND)) {
        } else if (eq(phoneRegName, NAME_PHONE_REG_PHONE_SHOW)) {
        } else if (eq(phoneRegName, NAME_PHONE_REG_PHONE_CLICK)) {
        } else if (eq(phoneRegName, NAME_PHONE_REG_PHONE_REGISTER)) {
        }
        if (TextUtil.isNotEmpty(url)) {

            JSONObject json = getCommonJson(context, "");
            sendLog(context, json, url, phoneRegName);
        }
    }

    public static RequestParams getEventRequestParams(JSONObject mJson) {

        // Seconds since the epoch, cast to int and sent as "time"; the same value goes into the
        // flag so the server can recompute it.
        String t = String.valueOf((int) (System.currentTimeMillis() / 1000));
        String s = mJson.toString();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("time", t);
        // The flag is the lowercase MD5 of the JSON text followed by the time and a fixed key
        // string, so changing either the body or the time gives a different flag.
        params.addQueryStringParameter("flag", Utility.md5(new StringBuffer(s)
                .append(t).append("YOUR_LOG_SIGN_KEY").toString())
                .toLowerCase());
        params.addBodyParameter("data", s);
        // The debug line recomputes the same digest only to print it; it does not change the
        // request.
        YwSyLog.d("{\n" + s + " \ntime:" + t + " \nflag:"
                + Utility.md5(new StringBuffer(s).append(t).append(
                        "YOUR_LOG_SIGN_KEY").toString()).toLowerCase() + "}");
        return params;
    }

    /**
     * 发送
     *
     * @param context
     * @param logName
     * @param uri
     * @param params
     */
    public static void apiSendLog(final Context context, final String logName, final String uri,
                                  final RequestParams params) {
        // Starts with tryTime 1, which allows up to three attempts in total.
        apiSendLog(context, logName, uri, params, 1);
    }

    /**
     * 发送
     *
     * @param context
     * @param logName
     * @param uri
     * @param params
     * @param tryTime
     */
    public static void apiSendLog(final Context context, final String logName, final String uri,
                                  final RequestParams params, final int tryTime) {
        // Attempts run with tryTime 1, 2 and 3; a failure at 3 calls again with 4, which fails
        // this check, so nothing more is sent and no error is reported.
        if (tryTime <= maxRetryTime) {
            YwSyLog.w("开始发送日志 " + logName);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ApiServer.send(context, uri, params, new ApiServer.CallBack() {
                        @Override
                        public void onApiSuccess(JSONObject jObject) throws JSONException {
                            YwSyLog.w("日志发送成功" + logName);

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            YwSyLog.w("日志发送失败" + logName + msg);
                            YwSyLog.w("日志发送失败" + logName);
                            try {
                                // Waits five seconds inside the failure callback before the next
                                // attempt is started on a new thread.
                                Thread.sleep(5 * 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            apiSendLog(context, logName, uri, params, tryTime + 1);
                        }
                    });
                }
            }).start();
        }

    }


    private static void sendLog(final Context context, JSONObject json, String url, final String name) {
        RequestParams params = getEventRequestParams(json);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackLogin() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        log("log ok", responseInfo);
                        // Only the six tracked event names take part in clearing the stored log; a
                        // reply to any other name is just logged.
                        if (eq(name, NAME_OPEN_APP) || eq(name, NAME_OPEN_LOGIN)
                                || eq(name, NAME_LOGIN_SUCCESS) || eq(name, NAME_SELECT_SERVER)
                                || eq(name, NAME_CREATE_ROLE)
                                || eq(name, NAME_ROLE_LEAVE_CHANGE)) {
                            try {
                                if (responseInfo.result != null && !"".equals(responseInfo.result)) {
                                    JSONObject jback = new JSONObject(responseInfo.result);
                                    if (!jback.isNull("code")) {
                                        String code = jback.getString("code");
                                        // Code "1" is read as the server accepting the event: the
                                        // shared timer is stopped and the saved event log is
                                        // emptied.
                                        if ("1".equals(code)) {
                                            if (mTimer != null) {
                                                mTimer.cancel();
                                                mTimer = null;
                                            }
                                            clearEventLog(context);//清除内容
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                        // Failures are only logged; unlike apiSendLog this path never retries.
                        log("log fail", error, msg);
                    }
                });
    }

    public static JSONObject getCommonJson(final Context context, String name) {

        // The event time is in seconds, cast to int, like the request time.
        String eventTime = String.valueOf((int) (System.currentTimeMillis() / 1000));
        AppInfo appInfo = AppInfo.getDefault(context);
        JSONObject json = new JSONObject();
        try {
            // eventId, ip and areaId are fixed values, not read from AppInfo.
            json.put("eventId", "0");
            json.put("ip", "0");
            json.put("did", appInfo.did);
            json.put("appVersion", appInfo.appVersion);
            json.put("sdkVersion", "1.2.1.0");
            json.put("channelId", appInfo.channelId);
            json.put("gameId", appInfo.gameId);
            json.put("os", "android");
            json.put("osVersion", appInfo.osVersion);
            json.put("device", appInfo.device);
            json.put("deviceType", "android");
            json.put("screen", appInfo.screenStr);
            json.put("mno", appInfo.mno);
            json.put("nm", appInfo.nm);
            json.put("android_id", appInfo.androidId);
            json.put("advertising_id", appInfo.advertisingId);
            json.put("areaId", "1");
            json.put("roleLevel", roleLevel);
            json.put("roleName", roleName);
            json.put("nickname", "");
            // An empty server id is sent as "0" so the field is never blank.
            json.put("serverId", TextUtil.isEmpty(appInfo.serverId) ? "0" : appInfo.serverId);
            json.put("uid", (user == null) ? "0" : user.userId);
            json.put("eventTime", eventTime);
            json.put("afsiteid", appInfo.afSiteId);
            json.put("new_install", appInfo.newInstall);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 将sendJson追加到SharedPreferances中已存储的日志里
     *
     * @param context
     * @param sendJson
     * @param type
     * @return 合并后的json
     */
    public static JSONObject appendSaveLog(Context context,
                                           JSONObject sendJson, String type) {

        // Keys treated as shared across events; when an incoming event has one, it goes into the
        // single "common" object and is not stored in every array entry.
        String[] commonString = {"client_secret", "game_id", "did", "device",
                "redirect_uri", "eventId", "os", "response_type", "osVersion",
                "mac", "mno", "screen", "gameId", "areaId", "deviceType",
                "device_id", "android_id", "advertising_id", "new_install"};
        JSONObject saveLogJson = null;
        try {
            // 先从sp中读取
            String saveLog = readEventLog(context);
            // Because clearEventLog writes "" instead of removing the key, an emptied log is
            // handled here exactly like one that was never written.
            if (saveLog == null || "".equals(saveLog)) {
                saveLogJson = new JSONObject();
            } else {
                try {
                    saveLogJson = new JSONObject(saveLog);
                } catch (Exception e) {
                    clearEventLog(context);
                    e.printStackTrace();
                }
            }
            JSONObject jObject = null;
            // The stored layout is {"data":{"common":{...}, "<type>":[events...]}}, and missing
            // levels are created empty.
            if (!saveLogJson.isNull("data")) {
                jObject = saveLogJson.getJSONObject("data");
            }
            if (jObject == null) {
                jObject = new JSONObject();
            }
            JSONObject commonJson = null;
            if (!jObject.isNull("common")) {
                commonJson = jObject.getJSONObject("common");
            }
            if (commonJson == null) {
                commonJson = new JSONObject();
            }

            JSONArray typeArray = null;
            if (!jObject.isNull(type)) {
                typeArray = jObject.getJSONArray(type);
            }
            if (typeArray == null) {
                typeArray = new JSONArray();
            }

            // For example, an incoming {"did":"x","eventId":"0","roleName":"r"} puts did and
            // eventId into common; each value is stored as a string.
            Iterator<String> keyIterator = sendJson.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                String value = sendJson.getString(key);
                for (int i = 0; i < commonString.length; i++) {
                    if (key.equals(commonString[i])) {
                        // 替换公用字段
                        commonJson.put(key, value);
                    }
                }

            }
            //去除存储数组中重复的
            Iterator<String> distinctIterator = commonJson.keys();
            // Removes from the event every key now in common, including keys saved by earlier
            // calls, so only event-specific fields such as roleName are appended. The caller's
            // sendJson is changed in place.
            while (distinctIterator.hasNext()) {
                String distinctKey = distinctIterator.next();
                sendJson.remove(distinctKey);
            }
            // 追加新的数据
            typeArray.put(sendJson);
            jObject.put(type, typeArray);

            // 替换common
            jObject.put("common", commonJson);

            // The merged JSON is only returned; it is not written back, which saveLog does when
            // called separately.
            saveLogJson.put("data", jObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveLogJson;
    }

    /** 清除存储的日志内容
     * @param context 上下文
     */
    private static void clearEventLog(Context context) {
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
        // commit writes synchronously, so the next readEventLog on this thread already sees the
        // empty string.
        sp.edit().putString(EVENT_LOG_FIELD, "").commit();
    }

    /** 读日志内容
     * @param context 上下文
     */
    private static String readEventLog(Context context) {
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
        return sp.getString(EVENT_LOG_FIELD, "");
    }

    /** 存储日志内容
     * @param context 上下文
     */
    private static void saveLog(Context context, JSONObject jsonObject) {
        SharedPreferences sp = context.getSharedPreferences(EVENT_LOG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String log = jsonObject.toString();
        editor.putString(EVENT_LOG_FIELD, log);
        editor.commit();
    }


    /**
     * 是否相等
     *
     * @param current 当前事件
     * @param target 原事件
     * @return 是否相等
     */
    private static boolean eq(String current, String target) {
        // Compares case-insensitively; current must not be null, or the call throws
        // NullPointerException.
        return current.equalsIgnoreCase(target);
    }

    public static void checkUploadErrorFlag(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    TimeLog.init(context);
                    YwSyParameters postParams = new YwSyParameters();
                    TelephonyManager tm = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // Reading the device id needs the phone-state permission; a SecurityException
                    // is caught below and the flag is then left unchanged.
                    String did = tm.getDeviceId();
                    postParams.add("did", did);
                    String isUploadFlag = Utility.openUrl(context,
                            YwSyNetConfig.mApiSite + "plugin/error/check", "GET",
                            postParams, null);
                    // Only the exact reply "1" turns persistent logging on. Any other reply,
                    // including null, stores false.
                    if (isUploadFlag != null && "1".equals(isUploadFlag)) {// 上传流程，完成后清空已有记录
                        SharedPreferences pref = context.getSharedPreferences("saveLog",
                                Context.MODE_PRIVATE);
                        pref.edit().putBoolean("persist_log", true).commit();
                        String steps = TimeLog.getAllSave(context);
                        // Saved steps are passed to sendErrorLog and then cleared, so the same
                        // history is not handed on twice.
                        if (steps != null && !"".equals(steps)) {
                            sendErrorLog(context, steps);// 数据上传上去
                            TimeLog.clearAllSave(context);// 清空历史存储
                        }

                    } else {
                        SharedPreferences pref = context.getSharedPreferences("saveLog",
                                Context.MODE_PRIVATE);
                        pref.edit().putBoolean("persist_log", false).commit();
                    }

                } catch (YwSyException | SecurityException e) {
                    e.printStackTrace();
                    SLog.e(e);
                }
            }

        }

        .start();
    }


    public interface YwSyGetGAIDListener {

        public void onfinish();
    }
}
