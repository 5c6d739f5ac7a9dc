/*
 * Binds each TitleArgs to a list_settings_item view, choosing plain or formatted text per item.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

import app.title.TitleArgs;

/**
 * Rows of the settings list: each shows the text of its title id, formatted with its param when
 * one is set.
 */
public class SettingsAdapter extends ArrayAdapter<TitleArgs> {

    public SettingsAdapter(Context context, ArrayList<TitleArgs> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_settings_item, parent, false);
        }

        TitleArgs item = getItem(position);
        TextView title = view.findViewById(R.id.title);
        // With a param, getString treats the title string as a format and fills it in, e.g. a
        // title "Credit: %s" with param "5" gives "Credit: 5"; without one, the raw string
        // resource is shown.
        if (item.getParam() != null) {
            title.setText(getContext().getString(item.getTitleId(), item.getParam()));
        } else {
            title.setText(item.getTitleId());
        }

        return view;
    }
}
