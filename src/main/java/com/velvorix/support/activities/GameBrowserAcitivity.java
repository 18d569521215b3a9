/*
 * Full-screen web page activity that reports back which step it finished. onCreate reads the
 * "clientAction" int and "url" string extras, then builds a FrameLayout with a match-parent
 * GameWebView under a close button pinned to the top-end corner. The button and the back key both
 * route to closeBrowser, so either way of leaving sets the same result. onDestroy detaches and
 * destroys the web view before the superclass teardown.
 */
package com.velvorix.support.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.velvorix.support.base.Action;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.views.GameWebView;

/**
 * Shows the "url" extra in a GameWebView with a close button. Closing (button or back) sets the
 * result that finishes the "clientAction" step it was given, then finishes.
 */
public class GameBrowserAcitivity extends Activity {

    private GameWebView webView;
    private int clientAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 when the extra is absent; no enum ordinal is negative, so closeBrowser then matches
        // no branch and sets no result.
        clientAction = getIntent().getIntExtra("clientAction", -1);
        String url = getIntent().getStringExtra("url");

        FrameLayout root = new FrameLayout(this);

        webView = new GameWebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageButton closeButton = new ImageButton(this);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setContentDescription(getString(android.R.string.cancel));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBrowser();
            }
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.gravity = Gravity.TOP | Gravity.END;
        root.addView(closeButton, closeParams);

        setContentView(root);

        // When FormatUtil.isEmpty reports the url empty, nothing is loaded, but the close button
        // still works.
        if (!FormatUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        closeBrowser();
    }

    @Override
    protected void onDestroy() {
        // Detaches the web view from the root before destroying it, then nulls the field so this
        // block runs at most once.
        if (null != webView) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Example: a clientAction equal to APP_RATING's ordinal returns APP_RATING_FINISH's ordinal as
     * the result code; any unmatched value leaves the Activity's default result in place.
     */
    private void closeBrowser() {
        // 网页支付等其他步骤没有结束结果, 保持 RESULT_CANCELED
        if (clientAction == Action.Step.APP_RATING.ordinal()) {
            setResult(Action.Step.APP_RATING_FINISH.ordinal());
        } else if (clientAction == Action.Step.FACEBOOK_JOIN_FANS.ordinal()) {
            setResult(Action.Step.FACEBOOK_JOIN_FANS_FINISH.ordinal());
        } else if (clientAction == Action.Step.LINE_PROMOTION.ordinal()) {
            setResult(Action.Step.LINE_PROMOTION_FINISH.ordinal());
        }
        finish();
    }
}
