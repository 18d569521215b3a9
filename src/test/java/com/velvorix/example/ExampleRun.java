package com.velvorix.example;

import static org.junit.Assert.assertTrue;

import com.velvorix.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's run: the example game signs in as a guest through the real screens and
 * prints each callback it received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void guestLogin() {
        ExampleGameActivity game = Host.startGame();
        Host.click(Host.agreeRules(game, 0), R.id.ib_signin_guest);
        Host.waitReceived("onHandleLogin");
        for (String line : ExampleGameActivity.received) {
            System.out.println(line);
        }
        assertTrue(Host.received("onHandleLogin 0"));
    }
}
