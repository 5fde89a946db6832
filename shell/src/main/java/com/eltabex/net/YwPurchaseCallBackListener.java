/*
 * Callback that tells the implementer whether a purchase succeeded or failed, with no further
 * details.
 */
package com.eltabex.net;

public interface YwPurchaseCallBackListener {
	/**
	 * 成功回调
	 */
	public void onPurchaseSuccess();

	/**
	 * 失败回调
	 */
	public void onPurchaseFailure();
}
