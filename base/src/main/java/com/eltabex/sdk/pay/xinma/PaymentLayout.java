/*
 * Builds one horizontal pay-method row, 50 units high, entirely in code. It holds an icon loaded
 * from an asset, a label that takes all the space left over, and a check box at the end. All sizes
 * go through Config.dpiToPx.
 */
package com.eltabex.sdk.pay.xinma;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltabex.sdk.base.ui.Config;

/**
 * One pay-method row of the pay frame: icon, label and a check box at the right end that marks
 * the chosen method.
 */
public class PaymentLayout extends LinearLayout {

	/**
	 * Public so the owner can read and set which row is chosen; nothing in the row clears the
	 * boxes of other rows.
	 */
	public CheckBox checkBox;

	/**
	 * @param iconAsset image under base/res for the icon
	 */
	public PaymentLayout(Context context, String iconAsset, String label) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(50)));
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(Config.dpiToPx(16), 0, Config.dpiToPx(16), 0);

		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(Config.dpiToPx(30), Config.dpiToPx(30)));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setImageDrawable(Config.getDrawable(iconAsset));
		addView(iv);

		TextView tv = new TextView(context);
		// Zero width with weight 1 lets the label take all the remaining width, which keeps the
		// check box at the right edge however long the label is.
		LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLin.weight = 1;
		paramsLin.leftMargin = Config.dpiToPx(12);
		tv.setLayoutParams(paramsLin);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		tv.setTextColor(Color.BLACK);
		tv.setText(label);
		addView(tv);

		checkBox = new CheckBox(context);
		checkBox.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(checkBox);
	}
}
