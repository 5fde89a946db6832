package com.eltabex.sdk.base.login;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltabex.net.YwSyConfig;
import com.eltabex.net.YwSyEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** J13: a YYB build (platCode "yyb") logs in through the YSDK chooser and user/yyb/login. */
@RunWith(RobolectricTestRunner.class)
public class YybLoginTest {

    @Test
    public void qqButtonLogsTheUserInThroughYsdk() throws Exception {
        buildAsYyb();
        final Player player = new Player();
        player.game.login();
        player.tap(chooser(player).getChildAt(0));
        player.until("the game's user", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.game.user != null;
            }
        });
        assertTrue(player.game.user.getUserName().startsWith("yyb_"));
    }

    /** The YSDK chooser once it shows: a row of two buttons, QQ on the left and WeChat on the right. */
    private static ViewGroup chooser(Player player) throws Exception {
        final ViewGroup[] row = new ViewGroup[1];
        player.until("the YSDK chooser", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                View content = dialog == null || !dialog.isShowing() ? null
                        : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
                if (content instanceof RelativeLayout && ((RelativeLayout) content).getChildCount() == 2
                        && ((RelativeLayout) content).getChildAt(0) instanceof ImageView) {
                    row[0] = (ViewGroup) content;
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    /**
     * Reads the game's assets/YwSyConfig.json as the SDK does at its start and then switches the
     * platCode read from it to "yyb", as a YYB build of the game would have it.
     */
    private static void buildAsYyb() throws Exception {
        Field context = YwSyEngine.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        Field platCode = YwSyConfig.class.getDeclaredField("platCode");
        platCode.setAccessible(true);
        platCode.set(null, "yyb");
    }
}
