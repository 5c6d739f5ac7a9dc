/*
 * Binds a list of number strings to rows inflated from row_choose_number, setting each row's
 * offeredNumber text.
 */
package number;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

/**
 * Numbers offered for purchase on the choose-number screen, one plain number per row. The tap is
 * handled by the list's item click listener.
 */
public class NumberAdapter extends ArrayAdapter<String> {

    public NumberAdapter(Context context, ArrayList<String> numbers) {
        // Layout resource 0, since getView inflates the rows itself.
        super(context, 0, numbers);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when the list has no recycled row to pass in; attachToRoot is false
        // because the list adds the row itself.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.row_choose_number, parent, false);
        }

        TextView numberView = view.findViewById(R.id.offeredNumber);
        numberView.setText(getItem(position));
        return view;
    }
}
