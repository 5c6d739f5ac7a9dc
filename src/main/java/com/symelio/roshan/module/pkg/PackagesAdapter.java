/*
 * Renders the list of packages as rows that show a name, a description and an on/off icon for the
 * selected row.
 */
package com.symelio.roshan.module.pkg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symelio.roshan.R;

import app.account.AccountInfo;

import java.util.ArrayList;

public class PackagesAdapter extends ArrayAdapter {
    private ArrayList<AccountInfo> packages;
    /**
     * Stays -1, so no row is marked, until setSelectedIndex is called; the caller must refresh the
     * list for the change to appear.
     */
    private int selectedIndex = -1;

    PackagesAdapter(Context context, ArrayList<AccountInfo> data) {
        // No backing list is given to ArrayAdapter, so its own storage stays empty; the row count
        // and row contents both come from packages.
        super(context, 0);
        packages = data;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. Its views are cached in a
        // ViewHolder on the tag, and recycled rows reuse the holder instead of looking the views
        // up again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_package_item, parent, false);
            holder = new ViewHolder();

            holder.icon = convertView.findViewById(R.id.icon);
            holder.nameView = convertView.findViewById(R.id.pkgName);
            holder.descriptionView = convertView.findViewById(R.id.pkgDesc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AccountInfo item = packages.get(position);

        // The icon is set in both branches because a recycled row may still show the previous
        // row's state.
        if(selectedIndex == position) {
            holder.icon.setImageResource(R.drawable.switch_on);
        } else {
            holder.icon.setImageResource(R.drawable.switch_off);
        }

        holder.nameView.setText(item.getName());
        holder.descriptionView.setText(item.getDescription());

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView nameView;
        TextView descriptionView;
    }
}
