/*
 * Replacement for an outside HTTP library, written for this project over HttpURLConnection.
 */
package com.eltabex.xutils.http.callback;

import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.ResponseInfo;

/**
 * Receives the outcome of HttpUtils.send on the main thread.
 */
public abstract class RequestCallBack<T> {
	private String mRequestUrl;

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/**
	 * msg is the exception's toString() for an I/O error, or "HTTP &lt;code&gt; &lt;reason&gt;" for a non-2xx status.
	 */
	public abstract void onFailure(HttpException error, String msg);

	/**
	 * The full request url (query string included); set before any callback.
	 */
	public String getRequestUrl() {
		return mRequestUrl;
	}

	public void setRequestUrl(String url) {
		mRequestUrl = url;
	}
}
