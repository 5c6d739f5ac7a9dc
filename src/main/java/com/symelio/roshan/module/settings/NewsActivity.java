/*
 * Fetches either news or special offers, chosen by the "offer" extra, and lists them. A tap opens
 * NewsDetailActivity with the item's texts and URL. A successful response is appended after the
 * broadcasts of the same kind already stored in SmsDatabase, and the counter preference for that
 * kind is cleared. A failure replaces the list with an error text and also shows a dialog. Without
 * extras no request is sent, and the list gets no adapter.
 */
package com.symelio.roshan.module.settings;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;

import adapter.NewsAdapter;
import app.core.LoaderDialog;
import app.core.PreferenceStore;
import app.events.ResultListener;
import log.Logger;
import model.NewsItem;
import app.network.RequestParams;
import app.screens.MainActivity;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import app.sms.SmsDatabase;
import dialog.DialogManager;

import java.util.ArrayList;

public class NewsActivity extends MainActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, ResultListener {

    /**
     * Null until the first successful response. onItemClick depends on it being filled, which
     * holds because the list only gets an adapter in onValue.
     */
    private ArrayList<NewsItem> newsItems;
    private ListView listView;
    /**
     * Copied from the "offer" extra in onCreate. Only offer mode shows a message for an empty
     * result.
     */
    private boolean offerMode = false;
    private TextView screenTitleView;
    private TextView errorView;

    /**
     * Shows the loader that onValue or onResult dismisses, then requests offers or the news list
     * with default params.
     */
    private void loadNews(boolean offer) {
        Logger.trace(this, "load :: isOffer :: " + offer);

        LoaderDialog.showLoader(this);
        RequestParams param = DefaultRequestParams.create();
        NetworkResponseHandler.sendRequestDefault(param, offer ? ServiceType.ServiceFetchSpecialOffers : ServiceType.ServiceFetchNewsList, this);
    }

    @Override
    public void onResult(String errMsg, int code, int requestCode) {
        Logger.trace(this, "onFailure");
        LoaderDialog.dismissLoader();

        // A null or empty error falls back to the generic message, which is then shown both inline
        // and in a dialog.
        if (errMsg == null || errMsg.isEmpty()) {
            errMsg = getString(R.string.ne_something_went_wrong_please_contact_our_team);
        }

        // loadNews runs in onCreate before listView and errorView are looked up, so these views
        // can still be null here.
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }

        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(errMsg);
        }

        DialogManager.getInstance().showMessage(this, 0, errMsg, null);
    }

    @Override
    public void onClick(View v) {
        Logger.trace(this, "onClick");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news);

        ImageView back = findViewById(R.id.btnBack);
        back.setOnClickListener(this);

        screenTitleView = findViewById(R.id.screenTitle);

        // The request goes out before the list and error views are assigned; those views are used
        // only in the response callbacks.
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            screenTitleView.setText(extras.getString("title"));
            offerMode = extras.getBoolean("offer");
            loadNews(offerMode);
        }

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        errorView = findViewById(R.id.errMessage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.trace(this, "onItemClick");

        // position indexes newsItems directly, matching the list given to NewsAdapter in onValue.
        NewsItem newsItem = newsItems.get(position);
        Logger.info("News :: selected news :: " + newsItem.getTitle());
        Logger.info("News :: selected news :: url :: " + newsItem.getUrl());

        Intent intent = new Intent(this, NewsDetailActivity.class);
        // The current screen title is passed on so that the detail screen shows the same heading.
        intent.putExtra("screenTitle", screenTitleView.getText().toString());
        intent.putExtra("title", newsItem.getTitle());
        intent.putExtra("detail", newsItem.getDescription());
        intent.putExtra("url", newsItem.getUrl());

        startActivity(intent);
    }

    @Override
    public void onValue(Object value, int requestCode) {
        Logger.trace(this, "onSuccess");

        LoaderDialog.dismissLoader();

        Object object = NetworkResponseHandler.getInstance().parseServerResponse(value, this, requestCode);
        if (object != null) {
            // start from the locally stored broadcasts of the same kind
            BaseBundle bundle = getIntent().getExtras();

            if (bundle != null) {
                boolean isOffer = bundle.getBoolean("offer");
                if (isOffer) {
                    newsItems = new ArrayList<>(SmsDatabase.getInstance().readBroadcasts("offer"));
                } else {
                    newsItems = new ArrayList<>(SmsDatabase.getInstance().readBroadcasts("news"));
                }
            }

            // newsItems is still null only when the intent has no extras, and then the fetched
            // list is copied alone.
            if (newsItems == null) {
                newsItems = new ArrayList<>((ArrayList<NewsItem>) object);
            } else {
                newsItems.addAll((ArrayList<NewsItem>) object);
            }

            // Only offer mode gets a message for an empty result; an empty news list simply shows
            // no rows.
            if (offerMode && newsItems.size() == 0) {
                listView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(R.string.ns_no_spceial_offer);
            } else {
                errorView.setVisibility(View.GONE);
            }

            // Clears the counter for the kind just fetched, picked by requestCode. An offers
            // response clears "offerBroadcastCount", any other clears "newsBroadcastCount".
            String prefKey = requestCode == ServiceType.ServiceFetchSpecialOffers.getCode() ? "offerBroadcastCount" : "newsBroadcastCount";
            PreferenceStore.getInstance().remove(prefKey);

            // Each successful response builds a new adapter that replaces any earlier one.
            NewsAdapter newsAdapter = new NewsAdapter(this, newsItems);
            listView.setAdapter(newsAdapter);
        }
    }
}
