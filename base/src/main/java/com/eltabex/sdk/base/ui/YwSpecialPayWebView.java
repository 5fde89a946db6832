package com.eltabex.sdk.base.ui;

import android.content.Context;

import com.eltabex.net.YwSyEngine;

/**
 * Holds the context that special pay channels (YybPay) are built with.
 */
public class YwSpecialPayWebView {

	/** Taken from the engine when this class is first used, i.e. after the game's activity is set. */
	public static Context mContext = YwSyEngine.getContext();
}
