/*
 * Shows a support form with an email field and a feedback field, and sends the feedback through
 * FeedbackSubmitter, which answers through onSubmitted. Before sending, onClick tests the feedback
 * text against command prefixes (devComponent, clearsip, tcp:, tls:). A matching command changes
 * stored preferences and returns without submitting. Only text that matches none of them, with an
 * email that AppHelper.isValidEmail accepts, is stored, shown a loader and submitted. onSubmitted
 * dismisses that loader, then closes the screen on success or shows the error. onCreate and
 * onResume both register the activity with ActivityTracker.
 */
package com.symelio.roshan.module.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symelio.roshan.R;

import app.constants.ActivityTracker;
import app.core.FeedbackSubmitter;
import app.core.LoaderDialog;
import app.core.PreferenceStore;
import app.helper.AppConstants;
import app.helper.AppHelper;
import app.helper.FeedbackListener;
import log.Logger;
import app.screens.MainActivity;
import app.sip.ConfigKeys;
import app.sip.SipManager;

public class FeedbackActivity extends MainActivity implements
        View.OnClickListener, AppConstants, FeedbackListener, ConfigKeys {

    /**
     * Both fields are looked up in onCreate and read on each Send click; the email field is
     * prefilled there from the stored "email" preference.
     */
    EditText emailField;
    EditText feedbackField;

    /**
     * Sends the back action through the standard back handling and always returns true.
     */
    @Override
    public boolean handleBack() {
        onBackPressed();
        return true;
    }

    /**
     * A null error is the success case, so the screen closes and then the confirmation toast
     * appears. Any non-null text, even an empty one, is shown as a toast and the form stays open
     * for another try.
     */
    @Override
    public void onSubmitted(String error) {
        Logger.trace(this, "onCompleted : " + error);
        LoaderDialog.dismissLoader();
        if (error == null) {
            finish();
            AppHelper.showToastResource(R.string.fs_feedback_submitted);
        } else {
            AppHelper.showToast(error);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.trace(this, "onClick :: " + v.getId());

        // Back closes the screen. Send runs the checks below in order and the first one that
        // matches returns, so a command is never submitted as feedback.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSend:

                // Blank or whitespace-only feedback stops here with a prompt, before any command
                // or email check.
                if (feedbackField.getText() == null || feedbackField.getText().toString().trim().length() <= 0) {
                    AppHelper.showToastResource(R.string.fs_enter_feedback);
                    return;
                }

                // Any trimmed text starting with "devComponent" is a switch. Exactly
                // "devComponent=true", in any letter case, sets "isDevComponent" to true; every
                // other value, such as "devComponent=false" or "devComponentX", sets it to false.
                // The prefix test is case-sensitive while the equality test is not.
                if (feedbackField.getText().toString().trim().startsWith("devComponent")) {
                    if (feedbackField.getText().toString().trim().equalsIgnoreCase("devComponent=true")) {
                        PreferenceStore.getInstance().setBoolean("isDevComponent", true);
                        AppHelper.showToast("You are now dev. App will be connecting only to dev components");
                    } else {
                        PreferenceStore.getInstance().setBoolean("isDevComponent", false);
                        AppHelper.showToast("You are now live. App will be connecting only to live components");
                    }
                    return;
                }

                // here we can change the sip registration preference
                if (feedbackField.getText().toString().trim().equalsIgnoreCase("clearsip")) {
                    app.sip.PreferenceStore pStore = app.sip.PreferenceStore.getInstance();

                    // Clears the temp keys written by the tcp: and tls: commands below, then the
                    // IoError group and the base switch keys. Unlike the tcp: branch, this branch
                    // does not stop the SIP service.
                    pStore.removePreference("vimoSwitchTempDomain");
                    pStore.removePreference("vimoSwitchTempIp");
                    pStore.removePreference("vimoSwitchTempPort");
                    pStore.removePreference("vimoSwitchTempTlsEnabled");

                    pStore.removePreference("vimoSwitchIoErrorIp");
                    pStore.removePreference("vimoSwitchIoErrorDomain");
                    pStore.removePreference("vimoSwitchIoErrorPort");
                    pStore.removePreference("vimoSwitchIoErrorPass");
                    pStore.removePreference("vimoSwitchIoTlsEnabled");

                    pStore.removePreference("vimoSwitchIp");
                    pStore.removePreference("vimoSwitchDomain");
                    pStore.removePreference("vimoSwitchPort");
                    pStore.removePreference("vimoSwitchPassword");
                    pStore.removePreference("vimoSwitchTlsEnabled");

                    AppHelper.showToast("Cleared all sip preferences. Please kill the app and start again");
                    return;
                }

                if (feedbackField.getText().toString().trim().startsWith("tcp:")) {
                    // try to add sip preference here

                    app.sip.PreferenceStore pStore = app.sip.PreferenceStore.getInstance();

                    // The temp keys are cleared first, so a tcp: command always drops an earlier
                    // tls: override, including its domain and TLS flag, whether it turns TCP on or
                    // off.
                    pStore.removePreference("vimoSwitchTempDomain");
                    pStore.removePreference("vimoSwitchTempIp");
                    pStore.removePreference("vimoSwitchTempPort");
                    pStore.removePreference("vimoSwitchTempTlsEnabled");

                    // Expected lines: "tcp:on", then host, then port number. Fewer than three
                    // lines, or a port that is not a number, counts as turning TCP off.
                    String[] content = feedbackField.getText().toString().split("\n");
                    Logger.debug("Feedback :: content :: " + content.length);

                    // check if it is enable or disable
                    if (content.length > 2 && content[0].equalsIgnoreCase("tcp:on") && content[2].trim().matches("\\p{Nd}+")) {
                        // sip settings tcp enabled
                        Logger.info("Feedback :: Added tcp network info");
                        // Example: the input lines "tcp:on", "hostA", "5060" store ip hostA and
                        // port 5060. content[0] is not trimmed, so leading spaces before "tcp:on"
                        // send the input to the off branch.
                        pStore.putString("vimoSwitchTempIp", content[1].trim());
                        pStore.putInt("vimoSwitchTempPort", Integer.parseInt(content[2].trim()));
                        AppHelper.showToast("Your sip preference has been added for TCP.");
                    } else {
                        // sip settings are removed or set to normal
                        Logger.info("Feedback :: Removed tcp network info");
                        pStore.removePreference("vimoSwitchTempIp");
                        pStore.removePreference("vimoSwitchTempPort");
                        AppHelper.showToast("Your sip preference has been removed for TCP.");
                    }

                    // Runs on both outcomes, after the temp keys have been rewritten.
                    SipManager.stopSipService();

                    return;
                }

                // Unlike tcp:, this prefix is tested on untrimmed text. Expected lines: "tls:on",
                // domain, IP, port, so at least four lines, the port a number. Any other input
                // only leaves the temp keys cleared above.
                if (feedbackField.getText().toString().startsWith("tls:")) {
                    // test TLS switch settings
                    app.sip.PreferenceStore pStore = app.sip.PreferenceStore.getInstance();

                    pStore.removePreference("vimoSwitchTempDomain");
                    pStore.removePreference("vimoSwitchTempIp");
                    pStore.removePreference("vimoSwitchTempPort");
                    pStore.removePreference("vimoSwitchTempTlsEnabled");

                    String[] content = feedbackField.getText().toString().split("\n");

                    // check if it is enable or disable
                    if (content.length > 3 && content[0].equalsIgnoreCase("tls:on") && content[3].trim().matches("\\p{Nd}+")) {
                        // sip settings tls enabled
                        Logger.debug("TLS enabled :: " + feedbackField.getText().toString());
                        Logger.info("User is trying to add test TLS switch info");
                        // Example: the input lines "tls:on", "sip.example", "hostB", "5061" store
                        // the domain, IP and port from the second to fourth lines and set the TLS
                        // flag. Lines after the fourth are ignored. Unlike tcp:, this branch does
                        // not stop the SIP service.
                        pStore.putString("vimoSwitchTempDomain", content[1].trim());
                        pStore.putString("vimoSwitchTempIp", content[2].trim());
                        pStore.putInt("vimoSwitchTempPort", Integer.parseInt(content[3].trim()));
                        pStore.putBoolean("vimoSwitchTempTlsEnabled", true);
                        AppHelper.showToast("Your sip preference has been added for TLS.");
                    } else {
                        // sip settings are removed or set to normal
                        Logger.debug("TLS disabled :: " + feedbackField.getText().toString());
                        Logger.info("User tried to remove test TLS switch info");
                        AppHelper.showToast("Your sip preference has been removed for TLS.");
                    }

                    return;
                }

                // An email rejected by isValidEmail ends the click here, and this method shows no
                // toast of its own.
                if (!AppHelper.isValidEmail(emailField.getText().toString())) {
                    return;
                }

                AppHelper.hideKeyboard(this);

                // Stored before sending, so onCreate prefills it next time even when the
                // submission fails.
                PreferenceStore.getInstance().setString("email", emailField.getText().toString());

                // Stays up until onSubmitted dismisses it.
                LoaderDialog.showLoader(this);

                // submit the feedback
                FeedbackSubmitter feedbackSubmitter = new FeedbackSubmitter(this);
                // Submits the untrimmed feedback text. The result comes back in onSubmitted
                // because this activity is passed as the listener.
                feedbackSubmitter.submitFeedback(feedbackField.getText().toString());
                break;
        }
    }

    /**
     * Wires back and send to onClick. The email is prefilled only when one was stored; otherwise
     * the field stays as laid out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        ActivityTracker.getInstance().setCurrentActivity(this);

        ImageView back = findViewById(R.id.btnBack);
        back.setOnClickListener(this);

        TextView screenTitle = findViewById(R.id.screenTitle);
        screenTitle.setText(R.string.ss_support);

        emailField = findViewById(R.id.email);
        feedbackField = findViewById(R.id.feedback);

        Button send = findViewById(R.id.btnSend);
        send.setOnClickListener(this);

        if (PreferenceStore.getInstance().getString("email") != null) {
            emailField.setText(PreferenceStore.getInstance().getString("email"));
        }
    }

    /**
     * Registers again on resume so that ActivityTracker points at this screen after the user
     * returns from another activity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Logger.trace(this, "onResume");
        ActivityTracker.getInstance().setCurrentActivity(this);
    }
}
