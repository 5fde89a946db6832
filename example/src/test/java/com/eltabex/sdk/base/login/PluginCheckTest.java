package com.eltabex.sdk.base.login;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J21: after login the SDK asks for the plug-in config and refuses an entry not signed with its key. */
@RunWith(RobolectricTestRunner.class)
public class PluginCheckTest {

    @Test
    public void unsignedPluginIsRefusedAndNothingLoaded() throws Exception {
        final Player player = new Player();
        // Its signature is no signature made with the SDK's key.
        player.server.addPluginEntry(new JSONObject().put("name", "assistant").put("enable", "1")
                .put("datDownLoadUrl", "http://127.0.0.1/sdk/assistant.zip")
                .put("datSign", "0123456789abcdef0123456789abcdef").put("signature", "bm90IHNpZ25lZA==")
                .toString());
        // The login is what makes the SDK request the plug-in config.
        player.logIn("13800000021", "secret1");
        player.until("the refused signature", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Player.log("YwSySDK").contains("signature fail!");
            }
        });
        // Settling after the refusal gives any download or load that would follow the time to log,
        // so the negative checks below mean something.
        player.settle();
        assertTrue(Player.log("YwSySDK").contains("plugin/config?"));
        assertFalse(Player.log("YwSySDK").contains("downLoadDatFromWeb"));
        assertFalse(Player.log("YwSySDK").contains("插件加载成功"));
        // No file is written for the refused entry.
        assertFalse(new File(player.game.getFilesDir(), "assistant.zip").exists());
    }
}
