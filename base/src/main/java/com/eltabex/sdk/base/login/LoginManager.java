/*
 * Drives the SDK's account flow inside one full-screen Dialog. It restores a saved user and tries
 * token auto-login, or else shows a select-login page, then runs name, temporary, bind,
 * third-party and captcha logins against the server and hands the result to the game's
 * YwSyAuthListener. State lives in static and instance fields of a lazily created singleton, so
 * openLogin or bindTmpAccount must run initAll, which builds the dialog, the view tree and
 * UserManager, before any show method is used. Pages are ViewBase objects stacked in mLayoutDialog
 * with slide animations, and each remembers the page it came from so back can unwind. Successful
 * server replies all end in doLogin, which stores the user, and completeLogin then returns control
 * to the game.
 */
package com.eltabex.sdk.base.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.ysdk.api.YSDKApi;
import com.eltabex.net.DebugUtil;
import com.eltabex.net.DialogError;
import com.eltabex.net.YwSyAuthListener;
import com.eltabex.net.YwSyException;
import com.eltabex.net.YwSyLog;
import com.eltabex.net.YwSyLogoutListener;
import com.eltabex.net.YwWXEntryActivity;
import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.EventLog;
import com.eltabex.net.TimeLog;
import com.eltabex.sdk.Utility;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.YwSyNetConfig;
import com.eltabex.sdk.base.ViewPay;
import com.eltabex.sdk.base.data.AccountDataHelper;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.data.OverSeasAccountDataHelper;
import com.eltabex.sdk.base.data.OverSeasUserGameDataHelper;
import com.eltabex.sdk.base.data.UserGameDataItem;
import com.eltabex.sdk.base.data.UserInfo;
import com.eltabex.sdk.base.login.ViewBind.OnViewBindListener;
import com.eltabex.sdk.base.login.ViewForgetPsd.OnViewForgetPsdListener;
import com.eltabex.sdk.base.login.ViewLogin.OnViewLoginListener;
import com.eltabex.sdk.base.login.ViewWelBack.OnViewWelBackListener;
import com.eltabex.sdk.base.network.tool.CheckData;
import com.eltabex.sdk.base.network.tool.NetWorkCheckAPI;
import com.eltabex.sdk.base.network.tool.NetworkDetectionTool;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.sdk.base.ui.LoadingProvider;
import com.eltabex.sdk.base.ui.SdkDialog;
import com.eltabex.sdk.base.ui.YwSyWebView;
import com.eltabex.sdk.base.util.LogUtil;
import com.eltabex.sdk.base.util.MailInfoPlistUtil;
import com.eltabex.sdk.base.util.MsgUtil;
import com.eltabex.sdk.base.util.NetUtil;
import com.eltabex.sdk.base.util.TextUtil;
import com.eltabex.sdk.pay.xinma.YwXinMaGetPayConfig;
import com.eltabex.sdk.plat.PlatAdapter;
import com.eltabex.xutils.HttpUtils;
import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.HttpCache;
import com.eltabex.xutils.http.RequestParams;
import com.eltabex.xutils.http.ResponseInfo;
import com.eltabex.xutils.http.callback.RequestCallBack;
import com.eltabex.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoadingProvider through the mLayoutPop overlay, so pages can show and hide the
 * loading view and the back key can see whether a request is pending.
 */
public class LoginManager implements LoadingProvider {

	/**
	 * Public flags written to 5, 6 or 7 by the third-party prompt, the submit handler and the
	 * welcome-back handler below.
	 */
	public static int mGLoginType = 0;
	public static int mFBLoginType = 0;

	/********************************** CONST VAR **********************************/
	private static String CONFIG_VERSION = "config_version";
	/**
	 * Preference keys read through MailInfoPlistUtil: CONFIG_MAILINFO holds a JSON map from mail
	 * domain to mailbox page, and CONFIG_GLOBAL holds a fallback template containing
	 * ${query_word}.
	 */
	private static String CONFIG_GLOBAL = "config_global";
	private static String CONFIG_MAILINFO = "config_mailinfo";

	/* value for action=login&_a= */
	protected static final int ACTION_LOGIN_NAME = 1;
	/**
	 * Action codes carried in LoginTag.action and passed to doLogin; ACTION_CHANGE_PW,
	 * ACTION_CERTIFICATION and ACTION_BIND_REG also serve as page types or welcome-back types.
	 */
	protected static final int ACTION_LOGIN_TEMP = 2;
	protected static final int ACTION_LOGIN_AUTO = 3;
	protected static final int ACTION_REG_NAME = 4;
	protected static final int ACTION_LOGIN_QQ = 5;
	public static final int ACTION_LOGIN_WX = 6;
	protected static final int ACTION_BIND_LOGIN = 7;
	protected static final int ACTION_BIND_REG = 8;
	protected static final int ACTION_FORGOT_PWD = 9;
	protected static final int ACTION_FORGOT_PWD_REPEAT = 10;
	protected static final int ACTION_REGISTER_PROTOCOL = 12;
	protected static final int ACTION_WELCOME_BACK = 13;
	protected static final int ACTION_LOGIN_PHONE = 14;
	protected static final int ACTION_CHANGE_PW = 15;
	protected static final int ACTION_CERTIFICATION = 16;

	/* who is call the login dialog */
	protected static final int CALL_LOGIN = 1;
	/**
	 * Stored in mCallType; the dialog's back-key handler picks its behaviour from it, and CALL_PAY
	 * is set by ywShowPayView.
	 */
	protected static final int CALL_SWITCH_USER = 2;
	protected static final int CALL_BIND_TEMP = 3;
	protected static final int CALL_PAY = 4;

	protected static final String TEMP_USER = "TMP";
	protected static final String NOT_NEW_USER = "0";
	private final static String TAG = "YwSySDK" + LoginManager.class.getSimpleName();
	/**
	 * Failure codes from TempUserManager that make loginWithThirdAccountAfterAutoFailure ask about
	 * the bound account instead of only showing the message.
	 */
	private static final int TEMP_ACCOUNT_BIND_FB = 2003;
	private static final int TEMP_ACCOUNT_BIND_GG = 2004;
	/********************************* VARIABLES **********************************/
	private static Class<?> mClazz;

	private static Object mLibrary;

	/**
	 * Singleton created lazily by getInstance; most other state is static, so it outlives any one
	 * dialog.
	 */
	private static LoginManager mLoginCtrl = null;

	/**
	 * Null between closeDialog or dismiss and the next initAll; login() checks it to decide
	 * whether to throttle.
	 */
	private static Dialog mDialog = null;

	private static Dialog mYybDialog = null;

	/**
	 * Context given to initAll; every view, toast and preference access below uses it, so nothing
	 * here works before initAll.
	 */
	private static Context mContext = null;

	public static AppInfo mAppInfo = null;

	/**
	 * The logged-in user, set in doLogin and cleared by logout or by a double back press on the
	 * login dialog.
	 */
	private static UserInfo mUserInfo = null;

	private static UserManager mUserManager = null;

	/**
	 * Cached SD-card account list, filled by getUserList while hasGetUserList is false.
	 */
	private static ArrayList<UserInfo> mUserList = null;

	/**
	 * Username taken from the login field when the find-password dialog's recovery button is
	 * pressed; it pre-fills the forgot-password page and is the address resent for
	 * ACTION_FORGOT_PWD_REPEAT.
	 */
	public static String mCurrentUserName = "";

	/**
	 * Key in PREFER_FILE recording whether storage write permission was granted at the last check;
	 * read and written by copyUsersToNewDirectory.
	 */
	protected static String WRITE_EXTERNAL_STORAGE_PERMISSION = "sdcard_permission";

	/**
	 * Raw response body that sendEmail treats as an expired session.
	 */
	private static String INVALID_TOKEN = "invalid_token";

	/**
	 * Preferences file that holds the login counter and the ever-logged-in flag.
	 */
	private static String PREFER_FILE = "user_stat";
	protected static String PREFER_KEY_LOGIN_CNT = "login_count";
	protected static String PREFER_KEY_EVER_LOGIN = "login_ever";

	private static PlatAdapter platAdapter;

	/**
	 * Type of the page last shown, set by each show method; it picks event names and is read by
	 * LoginYwSyAuthListenerImpl.
	 */
	public static int mCurrentPageType = 0;
	/**
	 * Who opened the dialog, one of the CALL_ values; set by openLogin, bindTmpAccount and
	 * ywShowPayView.
	 */
	private int mCallType = 0;

	/**
	 * White rounded background built once by showFrame and reapplied to mLayoutAll; hideFrame
	 * removes it while the auto-login page shows.
	 */
	private GradientDrawable frameBg;
	/**
	 * View tree built by initViews: mLayoutBackGround fills the dialog, mLayoutAll is the
	 * fixed-size frame, mLayoutDialog holds the pages, and mLayoutPop overlays the loading and
	 * switch-user views.
	 */
	private FrameLayout mLayoutAll = null;
	private ViewGroup mLayoutBackGround = null;
	private FrameLayout mLayoutPop = null;
	private FrameLayout mLayoutDialog = null;
	/**
	 * Page now on screen; its getFrom chain is the back stack that showBack walks.
	 */
	private ViewBase mCurView = null;
	private ViewLogin mViewLogin = null;
	private ViewLog mViewLog = null;
	private ViewPay mViewPay = null;
	private ViewAlipayWeb mViewAliPayWeb = null;
	private ViewLogin mViewRegName = null;
	private ViewPhoneRegister mViewPhoneRegister = null;
	private ViewChangePwd mViewChangePwd = null;
	private ViewNameAuth mViewNameAuth = null;
	private ViewForgetPsd mViewforgotPwd = null;
	private ViewForgetPsd mViewforgotPwdRepeat = null;
	private ViewWelBack mViewWelBack = null;
	private ViewVerificationCode mViewVerificationCode = null;
	private ViewAutoLogin mViewAutoLogin = null;
	private ViewLogin mViewBindLogin = null;
	private ViewLogin mViewBindReg = null;
	private ViewBind mViewTempUserBindReg = null;
	private ViewLoading mViewLoading = null;
	private ViewSwitchUser mViewSwitchUser = null;
	private ViewYybLogin yybLogin;
	/**
	 * Localised default failure text, set in initAll.
	 */
	private String errorMsg;

	/**
	 * The game's listener for this session, replaced by openLogin and bindTmpAccount and read by
	 * every callback that reports back.
	 */
	private volatile YwSyAuthListener mYwSyAuthListener = null;
	/**
	 * Created anew by each doLogin; its onCancel finishes the login, and it is handed to the
	 * mailbox web views.
	 */
	private volatile YwSyBindAccountListener mYwSyBindAccountListener = null;

	/**
	 * Bundle built by getBundleForGame and delivered to the game in backToGame.
	 */
	public Bundle loginResult;

	/**
	 * Type of the last submit, read by sendEmail: only ACTION_FORGOT_PWD opens the resend page
	 * after a successful mail, and any other value just toasts success.
	 */
	private int loginType = ACTION_FORGOT_PWD;

	/**
	 * Time of the last openLogin, for the two-second throttle in login.
	 */
	private long mLastLoginTime = 0;

	/**
	 * Built once by showFrame and kept hidden; while it is hidden, showFrame applies frameBg.
	 */
	private TopLineView mTopLineView = null;

	/**
	 * Set when the user leaves the auto-login page, so a late auto-login reply does not log in.
	 */
	private boolean hasCancelAuto = false;
	private boolean showLoginEnableBackBtn = false;
	/**
	 * True while a page switch animates; showNextViewAnim and showBack ignore requests meanwhile.
	 */
	private boolean isAniming = false;
	/**
	 * Time of the last back press that was only recorded, used by the double-press rule and reset
	 * in clearVar.
	 */
	private long mLastClickBackTime = 0;

	/**
	 * Back-key handling for the login dialog. Returning true swallows the key; returning false
	 * lets the cancelable dialog cancel and dismiss, and its dismiss listener then runs clearVar.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				// While the loading overlay shows, back is swallowed, so the dialog stays while a
				// request is in flight.
				if (isShowingLoading()) {
					return true;
				}
				// For bind and switch-user calls, pending login requests are cancelled and the
				// game gets onCancel; the false return then closes the dialog on the first press.
				if (mCallType == CALL_BIND_TEMP || mCallType == CALL_SWITCH_USER) {
					RequestCallBackLogin.cancelAll();
					if (mYwSyAuthListener != null) {
						mYwSyAuthListener.onCancel();
					}
				} else if (mCallType == CALL_LOGIN) {
					// 1秒内连按两次返回键才取消登录
					if (System.currentTimeMillis() - mLastClickBackTime >= 1000) {
						// A press 1000 ms or more after the last recorded one is only recorded:
						// presses at 0 ms and 600 ms close the dialog, while presses at 0 ms and
						// 1500 ms need a third press within a second.
						mLastClickBackTime = System.currentTimeMillis();
						return true;
					}
					RequestCallBackLogin.cancelAll();
					// With mUserInfo dropped, getUser returns an empty user until a later login.
					mUserInfo = null;
					if (mYwSyAuthListener != null) {
						mYwSyAuthListener.onCancel();
					}
				}
			}
			return false;
		}
	};

	private LoginManager() {

	}

	/**
	 * The first call creates the instance and later calls return the same one.
	 */
	public static LoginManager getInstance() {
		if (mLoginCtrl == null) {
			mLoginCtrl = new LoginManager();
		}
		return mLoginCtrl;
	}

	/**
	 * Never returns null: without a login it returns a fresh empty UserInfo that is not stored, so
	 * changes made to it are lost.
	 */
	public UserInfo getUser() {

		return mUserInfo == null ? new UserInfo() : mUserInfo;
	}

	/**
	 * Removes the pages and dismisses the dialog, which runs clearVar through the dismiss
	 * listener; the field is nulled even when the dialog was not showing.
	 */
	public void dismiss() {
		hideAllDialog();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	/**
	 * Drops the listed page views so the next initAll builds new ones; views not listed here, such
	 * as mViewLog or the forgot-password pages, keep their instances. It also resets the
	 * double-back timer and the user-list cache.
	 */
	public void clearVar() {
		if (mLayoutDialog != null) {
			mLayoutDialog.removeAllViews();
		}
		mLayoutAll = null;
		mLayoutBackGround = null;
		mLayoutDialog = null;
		mCurView = null;
		mViewLogin = null;
		mViewRegName = null;
		mViewWelBack = null;
		mViewVerificationCode = null;
		mViewAutoLogin = null;
		mViewBindLogin = null;
		mViewBindReg = null;
		mViewSwitchUser = null;
		mTopLineView = null;

		mLastClickBackTime = 0;

		mUserList = null;
		hasGetUserList = false;

	}

	/**
	 * Must run before anything shows. It sets mContext, turns off HTTP caching for GET and POST,
	 * opens the account databases, loads AppInfo and creates UserManager, then builds the dialog
	 * and view tree and makes the tree the dialog's content. A tap on the backdrop hides the
	 * keyboard.
	 */
	public void initAll(Context context) {
		mContext = context;
		Config.init(context);

		HttpCache.setDefaultExpiryTime(1);
		HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.GET, false);
		HttpUtils.sHttpCache.setEnabled(HttpRequest.HttpMethod.POST, false);

		AccountDataHelper.init(context);
		OverSeasAccountDataHelper.init(context);
		OverSeasUserGameDataHelper.init(context);
		mAppInfo = AppInfo.getDefault(context);
		mUserManager = new UserManager(context);

		initDialog(context);

		initViews(context);
		mDialog.setContentView(mLayoutBackGround);

		mLayoutBackGround.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				hideImm();
			}
		});
		errorMsg = BaseLanguageUtils.getValue("登录失败，请重新登录");
	}

	/**
	 * Back goes to onKeyListener, outside touches do not cancel, and every dismissal clears the
	 * view references through clearVar.
	 */
	public void initDialog(Context context) {

		mDialog = SdkDialog.getDialog(context);
		mDialog.setOnKeyListener(onKeyListener);

		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);

		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				clearVar();
			}
		});
		// 设置成0去掉动画
		mDialog.getWindow().setWindowAnimations(0);
	}

	/**
	 * Builds backdrop, then ll, then mLayoutAll holding mLayoutDialog with mLayoutPop above it.
	 * The frame takes the landscape or portrait size from ViewFrame according to the current
	 * screen shape.
	 */
	public void initViews(Context context) {

		mLayoutBackGround = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mLayoutBackGround.setBackgroundColor(10);
		mLayoutBackGround.setLayoutParams(params);

		mLayoutAll = new FrameLayout(context);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params1.gravity = Gravity.CENTER;
		if (Config.screenWidth > Config.screenHeight) {
			params1.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_LANDSCAPE);
			params1.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_LANDSCAPE);
		} else {
			params1.width = Config.dpiToPx(ViewFrame.FRAME_WIDTH_PORTRAIT);
			params1.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_PORTRAIT);
		}

		mLayoutAll.setLayoutParams(params1);
		showFrame();

		/**
		 * 弹出界面层
		 */
		mLayoutPop = new FrameLayout(context);
		// Added after mLayoutDialog, so it draws over the pages; it holds the loading and
		// switch-user views and stays GONE until showLoading.
		mLayoutPop.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		/**
		 * 对话层，内容物
		 */
		mLayoutDialog = new FrameLayout(context);

		mLayoutDialog.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mLayoutAll.addView(mLayoutDialog);// 底部

		mLayoutAll.addView(mLayoutPop);
		FrameLayout ll = new FrameLayout(context);
		// ll always gets the longer screen side as width and the shorter as height: a 1080 by 1920
		// portrait screen gives 1920 by 1080, the same as in landscape.
		params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params1.gravity = Gravity.CENTER;
		if (Config.screenWidth > Config.screenHeight) {
			params1.width = Config.screenWidth;
			params1.height = Config.screenHeight;
		} else {
			params1.width = Config.screenHeight;
			params1.height = Config.screenWidth;
		}
		ll.setLayoutParams(params1);
		ll.addView(mLayoutAll);
		mLayoutBackGround.addView(ll);

		mViewLoading = new ViewLoading(mContext);
		mLayoutPop.addView(mViewLoading.getView());

		mViewSwitchUser = new ViewSwitchUser(mContext);
		mLayoutPop.addView(mViewSwitchUser.getView());

		// mLayoutDialog starts empty; the first showNextViewAnim adds the first page.
		mLayoutDialog.removeAllViews();

		mLayoutPop.setVisibility(View.GONE);

	}

	/**
	 * open login ui
	 * 
	 * @param context
	 * @param listener
	 */
	public void login(Context context, final YwSyAuthListener listener) {

		// 如果已打開，2秒內不重復打開
		if(mDialog != null && (System.currentTimeMillis() - mLastLoginTime) < (2 * 1000)) {
			// A second call within two seconds while a dialog exists only toasts, so calls at 0 ms
			// and 1500 ms open once; after closeDialog nulls mDialog the next call opens at once.
			Toast.makeText(mContext, "请不要频繁调用登录接口", Toast.LENGTH_SHORT).show();
			return;
		}
		openLogin(context, listener);
	}

	/**
	 * open login ui
	 * 
	 * @param context
	 * @param listener
	 */
	public void openLogin(Context context, YwSyAuthListener listener) {

		// Starts a fresh session: times it, stamps mLastLoginTime for the throttle, marks
		// CALL_LOGIN and bumps the stored login counter. It tears down any earlier dialog and
		// stores the listener before initAll rebuilds everything, then decides between auto-login
		// and the select page.
		TimeLog.start(YwSyBase.TAG_LOGIN);
		mLastLoginTime = System.currentTimeMillis();
		mCallType = CALL_LOGIN;
		int cnt = getLoginCnt(context);
		saveLoginCnt(context, cnt + 1);
		dismiss();
		clearVar();
		mYwSyAuthListener = listener;
		initAll(context);
		checkLoginNew();
	}

	/**
	 * Picks the account to restore: the saved temporary user, else the saved normal user, else the
	 * last account in the SD-card list. A saved preference user goes straight to the auto-login
	 * check; an SD-card user qualifies only with an autoLoginStr, and a third-party SD-card user
	 * leads to the select page.
	 */
	private void checkLoginNew() {
		UserInfo autoUser = null;
		UserInfo thirdPartyUser = null;
		boolean needShowAutoDialog = true;
		copyUsersToNewDirectory();
		UserInfo user = mUserManager.getUserFromPref(UserManager.TYPE_TEMP);
		if (user == null) {
			user = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
		}
		if (user == null) {
			final UserInfo[] users = mUserManager.getUsersInfoFromSDCard();
			if (users != null && users.length > 0) {
				user = users[users.length - 1];

				if (user != null && user.isThirdParty()) {
					thirdPartyUser = user;
				} else if (user != null && TextUtil.isNotEmpty(user.autoLoginStr)) {
					autoUser = user;
				}
			}
		} else {
			autoUser = user;
		}
		// Auto-login needs a non-empty autoLoginStr; a saved preference user without one falls
		// through to the plain select page.
		if (autoUser != null && TextUtil.isNotEmpty(autoUser.autoLoginStr)) {
			doAutoLogin(autoUser, needShowAutoDialog, false);
		} else if (thirdPartyUser != null) {
			show();
			showSelectLogin();
			loginByThirdParty(thirdPartyUser);
		} else {
			show();
			showSelectLogin();
		}
	}

	// 微信登录
	public void wxLogin() {
		// Builds an authorization request with the user-info scope and a fixed state value and
		// sends it through the API object that PlatAdapter holds.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "ywlogin";
		PlatAdapter.getIwxapi().sendReq(req);
		android.util.Log.w("YwSySDK", "wxLoginwxLoginwxLogin");
	}

	private void loginByThirdParty(UserInfo user) {
		YwSyLog.d("loginByThirdParty不需要的函数");
	}

	/**
	 * Migrates the saved accounts. On API 23 and up, with a target SDK of 23 and up, permission
	 * granted with the flag still true copies to the new directory; granted after an earlier
	 * denial copies to the SD-card directory and sets the flag true; denied sets the flag false
	 * and copies to the new directory. Older setups always copy to the new directory.
	 */
	private void copyUsersToNewDirectory() {
		if (Build.VERSION.SDK_INT >= 23 && Utility.getTargetSdkVersion(mContext) >= 23) {

			if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				SharedPreferences pref = mContext.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
				boolean hasPermission = pref.getBoolean(WRITE_EXTERNAL_STORAGE_PERMISSION, true);
				if (hasPermission) {
					mUserManager.copyUsersToNewDirectory();
				} else {
					mUserManager.copyUsersToSDCardDirectory();
					SharedPreferences updatePref = mContext.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
					updatePref.edit().putBoolean(WRITE_EXTERNAL_STORAGE_PERMISSION, true).commit();
				}

			} else {
				SharedPreferences pref = mContext.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
				pref.edit().putBoolean(WRITE_EXTERNAL_STORAGE_PERMISSION, false).commit();
				mUserManager.copyUsersToNewDirectory();
			}

		} else {
			mUserManager.copyUsersToNewDirectory();
		}
	}

	/**
	 * 白色圆角背景
	 */
	public void showFrame() {

		// The background and the hidden top line are built once per manager; later calls only
		// reapply frameBg to the current mLayoutAll.
		if (mTopLineView == null) {
			int corner = Config.dpiToPx(2);

			GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] { 0xffffffff, 0xffffffff });
			gd.setCornerRadius(corner);
			frameBg = gd;

			// 顶部边框
			TopLineView v = new TopLineView(mContext);
			v.setCorner(corner);
			v.setColor(0xffff7800);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The line height passes corner, already in pixels, through dpiToPx again and takes a
			// third of the result.
			params.height = Config.dpiToPx(corner) / 3;
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			v.setLayoutParams(params);

			mTopLineView = v;

			mTopLineView.setVisibility(View.GONE);

		}

		// The background is applied only while the top line is not visible.
		boolean topLineViewGone = mTopLineView.getVisibility() != View.VISIBLE;
		if (topLineViewGone) {
			if (mLayoutAll != null) {
				mLayoutAll.setBackgroundDrawable(frameBg);
			}
		}
	}

	private void hideFrame() {
		mLayoutAll.setBackgroundDrawable(null);
	}

	/**
	 * Shows the auto-login page with a prefix and name. Its switch button is wired once: pressing
	 * it marks the auto-login as cancelled through hideAuto, shows the platform's select page,
	 * then the built-in login page.
	 */
	private void showAuto(String prefix, String name) {
		if (mViewAutoLogin == null) {
			mViewAutoLogin = new ViewAutoLogin(mContext);
			mViewAutoLogin.btnSwitch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideAuto();
					YwSyBase.getPlatAdapter().showSelectLogin();
					showSwitchLogin();
				}
			});
		}
		mViewAutoLogin.show(prefix, name);
		// The auto page replaces everything in mLayoutDialog instead of being pushed, so it never
		// joins the back stack.
		mLayoutDialog.removeAllViews();
		mLayoutDialog.addView(mViewAutoLogin.getView());
		// Reset so the pending auto-login reply may log in.
		hasCancelAuto = false;
	}

	private void hideAuto() {
		hasCancelAuto = true;
		if (mViewAutoLogin != null) {
			mViewAutoLogin.hide();
		}
		if (mLayoutDialog != null) {
			mLayoutDialog.removeAllViews();
		}
	}

	/**
	 * Making mLayoutPop visible is also what isShowingLoading checks, and that check blocks the
	 * back key.
	 */
	@Override
	public void showLoading(String msg) {

		if (mViewLoading != null) {
			mViewLoading.show(msg);
		}

		if (mLayoutPop != null) {
			mLayoutPop.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideLoading() {
		if (mLayoutPop != null) {
			mLayoutPop.setVisibility(View.GONE);
		}
		if (mViewLoading != null) {
			mViewLoading.hide();
		}
	}

	@Override
	public boolean isShowingLoading() {
		return mLayoutPop != null && mLayoutPop.getVisibility() == View.VISIBLE;
	}

	private void hideAllDialog() {
		if (mLayoutDialog != null) {
			mLayoutDialog.removeAllViews();
		}
	}

	/**
	 * Back action used by the pages' back buttons; it animates the transition.
	 */
	public boolean showBack() {
		return showBack(true);
	}

	/**
	 * 显示上一级的View
	 * 
	 * @return
	 */
	private boolean showBack(boolean hasAnim) {
		// During an animation the request is swallowed and reported as handled. Otherwise the
		// current page slides out to its getFrom page; the result is false when there was none,
		// which leaves mCurView null.
		hideImm();
		if (isAniming) {
			return true;
		}
		ViewBase viewPrev = mCurView == null ? null : mCurView.getFrom();
		switchViewAnim(mCurView == null ? null : mCurView.getView(), viewPrev != null ? viewPrev.getView() : null, true, hasAnim);

		mCurView = viewPrev;

		return viewPrev != null;
	}

	/**
	 * Login page with loadDefaultUser(false), reached from the auto-login switch button; showLogin
	 * differs by passing true and showing the back button.
	 */
	private void showSwitchLogin() {
		mCurrentPageType = ViewLogin.TYPE_LOGIN;

		/* 添加显示登录界面 */
		if (mViewLogin == null) {
			mViewLogin = new ViewLogin(mContext);
			mViewLogin.setBackOnClickListener(onClickBack);
			mViewLogin.setOnLoginViewListener(mOnViewLoginListener);
		}
		mViewLogin.checkDropButton();
		mViewLogin.loadDefaultUser(false);
		showNextViewAnim(mViewLogin);
	}

	public void showLogin() {

		mCurrentPageType = ViewLogin.TYPE_LOGIN;

		/**
		 * 添加登录进界面
		 */
		if (mViewLogin == null) {
			mViewLogin = new ViewLogin(mContext);
			mViewLogin.setBackOnClickListener(onClickBack);
			mViewLogin.setOnLoginViewListener(mOnViewLoginListener);
			mViewLogin.btnBack.setVisibility(View.VISIBLE);
		}
		mViewLogin.checkDropButton();
		mViewLogin.loadDefaultUser(true);
		showNextViewAnim(mViewLogin);
	}

	/**
	 * Delegates to the platform adapter, which decides which select page appears;
	 * ywShowSelectLogin shows the built-in one.
	 */
	public void showSelectLogin() {
		YwSyBase.getPlatAdapter().showSelectLogin();
	}

	public void ywShowSelectLogin() {
		if (mViewLog == null) {
			mViewLog = new ViewLog(mContext);
			mViewLog.setBackOnClickListener(onClickBack);
			mViewLog.setOnLoginViewListener(mOnViewLoginListener);
		}
		showNextViewAnim(mViewLog);
	}

	/**
	 * Builds a new ViewPay each time; its back button closes the whole dialog through onBack
	 * instead of stepping back.
	 */
	public void ywShowPayView() {
		mCallType = CALL_PAY;
		mViewPay = new ViewPay(mContext);
		mViewPay.btnBack.setVisibility(View.VISIBLE);
		mViewPay.setBackOnClickListener(onBack);
		showNextViewAnim(mViewPay);
	}

	/**
	 * Steps one page back through showBack.
	 */
	private OnClickListener onClickBack = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showBack();
		}
	};

	/**
	 * The web payment page also closes the whole dialog on back.
	 */
	public void showViewPayWeb(String url) {

		mViewAliPayWeb = new ViewAlipayWeb(mContext, url);
		mViewAliPayWeb.setBackOnClickListener(onBack);
		showNextViewAnim(mViewAliPayWeb);
	}

	/**
	 * Opens the URL outside the SDK with an ACTION_VIEW intent started from the game's activity.
	 */
	public void showViewPayWxWeb(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		YwSyBase.getActivity().startActivity(intent);
	}

	/**
	 * Closes the whole login dialog instead of stepping back.
	 */
	private OnClickListener onBack = new OnClickListener() {

		@Override
		public void onClick(View v) {

			LoginManager.getInstance().closeDialog();

		}
	};

	/**
	 * Separate transparent dialog used by yybShowSelectLogin and closed by closeYybDialog.
	 */
	public static void initYybDialog() {

		mYybDialog = SdkDialog.getTransparentDialog(YwSyBase.getContext());

	}

	/**
	 * Logs out through YSDKApi, rebuilds the manager's state and shows a transparent dialog with
	 * two 155 dp images set 260 dp from the top: the left one starts the platform's qqLogin and
	 * the right one its wxLogin.
	 */
	public void yybShowSelectLogin() {

		YSDKApi.logout();
		LoginManager.getInstance().initAll(YwSyBase.getContext());
		LoginManager.initYybDialog();

		RelativeLayout yybSelectLogin = new RelativeLayout(YwSyBase.getContext());
		yybSelectLogin.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		ImageView yybQQlogin = new ImageView(YwSyBase.getContext());
		yybQQlogin.setImageDrawable(Config.getDrawable("qq.png"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Config.dpiToPx(155),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		yybQQlogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				YwSyBase.getPlatAdapter().qqLogin();
			}
		});
		layoutParams.topMargin = Config.dpiToPx(260);
		yybQQlogin.setLayoutParams(layoutParams);
		yybSelectLogin.addView(yybQQlogin);

		ImageView yybWXlogin = new ImageView(YwSyBase.getContext());
		yybWXlogin.setImageDrawable(Config.getDrawable("wx.png"));
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(Config.dpiToPx(155),
				RelativeLayout.LayoutParams.MATCH_PARENT);

		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams1.topMargin = Config.dpiToPx(260);
		yybWXlogin.setLayoutParams(layoutParams1);
		yybWXlogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				YwSyBase.getPlatAdapter().wxLogin();
			}
		});
		yybSelectLogin.addView(yybWXlogin);
		LoginManager.mYybDialog.setContentView(yybSelectLogin);
		LoginManager.mYybDialog.show();

	}

	public void showRegName() {
	}

	/**
	 * Records the event, pre-fills the username from mCurrentUserName and pushes the page; setType
	 * runs only when the page is first created.
	 */
	private void showForgotPwdView() {
		EventLog.record(mContext, "pwd_01", "pwd_open_page", "");
		mCurrentPageType = ViewLogin.TYPE_FORGOT_PWD;
		/**
		 * 添加找回密码界面
		 */
		if (mViewforgotPwd == null) {
			mViewforgotPwd = new ViewForgetPsd(mContext);
			mViewforgotPwd.setBackOnClickListener(onClickBack);
			mViewforgotPwd.setOnLoginViewListener(mOnViewForgetPsdListener);

			/* key point, can determine the type */
			mViewforgotPwd.setType(ViewLogin.TYPE_FORGOT_PWD);
			mViewforgotPwd.btnBack.setVisibility(View.VISIBLE);
		}
		mViewforgotPwd.inputBarUser.edtInput.setText(mCurrentUserName);
		showNextViewAnim(mViewforgotPwd);
	}

	/**
	 * The isBind flag is applied again on each call because the page instance is reused.
	 */
	public void showPhoneRegisterView(boolean isBind) {
		if (mViewPhoneRegister == null) {
			mViewPhoneRegister = new ViewPhoneRegister(mContext);
			mViewPhoneRegister.setBackOnClickListener(onClickBack);
			mViewPhoneRegister.btnBack.setVisibility(View.VISIBLE);
		}
		mViewPhoneRegister.setIsBind(isBind);
		showNextViewAnim(mViewPhoneRegister);
	}

	// 微信登录
	public void doWxLogin(String code) {
		// Sends the code to the server; on success the "data" member, a JSON string, is parsed and
		// passed to doLogin as ACTION_LOGIN_WX, then the entry activity is finished. Only success
		// is overridden here.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("wx_code", code);
		ApiServer.send(mContext, "/user/wx/login", params, new ApiServer.CallBack() {
			@Override
			public void onApiSuccess(JSONObject json) throws JSONException {
				JSONObject data = new JSONObject(json.getString("data"));
				Log.w("YwSySDK", "doWxLogin");
				LoginManager.getInstance().doLogin(ACTION_LOGIN_WX, data, null, false);
				Toast.makeText(mContext, "微信登录成功", Toast.LENGTH_SHORT).show();
				YwWXEntryActivity.finishInstance();
			}
		});
	}

	/**
	 * QQ登录
	 * 
	 * @param openid
	 * @param accessToken
	 */
	public void doQQLogin(String openid, String accessToken) {
		// Same flow with the openid and access token, logging in as ACTION_LOGIN_QQ.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("open_id", openid);
		params.addQueryStringParameter("access_token", accessToken);
		ApiServer.send(mContext, "/user/qq/login", params, new ApiServer.CallBack() {
			@Override
			public void onApiSuccess(JSONObject json) throws JSONException {
				JSONObject data = new JSONObject(json.getString("data"));
				Log.w("YwSySDK", "doQQLogin");
				LoginManager.getInstance().doLogin(ACTION_LOGIN_QQ, data, null, false);
				Toast.makeText(mContext, "QQ登录成功", Toast.LENGTH_SHORT).show();
				Log.w("YwSySDK", "现在的平台是" + YwSyBase.getPlatAdapter().platName);
			}
		});
	}

	/**
	 * ACTION_CHANGE_PW doubles as the page type here.
	 */
	private void showChangePwdView() {
		mCurrentPageType = ACTION_CHANGE_PW;
		/**
		 * 添加修改密码界面
		 */
		if (mViewChangePwd == null) {
			mViewChangePwd = new ViewChangePwd(mContext);
			mViewChangePwd.setBackOnClickListener(onClickBack);
			mViewChangePwd.btnBack.setVisibility(View.VISIBLE);
		}
		showNextViewAnim(mViewChangePwd);
	}

	/**
	 * Also called by completeLogin, which then hides the back button and possibly the close
	 * button.
	 */
	public void showNameAuth() {
		mCurrentPageType = ACTION_CERTIFICATION;
		/**
		 * 添加实名认证界面
		 */
		if (mViewNameAuth == null) {
			mViewNameAuth = new ViewNameAuth(mContext);
			mViewNameAuth.setBackOnClickListener(onClickBack);
			mViewNameAuth.btnBack.setVisibility(View.VISIBLE);
		}
		showNextViewAnim(mViewNameAuth);
	}

	/**
	 * Resend page for the recovery mail; its notice text is rebuilt on every call.
	 */
	private void showForgotPwdRepeat() {
		mCurrentPageType = ViewForgetPsd.TYPE_FORGOT_PWD_REPEAT;
		/**
		 * 添加找回密码重复邮件界面
		 */
		if (mViewforgotPwdRepeat == null) {
			mViewforgotPwdRepeat = new ViewForgetPsd(mContext);
			mViewforgotPwdRepeat.setBackOnClickListener(onClickBack);

			/* key point, can determine the type */
			mViewforgotPwdRepeat.setType(ViewForgetPsd.TYPE_FORGOT_PWD_REPEAT);
			mViewforgotPwdRepeat.setOnLoginViewListener(mOnViewForgetPsdListener);
			mViewforgotPwdRepeat.btnBack.setVisibility(View.VISIBLE);
		}
		mViewforgotPwdRepeat.tvNotice
				.setText(BaseLanguageUtils.getValue("信件已经寄至") + BaseLanguageUtils.getValue("请登录email信箱，按照信件内的提示重置您的密码。"));
		showNextViewAnim(mViewforgotPwdRepeat);
	}

	/**
	 * The bind-login page has no back button.
	 */
	private void showBindLogin() {
		mCurrentPageType = ViewLogin.TYPE_BIND_LOGIN;
		/**
		 * 绑定登录界面
		 */
		if (mViewBindLogin == null) {
			mViewBindLogin = new ViewLogin(mContext);
			mViewBindLogin.setBackOnClickListener(onClickBack);
			mViewBindLogin.setOnLoginViewListener(mOnViewLoginListener);
			mViewBindLogin.setType(ViewLogin.TYPE_BIND_LOGIN);
			mViewBindLogin.btnBack.setVisibility(View.GONE);
		}

		showNextViewAnim(mViewBindLogin);
	}

	private void showBindReg() {
		mCurrentPageType = ViewLogin.TYPE_BIND_REG;
		/**
		 * 绑定注册界面
		 */
		if (mViewBindReg == null) {
			mViewBindReg = new ViewLogin(mContext);
			mViewBindReg.setBackOnClickListener(onClickBack);
			mViewBindReg.setOnLoginViewListener(mOnViewLoginListener);
			mViewBindReg.setType(ViewLogin.TYPE_BIND_REG);
		}
		showNextViewAnim(mViewBindReg);

	}

	/* 欢迎回来界面 */
	private void showWelBack(int type) {
		// The type becomes mCurrentPageType and the page's type; doLogin passes 1 for normal
		// accounts and 2 for temporary ones.
		mCurrentPageType = type;
		if (mViewWelBack == null) {
			mViewWelBack = new ViewWelBack(mContext);
			mViewWelBack.setOnViewWelBackListener(mOnViewWelBackListener);
		}
		// Names longer than 22 characters are cut to 21 and followed by "...": a 25-character name
		// shows as 24 characters, while a 22-character name shows whole.
		if (getUser().username.length() <= 22) {
			mViewWelBack.mUserName = getUser().username;
		} else {
			String username = getUser().username.substring(0, 21);
			mViewWelBack.mUserName = username + "...";
		}
		mViewWelBack.setType(type);
		showNextViewAnim(mViewWelBack);
	}

	/**
	 * Always builds a new ViewBind, so the form starts empty.
	 */
	private void showTempUserBindReg() {
		mCurrentPageType = ViewLogin.TYPE_BIND_REG;

		if (mViewTempUserBindReg != null) {
			mViewTempUserBindReg = null;
		}
		mViewTempUserBindReg = new ViewBind(mContext);
		mViewTempUserBindReg.setOnBindViewListener(mOnViewBindListener);
		showNextViewAnim(mViewTempUserBindReg);
	}

	/**
	 * 绑定临时账号
	 * 
	 * @param context
	 * @param listener
	 */
	public void bindTmpAccount(Context context, YwSyAuthListener listener) {

		// Only for a temporary account: rebuilds the dialog with CALL_BIND_TEMP and shows the
		// welcome page in ACTION_BIND_REG mode with its switch area hidden; any other account only
		// gets a toast.
		if (getUser().isTempAccount()) {
			mCallType = CALL_BIND_TEMP;
			dismiss();
			clearVar();
			mYwSyAuthListener = listener;
			initAll(context);
			show();
			if (mViewWelBack == null) {
				mViewWelBack = new ViewWelBack(mContext);
				mViewWelBack.setOnViewWelBackListener(mOnViewWelBackListener);
			}
			mViewWelBack.mUserName = getUser().username;
			mViewWelBack.mLayoutTopRightForSwitch.setVisibility(View.GONE);
			mViewWelBack.setType(ACTION_BIND_REG);
			showNextViewAnim(mViewWelBack);
		} else {
			showMsg(BaseLanguageUtils.getValue("该账号非临时账号，无需绑定！"));
		}
	}

	/**
	 * The logout UI lives in ViewLogout; this only initialises and shows it.
	 */
	public void showLogout(Activity activity, YwSyLogoutListener callback) {
		ViewLogout.init(activity);
		ViewLogout.show(activity, callback);

	}

	/**
	 * Pushes a page: ignored while animating, it restores the frame background, slides the current
	 * page out and records it as the new page's origin so showBack can return to it.
	 */
	private void showNextViewAnim(ViewBase viewNext) {
		if (isAniming) {
			return;
		}
		showFrame();

		ViewBase viewCur = mCurView;
		switchViewAnim(mCurView == null ? null : mCurView.getView(), viewNext != null ? viewNext.getView() : null, false);

		if (viewNext != null) {
			viewNext.setFrom(viewCur);
		}
		mCurView = viewNext;
		mLayoutDialog.setVisibility(View.VISIBLE);
	}

	/**
	 * Identity check over mLayoutDialog's children, so a page view is added once and afterwards
	 * only made visible again.
	 */
	private boolean hasAddView(View view) {
		boolean ret = false;
		if (mLayoutDialog != null) {
			for (int i = 0; i < mLayoutDialog.getChildCount(); i++) {
				if (view == mLayoutDialog.getChildAt(i)) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	private void switchViewAnim(final View viewCur, final View viewNext, boolean isBack) {
		switchViewAnim(viewCur, viewNext, isBack, true);
	}

	/**
	 * With one side missing nothing animates: the present view is added if needed and made
	 * visible. With both present, the two pages slide horizontally over 250 ms.
	 */
	private void switchViewAnim(final View viewCur, final View viewNext, boolean isBack, boolean hasAnim) {
		if (viewNext == null && viewCur == null) {
			return;
		}
		if (viewNext != null && viewCur == null) {
			if (!hasAddView(viewNext) && mLayoutDialog != null) {
				mLayoutDialog.addView(viewNext);
			}
			viewNext.setVisibility(View.VISIBLE);
			return;
		}
		if (viewNext == null && viewCur != null) {
			if (!hasAddView(viewCur) && mLayoutDialog != null) {
				mLayoutDialog.addView(viewCur);
			}
			viewCur.setVisibility(View.VISIBLE);

			return;
		}
		// isAniming goes back to false in requestFocus's delayed task, or right away below when
		// hasAnim is false.
		isAniming = true;
		int duration = 250;
		// Offsets in view widths: forward moves the current page from 0 to -1 and the next from 1
		// to 0, so the new page enters from the right; back mirrors them so it enters from the
		// left.
		int[] params = new int[] { 0, -1, 1, 0 };
		if (isBack) {
			params = new int[] { 0, 1, -1, 0 };
		}
		TranslateAnimation taCur = new TranslateAnimation(Animation.RELATIVE_TO_SELF, params[0], Animation.RELATIVE_TO_SELF, params[1],
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		TranslateAnimation taNext = new TranslateAnimation(Animation.RELATIVE_TO_SELF, params[2], Animation.RELATIVE_TO_SELF, params[3],
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		taCur.setDuration(duration);
		taCur.setRepeatCount(0);
		taCur.setInterpolator(new LinearInterpolator());
		taNext.setDuration(duration);
		taNext.setRepeatCount(0);
		taNext.setInterpolator(new LinearInterpolator());

		taCur.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The Thread object serves only as a Runnable: post runs run() on the UI thread
				// and no thread starts. After the slide the old page is hidden and focus moves to
				// the new page, found through its view tag.
				Thread run = new Thread() {

					@Override
					public void run() {
						viewCur.setVisibility(View.GONE);

						ViewBase viewBase = (ViewBase) viewNext.getTag();
						requestFocus(viewBase);

					}
				};

				mLayoutDialog.post(run);

			}

		});

		/* 先添加到布局 */
		if (!hasAddView(viewNext)) {
			// The next page must be in the layout before its animation starts.
			mLayoutDialog.addView(viewNext);
		}

		viewCur.clearAnimation();
		viewNext.clearAnimation();
		if (hasAnim) {
			viewCur.startAnimation(taCur);
			viewNext.startAnimation(taNext);
		} else {
			isAniming = false;
		}
		// When animating, the old page stays visible until the animation end hides it; without
		// animation it is hidden at once.
		viewCur.setVisibility(hasAnim ? View.VISIBLE : View.GONE);
		viewNext.setVisibility(View.VISIBLE);
	}

	/**
	 * After 100 ms, focuses the first input of a login or verification-code page and clears the
	 * animation lock; nothing is scheduled when the tag is not a ViewBase.
	 */
	private void requestFocus(final ViewBase viewBase) {

		if (viewBase != null) {
			Thread te = new Thread() {

				@Override
				public void run() {
					if (viewBase instanceof ViewLogin) {
						((ViewLogin) viewBase).inputBarUser.edtInput.requestFocus();
					} else if (viewBase instanceof ViewVerificationCode) {
						((ViewVerificationCode) viewBase).inputBarCode.edtInput.requestFocus();
					}
					isAniming = false;

				}
			};
			mLayoutDialog.postDelayed(te, 100);

		}
	}

	/**
	 * Hides the keyboard for the current page; the login page also closes its popup.
	 */
	private void hideImm() {
		if (mCurView != null) {
			if (mCurView instanceof ViewLogin) {
				hideImm(((ViewLogin) mCurView).inputBarPwd.edtInput);
				((ViewLogin) mCurView).hidePop();
			} else if (mCurView instanceof ViewWelBack) {
				// 欢迎回来界面没有输入框
			} else if (mCurView instanceof ViewVerificationCode) {
				hideImm(((ViewVerificationCode) mCurView).inputBarCode.edtInput);
			}
		}
	}

	private void hideImm(EditText edt) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
	}

	private TempUserManager tempUserManager = null;

	/**
	 * 临时登录
	 */
	private void tempLogin() {
		// Each call drops any earlier manager and starts a new temporary login; both callbacks
		// clear the reference when they finish.
		if (tempUserManager != null) {
			tempUserManager = null;
		}

		if (tempUserManager == null) {
			tempUserManager = new TempUserManager(mContext, new TempUserManager.OnTempUserLoginListener() {
				@Override
				public void onLoginSuccess(JSONObject data) {
					// On success the loading hides and the data goes to doLogin as
					// ACTION_LOGIN_TEMP.
					hideLoading();
					doLogin(ACTION_LOGIN_TEMP, data, null, false);
					tempUserManager = null;
				}

				@Override
				public void onLoginFail(String msg, int code) {
					hideLoading();
					if (TextUtil.isEmpty(msg)) {
						msg = BaseLanguageUtils.getValue("游客登录失败，请用注册或者用正式帐号登录！");
					}
					tempUserManager = null;

					// If the dialog exists but is not showing, it is shown with the select page
					// first; if it is showing, the login page is reset. With no dialog, nothing is
					// shown.
					if (mDialog != null) {
						if (!mDialog.isShowing()) {
							show();
							showSelectLogin();
							loginWithThirdAccountAfterAutoFailure(code, msg);
						} else {
							if (mViewLogin != null) {
								mViewLogin.setType(ViewLogin.TYPE_LOGIN);
								mViewLogin.checkDropButton();
								mViewLogin.loadDefaultUser(true);
							}
							loginWithThirdAccountAfterAutoFailure(code, msg);
						}
					}
				}
			});
			tempUserManager.startLogin();
		}
	}

	/**
	 * Codes TEMP_ACCOUNT_BIND_FB and TEMP_ACCOUNT_BIND_GG open a yes/no prompt whose yes sets
	 * mFBLoginType to 5 or mGLoginType to 6; any other code only toasts msg.
	 */
	private void loginWithThirdAccountAfterAutoFailure(final int code, String msg) {
		String message = null;
		if (code == TEMP_ACCOUNT_BIND_FB) {
			message = BaseLanguageUtils.getValue("您已经绑定facebook账号,是否使用facebook账号登录？");
		} else if (code == TEMP_ACCOUNT_BIND_GG) {
			message = BaseLanguageUtils.getValue("您已经绑定google账号,是否使用google账号登录？");
		} else {
			MsgUtil.toastClear(mContext, msg);
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(BaseLanguageUtils.getValue("帮助")).setMessage(message);
		builder.setPositiveButton(BaseLanguageUtils.getValue("是"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (code == TEMP_ACCOUNT_BIND_FB) {
					mFBLoginType = 5;
				} else if (code == TEMP_ACCOUNT_BIND_GG) {
					mGLoginType = 6;
				}
			}
		}).setNegativeButton(BaseLanguageUtils.getValue("否"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();
	}

	/**
	 * Asks the server, with a GET and a fixed sdkVersion parameter, to mail a password reset for
	 * emailName; loading is hidden first in both outcomes.
	 */
	public void sendEmail(final String emailName) {
		RequestParams parameters = new RequestParams();
		parameters.addQueryStringParameter("email", emailName);
		parameters.addQueryStringParameter("is_ajax", "yes");
		parameters.addQueryStringParameter("sdkVersion", "1.2.1.0");
		String url = YwSyNetConfig.mApiSite + "user/password/get_back_by_mail_result";
		com.eltabex.xutils.HttpUtils http = new com.eltabex.xutils.HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, parameters, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoading();
				String result = responseInfo.result;
				if (result != null && !"".equals(result)) {
					// An "invalid_token" body gives the expiry toast; JSON with code "0" gives the
					// resend page or a success toast; any other code shows the server's result
					// text; an empty body gives a load-failure toast. Parse errors are only
					// printed.
					if (result.equals(INVALID_TOKEN)) {
						MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("验证过期，请重新登录"));
					} else {
						try {
							JSONObject rltobj = new JSONObject(result);
							String rlt_code = rltobj.getString("code");
							if ("0".equals(rlt_code)) {
								EventLog.record(mContext, "pwd_05", "pwd_send_succeed", "");
								if (loginType == ACTION_FORGOT_PWD) {
									showForgotPwdRepeat();
								} else {
									MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("邮件发送成功"));
								}
							} else {
								String rlt_result = rltobj.getString("result");
								MsgUtil.toastClear(mContext, rlt_result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("加载数据失败"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoading();
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("加载数据失败"));
			}
		});
	}

	/**
	 * Debug dialog listing app and device fields, shown on every fifth tap of the login title.
	 */
	private void showAppInfo() {
		if (mAppInfo != null) {
			String title = mAppInfo.appName + "";
			String content = "";
			content += "base: 1.2.1.0";
			content += "\ngameId: " + mAppInfo.gameId;
			content += "\nserverId: " + mAppInfo.serverId;
			content += "\nchannel_id: " + mAppInfo.channelId;
			content += "\ndid: " + mAppInfo.did;
			content += "\nregister: " + mAppInfo.regType;
			content += "\nnetworkType: " + mAppInfo.nm;
			content += "\nappVersion: " + mAppInfo.appVersion;
			content += "\nosVersion: " + mAppInfo.osVersion;
			content += "\n: " + mAppInfo.device;
			content += "\n" + mAppInfo.screenStr;
			YwSyLog.i(title + "\n" + content);
			MsgUtil.showDialog(mContext, title, content);
		}
	}

	private boolean hasGetUserList = false;

	/**
	 * Reads the SD-card list once; clearVar, both logout methods and onDeleteUser reset the flag
	 * so the next call reloads it.
	 */
	private ArrayList<UserInfo> getUserList() {
		if (!hasGetUserList) {
			mUserList = mUserManager.getUserListFromSDCard();
			hasGetUserList = true;
		}
		return mUserList;
	}

	/**
	 * For name or auto login only a length of at least 3 is needed; other types need 3 to 20
	 * letters or digits for the whole string, so "ab1" passes while "ab_1" and a 21-character name
	 * fail.
	 */
	private boolean checkName(String name, int type) {
		if (type == ACTION_LOGIN_NAME || type == ACTION_LOGIN_AUTO) {
			return !TextUtil.isEmpty(name) && name.length() >= 3;
		}

		return Pattern.matches("^[0-9a-zA-Z]{3,20}", name);
	}

	/**
	 * check eMail is vailable
	 * 
	 * @param email
	 * @return
	 */
	public static boolean checkEmail(String email) {
		boolean flag = false;
		try {
			String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(email);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Length only, 6 to 32 characters inclusive: "12345" fails, "123456" passes.
	 */
	private boolean checkPsw(String psw) {
		return psw.length() >= 6 && psw.length() <= 32;
	}

	/**
	 * Requires "1" followed by exactly ten digits, 11 characters in all.
	 */
	private boolean checkPhone(String phone) {
		Pattern pattern = Pattern.compile("^1\\d{10}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	/**
	 * Exactly six characters; the characters themselves are not checked.
	 */
	private boolean checkSmsCode(String code) {
		return code.length() == 6;
	}

	/**
	 * 自动登录
	 *
	 * @param user
	 * @param needShowAutoDialog
	 */
	public void doAutoLogin(final UserInfo user, final boolean needShowAutoDialog, final boolean needShowViewSelectLoginType) {
		// With the auto dialog, the frame background is removed and the auto page shows the
		// account-type prefix and username; otherwise only the loading overlay appears over the
		// current page.
		if (needShowAutoDialog) {
			hideFrame();
			String prefix = BaseLanguageUtils.getValue("有玩科技账号");
			if (user.isTempAccount()) {
				prefix = BaseLanguageUtils.getValue("游客帐号 ");
			}
			show();
			showAuto(prefix, user.username);
		} else {
			showLoading(BaseLanguageUtils.getValue("登录中..."));
		}
		// Cleared again by startOauth and by doLogin for returning users.
		isAutoLogin = true;

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("auto_login_str", user.autoLoginStr);
		final long startTime = System.currentTimeMillis();
		ApiServer.send(YwSyBase.getContext(), "/user/user/auto_login", params, new ApiServer.CallBack() {
			@Override
			public void onApiSuccess(JSONObject json) throws JSONException {
				JSONObject data = new JSONObject(json.getString("data"));
				// Keeps the auto page up for about one second: a reply after 300 ms waits 700 ms
				// more, and a reply after 1000 ms or more runs at once.
				int delay = 0;
				int maxDelay = 1000;
				if (System.currentTimeMillis() - startTime < maxDelay) {
					delay = (int) (maxDelay - (System.currentTimeMillis() - startTime));
				}
				if (delay > maxDelay) {
					delay = maxDelay;
				}
				// mLayoutAll is null once the dialog was dismissed and clearVar ran, so a late
				// reply is dropped.
				if (mLayoutAll == null) {
					return;
				}

				mLayoutAll.postDelayed(new Thread() {
					@Override
					public void run() {
						// If the user pressed switch on the auto page, hasCancelAuto is true and
						// this login is skipped.
						if (needShowAutoDialog && hasCancelAuto) {
							return;
						}
						hideAuto();
						LoginManager.getInstance().doLogin(ACTION_LOGIN_AUTO, data, null, needShowAutoDialog);
						YwSyBase.getPlatAdapter().afterAutoLogin();
					}
				}, delay);
			}

			// Server refusals and network failures both go to onFailAutoLogin with the message.
			@Override
			public void onApiFailure(JSONObject json) throws JSONException {
				super.onApiFailure(json);
				String msg = json.getString("msg");
				LoginManager.getInstance().onFailAutoLogin(user, needShowAutoDialog, needShowViewSelectLoginType, msg);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				LoginManager.getInstance().onFailAutoLogin(user, needShowAutoDialog, needShowViewSelectLoginType, msg);
			}
		}, null);
	}

	/**
	 * Looks the name up in the cached mUserList; a miss clears both fields and asks the user to
	 * log in again.
	 */
	public void doAutoLoginByUsername(String name) {
		UserInfo user = UserManager.findUserFromSDCardByName(mUserList, name);

		if (user == null) {
			MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请重新登录"));
			mViewLogin.inputBarUser.edtInput.setText("");
			mViewLogin.inputBarPwd.edtInput.setText("");
		} else {
			doAutoLogin(user, false, false);
		}
	}

	private void onFailAutoLogin(UserInfo user, boolean needShowAutoDialog, boolean needShowViewSelectLoginType, String msg) {
		// Saved credentials are dropped only when the network is up, so a failure while offline
		// keeps them for the next attempt.
		boolean hasNet = NetUtil.hasNet(mContext);
		if (hasNet) {
			logout(user);
		}
		// With the auto page shown: hide it, toast, then open ViewSelectLoginType or the select
		// page. Without it: show the dialog and select page if the dialog is hidden, else reset
		// the login page.
		if (needShowAutoDialog) {
			hideAuto();
			MsgUtil.toastClear(mContext, msg);
			if (needShowViewSelectLoginType) {
				ViewSelectLoginType.getInstance().init(mContext, mYwSyAuthListener);
			} else {
				showSelectLogin();
			}
		} else {
			if (mDialog != null) {
				if (!mDialog.isShowing()) {
					YwSyLog.i("isShowing:" + false);
					show();
					showSelectLogin();
				} else {
					MsgUtil.toastClear(mContext, msg);
					YwSyLog.i("isShowing:" + true);
					if (mViewLogin != null) {
						mViewLogin.setType(ViewLogin.TYPE_LOGIN);
						mViewLogin.checkDropButton();
						mViewLogin.loadDefaultUser(true);
					} else {
						show();
						showSelectLogin();
					}
				}
			}
		}

		// Clears any password and refreshes the user list, since the account may just have been
		// removed.
		if (mViewLogin != null) {
			mViewLogin.inputBarPwd.edtInput.setText("");
			mViewLogin.updateUsers();
		}
	}

	/**
	 * do normal login
	 * 
	 * @param tag
	 */
	private void startOauth(LoginTag tag) {
		// Sends a name login, registration or bind over POST. The action picks _a and the path;
		// bind-login adds the temporary account and bind flags, and bind-register adds
		// tmp_user_name. The password goes in the body and the rest in the query string, with a
		// language cookie header.
		isAutoLogin = false;

		RequestParams params = new RequestParams();
		mAppInfo.fillCommon(params);
		params.addQueryStringParameter("redirect_uri", YwSyNetConfig.mRedirectSite);
		String _a = "";
		String _u = "";
		if (tag.action == ACTION_REG_NAME) {
			_a = "reg";
			_u = "user/entry/register";
		} else if (tag.action == ACTION_BIND_LOGIN) {
			_a = "login";
			params.addQueryStringParameter("game_user", "" + tag.game_user);
			params.addQueryStringParameter("need_bind", "" + tag.need_bind);
			params.addQueryStringParameter("game_bind_suid", "" + tag.game_bind_suid);
		} else if (tag.action == ACTION_BIND_REG) {
			_a = "reg";
			_u = "user/entry/register";
			params.addQueryStringParameter("tmp_user_name", "" + tag.game_user);
		} else {
			_a = "login";
			_u = "user/entry/login";
		}

		params.addQueryStringParameter("_a", _a);
		params.addQueryStringParameter("user_name", tag.name);
		params.addBodyParameter("user_pwd", tag.psw);
		if (tag.captchaId != null) {
			params.addQueryStringParameter("captchaId", tag.captchaId);
		}
		if (tag.captcha != null) {
			params.addQueryStringParameter("captcha", tag.captcha);
		}
		params.addHeader("Cookie", setLanguageCookie(mContext));
		String url = YwSyNetConfig.mApiSite + _u;

		// The callback gets its own copy of the tag, so later edits to the caller's tag do not
		// change how the reply is handled.
		final LoginTag tag2 = new LoginTag(tag);
		com.eltabex.xutils.HttpUtils http = new com.eltabex.xutils.HttpUtils();
		http.configCurrentHttpCacheExpiry(100);
		http.send(HttpRequest.HttpMethod.POST, url, params, new YwRequestCallBacks(tag2));
	}

	/**
	 * Google登录
	 * 
	 * @param action
	 *            7 时同时绑定当前临时账号
	 * @param id_token
	 */
	public void GLogin(int action, String id_token) {

		// Token login through the API site; with ACTION_BIND_LOGIN it also sends the current
		// temporary account's name and token so the server binds it. The reply goes to
		// YwRequestCallBacks carrying this action.
		showLoading(BaseLanguageUtils.getValue("登录中..."));
		RequestParams params = new RequestParams();
		mAppInfo.fillCommon(params);
		params.addQueryStringParameter("redirect_uri", YwSyNetConfig.mRedirectSite);
		params.addQueryStringParameter("id_token", id_token);
		if (action == ACTION_BIND_LOGIN) {
			params.addQueryStringParameter("tmp_user_name", getUser().username);
			params.addQueryStringParameter("oauth_token", getInstance().getUser().oauthToken);
			params.addQueryStringParameter("bind_tmp_user", "yes");
		}

		String url = YwSyNetConfig.mApiSite + "user/google/login_with_token";
		com.eltabex.xutils.HttpUtils http = new com.eltabex.xutils.HttpUtils();
		LoginTag tag = new LoginTag();
		tag.action = action;
		http.configCurrentHttpCacheExpiry(100);
		http.send(HttpRequest.HttpMethod.GET, url, params, new YwRequestCallBacks(tag));
	}

	/**
	 * Shared reply handler for startOauth and GLogin; the LoginTag stored as user tag tells it the
	 * action and name.
	 */
	class YwRequestCallBacks extends RequestCallBackLogin {

		YwRequestCallBacks(LoginTag tag) {
			setUserTag(tag);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			log("", responseInfo);
			// A cancelled request is dropped without touching the UI.
			if (hasCancel()) {
				return;
			}
			LoginTag tag = (LoginTag) getUserTag();
			String result = responseInfo.result;
			System.out.println("request success");
			// An HTML body is shown in the toast as it is and the loading hides.
			if (TextUtil.isHtml(result)) {
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("获取数据错误，请检查网络！\n") + result);
				hideLoading();
				return;
			}

			// DataRequest yields the code and the content: the data on code 0, the message
			// otherwise.
			DataRequest req = new DataRequest(result);
			int code = req.code;
			String content = req.content;

			switch (code) {
			case 0: // success
				try {
					JSONObject data = new JSONObject(content);
					doLogin(tag.action, data, null, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// For code 1001 the saved credentials for this name are cleared, the password field is
			// emptied and the find-password dialog opens with the server text as its title.
			case 1001:
				logoutByName(tag.name);
				if (mViewLogin != null) {
					mViewLogin.inputBarPwd.edtInput.setText("");
					mViewLogin.updateUsers();
				}
				/* hide the memory psw when account is logout */
				showFindPswDialog(content);
				break;
			case 1100:
				showMsg(BaseLanguageUtils.getValue("第三方帐号已登录,不能用于绑定."));
				break;
			case -1:
			default:
				showMsg(TextUtil.isEmpty(content) ? BaseLanguageUtils.getValue("操作失败！") : content);
			}

			// Every switch branch ends here, so the overlay always hides once a reply is handled.
			hideLoading();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Runs the network check before anything else, even for cancelled requests.
			try {
				NetWorkCheckAPI.getInstance().checkNetWorkSDK(mContext, CheckData.HOST_TEST);
			} catch (Exception e) {
				e.printStackTrace();
			}
			log("", error, msg);
			if (hasCancel()) {
				return;
			}
			hideLoading();
			// Only recognised network errors give a toast; the game still gets onYwSyException,
			// with an empty message when the error is not recognised.
			int errorCode = NetUtil.getErrorCodeForNet(msg);
			String message = "";
			if (errorCode > 0) {
				message = NetUtil.getErrorMsgForNet(mContext, errorCode);
				MsgUtil.toastClear(mContext, message);
			}
			if (mYwSyAuthListener != null) {
				mYwSyAuthListener.onYwSyException(new YwSyException(message));
			}

		}
	}

	private void showMsg(String msg) {
		if (TextUtil.isNotEmpty(msg)) {
			MsgUtil.toastClear(mContext, msg);
		}
	}

	/**
	 * 登录成功后的回调处理
	 * 
	 * @param type
	 * @param data
	 */

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean doLogin(int type, JSONObject data, Bundle values, boolean needShowWelBack) {
		// Common end of every successful login; with both data and values null it returns false
		// and does nothing. Otherwise it parses the user, makes it current, stores it, builds the
		// game bundle and finishes or shows the welcome page, then clears the assistant logout
		// flag, fetches the pay config and updates the assistant.
		boolean ret = false;
		if (data != null || values != null) {
			if (data != null || values != null) {
				UserInfo user = UserInfo.parseFromServer(data);

				UserInfo.setCurrentUser(user);

				// Stores the sydid sent by the server in AppInfo when one is present.
				if (Utility.strIsNotNull(user.sydid)) {
					mAppInfo.saveSydid(user.sydid);
				}

				// One preference slot keeps the user: a temporary login clears the normal slot and
				// a normal login clears the temporary one, and the account is added to the SD-card
				// list either way.
				if (type == ACTION_LOGIN_TEMP) {
					mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
					mUserManager.saveUserToPref(user, UserManager.TYPE_TEMP);
					mUserManager.saveUserToSDCard(user);
				} else {
					mUserManager.saveUserToPref(null, UserManager.TYPE_TEMP);
					mUserManager.saveUserToPref(user, UserManager.TYPE_NORMAL);
					mUserManager.saveUserToSDCard(user);
				}
				mUserInfo = user;

				// Bind actions also record the bound username through DataManager.
				if (type == ACTION_BIND_LOGIN || type == ACTION_BIND_REG) {
					DataManager dataManager = new DataManager(mContext);
					dataManager.saveBindTemp(user.username);
				}

				loginResult = getBundleForGame(user);
				mYwSyBindAccountListener = new YwSyBindAccountListener() {
					@Override
					public void onCancel() {
						completeLogin();
					}
				};

				// The first login on this install finishes at once; later ones show the welcome
				// page only when asked, type 2 for temporary accounts and 1 otherwise.
				if (isLoginEver(mContext)) {
					isAutoLogin = false;
					if (needShowWelBack) {

						if (user.isTempAccount()) {
							showWelBack(2);
						} else {
							showWelBack(1);
						}
					} else {
						completeLogin();
					}
				} else {
					completeLogin();
				}

				// Set after the check above, so the first login never shows the welcome page.
				saveLoginEver(mContext, true);

			}

			if(mContext != null){
				// Opened with MODE_MULTI_PROCESS so other processes see the reset; the flag is
				// cleared on every login.
				SharedPreferences sp = mContext.getSharedPreferences("login_type", Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("assistant_logout", false);
				editor.commit();
			}


			YwXinMaGetPayConfig.getInstance().getPayConfig(mContext);


			YwSyBase.getInstance().updateUserInfoToAssistant();
			ret = true;

		}
		return ret;
	}

	/**
	 * Needs mUserInfo, so it runs after doLogin. When the account needs real-name verification the
	 * page shows without a back button, and the close button also hides when it is forced;
	 * otherwise control returns to the game.
	 */
	public void completeLogin() {

		if (mUserInfo.needNameAuth) {
			showNameAuth();
			mViewNameAuth.btnBack.setVisibility(View.GONE);
			if (mUserInfo.forceNameAuth) {
				mViewNameAuth.btnClose.setVisibility(View.GONE);
			} else {
				mViewNameAuth.btnClose.setVisibility(View.VISIBLE);
			}
		} else {
			backToGame();
		}

	}

	/**
	 * Delivers loginResult to the game listener when both exist, then asks the platform adapter to
	 * close its dialog.
	 */
	public void backToGame() {
		if (loginResult != null && mYwSyAuthListener != null) {
			mYwSyAuthListener.loginCallback(loginResult);
		}
		Log.w("YwSySDK", "backToGame");
		YwSyBase.getPlatAdapter().closeDialog();
	}

	/**
	 * Like dismiss, but logs and swallows any exception from the dialog.
	 */
	public void closeDialog() {
		try {
			hideAllDialog();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		} catch (Exception e) {
			YwSyLog.w("LoginManager.closeDialog出错");
			e.printStackTrace();
		}
	}

	public void closeYybDialog() {
		try {
			if (mYybDialog != null && mYybDialog.isShowing()) {
				mYybDialog.dismiss();
			}
			mYybDialog = null;
		} catch (Exception e) {
			YwSyLog.w("LoginManager.closeYybDialog出错");
			e.printStackTrace();
		}
	}

	/**
	 * True only for a stored user that reports itself available.
	 */
	public boolean isLogin() {
		return mUserInfo != null && mUserInfo.isAvailable();
	}

	/**
	 * When someone is logged in, clears both preference slots and marks the account logged out in
	 * the SD-card list; the list cache is reset in every case.
	 */
	public void logout() {
		hasGetUserList = false;
		if (isLogin()) {
			if (mUserManager != null) {
				mUserManager.saveUserToPref(null, UserManager.TYPE_TEMP);
				mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
				mUserManager.logoutUserFromSDCard(mUserInfo);
			}
			mUserInfo = null;
		}

	}

	/**
	 * Clears a preference slot only when its user has the same userId, compared ignoring case, so
	 * other saved accounts stay.
	 */
	private void logout(UserInfo user) {
		hasGetUserList = false;
		if (user != null && mUserManager != null) {
			UserInfo userSave = mUserManager.getUserFromPref(UserManager.TYPE_TEMP);
			if (userSave != null && user.userId != null && user.userId.equalsIgnoreCase(userSave.userId)) {
				mUserManager.saveUserToPref(null, UserManager.TYPE_TEMP);
			}
			userSave = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
			if (userSave != null && user.userId != null && user.userId.equalsIgnoreCase(userSave.userId)) {
				mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
			}
			mUserManager.logoutUserFromSDCard(user);
		}

	}

	/**
	 * Same rule by username; a null or blank name, or a missing UserManager, does nothing.
	 */
	private void logoutByName(String userName) {
		if (userName == null || userName.trim().length() == 0 || mUserManager == null) {
			return;
		}
		UserInfo userSave = mUserManager.getUserFromPref(UserManager.TYPE_TEMP);
		if (userSave != null && userName.equalsIgnoreCase(userSave.username)) {
			mUserManager.saveUserToPref(null, UserManager.TYPE_TEMP);
		}
		userSave = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
		if (userSave != null && userName.equalsIgnoreCase(userSave.username)) {
			mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
		}
		mUserManager.logoutUserFromSDCardByName(userName);

	}

	/**
	 * Bundle handed to the game, holding user_id, username and oauth_token.
	 */
	private Bundle getBundleForGame(UserInfo user) {

		Bundle result = new Bundle();
		result.putString("user_id", user.userId);
		result.putString("username", user.username);
		result.putString("oauth_token", user.oauthToken);

		/* Get the recent ServerId. */
		SQLiteDatabase db = OverSeasUserGameDataHelper.getDB();
		UserGameDataItem item = OverSeasUserGameDataHelper.getUserGameData(db, user.userId, YwSyBase.mGameId);
		if (item != null) {
			String serverId = item.serverId;
		}

		return result;
	}

	private void showFindPswDialog(String content) {
		EventLog.record(mContext, "pwd_06", "pwd_open_hint", "");
		showDialogFindPsw(content, BaseLanguageUtils.getValue("再試一次"));
	}

	/**
	 * The title is the server message and the body text is fixed; with setCancelable(false) the
	 * back key does not close the dialog.
	 */
	private void showDialogFindPsw(String title, String confirmBtnText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		String content = BaseLanguageUtils.getValue("帳號或密碼輸入錯誤");
		// 设置对话框标题
		builder.setTitle(title);
		// 设置对话框内容
		builder.setMessage(content);
		// 设置按钮
		builder.setPositiveButton(BaseLanguageUtils.getValue("找回密碼"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						/* get the current user name */
						if (mViewLogin != null) {
							// Keeps the typed name so the forgot-password page can pre-fill it.
							mCurrentUserName = mViewLogin.inputBarUser.edtInput
									.getText().toString();
						}

                       // For region "5" or "6" the in-SDK forgot-password page is used; other
                       // regions clear all WebView cookies and open the site's find-by-email page
                       // in a web view.
                       if("5".equals(AppInfo.getDefault(mContext).region)||"6".equals(AppInfo.getDefault(mContext).region)){
                       	showForgotPwdView();
						} else {
							/* 删除Cookie */
							CookieSyncManager.createInstance(mContext);
							CookieManager cookieManager = CookieManager
									.getInstance();
							cookieManager.removeAllCookie();
							CookieSyncManager.getInstance().sync();

							String forgetPwdUrl = YwSyNetConfig.mMobileSite
									+ "user/ucenter/find_by_email";
							YwSyWebView webView = new YwSyWebView(mContext,
									forgetPwdUrl, null, null);
							webView.showBillingWebView("ForgotPwd",
									BaseLanguageUtils.getValue("找回密碼"));
						}
					}

				});
		// 设置另外一个按钮
		builder.setNegativeButton(confirmBtnText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						EventLog.record(mContext, "pwd_07",
								"pwd_hint_back_btn_clicked", "");
						dialog.dismiss();
					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Both buttons leave a verification-code page: the positive one without animation, the
	 * negative one with it.
	 */
	private void showDialogRegPhone(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		// 设置对话框内容
		builder.setMessage(content);
		// 设置按钮
		builder.setPositiveButton(BaseLanguageUtils.getValue("手机号註冊"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mCurView instanceof ViewVerificationCode) {
							showBack(false);
						}
					}

				});
		// 设置另外一个按钮
		builder.setNegativeButton(BaseLanguageUtils.getValue("我知道了"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (mCurView instanceof ViewVerificationCode) {
							showBack();
						}
					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	private OnViewLoginListener mOnViewLoginListener = new OnViewLoginListener() {
		TempUserManager tempUserManager = null;
		// Counts taps on the login title; every fifth opens showAppInfo, and a tap on the register
		// title resets it.
		int clickTitleCnt = 0;

		// Checks a submit from a login-type page and turns it into a request. The order is the
		// protocol link, the agreement checkbox, the forgot-password types, the name, auto-login,
		// the password and finally the request tag.
		@Override
		public void onClickSubmit(ViewLogin view, int type, String name, String psw) {
			// Recorded before the checks, so sendEmail knows which page asked.
			loginType = type;

			if (type == ACTION_REGISTER_PROTOCOL) {

				String protocolUrl = YwSyNetConfig.mMobileSite + "page/user_agreement.html ";
				YwSyWebView webView = new YwSyWebView(mContext,
						protocolUrl, null, null);
				webView.showBillingWebView("PROTOCOL", BaseLanguageUtils.getValue("服务条款"));
				return;
			}

			if (!view.isCheck()) {
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先阅读会员规章和隐私协议，并将其选中"));
				return;
			}


			/* check name */
			if (type == ACTION_FORGOT_PWD) {
				if (TextUtil.isEmpty(name)) {
					MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入有玩科技手游会员账号"));
					view.inputBarUser.edtInput.requestFocus();
				} else {
					showLoading(BaseLanguageUtils.getValue("正在发送信件"));
					sendEmail(name);
				}
				return;
			} else if (type == ACTION_FORGOT_PWD_REPEAT) {
				// Resend uses the stored mCurrentUserName, not the name argument.
				showLoading(BaseLanguageUtils.getValue("正在发送信件"));
				sendEmail(mCurrentUserName);
				return;
			} else if (TextUtil.isEmpty(name)) {
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入用户名或邮箱"));
				view.inputBarUser.edtInput.requestFocus();
				return;
			} else if (type == ACTION_LOGIN_AUTO) {
				// The auto type needs no password: it logs the saved account in again by name.
				doAutoLoginByUsername(name);
				return;
			}

			/* check psw */
			if (TextUtil.isEmpty(psw)) {
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入密码"));
				view.inputBarPwd.edtInput.requestFocus();
			} else if (!checkPsw(psw)) {
				// The failure event name depends on whether the register page is current.
				if (mCurrentPageType == ViewLogin.TYPE_REG) {
					EventLog.record(mContext, "reg_30", "reg_name_check_psw_failed", "");
				} else {
					EventLog.record(mContext, "login_03", "login_check_psw_failed", "");
				}
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入6-32位密码"));
				view.inputBarPwd.edtInput.requestFocus();
			} else {
				String msg = null;
				hideImm(view.inputBarPwd.edtInput);

				// Binding needs an available temporary account; otherwise tag and msg are nulled,
				// so neither loading nor a request happens and only a toast shows.
				LoginTag tag = new LoginTag();
				tag.name = name;
				tag.psw = psw;
				if (type == ViewLogin.TYPE_REG) {
					EventLog.record(mContext, "reg_33", "reg_name_click_submit", "");
					tag.action = ACTION_REG_NAME;
					msg = BaseLanguageUtils.getValue("注册中...");
				} else if (type == ViewLogin.TYPE_BIND_LOGIN || type == ViewLogin.TYPE_BIND_REG) {
					tag.action = type == ViewLogin.TYPE_BIND_LOGIN ? ACTION_BIND_LOGIN : ViewLogin.TYPE_BIND_REG;
					msg = type == ViewLogin.TYPE_BIND_LOGIN ? BaseLanguageUtils.getValue("登录并绑定中...") : BaseLanguageUtils.getValue("注册并绑定中...");
					if (!getUser().isAvailable()) {
						tag = null;
						msg = null;
						MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先登录"));
					} else if (!getUser().isTempAccount()) {
						tag = null;
						msg = null;
						MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("该账号无需绑定"));
					} else {
						tag.game_user = getUser().username;
						tag.need_bind = "1";
						tag.game_bind_suid = getUser().userId;
					}
				} else {
					tag.action = ACTION_LOGIN_NAME;
					msg = BaseLanguageUtils.getValue("登录中...");
				}
				if (msg != null) {
					showLoading(msg);
				}
				if (tag != null) {
					startOauth(tag);
				}
			}
		}

		@Override
		public void onClickReg(ViewLogin view) {
			// The register button toggles: on bind-register it opens bind-login, and on bind-login
			// it steps back.
			if (view.getType() == ViewLogin.TYPE_BIND_REG) {
				showBindLogin();
			} else if (view.getType() == ViewLogin.TYPE_BIND_LOGIN) {
				showBack();
			} else {
				showRegName();
			}
		}

		@Override
		public ArrayList<UserInfo> onGetUserList(ViewLogin view) {
			return getUserList();
		}

		@Override
		public void onDeleteUser(ViewLogin view, UserInfo user) {
			hasGetUserList = false;
			if (user != null) {
				mUserManager.delUserFromSDCard(user);
				UserInfo userAuto = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
				// When the deleted account is the saved normal user it is removed from that slot
				// too, so it is not auto-logged next time.
				if (userAuto != null && (user.userId + "").equalsIgnoreCase(userAuto.userId)) {
					mUserManager.saveUserToPref(null, UserManager.TYPE_NORMAL);
				}
			}

		}

		@Override
		public void onClickUser(ViewLogin view, UserInfo user) {
		}

		@Override
		public void onLongClickSubmit() {
		}

		@Override
		public void onLongClickTemp() {
		}

		@Override
		public void onLongClickTitle() {
			NetworkDetectionTool.getInstance().show(mContext);
		}

		@Override
		public void onLongClickIconUser() {
		}

		@Override
		public void onLongClickIconPsw() {
		}

		@Override
		public void onEnterMailBox(ViewLogin view, String mail, int type) {

			EventLog.record(mContext, "pwd_08", "pwd_hint_login_email_btn_clicked", "");
			MailInfoPlistUtil plistUtil = new MailInfoPlistUtil(mContext);
			String mailListJson = plistUtil.getFromPref(mContext, CONFIG_MAILINFO);
			String mailUrl = "http://www.126.com/";
			try {
				JSONObject json = new JSONObject(mailListJson);
				String mailTail = "";
				if (!"".equals(mail) && mail != null && mail.contains("@")) {
					mailTail = mail.split("@")[1];
				}

				if (json.has(mailTail)) {
					mailUrl = json.getString(mailTail);
				} else {
					String globalJson = plistUtil.getFromPref(mContext, CONFIG_GLOBAL);
					json = new JSONObject(globalJson);
					if (json != null) {
						mailUrl = json.getString(json.keys().next());
						mailUrl = mailUrl.replace("${query_word}", mailTail);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			DebugUtil.dev("mailUrl", "mailUrl:" + mailUrl);
			// The web view reports logins to LoginYwSyAuthListenerImpl and cancel to
			// mYwSyBindAccountListener.
			YwSyWebView webView = new YwSyWebView(mContext, mailUrl, new LoginYwSyAuthListenerImpl(),
					mYwSyBindAccountListener);
			webView.showBillingWebView("", BaseLanguageUtils.getValue("信箱登录"));

		}

		@Override
		public void onClickForgetPwd() {
			showForgotPwdView();
		}

		@Override
		public void onClickWXSubmit(ViewLogin view, int type) {
			// Sets mGLoginType to 6 before sending the authorization request.
			mGLoginType = 6;
			wxLogin();
		}

		// The same agreement check as submit, before starting a temporary login.
		@Override
		public void onClickTemp(ViewLogin view) {
			if (!view.isCheck()) {
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先阅读会员规章和隐私协议，并将其选中"));
				return;
			}

			tempLogin();
		}

		@Override
		public void onPhoneLogin(ViewLogin view, int type) {
			showPhoneRegisterView(false);
		}

		@Override
		public void onChangePwd(ViewLogin viewLogin, int type) {
			showChangePwdView();
		}

		@Override
		public void onClickTitleLogin() {
			clickTitleCnt++;
			if ((clickTitleCnt % 5) == 0) {
				showAppInfo();
			}
		}

		@Override
		public void onClickTitleReg() {
			clickTitleCnt = 0;
		}

	};

	/**
	 * Bind form for temporary accounts opened by showTempUserBindReg: always ACTION_BIND_REG, with
	 * the login form's checks and the same need for an available temporary account.
	 */
	private OnViewBindListener mOnViewBindListener = new OnViewBindListener() {

		@Override
		public void onClickSubmit(ViewBind view, int type, String name, String psw) {

			if (type == ACTION_REGISTER_PROTOCOL) {

				String protocolUrl = YwSyNetConfig.mMobileSite + "page/user_agreement.html ";
				YwSyWebView webView = new YwSyWebView(mContext,
						protocolUrl, null, null);
				webView.showBillingWebView("PROTOCOL", BaseLanguageUtils.getValue("服务条款"));
				return;
			}

			if (!view.isCheck()) {
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先阅读会员规章和隐私协议，并将其选中"));
				return;
			}

			/* check name */
			if (TextUtil.isEmpty(name)) {
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入用户名或邮箱"));
				view.inputBarUser.edtInput.requestFocus();
			} else if (TextUtil.isEmpty(psw)) {
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入密码"));
				view.inputBarPwd.edtInput.requestFocus();
			} else if (!checkPsw(psw)) {
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入6-32位密码"));
				view.inputBarPwd.edtInput.requestFocus();
			} else {
				String msg = null;
				hideImm(view.inputBarPwd.edtInput);
				LoginTag tag = new LoginTag();
				tag.name = name;
				tag.psw = psw;
				tag.action = ACTION_BIND_REG;
				msg = BaseLanguageUtils.getValue("登录并绑定中...");
					if (!getUser().isAvailable()) {
						tag = null;
						msg = null;
						MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先登录"));
					} else if (!getUser().isTempAccount()) {
						tag = null;
						msg = null;
						MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("该账号无需绑定"));
					} else {
						tag.game_user = getUser().username;
						tag.need_bind = "1";
						tag.game_bind_suid = getUser().userId;
					}

				if (msg != null) {
					showLoading(msg);
				}
				if (tag != null) {
					startOauth(tag);
				}
			}
		}

		@Override
		public void onBackClick() {
			showBack();
		}
	};

	/**
	 * A submit here always mails the typed name; loginType takes the page's type, so sendEmail
	 * decides between the resend page and a toast.
	 */
	private OnViewForgetPsdListener mOnViewForgetPsdListener = new OnViewForgetPsdListener() {

		@Override
		public void onClickSubmit(ViewForgetPsd view, int type, String name, String psw) {
			loginType = type;
			/* check name */
			if (TextUtil.isEmpty(name)) {
				MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请输入有玩科技手游会员账号"));
				view.inputBarUser.edtInput.requestFocus();
			} else {
				showLoading(BaseLanguageUtils.getValue("正在发送信件"));
				sendEmail(name);
			}
		}

		// The same mailbox lookup as the login listener's, without the event record.
		@Override
		public void onEnterMailBox(ViewForgetPsd view, String mail, int type) {

			MailInfoPlistUtil plistUtil = new MailInfoPlistUtil(mContext);
			String mailListJson = plistUtil.getFromPref(mContext, CONFIG_MAILINFO);
			String mailUrl = "http://www.126.com/";
			try {
				JSONObject json = new JSONObject(mailListJson);
				String mailTail = "";
				if (!"".equals(mail) && mail != null && mail.contains("@")) {
					mailTail = mail.split("@")[1];
				}

				if (json.has(mailTail)) {
					mailUrl = json.getString(mailTail);
				} else {
					String globalJson = plistUtil.getFromPref(mContext, CONFIG_GLOBAL);
					json = new JSONObject(globalJson);
					if (json != null) {
						mailUrl = json.getString(json.keys().next());
						mailUrl = mailUrl.replace("${query_word}", mailTail);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			YwSyWebView webView = new YwSyWebView(mContext, mailUrl, new LoginYwSyAuthListenerImpl(),
					mYwSyBindAccountListener);
			webView.showBillingWebView("", BaseLanguageUtils.getValue("信箱登录"));

		}
	};

	private OnViewWelBackListener mOnViewWelBackListener = new OnViewWelBackListener() {

		// Types come from the welcome page: ACTION_BIND_REG opens bind-register, 1005 finishes the
		// login, 1001 and 1002 set the login-type flags to 7, 1004 shows the select page and 1006
		// the network check.
		@Override
		public void doSubmit(int type) {
			if (type == ACTION_BIND_REG) {
				showBindReg();
			} else if (type == ACTION_BIND_REG) {
				showTempUserBindReg();
			} else if (type == 1005) {
				completeLogin();
			} else if (type == 1001) {
				mFBLoginType = 7;
			}else if(type == 1002){
                mGLoginType = 7;
			}else if(type == 1004){
				showSelectLogin();
			}else if(type == 1006){
				NetworkDetectionTool.getInstance().show(mContext);
			}
		}

	};

	private ViewVerificationCode.OnViewVerificationCode mOnViewVerificationCode = new ViewVerificationCode.OnViewVerificationCode() {
		@Override
		public void onSubmit(String code) {

			// The pending LoginTag was stored as the verification page's tag; its action picks the
			// loading text, which stays empty for any other action.
			LoginTag tag = (LoginTag) mViewVerificationCode.getTag();
			String msg = "";
			if (tag.action == ACTION_REG_NAME) {
				msg = BaseLanguageUtils.getValue("注册中...");
			} else if (tag.action == ACTION_LOGIN_NAME || tag.action == ACTION_LOGIN_TEMP
					|| tag.action == ACTION_LOGIN_AUTO) {
				msg = BaseLanguageUtils.getValue("登录中...");
			} else if (tag.action == ACTION_BIND_REG) {
				msg = BaseLanguageUtils.getValue("注册并绑定中...");
			} else if (tag.action == ACTION_BIND_LOGIN) {
				msg = BaseLanguageUtils.getValue("登录并绑定中...");
			}
			showLoading(msg);

			// Sends the same request again with the entered captcha on a copy of the tag.
			LoginTag tag2 = new LoginTag(tag);
			tag2.captcha = code;
			startOauth(tag2);
		}
	};

	/**
	 * Receives results from the SDK web views: a login goes to doLogin as ACTION_LOGIN_QQ with a
	 * values bundle, while errors and cancel go to the game listener if one is set.
	 */
	public class LoginYwSyAuthListenerImpl implements YwSyAuthListener {

		@Override
		public void loginCallback(Bundle values) {
			// The event name depends on whether page type 2 is current.
			if (mCurrentPageType == 2) {
				EventLog.record(mContext, "guest_04", "guest_fb_bind_succeed", "");
			} else {
				EventLog.record(mContext, "login_101", "login_fb_succeed", "");
			}
			doLogin(ACTION_LOGIN_QQ, null, values, false);
		}

		@Override
		public void onError(DialogError error) {
			if (mYwSyAuthListener != null) {
				mYwSyAuthListener.onError(error);
			}
		}

		@Override
		public void onYwSyException(YwSyException error) {
			if (mYwSyAuthListener != null) {
				mYwSyAuthListener.onYwSyException(error);
			}
		}

		@Override
		public void onCancel() {
			if (mYwSyAuthListener != null) {
				mYwSyAuthListener.onCancel();
			}
		}
	}

	/**
	 * Request description passed from the forms to startOauth and on to the reply handler.
	 */
	private class LoginTag {

		int action = 0;

		String name = null;
		String psw = null;

		String captchaId = null;
		String captchaUrl = null;

		String captcha = null;

		String smsCode = null;

		String game_user = null;
		String need_bind = null;
		String game_bind_suid = null;

		LoginTag() {

		}

		/**
		 * Copies every field; a null source leaves all defaults.
		 */
		LoginTag(LoginTag tag) {
			if (tag != null) {
				this.action = tag.action;

				this.name = tag.name;
				this.psw = tag.psw;

				this.captchaId = tag.captchaId;
				this.captchaUrl = tag.captchaUrl;

				this.captcha = tag.captcha;

				this.smsCode = tag.smsCode;

				this.game_user = tag.game_user;
				this.need_bind = tag.need_bind;
				this.game_bind_suid = tag.game_bind_suid;
			}
		}
	}

	/**
	 * True from doAutoLogin until the next startOauth or a returning user's doLogin.
	 */
	private boolean isAutoLogin = false;

	/**
	 * 服务器返回数据解析
	 */
	private class DataRequest {

		/**
		 * Defaults kept when the reply lacks a field: code -1 and the rest null.
		 */
		int code = -1;
		String data = null;
		String msg = null;
		String content = null;

		/**
		 * Empty or non-JSON replies keep the defaults, so YwRequestCallBacks takes its default
		 * branch.
		 */
		DataRequest(String result) {
			if (TextUtil.isEmpty(result)) {
				LogUtil.i(TAG, "get empty data...");
			} else {
				JSONObject json = null;
				// Every "[]" becomes "{}" before parsing, so {"code":0,"data":[]} yields data
				// "{}".
				String s = result.replace("[]", "{}");
				try {
					json = new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (json == null) {
					LogUtil.i(TAG, "not json... + result");
				} else {
					try {
						if (json.has("code")) {
							code = json.getInt("code");
						}
						/* get data */
						if (json.has("data")) {
							data = json.getString("data");
						}
						if (json.has("msg")) {
							msg = json.getString("msg");
						}
						// The content is the data on code 0 and the message otherwise.
						content = code == 0 ? data : msg;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Counter raised by one on every openLogin.
	 */
	private int getLoginCnt(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		return pref.getInt(PREFER_KEY_LOGIN_CNT, 0);
	}

	private void saveLoginCnt(Context context, int cnt) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		pref.edit().putInt(PREFER_KEY_LOGIN_CNT, cnt).commit();
	}

	/**
	 * Whether any login has completed on this install; doLogin reads it before setting it.
	 */
	private boolean isLoginEver(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		return pref.getBoolean(PREFER_KEY_EVER_LOGIN, false);
	}

	private void saveLoginEver(Context context, boolean val) {
		SharedPreferences pref = context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		pref.edit().putBoolean(PREFER_KEY_EVER_LOGIN, val).commit();
	}

	/**
	 * Builds the Cookie header from the stored "language" preference: "5" gives spec_lang=th, "6"
	 * gives spec_lang=en and "1" gives spec_lang=zh_cn; any other value, or no context, gives an
	 * empty string.
	 */
	public String setLanguageCookie(Context context) {
		String cookie = "";

		if (context != null) {
			SharedPreferences loginPref = context.getSharedPreferences("language", Context.MODE_PRIVATE);
			String preLanguageType = loginPref.getString("language", "");

			if ("5".equals(preLanguageType)) {
				cookie = "spec_lang=th";
			} else if ("6".equals(preLanguageType)) {
				cookie = "spec_lang=en";
			} else if ("1".equals(preLanguageType)) {
				cookie = "spec_lang=zh_cn";
			}
		}

		return cookie;
	}
}
