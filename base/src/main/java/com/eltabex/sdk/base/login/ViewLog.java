/*
 * Builds the account login screen and routes its taps. The constructor places a logo in the
 * inherited title layout, then a select-login image, a row of three image buttons (direct or trial
 * login, WeChat, phone login), a phone-register text link and a loading view in the content
 * layout. All four tappable views share one click listener, which tells them apart by object
 * identity. Direct login sends the stored sydid to the server, saves the one the server returns if
 * it differs, and passes the response data to LoginManager as a temporary login.
 */
package com.eltabex.sdk.base.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.EventLog;
import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.data.UserInfo;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.sdk.base.ui.LoadingProvider;
import com.eltabex.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as a LoadingProvider, though its three provider methods keep no state of their own.
 */
public class ViewLog extends ViewFrame implements LoadingProvider {

	private static Drawable bgDel = null;
	private static Drawable bgDelPressed = null;

	InputBarUser inputBarcode;
	InputBarUser inputBarid;
	InputBarUser inputBarname;

	/**
	 * isCheck reports this flag, which starts as true.
	 */
	private boolean checked = true;
	private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
		
		// Returning false leaves the long click unconsumed.
		@Override
		public boolean onLongClick(View v) {
			return false;
		}
	};

	/**
	 * Starts as TYPE_LOGIN; the two type constants are static but not final, so their values can
	 * be reassigned.
	 */
	private int type = TYPE_LOGIN;

	protected static int TYPE_LOGIN = 1;
	protected static int TYPE_REG = 4;

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each branch compares against one of the view fields, so a new button needs its own
			// branch here as well as a call to setOnClickListener(onClick).
			if (v == tryplay) {
				doDirectLogin();
			}else if (v == wxlogin) {
				YwSyBase.getPlatAdapter().wxLogin();
			} else if (v == phonelogin) {
				LoginManager.getInstance().showLogin();
			} else if (v == phoneregister) {
				doPhoneRegister();
			}
		}
	};
	private InputBar.OnTextChangeListener mOnTextChangeListener = new InputBar.OnTextChangeListener() {

		@Override
		public boolean onTextChange(InputBar bar, CharSequence s) {
			return false;
		}
	};
	
	final ImageView logo;
	final ImageView selectlogin;
	final ImageView tryplay;
	final ImageView wxlogin;
	final ImageView phonelogin;
	TextView phoneregister;

	
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Consumes only the done action, leaving other editor actions to default handling.
			return actionId == EditorInfo.IME_ACTION_DONE;
		}
	};

	private ViewLogin.OnViewLoginListener mOnLoginViewListener = null;
	private ArrayList<UserInfo> mUserList = null;

	protected String PSW_MASK = "****************";
	

	private View.OnClickListener onClickUser = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewLogin.ListItem item = (ViewLogin.ListItem) v.getTag();
		}
	};
	private UserInfo curUserOnInputBarForAuto = null;

	private View.OnClickListener onClickDel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped view's tag must be a ViewLogin.ListItem whose user is non-null; otherwise
			// the cast or the username read throws before the dialog is built.
			ViewLogin.ListItem item = (ViewLogin.ListItem) v.getTag();

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(BaseLanguageUtils.getValue("确定删除用户") + item.user.username + "?");
			// Confirming closes the dialog and then records a login_05 event; cancelling only
			// closes it.
			builder.setPositiveButton(BaseLanguageUtils.getValue("确定"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					EventLog.record(getContext(), "login_05", "login_del_user", "");
				}
			});
			builder.setNegativeButton(BaseLanguageUtils.getValue("取消"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	};

	public ViewLog(Context context) {
		super(context);
		// Runs before the first Config.getDrawable and Config.dpiToPx calls below.
		Config.init(context);

		ImageView tempLogo = new ImageView(context);
		tempLogo.setImageDrawable(Config.getDrawable("youwan_icon.png"));
		LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(70));
		paramsLin.topMargin = Config.dpiToPx(20);
		tempLogo.setLayoutParams(paramsLin);
		logo = tempLogo;
		layoutTitle.addView(logo);

		LinearLayout tempLayoutcheckuser = new LinearLayout(context);
		LinearLayout.LayoutParams paramsL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		ImageView tempSelectLogin = new ImageView(context);
		tempSelectLogin.setImageDrawable(Config.getDrawable("seleclogin.png"));
		LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(70));
		paramsLin1.topMargin = Config.dpiToPx(20);
		tempSelectLogin.setLayoutParams(paramsLin1);
		selectlogin = tempSelectLogin;
		tempLayoutcheckuser.addView(selectlogin);
		layoutContent.addView(tempLayoutcheckuser);

		LinearLayout tempLayoutOtherSubmit = new LinearLayout(context);
		LinearLayout.LayoutParams tempLayoutOtherSubmitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Config.dpiToPx(90));
		tempLayoutOtherSubmit.setGravity(Gravity.CENTER_HORIZONTAL);
		// A negative top margin pulls the button row 2 dp up toward the block above it.
		tempLayoutOtherSubmitParams.topMargin = Config.dpiToPx(-2);
		tempLayoutOtherSubmit.setLayoutParams(tempLayoutOtherSubmitParams);


		ImageView temptryplay = new ImageView(context);
		LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(Config.dpiToPx(105), LinearLayout.LayoutParams.MATCH_PARENT);
		paramsLin3.gravity = Gravity.CENTER_HORIZONTAL;
		paramsLin3.leftMargin = Config.dpiToPx(12);
		temptryplay.setLayoutParams(paramsLin3);
		int start;
		int end;
		start = 0xFF3B579D;
		end = 0xFF2D4EA1;
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] {start,start});
		GradientDrawable gd2 = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] {end,end});
		gd.setCornerRadius(Config.dpiToPx(3));
		gd2.setCornerRadius(Config.dpiToPx(3));

		temptryplay.setBackgroundDrawable(Config.getDrawable("shiwan.png"));
		tryplay = temptryplay;
		// This GONE is temporary: setType at the end of the constructor makes the button visible
		// again.
		tryplay.setVisibility(View.GONE);
		tryplay.setOnClickListener(onClick);


		ImageView tempWeiXinLogin = new ImageView(context);
		LinearLayout.LayoutParams paramsLin4 = new LinearLayout.LayoutParams(Config.dpiToPx(105), LinearLayout.LayoutParams.MATCH_PARENT);
		paramsLin4.topMargin = Config.dpiToPx(0);
		paramsLin4.leftMargin = Config.dpiToPx(0);
		tempWeiXinLogin.setLayoutParams(paramsLin4);
		int start1;
		int end1;
		start1 = 0xFFD64136;
		end1 = 0xFFD64136;
		GradientDrawable gd1 = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] {start1,start1});
		GradientDrawable gd21 = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] {end1,end1});
		gd1.setCornerRadius(Config.dpiToPx(3));
		gd21.setCornerRadius(Config.dpiToPx(3));

		tempWeiXinLogin.setBackgroundDrawable(Config.getDrawable("weixin.png"));
		wxlogin = tempWeiXinLogin;
		wxlogin.setOnClickListener(onClick);

		ImageView tempPhoneLogin = new ImageView(context);
		LinearLayout.LayoutParams paramsLin5 = new LinearLayout.LayoutParams(Config.dpiToPx(105), LinearLayout.LayoutParams.MATCH_PARENT);
		paramsLin5.leftMargin = Config.dpiToPx(0);
		paramsLin5.topMargin = Config.dpiToPx(0);
		tempPhoneLogin.setLayoutParams(paramsLin5);
		int start2;
		int end2;
		start2 = 0xFFD64136;
		end2 = 0xFFD64136;
		GradientDrawable gd3 = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] {start2,start2});
		GradientDrawable gd22 = new GradientDrawable(Orientation.TOP_BOTTOM,new int[] {end2,end2});
		gd3.setCornerRadius(Config.dpiToPx(3));
		gd22.setCornerRadius(Config.dpiToPx(3));

		tempPhoneLogin.setBackgroundDrawable(Config.getDrawable("phonereg.png"));
		phonelogin = tempPhoneLogin;
		// Also temporary; setType shows this button again.
		phonelogin.setVisibility(View.GONE);
		phonelogin.setOnClickListener(onClick);

		// The order of these calls sets the left-to-right order: trial, WeChat, then phone login.
		tempLayoutOtherSubmit.addView(tryplay);
		tempLayoutOtherSubmit.addView(wxlogin);
		tempLayoutOtherSubmit.addView(phonelogin);
		layoutContent.addView(tempLayoutOtherSubmit);

		RelativeLayout tempLayoutPhoneRegister = new RelativeLayout(context);
		RelativeLayout.LayoutParams paramsL1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsL1.topMargin = Config.dpiToPx(10);
		paramsL1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsL1.rightMargin = Config.dpiToPx(0);
		TextView temp = new TextView(context);
		temp.setLayoutParams(paramsL1);
		// The size is given in raw pixels, so 14 dp is first converted through Config.dpiToPx.
		temp.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
		temp.setTextColor(0xFF3497F4);
		temp.setText(BaseLanguageUtils.getValue("手机号注册"));
		temp.setVisibility(View.VISIBLE);
		// This gray replaces the blue set a few lines above, so the link is drawn in gray.
		temp.setTextColor(Color.GRAY);
		temp.setOnClickListener(onClick);
		phoneregister = temp;
		tempLayoutPhoneRegister.setLayoutParams(paramsL1);
		tempLayoutPhoneRegister.addView(temp);
		layoutContent.addView(tempLayoutPhoneRegister);

		mViewLoading = new ViewLoading(context);
		layoutContent.addView(mViewLoading.getView());
		// Must come after the three buttons and btnBack exist, because setType changes their
		// visibility.
		setType(TYPE_LOGIN);
	}

	protected int getType() {
		return type;
	}

	/**
	 * Whatever the type, it hides the back button and shows all three login buttons; only getType
	 * reflects the stored value.
	 */
	protected void setType(int type) {
		this.type = type;
		btnBack.setVisibility(View.GONE);
		phonelogin.setVisibility(View.VISIBLE);
		tryplay.setVisibility(View.VISIBLE);
		wxlogin.setVisibility(View.VISIBLE);
	}

	ViewLoading mViewLoading;
	public void doPhoneRegister() {
		// Hands the flow to LoginManager; this view itself does nothing more.
		LoginManager.getInstance().showPhoneRegisterView(false);
	}


	public void doDirectLogin() {
		// A null sydid is allowed and leads to a request with no sydid parameter.
		final String sydid = AppInfo.instance().getSydid();

		RequestParams params = new RequestParams();
		if (sydid != null) {
			params.addQueryStringParameter("sydid", sydid);
		}
		ApiServer.send(YwSyBase.getContext(), "user/user/direct_login", params, new ApiServer.CallBack() {

			@Override
			public void onApiSuccess(JSONObject json) throws JSONException {
				JSONObject data = json.getJSONObject("data");
				// getString throws JSONException if data has no sydid, so neither the save nor the
				// login below runs in that case.
				String newSydid = data.getString("sydid");
				// If the stored sydid was null, equals returns false and the server's value is
				// always saved.
				if (!newSydid.equals(sydid)) {
					AppInfo.instance().saveSydid(newSydid);
				}
				// Passes the whole data object as a temporary login, with null and false for the
				// last two arguments.
				LoginManager.getInstance().doLogin(LoginManager.ACTION_LOGIN_TEMP, data, null, false);
			}
		}, "登陆中...");
	}

	protected void setOnLoginViewListener(ViewLogin.OnViewLoginListener listener) {
		// Only stores the listener; nothing else in this class reads it.
		mOnLoginViewListener = listener;
	}
	protected boolean isCheck()
	{
		return this.checked;
	}

	@Override
	public void showLoading(String msg) {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public boolean isShowingLoading() {
		// Always false, so callers see this view as never showing a loading indicator.
		return false;
	}
}
