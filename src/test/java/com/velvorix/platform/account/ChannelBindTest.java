package com.velvorix.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velvorix.example.ExampleGameActivity;
import com.velvorix.example.Host;
import com.velvorix.platform.R;
import com.velvorix.platform.components.GamePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Channel bind (GamePlatform.Account.gameBind) for a guest: email with a code, Google, Facebook
 * and LINE through the stand-ins' dialogs, and the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelBindTest {

    @Test
    public void guestBindsEmailWithCode() {
        ExampleGameActivity game = guest();
        GamePlatform.Account.gameBind(game, 0);
        GameChannelBindActivity bind = Host.next(game, GameChannelBindActivity.class);
        String mail = "bind" + System.nanoTime() + "@example.com";
        sendCode(bind, mail);
        type(bind, R.id.et_guestbind_input2, code(mail));
        type(bind, R.id.et_guestbind_input3, "secret1");
        Host.click(bind, R.id.btn_guestbind_confirm);
        waitFor("onHandleChannelBind");
        assertTrue(Host.received("onHandleChannelBind 0 type=1 name=" + mail));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void guestBindsGoogleFacebookLine() {
        ExampleGameActivity game = guest();
        GamePlatform.Config.setEnableLineSignIn(true);
        String name = "bind" + System.nanoTime();
        GamePlatform.Account.gameBind(game, 0);
        Host.click(Host.next(game, GameChannelBindActivity.class), R.id.ib_guestbind_google);
        dialog(name, DialogInterface.BUTTON_POSITIVE);
        waitFor("onHandleChannelBind 0 type=2 name=" + name);
        // the guest is now a Google account: single bind refuses, multi bind offers the rest
        GamePlatform.Account.gameBind(game, 0);
        waitFor("onHandleChannelBind 2 type= name= CHANNEL_BIND_UNAVAILABLE");
        GamePlatform.Account.gameBind(game, 1);
        GameChannelBindActivity bind = Host.next(game, GameChannelBindActivity.class);
        assertEquals(View.GONE, bind.findViewById(R.id.ib_guestbind_google).getVisibility());
        Host.click(bind, R.id.ib_guestbind_facebook);
        dialog(name, DialogInterface.BUTTON_POSITIVE);
        waitFor("onHandleChannelBind 0 type=3 name=" + name);
        GamePlatform.Account.gameBind(game, 1);
        Host.click(Host.next(game, GameChannelBindActivity.class), R.id.ib_guestbind_line);
        dialog(name, DialogInterface.BUTTON_POSITIVE);
        waitFor("onHandleChannelBind 0 type=8 name=" + name);
    }

    @Test
    public void bindErrors() {
        ExampleGameActivity game = guest();
        // another account holds the Google uid: signed in with Google, then back to the guest
        String name = "held" + System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GamePlatform.Account.channelLoginLightly(game, "2");
        dialog(name, DialogInterface.BUTTON_POSITIVE);
        waitFor("type=2 name=" + name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ExampleGameActivity.received.clear();
        GamePlatform.Account.channelLoginLightly(game, "0");
        waitFor("onHandleLogin 0");
        GamePlatform.Account.gameBind(game, 0);
        GameChannelBindActivity bind = Host.next(game, GameChannelBindActivity.class);
        Host.click(bind, R.id.ib_guestbind_google);
        dialog(name, DialogInterface.BUTTON_POSITIVE);
        waitFor("onHandleChannelBind 3 type=2");
        assertTrue(bind.isFinishing());

        GamePlatform.Account.gameBind(game, 0);
        bind = Host.next(game, GameChannelBindActivity.class);
        String mail = "wrong" + System.nanoTime() + "@example.com";
        sendCode(bind, mail);
        type(bind, R.id.et_guestbind_input2, "000000".equals(code(mail)) ? "111111" : "000000");
        type(bind, R.id.et_guestbind_input3, "secret1");
        Host.click(bind, R.id.btn_guestbind_confirm);
        waitFor("onHandleChannelBind 2 type=1");
        assertFalse(bind.isFinishing());
        assertEquals("", ((EditText) bind.findViewById(R.id.et_guestbind_input2)).getText().toString());

        // a user cancel in the Google dialog is reported as a cancel
        Host.click(bind, R.id.ib_guestbind_close);
        Host.click(bind, R.id.ib_guestbind_google);
        dialog("", DialogInterface.BUTTON_NEGATIVE);
        waitFor("onHandleChannelBind 1");
        assertFalse(bind.isFinishing());
    }

    @Test
    public void gameBindWithoutSavedAccountOpensNothing() {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Account.gameBind(game, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(Host.received("onHandleChannelBind"));
    }

    // as the game does it: gameLogin, agree on the rules screen, guest entry
    private static ExampleGameActivity guest() {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Account.gameLogin(game, 0);
        GameSignInActivity first = Host.next(game, GameSignInActivity.class);
        GameCheckRulesActivity rules = Host.next(first, GameCheckRulesActivity.class);
        Host.click(rules, R.id.btn_checkrules_agree);
        Host.click(Host.next(rules, GameSignInActivity.class), R.id.ib_signin_guest);
        waitFor("onHandleLogin 0");
        return game;
    }

    private static void sendCode(GameChannelBindActivity bind, String mail) {
        Host.click(bind, R.id.ib_guestbind_egls);
        type(bind, R.id.et_guestbind_input1, mail);
        Host.click(bind, R.id.asmstv_guestbind_getverifycode);
    }

    // answers the stand-in's sign-in dialog
    private static void dialog(String name, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String code(final String contact) {
        Host.waitFor(new Host.Condition() {
            @Override
            public boolean met() {
                return null != lastCode(contact);
            }
        });
        return lastCode(contact);
    }

    private static String lastCode(String contact) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameNative")) {
            if (item.msg.startsWith("code ") && item.msg.endsWith(" sent to " + contact)) {
                found = item.msg.split(" ")[1];
            }
        }
        return found;
    }

    private static void waitFor(final String part) {
        Host.waitFor(new Host.Condition() {
            @Override
            public boolean met() {
                return Host.received(part);
            }
        });
    }
}
