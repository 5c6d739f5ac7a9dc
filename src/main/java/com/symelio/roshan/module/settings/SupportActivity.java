/*
 * Support menu listing a free-call entry and an email entry. A row tap dispatches on that row's
 * string resource id, and anything unmatched opens FeedbackActivity. The activity registers with
 * ActivityTracker on create and again on every resume. It shows the app version at the bottom.
 */
package com.symelio.roshan.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;

import adapter.ItemAdapter;
import app.constants.ActivityTracker;
import app.device.AppInfo;
import app.helper.AppHelper;
import log.Logger;
import app.screens.MainActivity;

import java.util.ArrayList;

public class SupportActivity extends MainActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * This order is the row order; ItemAdapter gets the same list, so a clicked position maps back
     * to its resource id.
     */
    private ArrayList<Integer> menuItems = new ArrayList<Integer>() {{
        add(R.string.sup_freecall);
        add(R.string.sup_email);

    }};

    /**
     * Only the back button uses this listener, so any click closes the screen.
     */
    @Override
    public void onClick(View view) {
        Logger.debug(this, "onClick :: " + view.getId());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        ActivityTracker.getInstance().register(this);

        ImageView backBtn = findViewById(R.id.btnBack);
        backBtn.setOnClickListener(this);
        TextView screenTitle = findViewById(R.id.screenTitle);
        screenTitle.setText(R.string.ss_support);

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ItemAdapter(this, menuItems));
        listView.setOnItemClickListener(this);

        TextView appVersion = findViewById(R.id.appVersion);
        appVersion.setText("Ver : " + AppInfo.getVersionName());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Logger.debug(this, "onItemClick");

        // Dispatch is by resource id, not position. The email entry has no case of its own and
        // reaches FeedbackActivity through default.
        switch (menuItems.get(position)) {
            case R.string.sup_freecall:
                AppHelper.getInstance().makeCall(this, "93700000000", false, false);
                break;

            case R.string.sup_online_chat:
                break;

            default:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(this, "onResume");
        // Registered again on resume as well as in onCreate, so the tracker sees this activity
        // each time it returns to the foreground.
        ActivityTracker.getInstance().register(this);
    }
}
