/*
 * Singleton QQ login listener. On completion it parses the response text as JSON, reads openid and
 * access_token, and passes both to LoginManager.doQQLogin. Cancel and error only log.
 */
package com.eltabex.sdk;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.eltabex.sdk.base.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class QQlistener implements IUiListener {

	private static volatile QQlistener qqListener;
	
	private QQlistener() {
		super();
	}

	/**
	 * Double-checked locking; the volatile field makes the fully built instance visible to other
	 * threads.
	 */
	public static QQlistener getInstance() {
		if (qqListener == null) {
			synchronized (QQlistener.class) {
				if (qqListener == null) {
					qqListener = new QQlistener();
				}
			}
		}
		return qqListener;
	}

	@Override
	public void onCancel() {
		Log.w("YwSySDK", "onCancelonCancelonCancelonCancel");
	}

	@Override
	public void onComplete(Object response) {
		try {
			JSONObject jsonObject = new JSONObject(response.toString());
			String openId = jsonObject.getString("openid");
			String token = jsonObject.getString("access_token");
			LoginManager.getInstance().doQQLogin(openId, token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(UiError uiError) {
		Log.w("YwSySDK", "onErroronErroronErroronError");
	}

}
