package com.eltabex.sdk.base.login;

import com.eltabex.standin.StandInServer;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** J16: a YYB build pays through pay/util/config, a yyb order and YSDK recharge; a cancelled recharge leaves the order unpaid. */
@RunWith(RobolectricTestRunner.class)
// Real bitmap decoding, so an image file that is not there decodes to null as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YybPayTest {

    @Test
    public void cancelledRechargeStaysUnpaidAndAPaidOneReachesTheServer() throws Exception {
        Player.buildAsYyb();
        final Player player = new Player();
        player.game.login();
        player.tap(player.yybChooser().getChildAt(0));
        player.untilUser();

        player.game.pay("6", "60钻石", "role-1", "7");
        // By default the recharge reports a cancel, which is logged and leaves the order unpaid.
        player.until("the cancelled recharge", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Player.log("YwSySDK").contains("用户取消支付");
            }
        });
        // lastOrder is the order made for the cancelled recharge.
        StandInServer.Order cancelled = player.server.lastOrder();
        assertEquals("yyb", cancelled.payTypeKey);
        assertEquals("6", cancelled.money);
        assertEquals("unpaid", cancelled.status);

        // From here on, recharges report paid.
        YSDKApi.setRechargePaid(true);
        player.game.pay("6", "60钻石", "role-1", "7");
        player.until("the paid toast", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "充值成功".equals(player.toast());
            }
        });
        StandInServer.Order paid = player.server.lastOrder();
        // The status is fetched fresh by order number rather than read from the lastOrder object.
        assertEquals("paid", player.server.order(paid.orderNum).status);
        // Paying the second order leaves the first one unpaid.
        assertEquals("unpaid", cancelled.status);
    }
}
