/*
 * Robolectric tests that start the example game through Host, drive GamePlatform's share, exit,
 * floating-menu and web-mode calls, and check the outcome through Robolectric shadows and the
 * host's callback log. The private helpers form one flow. signIn does a light channel login and
 * blocks until the log confirms it. icon finds the floating icon in the game's view tree, tap
 * sends it a touch, and started reads the activity a click launched. The floating-menu test shows
 * that showFloateMenu adds nothing until signIn has run.
 */
package com.velvorix.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.velvorix.example.ExampleGameActivity;
import com.velvorix.example.Host;
import com.velvorix.platform.R;
import com.velvorix.platform.account.GameAgreementActivity;
import com.velvorix.platform.account.GameChannelBindActivity;
import com.velvorix.platform.account.GamePolicyActivity;
import com.velvorix.support.base.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Blocks until the log has "onHandleLogin 0", so steps after this call can rely on a signed-in
     * account.
     */
    private static void signIn(Activity game) {
        GamePlatform.Account.channelLoginLightly(game, "0");
        Host.waitReceived("onHandleLogin 0");
    }

    /**
     * Gives the image's parent view, which is what the tests tap and compare.
     */
    private static View icon(Activity game) {
        View image = game.findViewById(R.id.iv_floatemenu_icon_img);
        // Null when the image is not in the game's view hierarchy; the tests read null as "icon
        // hidden".
        return null == image ? null : (View) image.getParent();
    }

    private static void tap(View icon) {
        // Down and up share one point and time, so the icon receives a tap with no movement in
        // between.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static String started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start.
        // If nothing was started it returns null, and this line then throws.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void channelShareToFacebookAndLine() {
        ExampleGameActivity game = Host.startGame();
        // Channel 4 with a page URL opens a dialog, which the next line confirms.
        GamePlatform.Social.channelShare(game, 4, "Title", "Text", "", "http://127.0.0.1/page.html", false);
        // Confirming logs share result 0 for channel 4.
        Host.answer(null, DialogInterface.BUTTON_POSITIVE);
        // A text-only share on channel 5 shows its text in the dialog as "Text: Hello".
        GamePlatform.Social.channelShare(game, 5, "Title", "Hello", "", "", false);
        assertEquals("Text: Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Declining logs result 1 for channel 5.
        Host.answer(null, DialogInterface.BUTTON_NEGATIVE);
        // Facebook does not share text alone, and nothing is reported
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        GamePlatform.Social.channelShare(game, 4, "Title", "Hello", "", "", false);
        // The latest dialog is still the same object, so the text-only share on channel 4 opened
        // no dialog.
        assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
        // The closing bracket directly after the channel-5 entry shows that the third share added
        // nothing to the log.
        assertTrue(Host.received("onHandleShare 0 4 , onHandleShare 1 5 ]"));
    }

    @Test
    public void exitDialogReportsChoice() {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Support.exit(game);
        // The negative button closes the dialog and logs "onHandleExit false". The positive button
        // closes it and logs "true".
        assertFalse(Host.answer(null, DialogInterface.BUTTON_NEGATIVE).isShowing());
        GamePlatform.Support.exit(game);
        assertFalse(Host.answer(null, DialogInterface.BUTTON_POSITIVE).isShowing());
        assertTrue(Host.received("onHandleExit false, onHandleExit true]"));
        // Even after a confirmed exit, the SDK only reports the choice and does not finish the
        // game's activity.
        assertFalse(game.isFinishing());
    }

    @Test
    public void floatingIconAndMenuItems() {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Support.showFloateMenu(game);
        // Before signIn, showFloateMenu leaves no icon in the game.
        assertNull(icon(game));
        signIn(game);
        GamePlatform.Support.showFloateMenu(game);
        assertNotNull(icon(game));
        GamePlatform.Support.hideFloateMenu(game);
        // hideFloateMenu takes the icon back out of the view tree.
        assertNull(icon(game));
        // the menu is built anew when the icon shows again; agreement and policy come with CR sign-in
        GamePlatform.Config.setEnableCRSignIn(true);
        GamePlatform.Config.setEnableFloateMenuLogout(true);
        GamePlatform.Support.showFloateMenu(game);
        // an open menu closes when the icon moves to another activity of the game and back
        tap(icon(game));
        // buildActivity(...).setup() creates and resumes a plain activity. Passing it to onResume
        // moves the icon away from the game, and the next call moves it back.
        GamePlatform.onResume(Robolectric.buildActivity(Activity.class).setup().get());
        GamePlatform.onResume(game);
        // The icon is looked up again after the move back, and this tap opens the menu whose items
        // are clicked below.
        tap(icon(game));
        Host.click(game, R.id.ib_floatemenu_guide_usercenter);
        // The user-centre item starts the channel bind screen.
        assertEquals(GameChannelBindActivity.class.getName(), started(game));
        Host.click(game, R.id.ib_floatemenu_guide_agreement);
        assertEquals(GameAgreementActivity.class.getName(), started(game));
        Host.click(game, R.id.ib_floatemenu_guide_op);
        assertEquals(GamePolicyActivity.class.getName(), started(game));
        // Logout is logged as "onHandleLogout" and also removes the icon.
        Host.click(game, R.id.ib_floatemenu_guide_logout);
        assertTrue(Host.received("onHandleLogout"));
        assertNull(icon(game));
    }

    @Test
    public void webModeCallsJavaScript() {
        // the game turns web mode on before it hands its activity to the SDK (the application is the test's own)
        Application.ActivityLifecycleCallbacks webMode = (Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
                    // Only onActivityCreated sets the flag, so web mode is on when the game
                    // activity is created.
                    if ("onActivityCreated".equals(method.getName())) {
                        GamePlatform.isWebMode = true;
                    }
                    // Every method of ActivityLifecycleCallbacks returns void, so null is a valid
                    // result for all of them.
                    return null;
                });
        // Registered before startGame; registering later would miss the game's onActivityCreated.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(webMode);
        ExampleGameActivity game = Host.startGame();
        signIn(game);
        // After signIn, the SDK's WebView sits in the game's content view and has loaded the
        // portal URL with a ticket query.
        WebView web = SdkPlatform.getInstance().getWebView();
        assertEquals(game.findViewById(android.R.id.content), web.getParent());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(GameSettings.portalURL + "?eglsticket="));
        GamePlatform.Web.callJSMethodWithJsonStr("init", "{\"a\":1}");
        // The JSON string is placed inside single quotes within a javascript: URL.
        assertEquals("javascript:init('{\"a\":1}')", shadowOf(web).getLastLoadedUrl());
        GamePlatform.Web.callJSMethodWithParams("pay", new String[]{"a", "b"});
        // Each parameter gets its own quotes and a comma between them: {"a","b"} becomes
        // pay('a','b').
        assertEquals("javascript:pay('a','b')", shadowOf(web).getLastLoadedUrl());
    }
}
