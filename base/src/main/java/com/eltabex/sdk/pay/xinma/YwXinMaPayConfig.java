package com.eltabex.sdk.pay.xinma;

/**
 * Limits of the pay frame.
 */
public class YwXinMaPayConfig {

	/** Most product rows one pay frame holds (size of YwXinMaPayFrame.mPayCountList). */
	public static int MaxPayViewList = 10;
}
