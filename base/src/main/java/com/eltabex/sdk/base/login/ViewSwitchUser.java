package com.eltabex.sdk.base.login;

import android.content.Context;
import android.view.View;

/**
 * Account-switch layer that LoginManager puts on its pop layer next to the loading view. Nothing
 * shows it, so it stays GONE: a visible pop layer means "loading" to LoginManager, and an empty
 * FrameLayout with no listeners lets touches through.
 */
public class ViewSwitchUser extends ViewBase {

    public ViewSwitchUser(Context context) {
        super(context);
        // Hidden from construction on, so LoginManager never reads this layer as loading while it
        // is attached.
        layoutAll.setVisibility(View.GONE);
    }
}
