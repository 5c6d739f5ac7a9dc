/*
 * Renders each rate entry as one row showing only its name.
 */
package com.symelio.roshan.module.rates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

import rates.RateItem;

public class RatesAdapter extends ArrayAdapter {
    private ArrayList<RateItem> rates;

    RatesAdapter(Context context, ArrayList<RateItem> data) {
        // ArrayAdapter gets no list here, so getCount and getView read from rates instead.
        super(context, 0);
        rates = data;
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when no recycled view is given. The name view is cached in a
        // ViewHolder on the tag, so a reused row only needs its text set.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_popup_item, parent, false);
            holder = new ViewHolder();

            holder.nameView = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RateItem item = rates.get(position);

        holder.nameView.setText(item.getName());

        return convertView;
    }

    class ViewHolder {
        TextView nameView;
    }
}
