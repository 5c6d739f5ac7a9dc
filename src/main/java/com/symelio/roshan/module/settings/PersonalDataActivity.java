/*
 * Shows the user's stored profile as read-only text and images, and opens the OTP screen from the
 * secondary-number row when no secondary number is saved yet. onCreate binds the views and then
 * fills them from PreferenceStore. onResume re-reads "secondaryNo", so a number saved by
 * SecondaryNoOtpActivity appears on return. Stored numbers have "+" prepended before
 * ContactManager formats them. A country choice writes the name into the same "country" preference
 * that populateFields reads, and passes the code to DataManager.
 */
package com.symelio.roshan.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.model.country.Country;

import app.core.PreferenceStore;
import core.DataManager;
import app.dialer.ItemSelectListener;
import app.helper.AppConstants;
import app.helper.AppHelper;
import log.Logger;
import app.prefs.ContactManager;
import app.screens.MainActivity;

import java.util.ArrayList;

public class PersonalDataActivity extends MainActivity implements AppConstants, View.OnClickListener, ItemSelectListener {

    private TextView firstName;
    private TextView lastName;
    private TextView fatherName;
    private TextView phoneNumber;
    private TextView province;
    private ImageView profileImage;
    private ImageView passportImage;
    private TextView address;
    private TextView passportId;
    private Country selectedCountry;
    private TextView country;
    private TextView secondaryNumber;
    private TextView dob;
    private TextView gender;
    /**
     * Key strings handed to AppHelper to choose which stored image a view shows. The profile key
     * is also passed to the camera-permission handler; the passport key is used only for display.
     */
    private final String imageUriKey = "imageUri";
    private final String passportImageUriKey = "imagePassportUri";
    private ArrayList<Country> countries = new ArrayList<>();

    /**
     * Each optional value is copied only when its key is non-null, so a missing value leaves the
     * layout's default text in place. The primary phone number is written without that check.
     */
    private void populateFields() {

        if (PreferenceStore.getInstance().getString("firstName") != null)
            firstName.setText(PreferenceStore.getInstance().getString("firstName"));
        if (PreferenceStore.getInstance().getString("lastName") != null)
            lastName.setText(PreferenceStore.getInstance().getString("lastName"));
        // The stored value is prefixed with "+" so formatInternational receives an international
        // form, e.g. a stored "123456" is passed as "+123456".
        phoneNumber.setText(ContactManager.getInstance().formatInternational("+"+PreferenceStore.getInstance().getString("phoneno")));
        if (PreferenceStore.getInstance().getString("fatherName") != null)
            fatherName.setText(PreferenceStore.getInstance().getString("fatherName"));
        if (PreferenceStore.getInstance().getString("province") != null)
            province.setText(PreferenceStore.getInstance().getString("province"));
        if (PreferenceStore.getInstance().getString("country") != null)
            country.setText(PreferenceStore.getInstance().getString("country"));
        if (PreferenceStore.getInstance().getString("address") != null)
            address.setText(PreferenceStore.getInstance().getString("address"));
        if (PreferenceStore.getInstance().getString("passportId") != null) {
            passportId.setText(PreferenceStore.getInstance().getString("passportId"));
        }
        // With no saved secondary number, the row falls back to the account number unless
        // "isTcellNo" is set. In that case it shows a prompt string inviting the user to add one.
        if (PreferenceStore.getInstance().getString("secondaryNo") != null) {
            secondaryNumber.setText(ContactManager.getInstance().formatInternational("+"+PreferenceStore.getInstance().getString("secondaryNo")));
        }
        else {
            if (!PreferenceStore.getInstance().getBoolean("isTcellNo"))
                secondaryNumber.setText(ContactManager.getInstance().formatInternational("+"+PreferenceStore.getInstance().getString("accNumber")));
            else
                secondaryNumber.setText(getString(R.string.pa_update_secondary_num));
        }
        if (PreferenceStore.getInstance().getString("dob") != null) {
            dob.setText(PreferenceStore.getInstance().getString("dob"));
        }
        if (PreferenceStore.getInstance().getString("gender") != null) {
            gender.setText(PreferenceStore.getInstance().getString("gender"));
        }

        // Both images are resolved through AppHelper from the key strings above; only the key
        // differs between the two calls.
        AppHelper.getInstance().updateImage(this, profileImage, imageUriKey);
        AppHelper.getInstance().updateImage(this, passportImage, passportImageUriKey);
    }

    /**
     * Must run after setContentView and before populateFields, because findViewById only finds
     * views in the inflated layout and populateFields dereferences every field. Only the
     * secondary-number row gets a click listener; the rest are display only.
     */
    private void bindViews() {
        firstName = findViewById(R.id.name);
        lastName = findViewById(R.id.lname);
        fatherName = findViewById(R.id.faName);
        phoneNumber = findViewById(R.id.phoneNumber);
        province = findViewById(R.id.provice);
        address = findViewById(R.id.address);
        passportId = findViewById(R.id.passportId);
        profileImage = findViewById(R.id.profileImage);
        passportImage = findViewById(R.id.passportIdImage);
        country = findViewById(R.id.country_spinner);
        dob = findViewById(R.id.dob);
        gender = findViewById(R.id.gender);
        secondaryNumber = findViewById(R.id.secPhoneNumber);
        secondaryNumber.setOnClickListener(this);
    }

    /**
     * The argument is only logged. The shown text is rebuilt from the stored "secondaryNo", so the
     * row always reflects the store.
     */
    private void updateSecondaryNumber(String updateNo) {
        Logger.debug(this, "updateNo :: " + updateNo);
        secondaryNumber.setText(ContactManager.getInstance().formatInternational("+" + PreferenceStore.getInstance().getString("secondaryNo")));
    }

    @Override
    public void onClick(View view) {
        Logger.debug(this, "onClick");
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // Opens the OTP flow only while no secondary number is stored, so an existing number
            // cannot be replaced from this row.
            case R.id.secPhoneNumber:
                if (PreferenceStore.getInstance().getString("secondaryNo") == null)
                    startActivity(new Intent(this, SecondaryNoOtpActivity.class));
                break;
        }
    }

    /**
     * Order matters: the layout must be set before bindViews, and bindViews must run before
     * populateFields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);

        ImageView backBtn = findViewById(R.id.btnBack);
        backBtn.setOnClickListener(this);
        TextView screenTitle = findViewById(R.id.screenTitle);
        screenTitle.setText(R.string.ss_personal_data);

        bindViews();
        populateFields();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the profile-image key is forwarded, so a granted permission is handled for the
        // profile image.
        AppHelper.getInstance().handleCameraPermissionResult(PersonalDataActivity.this, imageUriKey, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the row after returning from SecondaryNoOtpActivity, which stores
        // "secondaryNo" before finishing. Stripping "+" and prefixing one gives a single leading
        // plus, e.g. "12345" or "+12345" both become "+12345"; that string is only logged.
        if (PreferenceStore.getInstance().getString("secondaryNo") != null) {
            String updateNo = PreferenceStore.getInstance().getString("secondaryNo");
            if (updateNo != null)
                updateSecondaryNumber("+" + updateNo.replace("+", ""));
        }
    }

    @Override
    public void onItemSelected(Object item, int position) {
        Logger.debug(this, "onItemSelected");

        // The position indexes this activity's countries list. The selected name goes into the
        // shared "country" preference and the code into DataManager; resId is only logged.
        selectedCountry = countries.get(position);
        Logger.info("Personal Data :: Selected country ;: " + selectedCountry.getName() + "    code :: " + selectedCountry.getCode());
        int resId = AppHelper.getDrawableResourceId(this, "_" + selectedCountry.getCode().toLowerCase());
        Logger.debug("Personal Data :: resource id " + resId);
        PreferenceStore.getInstance().setString("country", selectedCountry.getName());
        DataManager.getInstance().setCountryCode(selectedCountry.getCode());
    }
}
