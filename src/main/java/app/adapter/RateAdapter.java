package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

import app.model.ListItem;

/**
 * Rows of the rate popup: destination name on the left, rate on the right.
 */
public class RateAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<ListItem> items;

    public RateAdapter(Activity activity, ArrayList<ListItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.row_rate_item, parent, false);
        }
        ListItem item = items.get(position);
        ((TextView) row.findViewById(R.id.rateName)).setText(item.getName());
        ((TextView) row.findViewById(R.id.rateValue)).setText(item.getRate());
        return row;
    }
}
