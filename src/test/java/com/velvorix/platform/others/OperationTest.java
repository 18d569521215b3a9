/*
 * Robolectric tests of the operation screens that GamePlatform.Social opens, and of the auto-play
 * image pager they use. Each screen gets listeners built by listener(), which append "name action
 * message" to results, and the final assertion reads the whole sequence. visitPage drives one
 * screen's confirm → browser → back → result round trip. step advances the main looper clock by
 * whole pager periods.
 */
package com.velvorix.platform.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velvorix.example.ExampleGameActivity;
import com.velvorix.example.Host;
import com.velvorix.nat.GameNative;
import com.velvorix.platform.R;
import com.velvorix.platform.adapter.GameSimpleUriPagerAdapter;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.views.GameAutoPlayViewPager;
import com.velvorix.support.activities.GameBrowserAcitivity;
import com.velvorix.support.interfaces.OnSimpleActionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OperationTest {

    /**
     * JUnit builds a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    private OnSimpleActionCallback listener(final String name) {
        // An entry reads, for example, "rating 0 finished".
        return (action, message) -> results.add(name + " " + action + " " + message);
    }

    /** Taps the confirm button, closes the browser page it opens and hands its result back. */
    private static String visitPage(GameOperationActivity operation, int confirmId) {
        Host.click(operation, confirmId);
        // The browser screen that the confirm click started; its "url" extra is the page under
        // test.
        GameBrowserAcitivity browser = Host.next(operation, GameBrowserAcitivity.class);
        String url = browser.getIntent().getStringExtra("url");
        // Pressing back sets the browser's result code, which the next line hands to the operation
        // screen.
        browser.onBackPressed();
        // receiveResult matches the browser's intent to the request the operation made and
        // delivers the browser's result code with no data. The assertions below show the screen
        // finishing after this.
        shadowOf(operation).receiveResult(browser.getIntent(), shadowOf(browser).getResultCode(), null);
        return url;
    }

    @Test
    public void operationScreensReportToListeners() {
        ExampleGameActivity game = Host.startGame();
        GamePlatform.Social.openFiveStarReview(game, listener("rating"));
        GameOperationActivity rating = Host.next(game, GameOperationActivity.class);
        // The page URL names the operation through its activity query, here APP_RATING.
        assertTrue(visitPage(rating, R.id.btn_rate_confirm).endsWith("/page.html?activity=APP_RATING"));
        assertTrue(rating.isFinishing());

        GamePlatform.Social.openLINEPromotion(game, listener("line"));
        GameOperationActivity line = Host.next(game, GameOperationActivity.class);
        assertTrue(visitPage(line, R.id.btn_line_confirm).endsWith("/page.html?activity=LINE_PROMOTION"));
        assertTrue(line.isFinishing());

        // With both flags true, the screen's confirm button leads to the fans page. The "like"
        // listener is the one that reports the outcome.
        GamePlatform.Social.openFacebookOperation(game, true, true, listener("like"), listener("share"));
        GameOperationActivity fans = Host.next(game, GameOperationActivity.class);
        assertTrue(visitPage(fans, R.id.btn_fb_confirm).endsWith("/page.html?activity=FACEBOOK_FANS"));
        assertTrue(fans.isFinishing());

        GamePlatform.Social.openFacebookOperation(game, false, true, listener("like"), listener("share"));
        final GameOperationActivity share = Host.next(game, GameOperationActivity.class);
        // With the first flag false, the confirm button takes no clicks right after the screen
        // opens.
        assertFalse(share.findViewById(R.id.btn_fb_confirm).isClickable());
        Host.click(share, R.id.btn_fb_dailyshare);
        // the second image, then the fans tab and back: the pager and its arrows start again at the first
        Host.click(share, R.id.ib_fb_right);
        // One step right leaves the first image, so the left arrow appears.
        assertEquals(View.VISIBLE, share.findViewById(R.id.ib_fb_left).getVisibility());
        Host.click(share, R.id.btn_fb_joinfans);
        Host.click(share, R.id.btn_fb_dailyshare);
        // The left arrow is gone again after the tab round trip, which shows the pager is back on
        // its first image.
        assertEquals(View.GONE, share.findViewById(R.id.ib_fb_left).getVisibility());
        // the share image comes from the stand-in's server; confirm shares it once it is there
        Host.waitFor(() -> {
            // Each poll clicks confirm again, because until the image is ready a click shows no
            // dialog.
            Host.click(share, R.id.btn_fb_confirm);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return null != dialog && dialog.isShowing();
        });
        // Declining the share dialog keeps the screen open; only the positive answer below
        // finishes it.
        Host.answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(share.isFinishing());
        Host.click(share, R.id.btn_fb_confirm);
        Host.answer(null, DialogInterface.BUTTON_POSITIVE);
        assertTrue(share.isFinishing());
        // Each listener is called once, with action 0 and "finished". The share listener passed in
        // the fans run never reports.
        assertEquals("[rating 0 finished, line 0 finished, like 0 finished, share 0 finished]", results.toString());
    }

    @Test
    public void autoPlayPagerStepsOnceAPeriodAndStopsWhenDetached() {
        ExampleGameActivity game = Host.startGame();
        String[] images = GameNative.getActivityImages("FACEBOOK_SHARE");
        GameAutoPlayViewPager pager = new GameAutoPlayViewPager(game);
        game.addContentView(pager, new ViewGroup.LayoutParams(100, 100));
        // Three pages, so indexes 0 to 2.
        pager.setAdapter(new GameSimpleUriPagerAdapter(game, new String[]{images[0], images[1], images[0]}));
        step(2);
        // From page 0, two periods land on page 2, the last.
        assertEquals(2, pager.getCurrentItem());
        // another screen's pager, then fewer pages than the current one: one chain, wrapping as before
        new GameAutoPlayViewPager(game);
        // This adapter comes right after the second pager was constructed, while the current item
        // is still 2.
        pager.setAdapter(new GameSimpleUriPagerAdapter(game, images));
        step(1);
        assertEquals(1, pager.getCurrentItem());
        step(1);
        // From page 1, the next period wraps to 0. Had the second pager added its own stepping,
        // this count would not hold.
        assertEquals(0, pager.getCurrentItem());
        // Clearing and setting an adapter again before detaching exercises restarting auto-play on
        // a fresh adapter.
        pager.setAdapter(null);
        pager.setAdapter(new GameSimpleUriPagerAdapter(game, images));
        ((ViewGroup) pager.getParent()).removeView(pager);
        step(1);
        // Still 0 after a full period, so no step ran once the pager left the window.
        assertEquals(0, pager.getCurrentItem());
    }

    // lets the given number of auto-play periods pass
    private static void step(int periods) {
        // idleFor moves the main looper clock and runs every task due within that time. With 3000
        // ms per period, step(2) advances 6000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000L * periods));
    }
}
