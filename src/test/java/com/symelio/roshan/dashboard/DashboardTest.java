/*
 * Robolectric tests of DashboardActivity with a signed-in user. They cover fragments that are
 * created once per tab and reused on return, and the settings badge that sums the stored offer and
 * news counts and updates on a "home" broadcast. They also check the "action" extra choosing the
 * first tab at launch and on a new intent, the contacts-permission request on start, and the
 * contacts tab moving from loading to a list or to not-found as the PhoneBook provider's load
 * finishes.
 */
package com.symelio.roshan.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.symelio.roshan.R;
import com.symelio.roshan.root.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import app.contacts.ui.ContactsFragment;
import app.core.PreferenceStore;
import app.screens.HomeFragment;
import app.settings.SettingsFragment;
import badge.BadgeView;
import history.HistoryFragment;
import support.User;
import support.Wait;

/** The dashboard: its four tabs, the settings badge, the actions it is opened with, permissions. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        // Every test needs a registered user, otherwise the dashboard is not the screen reached.
        User.signIn();
    }

    @Test
    public void tabsAreMadeOnceAndReusedAndTheSettingsBadgeCountsOffersAndNews() {
        // The counts are stored before open() so the badge reads them when the dashboard builds; 2
        // offers + 3 news gives the 5 checked below.
        PreferenceStore.getInstance().setInt("offerBroadcastCount", 2);
        PreferenceStore.getInstance().setInt("newsBroadcastCount", 3);
        DashboardActivity dashboard = Dashboard.open();
        Fragment home = Dashboard.shown(dashboard);
        assertTrue(home instanceof HomeFragment);

        Dashboard.tab(dashboard, R.id.navigation_dial);
        Fragment contacts = Dashboard.shown(dashboard);
        assertTrue(contacts instanceof ContactsFragment);
        Dashboard.tab(dashboard, R.id.navigation_history);
        assertTrue(Dashboard.shown(dashboard) instanceof HistoryFragment);
        Dashboard.tab(dashboard, R.id.navigation_settings);
        assertTrue(Dashboard.shown(dashboard) instanceof SettingsFragment);
        Dashboard.tab(dashboard, R.id.navigation_dial);
        // assertSame, not instanceof: coming back to a tab must show the very fragment made the
        // first time, not a new one.
        assertSame(contacts, Dashboard.shown(dashboard));
        Dashboard.tab(dashboard, R.id.navigation_home);
        assertSame(home, Dashboard.shown(dashboard));

        BottomNavigationView navigation = dashboard.findViewById(R.id.bottom_navigation_view);
        // The navigation view's first child holds the item views; index 3 is the fourth item,
        // settings, whose subtree holds the badge.
        BadgeView badge = Dashboard.find(((ViewGroup) navigation.getChildAt(0)).getChildAt(3), BadgeView.class);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // count is a private field of BadgeView, read by reflection because the test does not
        // check the drawn text.
        assertEquals(5, (int) ReflectionHelpers.getField(badge, "count"));
        // A news item arrives.
        PreferenceStore.getInstance().setInt("newsBroadcastCount", 4);
        // The stored news count rises to 4 before the broadcast, and the receiver re-reads the
        // stores: 2 + 4 = 6.
        dashboard.sendBroadcast(new Intent("home").putExtra("newsBroadcastCount", true));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, (int) ReflectionHelpers.getField(badge, "count"));
    }

    @Test
    public void broadcastActionOpensSettingsAndMissedCallActionOpensHistory() {
        Intent broadcast = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class).putExtra("action", "broadcast");
        // The extra is on the launching intent, so the first fragment shown must come from it, not
        // from the home default.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class, broadcast).setup();
        assertTrue(Dashboard.shown(controller.get()) instanceof SettingsFragment);

        // newIntent delivers a second intent to the running activity; the extras are spelled
        // exactly as the dashboard reads them.
        controller.newIntent(new Intent(controller.get(), DashboardActivity.class)
                .putExtra("action", "missedCall").putExtra("missdedCall", true));
        // The tab switch is posted, so the looper must idle before the fragment is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Dashboard.shown(controller.get()) instanceof HistoryFragment);
    }

    @Test
    public void permissionsAreAskedOnStartAndContactsLoadOnceGranted() {
        PhoneBook phoneBook = PhoneBook.install();
        phoneBook.add("Zahra", "+93701234567");
        phoneBook.add("Ahmad", "0791112222");
        DashboardActivity dashboard = Dashboard.open();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(dashboard).getLastRequestedPermission();
        // The request may include other permissions, so only membership of READ_CONTACTS is
        // checked.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));

        Dashboard.tab(dashboard, R.id.navigation_dial);
        TextView message = dashboard.findViewById(R.id.error_msg);
        // While permission is pending the contacts tab shows the loading text, not an empty list
        // or not-found.
        assertEquals(dashboard.getString(R.string.cds_loading), message.getText().toString());

        // The shadow grant comes first so the code reacting to the result sees the permission as
        // held when it checks.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A new int array is all 0, which equals PERMISSION_GRANTED, so every requested permission
        // reports granted; the next line marks the contacts slot explicitly.
        int[] results = new int[request.requestedPermissions.length];
        results[Arrays.asList(request.requestedPermissions).indexOf(Manifest.permission.READ_CONTACTS)] = PackageManager.PERMISSION_GRANTED;
        dashboard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        // The tab is refreshed when the load ends: two headers and two contacts.
        RecyclerView list = dashboard.findViewById(R.id.recyclerView);
        // The load is asynchronous, so the item count is polled rather than read once.
        Wait.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void anEmptyPhoneBookEndsTheLoadingWithNotFound() {
        // An installed but empty provider, so the load runs and finds zero contacts, which is
        // different from permission being denied.
        PhoneBook.install();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        DashboardActivity dashboard = Dashboard.open();
        Dashboard.tab(dashboard, R.id.navigation_dial);
        TextView message = dashboard.findViewById(R.id.error_msg);
        // Polled because not-found only replaces the loading text after the empty load ends.
        Wait.waitFor(() -> message.getText().toString().equals(dashboard.getString(R.string.cds_contacts_not_found)));
    }
}
