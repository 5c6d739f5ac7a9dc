/*
 * Shows a web page whose title and target come from Intent extras. A screenName of "aboutUs" loads
 * a fixed about page chosen by the app language; anything else loads the "url" extra. JavaScript
 * is enabled. A WebViewClient shows the shared loader when a page starts and dismisses it when the
 * page finishes. Load and certificate errors are only written to the log.
 */
package com.symelio.roshan.module.settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.symelio.roshan.R;

import app.core.LoaderDialog;
import app.device.AppInfo;
import log.Logger;
import app.screens.MainActivity;

public class WebviewActivity extends MainActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        Logger.debug(this, "onClick");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Captured as a local so the anonymous WebViewClient can pass the activity to showLoader;
        // inside that class, this refers to the client.
        Activity activity = this;

        ImageView backBtn = findViewById(R.id.btnBack);
        backBtn.setOnClickListener(this);
        TextView screenTitle = findViewById(R.id.screenTitle);
        // The title is set only when extras exist; otherwise the layout's default text stays.
        if (getIntent().getExtras() != null)
            screenTitle.setText(getIntent().getExtras().getString("title"));

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        Logger.error("Language :: " + AppInfo.getLanguage());
        // The null check comes first so equals is never called on a missing extra.
        if (getIntent().getStringExtra("screenName") != null
                && getIntent().getStringExtra("screenName").equals("aboutUs")) {
            // "en" and "fa" each pick their own page; every other language value falls through to
            // the third page.
            if (AppInfo.getLanguage().equals("en")) {
                webView.loadUrl("https://www.operator.example/en/personal/about/about-us/");
            } else if (AppInfo.getLanguage().equals("fa")) {
                webView.loadUrl("https://www.operator.example/dari/personal/about/about-us/");
            } else {
                webView.loadUrl("https://www.operator.example/ps/personal/about/about-us/");
            }
        } else {
            // Used as given, with no check on its value or scheme.
            String url = getIntent().getStringExtra("url");
            Logger.debug("Url to open in webview :: " + url);
            webView.loadUrl(url);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LoaderDialog.dismissLoader();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every page start, including later navigations inside the view, so the
                // loader reappears until the matching onPageFinished.
                LoaderDialog.showLoader(activity);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error("onReceivedError :: description " + description + "    failingUrl :: " + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.error("onReceivedSslError :: description :: " + "  error :: " + error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.error("onReceivedError :: description " + error.getDescription() + "    error :: " + error);
            }
        });
    }


}
