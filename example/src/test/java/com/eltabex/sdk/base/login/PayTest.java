/*
 * Logs in and calls the game's pay twice with the same amount, product, role and server. The first
 * time it picks Alipay: the last order must be "alipay", carry those values and be unpaid, and the
 * web view must have loaded the pay page for that order number before it is closed. The second
 * time it picks WeChat: the test waits for a PayReq in the WXAPI log, checks the "weixin" order
 * and that ViewPay is gone. Neither path gives the game a pay result or error.
 */
package com.eltabex.sdk.base.login;

import android.view.View;

import com.eltabex.sdk.base.ViewPay;
import com.eltabex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the game's pay shows ViewPay; Alipay opens the stand-in's pay page, WeChat sends a PayReq; orders stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void alipayOpensThePayPageAndWeChatSendsAPayRequest() throws Exception {
        final Player player = new Player();
        player.logIn("13800000014", "secret14");

        player.game.pay("6", "60钻石", "role-1", "7");
        // The Alipay button is a field ViewPay does not expose here, so logo reaches it by
        // reflection.
        player.tap(logo(player.screen(ViewPay.class), "aLiLogo"));
        ViewAlipayWeb web = player.screen(ViewAlipayWeb.class);
        StandInServer.Order order = player.server.lastOrder();
        assertEquals("alipay", order.payTypeKey);
        assertOrder(order);
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().endsWith("/pay/web/" + order.orderNum));
        player.tap(web.payClosebtn);
        assertFalse(player.showing(ViewAlipayWeb.class));

        player.game.pay("6", "60钻石", "role-1", "7");
        ViewPay pay = player.screen(ViewPay.class);
        assertNotNull(player.text("60钻石"));
        player.tap(logo(pay, "wxLogo"));
        player.until("the WeChat pay request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The request goes out after the tap completes, so the test polls the WXAPI log
                // instead of checking at once.
                return Player.log("WXAPI").contains("sendReq com.tencent.mm.sdk.modelpay.PayReq");
            }
        });
        order = player.server.lastOrder();
        assertEquals("weixin", order.payTypeKey);
        assertOrder(order);
        assertFalse(player.showing(ViewPay.class));
        // Nothing was paid, and the game's dismiss listener sits on a dialog the base never shows.
        assertNull(player.game.payResult);
        assertNull(player.game.payError);
    }

    private static void assertOrder(StandInServer.Order order) {
        assertEquals("6", order.money);
        assertEquals("role-1", order.roleId);
        assertEquals("7", order.serverId);
        // Only the prefix of callbackInfo is fixed; the rest is not checked.
        assertTrue(order.callbackInfo.startsWith("youwan"));
        assertEquals("unpaid", order.status);
    }

    /** ViewPay's Alipay or WeChat button (package-private in another package). */
    private static View logo(ViewPay pay, String name) throws Exception {
        // Looks the field up on ViewPay.class by name, so renaming it there breaks this with
        // NoSuchFieldException.
        Field field = ViewPay.class.getDeclaredField(name);
        field.setAccessible(true);
        return (View) field.get(pay);
    }
}
