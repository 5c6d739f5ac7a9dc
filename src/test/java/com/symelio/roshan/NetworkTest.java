/*
 * Robolectric tests that send requests through NetworkResponseHandler to the Backend started
 * before each test, then poll until the reply arrives. Each test reads its expected values from
 * stubs/backend/data.json rather than from literals. It then checks the effects a screen would
 * see: fields set on a listener, stored preferences, the SMS rate table, dialogs and home
 * broadcasts. setUp first clears stored preferences, the user id and the auth key, so no test
 * inherits a user or a key from another.
 */
package com.symelio.roshan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.symelio.roshan.module.settings.SupportActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import app.core.DeviceSyncManager;
import app.core.PreferenceStore;
import app.device.CryptoUtils;
import app.events.ResultListener;
import app.listeners.StateListener;
import app.network.RequestParams;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import app.sms.SmsDatabase;
import core.DataManager;
import m4.EncodedStrings;
import model.NewsItem;
import support.Backend;
import support.Wait;

/** Requests through NetworkResponseHandler/NetworkMonitor to the backend stand-in, device sync, balance. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Number registered with Backend.addUser in the tests that need a signed-in user, and stored
     * as accNumber in the balance test.
     */
    private static final String PHONE = "93791234567";

    /** A screen's listener: parses the reply in onValue, as the screens do. */
    private static class Screen implements ResultListener {
        /**
         * status is an Integer so that null means onResult has not run yet, and value stays null
         * until onValue has parsed a reply. Each test waits on whichever of these fields its
         * expected outcome sets.
         */
        Object value;
        String msg;
        Integer status;

        @Override
        public void onResult(String msg, int status, int requestCode) {
            this.msg = msg;
            this.status = status;
        }

        @Override
        public void onValue(Object response, int requestCode) {
            value = NetworkResponseHandler.getInstance().parseServerResponse(response, this, requestCode);
        }
    }

    @Before
    public void setUp() {
        Backend.start();
        PreferenceStore.getInstance().clearAll();
        DataManager.getInstance().setUserId(null);
        DataManager.getInstance().setAuthKey(null);
    }

    private static JSONObject data() throws Exception {
        // The path is relative, so the tests must run with the working directory that holds stubs.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), "UTF-8"));
    }

    /**
     * Returns as soon as the request has been handed off; callers then poll the screen with
     * Wait.waitFor.
     */
    private static Screen send(RequestParams params, ServiceType type) {
        Screen screen = new Screen();
        NetworkResponseHandler.sendRequestDefault(params, type, screen);
        return screen;
    }

    /**
     * Scans every broadcast the application has sent during the test for the action home with the
     * given boolean extra set to true.
     */
    private static boolean broadcast(String extra) {
        for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getAction().equals("home") && intent.getBooleanExtra(extra, false)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void requestIsSentAndReplyParsed() throws Exception {
        Screen screen = send(DefaultRequestParams.create(), ServiceType.ServiceFetchNewsList);
        // Waiting on either field lets an error reply end the wait, as well as a parsed one.
        Wait.waitFor(() -> screen.value != null || screen.status != null);

        List<?> news = (List<?>) screen.value;
        // Compares the count and the first title with data.json, so the parsed items must keep the
        // server's order.
        assertEquals(data().getJSONArray("news").length(), news.size());
        assertEquals(data().getJSONArray("news").getJSONObject(0).getString("title"), ((NewsItem) news.get(0)).getTitle());
    }

    @Test
    public void serverErrorAndNoNetworkReachOnResult() {
        DataManager.getInstance().setUserId(Backend.addUser(PHONE));
        RequestParams params = DefaultRequestParams.create();
        params.addParam("voucherCode", "12345");
        Screen refused = send(params, ServiceType.ServiceRedeemVoucher);
        Wait.waitFor(() -> refused.status != null);
        assertEquals(402, (int) refused.status);
        assertFalse(refused.msg.isEmpty());
        assertNull(refused.value);

        // The offline check runs second, because the network stays reported as disconnected for
        // the rest of this test.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        Screen offline = send(DefaultRequestParams.create(), ServiceType.ServiceFetchNewsList);
        Wait.waitFor(() -> offline.status != null);
        assertEquals(-5001, (int) offline.status);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ne_please_check_your_internet_connection), offline.msg);
    }

    @Test
    public void invalidSignatureShowsPopupLeadingToTheStore() throws Exception {
        // The activity is used afterwards for its package name and to read the store intent it
        // starts.
        Activity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // A made-up auth key; the resulting reply must not reach onResult, so status stays null
        // while the popup shows.
        DataManager.getInstance().setAuthKey("forged");
        Screen screen = send(DefaultRequestParams.create(), ServiceType.ServiceFetchNewsList);
        Wait.dialog();
        assertNull(screen.status);

        // Confirming the popup stores KEY_INVALID_SIGNATURE_SHOWN and opens the store page for
        // this package.
        Wait.ok();
        Wait.waitFor(() -> PreferenceStore.getInstance().getBoolean(EncodedStrings.KEY_INVALID_SIGNATURE_SHOWN));
        assertEquals("market://details?id=" + activity.getPackageName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getDataString());

        // Once reset, a later 4260 reply (encrypted or as a plain envelope) brings up no popup again.
        JSONObject invalid = new JSONObject().put("status", 4260).put("msg", "Invalid");
        // Both replies go straight to onValue with the news-list request code, without going
        // through the network.
        new Screen().onValue(new JSONObject().put("response", CryptoUtils.encrypt(invalid.toString())), ServiceType.ServiceFetchNewsList.getCode());
        new Screen().onValue(new JSONObject().put("response", invalid), ServiceType.ServiceFetchNewsList.getCode());
        // A new popup would become the latest dialog and be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deviceSyncStoresRatesBannerAndForwarding() throws Exception {
        DataManager.getInstance().setUserId(Backend.addUser(PHONE));
        DeviceSyncManager.getInstance().syncDevice();
        // firstSync turns true once the first device sync has been stored, so it marks the end of
        // the wait.
        Wait.waitFor(() -> PreferenceStore.getInstance().getBoolean("firstSync"));
        assertEquals(data().getJSONObject("smsRates").getDouble("AF"), SmsDatabase.getInstance().getSmsRate("AF"), 0.001);
        // Only the end is compared, so the stored banner may carry a prefix before the value from
        // data.json.
        assertTrue(PreferenceStore.getInstance().getString("banner").endsWith(data().getString("banner")));
        assertTrue(broadcast("banner"));
        assertFalse(PreferenceStore.getInstance().getBoolean("enableForwarding"));

        // Forwarding switched on (as the settings screen does), then the regular device sync.
        RequestParams params = DefaultRequestParams.create();
        params.addParam("phoneNumber", PHONE);
        Screen forwarding = send(params, ServiceType.ServiceEnableForwarding);
        Wait.waitFor(() -> forwarding.value != null);
        // The final wait is itself the check: the second sync must store enableForwarding as true.
        DeviceSyncManager.getInstance().syncDevice();
        Wait.waitFor(() -> PreferenceStore.getInstance().getBoolean("enableForwarding"));
    }

    @Test
    public void balanceRefreshStoresBalanceAndTellsHome() throws Exception {
        DataManager.getInstance().setUserId(Backend.addUser(PHONE));
        PreferenceStore.getInstance().setString("accNumber", PHONE);
        // A one-element array, because the anonymous listener can write to an effectively final
        // local only through such a holder.
        String[] result = new String[1];
        DeviceSyncManager.getInstance().loadBalance(new StateListener() {
            @Override
            public void onBalanceError(String msg) {
                result[0] = "failed: " + msg;
            }

            @Override
            public void onBalanceLoaded() {
                result[0] = "loaded";
            }
        });
        Wait.waitFor(() -> result[0] != null);

        assertEquals("loaded", result[0]);
        JSONObject start = data().getJSONObject("newUser");
        // Balances are stored as strings: the minutes as a whole number and the main balance with
        // two decimals, so a balance of 5 becomes 5.00.
        assertEquals(String.valueOf(start.getInt("minutes")), PreferenceStore.getInstance().getString("packageBalance"));
        assertEquals(String.format(java.util.Locale.US, "%.2f", start.getDouble("balance")), PreferenceStore.getInstance().getString("mainBalance"));
        assertEquals("true", PreferenceStore.getInstance().getString("active"));
        // After the refresh, the timestamp DataManager holds must lie in the future.
        assertTrue(DataManager.getInstance().getTimestamp() > System.currentTimeMillis());
        assertTrue(broadcast("packageBalance"));
    }
}
