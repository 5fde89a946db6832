package com.eltabex.sdk.base.login;

import android.content.Context;

/**
 * Captcha step of a login or register. No screen opens it: LoginManager only names the type, its
 * code input, the pending request (getTag) and the listener that resends the request with the code.
 */
public class ViewVerificationCode extends ViewBase {
    /**
     * Never assigned in this class, so it stays null unless set from outside.
     */
    InputBarUser inputBarCode;

    public ViewVerificationCode(Context context) {
        super(context);
    }

    /**
     * The pending request (a LoginTag); nothing sets one, as nothing opens this step.
     */
    public Object getTag() {
        return null;
    }

    public interface OnViewVerificationCode {
        /**
         * Receives the code the user typed, to resend with the pending request.
         */
        void onSubmit(String code);
    }
}
