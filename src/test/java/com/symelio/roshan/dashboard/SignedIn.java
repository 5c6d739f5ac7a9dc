package com.symelio.roshan.dashboard;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.contactdb.ContactDatabaseHelper;
import app.core.PreferenceStore;
import app.prefs.ContactManager;
import app.sip.ConfigKeys;
import core.DataManager;
import support.Backend;
import support.Wait;

/**
 * A user as sign-up leaves one (the prefs SplashScreen and DataManager read, the user known to the
 * backend), on an app state cleared of earlier tests, and the steps the dashboard tests share.
 */
final class SignedIn {

    static final String NUMBER = "93790100001";

    private SignedIn() {
    }

    static void setUp() {
        Backend.start();
        // Logout's reset: prefs, contacts database, pending requests; and the in-memory contacts.
        DataManager.getInstance().resetManagers();
        ReflectionHelpers.setStaticField(ContactManager.class, "instance", null);
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.setInt("regStatus", 5);
        prefs.setString(ConfigKeys.defaultText, Backend.addUser(NUMBER));
        prefs.setString("accNumber", NUMBER);
        prefs.setString("phoneno", NUMBER);
        prefs.setBoolean("isTcellNo", true);
        DataManager.getInstance().loadFromPreferences();
    }

    /** The dashboard as SplashScreen starts it, with the given extras (or none). */
    static DashboardActivity dashboard(Intent intent) {
        return Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
    }

    /** Contacts permission granted, then the dashboard, which loads the phone book; waits for the numbers and photos passes. */
    static DashboardActivity withPhoneBookLoaded(int contacts) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        DashboardActivity dashboard = dashboard(null);
        ContactDatabaseHelper db = ContactDatabaseHelper.getInstance();
        Wait.waitFor(() -> db.getAllContacts().size() == contacts && db.getAllContactIdInfo().isEmpty()
                && db.getContactsToUpdatePhotos().isEmpty());
        return dashboard;
    }

    static void tab(Activity dashboard, int itemId) {
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(itemId);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(DashboardActivity dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Waits for the next screen the activity starts (the permission dialog left aside). */
    static Intent started(Activity activity) {
        Intent[] started = new Intent[1];
        Wait.waitFor(() -> {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Waits for a dialog other than the loader to show. */
    static Dialog dialog() {
        Wait.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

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
