/*
 * Builds a payment screen inside the frame supplied by ViewFrame and starts a payment when the
 * user taps one of the two provider logos. The constructor reads the product name from the trade
 * info held by YwSyBase, lays out a product row, a divider, a row holding the Alipay and WeChat
 * logos and an orange hint line, then adds a hidden loading overlay. A single click listener tells
 * the two logos apart by reference and hands the same trade info to an Alipay or Wxpay object. The
 * LoadingProvider methods show or hide that overlay, and the static instance lets other code reach
 * the most recently built screen.
 */
package com.eltabex.sdk.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.login.ViewFrame;
import com.eltabex.sdk.base.login.ViewLoading;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.sdk.base.ui.LoadingProvider;
import com.eltabex.sdk.pay.Alipay;
import com.eltabex.sdk.pay.PayBase;
import com.eltabex.sdk.pay.Wxpay;

public class ViewPay extends ViewFrame implements LoadingProvider {

    LinearLayout linearLayout;
    TextView textView;
    LinearLayout.LayoutParams paramsLin;
    /**
     * Overwritten by every constructor call, so it refers to the last ViewPay built, not
     * necessarily the one on screen.
     */
    private static ViewPay instance;
    ImageView aLiLogo;
    ImageView wxLogo;

    private ViewLoading mViewLoading = null;
    private FrameLayout mLayoutPop = null;

    public ViewPay(Context context){
        super(context);
        setTitleText("充值中心");
        instance=this;

        // Empty vertical container; its negative bottom margin of 10 dp pulls the rows added after
        // it upward.
        LinearLayout layoutInput1=new LinearLayout(context);
        paramsLin=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsLin.bottomMargin=Config.dpiToPx(-10);
        layoutInput1.setLayoutParams(paramsLin);
        layoutInput1.setOrientation(LinearLayout.VERTICAL);
        layoutInput1.setGravity(Gravity.CENTER);
        layoutContent.addView(layoutInput1);

        //选择渠道logo布局
        LinearLayout selectLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
        selectLayout.setLayoutParams(params);
        selectLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView divide2 = new ImageView(context);
        divide2.setBackgroundDrawable(Config.getDrawable("divide.png"));

        ImageView divide = new ImageView(context);
        divide.setBackgroundDrawable(Config.getDrawable("divide.png"));

        //道具布局
        RelativeLayout itemProductDesc = new RelativeLayout(context);
        itemProductDesc.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));

        //道具
        TextView prop;
        RelativeLayout.LayoutParams layoutParams;
        prop = new TextView(context);
        prop.setText("道具");
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.leftMargin = 48;
        prop.setLayoutParams(layoutParams);
        itemProductDesc.addView(prop);

        //道具名称
        TextView propName;
        propName = new TextView(context);
        // Concatenating with an empty string turns a null productName into the text "null" instead
        // of throwing.
        propName.setText(""+YwSyBase.getInstance().getTradeInfo().productName);
        propName.setTextSize(Config.dpiToPx(3));
        RelativeLayout.LayoutParams layoutParams1;

        layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams1.rightMargin = 48;
        propName.setLayoutParams(layoutParams1);
        itemProductDesc.addView(propName);

        //支付宝和微信布局
        RelativeLayout layoutOtherSubmit;
        // Holds both logos; ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT in their params pin Alipay to
        // the left edge and WeChat to the right, each inset by 20 dp.
        layoutOtherSubmit=new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams3;
        layoutParams3=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,Config.dpiToPx(120));
        layoutParams3.topMargin=Config.dpiToPx(28);
        layoutOtherSubmit.setLayoutParams(layoutParams3);

        //支付宝布局
        ImageView aLip;
        aLip=new ImageView(context);
        RelativeLayout.LayoutParams layoutParams31;
        layoutParams31=new RelativeLayout.LayoutParams(Config.dpiToPx(125),ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams31.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams31.leftMargin=Config.dpiToPx(20);
        aLip.setLayoutParams(layoutParams31);
        aLip.setBackgroundDrawable(Config.getDrawable("alipaylogo.png"));
        aLip.setVisibility(View.VISIBLE);
        // The onClick field is already set here, because Java runs field initializers before the
        // rest of the constructor body.
        aLip.setOnClickListener(onClick);
        // Kept in a field so the click listener can find out which logo was tapped by comparing
        // references.
        aLiLogo=aLip;

        //微信布局
        ImageView wxP;
        wxP=new ImageView(context);
        RelativeLayout.LayoutParams layoutParams32;
        layoutParams32=new RelativeLayout.LayoutParams(Config.dpiToPx(125),ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams32.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams32.rightMargin=Config.dpiToPx(20);
        wxP.setLayoutParams(layoutParams32);
        wxP.setBackgroundDrawable(Config.getDrawable("wxpaylogo.png"));
        wxP.setVisibility(View.VISIBLE);
        wxP.setOnClickListener(onClick);
        wxLogo=wxP;

        //点击即可支付布局
        RelativeLayout itemPrice;
        itemPrice = new RelativeLayout(context);
        itemPrice.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        RelativeLayout.LayoutParams layoutParams11;
        layoutParams11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams11.topMargin = Config.dpiToPx(20);
        itemPrice.setGravity(Gravity.CENTER_HORIZONTAL);
        // Replaces the params set two lines earlier, so the height of 50 is dropped and the row
        // wraps its hint text, 20 dp below the logos.
        itemPrice.setLayoutParams(layoutParams11);
        TextView textView;
        textView = new TextView(context);
        textView.setText("点击即可支付");
        textView.setTextSize(Config.dpiToPx(5));
        textView.setTextColor(0xFFFF6C00);
        itemPrice.addView(textView);

        // Loading overlay: match-parent size and GONE at first, so it takes no space until
        // showLoading makes it visible.
        mLayoutPop = new FrameLayout(context);
        mLayoutPop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mLayoutPop.setVisibility(View.GONE);
        mViewLoading = new ViewLoading(context);
        mLayoutPop.addView(mViewLoading.getView());

        layoutOtherSubmit.addView(aLip);
        layoutOtherSubmit.addView(wxP);

        // Rows are added in display order: product, divider, logos, hint.
        layoutContent.addView(itemProductDesc);
        layoutContent.addView(divide);
        layoutContent.addView(layoutOtherSubmit);
        layoutContent.addView(itemPrice);

        // Added to layoutFrame after the content was built, not to layoutContent, so the overlay
        // can cover the whole frame.
        layoutFrame.addView(mLayoutPop);
    }

    /**
     * Shared by both logos; each tap builds a fresh payment object bound to the activity YwSyBase
     * returns.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PayBase payBase = null;

            // Identity checks against the stored logos decide the provider; a click from any other
            // view leaves payBase null.
            if(v == aLiLogo){
                payBase = new Alipay(YwSyBase.getActivity());
            }else if(v == wxLogo){
                payBase = new Wxpay(YwSyBase.getActivity());
            }

            // Views other than the two logos do nothing, so no payment starts for them.
            if (payBase != null) {
                payBase.pay(YwSyBase.getInstance().getTradeInfo());
            }
        }
    };

    /**
     * Returns null until a ViewPay has been constructed.
     */
    public static ViewPay getInstance(){
        return instance;
    }


    @Override
    public void showLoading( String msg) {
        if (mViewLoading != null) {
            mViewLoading.show(msg);
        }

        if (mLayoutPop != null) {
            mLayoutPop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (mLayoutPop != null) {
            mLayoutPop.setVisibility(View.GONE);
        }
        if (mViewLoading != null) {
            mViewLoading.hide();
        }
    }

    @Override
    public boolean isShowingLoading() {
        // Only the overlay's visibility counts, so the answer is true exactly between showLoading
        // and hideLoading.
        return (mLayoutPop != null) && (mLayoutPop.getVisibility() == View.VISIBLE);
    }
}
