/*
 * Exercises the real sign-in screens under Robolectric: the rules screen, guest sign-in with its
 * welcome banner and floating icon, phone and mail sign-in, and mail registration, each with its
 * refusal paths. Each test starts the game through Host, drives views by id, and checks the
 * callbacks in ExampleGameActivity.received, the latest toast, and field and activity state.
 * Accounts that must exist before the game starts come from registerElsewhere, which releases the
 * platform and deletes the local database. Addresses and phone numbers carry a nanoTime part so
 * reruns do not reuse an account.
 */
package com.velvorix.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velvorix.example.ExampleGameActivity;
import com.velvorix.example.Host;
import com.velvorix.platform.R;
import com.velvorix.platform.components.FloatBannerManager;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.views.FloateMenuIconView;
import com.velvorix.support.base.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Sign-in on the real screens: rules check, guest sign-in with banner and floating icon,
 * account sign-in and registration, and their error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void rulesRefusedThenAgreed() {
        ExampleGameActivity game = Host.startGame();
        GameCheckRulesActivity rules = rulesScreen(game);
        Host.click(rules, R.id.btn_checkrules_disagree);
        assertReceived("onHandleAgreement false");
        assertTrue(rules.isFinishing());
        // Refusing closes the rules screen without starting the sign-in screen, and the game hears
        // false.
        assertNull(shadowOf(rules).getNextStartedActivity());
        // the next gameLogin asks again; the loaded agreement is shown, and agreeing opens sign-in
        Host.cooldown();
        rules = rulesScreen(game);
        // The agreement loads in the background; more than 100 characters is taken as the real
        // text having arrived.
        Host.waitFor(() -> GameSettings.agreementText.length() > 100);
        assertEquals(GameSettings.agreementText, Host.text(rules, R.id.tv_checkrules_agreement));
        Host.click(rules, R.id.btn_checkrules_agree);
        GameSignInActivity signIn = Host.next(rules, GameSignInActivity.class);
        assertReceived("onHandleAgreement true");
        // Agreeing lands on the sign-in screen with the guest option visible.
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.iv_signin_guest).getVisibility());
    }

    @Test
    public void crRulesShowTextsThatArriveAfterTheScreenOpened() {
        ExampleGameActivity game = Host.startGame();
        // CR sign-in makes the rules screen use the tick boxes and texts whose ids end in _kr.
        GamePlatform.Config.setEnableCRSignIn(true);
        // The real texts are captured before they are wiped, so the screen can be compared with
        // them once they are fetched again.
        Host.waitFor(() -> GameSettings.agreementText.length() > 100 && GameSettings.policyText.length() > 100);
        final String agreement = GameSettings.agreementText;
        final String policy = GameSettings.policyText;
        final String server = GameSettings.passportUrl;
        // not loaded yet when the screen opens, and the first fetch fails: ticking a box asks again
        GameSettings.agreementText = "-";
        GameSettings.policyText = "";
        // Nothing listens on port 1 of the loopback address, so the fetch made by the first tick
        // fails.
        GameSettings.passportUrl = "127.0.0.1:1";
        final GameCheckRulesActivity rules = rulesScreen(game);
        Host.click(rules, R.id.ib_checkrules_agreement_kr);
        Host.waitFor(() -> !"-".equals(GameSettings.agreementText));
        // With the server restored, ticking the agreement box again and then the policy box
        // fetches both texts, and the view ids ending in _kr must show them.
        GameSettings.passportUrl = server;
        Host.click(rules, R.id.ib_checkrules_agreement_kr);
        Host.click(rules, R.id.ib_checkrules_policy_kr);
        Host.waitFor(() -> agreement.equals(Host.text(rules, R.id.tv_checkrules_agreement_kr))
                && policy.equals(Host.text(rules, R.id.tv_checkrules_policy_kr)));
    }

    @Test
    public void guestSignInShowsBannerAndFloatingIcon() {
        ExampleGameActivity game = Host.startGame();
        GameSignInActivity signIn = Host.agreeRules(game, 0);
        // The game is paused during guest sign-in and resumed after it; the banner and icon are
        // checked only after the resume and a looper idle.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        Host.click(signIn, R.id.ib_signin_guest);
        Host.waitReceived("onHandleLogin");
        assertReceived("onHandleLogin 0 uid=", "type=0 name=Guest");
        assertTrue(signIn.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Welcome, Guest", Host.text(game, R.id.tv_floatebanner_hello));
        ViewGroup root = game.findViewById(android.R.id.content);
        // Searches only the direct children of the content view for the floating icon.
        boolean icon = false;
        for (int i = 0; i < root.getChildCount(); i++) {
            icon |= root.getChildAt(i) instanceof FloateMenuIconView;
        }
        assertTrue(icon);
        // the banner moves to another activity of the game under one countdown; a second hide is harmless
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // Banner threads are counted before the move, so the check after it can tell that no new
        // countdown started.
        long countdowns = bannerCountdowns();
        FloatBannerManager.getInstance().show(other, "Welcome, Guest", false);
        assertEquals("Welcome, Guest", Host.text(other, R.id.tv_floatebanner_hello));
        // The check uses <= rather than ==, because a countdown an earlier test left may end in
        // the meantime.
        assertTrue(bannerCountdowns() <= countdowns);
        FloatBannerManager.getInstance().hide(other);
        // A second hide on the same activity must not throw.
        FloatBannerManager.getInstance().hide(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(other.findViewById(R.id.tv_floatebanner_hello));
    }

    @Test
    public void phoneSignInAfterEmptyFieldsAndWrongPassword() {
        // Adds nanoTime modulo 100000000 to 900000000 to give a nine-digit number; a nanoTime
        // ending in 12345678 gives 912345678.
        String number = String.valueOf(900000000L + System.nanoTime() % 100000000L);
        // The account is registered as the area code, a leading 0 and the number. This is the form
        // the sign-in below reports after the first area code is picked.
        registerElsewhere("00886" + "0" + number, "secret1");
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Config.setEnableMobileSignIn(true);
        GameSignInActivity signIn = Host.agreeRules(game, 0);
        Host.click(signIn, R.id.btn_signin_channel);
        // Opens the area-code selector; the next line picks its first entry.
        Host.click(signIn, R.id.tv_signin_area_code);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_popselector_list)).performItemClick(null, 0, 0);
        // empty fields: tip, nothing sent
        Host.click(signIn, R.id.iv_signin_confirm);
        // With both fields empty the first tip shows; with only the number typed, the second tip
        // shows. Neither attempt reaches the game.
        assertEquals(signIn.getString(R.string.velvorix_agp_sys_tip_1), ShadowToast.getTextOfLatestToast());
        Host.type(signIn, R.id.et_signin_input1, number);
        Host.click(signIn, R.id.iv_signin_confirm);
        assertEquals(signIn.getString(R.string.velvorix_agp_sys_tip_2), ShadowToast.getTextOfLatestToast());
        assertFalse(Host.received("onHandleLogin"));
        // wrong password: the game hears of it, the screen keeps the number for another try
        Host.type(signIn, R.id.et_signin_input3, "wrong");
        Host.click(signIn, R.id.iv_signin_confirm);
        Host.waitReceived("onHandleLogin");
        // The failed type 1 sign-in reaches the game as status 2 with no uid.
        assertReceived("onHandleLogin 2 uid=null type=1");
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        // The number field is kept, now shown with a leading 0.
        assertEquals("0" + number, Host.text(signIn, R.id.et_signin_input1));
        // Drops the failed attempt's callback so the next checks match only the retry.
        ExampleGameActivity.received.clear();
        Host.type(signIn, R.id.et_signin_input3, "secret1");
        Host.click(signIn, R.id.iv_signin_confirm);
        Host.waitReceived("onHandleLogin");
        // The signed-in name is the area code, 0 and the number, as registerElsewhere registered
        // it.
        assertReceived("onHandleLogin 0 uid=", "type=1 name=008860" + number);
    }

    @Test
    public void mailRegistrationSignsIn() {
        String mail = "new" + System.nanoTime() + "@example.com";
        ExampleGameActivity game = Host.startGame();
        GameSignInActivity signIn = registerScreen(game);
        Host.type(signIn, R.id.et_signin_input1, mail);
        Host.click(signIn, R.id.asmstv_signin_getverifycode);
        // The code field gets the code Host recorded as sent to this mail by the click above.
        Host.type(signIn, R.id.et_signin_input2, Host.sent("code", mail));
        Host.type(signIn, R.id.et_signin_input3, "secret2");
        Host.click(signIn, R.id.iv_signin_confirm);
        Host.waitReceived("onHandleLogin");
        assertReceived("onHandleLogin 0 uid=", "type=1 name=" + mail);
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void registrationErrors() {
        String taken = "taken" + System.nanoTime() + "@example.com";
        String mail = "new" + System.nanoTime() + "@example.com";
        registerElsewhere(taken, "secret3");
        ExampleGameActivity game = Host.startGame();
        GameSignInActivity signIn = registerScreen(game);
        // empty fields: tip, nothing sent
        Host.click(signIn, R.id.asmstv_signin_getverifycode);
        // With no account typed, both the code button and confirm show tip 18; with only the mail
        // typed, confirm shows tip 11.
        assertEquals(signIn.getString(R.string.velvorix_agp_sys_tip_18), ShadowToast.getTextOfLatestToast());
        Host.click(signIn, R.id.iv_signin_confirm);
        assertEquals(signIn.getString(R.string.velvorix_agp_sys_tip_18), ShadowToast.getTextOfLatestToast());
        Host.type(signIn, R.id.et_signin_input1, mail);
        Host.click(signIn, R.id.iv_signin_confirm);
        assertEquals(signIn.getString(R.string.velvorix_agp_sys_tip_11), ShadowToast.getTextOfLatestToast());
        // None of these refused clicks recorded anything as sent to the new mail.
        assertNull(Host.lastSent(null, mail));
        // account taken: the code is refused and the code button is usable again
        Host.type(signIn, R.id.et_signin_input1, taken);
        Host.click(signIn, R.id.asmstv_signin_getverifycode);
        Host.waitToast("This account already exists");
        // After the refusal the code button must take clicks again, so another account can be
        // tried.
        assertTrue(signIn.findViewById(R.id.asmstv_signin_getverifycode).isClickable());
        // wrong code: the code field is cleared for another try
        Host.type(signIn, R.id.et_signin_input1, mail);
        Host.click(signIn, R.id.asmstv_signin_getverifycode);
        // With a new mail the code is sent this time.
        assertNotNull(Host.lastSent("code", mail));
        // The typed code always differs from the one sent, as in the retrieve test.
        Host.type(signIn, R.id.et_signin_input2, "000000".equals(Host.sent("code", mail)) ? "111111" : "000000");
        Host.type(signIn, R.id.et_signin_input3, "secret4");
        Host.click(signIn, R.id.iv_signin_confirm);
        Host.waitToast("Wrong verification code");
        assertEquals("", Host.text(signIn, R.id.et_signin_input2));
        // The failed registration reaches the game as status 2, and the screen stays open for
        // another try.
        assertReceived("onHandleLogin 2");
        assertFalse(signIn.isFinishing());
    }

    // countdown threads of the banner that are running, this test's and any an earlier test left
    private static long bannerCountdowns() {
        // Matches threads by the class name appearing in the text of their stack trace.
        return Thread.getAllStackTraces().values().stream()
                .filter(trace -> Arrays.toString(trace).contains("FloatBannerManager")).count();
    }

    // gameLogin without a saved account opens the rules screen
    private static GameCheckRulesActivity rulesScreen(ExampleGameActivity game) {
        GamePlatform.Account.gameLogin(game, 0);
        // The rules screen is started from the sign-in screen, not from the game, so both hops are
        // followed and the second one is returned.
        return Host.next(Host.next(game, GameSignInActivity.class), GameCheckRulesActivity.class);
    }

    private static GameSignInActivity registerScreen(ExampleGameActivity game) {
        // From sign-in, the channel and register buttons reach the registration page.
        GameSignInActivity signIn = Host.agreeRules(game, 0);
        Host.click(signIn, R.id.btn_signin_channel);
        Host.click(signIn, R.id.btn_signin_register);
        return signIn;
    }

    // registers an account through the Lightly calls on another device, which is then closed and wiped
    private static void registerElsewhere(String contact, String password) {
        ExampleGameActivity game = Host.startGame();
        Host.register(contact, password, null);
        assertReceived("name=" + contact);
        // Releasing the platform and deleting info_agp.db keep this account from being the saved
        // account when the test starts its own game.
        GamePlatform.release(game);
        RuntimeEnvironment.getApplication().deleteDatabase("info_agp.db");
    }

    private static void assertReceived(String... parts) {
        for (String part : parts) {
            // The whole received list is the failure message, so a missing callback shows what did
            // arrive.
            assertTrue(ExampleGameActivity.received.toString(), Host.received(part));
        }
    }
}
