/*
 * Chooses the API base address in init. A configured serverUrl wins; otherwise
 * YwSyEngine.isDevelope() selects the development or the production address. The plugin config
 * address is then derived from that base. All static site fields stay null until init runs.
 */
package com.eltabex.net;

import android.content.Context;

/**
 * 游玩任务网络配置
 */
public class YwSyNetConfig {
	private static YwSyNetConfig mYwNetConfig;

	public static YwSyNetConfig getInstance() {
		if (mYwNetConfig == null) {
			mYwNetConfig = new YwSyNetConfig();
		}
		return mYwNetConfig;
	}

	public static final boolean IS_TEST = false;

	public static String mApiSite;

	public static String mDcsSite;

	public static String mPluginConfigSite;

	public void init(Context context) {
		if (YwSyConfig.getServerUrl() != null) {
			mApiSite = YwSyConfig.getServerUrl();
		} else if (YwSyEngine.isDevelope()) {
			mApiSite = "http://api.demo.sdk-host.example/";
		} else {
			mApiSite = "https://api.sdk-host.example/";
		}
		// The suffix is appended directly to the base, so the base needs its trailing slash.
		mPluginConfigSite = mApiSite + "plugin/config?";

	}

}
