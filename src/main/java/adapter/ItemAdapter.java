package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

/**
 * Plain list of labels, one row per string resource id, in list order.
 */
public class ItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> items;

    public ItemAdapter(Context context, ArrayList<Integer> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_item, parent, false);
        }

        TextView name = view.findViewById(R.id.name);
        name.setText(items.get(position));
        return view;
    }
}
