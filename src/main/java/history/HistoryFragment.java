/*
 * onCreateView builds the view once, keeps it in rootView inherited from BaseFragment, and reloads
 * the calls on every call. loadHistory swaps in a new list from ContactManager and notifies the
 * inner adapter, which reads the outer recentCalls field directly rather than holding its own
 * list. Row taps open DetailHistoryActivity with the number and call type, and each row's call
 * button goes through makeCall to AppHelper. The field must be replaced before notifying, so that
 * getCount and getView see the same data.
 */
package history;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovik.contacts.model.ContactRecord;
import com.brivovik.contacts.model.RecentCall;
import com.symelio.roshan.R;
import com.symelio.roshan.module.histoy.DetailHistoryActivity;

import java.util.ArrayList;

import app.helper.AppHelper;
import app.prefs.ContactManager;
import app.screens.BaseFragment;
import log.Logger;
import ui.history.CallHistoryAdapter;

/**
 * History tab: the stored recent calls, newest first. A row shows the contact name (or the number),
 * the call type and the day; tapping it opens the call details, its call button dials the number.
 */
public class HistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView historyList;
    private TextView emptyView;
    /**
     * Starts empty so the adapter can report zero rows before the first load. loadHistory replaces
     * this reference rather than filling the list.
     */
    private ArrayList<RecentCall> recentCalls = new ArrayList<>();
    /**
     * Created once with the root view. It has no list of its own and reads recentCalls on every
     * call.
     */
    private HistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, like the other tabs.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history, container, false);

            TextView title = rootView.findViewById(R.id.screenTitle);
            title.setText(R.string.dash_nav_history);

            emptyView = rootView.findViewById(R.id.error_msg);
            historyList = rootView.findViewById(R.id.historyList);
            // Bound once; later loads only notify it.
            adapter = new HistoryAdapter();
            historyList.setAdapter(adapter);
            historyList.setOnItemClickListener(this);
        }

        // Runs also when the cached root view is reused, so returning to the tab shows calls added
        // in the meantime.
        loadHistory();

        return rootView;
    }

    /**
     * Reloads the calls from the database. Does nothing while the view is not created or the
     * fragment is not attached.
     */
    public void loadHistory() {
        Logger.trace(this, "loadHistory");

        // adapter and emptyView are set only together with rootView, so they cannot be used before
        // the view exists.
        if (rootView == null || getActivity() == null) {
            Logger.debug("History :: view is not available to load the history");
            return;
        }

        // Replaces the list first, then notifies, so the ListView never draws against a count from
        // the old list.
        recentCalls = ContactManager.getInstance().loadRecentCalls();
        adapter.notifyDataSetChanged();

        // The text is set each time, so the view always shows the no-calls string when it is
        // visible.
        if (recentCalls.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.dash_no_calls);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The bounds check drops a tap on a position that is outside the current list.
        if (getActivity() == null || position >= recentCalls.size()) {
            return;
        }

        RecentCall call = recentCalls.get(position);
        Intent intent = new Intent(getActivity(), DetailHistoryActivity.class);
        // Passes the number as stored in E.164 digits, together with the call type, to the details
        // screen.
        intent.putExtra("number", call.getE164());
        intent.putExtra("type", call.getCallType());
        startActivity(intent);
    }

    private void makeCall(RecentCall call) {
        if (getActivity() == null) {
            return;
        }

        Logger.info("History :: Making call from history screen...");
        // Numbers starting with "83" are dialed as they are, all others get a leading "+".
        String number = call.getE164().startsWith("83") ? call.getE164() : "+" + call.getE164();
        // For example, 830012 is passed unchanged, while 330012 becomes +330012.
        AppHelper.getInstance().makeCall(getActivity(), number, false, false);
    }

    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recentCalls.size();
        }

        @Override
        public Object getItem(int position) {
            return recentCalls.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift whenever the list reloads.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Inflated only when the ListView offers no recycled row, so every field set below
                // must be set again on each bind.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_history_item, parent, false);
            }

            // Declared final so the click listener below can capture it.
            final RecentCall call = recentCalls.get(position);

            ImageView typeIcon = view.findViewById(R.id.callTypeIcon);
            TextView name = view.findViewById(R.id.name);
            TextView time = view.findViewById(R.id.callTime);
            ImageView btnCall = view.findViewById(R.id.btnCall);

            // Falls back to the raw number unless the call's phone number is linked to a
            // ContactRecord, whose name is shown instead.
            String displayName = call.getActualNumber();
            if (call.getPhoneNumber() != null && call.getPhoneNumber().getContactObject() instanceof ContactRecord) {
                displayName = ((ContactRecord) call.getPhoneNumber().getContactObject()).getName();
            }

            typeIcon.setImageResource(CallHistoryAdapter.getCallTypeIcon(call.getCallType()));
            name.setText(displayName);
            time.setText(AppHelper.getInstance().formatRelativeDay(call.getTimestamp()));
            // A fresh listener on every bind captures this row's call, so a recycled view never
            // dials the number of the row it showed before.
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    makeCall(call);
                }
            });

            return view;
        }
    }
}
