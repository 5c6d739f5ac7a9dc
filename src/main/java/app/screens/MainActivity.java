/*
 * Activity that ties app-wide services to its lifecycle. It records itself in ActivityTracker,
 * connects the SIP call controller when starting in the foreground, and stops the SIP service when
 * the app goes to the background with no active calls. It also redirects to sign-up when the
 * registered flag is set, and shows the reason returned for request codes 101 and 102.
 */
package app.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.symelio.roshan.signup.SignupHomeActivity;

import app.constants.ActivityTracker;
import app.core.PreferenceStore;
import core.DataManager;
import app.helper.AppHelper;
import app.sip.SipManager;
import base.CoreActivity;
import dialog.DialogButtonListener;
import dialog.DialogManager;
import m4.EncodedStrings;
import log.Logger;
import sip.CallController;

public class MainActivity extends CoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app language setting to this activity right after creation.
        AppHelper.getInstance().updateLanguage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open DialogManager dialog so it does not outlive the paused activity.
        DialogManager.getInstance().dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded again on resume so ActivityTracker points here after returning from another
        // activity. HomeFragment depends on this in updateBalance.
        ActivityTracker.getInstance().setCurrentActivity(this);
        // The flag works once: it is removed after SignupHomeActivity starts, and this activity
        // finishes.
        if (PreferenceStore.getInstance().getBoolean(EncodedStrings.registeredKey)) {
            startActivity(new Intent(MainActivity.this, SignupHomeActivity.class));
            PreferenceStore.getInstance().remove(EncodedStrings.registeredKey);
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        ActivityTracker.getInstance().setCurrentActivity(this);
        // Connects only when the app is in the foreground and getRegistrationStatus returns 0.
        if (AppHelper.isAppInForeground()) {
            if (SipManager.getInstance().getRegistrationStatus() == 0) {
                CallController.getInstance().connect(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK the returned Intent must be non-null. A non-null reason extra is shown in
        // a dialog.
        if (requestCode == 101 || requestCode == 102) {
            Logger.trace(this, "onActivityResult :: requestCode :: " + requestCode);
            if (resultCode == Activity.RESULT_OK) {
                String reason = data.getStringExtra("reason");
                if (reason != null) {
                    DialogManager.getInstance().show(this, 0, reason, new DialogButtonListener() {
                        @Override
                        public void onButton1Clicked() {
                            // A reason containing "3100" makes the first button clear stored data
                            // and restart at SignupHomeActivity, matching what HomeFragment does
                            // for that response code.
                            if (reason.contains("3100")) {
                                DataManager.getInstance().resetManagers();
                                if (ActivityTracker.getInstance().getCurrentActivity() != null) {
                                    ActivityTracker.getInstance().getCurrentActivity().startActivity(new Intent(ActivityTracker.getInstance().getCurrentActivity(), SignupHomeActivity.class));
                                    ActivityTracker.getInstance().getCurrentActivity().finish();
                                } else {
                                    Logger.error("Settings :: Logout :: Unable to start registration activity");
                                }
                            }
                        }

                        @Override
                        public void onButton2Clicked() {

                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground with no active calls stops the SIP service. During a call the
        // service keeps running.
        if (!AppHelper.isAppInForeground()) {
            Logger.trace(this, "Base :: Looks like app went to background.");
            if (!SipManager.getInstance().hasActiveCalls()) {
                Logger.info("Base :: There is no calls. App is going to terminate sip connection");
                SipManager.stopSipService();
            }
        }
    }

}
