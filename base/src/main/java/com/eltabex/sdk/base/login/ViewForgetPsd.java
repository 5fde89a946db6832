package com.eltabex.sdk.base.login;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.base.ui.Config;

/**
 * Forgotten password by e-mail. Type 9 asks for the account and sends the mail; type 10 (after
 * the mail went out) shows the notice in tvNotice, opens the mailbox or sends again. The mail
 * itself is sent by LoginManager through OnViewForgetPsdListener.
 */
public class ViewForgetPsd extends ViewFrame {
    /**
     * Pairs with ViewLogin.TYPE_FORGOT_PWD. setType treats every value other than 10 as the input
     * screen, not only 9.
     */
    public static final int TYPE_FORGOT_PWD_REPEAT = 10;

    InputBarUser inputBarUser;
    /** The notice on the repeat screen; LoginManager sets its text. */
    TextView tvNotice;
    private final Button btnSubmit;
    private final Button btnResend;
    private int type = ViewLogin.TYPE_FORGOT_PWD;
    private OnViewForgetPsdListener mListener = null;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener every click is dropped, and the typed address is not stored
            // either.
            if (mListener == null) {
                return;
            }
            // Checked before the type, so the resend button always resends with type 10, whatever
            // the current type is.
            if (v == btnResend) {
                // The repeat screen hides the input, so the address is the one stored when the
                // first mail was sent, not the field's current text.
                mListener.onClickSubmit(ViewForgetPsd.this, TYPE_FORGOT_PWD_REPEAT, LoginManager.mCurrentUserName, "");
            } else if (type == TYPE_FORGOT_PWD_REPEAT) {
                mListener.onEnterMailBox(ViewForgetPsd.this, LoginManager.mCurrentUserName, TYPE_FORGOT_PWD_REPEAT);
            } else {
                // Kept for the repeat screen, which resends to and opens the same address.
                LoginManager.mCurrentUserName = inputBarUser.edtInput.getText().toString().trim();
                // The password argument is always empty on this screen.
                mListener.onClickSubmit(ViewForgetPsd.this, type, LoginManager.mCurrentUserName, "");
            }
        }
    };

    public ViewForgetPsd(Context context) {
        super(context);

        setTitleImage(TITLE_FORGOT_PWD);
        btnBack.setVisibility(View.VISIBLE);

        inputBarUser = new InputBarUser(context, BaseLanguageUtils.getValue("请输入有玩科技手游会员账号"));
        // Only typing is offered here; the account drop-down button stays hidden.
        inputBarUser.btnDrop.setVisibility(View.GONE);
        layoutContent.addView(inputBarUser.layoutTop);

        TextView tv = new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        tv.setTextColor(0xFF1F1F1F);
        tvNotice = tv;
        layoutContent.addView(tvNotice);

        // Created with empty text; setType at the end of the constructor gives it its label.
        btnSubmit = ViewWelBack.newButton(context, "");
        btnSubmit.setOnClickListener(onClick);
        layoutContent.addView(btnSubmit);

        btnResend = ViewWelBack.newButton(context, BaseLanguageUtils.getValue("重新发送"));
        btnResend.setOnClickListener(onClick);
        layoutContent.addView(btnResend);

        // Must stay last, because setType touches the input, the notice and both buttons, so all
        // four have to exist first.
        setType(type);
    }

    /**
     * 9 (ViewLogin.TYPE_FORGOT_PWD) shows the input, 10 the notice and the mailbox buttons.
     */
    public void setType(int type) {
        this.type = type;
        boolean repeat = type == TYPE_FORGOT_PWD_REPEAT;
        inputBarUser.layoutTop.setVisibility(repeat ? View.GONE : View.VISIBLE);
        tvNotice.setVisibility(repeat ? View.VISIBLE : View.GONE);
        btnResend.setVisibility(repeat ? View.VISIBLE : View.GONE);
        btnSubmit.setText(BaseLanguageUtils.getValue(repeat ? "登录邮箱" : "发送邮件"));
    }

    public void setOnLoginViewListener(OnViewForgetPsdListener listener) {
        mListener = listener;
    }

    public interface OnViewForgetPsdListener {
        /**
         * type 9 send the mail to name, 10 send it again
         */
        void onClickSubmit(ViewForgetPsd view, int type, String name, String psw);

        /**
         * Opens the webmail of the address in mail.
         */
        void onEnterMailBox(ViewForgetPsd view, String mail, int type);
    }
}
