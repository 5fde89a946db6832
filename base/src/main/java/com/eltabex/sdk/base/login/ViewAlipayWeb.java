/*
 * Shows a web page inside the ViewFrame layout: it hides the inherited title and back button,
 * loads the given URL in a WebView with JavaScript on, and places a 35dp close button at the top
 * right.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltabex.sdk.base.ui.Config;

public class ViewAlipayWeb extends ViewFrame{
	ImageView payClosebtn;
	RelativeLayout.LayoutParams layoutParams;
	WebView webView;
	
	protected ViewAlipayWeb(Context ctx , String url)
	{
		super(ctx);
		
		tvTitle.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);
		
		// The size is passed through Config.dpiToPx so the button scales with screen density.
		layoutParams = new RelativeLayout.LayoutParams(Config.dpiToPx(35.0F),Config.dpiToPx(35.0F));
		ImageView payBtn = new ImageView(ctx);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin=0;
        payBtn.setLayoutParams(layoutParams);
		payClosebtn=payBtn;
		payClosebtn
		.setBackgroundDrawable(Config.getDrawable("pay_back_button.png"));
        
        payBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Tapping the button dismisses the whole login dialog, not just this view.
            	LoginManager.getInstance().closeDialog();
            }
        });
        
        webView= new WebView(ctx);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        // Scripts on the loaded page can run and open new windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The WebView is added before the button so the button is drawn on top of the page.
        layoutFrame.addView(webView);
        layoutFrame.addView(payClosebtn);
	}
}
