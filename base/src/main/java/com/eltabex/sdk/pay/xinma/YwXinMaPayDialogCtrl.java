/*
 * Controls the payment dialog. The constructor records the context and purchase listener and
 * registers itself as the instance that getInstance returns; initDialog creates the cancelable
 * dialog, and initFrame places a YwXinMaPayFrame inside it. Dismissal is passed on to an optional
 * outside listener, the frame's close button cancels the dialog, and a handler updates the shared
 * coin balance shown in the frame.
 */
package com.eltabex.sdk.pay.xinma;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.eltabex.net.YwPurchaseCallBackListener;
import com.eltabex.net.YwSyTradeInfo;
import com.eltabex.sdk.base.ui.Config;
import com.eltabex.sdk.base.ui.SdkDialog;
import com.eltabex.sdk.base.util.CommonUtil;

public class YwXinMaPayDialogCtrl {

	protected static YwXinMaPayDialogCtrl _instance;
	private Context mContext;
	private Dialog mDialog = null;
	private YwXinMaPayFrame mFrame;
	private String mGameId = null;
	private String mClientKey = null;
	private YwSyTradeInfo mTradeInfo;

	private YwPurchaseCallBackListener mPurchaseCallBackListener;

	public YwXinMaPayDialogCtrl(Context activity, boolean isShowThirdPay,YwPurchaseCallBackListener listener) {
		mContext = activity;
		mPurchaseCallBackListener = listener;
		Config.init(activity);
		// Each new controller replaces the one getInstance returns, so the most recently
		// constructed one wins.
		_instance = this;
	}

	public static YwXinMaPayDialogCtrl getInstance() {
		
		return _instance ;
	}

	public void initDialog(Context activity) {
		mDialog = SdkDialog.getDialog(activity);
		mDialog.setCancelable(true);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				YwXinMaPayDialogCtrl.this.onDismiss();
			}
		});
		// Returning false leaves back-key handling to the dialog, which cancels itself on back
		// because it is cancelable.
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				}
				return false;
			}
		});

	}

	/**
	 * Uses mDialog, so initDialog must run first; whenever the frame gains focus, the dialog
	 * window is stretched to match its parent in both directions.
	 */
	private void initFrame(Context activity, boolean isShowThirdPay) {
		mFrame = new YwXinMaPayFrame(activity) {
			@Override
			public void onWindowFocusChangedForDialog(boolean hasFocus) {
				if (hasFocus && mDialog != null) {
					WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					mDialog.getWindow().setAttributes(lp);
				}
			}
		};
		mDialog.setContentView(mFrame.mLayoutAll);
	}

	public void show(YwSyTradeInfo info) {
		
		if (mDialog != null) {
			mDialog.show();
		}
	}

	/**
	 * Has no null check, so calling it before initDialog throws; cancelling also dismisses the
	 * dialog, which reaches onDismiss.
	 */
	public void close() {
		mDialog.cancel();
	}

	private DialogInterface.OnDismissListener mOnDismissListener = null;

	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
	}

	private void onDismiss() {
		if (mOnDismissListener != null) {
			// The dialog argument passed here is always null, so outside listeners cannot use it
			// to tell which dialog closed.
			mOnDismissListener.onDismiss(null);
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	


	private YwXinMaPayFrame.XinMaDialogListener mXinMaDialogListener = new YwXinMaPayFrame.XinMaDialogListener() {

		@Override
		public void onType(int aType, Button button) {

			 // The button is compared by identity with the frame's close button; any other button
			 // does nothing here.
			 if (button == mFrame.closeBtn) {
				mDialog.cancel();
			 }
		}
	};
	
	/**
	 * Created during field initialisation, so it binds to the looper of the thread that constructs
	 * the controller. msg.obj must hold the spent amount; if the frame, obj or subtraction fails,
	 * the exception is swallowed and the balance stays as it was.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Deduct the spent amount from the coin balance and refresh its label
			if (msg.what == 0) {
				try {
					if (mFrame.mOwnCoinsTxt != null) {
						double coins = CommonUtil.sub(YwXinMaGetPayConfig.mOwnCoins, msg.obj.toString());
						YwXinMaGetPayConfig.mOwnCoins = String.valueOf(coins);
						mFrame.mOwnCoinsTxt.setText(String.valueOf(coins) + " Coin(s)");
					}
				} catch(Exception e) {
					
				}
				
			}
		}
	};
	


}
