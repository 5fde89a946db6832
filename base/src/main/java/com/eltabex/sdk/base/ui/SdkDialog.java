/*
 * Builds untitled dialogs with fullscreen flags and a 100 dp square default size, plus progress
 * dialogs that register themselves in a static list while shown. The ProgressDialog subclass adds
 * itself to that list on show and removes itself on dismiss. onActivityDestroy dismisses whatever
 * is still showing and then empties the list. Dialogs from getDialog and getTransparentDialog are
 * not tracked.
 */
package com.eltabex.sdk.base.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

public class SdkDialog {
	
	/** 所有显示的Dialog */
	private static ArrayList<Dialog> mDialogList = new ArrayList<Dialog>();
	
	public static Dialog getDialog(Context context) {
		// With theme fixed at 0, the constructor uses the context's default dialog theme and the
		// setTheme branch never runs.
		int theme = 0;
		
		Dialog dlg = new Dialog(context, theme);
		Window window = dlg.getWindow();
		
		// requestWindowFeature has to come before any content is set on the dialog, which is why
		// it runs at creation time.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if (theme > 0)
			dlg.getContext().setTheme(theme);

		WindowManager.LayoutParams params = window.getAttributes();
		
		// 100 dp converted with Config's static density, so before Config.init it is 100 px.
		// Callers are expected to resize.
		params.width = Config.dpiToPx(100f);			// 默认宽度
		params.height = Config.dpiToPx(100f);			// 默认高度
		params.gravity = Gravity.CENTER;
		params.horizontalMargin = 0;
		params.verticalMargin = 0;

		params.horizontalWeight = 0;
		params.verticalWeight = 0;
		params.alpha = 1f;
		window.setAttributes(params);
		
		// The null window background, together with the transparent, unpadded decor view below,
		// lets the content fill the window edge to edge with nothing drawn behind it.
		window.setBackgroundDrawable(null);
		
		dlg.onWindowAttributesChanged(params);
		dlg.setCanceledOnTouchOutside(true);
		
		View view = window.getDecorView();
		view.setBackgroundColor(0);
		view.setPadding(0, 0, 0, 0);
		
		return dlg;
	}

	/**
	 * Same setup as getDialog except that gravity is left at the window default and touches
	 * outside do not cancel it.
	 */
	public static Dialog getTransparentDialog(Context context) {
		int theme = 0;
		
		Dialog dlg = new Dialog(context, theme);
		Window window = dlg.getWindow();
		
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if (theme > 0)
			dlg.getContext().setTheme(theme);

		WindowManager.LayoutParams params = window.getAttributes();
		
		params.width = Config.dpiToPx(100f);			// 默认宽度
		params.height = Config.dpiToPx(100f);			// 默认高度
		params.horizontalMargin = 0;
		params.verticalMargin = 0;

		params.horizontalWeight = 0;
		params.verticalWeight = 0;
		params.alpha = 1.0f;
		window.setAttributes(params);
		
		window.setBackgroundDrawable(null);
		
		dlg.onWindowAttributesChanged(params);
		dlg.setCanceledOnTouchOutside(false);
		
		View view = window.getDecorView();
		view.setBackgroundColor(0);
		view.setPadding(0, 0, 0, 0);
		
		return dlg;
	}
	
	public static ProgressDialog getProgressDialog(Context context) {		
		return new ProgressDialog(context) {
			
			@Override
			public void dismiss() {
				super.dismiss();
				// Runs after super.dismiss so the list entry is removed only once the dismiss call
				// has returned normally.
				SdkDialog.onDismiss(this);
			}

			@Override
			public void show() {
				super.show();
				SdkDialog.onShow(this);
			}
			
		};
	}
	
	private static void onShow(Dialog dlg) {
		try {
			if (dlg == null)
				return;
			
			// The contains check keeps a dialog shown twice from being listed twice.
			if (!mDialogList.contains(dlg))
				mDialogList.add(dlg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void onDismiss(Dialog dlg) {
		try {
			if (dlg == null)
				return;
			
			if (mDialogList.contains(dlg))
				mDialogList.remove(dlg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void onActivityDestroy() {
        // dismiss() removes the dialog from mDialogList, so iterate over a copy
        for (Dialog dlg : new ArrayList<Dialog>(mDialogList)) {
            if (dlg != null && dlg.isShowing()) {
                try {
                    dlg.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        mDialogList.clear();
    }
}
