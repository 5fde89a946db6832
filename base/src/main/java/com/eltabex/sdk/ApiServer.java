/*
 * Sends API calls as HTTP POSTs and routes the JSON reply to a caller's callback. send stores the
 * context in the shared static mContext, builds the URL from YwSyNetConfig.mApiSite plus the
 * method name, and fills common fields into params through AppInfo. It then shows a loading
 * indicator if a message is given, and attaches the provider to the callback before posting. On
 * success or failure, CallBack first ends the loading. A reply whose "code" is 1 goes to
 * onApiSuccess; any other code goes to onApiFailure, which toasts the reply's "msg".
 */
package com.eltabex.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.base.data.AppInfo;
import com.eltabex.sdk.base.login.LoginManager;
import com.eltabex.sdk.base.ui.LoadingProvider;
import com.eltabex.xutils.HttpUtils;
import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.RequestParams;
import com.eltabex.xutils.http.ResponseInfo;
import com.eltabex.xutils.http.callback.RequestCallBack;
import com.eltabex.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ☆ ApiServer url请求枢纽
 * 
 */
public class ApiServer {
	/**
	 * Every send overwrites this, and every CallBack toasts with it, so a callback uses the
	 * context of the latest send, not necessarily its own.
	 */
	protected static Context mContext;

	public static void send(Context context, String method, RequestParams params, CallBack callBack) {
		// Passes a null message, so no loading is shown, and uses the LoginManager singleton as
		// provider.
		send(context, method, params, callBack, null, LoginManager.getInstance());
	}

	public static void send(Context context, String method, RequestParams params, CallBack callBack, String loadingMsg) {
		send(context, method, params, callBack, loadingMsg, LoginManager.getInstance());
	}

	public static void send(Context context, String method, RequestParams params, CallBack callBack, String loadingMsg, LoadingProvider loadingProvider) {
		mContext = context;
		HttpUtils http = new HttpUtils();
		String url = YwSyNetConfig.mApiSite + method;
		YwSyLog.w("发起请求:" + url);
		AppInfo.getDefault(context).fillCommon(params);
		// A null or empty message skips showing, but the provider is still attached so requestEnd
		// can check it.
		if (!TextUtils.isEmpty(loadingMsg)) {
			loadingProvider.showLoading(loadingMsg);
		}
		callBack.loadingProvider = loadingProvider;
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	public static abstract class CallBack extends RequestCallBack<String> {
		protected LoadingProvider loadingProvider;

		@Override
		public void onFailure(HttpException error, String msg) {
			requestEnd();
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			YwSyLog.w("onFailure : " + msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			requestEnd();
			try {
				JSONObject jo = new JSONObject(responseInfo.result);
				// getInt throws JSONException when "code" is missing or not a number, which lands
				// in the parse-error branch below.
				if (jo.getInt("code") == 1) {
					onApiSuccess(jo);
				} else {
					onApiFailure(jo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "解析服务端错误", Toast.LENGTH_SHORT).show();
				YwSyLog.w("无法解析服务端返回的信息:" + responseInfo.result);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		public void onApiFailure(JSONObject jo) throws JSONException {
			String msg = jo.getString("msg");
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			YwSyLog.w("onApiFailure");
		}

		public abstract void onApiSuccess(JSONObject jo) throws JSONException, InterruptedException;

		public void requestEnd() {
			YwSyLog.w("请求结束:" + getRequestUrl());
			// Hides only when the provider reports the indicator showing.
			if (loadingProvider.isShowingLoading()) {
				loadingProvider.hideLoading();
			}
		}
	}
}
