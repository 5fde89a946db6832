package com.eltabex.sdk.base.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.eltabex.sdk.base.ui.Config;

/**
 * Account input row with a drop button at its right end for the saved-user list. The owner wires
 * the drop button and hides it where no list exists.
 */
public class InputBarUser extends InputBar {

    public ImageButton btnDrop;
    /** Arrow shown while the list is open. */
    public Drawable drawableUp;
    /** Arrow shown while the list is closed. */
    public Drawable drawableDown;

    public InputBarUser(Context context) {
        this(context, null);
    }

    /**
     * @param hint hint text; "" shows none
     */
    public InputBarUser(Context context, String hint) {
        super(context, "base_login_icon_user.png", hint);

        // Both arrows are kept so the owner can swap them on btnDrop as the list opens and closes.
        drawableUp = Config.getDrawable("base_login_btn_drop_up.png");
        drawableDown = Config.getDrawable("base_login_btn_drop_down.png");

        // A 14dp arrow, padded like the clear button.
        ImageButton btn = newImageButton(context, 14);
        // 14 + 2 × 12 = 38dp square, 4dp larger than the clear button. It starts with the
        // closed-list arrow.
        btn.setImageDrawable(drawableDown);
        btnDrop = btn;
        ((LinearLayout) layoutTop).addView(btnDrop);
    }
}
