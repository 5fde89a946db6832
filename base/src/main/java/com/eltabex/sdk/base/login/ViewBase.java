package com.eltabex.sdk.base.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltabex.sdk.base.ui.Config;

/**
 * Base of every screen built in code. The root FrameLayout carries this object as its view tag,
 * because LoginManager reads the screen back from the root view when a page animation ends.
 */
public class ViewBase {

    private final Context mContext;
    /** The screen this one was opened from; the back button returns to it. */
    private ViewBase mFrom = null;

    /**
     * Subclasses add their content to this root, which getView returns.
     */
    protected FrameLayout layoutAll;

    public ViewBase(Context context) {
        mContext = context;
        layoutAll = new FrameLayout(context);
        layoutAll.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        layoutAll.setTag(this);
    }

    public View getView() {
        return layoutAll;
    }

    public Context getContext() {
        return mContext;
    }

    protected int dpToPx(int dp) {
        return Config.dpiToPx(dp);
    }

    /**
     * Hides the soft keyboard using the window token of the given field.
     */
    protected void hideImm(EditText edt) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    public ViewBase getFrom() {
        return mFrom;
    }

    /**
     * Stays null unless set, and then the screen has nothing to return to.
     */
    public void setFrom(ViewBase from) {
        mFrom = from;
    }
}
