/*
 * Reports whether the Alipay or WeChat pay SDK is present by probing for one known class of each.
 */
package com.eltabex.sdk;

public class Check {

	/**
	 * 是否支持sdk 支付宝支付
	 */
	public static boolean supportSdkAlipay() {
		return Utility.classExists("com.alipay.sdk.app.PayTask");
	}

	/**
	 * 是否支持sdk 微信支付
	 */
	public static boolean supportSdkWxpay() {
		return Utility.classExists("com.tencent.mm.sdk.modelpay.PayReq");
	}
}
