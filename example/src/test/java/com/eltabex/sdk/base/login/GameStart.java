package com.eltabex.sdk.base.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): starts the stand-in server and the host game's GameActivity on
 * Robolectric, and prints the SDK's log and what the SDK hands back to the game. Not part of the
 * test run; started by name.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        Player player = new Player();
        player.settle();
        System.out.println("Game: user=" + player.game.user + " loginError=" + player.game.loginError);
    }
}
