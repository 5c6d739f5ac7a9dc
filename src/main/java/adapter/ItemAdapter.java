/*
 * Turns each Integer of the list into a row_item view whose single text is that string resource.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

/**
 * Plain list of labels, one row per string resource id, in list order.
 */
public class ItemAdapter extends ArrayAdapter<Integer> {

    public ItemAdapter(Context context, ArrayList<Integer> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.row_item, parent, false);
        }

        TextView name = view.findViewById(R.id.name);
        // The Integer unboxes to an int, so setText reads it as a string resource id; an id with
        // no string makes setText throw.
        name.setText(getItem(position));
        return view;
    }
}
