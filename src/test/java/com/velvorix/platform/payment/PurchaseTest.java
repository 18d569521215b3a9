/*
 * Robolectric tests of GamePlatform.Payment through GamePurchaseActivity. signIn logs a guest in
 * and installs an SDKPurchaseHandler that writes each callback into results. waitForResult polls
 * that list until a given text appears, and each test asserts the exact sequence at the end. A
 * purchase made before signIn, or at a zero price, is refused with a toast, starts no screen and
 * calls no handler.
 */
package com.velvorix.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.velvorix.example.ExampleGameActivity;
import com.velvorix.example.Host;
import com.velvorix.platform.R;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.support.activities.GameBrowserAcitivity;
import com.velvorix.support.base.GameSettings;
import com.velvorix.support.components.GameSupport;
import com.velvorix.support.interfaces.SDKPurchaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private final List<String> results = new ArrayList<>();

    /** Signs in as a guest and sets the game's purchase handler. */
    private ExampleGameActivity signIn(ExampleGameActivity game) {
        GamePlatform.Account.channelLoginLightly(game, "0");
        Host.waitReceived("onHandleLogin 0");
        // Installed only after the login has been confirmed. The activity and tip arguments are
        // ignored; an error is logged as "error " plus its message.
        GameSupport.getInstance().setSDKPurchaseHandler(new SDKPurchaseHandler() {
            @Override
            public void onStart() {
                results.add("start");
            }

            @Override
            public void onFinish(Activity activity, boolean isShowTip) {
                results.add("finish");
            }

            @Override
            public void onCancel(Activity activity, boolean isShowTip) {
                results.add("cancel");
            }

            @Override
            public void onError(Activity activity, boolean isShowTip, String message, boolean isCloseActivity) {
                results.add("error " + message);
            }
        });
        return game;
    }

    private void waitForResult(final String part) {
        // The match is against the list's toString, so one part can span entries, such as
        // "NOT_PAID, start".
        Host.waitFor(() -> results.toString().contains(part));
    }

    @Test
    public void googleBillingAnswersUnpaid() {
        ExampleGameActivity game = signIn(Host.startGame());
        // The final 0 selects the in-app billing path rather than a web pay.
        GamePlatform.Payment.gamePurchase(game, "gem_60", "60 Gems", "1.99", "game-order-1", 0);
        GamePurchaseActivity purchase = Host.next(game, GamePurchaseActivity.class);
        // The error arrives through onError as "error PURCHASE_NOT_PAID" and the purchase screen
        // finishes.
        waitForResult("NOT_PAID");
        assertTrue(purchase.isFinishing());
        // a subscription asks for a Google sign-in first
        GamePlatform.Payment.gameSubscribe(game, "vip_month", "VIP", "4.99", "game-order-2");
        GamePurchaseActivity subscribe = Host.next(game, GamePurchaseActivity.class);
        // "start" alone is already in the list from the first purchase; waiting for "NOT_PAID,
        // start" waits for the second onStart.
        waitForResult("NOT_PAID, start");
        // Declining the sign-in dialog ends the subscription with "error SUBS_SIGNIN_CANCELED",
        // not with onCancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForResult("CANCELED");
        // Neither purchase produced a finish or cancel callback; both ended through onError.
        assertEquals("[start, error PURCHASE_NOT_PAID, start, error SUBS_SIGNIN_CANCELED]", results.toString());
        assertTrue(subscribe.isFinishing());
    }

    @Test
    public void webPayOpensBrowserWithOrder() {
        ExampleGameActivity game = signIn(Host.startGame());
        // the int after the game's order id picks the web pay: 1 MyCard, 2 EC, 3 EB
        String[] expected = {"?order=VX", "?MerchantTradeNo=VX", "?OrderId=VX"};
        for (int flag = 1; flag <= 3; flag++) {
            GamePlatform.Payment.gamePurchase(game, "gem_60", "60 Gems", "1.99", "game-order-3", flag);
            GamePurchaseActivity purchase = Host.next(game, GamePurchaseActivity.class);
            // The purchase screen starts the browser and finishes, so its started-activity queue
            // is read only after it has finished.
            Host.waitFinished(purchase);
            Intent open = shadowOf(purchase).getNextStartedActivity();
            assertEquals(GameBrowserAcitivity.class.getName(), open.getComponent().getClassName());
            // The URL is the failure message, so a mismatch shows the full address.
            assertTrue(open.getStringExtra("url"), open.getStringExtra("url").contains(expected[flag - 1]));
        }
        assertEquals("[start, start]", results.toString());
    }

    @Test
    public void eglsPayScreenShowsItsChoices() {
        ExampleGameActivity game = signIn(Host.startGame());
        // With this pay channel the screen shows its own payment choices instead of moving on to a
        // provider.
        GameSettings.payChannel = "EGLS";
        GamePlatform.Payment.gamePurchase(game, "gem_60", "60 Gems", "1.99", "game-order-5", 0);
        GamePurchaseActivity purchase = Host.next(game, GamePurchaseActivity.class);
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.ib_pay_alipay).getVisibility());
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.ib_pay_wechat).getVisibility());
        Host.assertOneWordPerButton(purchase.getWindow().getDecorView());
    }

    @Test
    public void purchaseRefusedWithoutSignInOrPrice() {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Payment.gamePurchase(game, "gem_60", "60 Gems", "1.99", "game-order-4", 0);
        // Without an account the purchase stops at a toast.
        assertEquals(game.getString(R.string.velvorix_agp_sys_tip_78), ShadowToast.getTextOfLatestToast());
        signIn(game);
        // After signIn, a price of "0.00" is refused with a different toast.
        GamePlatform.Payment.gamePurchase(game, "gem_60", "60 Gems", "0.00", "game-order-4", 0);
        assertEquals(game.getString(R.string.velvorix_agp_sys_tip_45), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
        // The handler is installed only by signIn, so the first refusal could not log anything.
        // The empty list shows the zero-price refusal also comes before onStart.
        assertEquals("[]", results.toString());
    }
}
