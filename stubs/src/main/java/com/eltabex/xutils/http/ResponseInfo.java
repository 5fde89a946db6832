/*
 * Replacement for an outside HTTP library, written for this project over HttpURLConnection.
 */
package com.eltabex.xutils.http;

/**
 * A successful response; result is the whole body.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
