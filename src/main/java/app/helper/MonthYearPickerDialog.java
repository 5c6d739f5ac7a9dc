/*
 * Wraps the platform DatePickerDialog in a DialogFragment, passing the start date through fragment
 * arguments and converting months between the caller's 1-based form and the picker's 0-based form.
 * newInstance stores the date, setOnDateSetListener supplies the receiver, and onCreateDialog
 * builds the picker and forwards the chosen date.
 */
package app.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * Date picker shown through the platform fragment manager. Months are 1-based on both sides: the
 * month given to newInstance and the month passed to the listener run from 1 to 12.
 */
public class MonthYearPickerDialog extends DialogFragment {

    /**
     * Must be set before the user confirms a date, because the forwarding callback calls it
     * without a null check.
     */
    private DatePickerDialog.OnDateSetListener listener;

    public static MonthYearPickerDialog newInstance(int month, int day, int year) {
        MonthYearPickerDialog dialog = new MonthYearPickerDialog();
        Bundle args = new Bundle();
        args.putInt("month", month);
        args.putInt("day", day);
        args.putInt("year", year);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Example: newInstance(3, 15, 2020) opens the picker at month index 2. Confirming that
        // same month makes the picker report 2, and the listener receives 3.
        return new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                listener.onDateSet(view, year, month + 1, dayOfMonth);
            }
        }, args.getInt("year"), args.getInt("month") - 1, args.getInt("day"));
    }
}
