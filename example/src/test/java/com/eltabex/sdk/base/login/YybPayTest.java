package com.eltabex.sdk.base.login;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltabex.net.YwSyConfig;
import com.eltabex.net.YwSyEngine;
import com.eltabex.standin.StandInServer;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** J16: a YYB build pays through pay/util/config, a yyb order and YSDK recharge; a cancelled recharge leaves the order unpaid. */
@RunWith(RobolectricTestRunner.class)
// Real bitmap decoding, so an image file that is not there decodes to null as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YybPayTest {

    @Test
    public void cancelledRechargeStaysUnpaidAndAPaidOneReachesTheServer() throws Exception {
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

        player.game.pay("6", "60钻石", "role-1", "7");
        player.until("the cancelled recharge", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return logged("用户取消支付");
            }
        });
        StandInServer.Order cancelled = player.server.lastOrder();
        assertEquals("yyb", cancelled.payTypeKey);
        assertEquals("6", cancelled.money);
        assertEquals("unpaid", cancelled.status);

        YSDKApi.setRechargePaid(true);
        player.game.pay("6", "60钻石", "role-1", "7");
        player.until("the paid toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "充值成功".equals(player.toast());
            }
        });
        StandInServer.Order paid = player.server.lastOrder();
        assertEquals("paid", player.server.order(paid.orderNum).status);
        assertEquals("unpaid", cancelled.status);
    }

    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YwSySDK")) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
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

    /** Switches the platCode read from the game's config to "yyb", as a YYB build of the game would have it. */
    private static void buildAsYyb() throws Exception {
        Field context = YwSyEngine.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        Field platCode = YwSyConfig.class.getDeclaredField("platCode");
        platCode.setAccessible(true);
        platCode.set(null, "yyb");
    }
}
