package com.velvorix.example;

import static org.junit.Assert.assertTrue;

import com.velvorix.platform.R;
import com.velvorix.platform.account.GameCheckRulesActivity;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.components.GamePlatform;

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
        GamePlatform.Account.gameLogin(game, 0);
        GameSignInActivity first = Host.next(game, GameSignInActivity.class);
        GameCheckRulesActivity rules = Host.next(first, GameCheckRulesActivity.class);
        Host.click(rules, R.id.btn_checkrules_agree);
        GameSignInActivity signIn = Host.next(rules, GameSignInActivity.class);
        Host.click(signIn, R.id.ib_signin_guest);
        Host.waitFor(new Host.Condition() {
            @Override
            public boolean met() {
                return Host.received("onHandleLogin");
            }
        });
        for (String line : ExampleGameActivity.received) {
            System.out.println(line);
        }
        assertTrue(Host.received("onHandleLogin 0"));
    }
}
