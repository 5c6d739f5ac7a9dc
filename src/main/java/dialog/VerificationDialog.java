/*
 * A singleton that builds a fresh AlertDialog on each call, with an editable phone field prefilled
 * with the number. The message shows the prefix and number as they were passed, while Yes returns
 * whatever the field holds at that moment, trimmed. No closes the dialog without a callback.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.symelio.roshan.R;

/**
 * Asks the user to confirm the phone number before signing up. The number can be corrected in the
 * dialog; on confirmation the listener gets the number as it stands, without the prefix.
 */
public class VerificationDialog {

    private static final VerificationDialog instance = new VerificationDialog();

    public static VerificationDialog getInstance() {
        return instance;
    }

    private VerificationDialog() {
    }

    public void show(Activity activity, String prefix, String number, final DialogListener listener) {
        // A missing or finishing activity shows no dialog, and the listener is then never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final EditText input = new EditText(activity);
        // The phone input type brings up a dial-pad keyboard. The text itself is not checked, so
        // the listener must validate it.
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setText(number);
        // Places the cursor after the prefilled digits, so typing continues the number.
        input.setSelection(input.getText().length());

        new AlertDialog.Builder(activity)
                .setTitle(R.string.vd_verify_number_title)
                .setMessage(activity.getString(R.string.vd_verify_number_message, prefix, number))
                .setView(input)
                .setPositiveButton(R.string.ros_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Reads the field at click time, so an edited number wins over the one
                            // passed to show.
                            listener.onPhoneNumberEntered(input.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton(R.string.ros_no, null)
                .show();
    }
}
