/*
 * Adapts a list of RecentCall entries to rows of list_call_history_item. It maps the numeric call
 * type to an icon and a label through two parallel switches, and formats the timestamp and the
 * duration. The two switches share their cases, so a new call type must be added to both, and any
 * value outside 2 to 5 shows as outgoing.
 */
package ui.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovik.contacts.model.RecentCall;
import com.symelio.roshan.R;

import java.util.ArrayList;
import java.util.Locale;

import app.helper.AppHelper;

/**
 * One row per call to or from a single number: the call type (icon and label), the day, the time
 * and the duration. Call types: 0/1 outgoing, 2/3 incoming answered, 4/5 missed (odd = app call).
 * Timestamps and durations are in milliseconds.
 */
public class CallHistoryAdapter extends ArrayAdapter<RecentCall> {

    public CallHistoryAdapter(ArrayList<RecentCall> calls, Context context) {
        super(context, 0, calls);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are recycled; only a null row is inflated.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_call_history_item, parent, false);
        }

        RecentCall call = getItem(position);

        ImageView typeIcon = view.findViewById(R.id.callTypeIcon);
        TextView typeLabel = view.findViewById(R.id.callType);
        TextView day = view.findViewById(R.id.callDay);
        TextView time = view.findViewById(R.id.callTime);
        TextView duration = view.findViewById(R.id.callDuration);

        typeIcon.setImageResource(getCallTypeIcon(call.getCallType()));
        typeLabel.setText(getCallTypeLabel(call.getCallType()));
        day.setText(AppHelper.getInstance().formatRelativeDay(call.getTimestamp()));
        time.setText(AppHelper.getInstance().formatTime(call.getTimestamp()));

        // Missed calls have no talk time.
        if (call.getCallType() == 4 || call.getCallType() == 5) {
            duration.setVisibility(View.GONE);
        } else {
            // Made visible again here because a recycled row may come from a missed call that hid
            // it.
            duration.setVisibility(View.VISIBLE);
            duration.setText(formatDuration(call.getDuration()));
        }

        return view;
    }

    public static int getCallTypeIcon(int callType) {
        switch (callType) {
            case 2:
            case 3:
                return R.drawable.dash_call_incoming;
            case 4:
            case 5:
                return R.drawable.dash_call_missed;
            default:
                return R.drawable.dash_call_outgoing;
        }
    }

    private static int getCallTypeLabel(int callType) {
        switch (callType) {
            case 2:
            case 3:
                return R.string.dash_call_incoming;
            case 4:
            case 5:
                return R.string.dash_call_missed;
            default:
                return R.string.dash_call_outgoing;
        }
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    private static String formatDuration(double milliseconds) {
        // Truncates to whole seconds. For example, 3725500 ms gives 3725 s, which is 1 hour, 2
        // minutes and 5 seconds, shown as 1:02:05; 65000 ms shows as 1:05, and 999 ms as 0:00.
        long seconds = (long) (milliseconds / 1000);
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII, whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
