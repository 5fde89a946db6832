/*
 * Holds an app-wide payment configuration in static fields. These are one visibility flag per
 * payment channel, all starting at GONE, plus currency, area code, coin balance and per-country
 * trade-way lists. getPayConfig starts a timer that calls getConfig three times, ten seconds
 * apart. setNewEasy2PayMolConfig turns a JSON product list into display rows for five Thai
 * sub-payment keys, marks the matching channels VISIBLE and stores the rows in a map keyed by
 * sub-payment. getTradeWayList reads the stored lists back by country name, and the listener field
 * starts the logout config task once a config load reports success.
 */
package com.eltabex.sdk.pay.xinma;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.eltabex.sdk.GetPayConfigListenter;
import com.eltabex.sdk.base.entity.YwSyTradeWay;
import com.eltabex.sdk.base.login.ViewLogout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YwXinMaGetPayConfig {

	/**
	 * These values match the literal keys that setNewEasy2PayMolConfig looks up under
	 * product_list_of_sub_payment.
	 */
	public static final String MOL_12CALL = "12call";
	public static final String MOL_DTAC_HAPPY = "dtachappy";
	public static final String MOL_EWALLET = "ewallet";
	public static final String MOL_POINT = "molpoint";
	public static final String MOL_TRUE_MONEY = "truemoney";
	public static final String DARK_ARES = "YOUR_APP_ID";
	
	public static String inAppProductName;
	public static boolean showGoogleWallet = false;
	/**
	 * Each show* int holds a View visibility value, GONE until a config parse sets it to VISIBLE,
	 * so it can be passed straight to View.setVisibility.
	 */
	public static int showMyEasy2Pay = View.GONE;
	public static int showThEasy2Pay = View.GONE;
	public static int showMyCardInGame = View.GONE;
	public static int showGmolPrepaidCard = View.GONE;
	public static int showGmolEWallet = View.GONE;
	public static int showPlatformCoin = View.GONE;
	public static int showPhNewE2P = View.GONE;
	public static int showThNewE2P = View.GONE;
	public static int show12Call = View.GONE;
	public static int showMolPoint = View.GONE;
	public static int showLinePay = View.GONE;
	public static int showMPay = View.GONE;
	public static int showTrueWallet = View.GONE;
	public static int showTrueMoney = View.GONE;
	public static int showDtacHappy = View.GONE;
	public static int showIdrNewE2P = View.GONE;
	public static int showPayPal = View.GONE;
	public static int showCodaPay = View.GONE;
	public static int showCodaDcbPay = View.GONE;
	public static boolean showThaiPay = false;
	public static String platCurrency;
	public static String areaCode;
	public static String thE2pMerchantId = "";
	public static String thE2pSecretKey = "";
	/**
	 * Coin balance kept as text; the pay dialog's handler replaces it with the result of
	 * CommonUtil.sub after each message with what equal to 0.
	 */
	public static String mOwnCoins = "";
	public static String mMinPlatformCoinsAmount = "99";
	
	/**
	 * Per-country trade-way lists, each null until assigned; getTradeWayList returns them as they
	 * are, so a null result can mean an unknown country or a list not yet set.
	 */
	public static List<YwSyTradeWay> mTradeWayList_Malaysia = null;
	public static List<YwSyTradeWay> mTradeWayList_Singapore = null;
	public static List<YwSyTradeWay> mTradeWayList_Philippines = null;
	public static List<YwSyTradeWay> mTradeWayList_Indonesia = null;
	public static List<YwSyTradeWay> mTradeWayList_Thailand = null;
	public static List<YwSyTradeWay> mTradeWayList_Myanmar = null;
	public static List<YwSyTradeWay> mTradeWayList_Indonesia_Dcb = null;
	
	private Context mContext;
	private boolean showAlipay;
	
	/**
	 * Same values as View.VISIBLE and View.GONE, so they can be mixed with the show* flags above.
	 */
	public static final int VISIBLE  = 0x00000000;
    public static final int GONE =  0x00000008;

    private static YwXinMaGetPayConfig instance;
    
    /**
     * Shared by every call to getPayConfig: the running retry timer and its remaining-attempt
     * count, both reset on each new call.
     */
    private static Timer mTimer = null;
    private static int reTry = 3;
    
    private YwXinMaShowPayViewInfo[] mGooglePayViewList;
    private YwXinMaShowPayViewInfo[] mThbEasy2PayViewList;
    private YwXinMaShowPayViewInfo[] mPhpNewEasy2PayViewList;
    private YwXinMaShowPayViewInfo[] mThbNewEasy2PayViewList;
    private YwXinMaShowPayViewInfo[] mMyrEasy2PayViewList;
    private YwXinMaShowPayViewInfo[] mMyCardPayViewList;
    private YwXinMaShowPayViewInfo[] mGMolPrepaidCardPayViewList;
    private YwXinMaShowPayViewInfo[] mGMolEWalletPayViewList;
    private YwXinMaShowPayViewInfo[] mIdrNewEasy2PayViewList;
    private YwXinMaShowPayViewInfo[] mPayPalPayViewList;
    
    /**
     * Display rows for each Thai sub-payment, keyed by the same strings as the MOL_ constants; a
     * key is present only after its whole list parsed without error.
     */
    private Map<String, YwXinMaShowPayViewInfo[]> mThbNewEasy2PayMolViewListMap = new HashMap<String, YwXinMaShowPayViewInfo[]>();
    
    
	/**
	 * Creates the single instance on the first call; later calls return that same object, so its
	 * context and view map persist between config loads.
	 */
	public static YwXinMaGetPayConfig getInstance(){
		
		if (instance == null) {
			instance = new YwXinMaGetPayConfig();
		}
		return instance;
	}
	
	/**
	 * Stores the context for the success listener, then replaces any running retry timer with a
	 * fresh one. The timer fires at 0 s, 10 s and 20 s on its own background thread: reTry goes
	 * 3→2, 2→1, 1→0, and the third run cancels it, so getConfig runs three times per call. If
	 * creating or scheduling the timer throws, getConfig is called once on the caller's thread
	 * instead.
	 */
	public void getPayConfig(Context context) {
		mContext = context;
		
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			
			// Request the config right away and retry every 10 seconds, 3 times in total
			reTry = 3;
			mTimer = new Timer();
			// Captured so each task cancels the timer it was scheduled on, even after a later call
			// has replaced mTimer.
			final Timer timer = mTimer;
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					reTry--;
					getConfig(context);
					
					if (reTry <= 0) {
						timer.cancel();
					}
				}
			}, 0, 10 * 1000);
		} catch (Exception e) {
			e.printStackTrace();
			getConfig(context);
		}
	}
	
	/**
	 * On a successful config load, initialises ViewLogout with the stored context and starts its
	 * logout-config task, so mContext must already be set by getPayConfig. From Honeycomb on,
	 * execute() runs tasks one at a time, so the thread pool executor lets this task run alongside
	 * others.
	 */
	GetPayConfigListenter getPayConfigListenter = new GetPayConfigListenter() {
		
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public void getSuccess() {
			ViewLogout.init(mContext);
			ViewLogout.getLogoutConfigTask logoutConfigTask = new ViewLogout.getLogoutConfigTask();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				logoutConfigTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			} else {
				logoutConfigTask.execute(new String[0]);
			}
		}
	};
	
	public void getConfig(final Context context) {
	}
	
	/**
	 * Builds display rows for each sub-payment key found under product_list_of_sub_payment and
	 * does nothing when that key is absent. For item 0 with price 100, gold_num 1000 and
	 * inAppProductName Gems, the id is easy2pay_0, the label 100THB——1000Gems and the price text
	 * 100THB. A null inAppProductName is appended as the text null.
	 */
	private void setNewEasy2PayMolConfig(JSONObject neweasy2pay) {

		if (neweasy2pay.has("product_list_of_sub_payment")) {
			
			// One try covers all five keys, so a bad item, such as one missing gold_num, aborts
			// the rest. Earlier keys stay stored, while the failing key's flag stays GONE because
			// each flag is set only after its loop finishes.
			try {
				
				JSONObject easy2pay_mol_pro_list = neweasy2pay.getJSONObject("product_list_of_sub_payment");
				if (easy2pay_mol_pro_list.has("12call")) {
					
					JSONArray easy2pay_pro_list = easy2pay_mol_pro_list.getJSONArray("12call");
					
					YwXinMaShowPayViewInfo[] newEasy2PayViewList = new YwXinMaShowPayViewInfo[easy2pay_pro_list.length()];
					for(int i=0;i<easy2pay_pro_list.length();i++) {
						
						JSONObject product_info = easy2pay_pro_list.getJSONObject(i);
						
						String price = product_info.getString("price");
						String exchangeRates = price + "THB——" + product_info.getString("gold_num") + inAppProductName;
	            		newEasy2PayViewList[i] = new YwXinMaShowPayViewInfo("easy2pay_" + i, "pay_image1.png", exchangeRates, price + "THB", product_info.getString("price"));
					}
					
					show12Call = VISIBLE;
					mThbNewEasy2PayMolViewListMap.put("12call", newEasy2PayViewList);
				}
				
				if (easy2pay_mol_pro_list.has("molpoint")) {
					
					JSONArray easy2pay_pro_list = easy2pay_mol_pro_list.getJSONArray("molpoint");
					
					YwXinMaShowPayViewInfo[] newEasy2PayViewList = new YwXinMaShowPayViewInfo[easy2pay_pro_list.length()];
					for(int i=0;i<easy2pay_pro_list.length();i++) {
						
						JSONObject product_info = easy2pay_pro_list.getJSONObject(i);
						
						String price = product_info.getString("price");
						String exchangeRates = price + "THB——" + product_info.getString("gold_num") + inAppProductName;
	            		newEasy2PayViewList[i] = new YwXinMaShowPayViewInfo("easy2pay_" + i, "pay_image1.png", exchangeRates, price + "THB", product_info.getString("price"));
					}
					
					showMolPoint = VISIBLE;
					mThbNewEasy2PayMolViewListMap.put("molpoint", newEasy2PayViewList);
				}
				
				if (easy2pay_mol_pro_list.has("truemoney")) {
					
					JSONArray easy2pay_pro_list = easy2pay_mol_pro_list.getJSONArray("truemoney");
					
					YwXinMaShowPayViewInfo[] newEasy2PayViewList = new YwXinMaShowPayViewInfo[easy2pay_pro_list.length()];
					for(int i=0;i<easy2pay_pro_list.length();i++) {
						
						JSONObject product_info = easy2pay_pro_list.getJSONObject(i);
						
						String price = product_info.getString("price");
						String exchangeRates = price + "THB——" + product_info.getString("gold_num") + inAppProductName;
	            		newEasy2PayViewList[i] = new YwXinMaShowPayViewInfo("easy2pay_" + i, "pay_image1.png", exchangeRates, price + "THB", product_info.getString("price"));
					}
					
					showTrueMoney = VISIBLE;
					mThbNewEasy2PayMolViewListMap.put("truemoney", newEasy2PayViewList);
				}
				
				if (easy2pay_mol_pro_list.has("dtachappy")) {
					
					JSONArray easy2pay_pro_list = easy2pay_mol_pro_list.getJSONArray("dtachappy");
					
					YwXinMaShowPayViewInfo[] newEasy2PayViewList = new YwXinMaShowPayViewInfo[easy2pay_pro_list.length()];
					for(int i=0;i<easy2pay_pro_list.length();i++) {
						
						JSONObject product_info = easy2pay_pro_list.getJSONObject(i);
						
						String price = product_info.getString("price");
						String exchangeRates = price + "THB——" + product_info.getString("gold_num") + inAppProductName;
	            		newEasy2PayViewList[i] = new YwXinMaShowPayViewInfo("easy2pay_" + i, "pay_image1.png", exchangeRates, price + "THB", product_info.getString("price"));
					}
					
					showDtacHappy = VISIBLE;
					mThbNewEasy2PayMolViewListMap.put("dtachappy", newEasy2PayViewList);
				}
				
				if (easy2pay_mol_pro_list.has("ewallet")) {

					JSONArray easy2pay_pro_list = easy2pay_mol_pro_list.getJSONArray("ewallet");
					
					YwXinMaShowPayViewInfo[] newEasy2PayViewList = new YwXinMaShowPayViewInfo[easy2pay_pro_list.length()];
					for(int i=0;i<easy2pay_pro_list.length();i++) {
						
						JSONObject product_info = easy2pay_pro_list.getJSONObject(i);
						
						String price = product_info.getString("price");
						String exchangeRates = price + "THB——" + product_info.getString("gold_num") + inAppProductName;
	            		newEasy2PayViewList[i] = new YwXinMaShowPayViewInfo("easy2pay_" + i, "pay_image1.png", exchangeRates, price + "THB", product_info.getString("price"));
					}
					
					// The ewallet list is shared by three channels, so all three flags turn
					// visible together.
					showLinePay = VISIBLE;
					showMPay = VISIBLE;
					showTrueWallet = VISIBLE;
					mThbNewEasy2PayMolViewListMap.put("ewallet", newEasy2PayViewList);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Scans the whole array and returns true if any element equals str, without stopping at the
	 * first match; an element that getString rejects is logged and skipped. str must be non-null.
	 */
	private boolean hasStr(JSONArray jsonArray,String str){
		boolean flag = false;
		for(int i = 0;i < jsonArray.length();i++){
			try {
				if(str.equals(jsonArray.getString(i)))
					flag = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return flag;
	}
	
	/**
	 * Exact, case-sensitive match on the country name, with dcb selecting the Indonesian DCB list;
	 * a null or unknown name returns null.
	 */
	public static List<YwSyTradeWay> getTradeWayList(String countryName) {
		return "Malaysia".equals(countryName) ? mTradeWayList_Malaysia : 
			   "Philippines".equals(countryName) ? mTradeWayList_Philippines : 
			   "Singapore".equals(countryName) ? mTradeWayList_Singapore : 
			   "Indonesia".equals(countryName) ? mTradeWayList_Indonesia : 
			   "Thailand".equals(countryName) ? mTradeWayList_Thailand : 
			   "Myanmar".equals(countryName) ? mTradeWayList_Myanmar : 
			   "dcb".equals(countryName) ? mTradeWayList_Indonesia_Dcb : null;
	}
	
}
