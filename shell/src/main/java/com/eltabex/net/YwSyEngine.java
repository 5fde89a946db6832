/*
 * Bootstraps the game SDK by loading a separately shipped "base" implementation of this abstract
 * engine from a dex file with DexClassLoader. That base becomes the singleton, and calls are
 * forwarded to it by reflection through mBaseClass and mLibrary. factory must run first: it sets
 * up logging, wipes the cached base files when the stored shell version differs from VERSION,
 * records the game info, loads the base and subscribes to the base's Observable. Plugins are a
 * second stage: startDownLoadPlugin fetches a plugin config, and a non-base entry is loaded
 * through LoadDatTask into the Plugin singleton. Error counters, reload counts and error text live
 * in a private SharedPreferences file; error reports combine that text with the saved TimeLog and
 * SLog output.
 */
package com.eltabex.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

/**
 * 核心引擎类
 */
public abstract class YwSyEngine {
    /** 成功 */
    public static final int CODE_SUCCEED = 1;
    /** 失败 */
    public static final int CODE_FAILED = 2;
    /** 取消 */
    public static final int CODE_CANCEL = 3;
    public static final String VERSION = "1.2.1.0";
    private static final String MSG_LOAD_ERROR = "加载异常，请检查是否正常初始化 ";
    /**
     * Set by factory from the YwSyGameInfo it receives; factory throws when gameId ends up null or
     * empty.
     */
    public static String gameId;
    public static String region;
    public static String clientKey;
    /**
     * Selectors for invokePlugin: 0 goes to the base by reflection, 1 goes to Plugin, and any
     * other value returns null.
     */
    public static final int PLUGIN_ASSISTANT = 1;
    public static final int PLUGIN_BASE = 0;
    public static final String mPickImageFromLocal = "pickImageFromLocal";
    public static final String mPickImageFromCamera = "pickImageFromCamera";
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
	/**
	 * Assigned in factory before initLoadBase, because the base constructor is given this static
	 * field; isDevelope dereferences it, so factory must have run first.
	 */
	public static YwSyGameInfo ywSyGameInfo;
    // 单例
    protected static YwSyEngine mBaseInstance = null;
    /**
     * SharedPreferences file holding the shell version under PREFER_KEY and the "base" and
     * "assistant" version strings that getErrorInfoStr reads.
     */
    private static final String PREFER_FILE = "sdkVersion";
    private static final String PREFER_KEY = "sdk";
    private static String PREFER_KEY_INFO = "ywsy_infos";
    private static final String PREFER_DATA_USER_NAME = "ywsy_user_name";

    public static String TAG_LOGIN = "sdklogin";
    /**
     * Both set to the same activity by the first successful factory call; ReportErrorTask and the
     * reload toast use mActivity.
     */
    protected static Activity mActivity = null;
    protected static Context mContext = null;

    /**
     * Message codes posted to mHandler by the doLoadBaseWhenError callbacks.
     */
    private static final int RELOAD_AUTHORIZE = 1;
    private static final int RELOAD_FAILED = 2;

    /**
     * Class name assigned to every non-base plugin entry before it is loaded.
     */
    private final String DEX_LOADER_CLASSNAME = "com.eltabex.sdk.Plugin";

    /**
     * Reflection targets shared by every forwarding method; each forwarder checks mBaseClass and
     * mLibrary for null and returns quietly, except invokePlugin, which relies on its catch.
     */
    private static DexClassLoader mBaseLoader = null;
    private static Class<?> mBaseClass = null;
    private static Object mLibrary = null;

    private static String PREFER_PLUGIN = "plugin_data";
    private static String KEY_PLUGIN_ERROR = "key_plugin_error";
    private static String KEY_PLUGIN_RELOAD_COUNT = "key_plugin_reload_count";
    private static String KEY_PLUGIN_ERROR_INFO = "key_plugin_error_info";


    /**
     * Created lazily by getObserver and reused, so the same observer instance is added to the base
     * each time.
     */
    private static PluginObserver mObserver = null;

    /**
     * Notified after a plugin loads successfully and on every setServerId call.
     */
    private YwSyPluginListener mPluginListener;

    protected YwSyEngine() {

    }

    /**
     * 获取本类的实例
     *
     * @return 返回本类的对象
     */
    public static synchronized YwSyEngine getInstance() {
        // Returns null until factory has loaded a base; after that it returns the base subclass
        // instance, not a plain shell object.
        return mBaseInstance;
    }

    private String mSuid;

    /**
     * 工厂方法，通过调用此方法获取YwSyEngine实例
     *
     * @param activity
     * @return 返回YwSyEngine 实例对象
     */
    public static synchronized YwSyEngine factory(Activity activity, YwSyGameInfo ywSyGameInfo) {
        // Once a base instance exists, later calls return it unchanged, so a different activity
        // passed later is ignored and mActivity keeps the first one.
        if (mBaseInstance != null) {
            return mBaseInstance;
        }
        mActivity = activity;
        mContext = activity;
        // Logging and the crash handler go in before any loading so that load failures are
        // recorded under TAG_LOGIN.
        SLog.init(activity);
        TimeLog.init(activity);
        TimeLog.start(TAG_LOGIN);
        initUncaughtExceptionHandler(activity);
        if (isVersionChange(activity)) {
            Helper.deleteFolder(new File(Helper.getDirFilePath(activity,
                    "base")));
            Helper.deleteFolder(new File(Helper.getDirFilePath(activity,
                    "base.zip")));
            TimeLog.toc(TAG_LOGIN, "sdk changed, del");
            saveNewVersion(activity);
        }
        // Must precede initLoadBase, which passes the static ywSyGameInfo to the base constructor;
        // a null ywSyGameInfo throws a NullPointerException here.
        gameId = ywSyGameInfo.gameId;
        clientKey = ywSyGameInfo.clientSecret;
        YwSyEngine.ywSyGameInfo = ywSyGameInfo;

        YwSyNetConfig.getInstance().init(mActivity);
        // A missing gameId aborts with IllegalArgumentException after the net config is
        // initialized but before any base code loads.
        if (gameId == null || "".equals(gameId)) {
            throw new IllegalArgumentException(
                    "获取实例前请先初始化 gameId，调用的方法：YwSyEngine.factory(GAME_ID, CLIENT_KEY);");
        }

        // initObserver must come after this call because it needs the mBaseClass and mLibrary that
        // loading sets.
        initLoadBase(activity);// 加载base，内部将执行base的初始化
        initObserver();
        // factory can return null when the base failed to load, so callers must check the result.
        if (mBaseInstance == null) {
            YwSyLog.d("YwSyEngine.factory fail to init mBaseInstance");
        } else {
            YwSyLog.d("YwSyEngine.factory success to init mBaseInstance ");
        }
        return mBaseInstance;
    }

    /**
     * 加载base的dex到手机内存，实例化base的YwSyEngine实例并检查其版本
     *
     * @param activity
     */
    @SuppressLint("NewApi")
    private static void initLoadBase(Activity activity) {
        // 获取base对象
        DatEntry baseEntry = new DatEntry();
        // Describes the base: jar file and path, the zip name that the cleanup steps delete, and
        // the subclass to instantiate.
        baseEntry.setDatDexLoaderFile(Helper.getJarFile(activity,
                "base"));
        baseEntry.setDatDexLoaderPath(Helper.getJarFilePath(activity,
                "base"));
        baseEntry.setDatZipFileName("base.zip");
        baseEntry.setDatPackageName("com.eltabex.sdk.YwSyBase");
        baseEntry.setEnable("1");
        baseEntry.setName("base");

        // Cleared first so a failed load leaves nulls rather than a previous loader or class.
        mBaseLoader = null;
        mBaseClass = null;
        mLibrary = null;

        // The first attempt may return null; the cached base files are then deleted and loading is
        // retried exactly once.
        DexClassLoader loader = Helper.loadProviderClazz(activity,
                baseEntry);
        DebugUtil.debug("YwSySDK", "loaded 1st");
        if (loader == null) {
            DebugUtil.debug("YwSySDK", "loaded 1st null");
            Helper.deleteFolder(new File(Helper.getDirFilePath(activity,
                    "base")));
            Helper.deleteFolder(new File(Helper.getDirFilePath(activity,
                    "base.zip")));
            TimeLog.toc(TAG_LOGIN, "loader 1st null, del");
            // The retry result is not checked; if it is still null, loadClass below throws a
            // NullPointerException that the catch absorbs, and the statics stay null.
            loader = Helper.loadProviderClazz(activity, baseEntry);
            TimeLog.toc("YwSySDK", "loaded 2nd");
        } else {
            DebugUtil.debug("YwSySDK", "Success to load base 1st");
        }
        try {
            mBaseLoader = loader;
            mBaseClass = loader.loadClass(baseEntry.getDatPackageName());

            // The base must offer a constructor taking (Activity, YwSyGameInfo) and must be a
            // YwSyEngine subclass, otherwise an exception is thrown and caught below.
            mBaseInstance = (YwSyEngine) mBaseClass.getConstructor(
                    Activity.class, YwSyGameInfo.class).newInstance(activity,
                    ywSyGameInfo);

            // 从base中获取log开关，用于上层sdk代码的打印日志
            openDevLog(baseEntry.isOpenLog());

            // getSdkVersion runs on the new base; a non-numeric part makes cmpVersion throw
            // NumberFormatException, which is caught, but mBaseInstance is already assigned by
            // then.
            String baseVersion = getBaseVersion();
            if (baseVersion != null && baseVersion.trim().length() > 0) {
                int idx2 = baseVersion.indexOf(".", baseVersion.indexOf(".") + 1);
                if (idx2 <= 0) {
                    idx2 = baseVersion.length();
                }
                String bv = baseVersion.substring(0, idx2);
                idx2 = VERSION.indexOf(".", VERSION.indexOf(".") + 1);
                if (idx2 <= 0) {
                    idx2 = VERSION.length();
                }
                String sv = VERSION.substring(0, idx2);
                // A mismatch such as base "1.3" against shell "1.2" only logs errors; loading
                // continues.
                if (cmpVersion(bv, sv) != 0) {
                    YwSyLog.e("注意：base的版本号与SDK的版本号不匹配！请检查是否已使用匹配的base，否则可能导致SDK不能正常工作！");
                    YwSyLog.e("SDK的版本号为：" + VERSION + "，base的版本号为：" + baseVersion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
            YwSyLog.i("load Exception " + e.getMessage());
            TimeLog.toc("YwSySDK", "load Exception " + e.getMessage());
        }
        // mLibrary mirrors mBaseInstance, which this method never clears, so it holds whatever
        // instance exists after the try.
        mLibrary = mBaseInstance;
        // These checks only log; nothing here retries or throws.
        if (mBaseLoader == null) {
            YwSyLog.i("factory error mBaseLoader is null");
            TimeLog.toc("YwSySDK", "load err null 1");
        }
        if (mBaseClass == null) {
            YwSyLog.i("factory error mBaseClass is null");
            TimeLog.toc("YwSySDK", "load err null 2");
        }
        if (mLibrary == null) {
            YwSyLog.i("factory error mLibrary is null");
            TimeLog.toc("YwSySDK", "load err null 3");
        }
        if (mBaseInstance == null) {
            YwSyLog.i("factory error mBaseInstance is null");
        }
    }

    /**
     * 获取base的DexClassLoader
     *
     */
    public static DexClassLoader getBaseLoader() {
        // Null before factory runs or after a failed load.
        return mBaseLoader;
    }

    /**
     * 重新加载base
     */
    private void reLoadBase(Activity context, YwSyAuthListener listener) {
        // factory returns early when mBaseInstance is already set, so this only re-runs the
        // loading steps when no base instance exists; otherwise it just repeats logIn.
        TimeLog.toc("YwSySDK", "reload base");
        factory(context, ywSyGameInfo);
        logIn(context, listener);
    }

    /**
     * 调用base中的openDevLog
     */
    private static void openDevLog(boolean isOpen) {
        // The shell's own debug flag is set even when no base is loaded.
        DebugUtil.debugDev = isOpen;
        try {
            // During initLoadBase, mLibrary is still null at the point this is called (cleared
            // before loading, set afterwards), so there only the local flag changes.
            if (mLibrary == null) {
                return;
            }
            Method method = mBaseClass.getMethod("openDevLog", boolean.class);
            method.invoke(mLibrary, isOpen);
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }

    /**
     * 开始下载插件
     */
    @SuppressLint("NewApi")
    protected void startDownLoadPlugin(final Context context, final Bundle bundle) {
        // Builds the config URL by appending the common parameters to the plugin config site.
        String prepareUrl = YwSyNetConfig.mPluginConfigSite + YwSyAppInfo.instance().commonParamAsUri();
        YwSyLog.i("startDownLoadPlugin插件配置地址: " + prepareUrl);
        PrepareDatTask prepareTask = new PrepareDatTask(context,
                prepareUrl, new PrepareDatTask.PrePareLoadListener() {

            @Override
            public void loadSuccess(DatEntry entry) {
                // A null entry is only logged. A "base" entry only toggles the dev log. Any other
                // entry gets DEX_LOADER_CLASSNAME and its name is written into the caller's
                // bundle, which becomes the argument to Plugin.init.
                if (entry != null) {
                    YwSyLog.d("startDownLoadPlugin插件加载成功: " + entry.getName());
                    TimeLog.toc("YwSySDK", "dl " + entry.getName() + " ok");
                    if (!"base".equals(entry.getName())) {
                        entry.setDatPackageName(DEX_LOADER_CLASSNAME);
                        bundle.putString("name", entry.getName());
                        YwSyEngine.this.startLoadPlugin(context, entry, bundle);
                    } else {
                        openDevLog(entry.isOpenLog());
                    }
                } else {
                    TimeLog.toc(TAG_LOGIN, "dl null");
                }
            }

            @Override
            public void loadFailure() {
                TimeLog.toc(TAG_LOGIN, "dl plugin failed");
                DebugUtil.debug("", "dl plugin failed");
            }
        });
        try {
            // Runs on the thread pool and falls back to serial execute() only if this call throws
            // an Exception.
            prepareTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            prepareTask.execute();
        }
    }

    /**
     * 开始加载base中的插件
     */
    @SuppressLint("NewApi")
    private void startLoadPlugin(final Context context, final DatEntry pluginEntry, final Bundle common) {
        // hasLoadPlugin turns true only after a successful init, so two calls made before the
        // first load finishes can each start a LoadDatTask.
        DebugUtil.debug("", "start load plugin, " + hasLoadPlugin);
        if (!hasLoadPlugin) {
            LoadDatTask loadDatTask = new LoadDatTask(context,
                    pluginEntry, new LoadDatTask.LoadPlugInListener() {

                @Override
                public void loadInterface(DexClassLoader loader) {
                    if (null != loader) {
                        try {
                            // initParam must come before init so that Plugin holds the entry and
                            // loader when it initializes.
                            Plugin.getInstance().initParam(pluginEntry, loader);
                            Plugin.getInstance().init(context, common);
                            TimeLog.toc(TAG_LOGIN, "load "
                                    + pluginEntry.getName() + " end");
                            DebugUtil.debug("", "load "
                                    + pluginEntry.getName() + " end");

                            // Left false when init throws, so a later call can retry the load.
                            hasLoadPlugin = true;
                            if (mPluginListener != null) {
                                mPluginListener.onSuccess();
                            }
                        } catch (Exception e) {
                            TimeLog.toc(TAG_LOGIN, "load "
                                    + (null == pluginEntry ? ""
                                    : pluginEntry.getName())
                                    + " Exception " + e.getMessage());
                            e.printStackTrace();
                            SLog.e(e);
                        }
                    } else {
                        DebugUtil.debug("",
                                "load "
                                        + (null == pluginEntry ? "" : pluginEntry
                                        .getName()) + " loader null");
                        TimeLog.toc(
                                TAG_LOGIN,
                                "load "
                                        + (null == pluginEntry ? ""
                                        : pluginEntry.getName())
                                        + " loader null");
                    }
                }

                @Override
                public void loadFailure() {
                    DebugUtil.debug("", "load fail");
                }
            });
            try {
                // API 13 and below use execute(); newer levels use the thread pool. Any Exception
                // falls back to execute().
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    loadDatTask.execute();
                } else {
                    loadDatTask
                            .executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (Exception e) {
                loadDatTask.execute();
            }
            // Logged right after the task is dispatched, before loading completes.
            TimeLog.toc(TAG_LOGIN, "load " + pluginEntry.getName() + " start");
        }
    }

    /**
     * Instance field, so each newly constructed base starts with no plugin loaded.
     */
    private boolean hasLoadPlugin = false;

    /**
     * 设置错误标记次数
     *
     * @return 错误次数
     */
    protected int setPluginError(Context context) {
        // Increments the persisted error counter and returns the new value (0 becomes 1 on the
        // first call); commit writes synchronously.
        SharedPreferences pref = context.getSharedPreferences(
                PREFER_PLUGIN, Context.MODE_PRIVATE);
        int error = pref.getInt(KEY_PLUGIN_ERROR, 0);
        error++;
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(KEY_PLUGIN_ERROR, error);
        edit.commit();
        return error;
    }

    /**
     * 清除错误标记 恢复正常
     *
     * @return 错误次数
     */
    protected int clearPluginError(Context context) {
        // Returns the count as it was before the reset to 0.
        SharedPreferences pref = context.getSharedPreferences(
                PREFER_PLUGIN, Context.MODE_PRIVATE);
        int error = pref.getInt(KEY_PLUGIN_ERROR, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(KEY_PLUGIN_ERROR, 0);
        edit.commit();
        return error;
    }

    /**
     * 设置base重新加载次数
     *
     * @return
     */
    protected int setPluginReloadCount(Context context) {
        // Same pattern as setPluginError, using the reload-count key.
        SharedPreferences pref = context.getSharedPreferences(
                PREFER_PLUGIN, Context.MODE_PRIVATE);
        int error = pref.getInt(KEY_PLUGIN_RELOAD_COUNT, 0);
        error++;
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(KEY_PLUGIN_RELOAD_COUNT, error);
        edit.commit();
        return error;
    }

    /**
     * 清除base重新加载次数
     *
     * @return
     */
    protected int clearPluginReloadCount(Context context) {
        // Returns the reload count as it was before the reset.
        SharedPreferences pref = context.getSharedPreferences(
                PREFER_PLUGIN, Context.MODE_PRIVATE);
        int error = pref.getInt(KEY_PLUGIN_RELOAD_COUNT, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(KEY_PLUGIN_RELOAD_COUNT, 0);
        edit.commit();
        return error;
    }

    /**
     * Returns "" when no error text has been saved.
     */
    private static String getErrorInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                PREFER_PLUGIN, Context.MODE_PRIVATE);
        return pref.getString(KEY_PLUGIN_ERROR_INFO, "");
    }

    /**
     * Saving "" is how a report is marked as sent.
     */
    private static void saveErrorInfo(Context context, String info) {
        SharedPreferences pref = context.getSharedPreferences(
                PREFER_PLUGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(KEY_PLUGIN_ERROR_INFO, info);
        edit.commit();
    }

    /**
     *
     * @return true mean dev
     */
    public static boolean isDevelope() {
        // True only when environmentType equals Constant.ENV_DEVELOPE.
        return (ywSyGameInfo.environmentType==Constant.ENV_DEVELOPE);
    }

    /**
     * 重新加载
     *
     * @param context
     */
    @SuppressLint("NewApi")
    protected void doLoadBaseWhenError(final Activity context,
                                       final YwSyAuthListener listener) {
        // Kept in fields so mHandler can reach them later; a second call overwrites the first
        // call's context and listener.
        reLoadContext = context;
        reLoadYwSyAuthListener = listener;
        // Uses the API site's plugin version endpoint, unlike startDownLoadPlugin, which uses the
        // plugin config site.
        String prepareUrl = YwSyNetConfig.mApiSite
                + "service/version/plugin?"
                + getCommonParameter(context);
        PrepareDatTask prepareTask = new PrepareDatTask(context,
                prepareUrl, new PrepareDatTask.PrePareLoadListener() {

            @Override
            public void loadSuccess(DatEntry entry) {
                // The entry is not inspected: any success clears the error counter and asks the
                // handler to reload.
                clearPluginError(context);
                Message msg = new Message();
                msg.what = RELOAD_AUTHORIZE;
                mHandler.sendMessage(msg);
                TimeLog.toc(TAG_LOGIN, "reload ok");
            }

            @Override
            public void loadFailure() {
                // Failure empties the base cache so the next load starts clean, then reports
                // RELOAD_FAILED through the handler.
                Helper.deleteFolder(new File(Helper.getDirFilePath(
                        context, "base")));
                Helper.deleteFolder(new File(Helper.getDirFilePath(
                        context, "base.zip")));
                Message msg = new Message();
                msg.what = RELOAD_FAILED;
                mHandler.sendMessage(msg);
                TimeLog.toc(TAG_LOGIN, "reload failed");
            }
        }) {
            // These overrides have empty bodies and do not call super, so PrepareDatTask's own
            // versions of these two methods do not run for this task.
            int last = 0;

            @Override
            protected void onProgressUpdate(Integer... values) {

                if (values[0] != last) {

                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {

            }
        };
        DebugUtil.debug("", prepareUrl);
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
                // Also passes the URL as the execute argument, which startDownLoadPlugin does not
                // do.
                prepareTask.execute(prepareUrl);
            } else {
                prepareTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        prepareUrl);
            }
        } catch (Exception e) {
            prepareTask.execute(prepareUrl);
        }
    }

    /**
     * The context argument is not used; only the shared common parameters are returned.
     */
    private String getCommonParameter(Context context) {
        return YwSyAppInfo.instance().commonParamAsUri();
    }

    /**
     * Saves diagnostic text, deletes the cached base so it is fetched again, and resets the error
     * counter 1.5 seconds later.
     */
    protected void doPluginError(final Activity context) {
        saveError(context);
        Helper.deleteFolder(new File(Helper.getDirFilePath(context,
                "base")));
        Helper.deleteFolder(new File(Helper.getDirFilePath(context,
                "base.zip")));
        String msg = "登录错误啦！请退出重试！";
        DebugUtil.debug("SDK YwSyEngine", "doPluginError() = " + msg);
        // The Thread object is only posted as a Runnable, so run executes on the UI thread and no
        // new thread starts.
        context.getWindow().getDecorView().postDelayed(new Thread() {
            public void run() {
                clearPluginError(context);
            }
        }, 1500);
    }

    /**
     * Schedules the app's launch intent through AlarmManager "delay" ms from now (delay 1000 means
     * one second), then kills the current process.
     */
    private void reboot(Context context, int delay) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context
                .getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis()
                + delay, contentIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * engine.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RELOAD_AUTHORIZE:
                    // Ignores the message unless doLoadBaseWhenError has stored both the context
                    // and the listener.
                    if (reLoadContext == null || reLoadYwSyAuthListener == null) {
                        return;
                    }
                    Toast.makeText(mActivity, "正在尝试重新启动... errCode:1003",
                            Toast.LENGTH_SHORT).show();
                    // Reload then login, using the stored activity and listener.
                    reLoadBase(reLoadContext,
                            reLoadYwSyAuthListener);
                    break;
                case RELOAD_FAILED:
                    // Failure is reported only when a listener was stored.
                    if (reLoadYwSyAuthListener != null)
                        reLoadYwSyAuthListener
                                .onYwSyException(new YwSyException("加载异常 102"));
                    break;
            }
        }
    };

    private Activity reLoadContext;
    private YwSyAuthListener reLoadYwSyAuthListener;

    private void saveError(Context context) {
        saveError(context, "");
    }

    /**
     * Overwrites any previously saved error text; it does not append to it.
     */
    protected void saveError(Context context, String addInfo) {
        String errorInfo = getErrorInfoStr(context, addInfo);
        saveErrorInfo(context, errorInfo);
    }

    private String getErrorInfoStr(Context context, String addInfo) {
        String errorInfo = "";
        String baseVersion = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE)
                .getString("base", "0.0.0.0");
        String assistantVersion = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE)
                .getString("assistant", "0.0.0.0");
        errorInfo += "baseVersion: " + baseVersion;
        errorInfo += " \npackage: " + context.getPackageName();
        errorInfo += " \nbaseSign: "
                + Helper.md5sum(Helper.getDirFilePath(context,
                "base.zip"));
        errorInfo += " \nmac: " + Helper.getMac(context);
        errorInfo += " \nassistantVersion: " + assistantVersion;
        // addInfo is appended only when it is non-blank.
        if (addInfo != null && addInfo.trim().length() > 0) {
            errorInfo += " \n" + addInfo;
        }
        return errorInfo;
    }

    /**
     * Sends only when saved error text is non-blank, and returns true when a task was started, not
     * when the upload succeeded.
     */
    protected boolean reportError(Context context) {
        if (context != null) {
            String err = getErrorInfo(context);
            if (err != null && err.trim().length() > 0) {
                String timeLog = TimeLog.getSave(TAG_LOGIN);
                String sLog = SLog.getSave();
                String errorInfo = err
                        + "\n\n==========  ==========\n" + timeLog + "\n\n"
                        + sLog;
                new ReportErrorTask() {

                    @Override
                    protected void onPostExecute(String result) {
                        // The saved error text is cleared only when the result equals "1",
                        // ignoring case.
                        if ("1".equalsIgnoreCase(result)) {
                            saveErrorInfo(mActivity, "");
                        }
                    }

                }.execute(errorInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * Always builds text from the current state rather than from saved error info, and posts it
     * with the ".log" flag.
     */
    protected boolean reportLog(Context context) {
        String timeLog = TimeLog.getSave(TAG_LOGIN);
        String sLog = SLog.getSave();
        String err = getErrorInfoStr(context, "");
        String errorInfo = err
                + "\n\n==========  ==========\n" + timeLog + "\n\n"
                + sLog;

        if (errorInfo != null && errorInfo.trim().length() > 0) {
            new ReportErrorTask() {
                @Override
                protected String doInBackground(String... params) {
                    // Overrides the default upload to pass ".log" as versionFlag.
                    return postError(mActivity, "sdk_error.php", params[0], ".log");
                }

                @Override
                protected void onPostExecute(String result) {
                    // The SLog buffer is cleared only when the result is "1".
                    if ("1".equalsIgnoreCase(result)) {
                        SLog.clearSave();
                    }
                }

            }.execute(errorInfo);

        } else {
            return false;
        }
        return true;
    }

    /**
     * Static nested class, so it posts with the static mActivity; by default it uploads to
     * "sdk_error.php" with no version flag.
     */
    private static class ReportErrorTask extends
            AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return postError(mActivity, "sdk_error.php", params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Replaces the process-wide default handler for uncaught exceptions on every thread.
     */
    public static void initUncaughtExceptionHandler(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(context));
    }

    protected static void onSendErrorLog(Context context, String errorInfo) {
        YwSyLog.e("YwSyEngine.onSendErrorLog : " + errorInfo);
    }

    /**
     * Same as the four-argument form with an empty versionFlag.
     */
    public static String postError(Context context, String apiSite,
                                   String errorInfo) {

        return postError(context, apiSite, errorInfo, "");

    }

    /**
     * Logs the text and returns "", which the callers compare with "1".
     */
    public static String postError(Context context, String apiSite,
                                   String errorInfo, String versionFlag) {

        YwSyLog.e("YwSyEngine.postError: " + errorInfo);

        return "";

    }

    /**
     * Plugin receives the server id and reloads its data, and the listener is notified, even when
     * no base is loaded; only the final forwarding step depends on the base.
     */
    public void setServerId(String serverID) {
        Plugin.getInstance().setServerId(serverID);
        Plugin.getInstance().loadData(mActivity);
        if (mPluginListener != null) {
            mPluginListener.onSuccess();
        }
        // Forwarding happens only when the base is loaded.
        if (mBaseClass == null || mLibrary == null) {
            return;
        }
        try {
            Method setServerId = mBaseClass.getMethod("setServerId",
                    String.class);
            setServerId.invoke(mLibrary, serverID);
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }

    /**
     * The abstract lifecycle, account, payment and logging methods below are implemented by the
     * base subclass that initLoadBase instantiates; callers reach them through getInstance().
     */
    public abstract String getPlatName();

    public abstract boolean isLogin();

    public abstract boolean isYyb();

    public abstract String getSdkVersion();

    public abstract void onCreate(Activity gameActivity);

    public abstract void onNewIntent(Activity context, Intent intent);

    public abstract void onStop(Activity context);

    public abstract void onRestart(Activity context);

    public abstract void onDestroy(Activity context);

    public abstract void onPause(Activity context);

    public abstract void onResume(Activity context);

    public abstract void onActivityResult(Activity context, int requestCode,
                                          int resultCode, Intent data);

    public abstract void onWXEntryActivityCreate(Context context, Intent intent);

    public abstract void onWXPayEntryActivityCreate(Context context,
                                                    Intent intent);

    public abstract void onSuccessPay();

    /**
     * 渠道打开充值界面的方法。
     *
     * @param context      当前的ACTIVITY
     * @param listener
     */
    public abstract void showPayView(Activity context, final YwSyTradeInfo tradeInfo,
                                     DialogInterface.OnDismissListener listener);

    /**
     * 调用渠道的登陆方法
     */
    public abstract void logIn(Activity context,
                               YwSyAuthListener listener);

    /**
     * 调用渠道的注销方法
     */
    public abstract void logOut(Activity context);

    /**
     * 上报服务器日志
     */
    public abstract void serverLog(Activity context, String server);

    /**
     * 上报创建角色日志
     */
    public abstract void createRoleLog(Activity context, String action,
                                       String roleServer, String mServerName);

    /**
     * Relays every update from the base's Observable into notifyPlugs.
     */
    private static class PluginObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            notifyPlugs(data);
        }
    }

    /**
     * The lazy creation is not synchronized.
     */
    public static Observer getObserver() {
        if (mObserver == null) {
            mObserver = new PluginObserver();
        }
        return mObserver;
    }

    /**
     * Subscribes only when the base exposes getObservable; java.util.Observable ignores an
     * observer that is already registered, so repeat calls add nothing.
     */
    private static void initObserver() {
        Observable o = getObservableBase();
        if (o != null) {
            o.addObserver(getObserver());
        }
    }

    /**
     * Fan-out order is shell, then base, then Plugin, each receiving the same data object.
     */
    protected static void notifyPlugs(Object data) {
        DebugUtil.dev("sdk", "notify");
        notifyChangedSdk(data);
        notifyChangedBase(data);
        Plugin.getInstance().notifyChanged(data);
    }

    private static void notifyChangedSdk(Object data) {

    }

    /**
     * Returns null when the base is not loaded or when reflection or the cast fails.
     */
    private static Observable getObservableBase() {
        Observable observable = null;
        if (mBaseClass == null || mLibrary == null) {
            return null;
        }
        try {
            // Resolved by name on each call with no caching.
            Method method = mBaseClass.getMethod("getObservable");
            observable = (Observable) method.invoke(mLibrary);
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
        return observable;
    }

    private static void notifyChangedBase(Object data) {
        if (mBaseClass == null || mLibrary == null) {
            return;
        }
        try {
            Method method = mBaseClass.getMethod("onNotifyChanged",
                    Object.class);
            method.invoke(mLibrary, data);
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }

    /**
     * The base path calls the base's invokePlugin(Context, String, Object) without pluginType; a
     * null mBaseClass raises a NullPointerException that the catch absorbs, and null is returned.
     */
    public Object invokePlugin(Context context, int pluginType, String action,
                               Object params) {
        DebugUtil.debug("sdk", "invokePlugin, action = " + action
                + ", params = " + params);
        Object ret = null;
        if (YwSyEngine.PLUGIN_BASE == pluginType) {
            try {
                Method method = mBaseClass.getMethod("invokePlugin",
                        Context.class, String.class, Object.class);
                ret = method.invoke(mLibrary, context, action, params);
            } catch (Exception e) {
                e.printStackTrace();
                SLog.e(e);
            }
        } else if (YwSyEngine.PLUGIN_ASSISTANT == pluginType) {
            // The assistant path passes pluginType through to Plugin.
            ret = Plugin.getInstance().invokePlugin(context, pluginType, action, params);
        }
        return ret;
    }

    /**
     * Compares the dot-separated parts numerically: "1.10" against "1.9" gives 1, and "1.2"
     * against "1.3" gives -1. Non-numeric parts throw NumberFormatException.
     */
    public static int cmpVersion(String v1, String v2) {
        String[] v1List = Utility.explode(".", v1);
        String[] v2List = Utility.explode(".", v2);
        // Only the shared prefix is compared pairwise; longer versions are handled afterwards.
        int num = Math.min(v1List.length, v2List.length);
        for (int index = 0; index < num; index++) {
            int part1 = Integer.parseInt(v1List[index]);
            int part2 = Integer.parseInt(v2List[index]);
            if (part1 < part2) {
                return -1;
            } else if (part1 > part2) {
                return 1;
            }
        }
        // Extra trailing parts count only if non-zero, so "1.2" and "1.2.0" compare equal (0),
        // while "1.2.1" against "1.2" gives 1.
        if (v1List.length > num) {
            for (int index = num; index < v1List.length; index++) {
                if (Integer.parseInt(v1List[index]) != 0) {
                    return 1;
                }
            }
        } else if (v2List.length > num) {
            for (int index = num; index < v2List.length; index++) {
                if (Integer.parseInt(v2List[index]) != 0) {
                    return -1;
                }
            }
        }
        return 0;
    }

    /**
     * Throws a NullPointerException if no base instance exists; initLoadBase calls it only after
     * assigning mBaseInstance, inside its try.
     */
    private static String getBaseVersion() {
        return mBaseInstance.getSdkVersion();
    }


    /**
     * Comparison ignores case; an empty saved value, as on first run, counts as a change.
     */
    protected static boolean isVersionChange(Context context) {
        String savedVersion = context
                .getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE)
                .getString(PREFER_KEY, "");
        if (!VERSION.equalsIgnoreCase(savedVersion)) {
            return true;
        }
        return false;
    }

    /**
     * Written synchronously with commit, so a later isVersionChange in the same process sees the
     * new value.
     */
    protected static void saveNewVersion(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFER_FILE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(PREFER_KEY, VERSION);
        edit.commit();
    }

    /**
     * Does nothing when the base is not loaded; reflection errors are only logged.
     */
    public void bindTmpAccount(Context context, YwHaiWaiListener listener) {
        if (mBaseClass == null || mLibrary == null) {
            return;
        }
        try {
            Method method = mBaseClass.getMethod("bindTmpAccount",
                    Context.class, YwHaiWaiListener.class);
            method.invoke(mLibrary, context, listener);
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }

    /**
     * 注销
     */
    public abstract void logout(Context context);

    /**
     * 事件统计
     */
    public abstract void event(Context context, String event, String value);

    /**
     * @param permission
     * @param message
     * @param listener
     * @说明 动态权限申请
     */
    public void checkPermissions(Context context, String permission, String message,
                                 RequestPermissionListenter listener) {
        // Same forwarding pattern: nothing happens without a loaded base, and the listener is not
        // called from the shell itself.
        if (mBaseClass == null || mLibrary == null) {
            return;
        }
        try {
            Method method = mBaseClass.getMethod("checkPermissions", Context.class, String.class, String.class, RequestPermissionListenter.class);
            method.invoke(mLibrary, context, permission, message, listener);
        } catch (Exception e) {
            e.printStackTrace();
            SLog.e(e);
        }
    }


    /**
     * Returns the activity from the first successful factory call, or null before that.
     */
    public static Activity getActivity() {
        return mActivity;
    }

    public static Context getContext() {
        return mContext;
    }

}
