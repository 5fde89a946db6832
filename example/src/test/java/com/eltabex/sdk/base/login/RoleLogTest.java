package com.eltabex.sdk.base.login;

import com.eltabex.sdk.base.data.OverSeasUserGameDataHelper;
import com.eltabex.sdk.base.data.UserGameDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: entering a server and creating a role send their logs and store the user's last server. */
@RunWith(RobolectricTestRunner.class)
public class RoleLogTest {

    @Test
    public void enterServerAndCreateRoleAreLoggedAndStored() throws Exception {
        final Player player = new Player();
        player.logIn("13800000017", "secret17");

        player.game.enterServer("s7");
        assertTrue(logged(player, "log/sdk/choose_server?").contains("server_id=s7"));
        player.game.createRole("r17", "Hero", "s8");
        String log = logged(player, "log/sdk/create_role?");
        assertTrue(log, log.contains("role_id=r17") && log.contains("role_name=Hero") && log.contains("server_id=s8"));
        // The row is looked up by the SDK's current user id and the key "1001".
        UserGameDataItem row = OverSeasUserGameDataHelper.getUserGameData(OverSeasUserGameDataHelper.getDB(),
                LoginManager.getInstance().getUser().userId, "1001");
        assertEquals("13800000017", row.userName);
        // The stored server is "s8" from createRole, not "s7" from the earlier enterServer, so the
        // later call overwrites the row.
        assertEquals("s8", row.serverId);
    }

    /** The stand-in's log line that starts with this, once it arrives. */
    private static String logged(final Player player, final String start) throws Exception {
        // A one-element array lets the anonymous Callable hand its result back out.
        final String[] found = new String[1];
        player.until(start, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every poll scans all the logs and keeps the last line with the prefix, so when
                // several match, the newest in list order wins.
                for (String log : player.server.logs()) {
                    found[0] = log.startsWith(start) ? log : found[0];
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
