/*
 * Shows at most one non-cancelable "please wait" progress dialog at a time, held in a static field
 * so any caller can later hide it with dismissLoader.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;

import com.symelio.roshan.R;

import app.helper.AppHelper;
import log.Logger;

public class LoaderDialog {

    private static ProgressDialog dialog;

    public static void dismissLoader() {
        try {
            // Any exception while dismissing is only logged, and the finally block clears the
            // field either way so the next showLoader starts fresh.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.logError("Unknown error occurred - removing progress dialog");
        } finally {
            dialog = null;
        }
    }

    public static void showLoader(Activity activity) {
        showDialog(activity, null, AppHelper.getAppString(R.string.c_please_wait));
    }

    private static void showDialog(Activity activity, String title, String message) {
        if (activity != null) {
            // Any dialog already showing is dismissed first, so repeated calls never stack
            // dialogs.
            dismissLoader();

            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);

            if (title != null) {
                dialog.setTitle(title);
            }

            dialog.setMessage(message);

            // The dialog stays in the field even when the activity is finishing, and a later
            // dismissLoader then finds it not showing.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } else {
            Logger.logError("Unable to show loader");
        }
    }
}
