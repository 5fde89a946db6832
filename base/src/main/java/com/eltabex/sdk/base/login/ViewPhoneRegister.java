/*
 * Builds a phone-registration form with phone, password and SMS-code rows and a register button.
 * The screen is its own click listener. onClick sends the SMS code for the "register" scene when
 * the code button is pressed, and runs doSubmit for the register button. doSubmit validates
 * locally, posts to /user/phone/register, then passes the returned data to LoginManager.doLogin so
 * the new account is logged in.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.Validate;
import com.eltabex.sdk.base.util.MsgUtil;
import com.eltabex.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone registration: phone number, password and SMS code, like ViewChangePwd. A successful
 * registration logs the new account in.
 */
public class ViewPhoneRegister extends ViewFrame implements View.OnClickListener {
    InputBarUser inputBarPhone;
    InputBarPwd inputBarPwd;
    InputBarPhoneCode inputBarPhoneCode;
    Button btnSubmit;

    public ViewPhoneRegister(Context context) {
        super(context);

        btnBack.setVisibility(View.VISIBLE);
        setTitleText(BaseLanguageUtils.getValue("手机号注册"));

        inputBarPhone = new InputBarUser(context, BaseLanguageUtils.getValue("手机号"));
        inputBarPhone.btnDrop.setVisibility(View.GONE);
        layoutContent.addView(inputBarPhone.layoutTop);
        addBottomLine(context, layoutContent, 6);
        inputBarPwd = new InputBarPwd(context, BaseLanguageUtils.getValue("请输入6~18位密码"));
        layoutContent.addView(inputBarPwd.layoutTop);
        addBottomLine(context, layoutContent, 6);
        // This screen is passed in, and onClick below tells the code button apart from the submit
        // button by identity.
        inputBarPhoneCode = new InputBarPhoneCode(context, this);
        // Overrides whatever hint the code row sets itself.
        inputBarPhoneCode.edtInput.setHint(BaseLanguageUtils.getValue("验证码"));
        layoutContent.addView(inputBarPhoneCode.layoutTop);
        addBottomLine(context, layoutContent, 6);

        btnSubmit = ViewWelBack.newButton(context, BaseLanguageUtils.getValue("注册"));
        btnSubmit.setOnClickListener(this);
        layoutContent.addView(btnSubmit);
    }

    /**
     * Only the title changes: there is no bind-phone request, and every caller passes false.
     */
    public void setIsBind(boolean isBind) {
        setTitleText(BaseLanguageUtils.getValue(isBind ? "绑定手机" : "手机号注册"));
    }

    @Override
    public void onClick(View v) {
        if (v == inputBarPhoneCode.btnGetCode) {
            // Reads the number from inputBarPhone and passes both rows, so sendPhoneCode works on
            // the phone row and the code row.
            sendPhoneCode(getContext(), "register", inputBarPhone, inputBarPhoneCode);
        } else if (v == btnSubmit) {
            doSubmit();
        }
    }

    /**
     * Checks phone, password (6 to 18 characters) and code in that order; the first failure
     * toasts and sends nothing.
     */
    private void doSubmit() {
        Context context = getContext();
        String phoneNumber = inputBarPhone.edtInput.getText().toString().trim();
        // Not trimmed, unlike the other fields, so spaces count toward the length and are sent as
        // typed. "  abcd  " is 8 characters and passes.
        String pwd = inputBarPwd.edtInput.getText().toString();
        String phoneCode = inputBarPhoneCode.edtInput.getText().toString().trim();
        if (!Validate.isMobilePhoneNumber(phoneNumber)) {
            MsgUtil.toastClear(context, BaseLanguageUtils.getValue("请输入正确的手机号"));
            return;
        }
        // Length is in chars: 5 fails, 6 and 18 pass, 19 fails.
        if (pwd.length() < 6 || pwd.length() > 18) {
            MsgUtil.toastClear(context, BaseLanguageUtils.getValue("请输入6~18位密码"));
            return;
        }
        // The code is checked only for being non-empty; its format is left to the server.
        if (phoneCode.length() == 0) {
            MsgUtil.toastClear(context, BaseLanguageUtils.getValue("请输入验证码"));
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone_number", phoneNumber);
        params.addQueryStringParameter("phone_code", phoneCode);
        // The password goes in the body, as in ViewChangePwd.
        params.addBodyParameter("pwd", pwd);
        ApiServer.send(context, "/user/phone/register", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException {
                // Reads data with getString and parses it again. org.json's getString returns a
                // nested object's text, so this works whether the server sends data as a string or
                // as an object.
                JSONObject data = new JSONObject(json.getString("data"));
                // Hands the parsed data to the phone-login action of doLogin, so registering and
                // logging in happen in one step.
                LoginManager.getInstance().doLogin(LoginManager.ACTION_LOGIN_PHONE, data, null, false);
            }
        }, BaseLanguageUtils.getValue("正在注册..."));
    }
}
