/*
 * Builds the welcome-back screen. It shows a centred greeting, a guest hint, an "enter game"
 * button, a bind button and a top-right switch link placed on layoutFrame. One click listener
 * matches views by identity and reports a numeric code to OnViewWelBackListener.doSubmit; a long
 * press on the title reports the network-check code. setType rebuilds the greeting from mUserName
 * and shows or hides the guest parts. The static newButton is the button factory the other login
 * screens use.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.base.ui.Config;

/**
 * Welcome-back screen after an auto login: the account name, "进入游戏", a "切换账号" link at the
 * top right, and for guest accounts a "绑定账号" button. Every action is reported as a code to
 * OnViewWelBackListener.doSubmit.
 */
public class ViewWelBack extends ViewFrame {
    /**
     * Private, so the listener receives raw ints. The bind action reuses ViewLogin.TYPE_BIND_REG
     * rather than a code of its own.
     */
    private static final int CODE_ENTER_GAME = 1005;
    private static final int CODE_SWITCH_USER = 1004;
    private static final int CODE_NET_CHECK = 1006;

    /** Set by LoginManager before setType, which shows it. */
    public String mUserName = "";
    /** The switch link; LoginManager hides it in the bind flow. */
    public View mLayoutTopRightForSwitch;

    private final TextView tvName;
    private final TextView tvHint;
    private final Button btnBind;
    private OnViewWelBackListener mListener = null;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener == null) {
                return;
            }
            // Only three views use this listener. Anything that is neither the switch link nor the
            // bind button, which means the enter button, falls to CODE_ENTER_GAME.
            if (v == mLayoutTopRightForSwitch) {
                mListener.doSubmit(CODE_SWITCH_USER);
            } else if (v == btnBind) {
                mListener.doSubmit(ViewLogin.TYPE_BIND_REG);
            } else {
                mListener.doSubmit(CODE_ENTER_GAME);
            }
        }
    };

    public ViewWelBack(Context context) {
        super(context);

        setTitleImage(TITLE_WELCOME_BACK);
        // No back button here: the screen is left through the enter, switch or bind actions.
        btnBack.setVisibility(View.GONE);
        // Long press on the title runs the network check, as on the login screen.
        tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) {
                    mListener.doSubmit(CODE_NET_CHECK);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        TextView tvSwitch = new TextView(context);
        RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsRel.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsRel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Adds 10dp to the ViewFrame title offsets so the link sits just below the title area. It
        // is aligned to the frame's right padding.
        paramsRel.topMargin = Config.dpiToPx(TITLE_TOP + TOP_LINE_HEIGHT + 10);
        paramsRel.rightMargin = Config.dpiToPx(FRAME_PADDING_RIGHT);
        tvSwitch.setLayoutParams(paramsRel);
        tvSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        tvSwitch.setTextColor(0xFF3497F4);
        tvSwitch.setText(BaseLanguageUtils.getValue("切换账号"));
        tvSwitch.setOnClickListener(onClick);
        mLayoutTopRightForSwitch = tvSwitch;
        // Added to layoutFrame rather than layoutContent, so the RelativeLayout rules above
        // position it against the frame's top-right corner.
        layoutFrame.addView(mLayoutTopRightForSwitch);

        TextView tv = new TextView(context);
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin.topMargin = Config.dpiToPx(20);
        tv.setLayoutParams(paramsLin);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
        tv.setTextColor(0xFF1F1F1F);
        tvName = tv;
        layoutContent.addView(tvName);

        tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, Config.dpiToPx(10), 0, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        tv.setTextColor(0xFFA5A5A5);
        tv.setText(BaseLanguageUtils.getValue("游客账号可能丢失，请尽快绑定账号"));
        tvHint = tv;
        layoutContent.addView(tvHint);

        Button btn = newButton(context, BaseLanguageUtils.getValue("进入游戏"));
        ((LinearLayout.LayoutParams) btn.getLayoutParams()).topMargin = Config.dpiToPx(30);
        btn.setOnClickListener(onClick);
        layoutContent.addView(btn);

        btnBind = newButton(context, BaseLanguageUtils.getValue("绑定账号"));
        btnBind.setOnClickListener(onClick);
        layoutContent.addView(btnBind);
    }

    /**
     * 1 normal account, 2 guest, 8 guest binding (LoginManager.bindTmpAccount): guests get the
     * bind button and hint, and the bind flow offers no switch.
     */
    public void setType(int type) {
        // Type 1 gives guest false with the link shown. Type 2 gives guest true with the link
        // shown. Type 8 gives guest true with the link hidden. Any other value acts like 1.
        boolean guest = type == 2 || type == ViewLogin.TYPE_BIND_REG;
        // Rebuilt on every call, so a changed mUserName shows only after setType runs again.
        tvName.setText(BaseLanguageUtils.getValue("欢迎回来") + " " + mUserName);
        tvHint.setVisibility(guest ? View.VISIBLE : View.GONE);
        btnBind.setVisibility(guest ? View.VISIBLE : View.GONE);
        // Only the bind flow hides the switch link; every other type shows it again.
        mLayoutTopRightForSwitch.setVisibility(type == ViewLogin.TYPE_BIND_REG ? View.GONE : View.VISIBLE);
    }

    public void setOnViewWelBackListener(OnViewWelBackListener listener) {
        mListener = listener;
    }

    /**
     * Orange full-width button of the login screens, shared by the screens of this package.
     */
    static Button newButton(Context context, String text) {
        // Each call returns a new button with its own layout params, so callers may change the
        // margin without affecting other buttons.
        Button btn = new Button(context);
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(40));
        paramsLin.topMargin = Config.dpiToPx(10);
        btn.setLayoutParams(paramsLin);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        btn.setTextColor(Color.WHITE);
        btn.setText(text);
        // Zero padding leaves the whole 40dp height to the 20dp text.
        btn.setPadding(0, 0, 0, 0);
        // Two solid fills with the same 3dp corners, differing only in shade, combined by
        // Config.getDrawable into the button background.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFF7800, 0xFFFF7800});
        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFEA6E00, 0xFFEA6E00});
        gd.setCornerRadius(Config.dpiToPx(3));
        gd2.setCornerRadius(Config.dpiToPx(3));
        btn.setBackgroundDrawable(Config.getDrawable(gd, gd2));
        return btn;
    }

    public interface OnViewWelBackListener {
        /**
         * 8 bind account, 1004 switch account, 1005 enter the game, 1006 network check
         */
        void doSubmit(int type);
    }
}
