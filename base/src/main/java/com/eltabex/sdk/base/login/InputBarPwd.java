package com.eltabex.sdk.base.login;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

/**
 * Password input row. The keyboard shows a "done" key; the owner handles that action.
 */
public class InputBarPwd extends InputBar {

    public InputBarPwd(Context context) {
        // A null hint leaves the field without hint text.
        this(context, null);
    }

    /**
     * @param hint hint text; "" shows none
     */
    public InputBarPwd(Context context, String hint) {
        super(context, "base_login_icon_pwd.png", hint);
        // The password variation takes effect only together with TYPE_CLASS_TEXT; without it the
        // characters are not masked.
        edtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edtInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }
}
