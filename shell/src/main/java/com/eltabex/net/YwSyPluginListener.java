package com.eltabex.net;

/**
 * 插件启动回调
 */
public interface YwSyPluginListener {

	/**
	 * 启动成功
	 */
	void onSuccess();
}
