/*
 * Lets a user in the signup flow pick and buy a phone number. onCreate asks for the list of
 * available numbers, onValue fills the list view with the result, and tapping a row sends a buy
 * request for that number. Both requests carry the stored value under ConfigKeys.defaultText and
 * come back through onValue on success or onResult on failure, with requestCode telling them
 * apart. A successful purchase stores the number and registration status, then replaces the whole
 * task with the dashboard. onButton1Clicked wipes the stored preferences and returns to the signup
 * home screen.
 */
package com.symelio.roshan.number;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.core.LoaderDialog;
import app.core.PreferenceStore;
import dialog.DialogButtonListener;
import dialog.DialogManager;
import app.events.ResultListener;
import app.helper.AppConstants;
import app.helper.AppHelper;
import log.Logger;
import number.NumberAdapter;
import app.prefs.PrefsStore;
import app.network.RequestParams;
import app.screens.MainActivity;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import app.sip.ConfigKeys;

import com.symelio.roshan.R;
import com.symelio.roshan.root.DashboardActivity;
import com.symelio.roshan.signup.SignupHomeActivity;

import java.util.ArrayList;

public class ChooseNumberActivity extends MainActivity implements View.OnClickListener, ResultListener, AppConstants, DialogButtonListener {

    private ListView numberListView;
    /**
     * Holds the last fetched list. Item clicks index into it by position, so it must match what
     * the list shows; showNumbers keeps this true by building a new adapter from it.
     */
    private ArrayList<String> numbers;
    private Button statusButton;
    private String selectedNumber;

    /**
     * Shows the loader and sends the buy request with a 45000 ms timeout, where fetchNumbers uses
     * the default timeout. The loader is dismissed in onValue or onResult.
     */
    private void buyNumber(String number) {

        Logger.logFrom(this, "fetchAcmeNumbers");
        LoaderDialog.showLoader(this);

        RequestParams requestParams = DefaultRequestParams.create();
        String defaultText = ConfigKeys.defaultText;
        requestParams.addParam(defaultText, PreferenceStore.getInstance().getString(defaultText));
        requestParams.addParam("number", number);

        NetworkResponseHandler.sendRequestWithTimeout(requestParams, ServiceType.ServiceBuyTcellNumber, 45000, this);
    }

    /**
     * Shows the loader and asks the service for purchasable numbers. It runs from onCreate and
     * again from the retry button in onClick.
     */
    private void fetchNumbers() {

        Logger.logFrom(this, "fetchAcmeNumbers");
        LoaderDialog.showLoader(this);

        RequestParams requestParams = DefaultRequestParams.create();
        String defaultText = ConfigKeys.defaultText;
        requestParams.addParam(defaultText, PreferenceStore.getInstance().getString(defaultText));

        NetworkResponseHandler.sendRequestDefault(requestParams, ServiceType.ServiceFetchTcellNumbers, this);
    }

    private void setupItemClickListener() {

        numberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped row's position indexes numbers directly, so a single tap starts a
                // purchase with no confirmation step.
                selectedNumber = numbers.get(position);
                buyNumber(numbers.get(position));
            }
        });
    }

    private void showNumbers() {

        Logger.logFrom(this, "setAdapter()");

        BaseAdapter numberAdapter = new NumberAdapter(this, numbers);

        numberListView.setAdapter(numberAdapter);

        numberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResult(String errorMessage, int errorCode, int requestCode) {

        Logger.logFrom(this, "onFailure");
        LoaderDialog.dismissLoader();

        // A failed number list fetch shows the retry button; onClick hides it again and refetches.
        if (requestCode == ServiceType.ServiceFetchTcellNumbers.getCode())
            statusButton.setVisibility(View.VISIBLE);

        // An empty message from the service falls back to a generic localized error.
        if (!errorMessage.isEmpty())
            DialogManager.getInstance().showDialog(ChooseNumberActivity.this, 0, errorMessage, null);
        else
            DialogManager.getInstance().showDialog(ChooseNumberActivity.this, 0, AppHelper.getInstance().getAppStringById(R.string.ne_something_went_wrong_please_contact_our_team), null);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onButton1Clicked() {
        Logger.logFrom(this, "didButton1Clicked");

        PreferenceStore.getInstance().setInt("regStatus", 0);
        // The device token is read before the stores are cleared and written back afterwards, so
        // it survives the reset.
        String deviceToken = PreferenceStore.getInstance().getString("deviceToken");
        PreferenceStore.getInstance().clearAll();
        PrefsStore.getInstance().clearAll();
        app.sip.PreferenceStore.getInstance().clear();
        PreferenceStore.getInstance().setString("deviceToken", deviceToken);

        startActivity(new Intent(this, SignupHomeActivity.class));
        this.finish();
    }

    @Override
    public void onButton2Clicked() {

    }

    @Override
    public void onClick(View view) {

        Logger.logFrom(this, "onClick");
        statusButton.setVisibility(View.GONE);
        fetchNumbers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_number);
        findViewById(R.id.btnBack).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.screenTitle)).setText(R.string.cs_choose_number);
        numberListView = findViewById(R.id.recyclerView);
        statusButton = findViewById(R.id.status);
        statusButton.setOnClickListener(this);
        fetchNumbers();
        setupItemClickListener();
    }

    @Override
    public void onValue(Object object, int requestCode) {
        Logger.logFrom(this, "onSuccess");
        LoaderDialog.dismissLoader();

        if (requestCode == ServiceType.ServiceFetchTcellNumbers.getCode()) {
            Object resObject = NetworkResponseHandler.getInstance().parseServerResponse(object, this, requestCode);

            if (resObject != null) {
                // The parsed response is cast to a list of strings and copied into a new list,
                // which the adapter is then built from.
                numbers = new ArrayList<>((ArrayList<String>) resObject);

                showNumbers();
            }
        } else {
            // Any request code other than the fetch is the purchase. A null parse result leaves
            // the user on this screen.
            Object resObject = NetworkResponseHandler.getInstance().parseServerResponse(object, this, requestCode);

            if (resObject != null) {
                // regStatus 5 together with the stored defaultText value is what SplashScreen
                // checks to open the dashboard directly.
                PreferenceStore.getInstance().setInt("regStatus", 5);
                PreferenceStore.getInstance().setString("roshanNumber", String.valueOf(resObject));

                Intent intent = new Intent(this, DashboardActivity.class);
                // NEW_TASK together with CLEAR_TASK drops the signup screens from the back stack,
                // so pressing back on the dashboard does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }
}
