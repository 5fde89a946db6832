package com.eltabex.sdk.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltabex.net.YwSyAuthListener;
import com.eltabex.sdk.base.login.InputBar;
import com.eltabex.sdk.base.login.ViewFrame;
import com.eltabex.sdk.base.login.YwSyBindAccountListener;

/**
 * Full-screen dialog that shows a web page (terms of service, password recovery, webmail) under a
 * title bar with a close button.
 */
public class YwSyWebView {

	private final Context mContext;
	private final String mUrl;

	/**
	 * The listeners are accepted for the callers' sake and never called: closing the page must not
	 * report a cancelled login to the game.
	 */
	public YwSyWebView(Context context, String url, YwSyAuthListener authL, YwSyBindAccountListener bindL) {
		mContext = context;
		mUrl = url;
	}

	/**
	 * Builds and shows the dialog. tag only names the page for the caller; title is shown in the
	 * title bar.
	 */
	public void showBillingWebView(String tag, String title) {
		// Must run before any dpiToPx call, including the ones inside SdkDialog.getDialog just
		// below.
		Config.init(mContext);
		final Dialog dialog = SdkDialog.getDialog(mContext);
		// getDialog closes on an outside touch. This page closes only through the close button or
		// the back key.
		dialog.setCanceledOnTouchOutside(false);

		LinearLayout layoutAll = new LinearLayout(mContext);
		layoutAll.setOrientation(LinearLayout.VERTICAL);
		layoutAll.setBackgroundColor(Color.WHITE);

		//-----标题栏
		RelativeLayout layoutTitle = new RelativeLayout(mContext);
		// The title bar is 45 dp high, and the title is centred both ways inside it.
		layoutTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(45)));

		TextView tv = new TextView(mContext);
		RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsRel.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv.setLayoutParams(paramsRel);
		tv.setGravity(Gravity.CENTER);
		tv.getPaint().setFakeBoldText(true);
		// Setting the size in pixels from dpiToPx makes it follow screen density but not the
		// user's font scale.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
		tv.setTextColor(ViewFrame.COLOR_CHECK);
		tv.setText(title);
		layoutTitle.addView(tv);

		// A 20dp icon with 12dp padding, placed like the close button of ViewFrame.
		int padding = Config.dpiToPx(12);
		ImageView btnClose = new ImageView(mContext);
		RelativeLayout.LayoutParams paramsRel1 = new RelativeLayout.LayoutParams(
				Config.dpiToPx(20) + padding * 2, Config.dpiToPx(20) + padding * 2);
		paramsRel1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramsRel1.addRule(RelativeLayout.CENTER_VERTICAL);
		btnClose.setLayoutParams(paramsRel1);
		btnClose.setPadding(padding, padding, padding, padding);
		btnClose.setScaleType(ImageView.ScaleType.FIT_XY);
		btnClose.setImageDrawable(Config.getDrawable("close_pay_dialog.png"));
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layoutTitle.addView(btnClose);
		layoutAll.addView(layoutTitle);

		View line = new View(mContext);
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(1)));
		line.setBackgroundColor(InputBar.COLOR_LINE);
		layoutAll.addView(line);

		//-----网页
		WebView webView = new WebView(mContext);
		// Height 0 with weight 1 lets the page fill whatever is left below the title bar and the 1
		// dp line.
		LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		paramsLin.weight = 1;
		webView.setLayoutParams(paramsLin);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a client set, links and redirects open inside this view instead of a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(mUrl);
		layoutAll.addView(webView);

		dialog.setContentView(layoutAll);
		// SdkDialog starts at 100dp square; this page takes the whole screen.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		// Showing last means the window first appears already at full screen, not at the 100 dp
		// default.
		dialog.show();
	}
}
