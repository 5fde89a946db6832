package com.eltabex.sdk.base.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltabex.sdk.base.ui.Config;

/**
 * One input row: a left icon, an EditText and a clear button that shows while there is text.
 * Subclasses add their own controls at the right end of the row.
 */
public class InputBar {

    /** Row height in dp; ViewLogin sizes its saved-user rows with it too. */
    public static int BAR_HEIGHT = 45;
    /** Stroke and divider colour. */
    public static int COLOR_LINE = 0xFFDADADA;

    public interface OnTextChangeListener {
        /**
         * Called on every text change. Returning true means the change is handled, so the bar
         * skips its own clear-button update.
         */
        boolean onTextChange(InputBar bar, CharSequence s);
    }

    public View layoutTop;
    public View ivIcon;
    public EditText edtInput;
    public View btnClear;
    /** Set and read only by the screen that owns the bar. */
    public boolean hasChangeText = false;

    private OnTextChangeListener mOnTextChangeListener = null;

    /**
     * @param iconName image under base/res for the left icon
     * @param hint     hint text; null or "" shows none
     */
    protected InputBar(Context context, String iconName, String hint) {
        // Runs first because every size and drawable below comes from Config.
        Config.init(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(BAR_HEIGHT)));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layoutTop = layout;

        ImageView iv = new ImageView(context);
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(Config.dpiToPx(20), Config.dpiToPx(20));
        paramsLin.rightMargin = Config.dpiToPx(10);
        iv.setLayoutParams(paramsLin);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageDrawable(Config.getDrawable(iconName));
        ivIcon = iv;
        layout.addView(ivIcon);

        EditText edt = new EditText(context);
        // Width 0 with weight 1 gives the text field all the space left after the icon and the
        // buttons added after it, including those added by subclasses.
        LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsLin1.weight = 1;
        edt.setLayoutParams(paramsLin1);
        // Background and padding removed so the text sits flush with the icon, without the default
        // EditText underline.
        edt.setBackgroundDrawable(null);
        edt.setPadding(0, 0, 0, 0);
        edt.setSingleLine(true);
        edt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // The size is given in px from dpiToPx, so it follows screen density like the rest of the
        // row and ignores the user's font scale.
        edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        edt.setTextColor(0xFF1F1F1F);
        edt.setHintTextColor(ViewFrame.COLOR_UNCHECK);
        edt.setHint(hint);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener sees the change first. When it returns true, the clear button keeps
                // whatever visibility it had.
                if (mOnTextChangeListener != null && mOnTextChangeListener.onTextChange(InputBar.this, s)) {
                    return;
                }
                // GONE rather than INVISIBLE, so controls further right move left while the field
                // is empty.
                btnClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtInput = edt;
        layout.addView(edtInput);

        // A 10dp cross with 12dp padding on each side gives a 34dp touch area.
        ImageButton btn = newImageButton(context, 10);
        btn.setImageDrawable(Config.getDrawable("base_login_btn_del.png", "base_login_btn_del_pressed.png", "base_login_btn_del.png"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires onTextChanged again, which hides this button unless the
                // listener consumes the change.
                edtInput.setText("");
            }
        });
        // Hidden at start because the field starts empty. A later setText with text shows it
        // through the watcher.
        btn.setVisibility(View.GONE);
        btnClear = btn;
        layout.addView(btnClear);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mOnTextChangeListener = listener;
    }

    /**
     * A borderless image button of sizeDp with 12dp padding on each side, for the bar's row.
     */
    protected static ImageButton newImageButton(Context context, int sizeDp) {
        int padding = Config.dpiToPx(12);
        ImageButton btn = new ImageButton(context);
        btn.setLayoutParams(new LinearLayout.LayoutParams(Config.dpiToPx(sizeDp) + padding * 2, Config.dpiToPx(sizeDp) + padding * 2));
        btn.setPadding(padding, padding, padding, padding);
        btn.setBackgroundDrawable(null);
        // FIT_XY stretches the image over the whole sizeDp square inside the padding, e.g. 10dp
        // for the clear cross.
        btn.setScaleType(ImageView.ScaleType.FIT_XY);
        return btn;
    }
}
