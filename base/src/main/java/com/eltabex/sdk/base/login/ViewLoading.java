/*
 * Implements a loading overlay the size of a login frame. It holds a transparent 150dp box with a
 * spinning progress image, a centred logo and a message line along the bottom. The overlay starts
 * hidden: show and hide switch it instantly, while showAnim and hideAnim fade it over 300ms. While
 * visible, the overlay consumes every touch. hideAnim's end callback hides the overlay only if its
 * fade is still the current animation, so a show issued mid-fade wins.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltabex.sdk.base.ui.Config;

public final class ViewLoading extends ViewBase {
    

    final ViewGroup layoutFrame;
    final TextView tvMsg;
    final ProgressBar progressBar;

    
    public ViewLoading(Context context) {
        super(context);

        FrameLayout.LayoutParams params;
        
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The overlay takes ViewFrame's static frame sizes, without the screen clamp that
        // ViewFrame applies.
        if (Config.screenWidth>Config.screenHeight) {
            params.width  = Config.dpiToPx(ViewFrame.FRAME_WIDTH_LANDSCAPE);
            params.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_LANDSCAPE);
        } else {
            params.width  = Config.dpiToPx(ViewFrame.FRAME_WIDTH_PORTRAIT);
            params.height = Config.dpiToPx(ViewFrame.FRAME_HEIGHT_PORTRAIT);
        }
        layoutAll.setLayoutParams(params);
      
        // Returning true consumes every touch, so views behind the overlay receive none while it
        // is visible.
        layoutAll.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        FrameLayout layout = new FrameLayout(context);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.width  = Config.dpiToPx(150f);
        params.height = Config.dpiToPx(150f);
        layout.setLayoutParams(params);
        // Both colour stops have zero alpha, so the rounded 5dp background is fully transparent.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0x00FFFFFF,0x00FFFFFF});
        gd.setCornerRadius(Config.dpiToPx(5f));
         layout.setBackgroundDrawable(gd);
        this.layoutFrame = layout;
        layoutAll.addView(layoutFrame);
                
        
        ProgressBar bar = new ProgressBar(context);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.width  = Config.dpiToPx(80f);
        params.height = Config.dpiToPx(80f);
		bar.setLayoutParams(params);
		// The spinner image turns through the RotateAnimation that show starts.
		bar.setIndeterminate(true);
		Drawable d = Config.getDrawable("base_loading_circle.png");
		bar.setIndeterminateDrawable(d);
		this.progressBar = bar;
		layoutFrame.addView(progressBar);
		
		//Logo
		d = Config.getDrawable("base_loading_.png");
		View v = new View(context);
		// The logo is fitted by Config to 50dp wide and centred. It is added after the bar, so it
		// draws on top of it.
		params = Config.getFrameLayoutParamsFitWidthDpi(d, 50);
        params.gravity = Gravity.CENTER;
		v.setLayoutParams(params);
		v.setBackgroundDrawable(d);
		layoutFrame.addView(v);
		

        TextView tv = new TextView(context);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        tv.setPadding(0, 0, 0, Config.dpiToPx(0f));
        tv.setLayoutParams(params);
        tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX , Config.dpiToPx(14f));
        tv.setTextColor(Color.LTGRAY);
        layoutFrame.addView(tv);
        this.tvMsg = tv;
        // The 15dp bottom padding lifts the bottom-aligned message off the box's lower edge.
        layoutFrame.setPadding(0,0,0,Config.dpiToPx(15f));
        
        layoutAll.setVisibility(View.GONE);
        
    }

    
    /**
     * A null message becomes empty. The rotation restarts only when the overlay was not already
     * visible, so repeated calls just replace the text.
     */
    public void show(String msg) {
        tvMsg.setText(msg!=null ? msg : "");
        // A fade-out of hideAnim still running is stopped, so it does not hide the overlay.
        layoutAll.clearAnimation();
        if(layoutAll.getVisibility()!=View.VISIBLE) {
            // The spinner makes one turn per second about its own centre, repeated forever at
            // constant speed.
            RotateAnimation rotate = new RotateAnimation(
                    0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setDuration(1000);
            rotate.setInterpolator(new LinearInterpolator());
            progressBar.clearAnimation();
            progressBar.startAnimation(rotate);
            layoutAll.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Hides the overlay at once and stops the rotation, which the next show restarts from zero.
     */
    public void hide() {
        layoutAll.setVisibility(View.GONE);
        progressBar.clearAnimation();
    }
    
    public void showAnim(String msg) {
        show(msg);
        
        // The fade starts at 0.1 alpha rather than 0.
        AlphaAnimation fade = new AlphaAnimation(0.1f, 1.0f);
        fade.setDuration(300);
        
        layoutAll.clearAnimation();
        layoutAll.startAnimation(fade);
        layoutAll.setVisibility(View.VISIBLE);
    }
    
    public void hideAnim() {
      
        AlphaAnimation fade = new AlphaAnimation(1.0f, 0f);
        // The overlay keeps blocking touches until onAnimationEnd hides it, so the fade is as short
        // as the one of showAnim.
        fade.setDuration(300);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Skips hiding when a show or showAnim has cleared or replaced this fade before it
                // ended.
                if (layoutAll.getAnimation() == animation) {
                    layoutAll.setVisibility(View.GONE);
                    layoutAll.clearAnimation();
                }
            }
        });
        // Keeps the final zero alpha applied after the fade ends. The clearAnimation in
        // onAnimationEnd removes it once the view is gone, so the next show appears opaque.
        fade.setFillAfter(true);
        layoutAll.clearAnimation();
        layoutAll.startAnimation(fade);
    }
    
    
}
