/*
 * Robolectric tests of binding a guest account to another channel through
 * GamePlatform.Account.gameBind. Most tests start the example game through Host, sign in as a
 * guest with guest(), and build GameChannelBindActivity from the intent gameBind starts. They then
 * drive its views and check the onHandleChannelBind line the game received. In these checks action
 * 0 is success, 1 a cancel, and 2 or 3 a refusal or failure. Mode 0 allows one bind and mode 1
 * offers the remaining channels.
 */
package com.velvorix.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.velvorix.example.ExampleGameActivity;
import com.velvorix.example.Host;
import com.velvorix.platform.R;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.components.SdkPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Channel bind (GamePlatform.Account.gameBind) for a guest: email with a code, Google, Facebook
 * and LINE through the stand-ins' dialogs, and the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelBindTest {

    @Test
    public void guestBindsEmailWithCode() {
        ExampleGameActivity game = guest();
        // The role is set before binding so the final assertion can show that the bound account
        // keeps roleId r9.
        Bundle role = new Bundle();
        role.putString("roleId", "r9");
        GamePlatform.Support.setRoleInfo(role);
        GamePlatform.Account.gameBind(game, 0);
        GameChannelBindActivity bind = Host.next(game, GameChannelBindActivity.class);
        // System.nanoTime makes the address differ on each run.
        String mail = "bind" + System.nanoTime() + "@example.com";
        sendCode(bind, mail);
        // Host.sent waits for the code sent to this address and returns it, so the typed code is
        // the one just issued.
        Host.type(bind, R.id.et_guestbind_input2, Host.sent("code", mail));
        Host.type(bind, R.id.et_guestbind_input3, "secret1");
        Host.click(bind, R.id.btn_guestbind_confirm);
        Host.waitReceived("onHandleChannelBind");
        // The email bind reports type=1, with the address as the name.
        assertTrue(Host.received("onHandleChannelBind 0 type=1 name=" + mail));
        // A successful bind finishes the bind screen.
        assertTrue(bind.isFinishing());
        // purchases of the bound account are still made for the guest's role
        assertEquals("r9", SdkPlatform.getInstance().getSavedAccount().getRoleId());
    }

    @Test
    public void guestBindsGoogleFacebookLine() {
        ExampleGameActivity game = guest();
        // Enabled before any bind screen opens, because the last step clicks the LINE button.
        GamePlatform.Config.setEnableLineSignIn(true);
        String name = "bind" + System.nanoTime();
        GamePlatform.Account.gameBind(game, 0);
        Host.click(Host.next(game, GameChannelBindActivity.class), R.id.ib_guestbind_google);
        // Confirming the dialog with the typed name signs in with that name as the Google account.
        Host.answer(name, DialogInterface.BUTTON_POSITIVE);
        Host.waitReceived("onHandleChannelBind 0 type=2 name=" + name);
        // the guest is now a Google account: single bind refuses, multi bind offers the rest
        GamePlatform.Account.gameBind(game, 0);
        // A single bind on an account that is already bound reports action 2 with an empty type
        // and name.
        Host.waitReceived("onHandleChannelBind 2 type= name= CHANNEL_BIND_UNAVAILABLE");
        GamePlatform.Account.gameBind(game, 1);
        GameChannelBindActivity bind = Host.next(game, GameChannelBindActivity.class);
        // Multi bind hides the Google button, because that channel is already bound.
        assertEquals(View.GONE, bind.findViewById(R.id.ib_guestbind_google).getVisibility());
        Host.click(bind, R.id.ib_guestbind_facebook);
        Host.answer(name, DialogInterface.BUTTON_POSITIVE);
        Host.waitReceived("onHandleChannelBind 0 type=3 name=" + name);
        GamePlatform.Account.gameBind(game, 1);
        Host.click(Host.next(game, GameChannelBindActivity.class), R.id.ib_guestbind_line);
        Host.answer(name, DialogInterface.BUTTON_POSITIVE);
        // In these checks type 2 is Google, 3 Facebook and 8 LINE.
        Host.waitReceived("onHandleChannelBind 0 type=8 name=" + name);
    }

    @Test
    public void bindErrors() {
        ExampleGameActivity game = guest();
        // another account holds the Google uid: signed in with Google, then back to the guest
        String name = "held" + System.nanoTime();
        // Each cooldown lets the SDK's 1.5 s operation limit pass before the next login call.
        Host.cooldown();
        // Channel "2" signs in with Google through the dialog, and "0" below returns to the guest,
        // so the Google uid stays held by another account.
        GamePlatform.Account.channelLoginLightly(game, "2");
        Host.answer(name, DialogInterface.BUTTON_POSITIVE);
        Host.waitReceived("type=2 name=" + name);
        Host.cooldown();
        // Clearing received makes the next wait match the guest's new login, not the one guest()
        // already recorded.
        ExampleGameActivity.received.clear();
        GamePlatform.Account.channelLoginLightly(game, "0");
        Host.waitReceived("onHandleLogin 0");
        GamePlatform.Account.gameBind(game, 0);
        GameChannelBindActivity bind = Host.next(game, GameChannelBindActivity.class);
        Host.click(bind, R.id.ib_guestbind_google);
        Host.answer(name, DialogInterface.BUTTON_POSITIVE);
        // Action 3 reports that the Google uid belongs to another account, and the screen closes.
        Host.waitReceived("onHandleChannelBind 3 type=2");
        assertTrue(bind.isFinishing());

        GamePlatform.Account.gameBind(game, 0);
        bind = Host.next(game, GameChannelBindActivity.class);
        String mail = "wrong" + System.nanoTime() + "@example.com";
        sendCode(bind, mail);
        // Types a code that differs from the one sent: 111111 when the sent code is 000000, and
        // 000000 otherwise.
        Host.type(bind, R.id.et_guestbind_input2, "000000".equals(Host.sent("code", mail)) ? "111111" : "000000");
        Host.type(bind, R.id.et_guestbind_input3, "secret1");
        Host.click(bind, R.id.btn_guestbind_confirm);
        // A wrong code gives action 2, keeps the screen open and empties the code field.
        Host.waitReceived("onHandleChannelBind 2 type=1");
        assertFalse(bind.isFinishing());
        assertEquals("", Host.text(bind, R.id.et_guestbind_input2));

        // a user cancel in the Google dialog is reported as a cancel
        Host.click(bind, R.id.ib_guestbind_close);
        Host.click(bind, R.id.ib_guestbind_google);
        // An empty name with the negative button is a cancel, so action 1 follows and the screen
        // stays open.
        Host.answer("", DialogInterface.BUTTON_NEGATIVE);
        Host.waitReceived("onHandleChannelBind 1");
        assertFalse(bind.isFinishing());
    }

    @Test
    public void gameBindWithoutSavedAccountOpensNothing() {
        // A fresh start with no login leaves no saved account to bind.
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Account.gameBind(game, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // In that case gameBind starts no activity and sends no callback.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(Host.received("onHandleChannelBind"));
    }

    // as the game does it: gameLogin, agree on the rules screen, guest entry
    private static ExampleGameActivity guest() {
        ExampleGameActivity game = Host.startGame();
        // Mode 0 at gameLogin, then the guest button on the sign-in screen.
        Host.click(Host.agreeRules(game, 0), R.id.ib_signin_guest);
        Host.waitReceived("onHandleLogin 0");
        return game;
    }

    /**
     * Chooses the email channel, enters the address and requests a code. The caller then reads
     * that code with Host.sent.
     */
    private static void sendCode(GameChannelBindActivity bind, String mail) {
        Host.click(bind, R.id.ib_guestbind_egls);
        Host.type(bind, R.id.et_guestbind_input1, mail);
        Host.click(bind, R.id.asmstv_guestbind_getverifycode);
    }
}
