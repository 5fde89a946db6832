/*
 * Walks the forgot-password flow from the login screen. It registers a phone with an old password,
 * opens ViewChangePwd, asks for an SMS code and reads that code back from player.server's record.
 * A wrong code must keep the screen up and leave the old password valid, checked by a direct HTTP
 * login. The right code must change the password, so the old one is refused in the UI and the new
 * one logs in. logIn goes around the SDK entirely, and untilToast waits for an exact toast text.
 */
package com.eltabex.sdk.base.login;

import com.eltabex.sdk.YwSyNetConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J6: "忘记密码" resets the password with an SMS code; a wrong code shows the server's message. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void smsCodeResetsThePassword() throws Exception {
        final Player player = new Player();
        player.register("13800000006", "oldpwd1");
        player.game.login();
        player.tap(player.screen(ViewLog.class).phonelogin);
        ViewLogin login = player.screen(ViewLogin.class);
        player.tap(login.btnChangePwd);
        ViewChangePwd change = player.screen(ViewChangePwd.class);

        player.type(change.inputBarPhone, "13800000006");
        player.type(change.inputBarPwd, "newpwd1");
        player.tap(change.inputBarPhoneCode.btnGetCode);
        // The code exists only after the request reaches the server, so the test waits until one
        // is recorded for this phone under the "change_pwd" purpose.
        player.until("the SMS code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.server.smsCode("13800000006", "change_pwd") != null;
            }
        });
        String code = player.server.smsCode("13800000006", "change_pwd");

        // Picks a code that is sure to differ from the real one: 111111 when the server's code is
        // 000000, otherwise 000000.
        player.type(change.inputBarPhoneCode, code.equals("000000") ? "111111" : "000000");
        player.tap(change.btnSubmit);
        untilToast(player, "验证码错误或已过期");
        assertTrue(player.showing(ViewChangePwd.class));
        // A code of 1 from a direct login with the old password shows the rejected reset changed
        // nothing.
        assertEquals(1, logIn("13800000006", "oldpwd1"));

        player.type(change.inputBarPhoneCode, code);
        player.tap(change.btnSubmit);
        untilToast(player, "密码修改成功");
        player.screen(ViewLogin.class);

        player.type(login.inputBarUser, "13800000006");
        player.type(login.inputBarPwd, "oldpwd1");
        player.tap(login.btnSubmit);
        untilToast(player, "用户名或密码错误");
        assertNull(player.game.user);

        player.type(login.inputBarPwd, "newpwd1");
        player.tap(login.btnSubmit);
        player.untilUser();
        assertEquals("13800000006", player.game.user.getUserName());
    }

    /** The code of the stand-in's answer to a password login, asked directly. */
    private static int logIn(String phone, String pwd) throws Exception {
        // The username goes in the query string and the password in the body; setDoOutput turns
        // the request into a POST with "pwd=..." as form data.
        HttpURLConnection c = (HttpURLConnection) new URL(YwSyNetConfig.mApiSite + "user/user/login?username="
                + phone).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("pwd=" + pwd).getBytes("UTF-8"));
        // The \A delimiter makes next() return the whole response body, which is parsed as JSON
        // for its "code" field.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getInt("code");
    }

    private static void untilToast(final Player player, final String text) throws Exception {
        player.until("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(player.toast());
            }
        });
    }
}
