package com.eltabex.sdk.base.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.base.ui.Config;

/**
 * SMS code input row with a "get code" button at its right end. After a code is sent the button
 * counts down and stays disabled until the count reaches zero.
 */
public class InputBarPhoneCode extends InputBar {

    public View btnGetCode;

    /**
     * Later ticks are posted to the main looper so they touch the button on the UI thread. The
     * first tick runs on the caller's thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSecondsLeft = 0;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            TextView tv = (TextView) btnGetCode;
            // Each tick shows the count, then decrements it. With seconds = 3 the button shows
            // "3s", "2s", "1s", and after the third second it shows the retry text and is enabled
            // again.
            if (mSecondsLeft > 0) {
                tv.setText(mSecondsLeft + "s");
                mSecondsLeft--;
                mHandler.postDelayed(this, 1000);
            } else {
                tv.setText(BaseLanguageUtils.getValue("重新获取"));
                btnGetCode.setEnabled(true);
            }
        }
    };

    /**
     * @param listener receives the clicks of btnGetCode
     */
    public InputBarPhoneCode(Context context, View.OnClickListener listener) {
        super(context, "base_login_icon_code.png", null);
        // Digits-only keyboard for the SMS code.
        edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        TextView tv = new TextView(context);
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsLin.leftMargin = Config.dpiToPx(5);
        tv.setLayoutParams(paramsLin);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(Config.dpiToPx(5), 0, 0, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(15));
        // Orange while it can be tapped, grey while counting down.
        tv.setTextColor(Config.getColorStateList(ViewFrame.COLOR_CHECK, 0xFFEA6E00, ViewFrame.COLOR_UNCHECK));
        tv.setText(BaseLanguageUtils.getValue("获取验证码"));
        tv.setOnClickListener(listener);
        btnGetCode = tv;
        ((LinearLayout) layoutTop).addView(btnGetCode);
    }

    /**
     * Disables the button and shows the seconds left on it, one tick per second. A new call
     * restarts the count.
     */
    public void startCountDownForGetCode(int seconds) {
        // Drops a pending tick so a restart never runs two countdowns at once.
        mHandler.removeCallbacks(mTick);
        mSecondsLeft = seconds;
        btnGetCode.setEnabled(false);
        // The first tick runs at once. A value of 0 or less re-enables the button straight away.
        mTick.run();
    }
}
