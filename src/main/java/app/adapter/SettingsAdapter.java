package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

import app.title.TitleArgs;

/**
 * Rows of the settings list: each shows the text of its title id, formatted with its param when
 * one is set.
 */
public class SettingsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<TitleArgs> items;

    public SettingsAdapter(Context context, ArrayList<TitleArgs> items) {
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
            view = LayoutInflater.from(context).inflate(R.layout.list_settings_item, parent, false);
        }

        TitleArgs item = items.get(position);
        TextView title = view.findViewById(R.id.title);
        if (item.getParam() != null) {
            title.setText(context.getString(item.getTitleId(), item.getParam()));
        } else {
            title.setText(item.getTitleId());
        }

        return view;
    }
}
