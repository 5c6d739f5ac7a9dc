/*
 * Registers a secondary phone number in two steps. The user picks a country and types a number,
 * and the first Send posts it to the add-secondary-number service. Once the server accepts it, the
 * screen swaps in an OTP field, and the next Send posts the code for verification. otpSent is the
 * state that switches btnSend between the two requests, and onValue sets it after a successful add
 * reply. A successful verify stores the prefix plus digits under "secondaryNo" and finishes, and
 * PersonalDataActivity.onResume displays it.
 */
package com.symelio.roshan.module.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.model.country.Country;

import app.core.LoaderDialog;
import app.core.PreferenceStore;
import core.DataManager;
import app.dialer.ItemSelectListener;
import app.dialer.ListDialog;
import dialog.DialogManager;
import app.events.ResultListener;
import app.helper.AppConstants;
import app.helper.AppHelper;
import log.Logger;
import app.network.RequestParams;
import app.screens.MainActivity;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;

import java.util.ArrayList;

public class SecondaryNoOtpActivity extends MainActivity implements View.OnClickListener,
        ResultListener, ItemSelectListener, AppConstants {

    private TextView prefixLabel;
    private EditText otpField;
    private EditText phoneNumberField;
    private Country selectedCountry;
    private ImageView flagImage;

    /**
     * Filled in onCreate; positions reported by ListDialog index into this list.
     */
    private ArrayList<Country> countries = new ArrayList<>();
    /**
     * Starts false and is only ever set true, after the add request succeeds; it is never reset on
     * this screen.
     */
    private Boolean otpSent = false;

    /**
     * Preselects the first entry whose code matches "AF" ignoring case by calling onItemSelected.
     * That sets selectedCountry, the flag and the prefix label before any Send. It needs flagImage
     * and prefixLabel already bound.
     */
    private void loadCountries() {
        Logger.debug(this, "updateCountryAdapter");
        countries = AppHelper.getInstance().getCountryList(this);
        for (int i = 0; i < countries.size(); i++) {
            Country country = countries.get(i);
            if (country.getCode().equalsIgnoreCase("AF")) {
                onItemSelected(country, i);
                break;
            }
        }
    }

    public void setOtpSent(Boolean otpSent) {
        this.otpSent = otpSent;
    }

    /**
     * Failure callback shared by both requests. It closes the loader opened before sending and
     * shows the server message. otpSent is untouched, so the user retries the same step.
     */
    @Override
    public void onResult(String errorMessage, int code, int requestCode) {//Failure
        Logger.debug(this, "onFailure");
        LoaderDialog.dismissLoader();
        DialogManager.getInstance().showMessage(this, 0, errorMessage, null, null, null);
    }

    @Override
    public void onClick(View view) {
        Logger.debug(this, "onClick");

        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // The prefix label and the flag open the same country picker; a choice comes back
            // through onItemSelected.
            case R.id.prefixnumber:
                ListDialog.showPopup(this, getString(R.string.rs_select_your_country), countries, this);
                break;
            case R.id.dropDown:
                break;
            case R.id.flag:
                ListDialog.showPopup(this, getString(R.string.rs_select_your_country), countries, this);
                break;
            case R.id.btnSend:
                // Only the first step checks the number with DataManager.isValidNumber; the verify
                // step sends whatever the fields hold.
                if (!otpSent) {
                    //For first request
                    if (!DataManager.getInstance().isValidNumber(phoneNumberField.getText().toString())) {
                        DialogManager.getInstance().showMessage(this, 0, getString(R.string.rs_enter_valid_number), null, null, null);
                    } else {
                        LoaderDialog.showLoader(this);
                        RequestParams params = DefaultRequestParams.create();
                        params.addParam("secondaryIsoCode", selectedCountry.getCode());
                        // Prefix and digits are concatenated with no separator, e.g. prefix "12"
                        // and input "3456" give "123456". This request names the field
                        // "phoneNumber".
                        params.addParam("phoneNumber", selectedCountry.getPrefix() + phoneNumberField.getText().toString());
                        NetworkResponseHandler.sendRequestDefault(params, ServiceType.ServiceAddSecondaryNo, this);
                    }
                } else {
                    //For second Request
                    LoaderDialog.showLoader(this);
                    // The verify request rebuilds the number from the current country and field,
                    // under the key "phoneno". The stored value in onValue is built the same way.
                    RequestParams params = DefaultRequestParams.create();
                    params.addParam("otp", otpField.getText().toString());
                    params.addParam("phoneno", selectedCountry.getPrefix() + phoneNumberField.getText().toString());
                    NetworkResponseHandler.sendRequestDefault(params, ServiceType.ServiceVerifySecondaryNo, this);
                }
                break;
        }
    }

    /**
     * Listeners and view fields are set before loadCountries, because its preselection writes to
     * flagImage and prefixLabel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_no_otp);

        ImageView backBtn = findViewById(R.id.btnBack);
        backBtn.setOnClickListener(this);
        TextView screenTitle = findViewById(R.id.screenTitle);
        screenTitle.setText(R.string.ros_otp);
        otpField = findViewById(R.id.otpField);
        Button btnSubmit = findViewById(R.id.btnSend);
        phoneNumberField = findViewById(R.id.secPhoneNumber);
        flagImage = findViewById(R.id.flag);
        ImageView drop = findViewById(R.id.dropDown);
        flagImage.setOnClickListener(this);
        drop.setOnClickListener(this);
        prefixLabel = findViewById(R.id.prefixnumber);
        prefixLabel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        loadCountries();
    }

    @Override
    public void onValue(Object response, int requestCode) {
        Logger.debug(this, "onSuccess");
        LoaderDialog.dismissLoader();
        // The raw response is parsed first. A null result leaves the screen unchanged apart from
        // the closed loader.
        Object data = NetworkResponseHandler.getInstance().parseServerResponse(response, this, requestCode);

        switch (requestCode) {
            // On an accepted add request, the screen switches to OTP entry: otpSent becomes true,
            // the existing-number block and one label are hidden, and the OTP field and its label
            // are shown.
            case 38: // add secondary number
                if (data != null) {
                    Logger.info("Profile :: ServiceAddSecondaryNo :: " + data);
                    String prefix = selectedCountry.getPrefix();
                    String number = phoneNumberField.getText().toString();
                    setOtpSent(true);
                    RelativeLayout existingNumberLayout = findViewById(R.id.existingNumberLayout);
                    existingNumberLayout.setVisibility(View.GONE);
                    otpField.setVisibility(View.VISIBLE);
                    findViewById(R.id.lbl).setVisibility(View.VISIBLE);
                    findViewById(R.id.lblNumber).setVisibility(View.GONE);
                }
                break;
            case 39: // verify secondary number
                if (data != null) {
                    // Saved in the same prefix-plus-digits form that was sent for verification.
                    String fullNumber = selectedCountry.getPrefix() + phoneNumberField.getText().toString();
                    PreferenceStore.getInstance().setString("secondaryNo", fullNumber);
                    finish();
                }
                break;
        }
    }

    /**
     * Also runs at startup from loadCountries, so opening this screen overwrites the shared
     * "country" preference and DataManager's country code. The flag drawable name is "_" plus the
     * lowercased code, e.g. "AF" gives "_af".
     */
    @Override
    public void onItemSelected(Object item, int position) {
        Logger.debug(this, "onItemSelected");
        selectedCountry = countries.get(position);
        Logger.info("Selected country ;: " + selectedCountry.getName() + "    code :: " + selectedCountry.getCode());
        flagImage.setImageResource(AppHelper.getDrawableResourceId(this, "_" + selectedCountry.getCode().toLowerCase()));
        prefixLabel.setText("+" + selectedCountry.getPrefix());
        PreferenceStore.getInstance().setString("country", selectedCountry.getName());
        DataManager.getInstance().setCountryCode(selectedCountry.getCode());
    }
}
