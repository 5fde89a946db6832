/*
 * Replacement for an outside HTTP library, written for this project over HttpURLConnection.
 */
package com.eltabex.xutils.http.client;

/**
 * Holds the request methods.
 */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
