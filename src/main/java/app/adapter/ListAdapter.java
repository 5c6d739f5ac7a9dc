/*
 * Builds row_list_item TextViews for a list whose entries may be of mixed types, picking each
 * row's text by the entry's runtime type.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.model.country.Country;
import com.symelio.roshan.model.payment.TopupOption;

import java.util.ArrayList;

/**
 * Rows of the list picker (ListDialog): a country shows its name, a payment option its name string
 * resource, anything else (such as a gender String) its text.
 */
public class ListAdapter extends ArrayAdapter<Object> {

    /**
     * Takes a raw ArrayList so one adapter can hold Country, TopupOption or plain values.
     */
    public ListAdapter(Activity activity, ArrayList items) {
        super(activity, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView, or these casts throw ClassCastException.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.row_list_item, parent, false);
        }
        Object item = getItem(position);
        if (item instanceof Country) {
            row.setText(((Country) item).getName());
        } else if (item instanceof TopupOption) {
            row.setText(((TopupOption) item).getName());
        } else {
            // String.valueOf also covers a null entry, which shows as the text null.
            row.setText(String.valueOf(item));
        }
        return row;
    }
}
