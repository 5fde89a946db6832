package com.eltabex.net;

/**
 * 版本更新监听器
 */
public interface YwSyVersionUpdateListener {
	/**
	 * 强制更新点击后, loading
	 */
	void onForceUpdateLoading();

	/**
	 * 强制更新-取消
	 */
	void onCancelForceUpdate();

	/**
	 * 普通更新点击后, loading
	 */
	void onNormalUpdateLoading();

	/**
	 * 普通更新-取消
	 */
	void onCancelNormalUpdate();

	/**
	 * 没有新版本
	 */
	void onNotNewVersion();

	/**
	 * 网络错误
	 */
	void onNetWorkError();

	/**
	 * SD卡不存在错误回调接口
	 */
	void onNotSDCard();

	/**
	 * 检查版本更新失败
	 */
	void onCheckVersionFailure();

	/**
	 * Exception回调接口
	 *
	 * @param error
	 */
	void onYwSyException(YwSyException error);
}
