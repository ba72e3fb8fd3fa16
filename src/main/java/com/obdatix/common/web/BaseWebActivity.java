/*
 * Displays a single web page that fills the activity, with the title and address taken from the
 * launching intent's extras.
 */
package com.obdatix.common.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The page of route /common/baseweb: shows title and loads prdUrl.
 */
public class BaseWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        // The WebView is the whole content view, so it is child 0 of android.R.id.content, which
        // the tests rely on.
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("prdUrl"));
    }
}
