/*
 * Verifies a phone number by sending the typed OTP to the server, and offers a resend after a
 * countdown. onCreate stores the start time under timeKey and starts a ResendTimer of
 * resendTimeoutSeconds. While the timer runs, the button shows mm:ss and its tag is null, so
 * clicks are ignored; onFinish sets a tag to enable it. Both requests report back through onValue
 * or onResult. A successful signup saves the account and routes to the dashboard, to number choice
 * or to signup, while a successful resend disables the button and restarts the countdown.
 */
package com.symelio.roshan.signup;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.symelio.roshan.R;
import com.symelio.roshan.number.ChooseNumberActivity;
import com.symelio.roshan.root.DashboardActivity;

import app.screens.MainActivity;

import app.helper.AppConstants;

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

import java.util.Locale;

public class OtpVerificationScreen extends MainActivity implements View.OnClickListener, DialogButtonListener, AppConstants, ResultListener{

    /**
     * Only one countdown runs at a time, because startTimer cancels the previous instance before
     * replacing it.
     */
    private CountDownTimer countDownTimer;

    private Button resendButton;
    private EditText otpInput;

    /**
     * Preference key for the countdown start time. It is set whenever a countdown begins and
     * removed when one finishes.
     */
    private final String timeKey = "mytime";
    /**
     * Set by the first back press; once true, the next back press leaves. It is never reset, so
     * closing the dialog with No still lets the following press exit.
     */
    private boolean exitPending;

    private void startTimer() {
        Logger.trace(this, "startTimer");

        if (countDownTimer != null) {

            countDownTimer.cancel();
        }

        // For the default of 180 s this gives 180000 ms, ticking every 1000 ms.
        countDownTimer = new ResendTimer(resendTimeoutSeconds * 1000, 1000L);
        countDownTimer.start();
    }

    private void cancelTimer() {

        if (countDownTimer != null) {

            countDownTimer.cancel();
        }
    }

    /**
     * Non-static, so its callbacks can update resendButton of the enclosing screen.
     */
    public class ResendTimer extends CountDownTimer {

        ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            Logger.trace(this, "onFinish");

            // A non-null tag marks the resend button as enabled
            resendButton.setTag("");
            resendButton.setText(R.string.rs_resend);

            // The stored start time is cleared once the wait is over.
            PreferenceStore.getInstance().remove(timeKey);

            // Restores the active style; onValue switches to the grey one whenever a resend starts
            // a new wait.
            resendButton.setBackgroundResource(R.drawable.left_right_rounded);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            Logger.trace(this, "onTick :: " + millisUntilFinished);

            // Elapsed whole seconds are subtracted from the timeout. With 180 s and
            // millisUntilFinished 174500, elapsed is (180000 - 174500) / 1000 = 5 by integer
            // division, so 175 seconds remain and the text reads 02:55.
            long remainingSeconds = resendTimeoutSeconds - (((resendTimeoutSeconds * 1000) - millisUntilFinished) / 1000);
            String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", (int) remainingSeconds / 60, (int) remainingSeconds % 60);
            resendButton.setText(formattedTime);
        }
    }

    /**
     * Failure callback for both requests. It leaves the resend button as it was, so an enabled
     * button stays usable after a failed resend.
     */
    @Override
    public void onResult(String message, int responseCode, int appCode) {

        Logger.trace(this, "onFailure");

        LoaderDialog.dismissLoader();

        DialogManager.getInstance().showAlert(this, 0, message, null);
    }

    @Override
    public void onClick(View view) {

        Logger.trace(this, "onClick :: " + view.getId());

        switch (view.getId()) {

            case R.id.btnResend: {

                // A null tag means the countdown is still running, so the click is ignored.
                if (resendButton.getTag() != null) {

                    LoaderDialog.showLoader(this);
                    RequestParams params = DefaultRequestParams.create();

                    // The number comes from the launching intent's phoneNumber extra when present,
                    // otherwise from the phoneno preference.
                    Bundle bundle=getIntent().getExtras();

                    if(bundle!=null && bundle.getString("phoneNumber")!=null) {
                        params.addParam("phoneno", bundle.getString("phoneNumber"));
                    }else {
                        params.addParam("phoneno", PreferenceStore.getInstance().getString("phoneno"));
                    }
                    // Both requests use a 20000 timeout and appCodeKeyThree, and answer through
                    // onValue or onResult with this screen as the listener.
                    NetworkResponseHandler.sendRequest(params, ServiceType.ServiceResentOtp, 20000, appCodeKeyThree, this);
                }
                break;
            }

            case R.id.btnSend: {

                if (otpInput.getText().length() > 0) {

                    LoaderDialog.showLoader(this);
                    RequestParams params = DefaultRequestParams.create();
                    params.addParam("otp", otpInput.getText().toString());

                    Bundle bundle=getIntent().getExtras();

                    if(bundle!=null && bundle.getString("phoneNumber")!=null) {
                        params.addParam("phoneno", bundle.getString("phoneNumber"));
                    }else {
                        params.addParam("phoneno", PreferenceStore.getInstance().getString("phoneno"));

                    }

                    NetworkResponseHandler.sendRequest(params, ServiceType.ServiceSignupWithNumberCompleted, 20000, appCodeKeyThree, this);

                } else {

                    DialogManager.getInstance().showDialog(this, 0, getString(R.string.ros_please_enter_your_otp), null, null, null);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_otpverification);

        otpInput = findViewById(R.id.otpField);

        Button sendButton = findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);

        resendButton = findViewById(R.id.btnResend);
        resendButton.setOnClickListener(this);

        // First start time. Each successful resend overwrites it and onFinish removes it.
        PreferenceStore.getInstance().setLong(timeKey, System.currentTimeMillis());
        startTimer();
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching the button after the screen is
        // gone.
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public void onButton1Clicked() {

        Logger.trace(this,"didButton1Clicked");

        // Yes on the dialog: exitPending is already true from the first back press, so this call
        // takes the exit branch.
        cancelTimer();
        onBackPressed();
    }

    @Override
    public void onButton2Clicked() {
    }
    /**
     * Length of the resend wait in seconds. Both startTimer and onTick read it, so changing it
     * changes the countdown and its display together.
     */
    private int resendTimeoutSeconds = 180;
    @Override
    public void onBackPressed() {
        // The first back press asks for confirmation, the next one leaves
        if(exitPending){
            cancelTimer();
            super.onBackPressed();
        } else {
            exitPending = true;
            DialogManager.getInstance().showDialog(OtpVerificationScreen.this, 0,
                    getString(R.string.ros_are_you_sure_you_want_to_change_your_number),
                    getString(R.string.ros_yes), getString(R.string.ros_no),
                    OtpVerificationScreen.this);
        }
    }

    @Override
    public void onValue(Object response, int serviceCode) {

        Logger.trace(this, "onSuccess :: " + serviceCode);

        LoaderDialog.dismissLoader();

        Object result = NetworkResponseHandler.getInstance().parseServerResponse(response, this, serviceCode);

        // Only a non-null parsed result is acted on; otherwise the loader is just dismissed.
        if (result != null) {

            // The service code picks the branch. Signup completion yields a UserAccount, and any
            // other code is treated as the resend answer.
            if(serviceCode == ServiceType.ServiceSignupWithNumberCompleted.getCode()){
                UserAccount userAccount=(UserAccount) result;
                DataManager.getInstance().saveUserProfile(userAccount);
                DataManager.getInstance().setPhoneNumber(userAccount.getPhoneNumber());
                PreferenceStore.getInstance().setString("phoneno", userAccount.getPhoneNumber());
                PreferenceStore.getInstance().setBoolean("isTcellNo", userAccount.isMnoUser());

                PreferenceStore.getInstance().setString("phoneno", userAccount.getPhoneNumber());

                // An MNO user goes straight to the dashboard with regStatus 5. Other users with a
                // user id go to ChooseNumberActivity (8) when their account number is empty, or to
                // the dashboard (5). Users without a user id go back to SignupActivity (1).
                if(userAccount.isMnoUser()){

                    DataManager.getInstance().loadFromPreferences();
                    PreferenceStore.getInstance().setInt("regStatus", 5);
                    Intent intent = new Intent(OtpVerificationScreen.this, DashboardActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else {
                    if(userAccount.getUserId()!=null) {
                        // finishAffinity closes this task's activities before the next screen
                        // starts, where the other branches use clear-task flags.
                        finishAffinity();
                        if (userAccount.getAccNumber().isEmpty()) {
                            PreferenceStore.getInstance().setInt("regStatus", 8);
                            Logger.info("Splash :: Showing ChooseNumberActivity for registration process");
                            startActivity(new Intent(this, ChooseNumberActivity.class));
                        } else {
                            PreferenceStore.getInstance().setInt("regStatus", 5);
                            Logger.info("Splash :: Showing Dashboard activity after registration process");
                            startActivity(new Intent(this, DashboardActivity.class));
                        }
                    }else {
                        PreferenceStore.getInstance().setInt("regStatus", 1);
                        Intent intent = new Intent(OtpVerificationScreen.this, SignupActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                }
                cancelTimer();
                finish();
            }else {
                // A resend answer restarts the wait: a new start time, a null tag so clicks are
                // ignored, the grey background, then a fresh countdown.
                PreferenceStore.getInstance().setLong(timeKey, System.currentTimeMillis());
                resendButton.setTag(null);

                resendButton.setBackgroundResource(R.drawable.left_right_grey_rounded);

                startTimer();

            }
        }
    }
}
