package com.symelio.roshan.root;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.symelio.roshan.R;
import com.symelio.roshan.module.settings.LanguageSelectionActivity;
import com.symelio.roshan.number.ChooseNumberActivity;
import com.symelio.roshan.signup.SignupActivity;
import com.symelio.roshan.signup.SignupHomeActivity;
import com.symelio.roshan.signup.SignupStatusActivity;
import com.brivovik.contacts.model.ContactsConfig;

import app.core.PreferenceStore;
import app.helper.AppConstants;
import app.helper.AppHelper;
import log.Logger;
import app.screens.MainActivity;
import app.sip.ConfigKeys;

import java.util.Locale;

public class SplashScreen extends MainActivity implements AppConstants {

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launcher starts the app again while its task is already running, close this
        // copy so the existing task comes forward.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        // set selected language as a default language
        if (PreferenceStore.getInstance().getString("selectedLang") != null) {
            Locale locale = new Locale(PreferenceStore.getInstance().getString("selectedLang"));
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        // End of default language changing

        // set the splash screen layout
        setContentView(R.layout.activity_splash_screen);

        // load all the country list for number checking
        AppHelper.getInstance().loadCountryList(this);

        // check the user last registration status and based on this status it will start the signup process
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // set the default country code
                ContactsConfig.getInstance().setIsoCountryCode("AF");

                // check if the user has already number of not
                final int regStatus = PreferenceStore.getInstance().getInt("regStatus");

                // 5 opens the dashboard only if defaultText is also stored; otherwise it falls
                // through to the final else. 8 and 4 open number selection, 0 opens language
                // selection, 1, 2 and 7 open signup, 3 opens the status screen, and anything else
                // opens signup home.
                if (regStatus == 5 && PreferenceStore.getInstance().getString(ConfigKeys.defaultText) != null) {

                    // need to check if the userId is present in this phone
                    Logger.info("Splash :: User ID is available in this phone");
                    startActivity(new Intent(context, DashboardActivity.class));
                } else if (regStatus == 8) {
                    // Start the new activity for buying a number
                    Logger.info("Splash :: Showing ChooseNumberActivity for registration process");
                    startActivity(new Intent(context, ChooseNumberActivity.class));
                } else if (regStatus == 0) {
                    // first time . need to start from the beginning
                    Logger.info("Splash :: Showing home screen for registration process");
                    startActivity(new Intent(context, LanguageSelectionActivity.class));
                } else if (regStatus == 1) {
                    Logger.info("Splash :: User verified their non-globex number. Need complete the registration");
                    startActivity(new Intent(context, SignupActivity.class));
                } else if (regStatus == 3) {
                    Logger.info("Splash :: Showing approval status screen");
                    startActivity(new Intent(context, SignupStatusActivity.class));
                } else if (regStatus == 4) {
                    Logger.info("Splash :: ID approval status is done. Need to buy globex number");
                    startActivity(new Intent(context, ChooseNumberActivity.class));
                } else if (regStatus == 2 || regStatus == 7) {
                    Logger.info("Splash :: ID approval status is done. Need to buy globex number");
                    startActivity(new Intent(context, SignupActivity.class));
                } else {
                    Logger.info("Splash :: Need to complete registration");
                    startActivity(new Intent(context, SignupHomeActivity.class));
                }
                // Finishing keeps Back from returning to the splash screen.
                finish();
            }
        }, 2000);
    }
}
