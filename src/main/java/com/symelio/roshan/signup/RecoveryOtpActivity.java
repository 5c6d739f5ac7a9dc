/*
 * Second recovery step. It sends the entered OTP together with the phone number held in
 * DataManager, then routes the user by the returned account. On success the profile is saved and
 * reloaded. The user then goes, with the task cleared, to SignupActivity (regStatus 1) when the
 * account is neither MNO nor has a user id, or to the dashboard (regStatus 5) otherwise. Failures
 * show the server message or a generic one, and leaving by back needs a confirmed second press.
 */
package com.symelio.roshan.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.symelio.roshan.R;
import com.symelio.roshan.root.DashboardActivity;

import app.screens.MainActivity;

import app.helper.AppConstants;

import app.helper.AppHelper;

import app.events.ResultListener;

import app.service.DefaultRequestParams;

import app.service.NetworkResponseHandler;

import app.service.ServiceType;

import app.core.LoaderDialog;

import app.core.PreferenceStore;

import core.DataManager;

import app.account.UserAccount;

import log.Logger;

import dialog.DialogButtonListener;

import dialog.DialogManager;

import app.network.RequestParams;

public class RecoveryOtpActivity extends MainActivity implements AppConstants, View.OnClickListener, DialogButtonListener, ResultListener {

    private EditText otpField;
    /**
     * Set on the first back press and never cleared, so any later back press leaves.
     */
    private boolean exitPending;

    @Override
    public void onResult(String message, int responseCode, int appCode) {

        Logger.trace(this, "onFailure");

        LoaderDialog.dismissLoader();

        if (!message.isEmpty()) {

            DialogManager.getInstance().showAlert(this, 0, message, null);
        } else {

            DialogManager.getInstance().showAlert(this, 0, AppHelper.getInstance().getAppStringById(R.string.ne_something_went_wrong_please_contact_our_team), null);
        }
    }

    @Override
    public void onClick(View view) {

        Logger.trace(this, "onClick");

        // Only btnSend is registered, so any click sends the OTP and an empty field is sent
        // unchanged. The phone number is the one RecoverAccountActivity stored in DataManager.
        LoaderDialog.showLoader(this);
        RequestParams params = DefaultRequestParams.create();
        params.addParam("otp", otpField.getText().toString());
        params.addParam("phoneno", DataManager.getInstance().getPhoneNumber());
        NetworkResponseHandler.sendRequest(params, ServiceType.ServiceRecoverOtp, 20000, appCodeKeyThree, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_otp);

        otpField = findViewById(R.id.otpField);

        Button sendButton = findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onButton1Clicked() {

        Logger.trace(this,"didButton1Clicked");

        // Called from the dialog's Yes. exitPending is already true by then, so this call leaves
        // the screen.
        onBackPressed();
    }

    @Override
    public void onButton2Clicked() {
    }

    @Override
    public void onBackPressed() {

        // The first back press asks for confirmation, the next one leaves
        if(exitPending){

            super.onBackPressed();
        } else {

            exitPending = true;

            DialogManager.getInstance().showDialog(RecoveryOtpActivity.this, 0,
                    getString(R.string.ros_are_you_sure_you_want_to_change_your_number),
                    getString(R.string.ros_yes), getString(R.string.ros_no),
                    RecoveryOtpActivity.this);
        }
    }

    @Override
    public void onValue(Object response, int serviceCode) {

        Logger.trace(this, "onSuccess");

        LoaderDialog.dismissLoader();
        Object result = NetworkResponseHandler.getInstance().parseServerResponse(response, this, serviceCode);

        // Only a non-null parsed result routes anywhere; otherwise the screen stays open with the
        // loader dismissed.
        if(result!=null){
            UserAccount userAccount=(UserAccount) result;
            DataManager.getInstance().saveUserProfile(userAccount);
            // The profile is saved and then reloaded from preferences before any screen starts.
            DataManager.getInstance().loadFromPreferences();

            // Only a non-MNO account without a user id goes back to signup. Any MNO account, or
            // any account with a user id, reaches the dashboard.
            if (!userAccount.isMnoUser() && userAccount.getUserId() == null) {
                PreferenceStore.getInstance().setInt("regStatus", 1);
                Intent intent = new Intent(RecoveryOtpActivity.this, SignupActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                if(userAccount.isMnoUser()){
                    // isTcellNo is written only when true, so a value stored earlier stays in
                    // place for non-MNO users.
                    PreferenceStore.getInstance().setBoolean("isTcellNo", userAccount.isMnoUser());
                }
                PreferenceStore.getInstance().setInt("regStatus", 5);
                Intent intent = new Intent(RecoveryOtpActivity.this, DashboardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            finish();
        }
    }
}
