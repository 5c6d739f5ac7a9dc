/*
 * A singleton that funnels every show method into open. open posts to the UI thread, closes any
 * dialog still tracked in currentDialog and shows a non-cancelable AlertDialog in its place.
 * currentDialog is set when a dialog shows and cleared when either button is pressed or dismiss()
 * runs. Because back presses and outside touches cannot close the dialog, a button or dismiss() is
 * the only way out.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import log.Logger;

/**
 * Shows the app's message and confirmation dialogs; the show* methods are one dialog under
 * several names. A title resource of 0 shows no title. With no button labels the dialog has a
 * single OK button; button 1 is positive, button 2 negative. The listener may be null. One dialog
 * is current at a time, and dismiss() closes it. A null or finishing activity shows nothing.
 */
public class DialogManager {

    private static final DialogManager instance = new DialogManager();

    /**
     * Written on the UI thread by open's Runnable and the button listeners. dismiss() does no
     * thread switch of its own.
     */
    private AlertDialog currentDialog;

    public static DialogManager getInstance() {
        return instance;
    }

    private DialogManager() {
    }

    public void showMessage(Activity activity, int titleRes, String message, DialogButtonListener listener) {
        open(activity, titleRes, message, null, null, listener);
    }

    /**
     * The labeled variants differ from the plain ones only in passing button1 and button2. A null
     * button2 still leaves a one-button dialog.
     */
    public void showMessage(Activity activity, int titleRes, String message, String button1, String button2, DialogButtonListener listener) {
        open(activity, titleRes, message, button1, button2, listener);
    }

    public void showDialog(Activity activity, int titleRes, String message, DialogButtonListener listener) {
        open(activity, titleRes, message, null, null, listener);
    }

    public void showDialog(Activity activity, int titleRes, String message, String button1, String button2, DialogButtonListener listener) {
        open(activity, titleRes, message, button1, button2, listener);
    }

    public void showConfirm(Activity activity, int titleRes, String message, String button1, String button2, DialogButtonListener listener) {
        open(activity, titleRes, message, button1, button2, listener);
    }

    public void showConfirmation(Activity activity, int titleRes, String message, String button1, String button2, DialogButtonListener listener) {
        open(activity, titleRes, message, button1, button2, listener);
    }

    public void showAlert(Activity activity, int titleRes, String message, DialogButtonListener listener) {
        open(activity, titleRes, message, null, null, listener);
    }

    public void show(Activity activity, int titleRes, String message, DialogButtonListener listener) {
        open(activity, titleRes, message, null, null, listener);
    }

    public void dismiss() {
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            // Cleared even when the dialog was no longer showing, so the next open starts with no
            // tracked dialog.
            currentDialog = null;
        }
    }

    private void open(final Activity activity, final int titleRes, final String message, final String button1,
                      final String button2, final DialogButtonListener listener) {
        // Checked before posting so no work is queued for a screen that is going away. The message
        // is logged so it is not lost silently.
        if (activity == null || activity.isFinishing()) {
            Logger.error("DialogManager :: no activity to show :: " + message);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the Runnable, because the activity may start finishing
                // between posting and running.
                if (activity.isFinishing()) {
                    return;
                }
                // Closes the previous dialog first, so a new message replaces one still open
                // rather than stacking on it.
                dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                if (titleRes != 0) {
                    builder.setTitle(titleRes);
                }
                builder.setMessage(message);
                // Not cancelable, so every close goes through a button or dismiss(), and the
                // listener hears about each button press.
                builder.setCancelable(false);
                // With no label, the platform's OK string is used. For example, open(a, 0, msg,
                // null, null, l) shows one OK button that calls onButton1Clicked.
                String positive = button1 != null ? button1 : activity.getString(android.R.string.ok);
                builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared before the callback, so a dialog the listener opens is tracked
                        // in place of this one, which is already closing.
                        currentDialog = null;
                        if (listener != null) {
                            listener.onButton1Clicked();
                        }
                    }
                });
                // When button2 is null, the dialog has no negative button at all.
                if (button2 != null) {
                    builder.setNegativeButton(button2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            currentDialog = null;
                            if (listener != null) {
                                listener.onButton2Clicked();
                            }
                        }
                    });
                }
                // show() creates and displays the dialog in one step. Keeping the result is what
                // lets dismiss() and the next open close it.
                currentDialog = builder.show();
            }
        });
    }
}
