/*
 * Shows a name field and an ID-number field, neither with a drop button, plus a submit button.
 * doSubmit trims both fields and validates them locally, toasting and stopping at the first
 * failure. It then sends them to /user/user/name_auth through ApiServer.send. On success it clears
 * the user's needNameAuth flag and calls backToGame.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.base.util.MsgUtil;
import com.eltabex.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name verification shown after login when the account needs it. The name and ID number are
 * checked locally, then sent; on success the game finally gets the login result.
 */
public class ViewNameAuth extends ViewFrame {
    InputBarUser inputBarName;
    InputBarUser inputBarId;

    public ViewNameAuth(Context context) {
        super(context);

        setTitleText(BaseLanguageUtils.getValue("实名认证"));

        inputBarName = new InputBarUser(context, BaseLanguageUtils.getValue("真实姓名"));
        inputBarName.btnDrop.setVisibility(View.GONE);
        layoutContent.addView(inputBarName.layoutTop);
        addBottomLine(context, layoutContent, 6);
        inputBarId = new InputBarUser(context, BaseLanguageUtils.getValue("身份证号"));
        inputBarId.btnDrop.setVisibility(View.GONE);
        layoutContent.addView(inputBarId.layoutTop);
        addBottomLine(context, layoutContent, 6);

        Button btn = ViewWelBack.newButton(context, BaseLanguageUtils.getValue("提交"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        layoutContent.addView(btn);
    }

    /**
     * The ID number must have 15 or 18 characters, all digits except a final X.
     */
    private void doSubmit() {
        final Context context = getContext();
        String name = inputBarName.edtInput.getText().toString().trim();
        String idCard = inputBarId.edtInput.getText().toString().trim();
        // The name is checked only for being non-empty after trimming.
        if (name.length() == 0) {
            MsgUtil.toastClear(context, BaseLanguageUtils.getValue("请输入真实姓名"));
            return;
        }
        // Matches 14 or 17 digits followed by one digit, X or x. So 15 digits pass, 17 digits plus
        // X pass, and 16 characters or any inner letter fail. Lowercase x passes and is sent as
        // typed.
        if (!idCard.matches("(\\d{14}|\\d{17})[\\dXx]")) {
            MsgUtil.toastClear(context, BaseLanguageUtils.getValue("请输入正确的身份证号"));
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("real_name", name);
        params.addQueryStringParameter("id_card", idCard);
        ApiServer.send(context, "/user/user/name_auth", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException {
                MsgUtil.toastClear(context, BaseLanguageUtils.getValue("实名认证成功"));
                // The flag is cleared first, so the user object no longer needs verification when
                // the login result is handed back.
                LoginManager.getInstance().getUser().needNameAuth = false;
                // completeLogin held the login result back until now.
                LoginManager.getInstance().backToGame();
            }
        }, BaseLanguageUtils.getValue("提交中..."));
    }
}
