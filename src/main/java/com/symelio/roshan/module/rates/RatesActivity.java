/*
 * Fetches the rate list from the server when the screen opens and shows each entry by name.
 * Tapping an entry opens a popup with that entry's rates. Failures show the server message, or a
 * generic error when the message is empty. The back button is the only view that uses this click
 * listener, so any click closes the screen.
 */
package com.symelio.roshan.module.rates;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

import app.dialer.RatePopup;
import app.core.LoaderDialog;
import dialog.DialogManager;
import app.events.ResultListener;
import log.Logger;
import rates.RateItem;
import app.screens.MainActivity;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;

public class RatesActivity extends MainActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ResultListener {
    private ListView optionsList;
    /**
     * Stays null until a successful fetch; it is the same list the adapter displays, so positions
     * from onItemClick index into it directly.
     */
    private ArrayList<RateItem> rates;


    @Override
    public void onResult(String message, int code, int requestCode) {
        Logger.trace(this, "onFailure");
        LoaderDialog.dismissLoader();

        if(!message.isEmpty()) {
            DialogManager.getInstance().showMessage(this, 0, message, null);
        } else {
            DialogManager.getInstance().showMessage(this, 0, getString(R.string.ne_something_went_wrong_please_contact_our_team), null);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.trace(this, "onClick");

        // Only btnBack is registered with this listener, so there is no need to check the view id.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rates);

        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        TextView title = findViewById(R.id.screenTitle);
        title.setText(R.string.ss_rates);

        optionsList = findViewById(R.id.options);
        optionsList.setOnItemClickListener(this);

        // The loader stays up until onValue or onResult dismisses it.
        LoaderDialog.showLoader(this);
        NetworkResponseHandler.sendRequestDefault(DefaultRequestParams.create(), ServiceType.ServiceFetchRates, this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Logger.trace(this, "onItemClick");
        // The list has no adapter and so no rows before onValue sets one, so rates is already
        // filled whenever this runs.
        RateItem item = rates.get(i);
        Logger.info("Rates :: selected rate :: " + item.getName());

        RatePopup.showRatePopup(this, item.getName(), item.getRates());
    }

    @Override
    public void onValue(Object obj, int type) {
        Logger.trace(this, "onSuccess");
        LoaderDialog.dismissLoader();
        Object result = NetworkResponseHandler.getInstance().parseServerResponse(obj, this, type);

        // A null parse result leaves the list empty; the reply is taken to be a list of RateItem.
        if (result != null) {
            rates = (ArrayList<RateItem>) result;
            RatesAdapter adapter = new RatesAdapter(this, rates);
            optionsList.setAdapter(adapter);
        }
    }
}
