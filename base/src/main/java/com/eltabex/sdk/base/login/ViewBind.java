/*
 * Builds the account and password rows, the submit button, the terms tick and the terms link, all
 * routed through one shared click listener. The listener tells views apart by identity. The tick
 * is toggled locally even when no listener is set. Back, terms and submit do nothing until
 * setOnBindViewListener is called. Submit does not read the tick itself; the listener can ask
 * isCheck.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.base.ui.Config;

/**
 * Register-and-bind screen for a guest account: account, password, the agreement tick and a
 * submit button. The checks and the request are LoginManager's, through OnViewBindListener.
 */
public class ViewBind extends ViewFrame {

    InputBarUser inputBarUser;
    InputBarPwd inputBarPwd;
    private final Button btnSubmit;
    private final ImageView btnSelectProtocol;
    private final TextView btnProtocol;
    /** Starts ticked, like the login screen. */
    private boolean checked = true;
    private OnViewBindListener mListener = null;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tested before the listener check, so the tick toggles even with no listener
            // attached.
            if (v == btnSelectProtocol) {
                checked = !checked;
                // The background image is the only visible state, and it is swapped to match
                // checked on every toggle.
                btnSelectProtocol.setBackgroundDrawable(Config.getDrawable(checked ? "point.png" : "off.png"));
            } else if (mListener == null) {
                return;
            } else if (v == btnBack) {
                mListener.onBackClick();
            } else if (v == btnProtocol) {
                // Opening the terms passes empty strings for name and password.
                mListener.onClickSubmit(ViewBind.this, ViewLogin.TYPE_REGISTER_PROTOCOL, "", "");
            } else if (v == btnSubmit) {
                // Both fields are trimmed, and empty fields reach the listener as "". Validation
                // is left to the listener.
                mListener.onClickSubmit(ViewBind.this, ViewLogin.TYPE_BIND_REG,
                        inputBarUser.edtInput.getText().toString().trim(),
                        inputBarPwd.edtInput.getText().toString().trim());
            }
        }
    };

    public ViewBind(Context context) {
        super(context);

        setTitleImage(TITLE_BIND);
        btnBack.setVisibility(View.VISIBLE);
        // The back button shares the same dispatcher, which routes it to onBackClick.
        setBackOnClickListener(onClick);

        inputBarUser = new InputBarUser(context, BaseLanguageUtils.getValue("账号"));
        // This screen offers no saved-user list, so the drop arrow is hidden.
        inputBarUser.btnDrop.setVisibility(View.GONE);
        layoutContent.addView(inputBarUser.layoutTop);
        addBottomLine(context, layoutContent, 6);
        inputBarPwd = new InputBarPwd(context, BaseLanguageUtils.getValue("密码"));
        layoutContent.addView(inputBarPwd.layoutTop);
        addBottomLine(context, layoutContent, 6);

        // Uses the shared orange full-width button factory from ViewWelBack, which sets a 10dp top
        // margin.
        btnSubmit = ViewWelBack.newButton(context, BaseLanguageUtils.getValue("注册并绑定"));
        btnSubmit.setOnClickListener(onClick);
        layoutContent.addView(btnSubmit);

        LinearLayout layoutProtocol = new LinearLayout(context);
        // WRAP_CONTENT together with CENTER_HORIZONTAL centres the tick-and-text row under the
        // button.
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin.topMargin = Config.dpiToPx(10);
        paramsLin.gravity = Gravity.CENTER_HORIZONTAL;
        layoutProtocol.setLayoutParams(paramsLin);
        layoutProtocol.setGravity(Gravity.CENTER_VERTICAL);
        layoutContent.addView(layoutProtocol);

        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new LinearLayout.LayoutParams(Config.dpiToPx(25), Config.dpiToPx(25)));
        // The starting image must match checked = true, or the first toggle would show the wrong
        // state.
        iv.setBackgroundDrawable(Config.getDrawable("point.png"));
        iv.setOnClickListener(onClick);
        btnSelectProtocol = iv;
        layoutProtocol.addView(btnSelectProtocol);

        TextView tv = new TextView(context);
        tv.setPadding(Config.dpiToPx(5), 0, 0, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        tv.setTextColor(0xFFA5A5A5);
        tv.setText(BaseLanguageUtils.getValue("我已阅读并接受"));
        layoutProtocol.addView(tv);

        tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        tv.setTextColor(0xFF3497F4);
        tv.setText(BaseLanguageUtils.getValue("有玩科技服务规章"));
        tv.setOnClickListener(onClick);
        btnProtocol = tv;
        layoutProtocol.addView(btnProtocol);
    }

    public void setOnBindViewListener(OnViewBindListener listener) {
        mListener = listener;
    }

    /**
     * Lets the listener refuse a submit while the terms are unticked.
     */
    public boolean isCheck() {
        return checked;
    }

    public interface OnViewBindListener {
        /**
         * type 8 register and bind (name and psw trimmed), 12 open the terms
         */
        void onClickSubmit(ViewBind view, int type, String name, String psw);

        void onBackClick();
    }
}
