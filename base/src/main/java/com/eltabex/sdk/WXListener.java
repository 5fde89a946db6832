/*
 * Singleton handler for WeChat SDK events. Requests only log. Responses are switched on errCode,
 * and a successful SendAuth response passes its authorization code to LoginManager.doWxLogin.
 * Cancel and denial only log, while any other code logs and shows a toast using YwSyBase's
 * context.
 */
package com.eltabex.sdk;

import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.eltabex.net.YwSyLog;
import com.eltabex.sdk.base.login.LoginManager;

public class WXListener implements IWXAPIEventHandler {

	private static volatile WXListener wxListener;

	private WXListener() {
		super();
	}

	public static WXListener getInstance() {
		if (wxListener == null) {
			synchronized (WXListener.class) {
				if (wxListener == null) {
					wxListener = new WXListener();
				}
			}
		}
		return wxListener;
	}

	@Override
	public void onReq(BaseReq baseReq) {
		Log.w("YwSySDK", "onReqonReqonReqonReqonReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// An OK response that is not a SendAuth.Resp falls through to break and is ignored.
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp newResp = (SendAuth.Resp) resp;
				// 用户同意
				String code = newResp.code;
				LoginManager.getInstance().doWxLogin(code);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			YwSyLog.w("onResp ERR_USER_CANCEL ");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			YwSyLog.w("onResp ERR_AUTH_DENIED");
			break;

		// Codes other than OK, user cancel and auth denied land here, the only branch that tells
		// the user.
		default:
			YwSyLog.i("onResp default errCode " + resp.errCode);
			Toast.makeText(YwSyBase.getContext(), "请检查参数",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
