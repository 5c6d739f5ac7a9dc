/*
 * Robolectric tests of the history tab and DetailHistoryActivity. Calls are logged through
 * ContactManager.addRecentCall with the fields the call screens set, then read back through the
 * dashboard list, the detail screen and ContactDatabaseHelper. The list shows newest first, names
 * known numbers from the loaded phone book and falls back to the formatted number. A row opens
 * details by number and type, whose buttons dial or open SMS. A caller id survives the round trip
 * and a deleted call disappears.
 */
package com.symelio.roshan.dashboard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovik.contacts.model.RecentCall;
import com.symelio.roshan.R;
import com.symelio.roshan.module.histoy.DetailHistoryActivity;
import com.symelio.roshan.module.sms.SmsActivity;
import com.symelio.roshan.root.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.contactdb.ContactDatabaseHelper;
import app.core.PreferenceStore;
import app.prefs.ContactManager;
import support.User;
import support.Wait;

/** The history tab (recent calls as the call screens store them) and a number's call details. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() {
        User.signIn();
    }

    /** A finished call as SipCallReceiver logs it. */
    private static RecentCall call(String e164, int type, long ago) {
        RecentCall call = new RecentCall();
        call.setE164(e164);
        call.setActualNumber(ContactManager.getInstance().formatInternational("+" + e164));
        call.setTimestamp(System.currentTimeMillis() - ago);
        call.setCallType(type);
        return call;
    }

    @Test
    public void historyListsRecentCallsNewestFirstAndOpensTheirDetails() {
        PhoneBook.install().add("Farid", "0701234567");
        // The phone book must be loaded first, so the history row can be named from it.
        DashboardActivity dashboard = Dashboard.withPhoneBookLoaded(1);
        // 7,200,000 ms is 2 hours ago with type 4; the next call is 1 hour ago with type 0, so it
        // sorts first.
        ContactManager.getInstance().addRecentCall(call("93701234567", 4, 7_200_000));
        ContactManager.getInstance().addRecentCall(call("93791112222", 0, 3_600_000));

        Dashboard.tab(dashboard, R.id.navigation_history);
        ListView list = dashboard.findViewById(R.id.historyList);
        // populateItems builds the ListView's child views so getChildAt can read rows without
        // layout.
        Shadows.shadowOf(list).populateItems();
        // The newer call is to a number in no contact, so the row's name falls back to the
        // formatted number.
        assertEquals("+93 79 111 2222", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Row 1 is named because the national 0701234567 in the phone book matches the stored e164
        // 93701234567.
        assertEquals("Farid", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals(R.drawable.dash_call_missed, Shadows.shadowOf(((ImageView) list.getChildAt(1)
                .findViewById(R.id.callTypeIcon)).getDrawable()).getCreatedFromResId());

        Shadows.shadowOf(list).performItemClick(1);
        // The started intent carries the e164 number and the call type from the clicked row.
        Intent intent = Wait.started(dashboard);
        assertEquals(DetailHistoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("93701234567", intent.getStringExtra("number"));
        assertEquals(4, intent.getIntExtra("type", -1));

        DetailHistoryActivity detail = Robolectric.buildActivity(DetailHistoryActivity.class, intent).setup().get();
        assertEquals("Farid", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        ListView calls = detail.findViewById(R.id.numberRecyclerView);
        // Only one logged call is to this number, so the detail list has one entry.
        assertEquals(1, calls.getAdapter().getCount());
        detail.findViewById(R.id.btnCall).performClick();
        // Dialing stores the number with a leading plus for the call screen to pick up.
        assertEquals("+93701234567", PreferenceStore.getInstance().getString("dialedNumber"));
        detail.findViewById(R.id.btnMessage).performClick();
        Intent sms = Wait.started(detail);
        assertEquals(SmsActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("93701234567", sms.getStringExtra("phoneNumber"));
    }

    @Test
    public void aCallLoggedInThisRunKeepsItsCallerIdAndCanBeDeleted() {
        ContactManager.getInstance().addRecentCall(call("93701234567", 0, 60_000));
        RecentCall free = call("93791112222", 3, 1000);
        free.setCallerId("free");
        ContactManager.getInstance().addRecentCall(free);
        // get(0) is the call from 1 second ago, newer than the one from 60 seconds ago, so the
        // list is newest first.
        assertEquals("free", ContactDatabaseHelper.getInstance().getAllRecentCalls().get(0).getCallerId());
        assertEquals("free", ContactDatabaseHelper.getInstance().getRecentCallsForNumber("93791112222").get(0).getCallerId());

        ContactManager.getInstance().deleteRecentCall(free);
        assertEquals(1, ContactDatabaseHelper.getInstance().getAllRecentCalls().size());
        // After the delete only the first call is left, both in the database and through
        // ContactManager.
        assertEquals("93701234567", ContactManager.getInstance().loadRecentCalls().get(0).getE164());
    }
}
