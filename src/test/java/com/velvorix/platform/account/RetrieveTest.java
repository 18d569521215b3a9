/*
 * Drives the password retrieve screen under Robolectric. Each test registers a fresh mail account
 * without screens, walks the sign-in screen to its account page, opens retrieval by mail and asks
 * for a code. The code and the new password are read back from what Host records as sent to that
 * mail. This lets one test finish the reset and sign in with the new password, while the other
 * types a code that cannot match. The helpers run in order: openRetrieve clicks the forget button
 * on the screen that registerAndOpenSignIn returns.
 */
package com.velvorix.platform.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvorix.example.ExampleGameActivity;
import com.velvorix.example.Host;
import com.velvorix.platform.R;
import com.velvorix.platform.components.GamePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Password retrieve screen, reached from the sign-in screen's forget button.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrieveTest {

    @Test
    public void resetPasswordThenSignInWithIt() {
        ExampleGameActivity game = Host.startGame();
        // The nanoTime suffix gives each run its own address, so registering does not meet an
        // account an earlier run left behind.
        String mail = "reset" + System.nanoTime() + "@example.com";
        GameSignInActivity signIn = registerAndOpenSignIn(game, mail);
        GameRetrieveActivity retrieve = openRetrieve(signIn, mail);
        // The code typed is the one Host recorded as sent to this mail, so it is the one the
        // server expects.
        Host.type(retrieve, R.id.et_retrieve_verify, Host.sent("code", mail));
        Host.click(retrieve, R.id.btn_retrieve_confirm);
        // The right code makes a new password go to the mail; it is read back here for the sign-in
        // below.
        String password = Host.sent("password", mail);
        Host.waitFinished(retrieve);
        // Dropping the callbacks received so far, including the registration's login, means the
        // check below can only match this sign-in.
        ExampleGameActivity.received.clear();
        // The sign-in screen is still open under the finished retrieve screen, so its fields are
        // filled directly.
        Host.type(signIn, R.id.et_signin_input1, mail);
        Host.type(signIn, R.id.et_signin_input3, password);
        Host.click(signIn, R.id.iv_signin_confirm);
        Host.waitReceived("onHandleLogin");
        assertTrue(Host.received("type=1 name=" + mail + " OK"));
    }

    @Test
    public void wrongCodeLeavesScreenUsable() {
        ExampleGameActivity game = Host.startGame();
        String mail = "wrong" + System.nanoTime() + "@example.com";
        GameRetrieveActivity retrieve = openRetrieve(registerAndOpenSignIn(game, mail), mail);
        // The typed code always differs from the sent one: if "000000" was sent, "111111" is
        // typed, otherwise "000000".
        Host.type(retrieve, R.id.et_retrieve_verify, "000000".equals(Host.sent("code", mail)) ? "111111" : "000000");
        Host.click(retrieve, R.id.btn_retrieve_confirm);
        Host.waitToast("Wrong verification code");
        // the waiting screen is gone, so the player can retry or go back
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(retrieve.isFinishing());
        // No password was sent, so the wrong code reset nothing.
        assertNull(Host.lastSent("password", mail));
    }

    // a registered account (registered without screens), then the sign-in screen's account page
    private static GameSignInActivity registerAndOpenSignIn(ExampleGameActivity game, String mail) {
        Host.register(mail, "first1", null);
        // The registration above leaves a signed-in account, so gameSwitch opens the sign-in
        // screen; the three clicks then reach the page with the forget button.
        GamePlatform.Account.gameSwitch(game);
        GameSignInActivity signIn = Host.next(game, GameSignInActivity.class);
        Host.click(signIn, R.id.btn_signin_channel);
        Host.click(signIn, R.id.ib_signin_egls);
        Host.click(signIn, R.id.btn_signin_add);
        return signIn;
    }

    private static GameRetrieveActivity openRetrieve(GameSignInActivity signIn, String mail) {
        Host.click(signIn, R.id.btn_signin_forget);
        GameRetrieveActivity retrieve = Host.next(signIn, GameRetrieveActivity.class);
        Host.click(retrieve, R.id.btn_retrieve_email);
        Host.type(retrieve, R.id.et_retrieve_account, mail);
        // Robolectric's captured log is emptied right before the code request, so log output seen
        // afterwards starts with this request.
        ShadowLog.clear();
        Host.click(retrieve, R.id.asmstv_retrieve_verify);
        return retrieve;
    }
}
