/*
 * Shows a message banner on top of an activity's root frame layout, fades it in and, after a
 * countdown on a background thread, slides it up and removes it. `show` and `hide` are the entry
 * points. `showBanner` builds the view lazily, moves it between roots, attaches it and starts at
 * most one countdown thread. `fadeOutBanner` runs the slide animation and then calls
 * `removeBanner`, which detaches the view and clears the view and root on the UI thread.
 * `bannerAttached`, `countdown` and `countingDown` are shared between the UI thread and the
 * countdown thread. A click on the switch button while the count is above zero removes the banner
 * and opens the sign-in screen.
 */
package com.velvorix.platform.components;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.velvorix.platform.account.GameSignInActivity;
import com.velvorix.platform.views.GameFloateBannerView;
import com.velvorix.support.utils.ViewUtil;

public class FloatBannerManager {

    /**
     * Set when the banner is added to a root and cleared by the queued removal; the countdown loop
     * stops early once it turns false, and removeBanner does nothing while it is false.
     */
    private volatile boolean bannerAttached = false;

    /**
     * Root the banner was last placed on or looked up for; used to detach the banner from an old
     * root and by removeBanner, and null after a removal.
     */
    private FrameLayout parentLayout;
    private GameFloateBannerView floatBanner;

    /**
     * Reset by each show and counted down by the countdown thread; read on the UI thread by the
     * banner's click listener.
     */
    private volatile int countdown = 3;

    /**
     * True while a countdown thread runs, so a further show restarts its count instead of starting
     * a second thread.
     */
    private volatile boolean countingDown = false;

    private static FloatBannerManager instance;

    private FloatBannerManager() {
    }

    /**
     * Builds the single shared manager on the first call and returns it on every later call.
     */
    public static FloatBannerManager getInstance() {
        if (instance == null) {
            instance = new FloatBannerManager();
        }
        return instance;
    }

    public void show(Activity activity, String message, boolean showSwitch) {
        showBanner(activity, message, showSwitch);
    }

    public void hide(Activity activity) {
        removeBanner(activity);
    }

    private void showBanner(final Activity activity, String message, boolean showSwitch) {
        if (null != activity) {
            createBanner(activity, showSwitch);

            final FrameLayout root = ViewUtil.getRoot(activity);
            if (null != root && null != floatBanner) {
                //判断是否已经添加到显示的层次的对象中
                if (floatBanner.getParent() == root) {
                    // A second show on the same root returns here, so it keeps the old message and
                    // does not reset the countdown.
                    return;
                }
                // A view can have only one parent, so the banner leaves the previous root before
                // it can join the new one.
                if (null != parentLayout && floatBanner.getParent() == parentLayout) {
                    parentLayout.removeView(floatBanner);
                }
                parentLayout = root;
                if (null == floatBanner.getParent()) {
                    root.addView(floatBanner);
                    bannerAttached = true;
                }
                floatBanner.updateChannelIcon();
                floatBanner.setMessage(message);
                floatBanner.fadeIn();

                // Counts down while the banner stays attached, then fades it out. Each show resets
                // the shared counter. Steps 3, 2, 1 and 0 each sleep one second, so the fade starts
                // about four seconds after the last show unless the banner is removed first.
                countdown = 3;
                // A running thread picks up the reset count, so repeated shows lengthen the
                // display instead of starting a second thread.
                if (countingDown) {
                    return;
                }
                countingDown = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Whether the count runs out or the banner was removed early, the fade is
                        // posted; fadeOutBanner then does nothing if the removal already cleared
                        // floatBanner.
                        while (countdown >= 0 && bannerAttached) {
                            try {
                                // An interrupt is only logged, and the count still drops by one.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            countdown--;
                        }
                        countingDown = false;
                        // Views may only be changed on the UI thread, so the fade is handed to it
                        // from this worker thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fadeOutBanner(activity);
                            }
                        });
                    }
                }).start();
            } else {
                // With no root or no banner, only the root is recorded.
                parentLayout = root;
            }
        }
    }

    private void fadeOutBanner(final Activity activity) {
        if (null != floatBanner && null != activity) {
            floatBanner.slideUp(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeBanner(activity);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void removeBanner(final Activity activity) {
        // Removal runs only while the banner is attached and a root is known, and it is queued
        // through the root's post rather than done at once.
        if (null != activity && bannerAttached && null != floatBanner && null != parentLayout) {
            parentLayout.post(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A second queued removal finds the fields already cleared by the first.
                            if (null != parentLayout) {
                                parentLayout.removeView(floatBanner);
                            }
                            // Dropping the view here means the next show builds a fresh banner.
                            parentLayout = null;
                            floatBanner = null;
                            bannerAttached = false;
                        }
                    });
                }
            });
        }
    }

    private void createBanner(final Activity activity, boolean showSwitch) {
        // An existing banner is reused, so showSwitch takes effect only when a new view is built.
        if (null == floatBanner && null != activity) {
            floatBanner = new GameFloateBannerView(activity);

            floatBanner.setSwitchButton(showSwitch, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count goes 3, 2, 1, 0 one second apart, so clicks in roughly the last
                    // second before the fade are ignored.
                    if (countdown > 0) {
                        FloatBannerManager.this.removeBanner(activity);
                        SdkPlatform.getInstance().setOverlayShown(true);

                        Intent intent = new Intent(activity, GameSignInActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }
}
