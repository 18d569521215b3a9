package com.velvorix.platform.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.velvorix.example.ExampleGameActivity;
import com.velvorix.example.Host;
import com.velvorix.platform.R;
import com.velvorix.platform.components.GamePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Password retrieve screen, reached from the sign-in screen's forget button.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrieveTest {

    @Test
    public void resetPasswordThenSignInWithIt() {
        ExampleGameActivity game = Host.startGame();
        String mail = "reset" + System.nanoTime() + "@example.com";
        GameSignInActivity signIn = registerAndOpenSignIn(game, mail);
        GameRetrieveActivity retrieve = openRetrieve(signIn, mail);
        type(retrieve, R.id.et_retrieve_verify, sent("code", mail));
        Host.click(retrieve, R.id.btn_retrieve_confirm);
        String password = sent("password", mail);
        waitFinishing(retrieve);
        ExampleGameActivity.received.clear();
        type(signIn, R.id.et_signin_input1, mail);
        type(signIn, R.id.et_signin_input3, password);
        Host.click(signIn, R.id.iv_signin_confirm);
        Host.waitFor(new Host.Condition() {
            @Override
            public boolean met() {
                return Host.received("onHandleLogin");
            }
        });
        assertTrue(Host.received("type=1 name=" + mail + " OK"));
    }

    @Test
    public void wrongCodeLeavesScreenUsable() {
        ExampleGameActivity game = Host.startGame();
        String mail = "wrong" + System.nanoTime() + "@example.com";
        GameRetrieveActivity retrieve = openRetrieve(registerAndOpenSignIn(game, mail), mail);
        type(retrieve, R.id.et_retrieve_verify, "000000".equals(sent("code", mail)) ? "111111" : "000000");
        Host.click(retrieve, R.id.btn_retrieve_confirm);
        Host.waitFor(new Host.Condition() {
            @Override
            public boolean met() {
                return "Wrong verification code".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // the waiting screen is gone, so the player can retry or go back
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(retrieve.isFinishing());
        assertNull(last("password", mail));
    }

    // a registered account (registered without screens), then the sign-in screen's account page
    private static GameSignInActivity registerAndOpenSignIn(ExampleGameActivity game, String mail) {
        GamePlatform.Account.mailRegisterVerifyLightly(mail, null);
        String code = sent("code", mail);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        GamePlatform.Account.mailRegisterRequestLightly(mail, code, "first1");
        Host.waitFor(new Host.Condition() {
            @Override
            public boolean met() {
                return Host.received("onHandleLogin 0");
            }
        });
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
        type(retrieve, R.id.et_retrieve_account, mail);
        ShadowLog.clear();
        Host.click(retrieve, R.id.asmstv_retrieve_verify);
        return retrieve;
    }

    private static void waitFinishing(final Activity activity) {
        Host.waitFor(new Host.Condition() {
            @Override
            public boolean met() {
                return activity.isFinishing();
            }
        });
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // what the stand-in logged as sent: "code NNNNNN sent to x" / "password NNNNNN sent to x"
    private static String sent(final String what, final String contact) {
        Host.waitFor(new Host.Condition() {
            @Override
            public boolean met() {
                return null != last(what, contact);
            }
        });
        return last(what, contact);
    }

    private static String last(String what, String contact) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameNative")) {
            if (item.msg.startsWith(what + " ") && item.msg.endsWith(" sent to " + contact)) {
                found = item.msg.split(" ")[1];
            }
        }
        return found;
    }
}
