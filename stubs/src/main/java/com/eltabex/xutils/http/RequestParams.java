/*
 * Replacement for an outside HTTP library, written for this project over HttpURLConnection.
 */
package com.eltabex.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Query, body and header parameters of a request. Lists keep order and duplicates; null values are sent as "".
 */
public class RequestParams {
	private final List<String[]> mQuery = new ArrayList<String[]>();
	private final List<String[]> mBody = new ArrayList<String[]>();
	private final List<String[]> mHeaders = new ArrayList<String[]>();

	public void addQueryStringParameter(String name, String value) {
		mQuery.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		mBody.add(new String[] { name, value });
	}

	public void addHeader(String name, String value) {
		mHeaders.add(new String[] { name, value });
	}

	/**
	 * Replaces every header of that name.
	 */
	public void setHeader(String name, String value) {
		for (Iterator<String[]> it = mHeaders.iterator(); it.hasNext();) {
			if (it.next()[0].equalsIgnoreCase(name)) {
				it.remove();
			}
		}
		addHeader(name, value);
	}

	/**
	 * Query parameters, UTF-8 url-encoded ("a=1&b=2"); "" when none.
	 */
	public String getQueryString() {
		return encode(mQuery);
	}

	/**
	 * Body parameters, form-urlencoded in UTF-8; "" when none.
	 */
	public String getBodyString() {
		return encode(mBody);
	}

	/**
	 * A copy of the headers as {name, value} pairs.
	 */
	public List<String[]> getHeaders() {
		return new ArrayList<String[]>(mHeaders);
	}

	private static String encode(List<String[]> pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : pairs) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=');
				sb.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
