package com.eltabex.sdk.base.login;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J5: phone register with an SMS code; an empty phone is refused locally, a bad code shows the server's message. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest {

    @Test
    public void phonePasswordAndSmsCodeRegisterAndLogTheUserIn() throws Exception {
        final Player player = new Player();
        player.game.login();
        player.tap(player.screen(ViewLog.class).phoneregister);
        ViewPhoneRegister reg = player.screen(ViewPhoneRegister.class);

        // Neither button has a phone yet, so both must fail the same way.
        for (View button : new View[] {reg.inputBarPhoneCode.btnGetCode, reg.btnSubmit}) {
            // The count is taken before each click, so the check below means exactly one new toast
            // per click.
            int toasts = ShadowToast.shownToastCount();
            button.performClick();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("请输入正确的手机号", player.toast());
            // After everything under way has run, the count must still be one higher, so no reply
            // from the server added a toast and the refusal happened locally.
            player.settle();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }

        player.type(reg.inputBarPhone, "13900000005");
        player.tap(reg.inputBarPhoneCode.btnGetCode);
        player.until("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.server.smsCode("13900000005", "register") != null;
            }
        });
        String code = player.server.smsCode("13900000005", "register");
        player.type(reg.inputBarPwd, "secret5");
        // Picks a code that can never match the issued one: if the server issued "000000",
        // "111111" is typed instead.
        player.type(reg.inputBarPhoneCode, code.equals("000000") ? "111111" : "000000");
        player.tap(reg.btnSubmit);
        player.until("the server's message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误或已过期".equals(player.toast());
            }
        });
        // The refused code must leave the game without a user.
        assertNull(player.game.user);

        // This retries with the code read from the server after the request, in the same form
        // without reopening it.
        player.type(reg.inputBarPhoneCode, code);
        player.tap(reg.btnSubmit);
        player.untilUser();
        assertEquals("13900000005", player.game.user.getUserName());
    }
}
