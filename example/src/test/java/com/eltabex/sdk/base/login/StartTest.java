package com.eltabex.sdk.base.login;

import com.eltabex.net.YwSyEngine;
import com.eltabex.sdk.YwSyBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** J1: the game's start loads the base by name and the base sends the open log. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheBaseAndSendsTheOpenLog() throws Exception {
        final Player player = new Player();
        // The engine is checked right after the activity's setup, before any wait.
        assertTrue(YwSyEngine.getInstance() instanceof YwSyBase);
        player.until("the open log", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The logs are matched as one text, so the request may sit in any entry.
                return player.server.logs().toString().contains("log/sdk/open?");
            }
        });
    }
}
