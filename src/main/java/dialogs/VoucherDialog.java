/*
 * A singleton that builds a fresh AlertDialog with a plain text field on each show call. OK trims
 * the entry and hands it to the VoucherListener; Cancel closes the dialog without a callback.
 */
package dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.symelio.roshan.R;

/**
 * Asks for a voucher code. An entered code goes to the listener; an empty entry is ignored.
 */
public class VoucherDialog {

    private static final VoucherDialog instance = new VoucherDialog();

    public static VoucherDialog getInstance() {
        return instance;
    }

    private VoucherDialog() {
    }

    public void show(Activity activity, final VoucherListener listener) {
        // A missing or finishing activity shows nothing and never calls back.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setHint(R.string.vd_voucher_hint);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.popup_roshan_voucher)
                .setView(input)
                .setPositiveButton(R.string.ss_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed first, so "  " counts as empty, while " AB12 " reaches the
                        // listener as "AB12".
                        String voucher = input.getText().toString().trim();
                        // A null listener is tolerated: the dialog still closes on OK.
                        if (!voucher.isEmpty() && listener != null) {
                            listener.onVoucherSubmitted(voucher);
                        }
                    }
                })
                .setNegativeButton(R.string.ss_cancel, null)
                .show();
    }
}
