/*
 * Binds each InviteOption to a reused row_invite view, setting the row's icon resource and name
 * text from the item at that position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symelio.roshan.R;

import java.util.ArrayList;

import model.InviteOption;

/**
 * Share targets of the invite screen: icon and label per row, in list order (the screen maps the
 * clicked position straight back into its list).
 */
public class InviteAdapter extends ArrayAdapter<InviteOption> {

    public InviteAdapter(Context context, ArrayList<InviteOption> options) {
        // The resource id 0 is never inflated, because getView below inflates row_invite itself.
        super(context, 0, options);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is; both fields are set again below, so no stale icon or
        // name remains.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.row_invite, parent, false);
        }

        InviteOption option = getItem(position);
        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageResource(option.getIcon());
        TextView name = view.findViewById(R.id.name);
        name.setText(option.getName());
        return view;
    }
}
