/*
 * Replacement for an outside HTTP library, written for this project over HttpURLConnection.
 */
package com.eltabex.xutils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eltabex.xutils.exception.HttpException;
import com.eltabex.xutils.http.HttpCache;
import com.eltabex.xutils.http.RequestParams;
import com.eltabex.xutils.http.ResponseInfo;
import com.eltabex.xutils.http.callback.RequestCallBack;
import com.eltabex.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests on a small background pool and delivers the outcome on the main looper. Nothing is cached.
 */
public class HttpUtils {
	public static final HttpCache sHttpCache = new HttpCache();

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final int mTimeoutMs;

	public HttpUtils() {
		this(15000);
	}

	/**
	 * @param connTimeoutMs used for both the connect and the read timeout
	 */
	public HttpUtils(int connTimeoutMs) {
		mTimeoutMs = connTimeoutMs;
	}

	/**
	 * Kept for the callers; responses are never cached, whatever the expiry.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long ms) {
		return this;
	}

	/**
	 * Query parameters go in the url (GET and POST), body parameters in a form body (POST). Returns at once;
	 * the params are read here, so the caller may reuse them. callBack gets onSuccess with the body text
	 * for a 2xx status, otherwise onFailure, both on the main thread.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		String query = params.getQueryString();
		if (query.length() > 0) {
			if (url.indexOf('?') < 0) {
				url += "?";
			} else if (!url.endsWith("?") && !url.endsWith("&")) {
				url += "&";
			}
			url += query;
		}
		final String fullUrl = url;
		final String body = params.getBodyString();
		final List<String[]> headers = params.getHeaders();
		final Handler handler = new Handler(Looper.getMainLooper());
		callBack.setRequestUrl(fullUrl);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpException error;
				String msg;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(fullUrl).openConnection();
					conn.setConnectTimeout(mTimeoutMs);
					conn.setReadTimeout(mTimeoutMs);
					conn.setUseCaches(false);
					conn.setRequestMethod(method.name());
					for (String[] h : headers) {
						if (!TextUtils.isEmpty(h[1])) {
							conn.addRequestProperty(h[0], h[1]);
						}
					}
					if (method == HttpRequest.HttpMethod.POST) {
						byte[] data = body.getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						conn.setFixedLengthStreamingMode(data.length);
						OutputStream out = conn.getOutputStream();
						out.write(data);
						out.close();
					}
					int code = conn.getResponseCode();
					if (code >= 200 && code < 300) {
						@SuppressWarnings("unchecked")
						final ResponseInfo<T> info = new ResponseInfo<T>((T) readBody(conn));
						handler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(info);
							}
						});
						return;
					}
					String reason = conn.getResponseMessage();
					msg = "HTTP " + code + (TextUtils.isEmpty(reason) ? "" : " " + reason);
					error = new HttpException(msg, null);
				} catch (Exception e) {
					msg = e.toString();
					error = new HttpException(msg, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final HttpException fError = error;
				final String fMsg = msg;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(fError, fMsg);
					}
				});
			}
		});
	}

	/**
	 * The body in the charset of the Content-Type, UTF-8 when absent or unknown.
	 */
	private static String readBody(HttpURLConnection conn) throws java.io.IOException {
		Charset charset = Charset.forName("UTF-8");
		String type = conn.getContentType();
		int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
		if (i >= 0) {
			String name = type.substring(i + 8).split(";")[0].trim().replace("\"", "");
			try {
				charset = Charset.forName(name);
			} catch (RuntimeException e) {
				// keep UTF-8
			}
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return new String(buf.toByteArray(), charset);
	}
}
