/*
 * Replacement for an outside HTTP library, written for this project over HttpURLConnection.
 */
package com.eltabex.xutils.http;

import com.eltabex.xutils.http.client.HttpRequest;

/**
 * Cache settings only: the settings are kept, but no response is ever served from a cache.
 */
public class HttpCache {
	private static long sDefaultExpiryTime;
	private final boolean[] mEnabled = new boolean[HttpRequest.HttpMethod.values().length];

	public static void setDefaultExpiryTime(long ms) {
		sDefaultExpiryTime = ms;
	}

	public void setEnabled(HttpRequest.HttpMethod method, boolean enabled) {
		mEnabled[method.ordinal()] = enabled;
	}
}
