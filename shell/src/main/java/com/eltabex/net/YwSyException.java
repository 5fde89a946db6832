/*
 * Checked exception that carries an integer status code along with the usual message and cause.
 * The status stays -1 unless a constructor that takes it, or setStatusCode, sets it.
 */
package com.eltabex.net;

/**
 * 游玩SDK的Exception
 */
public class YwSyException extends Exception {

	private static final long serialVersionUID = 475022994858770424L;

	/**
	 * -1 is the default when no status is given.
	 */
	private int statusCode = -1;

	public YwSyException() {
		super();
	}

	public YwSyException(final Exception ex) {
		super(ex);
	}

	public YwSyException(final int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public YwSyException(final String msg) {
		super(msg);
	}

	public YwSyException(final String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public YwSyException(final String msg, final Exception ex) {
		super(msg, ex);
	}

	public YwSyException(final String message, final Exception ex,
			int statusCode) {
		super(message, ex);
		this.statusCode = statusCode;
	}

	public YwSyException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public YwSyException(Throwable throwable) {
		super(throwable);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
