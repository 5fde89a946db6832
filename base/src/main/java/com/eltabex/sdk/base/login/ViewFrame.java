/*
 * Provides the framed layout that login screens build on. The constructor adds a centred
 * RelativeLayout to the inherited layoutAll, sized from orientation-dependent dp constants and
 * clamped to the screen. It then places a title, a hidden close button, a back button and a
 * vertical content column whose top margin clears the title band. The instance padding fields are
 * adjusted for landscape before the buttons and the content are positioned, so that early step
 * sets every horizontal margin. Subclasses such as ViewChangePwd fill layoutContent and set the
 * title after super() returns. sendPhoneCode offers a shared verification-code request with the
 * code type passed in.
 */
package com.eltabex.sdk.base.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltabex.sdk.ApiServer;
import com.eltabex.sdk.Validate;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.xutils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewFrame extends ViewBase {
    
    public static final String TITLE_REG          = "base_login_title_reg.png";
    public static final String TITLE_LOGIN        = "base_login_title_login.png";
    public static final String TITLE_WELCOME_BACK = "base_login_wel_back.png";
    public static final String TITLE_FORGOT_PWD   = "base_login_title_forgotpwd.png";
    public static final String TITLE_BIND         = "base_login_title_bind.png";
    public static final String TITLE_CHECK        = "base_login_title_check.png";
    public static final String TITLE_UNCHECK      = "base_login_title_uncheck.png";
    
    /**
     * COLOR_CHECK is also the colour that setTitleText gives the title.
     */
    public static final int COLOR_CHECK        = 0xffff6c00;
    public static final int COLOR_UNCHECK      = 0xffb4b4b4;


    /**
     * 6 << 24 is 0x06000000; the content and title ids below are this value plus 1 and plus 2.
     */
    public static final int ID_BASE = (6 << 24);
    
    /**
     * These sizes are in dp and are converted with Config.dpiToPx. They are mutable statics, so
     * changing one affects every frame built afterwards, and ViewLoading as well.
     */
    public static int FRAME_WIDTH_LANDSCAPE  = 350;
    public static int FRAME_HEIGHT_LANDSCAPE = 320;
    
    public static int FRAME_WIDTH_PORTRAIT   = 340;
    public static int FRAME_HEIGHT_PORTRAIT  = 350;
    
    public static int TITLE_HEIGHT  = 40;
    public static int BTN_BACK_SIZE  = 20;
    public static int TITLE_TOP  = 5;
    public static int TITLE_BOTTOM  = 15;
    
    public static int TOP_LINE_HEIGHT        = 3;
    /**
     * Unlike the statics above, these paddings are per instance, because the constructor widens
     * left and right to 25 in landscape.
     */
    public int FRAME_PADDING_LEFT   = 15;
    public int FRAME_PADDING_RIGHT  = 15;
    public int FRAME_PADDING_BOTTOM = 15;
    
    public static int ID_BASE_CONTENT = ID_BASE+1;
    public static int ID_BASE_TITLE   = ID_BASE+2;
    
    public ViewGroup layoutFrame;
    
    public final ImageButton btnBack;
    public final ImageButton btnClose;
    final TextView tvTitle;
    public final LinearLayout layoutContent;
    LinearLayout layoutTitle;
    
    protected ViewFrame(Context context) {
		super(context);
		Config.init(context);
		
        FrameLayout.LayoutParams params;
		
        RelativeLayout layoutFrame = new RelativeLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }
        };
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Landscape is chosen only when the screen width exceeds its height, so a square screen
        // gets the portrait sizes.
        if (Config.screenWidth>Config.screenHeight) {
            params.width  = Config.dpiToPx(FRAME_WIDTH_LANDSCAPE);
            params.height = Config.dpiToPx(FRAME_HEIGHT_LANDSCAPE);
            // These values must be set here, before btnClose, btnBack and layoutContent read them
            // further down.
            FRAME_PADDING_LEFT = 25;
            FRAME_PADDING_RIGHT = 25;
        } 
        else {
            params.width  = Config.dpiToPx(FRAME_WIDTH_PORTRAIT);
            params.height = Config.dpiToPx(FRAME_HEIGHT_PORTRAIT);
        }

        // The clamp keeps 10dp free on each side. For example, on a 320dp-wide screen the width is
        // capped near 300dp, below the portrait 340dp.
        final int maxW = Config.screenWidth - Config.dpiToPx(10f) * 2;
        final int maxH = Config.screenHeight - Config.dpiToPx(10f) * 2;
        if (params.width>maxW) params.width = maxW;
        if (params.height>maxH) params.height = maxH;

        
        layoutFrame.setLayoutParams(params);
        layoutFrame.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutAll.addView(layoutFrame);

        this.layoutFrame = layoutFrame;
        
        //-----标题
        TextView tv = new TextView(context);
        tv.setText("");
        tv.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsRel.height = Config.dpiToPx(TITLE_HEIGHT);
        paramsRel.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsRel.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title sits 8dp from the top: the 5dp title gap plus the 3dp top line.
        paramsRel.topMargin = Config.dpiToPx(TITLE_TOP+TOP_LINE_HEIGHT);     
        tv.setLayoutParams(paramsRel);
        tv.getPaint().setFakeBoldText(true);
        tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX , Config.dpiToPx(20f));
        tv.setTextColor(Color.WHITE);
        tvTitle = tv;
        layoutFrame.addView(tvTitle);
        
        //title background
        LinearLayout layoutTitle = new LinearLayout(context);
        layoutTitle.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams paramsRel1 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutTitle.setLayoutParams(paramsRel1);
        // layoutTitle fills the frame and gets ID_BASE_TITLE; nothing is placed inside it here.
        this.layoutTitle = layoutTitle;
        this.layoutTitle.setId(ID_BASE_TITLE);
        layoutFrame.addView(this.layoutTitle);
        
        
        ImageButton closeButton = new ImageButton(context);
        Drawable d1 = Config.getDrawable("close_pay_dialog.png");
        closeButton.setImageDrawable(d1);
        int paddingDpclose = 12;
        int padding1 = Config.dpiToPx(paddingDpclose);
        closeButton.setPadding(padding1, padding1, padding1, padding1);
        RelativeLayout.LayoutParams paramsReclose = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsReclose.width  = Config.dpiToPx(50f);
        paramsReclose.height = Config.dpiToPx(50f);
        paramsReclose.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsReclose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The offset is 5 - 12 + (40 - 20) / 2 = 3dp, the same as the back button, so the 12dp
        // padding is pulled back into the title band.
        paramsReclose.topMargin = Config.dpiToPx(TITLE_TOP-paddingDpclose+(TITLE_HEIGHT-BTN_BACK_SIZE)/2); 
        // The margin is 15 - 12 = 3dp in portrait and 25 - 12 = 13dp in landscape, so the icon
        // starts at the same inset as the content's right padding.
        paramsReclose.rightMargin = Config.dpiToPx(FRAME_PADDING_RIGHT-paddingDpclose);
        closeButton.setLayoutParams(paramsReclose);
        closeButton.setBackgroundDrawable(null);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        btnClose = closeButton;
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {   
            	// Returns to the game first, then dismisses the login UI.
            	LoginManager.getInstance().backToGame();
            	LoginManager.getInstance().dismiss();
            }
        });
        layoutFrame.addView(btnClose);
        // The close button starts hidden, and a screen must make it visible to use it.
        btnClose.setVisibility(View.GONE);
        
        //-----返回
        ImageButton btn = new ImageButton(context);
        Drawable d = Config.getDrawable("base_login_btn_back.png", "base_login_btn_back_pressed.png");
        btn.setImageDrawable(d);
        int paddingDp = 12;
        int padding = Config.dpiToPx(paddingDp);
        btn.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams paramsRel2 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The button is a 44dp square: a 20dp icon plus 12dp of padding on each side.
        paramsRel2.width  = Config.dpiToPx(BTN_BACK_SIZE+24);
        paramsRel2.height = Config.dpiToPx(BTN_BACK_SIZE+24);
        paramsRel2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramsRel2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsRel2.topMargin = Config.dpiToPx(TITLE_TOP-paddingDp+(TITLE_HEIGHT-BTN_BACK_SIZE)/2); 
        // The 12dp padding is subtracted so the icon lines up with the content's left padding: 3dp
        // margin in portrait, 13dp in landscape.
        paramsRel2.leftMargin = Config.dpiToPx(FRAME_PADDING_LEFT-paddingDp);
        btn.setLayoutParams(paramsRel2);
        btn.setBackgroundDrawable(null);
        btn.setScaleType(ImageView.ScaleType.FIT_XY);
        // No listener is attached here; setBackOnClickListener supplies one.
        btnBack = btn;
        layoutFrame.addView(btnBack);

        //-----内容区域
        LinearLayout layoutContent = new LinearLayout(context);
        layoutContent.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams paramsRel3 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // The 60dp offset is the 5dp top gap plus the 40dp title plus the 15dp gap below it.
        paramsRel3.topMargin = Config.dpiToPx(TITLE_TOP+TITLE_HEIGHT + TITLE_BOTTOM);
        layoutContent.setLayoutParams(paramsRel3);
        // The padding uses the orientation-adjusted values: 15dp in portrait and 25dp in
        // landscape.
        layoutContent.setPadding(Config.dpiToPx(FRAME_PADDING_LEFT), 0, Config.dpiToPx(FRAME_PADDING_RIGHT), 0);
        this.layoutContent = layoutContent;
        this.layoutContent.setId(ID_BASE_CONTENT);
        layoutFrame.addView(this.layoutContent);
    	
    }
    
    
    /**
     * Takes the image's size as fitted by Config to the 40dp title height and sets it as the
     * title's background. Any title text is still drawn over it.
     */
    void setTitleImage(String name)
    {
        Drawable d = Config.getDrawable(name);
        LinearLayout.LayoutParams paramsLin = Config.getLinearLayoutParamsFitHeightDpi(d, TITLE_HEIGHT);
        tvTitle.getLayoutParams().width = paramsLin.width;
        tvTitle.getLayoutParams().height = paramsLin.height;
        tvTitle.setBackgroundDrawable(d);
    }
    
    /**
     * Also recolours the title from the constructor's white to COLOR_CHECK.
     */
    public void setTitleText(String titleText)
    {
        tvTitle.setText(titleText);
        tvTitle.setTextColor(COLOR_CHECK);
    }

    protected void setBackOnClickListener(View.OnClickListener listener)
    {
        btnBack.setOnClickListener(listener);
    }
    
    /**
     * dpHeight is the divider height in dp, and the divider fills the parent's width.
     */
    protected void addBottomLine (Context context, ViewGroup v, float dpHeight) {
        ImageView imgline = new ImageView(context);
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, Config.dpiToPx(dpHeight));
        imgline.setLayoutParams(paramsLine);
        imgline.setBackgroundDrawable(Config.getDrawable("bottom.png"));
        v.addView(imgline);
    }
    
    
    /**
     * Makes the same request as ViewChangePwd.onBtnGetCodeClick, with the code type and the two
     * input bars passed in. context and inputBarPhoneCode are final so the callback can reach
     * them.
     */
    public void sendPhoneCode(final Context context, String codeType, InputBarUser inputBarUser, final InputBarPhoneCode inputBarPhoneCode)
    {
        final String phoneNumber = inputBarUser.edtInput.getText().toString();
        // An invalid number stops here with a toast, and no request is sent.
        if(!Validate.isMobilePhoneNumber(phoneNumber)) {
            Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone_number", phoneNumber);
        params.addQueryStringParameter("code_type", codeType);
        ApiServer.send(context, "/user/phone/send_code", params, new ApiServer.CallBack() {
            @Override
            public void onApiSuccess(JSONObject json) throws JSONException
            {
                Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
                // The countdown on the passed code bar starts only after the server confirms the
                // send.
                inputBarPhoneCode.startCountDownForGetCode(50);
            }
        }, "正在发送验证码...");
        
    }
    
    
    
}
