package app.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ListAdapter;
import log.Logger;

import com.symelio.roshan.R;

import java.util.ArrayList;

/**
 * The static dialog field holds the one showing list popup, shared by all instances. Items are
 * reported to the listener by position.
 */
public class ListDialog implements AdapterView.OnItemClickListener {
    private static AlertDialog dialog;
    private AlertDialog.Builder builder = null;
    private ArrayList items;
    private ItemSelectListener listener;
    private Activity activity;

    /**
     * [Dismiss Dialog]
     */
    public synchronized static void dismissDialog() {
        // dismiss can throw if the window has already gone. The exception is logged, and the field
        // is cleared in every case.
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            Logger.debug("Popup is already died");
        } finally {
            dialog = null;
        }
    }

    /**
     * [Build Dialog]
     *
     * @param activity  - activity
     * @param title     - title
     * @param listItems - listItems
     */
    private synchronized void buildDialog(Activity activity, String title, ArrayList listItems) {
        // Kept so that onItemClick can return the selected object by its position.
        items = listItems;
        setActivity(activity);
        builder = new AlertDialog.Builder(activity);
        if (title != null) {
            TextView txtTitle = (TextView) View.inflate(activity, R.layout.dialog_title, null);
            txtTitle.setText(title);
            builder.setCustomTitle(txtTitle);
        }
        RelativeLayout rl = (RelativeLayout) View.inflate(activity, R.layout.dialog_listview, null);
        ListAdapter adapter = new ListAdapter(activity, listItems);
        ListView listView = rl.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        Button btnClose = rl.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        builder.setView(rl);
    }

    /**
     * [show dialog]
     */
    private synchronized void showDialog() {
        dialog = builder.create();
        // A transparent window background lets the inflated layout supply all the visuals.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width is the screen width divided by 1.2 and is applied after show(). For example,
        // 1080 px gives 900 px, with the height wrapping the content.
        int width = (int) (metrics.widthPixels/1.2);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * [Show List Popup]
     *
     * @param activity  - activity
     * @param title     - title
     * @param listItems - list items
     * @param listener  - listener
     */
    public synchronized static void showPopup(Activity activity, String title, ArrayList listItems, ItemSelectListener listener) {
        // Any earlier popup is closed before the static field is replaced.
        dismissDialog();
        ListDialog listDialog = new ListDialog();
        listDialog.setListener(listener);
        listDialog.buildDialog(activity, title, listItems);
        listDialog.showDialog();
    }

    /**
     * [Set Activity]
     * @param activity - activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * [Set Listener]
     *
     * @param listener - listener
     */
    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is optional, and the selection is reported before the dialog closes.
        // The dialog is taken first, since the listener may open another popup or clear the
        // field.
        AlertDialog shown = dialog;
        if (listener != null)
            listener.onItemSelected(items.get(position), position);
        // Dismisses this popup directly and leaves the field as it is. A later dismissDialog
        // checks isShowing before acting.
        shown.dismiss();
    }
}
