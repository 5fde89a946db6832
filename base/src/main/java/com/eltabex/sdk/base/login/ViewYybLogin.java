/*
 * Fills the layoutContent inherited from ViewFrame with two rows: a full-width header image, then
 * a 90 dp row of three 105 dp image buttons. All images are loaded through Config.getDrawable. The
 * four image views are kept in final fields that are assigned once in the constructor. The order
 * of the addView calls sets the on-screen order.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltabex.sdk.base.ui.Config;

/**
 * layoutContent comes from ViewFrame, so it is only available after super(context) has run at the
 * start of the constructor.
 */
public class ViewYybLogin extends ViewFrame {
	/**
	 * Each of the four final fields is assigned exactly once, before the views are added to the
	 * layout.
	 */
	final ImageView tryplay ;
	final ImageView wxlogin ;
	final ImageView phonelogin;
	final ImageView selectlogin ;
	public ViewYybLogin(Context context) {
		super(context);
		LinearLayout selectLogin =  new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams paramsLin;
		ImageView selectLoginImg = new ImageView(context);
		selectLoginImg.setImageDrawable(Config.getDrawable("seleclogin.png"));
		// The header image fills the row width, is 70 dp tall and sits 20 dp below the content
		// above it.
		paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Config.dpiToPx(70));
		paramsLin.topMargin = Config.dpiToPx(20);
		selectLoginImg.setLayoutParams(paramsLin);
		selectlogin = selectLoginImg;
		selectLogin.addView(selectlogin);
		layoutContent.addView(selectLogin);
		LinearLayout layoutOtherSubmit =  new LinearLayout(context);
		LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, Config.dpiToPx(90));
		layoutOtherSubmit.setGravity(Gravity.CENTER_HORIZONTAL);
		// The negative 2 dp top margin pulls the button row up, so it slightly overlaps the bottom
		// of the header row.
		paramsLin1.topMargin = Config.dpiToPx(-2);
		layoutOtherSubmit.setLayoutParams(paramsLin1);
		ImageView tryPlay = new ImageView(context);
		// Each button is 105 dp wide and as tall as the 90 dp row. With the 12 dp left margin on
		// the first button, the row spans 3 × 105 + 12 = 327 dp.
		LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(Config.dpiToPx(105), 
				LinearLayout.LayoutParams.MATCH_PARENT);
		paramsLin2.gravity = Gravity.CENTER_HORIZONTAL;
		paramsLin2.leftMargin = Config.dpiToPx(12);
		tryPlay.setLayoutParams(paramsLin2);
		GradientDrawable gd = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFF3B579D, 0xFF3B579D});
		GradientDrawable gd2 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFF2D4EA1, 0xFF2D4EA1});
		gd.setCornerRadius( Config.dpiToPx(3));
		gd2.setCornerRadius( Config.dpiToPx(3));
		// The button face comes from the background drawable shiwan.png, not from
		// setImageDrawable, so the image stretches to the 105 dp by 90 dp bounds.
		tryPlay.setBackgroundDrawable(Config.getDrawable("shiwan.png"));
		tryplay  = tryPlay;
		ImageView weiXinLogin = new ImageView(context);
		LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(Config.dpiToPx(105), 
				LinearLayout.LayoutParams.MATCH_PARENT);
		paramsLin3.topMargin = Config.dpiToPx(0);
		paramsLin3.leftMargin = Config.dpiToPx(0);
		weiXinLogin.setLayoutParams(paramsLin3);
		GradientDrawable gd1 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFFD64136, 0xFFD64136});
		GradientDrawable gd21 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFFD64136, 0xFFD64136});
		gd1.setCornerRadius( Config.dpiToPx(3));
		gd21.setCornerRadius( Config.dpiToPx(3));
		weiXinLogin.setBackgroundDrawable(Config.getDrawable("weixin.png"));
		wxlogin = weiXinLogin;
		ImageView phoneLogin = new ImageView(context);
		LinearLayout.LayoutParams paramsLin4 = new LinearLayout.LayoutParams(Config.dpiToPx(105), 
				LinearLayout.LayoutParams.MATCH_PARENT);
		paramsLin4.leftMargin = Config.dpiToPx(0);
		paramsLin4.topMargin = Config.dpiToPx(0);
		phoneLogin.setLayoutParams(paramsLin4);
		GradientDrawable gd3 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFFD64136, 0xFFD64136});
		GradientDrawable gd22 = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFFD64136, 0xFFD64136});
		gd3.setCornerRadius( Config.dpiToPx(3));
		gd22.setCornerRadius( Config.dpiToPx(3));
		// This third button is the one stored in phonelogin, and its face is QQlogin.png.
		phoneLogin.setBackgroundDrawable(Config.getDrawable("QQlogin.png"));
		phonelogin  = phoneLogin;
		phonelogin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

			}
			
		});


		// Buttons are added left to right in this order: tryplay, then wxlogin, then phonelogin.
		layoutOtherSubmit.addView(tryplay);
		layoutOtherSubmit.addView(wxlogin);
		layoutOtherSubmit.addView(phonelogin);
		
		// The button row is attached below the header row inside layoutContent.
		layoutContent.addView(layoutOtherSubmit);
	}
}
