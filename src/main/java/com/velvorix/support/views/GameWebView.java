package com.velvorix.support.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebViewClient;
import android.webkit.WebView;

/**
 * WebView with JavaScript on; pages and their links load inside the view.
 */
public class GameWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public GameWebView(Context context) {
        super(context);
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setDomStorageEnabled(true);
        this.setWebViewClient(new WebViewClient());
    }
}
