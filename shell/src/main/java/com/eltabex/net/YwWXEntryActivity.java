/*
 * Entry activity for WeChat responses that defers to its superclass. Unless YwSyEngine reports
 * isYyb, it also passes the launch intent to YwSyEngine. The constructor keeps the newest instance
 * in a static field, so finishInstance can close it from elsewhere.
 */
package com.eltabex.net;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

/**
 * 微信回调
 */
public class YwWXEntryActivity extends YSDKWXEntryActivity {
	protected static YwWXEntryActivity _instance;

	public YwWXEntryActivity() {
		super();
		_instance = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (YwSyEngine.getInstance().isYyb()) {
			super.onCreate(savedInstanceState);
		} else {
			// super.onCreate runs before the engine call, so the engine receives a created
			// activity.
			super.onCreate(savedInstanceState);
			YwSyEngine.getInstance().onWXEntryActivityCreate(this, getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		YwSyLog.w("YwWXEntryActivity.onNewIntent");
		if (YwSyEngine.getInstance().isYyb()) {
			super.onNewIntent(intent);
		} else {
			// In this branch the new intent only replaces getIntent() and is not passed on.
			setIntent(intent);
		}
	}

	public static YwWXEntryActivity getInstance() {
		return _instance;
	}

	public static void finishInstance() {
		YwSyLog.w("YwWXEntryActivity.finishInstance");
		if (getInstance() != null) {
			getInstance().finish();
		}
	}
}
