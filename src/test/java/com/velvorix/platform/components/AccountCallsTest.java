package com.velvorix.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velvorix.example.ExampleGameActivity;
import com.velvorix.example.Host;
import com.velvorix.platform.R;
import com.velvorix.platform.account.GameCheckRulesActivity;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.support.interfaces.OnSimpleActionCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 6, 7, 13, 14 and 21: Google / Facebook / LINE sign-in, the saved account (fast, auto,
 * switch, player list), the screenless ...Lightly calls, account query / role info /
 * onAccountEnter, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {

    private final List<String> results = new ArrayList<>();
    private final OnSimpleActionCallback listener = new OnSimpleActionCallback() {
        @Override
        public void onAction(int action, String message) {
            results.add(action + " " + message);
        }
    };
    private String last;
    private String registered;

    @Test
    public void googleCancelThenSignIn() {
        GameSignInActivity signIn = agreeRules(Host.startGame(), 0);
        Host.click(signIn, R.id.btn_signin_google);
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        waitFor("onHandleLogin 1 uid=null type=2");
        Host.click(signIn, R.id.btn_signin_google);
        answer("Ann", DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor("onHandleLogin 0").endsWith("type=2 name=Ann OK"));
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void facebookEmptyNameThenSignIn() {
        GameSignInActivity signIn = agreeRules(Host.startGame(), 0);
        Host.click(signIn, R.id.btn_signin_facebook);
        answer("", DialogInterface.BUTTON_POSITIVE);
        waitFor("onHandleLogin 2 uid=null type=3");
        Host.click(signIn, R.id.btn_signin_facebook);
        answer("Bob", DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor("onHandleLogin 0").endsWith("type=3 name=Bob OK"));
    }

    @Test
    public void lineSignIn() {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Config.setEnableLineSignIn(true);
        GameSignInActivity signIn = agreeRules(game, 0);
        // With LINE enabled (and CR not), the base page's register button is LINE sign-in.
        Host.click(signIn, R.id.btn_signin_register);
        answer("Cy", DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor("onHandleLogin 0").endsWith("type=8 name=Cy OK"));
    }

    @Test
    public void fastLoginThenAutoLoginOnNextStart() {
        ExampleGameActivity game = Host.startGame();
        GameSignInActivity fast = agreeRules(game, 2);
        String guest = waitFor("onHandleLogin 0");
        assertTrue(fast.isFinishing());
        // The next start of the game loads the saved account, and mode 1 signs it in silently.
        GamePlatform.release(game);
        game = Host.startGame();
        GamePlatform.Account.gameLogin(game, 1);
        GameSignInActivity auto = Host.next(game, GameSignInActivity.class);
        assertEquals(guest, waitFor("onHandleLogin"));
        assertEquals(View.GONE, auto.findViewById(R.id.ll_signin_root).getVisibility());
        assertTrue(auto.isFinishing());
    }

    @Test
    public void switchAccountFromPlayerList() {
        ExampleGameActivity game = Host.startGame();
        // Without a saved account, switching opens nothing.
        GamePlatform.Account.gameSwitch(game);
        assertNull(shadowOf(game).getNextStartedActivity());
        String mail = register("s");
        GamePlatform.Account.channelLoginLightly(game, "0");
        waitFor("name=Guest");
        ExampleGameActivity.received.clear();
        GamePlatform.Account.gameSwitch(game);
        GameSignInActivity signIn = Host.next(game, GameSignInActivity.class);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.ll_signin_root).getVisibility());
        Host.click(signIn, R.id.btn_signin_channel);
        Host.click(signIn, R.id.ib_signin_egls);
        ListView players = signIn.findViewById(R.id.lv_signin_list);
        assertEquals(1, players.getAdapter().getCount());
        shadowOf(players).performItemClick(0);
        // Registration signs in without a display name; the uid and type identify the account.
        assertEquals(registered.replace("name=null", "name=" + mail), waitFor("onHandleLogin"));
    }

    @Test
    public void autoLoginAfterPasswordChangeFallsBackToAccountPage() {
        ExampleGameActivity game = Host.startGame();
        String mail = register("p");
        // The password changes on the server; the saved account still holds the old one.
        GamePlatform.Account.pwdModifyLightly("pw6666", listener);
        assertEquals("0", result());
        cooldown();
        GamePlatform.Account.gameLogin(game, 1);
        GameSignInActivity signIn = Host.next(game, GameSignInActivity.class);
        waitFor("onHandleLogin 2 uid=null type=1");
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.ll_signin_root).getVisibility());
        assertEquals(mail, ((EditText) signIn.findViewById(R.id.et_signin_input1)).getText().toString());
        ((EditText) signIn.findViewById(R.id.et_signin_input3)).setText("pw6666");
        Host.click(signIn, R.id.iv_signin_confirm);
        assertTrue(waitFor("onHandleLogin 0").contains("type=1 name=" + mail));
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void lightlyBindOnGuestThenMobileLogin() {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Account.channelLoginLightly(game, "0");
        String guest = waitFor("onHandleLogin 0");
        String phone = String.format("09%08d", System.nanoTime() % 100000000L);
        GamePlatform.Account.mobileBindVerifyLightly(phone, listener);
        assertEquals("0", result());
        GamePlatform.Account.mobileBindRequestLightly(phone, logged("code", phone), "pw3333");
        waitFor("onHandleChannelBind 0 type=1 name=" + phone);
        cooldown();
        GamePlatform.Account.mobileLoginLightly(game, phone, "pw3333");
        assertEquals(guest.replace("type=0 name=Guest", "type=1 name=" + phone), waitFor("onHandleLogin"));
    }

    @Test
    public void lightlyErrorsCooldownAndPasswordReset() {
        ExampleGameActivity game = Host.startGame();
        String mail = register("t");
        GamePlatform.Account.mailRegisterVerifyLightly(mail, listener);
        assertEquals("2", result());
        // Within the cooldown a second call is dropped and its listener never answers.
        GamePlatform.Account.pwdResetCaptchaLightly(mail, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        cooldown();
        GamePlatform.Account.mailLoginLightly(game, mail, "wrong");
        waitFor("onHandleLogin 2 uid=null type=1");
        cooldown();
        GamePlatform.Account.pwdResetRequestLightly(mail, "x", listener);
        assertEquals("2", result());
        cooldown();
        GamePlatform.Account.pwdResetCaptchaLightly(mail, listener);
        assertEquals("0", result());
        cooldown();
        GamePlatform.Account.pwdResetRequestLightly(mail, logged("code", mail), listener);
        assertEquals("0", result());
        cooldown();
        GamePlatform.Account.mailLoginLightly(game, mail, logged("password", mail));
        assertEquals(registered.replace("name=null", "name=" + mail), waitFor("onHandleLogin"));
    }

    @Test
    public void accountQueryRoleInfoAndEnter() throws Exception {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Support.accountQuery(listener);
        assertEquals("2", result());
        assertEquals("{}", last);
        GamePlatform.Account.channelLoginLightly(game, "2");
        answer("Dee", DialogInterface.BUTTON_POSITIVE);
        String login = waitFor("onHandleLogin 0");
        GamePlatform.accountQuery(listener);
        assertEquals("0", result());
        JSONObject account = new JSONObject(last);
        assertTrue(login.contains("uid=" + account.getString("eglsUid") + " type=2"));
        assertTrue(account.getString("eglsToken").length() > 0);
        Bundle role = new Bundle();
        role.putString("serverId", "s7");
        role.putInt("roleLevel", 12);
        GamePlatform.Support.setRoleInfo(role);
        GamePlatform.Support.setRoleInfo(null);
        GamePlatform.Payment.gamePurchase(game, "gem", "Gem", "0.99", "o1", 1);
        Intent purchase = shadowOf(game).getNextStartedActivity();
        assertEquals("s7", purchase.getStringExtra("serverId"));
        assertEquals(12, purchase.getIntExtra("roleLevel", 0));
        GamePlatform.Account.onAccountEnter(game);
        assertTrue(ShadowLog.getLogsForTag("VelvorixSDK").toString().contains("GoogleGamesHelper signInAchievement"));
    }

    @Test
    public void logoutShowsSignInAndMarksChannelLogout() {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Account.channelLoginLightly(game, "0");
        String guest = waitFor("onHandleLogin 0");
        GamePlatform.Account.gameLogout();
        cooldown();
        // After logout, auto login does not sign in silently; the screen waits for the player.
        GamePlatform.Account.gameLogin(game, 1);
        GameSignInActivity signIn = Host.next(game, GameSignInActivity.class);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.ll_signin_root).getVisibility());
        assertTrue(ExampleGameActivity.received.isEmpty());
        Host.click(signIn, R.id.iv_signin_confirm);
        assertEquals(guest, waitFor("onHandleLogin"));
        cooldown();
        GamePlatform.Account.channelLogoutLightly("2");
        cooldown();
        GamePlatform.Account.channelLoginLightly(game, "2");
        assertTrue(ShadowLog.getLogsForTag("VelvorixSDK").toString().contains("GoogleSignInHelper sign out previous account"));
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        waitFor("onHandleLogin 1 uid=null type=2");
    }

    // Opens the sign-in screen in the given mode and agrees on the rules screen it redirects to.
    private static GameSignInActivity agreeRules(ExampleGameActivity game, int mode) {
        GamePlatform.Account.gameLogin(game, mode);
        GameCheckRulesActivity rules = Host.next(Host.next(game, GameSignInActivity.class), GameCheckRulesActivity.class);
        Host.click(rules, R.id.btn_checkrules_agree);
        return Host.next(rules, GameSignInActivity.class);
    }

    // Types the name into the stand-in's sign-in dialog (when given) and presses a button.
    private static void answer(String name, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (null != name) {
            ((EditText) shadowOf(dialog).getView()).setText(name);
        }
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Registers a new mail account through the Lightly calls, which signs the game in with it.
    private String register(String prefix) {
        String mail = prefix + System.nanoTime() + "@example.com";
        GamePlatform.Account.mailRegisterVerifyLightly(mail, listener);
        assertEquals("0", result());
        cooldown();
        GamePlatform.Account.mailRegisterRequestLightly(mail, logged("code", mail), "pw5555");
        registered = waitFor("onHandleLogin 0");
        cooldown();
        return mail;
    }

    // The action of the listener's next answer; its message is kept in last.
    private String result() {
        Host.waitFor(new Host.Condition() {
            @Override
            public boolean met() {
                return !results.isEmpty();
            }
        });
        String answer = results.remove(0);
        last = answer.substring(2);
        return answer.substring(0, 1);
    }

    // The last code or password the stand-in logged as sent to the contact.
    private static String logged(String what, String contact) {
        String value = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameNative")) {
            if (item.msg.startsWith(what + " ") && item.msg.endsWith(" sent to " + contact)) {
                value = item.msg.split(" ")[1];
            }
        }
        return value;
    }

    // Lets the 1.5 s operation cooldown pass and forgets the callbacks the game has had so far.
    private static void cooldown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        ExampleGameActivity.received.clear();
    }

    // Runs the looper until the game has a callback containing part, and returns that line.
    private static String waitFor(final String part) {
        Host.waitFor(new Host.Condition() {
            @Override
            public boolean met() {
                return Host.received(part);
            }
        });
        for (String line : ExampleGameActivity.received) {
            if (line.contains(part)) {
                return line;
            }
        }
        return null;
    }
}
