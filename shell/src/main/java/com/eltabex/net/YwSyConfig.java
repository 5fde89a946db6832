/*
 * Reads optional settings once from an assets JSON file and serves them through static getters.
 * Each key present in the file overrides its default and absent keys keep their defaults. A
 * missing file keeps every default and logs a warning.
 */
package com.eltabex.net;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 配置文件: 读取assets/YwSyConfig.json
 */
public class YwSyConfig {

	private static String qqAppId = "";
	private static String platCode = "yw";
	private static String wxAppId = "";
	private static String channelId = null;
	private static String isTest = "0";
	private static String serverUrl = null;

	static {
		// Runs when the class is first used, so the values reflect the file at that moment unless
		// initFromAssets is called again.
		initFromAssets();
	}

	protected static void initFromAssets() {
		String json = Utility.loadFileFromAssets("YwSyConfig.json");
		if (json != null) {
			try {
				JSONObject config = new JSONObject(json);
				// If reading fails partway through, keys read before the failure keep their new
				// values.
				if (config.has("platCode")) {
					platCode = config.getString("platCode");
				}
				if (config.has("qqAppId")) {
					qqAppId = config.getString("qqAppId");
				}
				if (config.has("wxAppId")) {
					wxAppId = config.getString("wxAppId");
				}
				if (config.has("channelId")) {
					channelId = config.getString("channelId");
				}
				if (config.has("isTest")) {
					isTest = config.getString("isTest");
				}
				if (config.has("serverUrl")) {
					serverUrl = config.getString("serverUrl");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			YwSyLog.w("assets下没有配置文件YwSyConfig.json,将采用默认配置");
		}
	}

	/**
	 * 获得qqAppId
	 *
	 * @return qqAppId
	 */
	public static String getQqAppId() {
		return qqAppId;
	}

	/**
	 * 获得platCode
	 *
	 * @return platCode
	 */
	public static String getPlatCode() {
		return platCode;
	}

	/**
	 * 获得wxAppId
	 *
	 * @return wxAppId
	 */
	public static String getWxAppId() {
		return wxAppId;
	}

	/**
	 * 获得apk打包时配置的渠道号
	 *
	 * @return 渠道号,配置在assets/YwSyConfig.json的channelId中
	 */
	public static String getChannelId() {
		// Returns null when no channelId is configured.
		return channelId;
	}

	/**
	 * 返回是否有渠道号
	 *
	 * @return 是否有渠道号
	 */
	public static Boolean hasChannelId() {
		// TextUtils.isEmpty treats null and "" alike.
		return !TextUtils.isEmpty(channelId);
	}

	/**
	 * 获取是否为测试环境
	 *
	 * @return isTest
	 */
	public static String getIsTest() {
		return isTest;
	}

	/**
	 * 获取服务器地址, 配置后替代内置的接口和页面地址
	 *
	 * @return serverUrl, 未配置时为null
	 */
	public static String getServerUrl() {
		return serverUrl;
	}
}
