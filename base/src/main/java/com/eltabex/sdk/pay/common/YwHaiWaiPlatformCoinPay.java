/*
 * Sends platform-coin payments and converts amounts to gems through two GET endpoints under
 * YwSyNetConfig.mApiSite. init must run first, because platformCoinPay reads the game id, context
 * and trade info it stores. The single instance keeps these between calls. platformCoinPay shows a
 * blocking progress dialog, submits the order with the user's oauth token, and on success posts
 * the money to the caller's handler. getGemsAmount delivers the converted value to its handler
 * with what 0 for PLAT_MONEY and 2 for any other currency.
 */
package com.eltabex.sdk.pay.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eltabex.net.YwSyTradeInfo;
import com.eltabex.sdk.BaseLanguageUtils;
import com.eltabex.sdk.YwSyNetConfig;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.xutils.HttpUtils;
import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.RequestParams;
import com.eltabex.xutils.http.ResponseInfo;
import com.eltabex.xutils.http.callback.RequestCallBack;
import com.eltabex.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class YwHaiWaiPlatformCoinPay {

	private Context mContext;

	private String mGameId;

	private ProgressDialog progressDialog;

	/**
	 * Created on first getInstance call, without locking.
	 */
	private static YwHaiWaiPlatformCoinPay mPlatformCoinPay;

	public static YwHaiWaiPlatformCoinPay getInstance() {
		if (null == mPlatformCoinPay) {
			mPlatformCoinPay = new YwHaiWaiPlatformCoinPay();
		}
		return mPlatformCoinPay;
	}

	private YwSyTradeInfo ywsyInfo;
	/**
	 * Static; holds the order id from the last successful platformCoinPay, which is also shown in
	 * the dialog.
	 */
	private static String orderId;

	/**
	 * Must run before platformCoinPay; until then mContext and ywsyInfo are null, and reading
	 * ywsyInfo fields would throw a NullPointerException.
	 */
	public void init(String gameId, Context context, YwSyTradeInfo tradeInfo) {
		this.mGameId = gameId;
		this.mContext = context;
		this.ywsyInfo = tradeInfo;
	}

	public void platformCoinPay(final Handler handler) {
		// Indeterminate and not cancelable, so it stays up until one of the callbacks below
		// dismisses it.
		progressDialog = ProgressDialog.show(mContext, BaseLanguageUtils.getValue("请稍后"),
				BaseLanguageUtils.getValue("发送订单中..."), true, false);
		String url = YwSyNetConfig.mApiSite + "pay/platmoney/pay_to_game";
		RequestParams parameters = new RequestParams();
		LoginManager.getInstance();
		// Common app fields go in first, then the pay-specific query fields.
		LoginManager.mAppInfo.fillCommon(parameters);
		parameters.addQueryStringParameter("oauth_token", LoginManager.getInstance().getUser().oauthToken);
		parameters.addQueryStringParameter("game_id", mGameId);
		parameters.addQueryStringParameter("server_id", this.ywsyInfo.serverId);
		parameters.addQueryStringParameter("plat_money", this.ywsyInfo.money);
		parameters.addQueryStringParameter("callback_info", this.ywsyInfo.callbackInfo);
		parameters.addHeader("Cookie", LoginManager.getInstance().setLanguageCookie(mContext));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, parameters, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject rltobj = new JSONObject(result);

					// Success needs code "0" and a non-empty result, which is the order id; a
					// missing key throws and lands in the catch below.
					if ("0".equals(rltobj.getString("code")) && !"".equals(rltobj.getString("result"))) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						orderId = rltobj.getString("result");
						AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
						alert.setCancelable(false);
						alert.setMessage(
								BaseLanguageUtils.getValue("订单号") + ": " + orderId).setPositiveButton(BaseLanguageUtils.getValue("是"), null)
								.setTitle(BaseLanguageUtils.getValue("成功")).show();
						// what 0 with the trade's money as obj; it is sent only when a handler was
						// given.
						Message handlermsg = new Message();
						handlermsg.what = 0;
						handlermsg.obj = ywsyInfo.money;
						if (handler != null)
							handler.sendMessage(handlermsg);

					} else {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// The toast shows the raw fields, for example code=1 result=fail.
						String msg = "code=" + rltobj.getString("code") + " result=" + rltobj.getString("result");
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();

					// A malformed reply also dismisses the dialog, so the screen is not left
					// blocked.
					Toast.makeText(mContext, "Network connection failed, please try again later",
							Toast.LENGTH_SHORT).show();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The library's failure message is shown, then the dialog is dismissed.
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

			}
		});
	}


	/**
	 * An amount of "0" skips the request and delivers Integer 0 at once. handleMessage is called
	 * directly rather than posted, so it runs on the calling thread.
	 */
	public void getGemsAmount(final Context context, final Handler handler, final String amount, final String currency_code) {

		if ("0".equals(amount)) {
			Message message = new Message();
			if ("PLAT_MONEY".equals(currency_code)) {
				message.what = 0;
			} else {
				message.what = 2;
			}
			message.obj = 0;
			if (handler != null) {
				handler.handleMessage(message);
			}
		} else {
			String url = YwSyNetConfig.mApiSite + "pay/util/amount_to_gold";
			RequestParams parameters = new RequestParams();
			LoginManager.getInstance();
			LoginManager.mAppInfo.fillCommon(parameters);
			parameters.addQueryStringParameter("oauth_token", LoginManager.getInstance().getUser().oauthToken);
			parameters.addQueryStringParameter("amount_list", amount);
			parameters.addQueryStringParameter("currency_code", currency_code);

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, url, parameters, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					try {
						JSONObject rltobj = new JSONObject(result);
						// content is a JSON object keyed by amount string; with amount "100" the
						// value is read from content's "100" key.
						if ("0".equals(rltobj.getString("code")) && !"".equals(rltobj.getString("content"))) {
							String content = rltobj.getString("content");

							JSONObject gemsByAmount = new JSONObject(content);
							Message message = new Message();
							if ("PLAT_MONEY".equals(currency_code)) {
								message.what = 0;
							} else {
								message.what = 2;
							}
							// Here obj is a String, while the zero branch sets an Integer, so
							// handlers must accept both types.
							message.obj = gemsByAmount.getString(amount);
							if (handler != null) {
								handler.handleMessage(message);
							}

						} else {
							// On a reply without "result", getString throws and the error is only
							// printed, with no toast.
							String msg = "code=" + rltobj.getString("code") + " result=" + rltobj.getString("result");
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// JSON errors are only printed; the handler is not called.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Only a toast is shown; this method opens no dialog, so there is nothing to
					// dismiss.
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}

	}
}
