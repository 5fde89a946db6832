/*
 * Replacement for an outside HTTP library, written for this project over HttpURLConnection.
 */
package com.eltabex.xutils.exception;

/**
 * A failed request: an I/O error (as cause) or a non-2xx status.
 */
public class HttpException extends Exception {

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
