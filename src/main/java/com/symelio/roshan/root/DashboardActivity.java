/*
 * Hosts the main signed-in screen, where a bottom navigation bar swaps home, contacts, history and
 * settings fragments into one container. Each fragment is created on first use and reused after
 * that. onCreate sets up permissions, the call controller, device-token registration, contact
 * loading and two broadcast receivers. The receivers are registered only between onResume and
 * onPause, so balance, banner, badge and contact-load broadcasts reach the fragments only while
 * the screen is in front. An action extra on the launch intent, or on one delivered through
 * onNewIntent, can jump straight to the settings or history tab.
 */
package com.symelio.roshan.root;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.symelio.roshan.R;
import com.symelio.roshan.notification.NotificationHelper;
import com.brivovik.contacts.model.ContactsConfig;

import badge.BadgeBuilder;
import badge.BadgeView;
import app.contacts.ui.ContactsFragment;
import app.core.DeviceSyncManager;
import app.core.PermissionManager;
import app.core.PreferenceStore;
import core.DataManager;
import app.helper.AppConstants;
import history.HistoryFragment;
import app.events.ResultListener;
import app.listeners.StateListener;
import log.Logger;
import app.prefs.ContactLoadCallback;
import app.prefs.ContactManager;
import app.network.RequestParams;
import app.screens.HomeFragment;
import app.screens.MainActivity;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import app.settings.SettingsFragment;
import sip.CallController;

import java.util.Locale;

@SuppressWarnings("FieldCanBeLocal, Anonymous2MethodRef")
public class DashboardActivity extends MainActivity implements AppConstants, ResultListener, StateListener {

    private BottomNavigationView bottomNavigation;
    private HomeFragment homeFragment;
    private ContactsFragment dialFragment;
    private HistoryFragment historyFragment;
    private SettingsFragment settingsFragment;
    private BadgeView badgeView;
    private BroadcastReceiver balanceReceiver;
    private BroadcastReceiver contactReceiver;

    /**
     * -1 means no tab has been chosen yet. The listener reads this value before overwriting it, to
     * learn which tab is being left.
     */
    private int selectedMenuItemId = -1;

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // At this point selectedMenuItemId still holds the previous tab, so the missed-call
            // notification is cancelled when the user moves away from history.
            if (selectedMenuItemId == R.id.navigation_history) {
                Logger.info("Dashboard :: Need to cancel the missed call notification");
                NotificationHelper.getInstance().cancelMissedCallNotification();
            }

            selectedMenuItemId = item.getItemId();
            switch (item.getItemId()) {
                case R.id.navigation_dial:

                    if (dialFragment == null) {
                        dialFragment = new ContactsFragment();
                    }

                    return loadFragment(dialFragment);

                case R.id.navigation_history:

                    if (historyFragment == null) {
                        historyFragment = new HistoryFragment();
                    }

                    return loadFragment(historyFragment);

                case R.id.navigation_settings:

                    if (settingsFragment == null) {
                        settingsFragment = new SettingsFragment();
                    }

                    // Settings refreshes its expiry date on every selection, including when the
                    // existing fragment is reused, before it is shown.
                    settingsFragment.updateExpiryDate();
                    return loadFragment(settingsFragment);

                case R.id.navigation_home:
                // Unknown item ids fall through to home, so every selection loads some fragment.
                default:

                    Logger.info("Dashboard :: Home Screen :: Default");

                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                    }

                    return loadFragment(homeFragment);
            }
        }
    };

    /**
     * Only statuses 3 and 0 are forwarded, and only while contactLoadActive is set and the
     * contacts tab has been opened at least once. Any other status, such as 10 from the contact
     * receiver, is dropped.
     */
    private void onContactLoadStatus(int loadStatus) {
        Logger.logFrom(this, "didContactLoad :: contact load status : " + loadStatus);
        if (DashboardActivity.contactLoadActive && (loadStatus == 3 || loadStatus == 0) && dialFragment != null) {

            dialFragment.updateStatus(loadStatus);
        }
    }

    private void processIntentAction(Intent intent) {

        Logger.logFrom(this, "filterIntentProcess");

        if (intent != null) {
            // An intent without an action extra, or with an unrecognised one, changes nothing.
            String action = intent.getStringExtra("action");
            if (action != null) {
                switch (action) {
                    case "broadcast":
                        // Selecting the item in code runs navigationListener, and that listener is
                        // what loads the settings fragment.
                        bottomNavigation.setSelectedItemId(R.id.navigation_settings);
                        break;

                    case "missedCall":
                        // The flag is read under the key "missdedCall", and the tab switches only
                        // when that flag is true.
                        boolean missedCallNotification = intent.getBooleanExtra("missdedCall", false);
                        if (missedCallNotification)
                            showRecentCalls();
                        break;
                }
            }
        }
    }

    private boolean loadFragment(Fragment fragment) {

        Logger.logFrom(this, " loadFragment");

        if (fragment != null) {
            // replace removes whatever fragment is already in the container, so only one tab is
            // shown at a time. Returning true lets the navigation view mark the item as selected.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
            return true;
        }
        return false;
    }

    private void showRecentCalls() {

        Logger.logFrom(this, "showRecentCall");

        NotificationHelper.getInstance().cancelMissedCallNotification();
        bottomNavigation.setSelectedItemId(R.id.navigation_history);
    }

    private void updateBadgeCount() {

        Logger.logFrom(this, "updateBadgeCount");

        // The badge is built once, on the first call, and attached to the child at index 3 of the
        // menu view, which is the fourth item. Later calls only update the count.
        if (badgeView == null) {

            View targetView = ((BottomNavigationMenuView) bottomNavigation.getChildAt(0)).getChildAt(3);

            badgeView = new BadgeBuilder(this)
                    .attachTo(targetView);

            badgeView.setPosition(Gravity.TOP | Gravity.END);
            badgeView.setBadgeMargin(15.0F, 5.0F, true);
        }

        int offerCountTmp = PreferenceStore.getInstance().getInt("offerBroadcastCount");
        int newsCountTmp = PreferenceStore.getInstance().getInt("newsBroadcastCount");

        // Offer and news counts are added together; for example, 2 offers and 3 news show 5 on the
        // badge.
        int total = offerCountTmp + newsCountTmp;

        badgeView.setCount(total);
    }

    @Override
    public void onResult(String errorMessage, int errorCode, int requestCode) {

        // Failures are only logged, so a failed device-token registration leaves
        // deviceTokenUpdated unset.
        Logger.logFrom(this, "onFailure : " + requestCode);
    }

    public void requestOverlayPermission() {
        // Opens the system overlay settings only while drawing over other apps is not yet allowed;
        // the user grants it on that screen.
        if (!Settings.canDrawOverlays(this)) {
            // Not every device has this settings screen.
            try {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    @Override
    public void onBalanceError(String value) {

    }

    @Override
    public void onBalanceLoaded() {
        // Does nothing if the home fragment does not exist yet.
        if (homeFragment != null) {
            homeFragment.updateBalance();
            homeFragment.showBanner();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dasboard);

        // The overlay permission is asked for here only when all runtime permissions are already
        // held. Otherwise it is asked after the permission result arrives in
        // onRequestPermissionsResult.
        if (PermissionManager.getInstance().hasAllPermissions(this)) {
            requestOverlayPermission();
        }

        ContactsConfig.getInstance().setIsoCountryCode("AF");
        PermissionManager.getInstance().requestPermissions(this);

        bottomNavigation = findViewById(R.id.bottom_navigation_view);
        bottomNavigation.clearAnimation();
        bottomNavigation.clearDisappearingChildren();
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        CallController.getInstance().initialize(null);

        // -------------------------------------------------------------------------------------
        // check the device token is need to send or not
        // -------------------------------------------------------------------------------------
        if (PreferenceStore.getInstance().getString("deviceToken") != null) {

            // Sends the stored token and user id with a 20000 ms timeout. A success in onValue
            // marks the token as updated.
            RequestParams requestParams = DefaultRequestParams.create();
            requestParams.addParam("deviceToken", PreferenceStore.getInstance().getString("deviceToken"));
            requestParams.addParam("userId", DataManager.getInstance().getUserId());

            NetworkResponseHandler.sendRequest(requestParams, ServiceType.RegisterDeviceToken, 20000, AppConstants.appCodeKeyFive, this);
        }

        Logger.info("Signup Home :: device country code :: " + Locale.getDefault().getCountry());

        // The home fragment is shown at start without going through navigationListener, so
        // selectedMenuItemId stays -1 until the first tab selection.
        homeFragment = new HomeFragment();

        loadFragment(homeFragment);

        if (PermissionManager.getInstance().hasPermissions(this, Manifest.permission.READ_CONTACTS)) {

            Logger.logFrom(this, "has permission");
            // Contacts load here only when READ_CONTACTS is already granted. Otherwise the load
            // waits until onRequestPermissionsResult.
            ContactManager.getInstance().loadPhoneContacts(this);
        }

        // Created here but registered only in onResume. Each broadcast on action "home" is handled
        // as one case, checked in order: balance first, then banner, then the offer or news count.
        balanceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.logFrom(this, "Dashboard :: Broadcast :: onReceive :: " + intent.getAction());

                boolean packageBalance = intent.getBooleanExtra("packageBalance", false);
                boolean showBanner = intent.getBooleanExtra("banner", false);

                Logger.debug("balance :: " + packageBalance);
                Logger.debug("banner :: " + showBanner);

                if (packageBalance) {
                    Logger.info("Dashboard :: Balance :: Home Screen :: " + homeFragment);
                    if (homeFragment != null) {
                        homeFragment.updateBalance();
                    }
                } else if (showBanner) {
                    if (homeFragment != null)
                        homeFragment.showBanner();
                } else if (intent.getBooleanExtra("offerBroadcastCount", false) || intent.getBooleanExtra("newsBroadcastCount", false)) {
                    Logger.info("Received broadcast for offer/news broadcast");
                    updateBadgeCount();
                }
            }
        };

        // Register for Contact loading status
        contactReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.logFrom(this, "Dashboard :: Broadcast :: Contact :: onReceive :: " + intent.getAction());

                boolean isFromContact = intent.getBooleanExtra("contact", false);
                Logger.debug("Contact :: " + isFromContact);

                if (isFromContact) {
                    // The status defaults to 2 when the extra is missing. Status 10 starts a
                    // reload from the database, and its completion reports 0. The raw status is
                    // still passed on afterwards and is filtered by onContactLoadStatus.
                    final int loadStatus = intent.getIntExtra("loadStatus", 2);
                    if (loadStatus == 10)
                        ContactManager.getInstance().loadPhoneContactsFromDatabase(DashboardActivity.this, new ContactLoadCallback() {
                            @Override
                            public void onLoaded() {
                                // The fragment update is posted to the UI thread, where fragment
                                // views may be touched.
                                DashboardActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialFragment != null)
                                            onContactLoadStatus(0);
                                    }
                                });
                            }
                        });
                    onContactLoadStatus(loadStatus);
                }
            }
        };

        // Sets the badge from the stored counts at start; onResume repeats this on every return to
        // the screen.
        updateBadgeCount();

        // sync the device
        DeviceSyncManager.getInstance().syncDevice();

        // Runs after bottomNavigation is set up, because both actions switch tabs through it.
        processIntentAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logFrom(this, "onNewIntent");

        // Reached when the activity is already running and receives a new intent, so the same tab
        // jumps apply as at launch.
        processIntentAction(intent);
    }

    @Override
    public void onValue(Object value, int requestCode) {

        Logger.logFrom(this, "onSuccess : " + requestCode);

        if (requestCode == ServiceType.RegisterDeviceToken.getCode()) {
            PreferenceStore.getInstance().setBoolean("deviceTokenUpdated", true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logFrom(this, "onPause");

        // unregisterReceiver throws if the receiver is not registered. Each call is guarded on its
        // own, so a failure on one does not skip the other.
        try {
            unregisterReceiver(balanceReceiver);
        } catch (Exception e) {
            Logger.log("Dashboard receiver :: error :: " + e.getMessage());
        }

        try {
            unregisterReceiver(contactReceiver);
        } catch (Exception e) {
            Logger.log("Dashboard contact receiver :: error :: " + e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logFrom(this, "onRequestPermissionsResult : " + grantResults.length);

        // Any non-empty result, whether granted or not, retries the contact load, the call
        // controller setup and the overlay request.
        if (grantResults.length > 0) {
            ContactManager.getInstance().loadPhoneContacts(this);
            CallController.getInstance().initialize(null);
            requestOverlayPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume registers both receivers again, pairing with the unregister calls in
        // onPause.
        registerReceiver(balanceReceiver, new IntentFilter("home"));
        registerReceiver(contactReceiver, new IntentFilter("contactReceiver"));

        updateBadgeCount();

        // History reloads on each resume, but only once the history tab has been opened.
        if (historyFragment != null)
            historyFragment.loadHistory();
    }

    /**
     * Shared across instances and read by onContactLoadStatus. Clearing it stops load statuses
     * from reaching the contacts fragment.
     */
    public static boolean contactLoadActive = true;
}
