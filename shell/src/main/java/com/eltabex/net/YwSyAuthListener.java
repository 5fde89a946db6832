package com.eltabex.net;

import android.os.Bundle;

/**
 * 游玩账户登录回调
 */
public interface YwSyAuthListener {

	/**
	 * 登录回调
	 *
	 * @param result
	 */
	void loginCallback(Bundle result);

	/**
	 * 登录接口抛出错误
	 *
	 * @param error
	 */
	void onError(DialogError error);

	/**
	 * 取消登陆
	 */
	void onCancel();

	/**
	 * api异常
	 *
	 * @param error
	 */
	void onYwSyException(YwSyException error);
}
