/*
 * Runs a ViewPager that moves forward one page every 3 seconds and wraps from the last page to the
 * first; swiping stays off unless enabled. setAdapter resets to the first page and schedules the
 * first step when there is more than one page and autoPlay is on. The runnable built in init
 * reposts itself on each run, and onDetachedFromWindow removes it.
 */
package com.velvorix.platform.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GameAutoPlayViewPager extends ViewPager {

    private Handler handler;
    private Runnable autoPlayRunnable;
    private int pageCount = 0;
    private int currentPage = 0;

    private boolean autoPlay = true;

    private boolean enableSlide = false;

    public GameAutoPlayViewPager(Context context) {
        super(context);
        init();
    }

    public GameAutoPlayViewPager(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // Removes any step still pending from an earlier adapter so two loops never run at once.
        if (null != autoPlayRunnable && null != handler) {
            handler.removeCallbacks(autoPlayRunnable);
        }

        // ViewPager starts a new adapter at its first page, so the auto-play step does too.
        currentPage = 0;
        pageCount = null == adapter ? 0 : adapter.getCount();

        // setAutoPlay only affects later setAdapter calls, since this is the only place the loop
        // is started.
        if (pageCount > 1 && autoPlay) {
            handler.postDelayed(autoPlayRunnable, 3000);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With sliding off, both touch methods return false, so swipes neither scroll the pager
        // nor get intercepted from its children.
        if (enableSlide) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enableSlide) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlayRunnable);
        super.onDetachedFromWindow();
    }

    public void setAutoPlay(boolean auto) {
        this.autoPlay = auto;
    }

    public void setEnableSlide(boolean enableSlide) {
        this.enableSlide = enableSlide;
    }

    private void init() {
        handler = new Handler();
        autoPlayRunnable = new Runnable() {

            @Override
            public void run() {
                // With 3 pages the order is 0, 1, 2, 0. It reposts before changing the page, so
                // the loop keeps a steady 3-second interval.
                if (currentPage == getAdapter().getCount() - 1) {
                    currentPage = 0;
                } else {
                    currentPage++;
                }

                handler.postDelayed(autoPlayRunnable, 3000);

                setCurrentItem(currentPage);
            }
        };
    }
}
