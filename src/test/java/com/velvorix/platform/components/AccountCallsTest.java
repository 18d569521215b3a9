/*
 * Tests the account calls of GamePlatform: Google, Facebook and LINE sign-in by answering a dialog
 * through Host.answer, and the saved account's fast, auto and switch paths. It also covers the
 * screenless Lightly calls, account query and role info, and logout. Lightly calls report to
 * listener, which appends "action message" strings to results; result() takes the oldest entry,
 * returns its action and keeps its message in last. register() stores its login callback in
 * registered for later comparison. Each cooldown() waits out the operation cooldown and empties
 * the game's received callbacks, so the next wait sees only new ones.
 */
package com.velvorix.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.velvorix.example.ExampleGameActivity;
import com.velvorix.example.Host;
import com.velvorix.platform.R;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.support.interfaces.OnSimpleActionCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Google / Facebook / LINE sign-in, the saved account (fast, auto,
 * switch, player list), the screenless ...Lightly calls, account query / role info /
 * onAccountEnter, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Each answer is stored as the action, a space and the message; result() splits on this
     * layout.
     */
    private final OnSimpleActionCallback listener = (action, message) -> results.add(action + " " + message);
    private String last;
    /**
     * Login callback from the last register(), compared later to show a sign-in returned that same
     * account.
     */
    private String registered;

    @Test
    public void googleCancelThenSignIn() {
        GameSignInActivity signIn = Host.agreeRules(Host.startGame(), 0);
        Host.assertOneWordPerButton(signIn.getWindow().getDecorView());
        Host.click(signIn, R.id.btn_signin_google);
        // Cancelling the dialog reaches the game as status 1 with no uid for type 2; the second
        // attempt then signs in.
        Host.answer(null, DialogInterface.BUTTON_NEGATIVE);
        Host.waitReceived("onHandleLogin 1 uid=null type=2");
        Host.click(signIn, R.id.btn_signin_google);
        Host.answer("Ann", DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.waitReceived("onHandleLogin 0").endsWith("type=2 name=Ann OK"));
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void facebookEmptyNameThenSignIn() {
        GameSignInActivity signIn = Host.agreeRules(Host.startGame(), 0);
        Host.click(signIn, R.id.btn_signin_facebook);
        // An empty name is refused as status 2 for type 3, unlike the cancel above, which gives
        // status 1.
        Host.answer("", DialogInterface.BUTTON_POSITIVE);
        Host.waitReceived("onHandleLogin 2 uid=null type=3");
        Host.click(signIn, R.id.btn_signin_facebook);
        Host.answer("Bob", DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.waitReceived("onHandleLogin 0").endsWith("type=3 name=Bob OK"));
    }

    @Test
    public void lineSignIn() {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Config.setEnableLineSignIn(true);
        GameSignInActivity signIn = Host.agreeRules(game, 0);
        // With LINE enabled (and CR not), the base page's register button is LINE sign-in.
        Host.click(signIn, R.id.btn_signin_register);
        Host.answer("Cy", DialogInterface.BUTTON_POSITIVE);
        // LINE sign-in is reported as type 8.
        assertTrue(Host.waitReceived("onHandleLogin 0").endsWith("type=8 name=Cy OK"));
    }

    @Test
    public void fastLoginThenAutoLoginOnNextStart() {
        ExampleGameActivity game = Host.startGame();
        GameSignInActivity fast = Host.agreeRules(game, 2);
        // Mode 2 signs the guest in without a click; its callback is kept to compare with the
        // silent sign-in after the restart.
        String guest = Host.waitReceived("onHandleLogin 0");
        assertTrue(fast.isFinishing());
        // The next start of the game loads the saved account, and mode 1 signs it in silently.
        GamePlatform.release(game);
        game = Host.startGame();
        GamePlatform.Account.gameLogin(game, 1);
        GameSignInActivity auto = Host.next(game, GameSignInActivity.class);
        assertEquals(guest, Host.waitReceived("onHandleLogin"));
        // During the silent sign-in the root layout stays hidden.
        assertEquals(View.GONE, auto.findViewById(R.id.ll_signin_root).getVisibility());
        assertTrue(auto.isFinishing());
    }

    @Test
    public void switchAccountFromPlayerList() {
        ExampleGameActivity game = Host.startGame();
        // Without a saved account, switching opens nothing.
        GamePlatform.Account.gameSwitch(game);
        assertNull(shadowOf(game).getNextStartedActivity());
        register("s");
        // After registering, a guest signs in; even so, the list below holds one entry, and
        // tapping it signs the registered account in again.
        GamePlatform.Account.channelLoginLightly(game, "0");
        Host.waitReceived("name=Guest");
        ExampleGameActivity.received.clear();
        GamePlatform.Account.gameSwitch(game);
        GameSignInActivity signIn = Host.next(game, GameSignInActivity.class);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.ll_signin_root).getVisibility());
        Host.click(signIn, R.id.btn_signin_channel);
        Host.click(signIn, R.id.ib_signin_egls);
        ListView players = signIn.findViewById(R.id.lv_signin_list);
        assertEquals(1, players.getAdapter().getCount());
        shadowOf(players).performItemClick(0);
        assertEquals(registered, Host.waitReceived("onHandleLogin"));
    }

    @Test
    public void autoLoginAfterPasswordChangeFallsBackToAccountPage() {
        ExampleGameActivity game = Host.startGame();
        String mail = register("p");
        // The password changes on the server; the saved account still holds the old one.
        GamePlatform.Account.pwdModifyLightly("pw6666", listener);
        // The password change succeeds with action "0".
        assertEquals("0", result());
        cooldown();
        GamePlatform.Account.gameLogin(game, 1);
        GameSignInActivity signIn = Host.next(game, GameSignInActivity.class);
        // The saved old password fails as status 2, and the screen shows itself with the mail
        // already filled in.
        Host.waitReceived("onHandleLogin 2 uid=null type=1");
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.ll_signin_root).getVisibility());
        assertEquals(mail, Host.text(signIn, R.id.et_signin_input1));
        Host.type(signIn, R.id.et_signin_input3, "pw6666");
        Host.click(signIn, R.id.iv_signin_confirm);
        assertTrue(Host.waitReceived("onHandleLogin 0").contains("type=1 name=" + mail));
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void lightlyBindOnGuestThenMobileLogin() {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Account.channelLoginLightly(game, "0");
        String guest = Host.waitReceived("onHandleLogin 0");
        // Builds "09" plus eight digits from nanoTime; a nanoTime ending in 12345678 gives
        // 0912345678.
        String phone = String.format("09%08d", System.nanoTime() % 100000000L);
        GamePlatform.Account.mobileBindVerifyLightly(phone, listener);
        assertEquals("0", result());
        // The bind request uses the code Host recorded as sent to the phone.
        GamePlatform.Account.mobileBindRequestLightly(phone, Host.sent("code", phone), "pw3333");
        Host.waitReceived("onHandleChannelBind 0 type=1 name=" + phone);
        cooldown();
        GamePlatform.Account.mobileLoginLightly(game, phone, "pw3333");
        // The phone login returns the guest's callback with only type and name changed, so the
        // phone was bound to the guest's account.
        assertEquals(guest.replace("type=0 name=Guest", "type=1 name=" + phone), Host.waitReceived("onHandleLogin"));
    }

    @Test
    public void lightlyErrorsCooldownAndPasswordReset() {
        ExampleGameActivity game = Host.startGame();
        String mail = register("t");
        GamePlatform.Account.mailRegisterVerifyLightly(mail, listener);
        // Asking for a registration code for a mail already registered answers action "2".
        assertEquals("2", result());
        // Within the cooldown a second call is dropped and its listener never answers.
        GamePlatform.Account.pwdResetCaptchaLightly(mail, listener);
        // Idling the main looper gives any posted answer the chance to arrive before results is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        cooldown();
        GamePlatform.Account.mailLoginLightly(game, mail, "wrong");
        Host.waitReceived("onHandleLogin 2 uid=null type=1");
        cooldown();
        // The failed sign-in is over: a query answers its listener and signs nobody in.
        GamePlatform.Support.accountQuery(listener);
        assertEquals("0", result());
        assertTrue(ExampleGameActivity.received.isEmpty());
        cooldown();
        // A wrong code "x" is refused with "2"; then the real code is requested and used.
        GamePlatform.Account.pwdResetRequestLightly(mail, "x", listener);
        assertEquals("2", result());
        cooldown();
        GamePlatform.Account.pwdResetCaptchaLightly(mail, listener);
        assertEquals("0", result());
        cooldown();
        GamePlatform.Account.pwdResetRequestLightly(mail, Host.sent("code", mail), listener);
        assertEquals("0", result());
        cooldown();
        GamePlatform.Account.mailLoginLightly(game, mail, Host.sent("password", mail));
        // The mailed password signs in the same account register() made.
        assertEquals(registered, Host.waitReceived("onHandleLogin"));
    }

    @Test
    public void accountQueryRoleInfoAndEnter() throws Exception {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Support.accountQuery(listener);
        // Before any sign-in, the query answers "2" with an empty JSON object.
        assertEquals("2", result());
        assertEquals("{}", last);
        GamePlatform.Account.channelLoginLightly(game, "2");
        Host.answer("Dee", DialogInterface.BUTTON_POSITIVE);
        String login = Host.waitReceived("onHandleLogin 0");
        // The query's message is JSON whose eglsUid is the uid in the login callback, with a
        // non-empty eglsToken.
        GamePlatform.accountQuery(listener);
        assertEquals("0", result());
        JSONObject account = new JSONObject(last);
        assertTrue(login.contains("uid=" + account.getString("eglsUid") + " type=2"));
        assertTrue(account.getString("eglsToken").length() > 0);
        Bundle role = new Bundle();
        role.putString("serverId", "s7");
        role.putInt("roleLevel", 12);
        GamePlatform.Support.setRoleInfo(role);
        // Passing null after a real bundle must not lose the values, because the purchase intent
        // below still carries them.
        GamePlatform.Support.setRoleInfo(null);
        GamePlatform.Payment.gamePurchase(game, "gem", "Gem", "0.99", "o1", 1);
        Intent purchase = shadowOf(game).getNextStartedActivity();
        assertEquals("s7", purchase.getStringExtra("serverId"));
        assertEquals(12, purchase.getIntExtra("roleLevel", 0));
        GamePlatform.Account.onAccountEnter(game);
        // onAccountEnter is checked through the line it writes to the VelvorixSDK log.
        assertTrue(ShadowLog.getLogsForTag("VelvorixSDK").toString().contains("GoogleGamesHelper signInAchievement"));
    }

    @Test
    public void logoutShowsSignInAndMarksChannelLogout() {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Account.channelLoginLightly(game, "0");
        String guest = Host.waitReceived("onHandleLogin 0");
        GamePlatform.Account.gameLogout();
        cooldown();
        // After logout, auto login does not sign in silently; the screen waits for the player.
        GamePlatform.Account.gameLogin(game, 1);
        GameSignInActivity signIn = Host.next(game, GameSignInActivity.class);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.ll_signin_root).getVisibility());
        assertTrue(ExampleGameActivity.received.isEmpty());
        // Confirm signs the saved guest in again, with the same callback as before logout.
        Host.click(signIn, R.id.iv_signin_confirm);
        assertEquals(guest, Host.waitReceived("onHandleLogin"));
        cooldown();
        // After a type 2 channel logout, the next type 2 login first logs that it signs out the
        // previous account.
        GamePlatform.Account.channelLogoutLightly("2");
        cooldown();
        GamePlatform.Account.channelLoginLightly(game, "2");
        assertTrue(ShadowLog.getLogsForTag("VelvorixSDK").toString().contains("GoogleSignInHelper sign out previous account"));
        Host.answer(null, DialogInterface.BUTTON_NEGATIVE);
        Host.waitReceived("onHandleLogin 1 uid=null type=2");
    }

    // Registers a new mail account through the Lightly calls, which signs the game in with it.
    private String register(String prefix) {
        String mail = prefix + System.nanoTime() + "@example.com";
        registered = Host.register(mail, "pw5555", listener);
        assertEquals("0", result());
        assertTrue(registered, registered.contains("type=1 name=" + mail));
        cooldown();
        return mail;
    }

    // The action of the listener's next answer; its message is kept in last.
    private String result() {
        Host.waitFor(() -> !results.isEmpty());
        String answer = results.remove(0);
        // Skips the action character and the space; "0 {}" gives action "0" and last "{}".
        last = answer.substring(2);
        return answer.substring(0, 1);
    }

    // Lets the operation cooldown pass and forgets the callbacks the game has had so far.
    private static void cooldown() {
        Host.cooldown();
        ExampleGameActivity.received.clear();
    }
}
