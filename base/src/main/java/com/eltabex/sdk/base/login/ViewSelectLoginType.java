/*
 * Builds and shows a modal dialog with a guest play button, member register and login buttons, an
 * agreement tick image and a link to the service terms page. One shared instance holds the dialog,
 * the loading view, the button references and the tick state. init must run before any click,
 * because the single click listener works out which control was pressed by comparing the clicked
 * view with the stored references. The guest button first tries an auto login from a stored user.
 * Otherwise, if the tick is set, it starts a TempUserManager request behind a loading indicator,
 * and either outcome writes a temp_login flag to shared preferences.
 */
package com.eltabex.sdk.base.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltabex.net.YwSyAuthListener;
import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.YwSyNetConfig;
import com.eltabex.sdk.base.data.UserInfo;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.sdk.base.ui.SdkDialog;
import com.eltabex.sdk.base.ui.YwSyWebView;
import com.eltabex.sdk.base.util.MsgUtil;
import com.eltabex.sdk.base.util.TextUtil;
import com.eltabex.sdk.pay.vietnam.ViewPayInfoLoading;

import org.json.JSONObject;

public class ViewSelectLoginType {
    private Context mContext;
    private YwSyAuthListener mListener;
    private Dialog mDialog;
    private UserManager mUserManager;
    private ViewPayInfoLoading mViewLoading;
    /**
     * Agreement tick state. It starts true, so the first build shows point.png. Because the
     * instance is shared and init never resets this field, an unticked state carries over to the
     * next time the dialog is shown.
     */
    private boolean checked = true;
    //登录和注册按钮
    private Button mBtnLogin;
    private Button mBtnRegister;
    private Button mBtnTemp;
    private TextView btnProtocol;
    /**
     * Non-null only while a guest login request is pending. The click handler starts no new
     * request while it is set, and both result callbacks set it back to null.
     */
    private TempUserManager tempUserManager;
    private ImageView btnSelectProtocol;
    /**
     * Created on the first getInstance call and reused afterwards, so every init call shares the
     * same fields.
     */
    private static ViewSelectLoginType mViewSelectLoginType;

    public static ViewSelectLoginType getInstance() {
        if (mViewSelectLoginType == null) {
            mViewSelectLoginType = new ViewSelectLoginType();
        }
        return mViewSelectLoginType;
    }

    /**
     * Rebuilds the whole view tree on every call, then replaces any loading view and dialog left
     * from an earlier call before showing the new dialog. The context must be able to host a
     * dialog, because it is passed to SdkDialog.getDialog.
     */
    public void init(Context context, YwSyAuthListener listener) {
        mContext = context;
        mListener = listener;
        LinearLayout.LayoutParams layoutTopParams;
        LinearLayout.LayoutParams layoutParams;
        GradientDrawable gd;
        GradientDrawable gd0;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // All sizes go through Config.dpiToPx, so the 360 wide root and its rows scale with screen
        // density.
        layoutTopParams = new LinearLayout.LayoutParams(Config.dpiToPx(360), LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutTopParams);

        int corner = Config.dpiToPx(2);
        gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
                0xFFFFFFFF, 0xFFFFFFFF});
        gd.setCornerRadius(corner);
        layout.setBackgroundDrawable(gd);
        // Row that centres the guest button 30 dp below the top edge.
        LinearLayout payLinearLayout  = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(Config.dpiToPx(360), LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Config.dpiToPx(30);
        payLinearLayout.setLayoutParams(layoutParams);
        payLinearLayout.setGravity(Gravity.CENTER);
        layout.addView(payLinearLayout);
        //用户体验
        Button btnTry = new Button(context);
        layoutTopParams = new LinearLayout.LayoutParams(Config.dpiToPx(180), Config.dpiToPx(60));
        btnTry.setLayoutParams(layoutTopParams);
        btnTry.setTextSize(22);
        btnTry.setGravity(Gravity.CENTER);
        btnTry.setText(BaseLanguageUtils.getValue("游客试玩"));
        btnTry.setTextColor(0xFFFFFFFF);
        gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
                0xFFFF7900, 0xFFFF7900});
        gd.setCornerRadius(corner);
        btnTry.setBackgroundDrawable(gd);
        // Every clickable control shares the one click listener, which branches on view identity.
        btnTry.setOnClickListener(click);
        // Stored so the click listener can recognise this button.
        mBtnTemp = btnTry;
        payLinearLayout.addView(btnTry);
        //login & register
        LinearLayout flayout = new LinearLayout(context);
        flayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new LinearLayout.LayoutParams(Config.dpiToPx(360), LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Config.dpiToPx(20);
        layoutParams.bottomMargin = Config.dpiToPx(10);
        flayout.setLayoutParams(layoutParams);
        flayout.setGravity(Gravity.CENTER);
        layout.addView(flayout);
        // A single grey drawable instance is set as the background of both the register and the
        // login button.
        gd0 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{
                0xFFCACACA, 0xFFCACACA});
        gd0.setCornerRadius(corner);
        Button btnRegister = new Button(context);
        layoutTopParams = new LinearLayout.LayoutParams(Config.dpiToPx(120), Config.dpiToPx(36));
        layoutTopParams.leftMargin = Config.dpiToPx(10);
        btnRegister.setLayoutParams(layoutTopParams);
        btnRegister.setTextSize(14);
        btnRegister.setGravity(Gravity.CENTER);
        btnRegister.setText(BaseLanguageUtils.getValue("会员注册"));
        btnRegister.setTextColor(0xFF000000);

        btnRegister.setBackgroundDrawable(gd0);
        btnRegister.setOnClickListener(click);
        mBtnRegister = btnRegister;
        flayout.addView(btnRegister);
        Button btnLogin = new Button(context);
        layoutTopParams = new LinearLayout.LayoutParams(Config.dpiToPx(120), Config.dpiToPx(36));
        layoutTopParams.leftMargin = Config.dpiToPx(30);
        layoutTopParams.rightMargin = Config.dpiToPx(10);
        btnLogin.setLayoutParams(layoutTopParams);
        btnLogin.setTextSize(14);
        btnLogin.setGravity(Gravity.CENTER);
        btnLogin.setText(BaseLanguageUtils.getValue("会员登入"));
        btnLogin.setTextColor(0xFF000000);
        btnLogin.setBackgroundDrawable(gd0);
        btnLogin.setOnClickListener(click);
        mBtnLogin = btnLogin;
        flayout.addView(btnLogin);
        LinearLayout foot = new LinearLayout(context);
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsLin.bottomMargin = Config.dpiToPx(10);
        paramsLin.gravity = Gravity.CENTER;
        foot.setLayoutParams(paramsLin);
        foot.setOrientation(foot.HORIZONTAL);
        ImageView imgProtocol = new ImageView(context);
        paramsLin = new LinearLayout.LayoutParams(Config.dpiToPx(25),
                Config.dpiToPx(25));
        paramsLin.topMargin = Config.dpiToPx(5);
        imgProtocol.setLayoutParams(paramsLin);
        // The tick image reflects the current checked value at build time, which matters when init
        // runs again after the tick was cleared.
        imgProtocol.setBackgroundDrawable(Config.getDrawable(checked ? "point.png" : "off.png"));
        imgProtocol.setOnClickListener(click);
        btnSelectProtocol = imgProtocol;
        foot.addView(imgProtocol);

        TextView  checktv = new TextView(context);
        paramsLin = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                Config.dpiToPx(33));
        paramsLin.topMargin = Config.dpiToPx(7);
        paramsLin.leftMargin = Config.dpiToPx(5);
        checktv.setLayoutParams(paramsLin);
        checktv.setPadding(0, 0, 0, 0);
        // Text size is given in pixels from dpiToPx, so the footer text scales the same way as the
        // layout dimensions rather than by the user's font scale.
        checktv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        checktv.setTextColor(0xFFA5A5A5);
        checktv.setText(BaseLanguageUtils.getValue("我已阅读并接受"));
        checktv.setVisibility(View.VISIBLE);
        foot.addView(checktv);

        TextView  tvProto = new TextView(context);
        paramsLin = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                Config.dpiToPx(33));
        paramsLin.topMargin = Config.dpiToPx(7);
        tvProto.setLayoutParams(paramsLin);
        tvProto.setPadding(0, 0, 0, 0);
        tvProto.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        tvProto.setTextColor(0xFF3497F4);
        tvProto.setText(BaseLanguageUtils.getValue("有玩科技服务规章"));
        tvProto.setVisibility(View.VISIBLE);
        tvProto.setOnClickListener(click);
        btnProtocol = tvProto;
        foot.addView(tvProto);
        layout.addView(foot);
        // Hides the previous loading view before creating a new one, so a repeated init leaves no
        // stale indicator on screen.
        if (mViewLoading != null) {
            mViewLoading.hide();
            mViewLoading = null;
        }
        mViewLoading = new ViewPayInfoLoading(mContext);
        // Cancels any earlier dialog so that only one selection dialog is open at a time.
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
        mDialog = SdkDialog.getDialog(context);
        mDialog.setOnKeyListener(onKeyListener);
        // The back key can close the dialog, but a touch outside it cannot.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // A value of 0 turns off the window animations for the dialog.
        mDialog.getWindow().setWindowAnimations(0);
        mDialog.setContentView(layout);
        mDialog.show();
    }
    /**
     * Returns false for every key, so the dialog's default key handling applies. Together with
     * setCancelable(true), this means back cancels the dialog.
     */
    private OnKeyListener onKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
            }
            return false;
        }
    };
    OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the tick image flips checked and swaps the image between off.png and
            // point.png.
            if (v == btnSelectProtocol) {
                if(checked){
                    checked = false;
                    btnSelectProtocol.setBackgroundDrawable(Config.getDrawable("off.png"));
                }else{
                    checked = true;
                    btnSelectProtocol.setBackgroundDrawable(Config.getDrawable("point.png"));
                }
            } else if (v == mBtnTemp) {
                // A stored temp user is preferred over a normal user. Auto login runs only when
                // the chosen user has a non-empty autoLoginStr, and it runs without checking the
                // agreement tick. For example, if there is no temp user but a normal user with an
                // autoLoginStr, doAutoLogin is called with that normal user.
                mUserManager = new UserManager(mContext);
                UserInfo user = mUserManager.getUserFromPref(UserManager.TYPE_TEMP);
                if (user == null) {
                    user = mUserManager.getUserFromPref(UserManager.TYPE_NORMAL);
                }
                if(user != null && TextUtil.isNotEmpty(user.autoLoginStr)){
                    LoginManager.getInstance().doAutoLogin(user, true,true);
                } else {
                   if (!checked) {
                        MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先阅读会员规章和隐私协议，并将其选中"));
                    } else {
                        // Guards against starting a second guest request while one is pending. A
                        // second tap during a request does nothing.
                        if (tempUserManager == null) {
                            tempUserManager = new TempUserManager(mContext,new TempUserManager.OnTempUserLoginListener() {
                                @Override
                                public void onLoginSuccess(JSONObject json) {
                                    // On success the dialog and loading view are closed first,
                                    // then the server JSON is passed to LoginManager as a temp
                                    // login.
                                    hide();
                                    LoginManager.getInstance().doLogin(LoginManager.ACTION_LOGIN_TEMP, json, null,false);
                                    tempUserManager = null;
                                    loginWithTempUser(mContext);
                                }

                                @Override
                                public void onLoginFail(String msg, int flag) {
                                    String toastMsg;
                                    // An empty server message is replaced by a localized default
                                    // text.
                                    if(TextUtil.isEmpty(msg)){
                                        toastMsg =  BaseLanguageUtils.getValue("游客登录失败，请用注册或者用正式帐号登录！");
                                    }else {
                                        toastMsg = msg;
                                    }
                                    MsgUtil.toastClear(mContext, toastMsg);
                                    tempUserManager = null;
                                    // On failure the dialog stays open and only the loading view
                                    // is hidden. The null check matters because hide() may already
                                    // have cleared mViewLoading.
                                    if (mViewLoading != null) {
                                        mViewLoading.hide();
                                    }
                                    loginWithTempUser(mContext);
                                }
                            });
                            // The loading view is shown before the request starts, so it is
                            // visible for the whole time the request is in flight.
                            if (mViewLoading != null) {
                                mViewLoading.show("");
                            }
                            tempUserManager.startLogin();
                        }

                    }
                }

            } else if (v == mBtnLogin) {
                if (!checked) {
                    MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先阅读会员规章和隐私协议，并将其选中"));
                } else {
                    // With the tick set, member login only closes the dialog through hide().
                    hide();
                }
            } else if (v == mBtnRegister) {
                if (!checked) {
                    MsgUtil.toastClear(mContext, BaseLanguageUtils.getValue("请先阅读会员规章和隐私协议，并将其选中"));
                } else {
                    // The registration view is requested before this dialog is closed.
                    LoginManager.getInstance().showRegName();
                    hide();
                }
            }else if(v == btnProtocol){
                // The terms address is YwSyNetConfig.mMobileSite followed by a fixed page path. It
                // opens in a YwSyWebView titled with the localized terms label.
                String protocolUrl = YwSyNetConfig.mMobileSite+"page/user_agreement.html ";
                YwSyWebView webView  = new YwSyWebView(mContext,protocolUrl,null,null);
                webView.showBillingWebView("PROTOCOL",BaseLanguageUtils.getValue("服务条款"));

            }
        }
    };

    /**
     * Closes the loading view and the dialog and sets both fields to null. This makes repeated
     * hide calls harmless and lets a later init build fresh instances.
     */
    private void hide() {
        if (mViewLoading != null) {
            mViewLoading.hide();
            mViewLoading = null;
        }
        if (mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }
    /**
     * Writes temp_login = true into the login_type preferences. commit() writes synchronously, so
     * the flag is stored before this method returns. The name notwithstanding, it performs no
     * login itself.
     */
    private void loginWithTempUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login_type", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("temp_login", true);
        editor.commit();
    }
}
