/*
 * Shows one news item from the intent extras set by NewsActivity: screen title, title and detail.
 * When the open button is tapped, it opens the item's "url" extra in WebviewActivity. The URL is
 * not displayed on this screen. It is read from the intent only at click time and passed on
 * together with the title.
 */
package com.symelio.roshan.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symelio.roshan.R;

import log.Logger;
import app.screens.MainActivity;
import dialog.DialogManager;

public class NewsDetailActivity extends MainActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id; any other id is only
        // logged.
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnOpen) {
            Intent intent = getIntent();
            if (intent != null) {
                String title = intent.getStringExtra("title");
                String url = intent.getStringExtra("url");

                Logger.info("News :: selected news :: " + title);
                Logger.info("News :: selected news :: url :: " + url);

                // Passes the extras on unchanged, so a missing url extra is forwarded as null.
                Intent webviewIntent = new Intent(this, WebviewActivity.class);
                webviewIntent.putExtra("title", title);
                webviewIntent.putExtra("url", url);

                startActivity(webviewIntent);
            } else {
                Logger.error("NewsDetail Activity :: onClick :: Invalid param found");
            }
        } else {
            Logger.error("NewsDetail Activity :: onClick :: Invalid click event");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_news);

        ImageView back = findViewById(R.id.btnBack);
        back.setOnClickListener(this);

        Button openBtn = findViewById(R.id.btnOpen);
        openBtn.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            TextView screenTitle = findViewById(R.id.screenTitle);
            screenTitle.setText(intent.getStringExtra("screenTitle"));

            TextView newsTitle = findViewById(R.id.newsTitle);
            newsTitle.setText(intent.getStringExtra("title"));

            TextView newsDetail = findViewById(R.id.newsDetail);
            newsDetail.setText(intent.getStringExtra("detail"));

        } else {
            // Without an intent the screen is finished first, and the retry message is shown
            // afterwards.
            Logger.error("NewsDetail Activity :: Invalid data found");
            finish();
            DialogManager.getInstance().showMessage(this, 0, getString(R.string.c_try_again), null);
        }
    }
}
