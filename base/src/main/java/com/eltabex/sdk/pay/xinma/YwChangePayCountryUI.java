/*
 * Builds a tappable white label for the pay frame's top bar that shows the current country
 * followed by a down arrow. A tap opens a list dialog of the fixed country names. Picking one
 * rewrites the label and passes the chosen name to the listener, if there is one. The starting
 * text is read from YwXinMaPayFrame.mCountryName once, when the object is built, so later changes
 * to that field show only after a pick.
 */
package com.eltabex.sdk.pay.xinma;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltabex.sdk.base.ui.Config;

/**
 * Country switch at the left of the pay frame's top bar. It shows the current country, and a tap
 * opens a list; the pick is shown and passed to the listener.
 */
public class YwChangePayCountryUI {

	/** "Global" first, then the regions YwXinMaGetPayConfig.getTradeWayList knows. */
	private static final String[] COUNTRIES = {
			"Global", "Malaysia", "Philippines", "Singapore", "Indonesia", "Thailand", "Myanmar"};

	public View layoutTop;

	private final Context mContext;
	private final YwChangePayCountryListenter mListener;
	private final TextView tvCountry;

	public YwChangePayCountryUI(Context context, YwChangePayCountryListenter listener) {
		mContext = context;
		mListener = listener;

		TextView tv = new TextView(context);
		RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		paramsRel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsRel.addRule(RelativeLayout.CENTER_VERTICAL);
		// The layout params are RelativeLayout params, so this view only lays out as intended
		// inside a RelativeLayout parent.
		paramsRel.leftMargin = Config.dpiToPx(30);
		tv.setLayoutParams(paramsRel);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
		tv.setTextColor(Color.WHITE);
		tv.setText(YwXinMaPayFrame.mCountryName + " ▼");
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCountryList();
			}
		});
		tvCountry = tv;
		// layoutTop is the view the caller places, and it is the same TextView that tvCountry
		// updates after a pick.
		layoutTop = tv;
	}

	private void showCountryList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setItems(COUNTRIES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes COUNTRIES in the order given to setItems; for example, the second
				// row gives "Malaysia".
				dialog.dismiss();
				tvCountry.setText(COUNTRIES[which] + " ▼");
				// A null listener is allowed, and then a pick only changes the label.
				if (mListener != null) {
					mListener.onChangeCountry(COUNTRIES[which]);
				}
			}
		});
		builder.show();
	}
}
