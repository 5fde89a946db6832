/*
 * Builds a full-screen payment panel entirely in code and starts the chosen payment when its pay
 * button is pressed. The constructor calls initView, which builds the top bar, the scrolling
 * middle section and the bottom button in that order, stacks them in a vertical column, and lays a
 * hidden loading overlay over the column; the finished root is kept in mLayoutAll. The middle
 * section holds WeChat and Alipay rows. When the pay button is pressed, the shared click listener
 * reads their check boxes, creates the matching PayBase and passes it the trade info from
 * YwSyBase. The LoadingProvider methods show and hide the overlay, and the country picker in the
 * top bar writes its choice into the static mCountryName.
 */
package com.eltabex.sdk.pay.xinma;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltabex.sdk.YwSyBase;
import com.eltabex.sdk.base.login.ViewLoading;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.sdk.base.ui.LoadingProvider;
import com.eltabex.sdk.pay.Alipay;
import com.eltabex.sdk.pay.PayBase;
import com.eltabex.sdk.pay.Wxpay;

public class YwXinMaPayFrame implements LoadingProvider 
{

	/**
	 * Static, so it is shared by every instance; it starts as YwSyBase.getContext() and each
	 * constructor overwrites it with its own context.
	 */
	private static Context mContext = YwSyBase.getContext();
	/**
	 * Holds the last country reported by the top bar's country picker; it starts as "Global" and,
	 * being static, keeps its value across instances.
	 */
	public static String mCountryName = "Global";

	public Button closeBtn;
	public Button googleBtn;
	public Button payBtn;

	public RelativeLayout mLayout ;

	public FrameLayout mLayoutAll;
	public int CURRENT_PAY_WAY ;
	/**
	 * Set by each constructor, so getInstance returns the most recently built frame, or null
	 * before any is built.
	 */
	private static YwXinMaPayFrame instance;

	FrameLayout.LayoutParams mAllParams;
	FrameLayout mAll;
	
	private RelativeLayout mBottomLayout;// 按钮页面

	public TextView mOwnCoinsTxt;
	private LinearLayout mTopLayout;// 顶部页面
	private ScrollView mMidView;// 中间页面
	
	private XinMaDialogListener mXinMaDialogListener;
	
	private ViewLoading mViewLoading = null;
	private FrameLayout mLayoutPop = null;
	
	/**
	 * Field initializers run before the constructor body, so these two rows are built with
	 * whatever mContext holds at that moment (the static initial value or an earlier instance's
	 * context), not the context passed to this constructor.
	 */
	PaymentLayout weixinPay = new PaymentLayout(mContext, "cc_tup_weixin.png", "微信支付");
	PaymentLayout aliPay = new PaymentLayout(mContext, "cc_tup_msp.png", "支付宝支付");

	/**
	 * Handed to YwChangePayCountryUI in initTopLayout; on each country change it only records the
	 * name in mCountryName.
	 */
	YwChangePayCountryListenter mChangePayCountryListenter = new YwChangePayCountryListenter()
	{
		@Override
		public void onChangeCountry(String countryname)
		{
			mCountryName = countryname;
		}
	};

	public static final int PAY_BY_GOOGLE_WALLET = 4;

	public YwXinMaPayFrame(Context context)
	{
		mContext = context;
		// Assigned before initView, so getInstance already returns this frame while its views are
		// being built.
		instance = this;
		mAll = new FrameLayout(mContext);
		mAllParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mAll.setLayoutParams(mAllParams);
		// The array size comes from YwXinMaPayConfig.MaxPayViewList. Every slot stays null here,
		// because nothing fills the array.
		mPayCountList = new PayLinearLayout[YwXinMaPayConfig.MaxPayViewList];
		// initView relies on onClick, weixinPay and aliPay, which are already set because field
		// initializers ran before this body.
		initView();
	}

	public static YwXinMaPayFrame getInstance()
	{
		return instance;
	}
	
	public TextView noticeView;

	public void onWindowFocusChangedForDialog(boolean hasFocus)
	{
	}
	
	public void initView()
	{
		// The anonymous subclass forwards each window focus change to
		// onWindowFocusChangedForDialog after the normal FrameLayout handling.
		FrameLayout layoutAll = new FrameLayout(mContext)
		{

			@Override
			public void onWindowFocusChanged(boolean hasFocus)
			{
				super.onWindowFocusChanged(hasFocus);
				onWindowFocusChangedForDialog(hasFocus);
			}

		};
		
		// The root is sized to Config.screenWidth by Config.screenHeight pixels, the same size as
		// the column placed inside it.
		FrameLayout.LayoutParams paramsAll = new FrameLayout.LayoutParams(
				Config.screenWidth, Config.screenHeight);
		layoutAll.setLayoutParams(paramsAll);
		
		// These three must run before the addView calls below, since they set mTopLayout, mMidView
		// and mBottomLayout; called later, addView would be handed null.
		initTopLayout();
		initMidLayout();
		initBottomLayout();
		// 主界面布局
		LinearLayout mainLayout = new LinearLayout(mContext);
		FrameLayout.LayoutParams paramsMain = new FrameLayout.LayoutParams(
				Config.screenWidth, Config.screenHeight);
		mainLayout.setLayoutParams(paramsMain);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.WHITE);

		// 转圈
		mLayoutPop = new FrameLayout(mContext);
		mLayoutPop.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Starts hidden; showLoading and hideLoading toggle it, and isShowingLoading reads this
		// visibility.
		mLayoutPop.setVisibility(View.GONE);

		mViewLoading = new ViewLoading(mContext);
		mLayoutPop.addView(mViewLoading.getView());

		mainLayout.addView(mTopLayout);
		mainLayout.addView(mMidView);
		mainLayout.addView(mBottomLayout);
		layoutAll.addView(mainLayout);

		// Added after mainLayout so the FrameLayout draws the overlay above the panel while it is
		// visible.
		layoutAll.addView(mLayoutPop);

		// mLayoutAll is the root of everything built here; mAll from the constructor is not part
		// of this tree.
		mLayoutAll = layoutAll;
	}
	/**
	 * 头部
	 */
	private void initTopLayout()
	{
		// 头部 总布局
		LinearLayout layoutAll = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Config.screenTopHeight);
		layoutAll.setLayoutParams(layoutParams);
		layoutAll.setOrientation(LinearLayout.VERTICAL);
		
		// 头部 充值面额
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(60));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		
		RelativeLayout topLayout = new RelativeLayout(mContext);
		topLayout.setLayoutParams(params);
		topLayout.setBackgroundColor(0xfff4700b);

		//左边的显示设置是哪个国家  
		YwChangePayCountryUI ywChangePayCountryUI = new YwChangePayCountryUI(mContext, mChangePayCountryListenter);
		// The picker reports selections through mChangePayCountryListenter, which updates
		// mCountryName.
		topLayout.addView(ywChangePayCountryUI.layoutTop);

		//关闭按钮
		Button closeButton = new Button(mContext);
		RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(
				Config.dpiToPx(30), Config.dpiToPx(30));
		// The 30dp square button is aligned to the bar's right edge, and the 30dp right margin
		// keeps it that far in from the edge.
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		closeBtnParams.rightMargin = Config.dpiToPx(30);
		closeButton.setLayoutParams(closeBtnParams);
			
		closeButton.setBackgroundDrawable(Config.getDrawable("close_pay_dia.png"));
		// The shared onClick listener tells buttons apart by comparing them with closeBtn and
		// payBtn, so closeBtn must hold this button before any click arrives.
		closeButton.setOnClickListener(onClick);

		closeBtn = closeButton;
		topLayout.addView(closeBtn);
		layoutAll.addView(topLayout);

		mTopLayout = layoutAll;
	}

	@Override
	public void showLoading(String message) {
		// The null checks make the call a no-op for any part of the overlay not yet created.
		if(mViewLoading != null)
			mViewLoading.show(message);

		if(mLayoutPop != null)
			mLayoutPop.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void hideLoading() {
		if(mLayoutPop != null)
			mLayoutPop.setVisibility(View.GONE);

		if(mViewLoading != null)
			mViewLoading.hide();
	}

	@Override
	public boolean isShowingLoading()
	{
		// Reports only the overlay's visibility, which only showLoading and hideLoading change, so
		// it is true from showLoading until the next hideLoading.
		if(mLayoutPop != null && mLayoutPop.getVisibility() == View.VISIBLE)
			return true;
		
		return false;
	}

	public PayLinearLayout[] mPayCountList;
	/**
	 * Builds the middle section: an item row, a price row, then the
	 * WeChat and Alipay rows, each followed by a divider. The result goes into a ScrollView of
	 * height Config.screenMiddleHeight.
	 */
	private void initMidLayout() 
	{
		//上分割线
		LinearLayout.LayoutParams params_split_line = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Four separate ImageViews are needed because a View can have only one parent, and each
		// divider sits under a different row.
		ImageView divide2 = new ImageView(mContext);
		divide2.setBackgroundDrawable(Config.getDrawable("divide.png"));
		
		//配置每一条
		ImageView divide = new ImageView(mContext);
		divide.setBackgroundDrawable(Config.getDrawable("divide.png"));
		
		ImageView divide3 = new ImageView(mContext);
		divide3.setBackgroundDrawable(Config.getDrawable("divide.png"));

		ImageView divide4 = new ImageView(mContext);
		divide4.setBackgroundDrawable(Config.getDrawable("divide.png"));

		//主页面 填充可用的页面的中部
		LinearLayout selectLayout = new LinearLayout(mContext);
		// Fixed at 200 raw pixels; the 150px rows and 48px margins below are also raw pixels,
		// unlike the Config.dpiToPx sizes used elsewhere.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				200);
		selectLayout.setLayoutParams(params);
		selectLayout.setOrientation(LinearLayout.VERTICAL);
		
		//显示道具信息 
		RelativeLayout itemProductDesc = new RelativeLayout(mContext);
		itemProductDesc.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,150));
		
		//显示道具信息
		TextView prop = new TextView(mContext);
		prop.setText("道具");
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.leftMargin = 48;
		prop.setLayoutParams(layoutParams);
		itemProductDesc.addView(prop);

		
		//显示道具名
		TextView propName = new TextView(mContext);
		propName.setText("1111111111111");
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams1.rightMargin = 48;
		propName.setLayoutParams(layoutParams1);
		itemProductDesc.addView(propName);

		
		//价格信息
		RelativeLayout itemPrice = new RelativeLayout(mContext);
		itemPrice.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,150));

		//价格
		TextView price = new TextView(mContext);
		price.setText("价格");
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams2.leftMargin = 48;
		price.setLayoutParams(layoutParams2);
		itemPrice.addView(price);
		
		//需要的钱
		TextView needPrice = new TextView(mContext);
		needPrice.setText("1111111111111");
		RelativeLayout.LayoutParams layoutParams2_1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2_1.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams2_1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams2_1.rightMargin = 48;
		needPrice.setLayoutParams(layoutParams2_1);
		itemPrice.addView(needPrice);
		
		
		
		//主页面 填充可用的页面的中部 继续添加按钮和系统信息显示   第一步添加道具信息 
		selectLayout.addView(itemProductDesc);
		selectLayout.addView(divide);
		selectLayout.addView(itemPrice);
		selectLayout.addView(divide2);
		

		// These are the same PaymentLayout instances whose checkBox states onClick reads to pick
		// the payment method.
		selectLayout.addView(weixinPay);
		selectLayout.addView(divide3);
		selectLayout.addView(aliPay);
		selectLayout.addView(divide4);
		ScrollView midView = new ScrollView(mContext);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Config.screenMiddleHeight);
		midView.setLayoutParams(params3);
		midView.addView(selectLayout);
		// Only hides the scroll bar; the section still scrolls when its content is taller than
		// Config.screenMiddleHeight.
		midView.setVerticalScrollBarEnabled(false);
		mMidView = midView;
	}

	/**
	 * 底部
	 */
	void initBottomLayout() 
	{
		RelativeLayout bottomLayout = new RelativeLayout(mContext);
		// The strip is Config.screenBottomHeight tall, and the pay button fills all of it because
		// its params are MATCH_PARENT both ways.
		bottomLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Config.screenBottomHeight));

		Button payQuickly = new Button(mContext);
		RelativeLayout.LayoutParams bottombutton = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		bottombutton.topMargin = Config.dpiToPx(0);
		payQuickly.setLayoutParams(bottombutton);
		payQuickly.setText("立刻支付");
		payQuickly.setTextColor(Color.BLACK);
		payQuickly.setBackgroundColor(payQuickly.getResources().getColor(
				android.R.color.holo_orange_dark));
		// onClick recognises this button through payBtn, which is assigned just below.
		payQuickly.setOnClickListener(onClick);
		bottomLayout.addView(payQuickly);

		payBtn = payQuickly;
		mBottomLayout = bottomLayout;
		// WeChat is selected by default; if Alipay is also checked when paying, Alipay is used
		// because onClick tests aliPay first.
		weixinPay.checkBox.setChecked(true);
	}

	/**
	 * Only stores the listener; passing null clears it.
	 */
	public void setXinMaDialogListener(XinMaDialogListener listener) {
		mXinMaDialogListener = listener;
	}
	
	public interface XinMaDialogListener {
		public void onType(int type, Button button);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			// Buttons are matched by identity against the fields set in initTopLayout and
			// initBottomLayout; any other view falls through with no effect.
			if(v == payBtn)						//支付按钮
			{
				PayBase payment = null;
				// Alipay is tested before WeChat, so it wins when both boxes are checked.
				if(aliPay.checkBox.isChecked())
				{
					payment = new Alipay(YwSyBase.getActivity());
					 
				}
				else if(weixinPay.checkBox.isChecked())
				{
					payment = new Wxpay(YwSyBase.getActivity());
				}
				// The trade info is read from the YwSyBase singleton at click time; with neither
				// box checked no payment starts and a toast asks the user to choose a method.
				if(payment != null)
					payment.pay(YwSyBase.getInstance().getTradeInfo());
				else
					Toast.makeText(YwSyBase.getActivity(), "请选择充值方式", Toast.LENGTH_SHORT).show();
				
			}
			else if(v == closeBtn)			//关闭按钮
			{

			}
		}
	};
	
	/**
	 * Builds one horizontal row with a label showing gold_num on the left and a button showing
	 * priceShow on the right. The product fields stay with the row, which is exposed as mainLayout
	 * and its button as submitBtn.
	 */
	class PayLinearLayout {
		public LinearLayout mainLayout;
		public Button submitBtn;
		/**
		 * Shadows the outer static mContext, so each row uses the context passed to its own
		 * constructor.
		 */
		private Context mContext;
		public String productId,gold_num,priceShow,price;

		public PayLinearLayout(Context context,String productId,String imageName,String gold_num,String priceShow,String price) {
			mContext = context;
			this.productId = productId;
			this.gold_num = gold_num;
			this.priceShow = priceShow;
			this.price = price;
			// The fields are assigned first, but initView uses only its arguments, which carry the
			// same values.
			initView(imageName,gold_num,priceShow);
		
		}

		private void initView(String imageName,String gold_num,String priceShow) 
		{
			// allow layout
			LinearLayout layout = new LinearLayout(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(46));
			// Each row is 46dp tall with 5dp above it, so stacked rows take 51dp apiece.
			params.topMargin = Config.dpiToPx(5);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);

			// layoutLeft layout
			RelativeLayout layoutLeft = new RelativeLayout(mContext);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(46));
			// The weights split the row's width, with the label getting 1 part and the button 4.
			// For example, on a 500px-wide row the label gets 100px and the button 400px, since
			// both use width MATCH_PARENT.
			params2.weight = 1;
			params2.gravity = Gravity.CENTER_VERTICAL;
			layoutLeft.setLayoutParams(params2);
			layoutLeft.setBackgroundDrawable(Config.getDrawable("pay_thailand_sl.9.png"));

			// imageView
			ImageView image = new ImageView(mContext);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					Config.dpiToPx(50), Config.dpiToPx(50));
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageParams.leftMargin = Config.dpiToPx(20);
			image.setLayoutParams(imageParams);
			image.setVisibility(View.GONE);

			// text
			TextView text = new TextView(mContext);
			// The text box is 300dp wide and as tall as the 46dp label, with centred gravity
			// inside that box.
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					Config.dpiToPx(300), RelativeLayout.LayoutParams.MATCH_PARENT);
			textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			textParams.leftMargin = Config.dpiToPx(20);
			text.setLayoutParams(textParams);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(Color.RED);
			text.setText(gold_num);
			layoutLeft.addView(text);

			// recharge button
			Button payButton = new Button(mContext);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Config.dpiToPx(46));
			// With both children at width MATCH_PARENT, LinearLayout gives each the full width
			// plus a weighted share of the overflow. On a 500px row the overflow is -500px, so the
			// label gets 500 - 500*1/5 = 400px and the button gets 500 - 500*4/5 = 100px.
			params3.weight = 4;
			payButton.setLayoutParams(params3);
			payButton
					.setBackgroundDrawable(Config.getDrawable("pay_thailand_orgbtn.9.png"));
			payButton.setText(priceShow);
			payButton.setTextColor(Color.WHITE);
			payButton.setOnClickListener(onClick);
			submitBtn = payButton;

			layout.addView(layoutLeft);
			layout.addView(submitBtn);
			// mainLayout is set only here, at the end of initView, so it holds the fully assembled
			// row once the constructor returns.
			mainLayout = layout;

		}

	}
}
