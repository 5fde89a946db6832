/*
 * Builds the auto-login bar once, inside layoutAll, when the object is constructed. show fills in
 * the name, starts an endless spinner rotation and makes the root visible. hide makes the root
 * GONE and stops the spinner. The switch button is exposed so the owner can attach its click
 * handler, and this class sets none.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.base.ui.Config;

/**
 * Auto-login bar: a small white box near the top of the frame with a spinner, the account being
 * logged in and a "切换账号" button. LoginManager hides the frame background before showing it,
 * so the box draws its own.
 */
public class ViewAutoLogin extends ViewBase {

    /** LoginManager sets the click handler: stop waiting and open the login chooser. */
    public final View btnSwitch;
    private final TextView tvName;
    private final ImageView ivLoading;

    public ViewAutoLogin(Context context) {
        super(context);
        // Initialised with this context before the first Config size or drawable call below.
        Config.init(context);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        // Full width, a fixed 60dp high, hung 20dp below the top edge of the root frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(60));
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.topMargin = Config.dpiToPx(20);
        box.setLayoutParams(params);
        int padding = Config.dpiToPx(15);
        box.setPadding(padding, 0, padding, 0);
        // Both gradient stops are white, so this is a solid fill. It is a GradientDrawable so the
        // 3dp corner radius can be applied.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFFFF, 0xFFFFFFFF});
        gd.setCornerRadius(Config.dpiToPx(3));
        box.setBackgroundDrawable(gd);
        layoutAll.addView(box);

        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new LinearLayout.LayoutParams(Config.dpiToPx(30), Config.dpiToPx(30)));
        iv.setImageDrawable(Config.getDrawable("base_loading_circle.png"));
        ivLoading = iv;
        box.addView(ivLoading);

        LinearLayout layoutText = new LinearLayout(context);
        layoutText.setOrientation(LinearLayout.VERTICAL);
        // Width 0 with weight 1 gives the text column all the space left between the spinner and
        // the switch button. A long account name then ellipsizes instead of pushing the button out
        // of the box.
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin.weight = 1;
        paramsLin.leftMargin = Config.dpiToPx(10);
        layoutText.setLayoutParams(paramsLin);
        box.addView(layoutText);

        TextView tv = new TextView(context);
        // Single line with an END ellipsis keeps the 60dp box height fixed, whatever the name
        // length.
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        tv.setTextColor(0xFF1F1F1F);
        tvName = tv;
        layoutText.addView(tvName);

        tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        tv.setTextColor(0xFFA5A5A5);
        tv.setText(BaseLanguageUtils.getValue("登录中…"));
        layoutText.addView(tv);

        tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(14));
        tv.setTextColor(ViewFrame.COLOR_CHECK);
        tv.setText(BaseLanguageUtils.getValue("切换账号"));
        // Reuses the 15dp box padding to enlarge the touch area. Right padding is 0 because the
        // box already pads its right edge by 15dp.
        tv.setPadding(padding, padding, 0, padding);
        btnSwitch = tv;
        box.addView(btnSwitch);
    }

    /**
     * Shows "prefix + name" and starts the spinner; the caller adds getView() to its layout.
     */
    public void show(String prefix, String name) {
        // Plain concatenation, so a null prefix or name shows the text "null".
        tvName.setText(prefix + name);
        // Pivots at half the view's own width and height, so the spinner turns about its centre.
        // That is one full turn per 1000ms at constant speed, thanks to the linear interpolator.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());
        // Drops any rotation left by an earlier show before the new one starts.
        ivLoading.clearAnimation();
        ivLoading.startAnimation(rotate);
        // Only visibility changes here. Nothing appears until the caller has attached getView().
        layoutAll.setVisibility(View.VISIBLE);
    }

    public void hide() {
        layoutAll.setVisibility(View.GONE);
        // The rotation repeats forever, so it is stopped with the view.
        ivLoading.clearAnimation();
    }
}
