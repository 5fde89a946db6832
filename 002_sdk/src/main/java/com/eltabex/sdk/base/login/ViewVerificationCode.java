package com.eltabex.sdk.base.login;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.eltabex.sdk.BaseLanguageUtils;

/**
 * Captcha step of a login or register: one code input and a submit button. LoginManager keeps the
 * pending request in the user tag (setTag) and resends it with the code.
 */
public class ViewVerificationCode extends ViewFrame {
    InputBarUser inputBarCode;
    private OnViewVerificationCode mListener = null;

    public ViewVerificationCode(Context context) {
        super(context);

        btnBack.setVisibility(View.VISIBLE);
        setTitleText(BaseLanguageUtils.getValue("验证码"));

        inputBarCode = new InputBarUser(context, BaseLanguageUtils.getValue("请输入验证码"));
        inputBarCode.btnDrop.setVisibility(View.GONE);
        layoutContent.addView(inputBarCode.layoutTop);
        addBottomLine(context, layoutContent, 6);

        Button btn = ViewWelBack.newButton(context, BaseLanguageUtils.getValue("提交"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSubmit(inputBarCode.edtInput.getText().toString().trim());
                }
            }
        });
        layoutContent.addView(btn);
    }

    public void setOnViewVerificationCode(OnViewVerificationCode listener) {
        mListener = listener;
    }

    public interface OnViewVerificationCode {
        void onSubmit(String code);
    }
}
