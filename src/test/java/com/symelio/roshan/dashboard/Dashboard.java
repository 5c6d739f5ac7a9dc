/*
 * Shared Robolectric steps for the dashboard tests. They open DashboardActivity through create,
 * start and resume, optionally after granting contacts access and waiting until the phone book has
 * been fully copied into ContactDatabaseHelper. They also switch bottom-navigation tabs and drain
 * the main looper so the fragment change has run, read the fragment in the container, and search a
 * view tree for a view of a given type.
 */
package com.symelio.roshan.dashboard;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.symelio.roshan.R;
import com.symelio.roshan.root.DashboardActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.contactdb.ContactDatabaseHelper;
import support.Wait;

/** The steps the dashboard tests share. */
final class Dashboard {

    private Dashboard() {
    }

    /** The dashboard as SplashScreen starts it. */
    static DashboardActivity open() {
        // setup() runs create, start and resume, so the first fragment is already in the container
        // when this returns.
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** Contacts permission granted, then the dashboard, which loads the phone book; waits for the numbers and photos passes. */
    static DashboardActivity withPhoneBookLoaded(int contacts) {
        // The permission must be granted before open(), because the dashboard decides whether to
        // load contacts while it starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        DashboardActivity dashboard = open();
        ContactDatabaseHelper db = ContactDatabaseHelper.getInstance();
        // The load runs off the test thread, so this polls. The count check alone would pass once
        // contacts are inserted; the two empty checks also require the id-info and photo passes to
        // have drained, so later assertions see final data. Pass the exact number added to
        // PhoneBook.
        Wait.waitFor(() -> db.getAllContacts().size() == contacts && db.getAllContactIdInfo().isEmpty()
                && db.getContactsToUpdatePhotos().isEmpty());
        return dashboard;
    }

    static void tab(Activity dashboard, int itemId) {
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(itemId);
        // Selecting an item only queues the fragment switch; idling the main looper runs it, so
        // shown() afterwards returns the new tab's fragment.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(DashboardActivity dashboard) {
        // The fragment currently in the dashboard's container, or null if none has been added.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Depth-first, pre-order search that checks root itself first, then children in index order.
     * It returns the first match found, or null when nothing in the tree is of that type.
     * Non-ViewGroup leaves end the recursion.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
