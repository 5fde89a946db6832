/*
 * Activity that receives WeChat payment results through IWXAPIEventHandler. onCreate passes the
 * launch intent to YwSyEngine and schedules the activity to finish after 5 seconds. onResp shows a
 * dialog describing a payment result and tells the engine when it succeeded. The constructor keeps
 * the newest instance in a static field, which finishInstance uses.
 */
package com.eltabex.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调
 */
public class YwWXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {
	protected static YwWXPayEntryActivity _instance;

	public YwWXPayEntryActivity() {
		super();
		_instance = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YwSyEngine.getInstance().onWXPayEntryActivityCreate(this, getIntent());
		// Finishes 5000 ms after creation, whether or not a result arrived or the dialog was
		// dismissed.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				YwWXPayEntryActivity.this.finish();
			}
		}, 5000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest intent.
		setIntent(intent);
	}

	@Override
	public void onReq(BaseReq req) {
		YwSyLog.d("req");
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Finishes whichever instance is stored in the static field.
									YwWXPayEntryActivity.finishInstance();
								}
							});

			builder.setTitle("提示");
			String msg = null;
			boolean success = false;
			// Only ERR_OK sets success; -1, user cancel and any other code change only the message
			// text.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK: {
				success = true;
				msg = "成功";
			}
				break;

			case -1: {
				msg = "失败，可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。";
			}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL: {
				msg = "用户取消支付";
			}
				break;
			default:
				msg = "未知错误码:" + resp.errCode;
				break;
			}
			builder.setMessage("微信支付结果 " + msg);
			builder.show();

			// onSuccessPay is called right after the dialog is shown, without waiting for the
			// button.
			if (success) {
				YwSyEngine.getInstance().onSuccessPay();
			}
		}
	}

	public static YwWXPayEntryActivity getInstance() {
		return _instance;
	}

	public static void finishInstance() {
		if (getInstance() != null) {
			getInstance().finish();
		}
	}
}
