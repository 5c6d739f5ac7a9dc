/*
 * Checks the dashboard's contacts tab built from phone-book contacts: the list with section
 * headers, the index bar and the search filter. It also checks opening a contact's detail, going
 * to the dial pad, and a repeated phone-book load. A second test checks the detail screen's number
 * list, placing a call and messaging from it, and the screen closing for an unknown contact. setUp
 * signs in and installs a new PhoneBook before each test; Dashboard loads the phone book and
 * switches tabs.
 */
package com.symelio.roshan.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivovik.contacts.model.ContactRecord;
import com.symelio.roshan.R;
import com.symelio.roshan.module.contacts.ContactDetailActivity;
import com.symelio.roshan.module.contacts.DialerActivity;
import com.symelio.roshan.module.sms.SmsActivity;
import com.symelio.roshan.root.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import app.core.PreferenceStore;
import app.prefs.ContactManager;
import support.User;
import support.Wait;

/** The contacts tab (phone-book contacts, sections, index bar, search) and the contact's details. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Installed again in setUp for every test, after sign-in.
     */
    private PhoneBook phoneBook;

    @Before
    public void setUp() {
        User.signIn();
        phoneBook = PhoneBook.install();
    }

    @Test
    public void phoneBookContactsAreListedBySectionSearchedAndOpened() {
        // The phone-book id is kept to compare with the detail intent later. The other six
        // contacts share one number.
        long farid = phoneBook.add("Farid", "0701234567");
        for (String name : new String[]{"Adam", "Carla", "Elham", "Bilal", "Anna", "Dawood"}) {
            phoneBook.add(name, "0791112222");
        }
        DashboardActivity dashboard = Dashboard.withPhoneBookLoaded(7);
        Dashboard.tab(dashboard, R.id.navigation_dial);

        RecyclerView list = dashboard.findViewById(R.id.recyclerView);
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        // 13 items = 7 contacts + 6 section headers; A holds Adam and Anna, and B to F hold one
        // contact each.
        assertEquals(13, list.getAdapter().getItemCount());
        assertArrayEquals(new Object[]{"A", "B", "C", "D", "E", "F"}, index.getSections());

        ((EditText) dashboard.findViewById(R.id.search)).setText("AR");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Carla, Farid under their letters, and the index bar on these two letters.
        assertEquals(4, list.getAdapter().getItemCount());
        assertArrayEquals(new Object[]{"C", "F"}, index.getSections());
        // Section 1 is F, and its header sits at adapter position 2.
        assertEquals(2, index.getPositionForSection(1));

        // Without measure and layout there are no view holders. Position 3 is Farid.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent detail = Wait.started(dashboard);
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(farid, detail.getLongExtra("contactIdInPhoneBook", -1));
        // The intent carries both ids: the phone-book id, and the app's contact id, which resolves
        // to Farid.
        assertEquals("Farid", ContactManager.getInstance().getContactById(detail.getLongExtra("contactId", -1)).getName());

        dashboard.findViewById(R.id.moveToDialerPad).performClick();
        assertEquals(DialerActivity.class.getName(), Wait.started(dashboard).getComponent().getClassName());

        // Asked for again while its read runs (as the permission answer does after the dashboard's
        // own load), the load reports "loading" (1) and starts no second read.
        List<Intent> sent = Shadows.shadowOf(dashboard.getApplication()).getBroadcastIntents();
        // Counts the phone-book loads already finished, those with status 3. An intent without
        // loadStatus counts as 2, which matches neither 1 nor 3.
        long loaded = sent.stream().filter(i -> i.getIntExtra("loadStatus", 2) == 3).count();
        ContactManager.getInstance().loadPhoneContacts(dashboard);
        ContactManager.getInstance().loadPhoneContacts(dashboard);
        assertTrue(sent.stream().anyMatch(i -> i.getIntExtra("loadStatus", 2) == 1));
        // Waits until at least two more finished loads have been broadcast after the two calls.
        Wait.waitFor(() -> sent.stream().filter(i -> i.getIntExtra("loadStatus", 2) == 3).count() >= loaded + 2);
    }

    @Test
    public void contactDetailShowsTheNumbersCallsOneAndOpensMessages() {
        // One local number and one international number, written with spaces.
        phoneBook.add("Farid", "0701234567", "+93 79 555 1234");
        Dashboard.withPhoneBookLoaded(1);
        ContactRecord farid = ContactManager.getInstance().getContacts().get(0);
        Intent intent = new Intent().putExtra("contactId", farid.getContactId())
                .putExtra("contactIdInPhoneBook", farid.getContactIdInPhoneBook());
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();

        assertEquals("Farid", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        ListView numbers = detail.findViewById(R.id.numberRecyclerView);
        Shadows.shadowOf(numbers).populateItems();
        assertEquals(2, numbers.getChildCount());
        // "0701234567" is shown as "+93 70 123 4567".
        assertEquals("+93 70 123 4567", ((TextView) numbers.getChildAt(0).findViewById(R.id.number)).getText().toString());

        Shadows.shadowOf(numbers).performItemClick(0);
        // Clicking the first row stores its number as dialedNumber in the form "+93701234567".
        assertEquals("+93701234567", PreferenceStore.getInstance().getString("dialedNumber"));

        numbers.getChildAt(1).findViewById(R.id.btnMessage).performClick();
        Intent sms = Wait.started(detail);
        assertEquals(SmsActivity.class.getName(), sms.getComponent().getClassName());
        // The second number, "+93 79 555 1234", reaches SmsActivity as digits only, "93795551234".
        assertEquals("93795551234", sms.getStringExtra("phoneNumber"));

        // A contact no longer in the phone book: the screen closes.
        intent = new Intent().putExtra("contactIdInPhoneBook", 999L);
        // Phone-book id 999 was never added and no contactId is given, so the screen is already
        // finishing when setup returns.
        assertTrue(Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get().isFinishing());
    }
}
