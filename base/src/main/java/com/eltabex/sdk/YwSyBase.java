/*
 * Connects a game to the SDK's login, payment, server logging and runtime-permission handling by
 * extending the engine base class and passing work to the login manager, the platform adapter and
 * YSDKApi. The constructor stores the game info in static fields, copies gameId, client key and a
 * fixed "cn" region into AppInfo, sets up network endpoints and language strings, then sends an
 * open log. getInstance returns null until that gameId is set. Lifecycle callbacks forward to
 * YSDKApi. Login wraps the caller's listener with timing, error-report and plugin steps. The
 * permission helpers share one static listener and per-permission preferences files that remember
 * earlier refusals.
 */
package com.eltabex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.eltabex.net.DialogError;
import com.eltabex.net.RequestPermissionListenter;
import com.eltabex.net.SLog;
import com.eltabex.net.TimeLog;
import com.eltabex.net.YwHaiWaiListener;
import com.eltabex.net.YwPurchaseCallBackListener;
import com.eltabex.net.YwSyAuthListener;
import com.eltabex.net.YwSyEngine;
import com.eltabex.net.YwSyException;
import com.eltabex.net.YwSyGameInfo;
import com.eltabex.net.YwSyLog;
import com.eltabex.net.YwSyTradeInfo;
import com.eltabex.net.YwWXEntryActivity;
import com.eltabex.net.YwWXPayEntryActivity;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.data.OverSeasUserGameDataHelper;
import com.eltabex.sdk.base.data.UserGameDataItem;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.sdk.base.login.ServerLogManager;
import com.eltabex.sdk.base.login.ViewYybLogin;
import com.eltabex.sdk.base.ui.SdkDialog;
import com.eltabex.sdk.base.util.TextUtil;
import com.eltabex.sdk.pay.xinma.YwXinMaPayDialogCtrl;
import com.eltabex.sdk.plat.PlatAdapter;
import com.eltabex.xutils.http.RequestParams;

import java.util.List;
import java.util.Observable;

/**
 * Most state lives in static fields, so the last constructed instance, its game info and its
 * adapter are what getInstance and every static helper see.
 */
public class YwSyBase extends YwSyEngine {
    /**
     * Runtime permission checks run only when the OS major version is at least this and the app
     * targets API level TARGET_VERSION or higher; below either threshold checkPermissions grants
     * at once.
     */
    public static final int OS_VERSION = 6;
    public static final int TARGET_VERSION = 23;
    /**
     * Request code used by every ActivityCompat.requestPermissions call in this class.
     */
    private static final int REQUEST_PERMISSION_CODE = 8;
    public static YwWXEntryActivity entryActivity;
    /**
     * When true, the phone-state help dialog shows a guest-play message instead of the caller's
     * text.
     */
    public static boolean tempLogin = false;
    /**
     * Set to "cn" by the constructor, saved to preferences and passed to YwSyNetConfig.
     */
    public static String mRegion = null;
    public static String mGameId = null;
    public static String TAG_LOGIN = "baselog";
    private static PlatAdapter mPlatAdapter;
    private static YwSyGameInfo gameInfo;
    private static String TAG = "sdk";
    private static long mLastLoadInfoTime = 0;
    private static String CONFIG_VERSION = "config_version";
    private static String CONFIG_GLOBAL = "config_global";
    private static String CONFIG_MAILINFO = "config_mailinfo";
    private static String mClientKey = null;
    private static String mGooglePublicKey = null;
    private static String languageFile = "language.txt";
    private static YwSyBase mYwSyBase = null;
    private static List<String> mDangerousPermissions = null;
    private YwXinMaPayDialogCtrl mXinMaPayDialogCtrl = null;
    private YwSyTradeInfo mTradeInfo = null;
    private YwPurchaseCallBackListener mPurchaseCallBackListener = null;
    private DialogInterface.OnDismissListener mPayOnDismissListener = null;
    private UpdateManager mUpdateManager = null;
    private ViewYybLogin viewYybLogin = null;
    private int mActivityResultTime = 0;
    private YwSyAuthListener mAuthDialogListener = null;
    private Observable mObservable = null;
    /**
     * Shared by checkPermissions and the static dialog handlers; each checkPermissions call
     * replaces it, so a dialog reports onDenied only to the most recent caller.
     */
    private static RequestPermissionListenter mRequestPermissionListenter = null;
    public static final String SDK_VERSION = "1.2.1.0";
    /**
     * Boolean keys inside the per-permission preferences files: the first three mark that the
     * permission was refused while a rationale was due, and OPEN_SETTING records whether the
     * phone-state help dialog sent the user to settings.
     */
    public static final String WRITE_EXTRE = "WRITE_EXTRE";
    public static final String RECORD_AUDIO = "RECORD_AUDIO";
    public static final String PHONE_STATE = "PHOME_STATE";
    public static final String OPEN_SETTING = "OPEN_SETTING";


    /**
     * Order matters: the static gameInfo must be set before getGameInfo() is read, and mGameId
     * must be non-empty before getInstance() on the last line, or getInstance returns null and the
     * open-log call throws a NullPointerException.
     */
    public YwSyBase(Activity activity, final YwSyGameInfo ywSyGameInfo) {

        mYwSyBase = this;

        YwSyBase.gameInfo = ywSyGameInfo;
        AppInfo.initByContext(mActivity.getApplicationContext());
        mPlatAdapter = PlatAdapter.factory();

        YwSyBase.mGameId = getGameInfo().gameId;
        YwSyBase.mClientKey = getGameInfo().clientSecret;
        YwSyBase.mRegion = "cn";

        AppInfo.instance().gameId = YwSyBase.mGameId;
        AppInfo.instance().clientKey = YwSyBase.mClientKey;
        AppInfo.instance().region = YwSyBase.mRegion;

        YwSyLog.w("平台名称:" + mPlatAdapter.platName);
        PermissionHelper.instance(activity).requestPermissions();

        try {
            // The region is saved under the same name for file and key; any failure is only
            // printed, so construction continues.
            SharedPreferences regionSharedPreferences = activity.getSharedPreferences("YwSyRegion", Context.MODE_PRIVATE);
            SharedPreferences.Editor regionEditor = regionSharedPreferences.edit();
            regionEditor.putString("YwSyRegion", YwSyBase.mRegion);
            regionEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        YwSyNetConfig.getInstance().init(activity, YwSyBase.mRegion);
        BaseLanguageUtils.loadLanguage(activity, languageFile);
        YwSyBase.getInstance().activityOpenLog();
    }

    /**
     * Synchronized lookup that never creates an instance; it logs a hint and returns null whenever
     * TextUtil reports mGameId empty, which is the state before the constructor has run.
     */
    public synchronized static YwSyBase getInstance() {
        if (TextUtil.isEmpty(mGameId)) {
            YwSyLog.i("获取实例前请先初始化 gameId，调用的方法：YwSyBase.factory(GAME_ID, CLIENT_KEY);");
            return null;
        }
        return mYwSyBase;
    }

    public YwSyTradeInfo getTradeInfo() {
        return mTradeInfo;
    }

    public static PlatAdapter getPlatAdapter() {
        return mPlatAdapter;
    }

    public static YwSyGameInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * Hands the intent delivered to the entry activity to the platform adapter's API object, with
     * WXListener receiving the outcome.
     */
    public void onWXEntryActivityCreate(Context act, Intent intent) {
        Log.w("YwSySDK", "onWXEntryActivityCreateonWXEntryActivityCreate");
        PlatAdapter.getIwxapi().handleIntent(intent, WXListener.getInstance());
    }

    /**
     * Same hand-off for the payment entry activity, with the pay entry activity's instance as the
     * receiver.
     */
    public void onWXPayEntryActivityCreate(Context act, Intent intent) {
        Log.w("YwSySDK", "onWXPayEntryActivityCreateonWXPayEntryActivityCreateon");
        PlatAdapter.getIwxapi().handleIntent(intent, YwWXPayEntryActivity.getInstance());
    }

    /**
     * Wraps the caller's listener so every outcome first clears the plugin error state and writes
     * the timing log; both failure callbacks also send the log report, and only a successful login
     * resets the reload count and starts the plugin download before the caller is told.
     */
    @Override
    public void logIn(Activity activity, final YwSyAuthListener listener) {

        // SLog 初始化
        SLog.init(mActivity);
        TimeLog.init(mActivity);

        TimeLog.toc("YwSySDK", "=== call authorize ===");
        // 应用上报
        boolean hasreport = reportError(mActivity);
        TimeLog.toc("YwSySDK", (hasreport ? "has" : "no") + " report");

        YwSyAuthListener loginListener = new YwSyAuthListener() {

            @Override
            public void onYwSyException(YwSyException e) {
                clearPluginError(mActivity);
                TimeLog.toc("YwSySDK", "authorize onYwSyException ," + e.getMessage() + ", case by "
                        + e.getCause());
                TimeLog.log("YwSySDK");
                reportLog(mActivity);
                listener.onYwSyException(e);

            }

            @Override
            public void onError(DialogError e) {
                clearPluginError(mActivity);
                TimeLog.toc("YwSySDK", "authorize onError, " + e.getMessage() + ", case by "
                        + e.getCause());
                TimeLog.log("YwSySDK");
                reportLog(mActivity);
                listener.onError(e);
            }

            @Override
            public void loginCallback(Bundle values) {
                clearPluginError(mActivity);
                clearPluginReloadCount(mActivity);
                TimeLog.toc("YwSySDK", "authorize loginCallback");
                // An empty bundle is passed, so the download receives no extra arguments.
                Bundle bundle = new Bundle();
                startDownLoadPlugin(mActivity, bundle);
                TimeLog.log("YwSySDK");
                listener.loginCallback(values);
            }

            @Override
            public void onCancel() {
                clearPluginError(mActivity);
                TimeLog.toc("YwSySDK", "authorize onCancel");
                TimeLog.log("YwSySDK");
                listener.onCancel();
            }
        };

        // Copied into the activity's default AppInfo just before login; the constructor set the
        // same values only on AppInfo.instance().
        AppInfo.getDefault(activity).gameId = YwSyBase.mGameId;
        AppInfo.getDefault(activity).clientKey = YwSyBase.mClientKey;
        LoginManager.getInstance().login(activity, loginListener);
    }

    @Override
    public boolean isLogin() {
        return LoginManager.getInstance().isLogin();
    }

    @Override
    public void bindTmpAccount(Context context,
                               YwHaiWaiListener listener) {
        YwSyLog.d("YwSyBase.bindTmpAccount未实现");
    }

    @Override
    public void logout(Context context) {
        LoginManager.getInstance().logout();
    }

    /**
     * Records the server in AppInfo and saves a row of user id, username, game id and server id to
     * the local database; it reads the current user from the login manager, so a logged-in user is
     * expected.
     */
    @Override
    public void setServerId(String serverId) {
        AppInfo.getDefault(mContext).serverId = serverId;
        SQLiteDatabase db = OverSeasUserGameDataHelper.getDB();
        UserGameDataItem item = new UserGameDataItem();
        item.suid = LoginManager.getInstance().getUser().userId;
        item.userName = LoginManager.getInstance().getUser().username;
        item.gameId = AppInfo.getDefault(mContext).gameId;
        item.serverId = serverId;
        OverSeasUserGameDataHelper.saveUserGameData(db, item);
    }

    /**
     * Stores the trade for getTradeInfo, builds a new pay dialog controller with the purchase
     * listener field, and asks the platform adapter to show payment; the caller's dismiss listener
     * gets null rather than the dialog, and an interrupted showPayView is only printed.
     */
    @Override
    public void showPayView(Activity activity, YwSyTradeInfo info,
                            final DialogInterface.OnDismissListener listener) {
        mTradeInfo = info;

        mXinMaPayDialogCtrl = new YwXinMaPayDialogCtrl(mContext, true, mPurchaseCallBackListener);
        mXinMaPayDialogCtrl.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(null);
                    YwSyLog.i("OnDismissListener");
                }
            }
        });

        try {
            getPlatAdapter().showPayView();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards to YSDKApi; the activity argument is not used.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        com.tencent.ysdk.api.YSDKApi.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Clears the SDK login first, then the platform adapter's; logout(Context) above clears only
     * the SDK side.
     */
    @Override
    public void logOut(Activity activity) {
        LoginManager.getInstance().logout();
        getPlatAdapter().logout();
    }


    /**
     * YSDK is created before the adapter adds its login methods and before the launch intent is
     * handled.
     */
    @Override
    public void onCreate(Activity activity) {
        YwSyLog.w("进入YwSyBase.onCreate");
        YSDKApi.onCreate(activity);
        getPlatAdapter().addLoginManner(activity);
        YSDKApi.handleIntent(activity.getIntent());
    }

    @Override
    public void onResume(Activity activity) {
        YwSyLog.w("进入YwSyBase.onResume");
        YSDKApi.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        YwSyLog.w("进入YwSyBase.onPause");
        YSDKApi.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        YwSyLog.w("进入YwSyBase.onStop");
        YSDKApi.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        YwSyLog.w("进入YwSyBase.onDestroy");
        YSDKApi.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        YwSyLog.w("进入YwSyBase.onRestart");
        YSDKApi.onRestart(activity);
    }

    /**
     * New intents go only to YSDK, like the launch intent in onCreate.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        YwSyLog.w("进入YwSyBase.onNewIntent");
        YSDKApi.handleIntent(intent);
    }

    @Override
    public String getPlatName() {
        return mPlatAdapter.platName;
    }


    /**
     * Sends a log with no parameters to the open endpoint; the constructor calls it once.
     */
    public void activityOpenLog() {
        RequestParams params = new RequestParams();
        ServerLogManager.apiSendLog(mContext, "OpenLog", "log/sdk/open", params);
    }

    /**
     * Stores the server locally through setServerId, then sends a log with no extra parameters.
     */
    public void serverLog(Activity activity, String serverId) {
        setServerId(serverId);
        RequestParams params = new RequestParams();
        ServerLogManager.apiSendLog(activity, "loginServerLog", "log/sdk/choose_server", params);
    }

    /**
     * Like serverLog, adding the role id and name as query parameters.
     */
    public void createRoleLog(Activity activity, String roleId, String roleName,
                              String serverId) {
        setServerId(serverId);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("role_id", roleId);
        params.addQueryStringParameter("role_name", roleName);
        ServerLogManager.apiSendLog(activity, "createRoleLog", "log/sdk/create_role", params);
    }

    /**
     * Lazily creates one Observable whose notifyObservers calls setChanged first;
     * java.util.Observable skips notification unless marked changed, so without this override
     * notifyChanged would reach no observers.
     */
    public Observable getObservable() {
        if (mObservable == null) {
            mObservable = new Observable() {

                @Override
                public void notifyObservers(Object data) {
                    setChanged();
                    super.notifyObservers(data);
                }

            };
        }
        return mObservable;
    }

    /**
     * Packs a two-element array: index 0 is a Bundle with from, to and action strings, index 1 the
     * payload as given. For example, notifyChanged("assistant", "responseUser", b) yields
     * [{from=base, to=assistant, action=responseUser}, b].
     */
    private Object buildNotifyData(String from, String to, String action, Object b) {
        Object[] obj = new Object[2];
        Bundle bd = new Bundle();
        bd.putString("from", from);
        bd.putString("to", to);
        bd.putString("action", action);
        obj[0] = bd;
        obj[1] = b;
        return obj;
    }

    /**
     * The sender is fixed to "base".
     */
    public void notifyChanged(String to, String action, Object b) {
        Object obs = buildNotifyData("base", to, action, b);
        getObservable().notifyObservers(obs);
    }

    /**
     * Does nothing when logged out; otherwise publishes the user's bundle to the "assistant"
     * target with action "responseUser".
     */
    public void updateUserInfoToAssistant() {
        if (LoginManager.getInstance().isLogin()) {
            Bundle b = LoginManager.getInstance().getUser().toBundle();
            notifyChanged("assistant", "responseUser", b);
        }
    }


    @Override
    public void event(Context context, String event, String value) {
        YwSyLog.d("YwSyBase.event未实现");
    }

    /**
     * Overload without an activity: it only tells SdkDialog the activity is gone and does not
     * reach YSDK, unlike onDestroy(Activity).
     */
    public void onDestroy() {
        SdkDialog.onActivityDestroy();
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * After a successful payment, closes the login manager's dialog.
     */
    @Override
    public void onSuccessPay() {
        LoginManager.getInstance().closeDialog();
    }

    /**
     * True only when the adapter's platform code is exactly "yyb"; a null code throws.
     */
    @Override
    public boolean isYyb() {
        return getPlatAdapter().getPlatCode().equals("yyb");
    }

    /**
     * Grants at once when the device or target SDK is below the thresholds, or when permission is
     * null; otherwise it checks one of three known permissions and requests it if missing. Any
     * other permission string gets no callback.
     */
    public synchronized void checkPermissions(Context context,final String permission, String msg,final RequestPermissionListenter listener) {
        mRequestPermissionListenter = listener;
        String release = Build.VERSION.RELEASE;
        // Only the major version is parsed: "9" gives 9 and "8.1.0" gives 8; a release string
        // whose first part is not a number makes parseInt throw.
        String majorVersionStr = release.split("\\.")[0];//只取主版本号
        int systemVersion = Integer.parseInt(majorVersionStr);
        int targetSdkVersion = Utility.getTargetSdkVersion(context);
        // For example, release 7.0 with targetSdkVersion 22 skips the check and calls onGranted.
        if ((systemVersion >= OS_VERSION) && targetSdkVersion >= TARGET_VERSION) {
            YwSyLog.i("start checkPermissions");
            if (permission != null) {
                if (permission.equals("android.permission.READ_PHONE_STATE")) {
                    if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                        if (listener != null) {
                            listener.onGranted();
                        }
                    } else {
                        requestPermission(context, permission, msg);
                    }
                } else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        if (listener != null) {
                            listener.onGranted();
                        }
                    } else {
                        requestPermission(context, permission, msg);
                    }
                } else if (permission.equals("android.permission.RECORD_AUDIO")) {
                    if (ActivityCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                        if (listener != null) {
                            listener.onGranted();
                        }
                    } else {
                        requestPermission(context, permission, msg);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onGranted();
                }
            }
        } else {
            if (listener != null) {
                listener.onGranted();
            }
        }
    }

    /**
     * Three paths when the permission is still missing. If Android wants a rationale (it was
     * refused before), the refusal is recorded and a confirm dialog comes before the request. If
     * not, and a refusal was recorded earlier, the user has likely chosen not to be asked again,
     * so a help dialog points to settings. Otherwise it requests directly. An already granted
     * permission causes nothing.
     */
    private static void requestPermission(final Context context, final String permissionStr,
                                          String permissionMsg) {

        YwSyLog.d("Enter requestPermission");
        YwSyLog.i("start requestPermission");
        if (ActivityCompat.checkSelfPermission(context, permissionStr)
                != PackageManager.PERMISSION_GRANTED) {
            // The context must be an Activity; this cast and the later ones fail otherwise.
            boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissionStr);
            if (shouldShow) {
                //记录该权限曾被拒绝过
                if (permissionStr.equals("android.permission.READ_PHONE_STATE")) {
                    // Each permission has its own preferences file named after the permission; the
                    // flag is set true here and nothing in this class sets it back.
                    SharedPreferences sharedPreferencesphonestate = context.getSharedPreferences("android.permission.READ_PHONE_STATE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferencesphonestate.edit();
                    editor.putBoolean(YwSyBase.PHONE_STATE, true);
                    editor.commit();
                } else if (permissionStr.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    SharedPreferences sharedPreferenceswriteExter = context.getSharedPreferences("android.permission.WRITE_EXTERNAL_STORAGE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferenceswriteExter.edit();
                    editor.putBoolean(YwSyBase.WRITE_EXTRE, true);
                    editor.commit();
                } else if (permissionStr.equals("android.permission.RECORD_AUDIO")) {
                    SharedPreferences sharedPreferencesRecordAudio = context.getSharedPreferences("android.permission.RECORD_AUDIO", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferencesRecordAudio.edit();
                    editor.putBoolean(YwSyBase.RECORD_AUDIO, true);
                    editor.commit();
                }
                YwSyLog.i("shouldShowRequestPermissionRationale");
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(BaseLanguageUtils.getValue("权限请求"))
                        .setMessage(permissionMsg);
                builder.setPositiveButton(BaseLanguageUtils.getValue("确定"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button sends the system request; the cancel button and
                        // back both report onDenied to the shared listener.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{permissionStr}, REQUEST_PERMISSION_CODE);
                    }
                }).setNegativeButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mRequestPermissionListenter != null) {
                            mRequestPermissionListenter.onDenied();
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mRequestPermissionListenter != null) {
                            mRequestPermissionListenter.onDenied();
                        }
                    }
                }).show();
            } else {//不用弹出授权提示
                YwSyLog.i("should not ShowRequestPermissionRationale");
                //判断SP文件中是否存储有缺失某个权限对话框帮助为true
                SharedPreferences sharedPreferencesphone = context.getSharedPreferences("android.permission.READ_PHONE_STATE", Context.MODE_PRIVATE);
                boolean boolshowPhoneStateHelp = sharedPreferencesphone.getBoolean(YwSyBase.PHONE_STATE, false);
                SharedPreferences sharedPreferenceswriteExter = context.getSharedPreferences("android.permission.WRITE_EXTERNAL_STORAGE", Context.MODE_PRIVATE);
                boolean boolshowwriteExterHelp = sharedPreferenceswriteExter.getBoolean(YwSyBase.WRITE_EXTRE, false);
                SharedPreferences sharedPreferencesRecordAudio = context.getSharedPreferences("android.permission.RECORD_AUDIO", Context.MODE_PRIVATE);
                boolean boolshowRecordAudioSPHelp = sharedPreferencesRecordAudio.getBoolean(YwSyBase.RECORD_AUDIO, false);

                if (permissionStr.equals("android.permission.READ_PHONE_STATE")) {
                    if (boolshowPhoneStateHelp) {
                        // For phone state in guest mode, the caller's message is replaced by the
                        // guest-play text.
                        showMissingPermissionDialog(context, permissionStr, tempLogin ? BaseLanguageUtils.getValue("游客试玩功能需要确保该设备是可识别的设备，请点击设置授予权限") : permissionMsg);
                    } else {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{permissionStr}, REQUEST_PERMISSION_CODE);
                    }
                } else if (permissionStr.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    if (boolshowwriteExterHelp) {
                        showMissingPermissionDialog(context, permissionStr, permissionMsg);
                    } else {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{permissionStr}, REQUEST_PERMISSION_CODE);
                    }
                } else if (permissionStr.equals("android.permission.RECORD_AUDIO")) {
                    if (boolshowRecordAudioSPHelp) {
                        showMissingPermissionDialog(context, permissionStr, permissionMsg);
                    } else {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{permissionStr}, REQUEST_PERMISSION_CODE);
                    }
                }
            }
        }
    }

    /**
     * The help dialog puts "settings" on the negative button and "cancel" on the positive one.
     * Every way out reports onDenied, including opening settings, since any grant then happens
     * outside the app. For phone state only, OPEN_SETTING is written true when settings is chosen
     * and false otherwise.
     */
    public static void showMissingPermissionDialog(final Context context, final String permission, String permissionMsg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(BaseLanguageUtils.getValue("帮助"));
        builder.setMessage(permissionMsg);
        builder.setNegativeButton(BaseLanguageUtils.getValue("设置"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings(context);
                if (permission.equals("android.permission.READ_PHONE_STATE")) {
                    SharedPreferences sharedPreferencesphonestate = context.getSharedPreferences("android.permission.READ_PHONE_STATE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferencesphonestate.edit();
                    editor.putBoolean(YwSyBase.OPEN_SETTING, true);
                    editor.commit();
                }
                if (mRequestPermissionListenter != null) {
                    mRequestPermissionListenter.onDenied();
                }
            }
        });
        builder.setPositiveButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (permission.equals("android.permission.READ_PHONE_STATE")) {
                    SharedPreferences sharedPreferencesphonestate = context.getSharedPreferences("android.permission.READ_PHONE_STATE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferencesphonestate.edit();
                    editor.putBoolean(YwSyBase.OPEN_SETTING, false);
                    editor.commit();
                }
                if (mRequestPermissionListenter != null) {
                    mRequestPermissionListenter.onDenied();
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (permission.equals("android.permission.READ_PHONE_STATE")) {
                    SharedPreferences sharedPreferencesphonestate = context.getSharedPreferences("android.permission.READ_PHONE_STATE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferencesphonestate.edit();
                    editor.putBoolean(YwSyBase.OPEN_SETTING, false);
                    editor.commit();
                }
                if (mRequestPermissionListenter != null) {
                    mRequestPermissionListenter.onDenied();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens this app's details screen in system settings; any exception from starting it is
     * swallowed, so the dialog just closes.
     */
    private static void startAppSettings(Context context) {
        try {
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
