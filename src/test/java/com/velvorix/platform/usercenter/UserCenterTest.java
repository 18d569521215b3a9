/*
 * Each test registers a fresh email or mobile account through Host, opens GameUserCenterActivity
 * from GamePlatform, and drives child screens with clicks and typing. Child results go back to the
 * centre through backTo, as Android would deliver them. Outcomes are read from shown texts,
 * toasts, result codes and the host's callback log, and waits are polls through Host.waitFor.
 * System.nanoTime makes each contact differ between tests. Tests that change the publish area or
 * version status rely on restore to put them back.
 */
package com.velvorix.platform.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velvorix.example.ExampleGameActivity;
import com.velvorix.example.Host;
import com.velvorix.platform.R;
import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.payment.GamePurchaseActivity;
import com.velvorix.support.base.Action;
import com.velvorix.support.base.GameSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * User centre, info bind / rebind and real-name authentication of a signed-in email
 * account, driven from GamePlatform through the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Typed where a verification code is meant to be rejected.
     */
    private static final String WRONG = "x1";

    /**
     * Several tests set these statics, and restore returns them to OTHER and RELEASE for the tests
     * that follow.
     */
    @After
    public void restore() {
        GameSettings.publishmentArea = "OTHER";
        GameSettings.clientVersionStatus = "RELEASE";
    }

    @Test
    public void userCenterShowsContactAndRecordsAndChangesPassword() {
        ExampleGameActivity game = Host.startGame();
        // no account yet: nothing opens
        GamePlatform.Account.gameUserCenter(game);
        assertNull(shadowOf(game).getNextStartedActivity());
        // The nanoTime suffix keeps this address apart from those of other tests.
        String mail = "uc" + System.nanoTime() + "@mail.com";
        register(mail);
        // Creates one order, which the recharge record list shows below with cost "30".
        GamePlatform.Payment.gamePurchase(game, "gem_30", "Gems", "30", "cp-1", 0);
        Host.next(game, GamePurchaseActivity.class);

        GameUserCenterActivity center = openCenter(game);
        assertEquals("uc" + mail.substring(2).replaceAll(".(?=.*@)", "*"), Host.text(center, R.id.asmstv_security_infobind_mail_content));

        Host.click(center, R.id.asmstv_usercenter_rechargerecord);
        final ListView list = center.findViewById(R.id.lv_rechargerecord_list);
        // Waits until the record list has been filled with exactly the one order.
        Host.waitFor(() -> null != list.getAdapter() && 1 == list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(Host.text(row, R.id.tv_usercenter_rechargerecord_order).startsWith("VX"));
        // The cost shown is the price string passed to gamePurchase.
        assertEquals("30", Host.text(row, R.id.tv_usercenter_rechargerecord_cost));

        Host.click(center, R.id.asmstv_usercenter_security);
        Host.click(center, R.id.ib_usercenter_bottommodify);
        Host.type(center, R.id.et_modify_old_password, "wrong1");
        Host.type(center, R.id.et_modify_new_password, "secret2");
        Host.type(center, R.id.et_modify_recheck_password, "secret2");
        Host.click(center, R.id.btn_modify_submit);
        // A wrong old password gives this toast, and the screen stays usable for the retry below.
        assertEquals(center.getString(R.string.velvorix_agp_sys_tip_55), ShadowToast.getTextOfLatestToast());
        // Only the old password is retyped; the new-password fields still hold "secret2".
        Host.type(center, R.id.et_modify_old_password, "secret1");
        Host.click(center, R.id.btn_modify_submit);
        // A successful change ends the session: the game gets onHandleTokenFailure and the centre
        // finishes.
        Host.waitReceived("onHandleTokenFailure");
        assertTrue(center.isFinishing());
        // Under Robolectric a finishing activity is not destroyed by itself, so onDestroy is
        // called directly.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(center);
        // the closed user centre takes no part in a password change without screens
        Host.cooldown();
        // Cleared so the assertion below sees only callbacks from the screenless change.
        ExampleGameActivity.received.clear();
        final List<String> answers = new ArrayList<>();
        // Changes the password to "secret3" with no old password. Action 0 is the success answer
        // awaited next.
        GamePlatform.Account.pwdModifyLightly("secret3", (action, message) -> answers.add("modify " + action));
        Host.waitFor(() -> answers.contains("modify 0"));
        // The new password "secret3" is the one used to sign in at the end of the test.
        assertFalse(Host.received("onHandleTokenFailure"));

        // auto login finds no password and asks for it; closing that screen leaves no query pending
        Host.cooldown();
        // The login mode passed here is 1. It is expected to open the sign-in screen, because no
        // password is on hand.
        GamePlatform.Account.gameLogin(game, 1);
        GameSignInActivity signIn = Host.next(game, GameSignInActivity.class);
        Host.click(signIn, R.id.ib_signin_close);
        Host.click(signIn, R.id.ib_signin_close);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(signIn);
        Host.cooldown();
        ExampleGameActivity.received.clear();
        GamePlatform.Support.accountQuery((action, message) -> answers.add("query " + action));
        Host.waitFor(() -> answers.contains("query 0"));
        // The query answers 0 without the game receiving a login callback from the closed sign-in
        // screen.
        assertFalse(Host.received("onHandleLogin"));

        // the new password signs in
        Host.cooldown();
        // Signs in by mail with the password set by the screenless change.
        GamePlatform.Account.mailLoginLightly(game, mail, "secret3");
        Host.waitReceived("onHandleLogin");
        assertTrue(Host.received("onHandleLogin 0"));
    }

    @Test
    public void infoBindThenRebindMobileAfterCaptcha() {
        ExampleGameActivity game = Host.startGame();
        String mail = "ib" + System.nanoTime() + "@mail.com";
        String mobile = phone("139");
        String newMobile = phone("138");
        register(mail);
        // In this area the security page offers the mobile bind button.
        GameSettings.publishmentArea = "CN";
        GameUserCenterActivity center = openCenter(game);

        Host.click(center, R.id.ib_security_infobind_mobile);
        GameInfoBindActivity bind = Host.next(center, GameInfoBindActivity.class);
        passCaptcha(bind, mail);
        // A null code makes submitContact type the code sent to the new number.
        submitContact(bind, mobile, null);
        Host.waitFinished(bind);
        // Logged as bind result 0 with type=1, and the screen's result code is the ordinal of
        // BIND_MOBILE_SUCCESS.
        assertTrue(Host.received("onHandleChannelBind 0 type=1"));
        assertEquals(Action.Step.BIND_MOBILE_SUCCESS.ordinal(), shadowOf(bind).getResultCode());
        backTo(center, bind);
        // The centre masks digits 4 to 7: "13912345678" is shown as "139****5678".
        waitText(center, R.id.asmstv_security_infobind_mobile_content, mobile.substring(0, 3) + "****" + mobile.substring(7));

        Host.click(center, R.id.ib_security_infobind_mobile);
        GameInfoBindActivity rebind = Host.next(center, GameInfoBindActivity.class);
        passCaptcha(rebind, mail);
        submitContact(rebind, newMobile, null);
        Host.waitFinished(rebind);
        assertEquals(Action.Step.REBIND_MOBILE_SUCCESS.ordinal(), shadowOf(rebind).getResultCode());
        backTo(center, rebind);
        waitText(center, R.id.asmstv_security_infobind_mobile_content, newMobile.substring(0, 3) + "****" + newMobile.substring(7));
        // After the tab switch on the next line, the mobile button is hidden.
        assertEquals(View.VISIBLE, center.findViewById(R.id.ib_security_infobind_mobile).getVisibility());
        Host.click(center, R.id.asmstv_usercenter_rechargerecord);
        // The mobile bind button belongs to the security tab, so it is hidden on the recharge
        // record tab.
        assertEquals(View.GONE, center.findViewById(R.id.ib_security_infobind_mobile).getVisibility());
    }

    @Test
    public void infoBindRejectsWrongCaptchaWrongCodeAndMobileOfAnotherAccount() {
        ExampleGameActivity game = Host.startGame();
        String taken = phone("137");
        String mail = "ob" + System.nanoTime() + "@mail.com";
        // Registering the mobile account first makes the number owned by another account.
        register(taken);
        // This account, registered last, is the one the centre opens for.
        register(mail);
        GameSettings.publishmentArea = "CN";
        GameUserCenterActivity center = openCenter(game);
        Host.click(center, R.id.ib_security_infobind_mobile);
        GameInfoBindActivity bind = Host.next(center, GameInfoBindActivity.class);

        // wrong captcha: the contact field stays locked
        Host.click(bind, R.id.asmstv_infobind_get_verifycode);
        Host.type(bind, R.id.et_infobind_input_second, WRONG);
        Host.click(bind, R.id.btn_infobind_submit);
        Host.waitToast("Wrong verification code");
        // A failed captcha leaves the new-contact field disabled.
        assertFalse(bind.findViewById(R.id.et_infobind_input_first).isEnabled());

        passCaptcha(bind, mail);
        submitContact(bind, taken, WRONG);
        // A wrong bind code is logged as result 2.
        Host.waitReceived("onHandleChannelBind 2");
        Host.type(bind, R.id.et_infobind_input_second, Host.sent("code", taken));
        Host.click(bind, R.id.btn_infobind_submit);
        // The right code for a number owned by another account is logged as result 3, and the
        // screen stays open.
        Host.waitReceived("onHandleChannelBind 3");
        assertFalse(bind.isFinishing());
    }

    @Test
    public void userCenterClosesWithoutAccountRecord() {
        ExampleGameActivity game = Host.startGame();
        register("nr" + System.nanoTime() + "@mail.com");
        // a new run of the game: the saved account is there, the server's record is not yet
        game = Host.startGame();
        GamePlatform.Account.gameUserCenter(game);
        // The centre still opens, and its close button finishes it.
        GameUserCenterActivity center = Host.next(game, GameUserCenterActivity.class);
        Host.click(center, R.id.ib_usercenter_close);
        assertTrue(center.isFinishing());
    }

    @Test
    public void realNameAuthenticationFromUserCenter() {
        ExampleGameActivity game = Host.startGame();
        register("rn" + System.nanoTime() + "@mail.com");
        GameSettings.publishmentArea = "CN";
        GameSettings.clientVersionStatus = "GOVERNMENT";
        GameUserCenterActivity center = openCenter(game);
        // The identity button appears only with area CN and status GOVERNMENT, both set above.
        assertEquals(View.VISIBLE, center.findViewById(R.id.ib_security_identity).getVisibility());
        Host.assertOneWordPerButton(center.getWindow().getDecorView());

        // Five digits fail; the result code is the ordinal of REAL_NAME_AUTHENTICATION_FAILED.
        assertEquals(Action.Step.REAL_NAME_AUTHENTICATION_FAILED.ordinal(), authenticate(center, "12345"));
        // Seventeen digits followed by X pass.
        assertEquals(Action.Step.REAL_NAME_AUTHENTICATION_SUCCESS.ordinal(), authenticate(center, "11010119900307123X"));
        final View identity = center.findViewById(R.id.ib_security_identity);
        // After a successful check, the centre hides the identity button.
        Host.waitFor(() -> View.GONE == identity.getVisibility());
    }

    private static int authenticate(GameUserCenterActivity center, String number) {
        Host.click(center, R.id.ib_security_identity);
        GameAuthenticationActivity auth = Host.next(center, GameAuthenticationActivity.class);
        Host.type(auth, R.id.et_authentication_realname, "Lin Mei");
        Host.type(auth, R.id.et_authentication_number, number);
        Host.click(auth, R.id.btn_authentication_submit);
        Host.waitFinished(auth);
        backTo(center, auth);
        // The result code is read after the screen finished and its result went back to the
        // centre.
        return shadowOf(auth).getResultCode();
    }

    // registers and signs in an email or mobile account through the screenless calls
    private static void register(String contact) {
        // Cleared before and after, so registration callbacks never reach a test's log assertions.
        ExampleGameActivity.received.clear();
        Host.register(contact, "secret1", null);
        ExampleGameActivity.received.clear();
        Host.cooldown();
    }

    private static GameUserCenterActivity openCenter(ExampleGameActivity game) {
        GamePlatform.Account.gameUserCenter(game);
        GameUserCenterActivity center = Host.next(game, GameUserCenterActivity.class);
        // The null text means the centre is ready once its mail line shows an '@'.
        waitText(center, R.id.asmstv_security_infobind_mail_content, null);
        return center;
    }

    // captcha sent to the bound contact, then validated: the contact field opens
    private static void passCaptcha(final GameInfoBindActivity bind, String bound) {
        Host.click(bind, R.id.asmstv_infobind_get_verifycode);
        Host.type(bind, R.id.et_infobind_input_second, Host.sent("code", bound));
        Host.click(bind, R.id.btn_infobind_submit);
        // Ready once the new-contact field turns enabled.
        Host.waitFor(() -> bind.findViewById(R.id.et_infobind_input_first).isEnabled());
    }

    // new contact, its bind code (the one sent when null), submit
    private static void submitContact(GameInfoBindActivity bind, String contact, String code) {
        Host.type(bind, R.id.et_infobind_input_first, contact);
        Host.click(bind, R.id.asmstv_infobind_get_verifycode);
        // The code the host recorded as sent to that contact, unless a code is given.
        Host.type(bind, R.id.et_infobind_input_second, null == code ? Host.sent("code", contact) : code);
        Host.click(bind, R.id.btn_infobind_submit);
    }

    // what Android does when a screen started for result finishes
    private static void backTo(Activity center, Activity child) {
        // The child's own intent identifies the request it answers.
        shadowOf(center).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
    }

    // an 11-digit number, unique in the run
    private static String phone(String prefix) {
        // nanoTime % 100000000 lies between 0 and 99999999. Adding 100000000 and dropping the
        // leading 1 keeps eight digits with zeros: 42 becomes "00000042", giving "13900000042".
        return prefix + String.valueOf(100000000L + System.nanoTime() % 100000000L).substring(1);
    }

    // null: any text other than "Not bound"
    private static void waitText(final Activity activity, final int id, final String expected) {
        Host.waitFor(() -> {
            String shown = Host.text(activity, id);
            // With null, any text containing '@' counts. Otherwise the shown text must equal the
            // expected text exactly.
            return null == expected ? shown.contains("@") : expected.equals(shown);
        });
    }
}
