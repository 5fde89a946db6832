package com.eltabex.net;

/**
 * 海外回调类
 */
public interface YwHaiWaiListener {

	/**
	 * 回调
	 * @param cb_type
	 */
	void onCallback(int cb_type, String msg, YwHaiWaiParams params);
}
