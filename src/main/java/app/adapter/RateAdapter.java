/*
 * Fills row_rate_item views with each ListItem's name and rate texts, reusing a recycled row when
 * one is given.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

import app.model.ListItem;

/**
 * Rows of the rate popup: destination name on the left, rate on the right.
 */
public class RateAdapter extends ArrayAdapter<ListItem> {

    public RateAdapter(Activity activity, ArrayList<ListItem> items) {
        super(activity, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row already has both TextViews, so inflation happens only for the first rows.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.row_rate_item, parent, false);
        }
        // Both fields are set on every call, so a reused row never keeps an earlier item's values.
        ListItem item = getItem(position);
        ((TextView) row.findViewById(R.id.rateName)).setText(item.getName());
        ((TextView) row.findViewById(R.id.rateValue)).setText(item.getRate());
        return row;
    }
}
