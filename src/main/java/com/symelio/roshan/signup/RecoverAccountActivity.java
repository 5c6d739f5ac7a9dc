/*
 * Collects a country and a phone number to start account recovery. The country list comes from
 * AppHelper, and a stored country code, defaulting to "TJ", is matched case-insensitively to
 * preselect a country through onItemSelected. That method updates the flag, the prefix text and
 * the stored country. Send stores the code, the typed number and the prefix-joined number, then
 * posts a recovery request. A parsed success saves the returned number and opens
 * RecoveryOtpActivity; a failure shows the server message or a generic one.
 */
package com.symelio.roshan.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symelio.roshan.R;

import com.symelio.roshan.model.country.Country;

import java.util.ArrayList;

import app.dialer.ItemSelectListener;

import app.dialer.ListDialog;

import app.events.ResultListener;

import app.helper.AppConstants;

import app.helper.AppHelper;

import app.screens.MainActivity;

import app.core.LoaderDialog;

import app.core.PreferenceStore;

import core.DataManager;

import app.service.DefaultRequestParams;

import app.service.NetworkResponseHandler;

import app.service.ServiceType;

import app.account.UserAccount;

import log.Logger;

import dialog.DialogManager;

import app.network.RequestParams;

public class RecoverAccountActivity extends MainActivity implements AppConstants, View.OnClickListener, ItemSelectListener, ResultListener {

    private EditText numberField;
    private ImageView flagImage;
    /**
     * Replaced by the loaded list in initCountrySelection. onItemSelected indexes into it, so any
     * index it receives must come from this same list.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    private TextView prefixText;
    private Country selectedCountry;

    private void initCountrySelection() {

        Logger.trace(this, "updateCountryList");

        countries = AppHelper.getInstance().getCountryList(this);
        // Under phoneNumberKey this screen stores a country code, written by the send button.
        String code = PreferenceStore.getInstance().getString(phoneNumberKey);
        if(code==null){
            code = "TJ";
        }else {
            // A stored code means a send happened before, so the number typed then is restored as
            // well.
            numberField.setText(PreferenceStore.getInstance().getString("enteredNumber"));
        }
        // Stops at the first match. If nothing matches, no country is selected and selectedCountry
        // stays null.
        for (int i = 0; i < countries.size(); i++) {
            Country country = countries.get(i);
            if (country.getCode().equalsIgnoreCase(code)) {
                onItemSelected(country, i);
                break;
            }
        }
    }

    @Override
    public void onResult(String message, int responseCode, int appCode) {

        Logger.trace(this, "onFailure");

        LoaderDialog.dismissLoader();

        // An empty server message falls back to the generic error string.
        if (!message.isEmpty()) {

            DialogManager.getInstance().showAlert(this, 0, message, null);
        } else {

            DialogManager.getInstance().showAlert(this, 0, AppHelper.getInstance().getAppStringById(R.string.ne_something_went_wrong_please_contact_our_team), null);
        }
    }

    @Override
    public void onClick(View view) {

        Logger.trace(this, "onClick");

        switch (view.getId()) {

            case R.id.btnSend: {

                PreferenceStore.getInstance().setString(AppConstants.phoneNumberKey, selectedCountry.getCode());
                PreferenceStore.getInstance().setString("enteredNumber", numberField.getText().toString());
                // The prefix is joined without a plus: prefix 44 and typed 123456 give 44123456,
                // while the label shows +44.
                String phoneNumberFormatted = selectedCountry.getPrefix() + numberField.getText().toString();
                PreferenceStore.getInstance().setString("phoneno", phoneNumberFormatted);
                LoaderDialog.showLoader(this);
                RequestParams params = DefaultRequestParams.create();
                params.addParam("phoneno", phoneNumberFormatted);
                NetworkResponseHandler.sendRequest(params, ServiceType.ServiceRecoverAccount, 20000, appCodeKeyThree, this);
                break;
            }

            case R.id.flag:
            case R.id.prefixnumber: {

                // Picking a country in the dialog calls onItemSelected with that country's index
                // in this list.
                ListDialog.showPopup(this, getString(R.string.rs_select_your_country), countries, this);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_account);

        numberField = findViewById(R.id.registeredNumber);

        flagImage = findViewById(R.id.flag);
        flagImage.setOnClickListener(this);

        prefixText = findViewById(R.id.prefixnumber);
        prefixText.setOnClickListener(this);

        Button sendButton = findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);

        initCountrySelection();
    }

    @Override
    public void onValue(Object response, int serviceCode) {

        Logger.trace(this, "onSuccess");

        LoaderDialog.dismissLoader();

        Object result = NetworkResponseHandler.getInstance().parseServerResponse(response, this, serviceCode);

        if (result != null) {

            UserAccount userAccount=(UserAccount) result;
            // The number from the response replaces the typed one. RecoveryOtpActivity reads it
            // from DataManager, so this must happen before startActivity.
            DataManager.getInstance().setPhoneNumber(userAccount.getPhoneNumber());
            PreferenceStore.getInstance().setString("phoneno", DataManager.getInstance().getPhoneNumber());
            Intent intent = new Intent(RecoverAccountActivity.this, RecoveryOtpActivity.class);
            startActivity(intent);
        }
    }
    @Override
    public void onItemSelected(Object item, int index) {

        Logger.trace(this, "onItemSelected");

        selectedCountry = countries.get(index);
        Logger.debug("Selected country ;: " + selectedCountry.getName() + "    code :: " + selectedCountry.getCode());

        // The flag drawable name is an underscore plus the lower-cased code, so code TJ gives _tj.
        String imageNameCode = "_" + selectedCountry.getCode().toLowerCase();
        int imageResourceId = AppHelper.getDrawableResourceId(this, imageNameCode);

        Logger.info("Signup Home :: resource id " + imageResourceId);

        flagImage.setImageResource(imageResourceId);

        String prefixData = "+" + selectedCountry.getPrefix();

        prefixText.setText(prefixData);

        PreferenceStore.getInstance().setString("country", selectedCountry.getName());

        // The selection is kept in two places: by name in the country preference and by code in
        // DataManager.
        DataManager.getInstance().setCountryCode(selectedCountry.getCode());
    }
}
