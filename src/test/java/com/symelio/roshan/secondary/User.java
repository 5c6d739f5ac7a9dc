package com.symelio.roshan.secondary;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import app.core.PreferenceStore;
import app.helper.AppConstants;
import app.sip.ConfigKeys;
import core.DataManager;
import support.Backend;
import support.Wait;

/**
 * A signed-in user (the prefs the screens read, the user known to the backend) on an app state
 * cleared the app's own way, and the waits the secondary-screen tests share.
 */
final class User {

    static final String NUMBER = "93790100002";

    private User() {
    }

    static void signIn() {
        Backend.start();
        DataManager.getInstance().resetManagers();
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.setInt("regStatus", 5);
        prefs.setString(ConfigKeys.defaultText, Backend.addUser(NUMBER));
        prefs.setString("accNumber", NUMBER);
        prefs.setString("phoneno", NUMBER);
        prefs.setBoolean("isTcellNo", true);
        prefs.setString(AppConstants.phoneNumberKey, "AF");
        DataManager.getInstance().loadFromPreferences();
    }

    /** Waits for the next screen the activity starts (permission requests left aside). */
    static Intent started(Activity activity) {
        Intent[] started = new Intent[1];
        Wait.waitFor(() -> {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Waits for a DialogManager message (not the loader) and returns its text. */
    static String message() {
        Wait.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the steps and returns what the backend logged meanwhile (each request and reply it handled). */
    static String backendLog(Runnable steps) {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(log, true));
        try {
            steps.run();
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }

    /** Answers the shown DialogManager dialog with its first button. */
    static void ok() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
