/*
 * Builds the password-reset screen on top of ViewFrame's framed layout. It stacks a phone field, a
 * new-password field and a verification-code field, with divider lines between them, and places an
 * orange submit button below. Clicks from the get-code button and from the submit button both
 * arrive at onClick, which routes them to the two handlers by view identity. The get-code handler
 * checks the phone number and asks the server for a code of type change_pwd. The submit handler
 * validates all three fields, posts the change, and on success steps back through LoginManager.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.Validate;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewChangePwd extends ViewFrame implements View.OnClickListener
{
    Context mContext;
    InputBarUser inputBarPhone;
    InputBarPwd inputBarPwd;
    InputBarPhoneCode inputBarPhoneCode;
    Button btnSubmit;
    private int topMargin = 0;
    
    
    public ViewChangePwd(Context context){
        super(context);
        mContext = context;
        Config.init(context);
        
        // btnBack gets no click listener in this class, so it reacts only once
        // setBackOnClickListener from ViewFrame has been called.
        btnBack.setVisibility(View.VISIBLE);
        setTitleText("忘记密码");
        
        LinearLayout layoutInput1 = new LinearLayout(context);
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin.topMargin = Config.dpiToPx(1f);
        layoutInput1.setLayoutParams(paramsLin);
        layoutInput1.setOrientation(LinearLayout.VERTICAL);
        layoutInput1.setGravity(Gravity.CENTER);
        layoutContent.addView(layoutInput1);
        // The phone field reuses InputBarUser with an empty initial value, and its drop button is
        // hidden.
        inputBarPhone = new InputBarUser(context, "");
        inputBarPhone.edtInput.setHint(BaseLanguageUtils.getValue("手机号"));
        inputBarPhone.btnDrop.setVisibility(Button.GONE);
        layoutInput1.addView(inputBarPhone.layoutTop);
        // A 6dp divider from addBottomLine follows each field and spans the column's width.
        addBottomLine(context, layoutInput1, 6);
        inputBarPwd = new InputBarPwd(context, "");
        inputBarPwd.edtInput.setHint(BaseLanguageUtils.getValue("请输入6~18位新密码"));
        layoutInput1.addView(inputBarPwd.layoutTop);
        addBottomLine(context, layoutInput1, 6);
        // This view is handed to InputBarPhoneCode as its second argument, and onClick below
        // matches clicks against that bar's btnGetCode.
        inputBarPhoneCode = new InputBarPhoneCode(context, this);
        layoutInput1.addView(inputBarPhoneCode.layoutTop);
        addBottomLine(context, layoutInput1, 6);
        inputBarPhoneCode.edtInput.setHint("验证码");
        LinearLayout layoutSubmit = new LinearLayout(context);
        LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin1.topMargin = 0;
        layoutSubmit.setLayoutParams(paramsLin1);
        layoutSubmit.setOrientation(LinearLayout.VERTICAL);
        Button btn = new Button(context);
        // The button is 40dp tall with a 10dp gap above it. Its text size is a pixel value
        // converted from 20dp, so it follows Config's density and ignores the user's font scale.
        LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Config.dpiToPx(40f));
        paramsLin2.topMargin = Config.dpiToPx(10f);
        btn.setLayoutParams(paramsLin2);
        btn.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX , Config.dpiToPx(20f));
        btn.setTextColor(Color.WHITE);
        btn.setText(BaseLanguageUtils.getValue("提交"));
        btn.setPadding(0, 0, 0, 0);
        // Each gradient has the same colour at both stops, so each is a flat fill with 3dp
        // corners. The two are combined by Config.getDrawable, and gd2 is the darker shade.
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFFFF7800,0xFFFF7800});
        GradientDrawable gd2 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xFFEA6E00,0xFFEA6E00});
        gd.setCornerRadius(Config.dpiToPx(3f));
        gd2.setCornerRadius(Config.dpiToPx(3f));
        btn.setBackgroundDrawable(Config.getDrawable(gd, gd2));
        btnSubmit = btn;
        btnSubmit.setOnClickListener(this);
        layoutSubmit.addView(btnSubmit);
        layoutContent.addView(layoutSubmit);
        

    }

    
    @Override
    public void onClick(View v)
    {
        // Only these exact view instances count, and a click from any other view does nothing.
        if (v == inputBarPhoneCode.btnGetCode) {
            onBtnGetCodeClick();
        } 
        else if (v == btnSubmit) {
            onBtnSubmitClick();
        } 
    }
    
    
    /**
     * Asks the server to text a verification code for password changes to the number typed in the
     * phone field.
     */
    protected void onBtnGetCodeClick()
    {
        final String phoneNumber = inputBarPhone.edtInput.getText().toString();
        // An invalid number stops here with a short toast, and no request is sent.
        if(!Validate.isMobilePhoneNumber(phoneNumber)) {
            Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone_number", phoneNumber);
        params.addQueryStringParameter("code_type", "change_pwd");
        // Only onApiSuccess is overridden here. The last argument is the message passed to
        // ApiServer while the request runs.
        ApiServer.send(mContext, "/user/phone/send_code", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException
            {
                Toast.makeText(mContext, "验证码发送成功", Toast.LENGTH_SHORT).show();
                // The get-code countdown starts only after the server confirms the send, with 50
                // as its length.
                inputBarPhoneCode.startCountDownForGetCode(50);
            }
        }, "正在发送验证码...");

    }
    
    
    /**
     * Validates phone, password and code in that order, stopping at the first failure with a
     * toast, then sends the change request.
     */
    protected void onBtnSubmitClick()
    {
        final String phoneNumber = inputBarPhone.edtInput.getText().toString();
        final String pwd = inputBarPwd.edtInput.getText().toString();
        final String phoneCode = inputBarPhoneCode.edtInput.getText().toString();
        
        if(!Validate.isMobilePhoneNumber(phoneNumber)) {
            Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The length must be 6 to 18 inclusive: 5 characters fails, 6 and 18 pass, and 19 fails.
        // The characters themselves are not checked.
        if (pwd.length()<6 || pwd.length()>18) {
            Toast.makeText(mContext, "请输入6~18位的新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Only an empty code is rejected here; whether the code is correct is left to the server.
        if (phoneCode.length()<=0) {
            Toast.makeText(mContext, "请重新输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Phone, code and change method go in the query string, while the new password goes in the
        // request body.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone_number", phoneNumber);
        params.addQueryStringParameter("phone_code", phoneCode);
        params.addQueryStringParameter("change_method", "phone_code");
        params.addBodyParameter("pwd", pwd);
        ApiServer.send(mContext, "/user/user/change_pwd", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException
            {
                Toast.makeText(mContext, "密码修改成功", Toast.LENGTH_LONG).show();
                // On success the login manager steps back. The entered fields are not cleared.
                LoginManager.getInstance().showBack();
            }
        }, "正在修改密码...");

    }
    
    
    
    
}
