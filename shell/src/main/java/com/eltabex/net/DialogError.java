/*
 * A checked exception that carries nothing but its message.
 */
package com.eltabex.net;

/**
 * 登录接口抛出的错误
 */
public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
