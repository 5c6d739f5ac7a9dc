/*
 * Application entry point that sets app-wide values and starts shared services once per process,
 * before any activity runs.
 */
package com.symelio.roshan.root;

import android.os.StrictMode;

import app.constants.ActivityTracker;
import core.DataManager;
import app.helper.AppHelper;
import log.Logger;
import m4.EncodedStrings;
import sip.CallController;

public class MyApplication extends ActivityTracker {

    @Override
    public void onCreate() {
        super.onCreate();

        // A VM policy built with no detections enabled turns off StrictMode VM checks for the
        // whole process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Logger.log("inside :: myApp");

        // initialize strings
        appCode = EncodedStrings.text08;
        appName = "myroshan";

        AppHelper.getInstance().updateLanguage(this);

        // initialize the call controller and start it
        CallController.getInstance().start();
        DataManager.getInstance().setupErrorMessages(this);
        DataManager.getInstance().configureContactManager(this);
        DataManager.getInstance().setupLogger();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
