/*
 * Shows a titled list of ListItem rows through RateAdapter in an AlertDialog with a close button.
 * The static dialog field tracks the one popup that is showing. showRatePopup first dismisses any
 * earlier popup, then builds a new instance and shows it. The rows have no click handling here, so
 * the close button is the only control this code sets up.
 */
package app.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.RateAdapter;
import app.model.ListItem;
import log.Logger;

import com.symelio.roshan.R;

import java.util.ArrayList;

public class RatePopup {
    /**
     * Static so that dismissDialog and the close button can reach the popup that is showing
     * without an instance.
     */
    private static AlertDialog dialog;
    private AlertDialog.Builder builder = null;

    /**
     * [Dismiss Dialog]
     */
    public synchronized static void dismissDialog() {
        // Any failure while dismissing is only logged, and the finally block clears the field
        // either way, so the next popup starts from null.
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            Logger.debug("Rate popup is already died");
        } finally {
            dialog = null;
        }
    }

    /**
     * [Build Dialog]
     * @param activity - activity
     * @param title - title
     * @param listItems - listItems
     */
    private synchronized void buildDialog(Activity activity, String title, ArrayList<ListItem> listItems) {
        builder = new AlertDialog.Builder(activity);
        // With a null title no custom title view is set.
        if (title != null) {
            TextView txtTitle = (TextView) View.inflate(activity, R.layout.dialog_title, null);
            txtTitle.setText(title);
            builder.setCustomTitle(txtTitle);
        }
        RelativeLayout rl = (RelativeLayout) View.inflate(activity, R.layout.dialog_listview, null);
        RateAdapter adapter = new RateAdapter(activity, listItems);
        ListView listView = rl.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        Button btnClose = rl.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        builder.setView(rl);
        builder.setView(rl);
    }

    /**
     * [show dialog]
     */
    private synchronized void showDialog() {
        // Depends on buildDialog having set builder first, in the order showRatePopup uses.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * [Show Rate Popup]
     * @param activity - activity
     * @param title - title
     * @param listItems - list items
     */
    public synchronized static void showRatePopup(Activity activity, String title, ArrayList<ListItem> listItems) {
        // Dismissing first means at most one popup is held in the static field.
        dismissDialog();
        RatePopup ratePopup = new RatePopup();
        ratePopup.buildDialog(activity, title, listItems);
        ratePopup.showDialog();
    }
}
