package com.eltabex.net;

/**
 * 退出游戏区回调
 */
public interface YwSyLogoutListener {
	/**
	 * 退出事件
	 */
	void onLogout();

}
