/*
 * Drives the app's money screens end to end under Robolectric, with a user signed in before every
 * test and Backend switching how the server answers. Screens are created through open, which runs
 * the full lifecycle. A screen launched by another is rebuilt from the intent Wait.started
 * returns, so each step follows the intent the app really produced. Lists filled from network
 * replies are read through loaded, which waits for the adapter and lays out the rows. Backend
 * switches such as billing and offers, and stored balances, stay set for the rest of a test, so
 * the order of steps inside each test matters.
 */
package com.symelio.roshan.secondary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.symelio.roshan.R;
import com.symelio.roshan.model.payment.BillPayment;
import com.symelio.roshan.model.payment.PaymentRedirect;
import com.symelio.roshan.model.sms.SmsRecord;
import com.symelio.roshan.module.payment.TransactionActivity;
import com.symelio.roshan.module.pkg.PackagesActivity;
import com.symelio.roshan.module.rates.RatesActivity;
import com.symelio.roshan.module.settings.NewsActivity;
import com.symelio.roshan.module.settings.NewsDetailActivity;
import com.symelio.roshan.module.settings.WebviewActivity;
import com.symelio.roshan.module.sms.SmsActivity;
import com.symelio.roshan.root.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import app.core.DeviceSyncManager;
import app.core.PreferenceStore;
import app.core.SmsSender;
import app.dialer.TransferPopup;
import app.events.ResultListener;
import app.helper.AppHelper;
import app.network.RequestParams;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import app.sms.SmsDatabase;
import support.Backend;
import support.User;
import support.Wait;

/** News and offers, bundles, the payment page, rates, SMS and the amount picker. */
@RunWith(RobolectricTestRunner.class)
public class MoneyScreensTest {

    /**
     * Every screen here reads the signed-in account, so signing in must come before any screen is
     * built.
     */
    @Before
    public void setUp() {
        User.signIn();
    }

    /**
     * setup() moves the activity through create, start, resume and visible, so views, adapters and
     * requests started in those callbacks exist when the test goes on; get() returns the live
     * instance.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * An explicit intent aimed at the given screen, built on the application context so no
     * activity has to exist yet; tests chain putExtra onto it.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static ListView loaded(Activity screen, int id) {
        ListView list = screen.findViewById(id);
        // The adapter is only set once the screen's reply arrives, so reading the list straight
        // after open would find no adapter.
        Wait.waitFor(() -> list.getAdapter() != null);
        // Robolectric does not lay out a ListView by itself; populateItems measures and attaches
        // the rows so getChildAt(i) returns the i-th row instead of null.
        Shadows.shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void newsListsLocalBroadcastsThenServerNewsAndOpensAnItemsPage() {
        // A pushed broadcast, stored as the push handler would.
        SmsDatabase.getInstance().addBroadcast("Local", "Stored on the phone", "https://local.example/", "news", null);
        // The "news" flag chooses the news feed over offers, and "title" is the heading the detail
        // screen shows later.
        NewsActivity news = open(NewsActivity.class, intent(NewsActivity.class).putExtra("news", true).putExtra("title", "News"));
        ListView list = loaded(news, R.id.listView);
        // One stored broadcast plus the server's news gives three rows; the local one comes first,
        // so row 1 is the first server item.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("New calling rates", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Opening the list resets the stored count of unseen broadcasts to zero.
        assertEquals(0, PreferenceStore.getInstance().getInt("newsBroadcastCount"));

        Shadows.shadowOf(list).performItemClick(1);
        // The detail screen is built from the intent the list really started, so the title and
        // text asserted are the ones the click passed on.
        NewsDetailActivity detail = open(NewsDetailActivity.class, Wait.started(news));
        assertEquals("News", ((TextView) detail.findViewById(R.id.screenTitle)).getText().toString());
        assertEquals("Calls to Europe now cost less.", ((TextView) detail.findViewById(R.id.newsDetail)).getText().toString());
        detail.findViewById(R.id.btnOpen).performClick();
        // Opening the link passes the item's title and URL on to the web screen, which loads that
        // URL into its WebView.
        WebviewActivity page = open(WebviewActivity.class, Wait.started(detail));
        assertEquals("New calling rates", ((TextView) page.findViewById(R.id.screenTitle)).getText().toString());
        assertEquals("https://www.operator.example/en/news/rates/",
                Shadows.shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Three loads of the same offers screen: with offers, after the backend's offers are cleared,
     * and with no active network. The switches stay set, so the empty case has to run before going
     * offline.
     */
    @Test
    public void offersShowTheServerOffersOrTheEmptyStateAndAFailedLoadShowsTheError() {
        NewsActivity offers = open(NewsActivity.class, intent(NewsActivity.class).putExtra("offer", true).putExtra("title", "Offers"));
        ListView list = loaded(offers, R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Weekend bundle", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // No offers: the empty state instead of the list.
        Backend.clearOffers();
        NewsActivity none = open(NewsActivity.class, intent(NewsActivity.class).putExtra("offer", true).putExtra("title", "Offers"));
        ListView empty = loaded(none, R.id.listView);
        // With no offers, the list is hidden with GONE and the error field shows the no-offer
        // string.
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(none.getString(R.string.ns_no_spceial_offer), ((TextView) none.findViewById(R.id.errMessage)).getText().toString());

        // The phone is offline: the list gives way to the error.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NewsActivity failed = open(NewsActivity.class, intent(NewsActivity.class).putExtra("offer", true).putExtra("title", "Offers"));
        // With no network the load fails; the text the screen reported must also appear, visible,
        // in the error field.
        String message = Wait.message();
        TextView error = failed.findViewById(R.id.errMessage);
        assertEquals(message, error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    /**
     * The first purchase is refused because billing starts unpaid; the second, after the backend
     * is switched to paid, succeeds.
     */
    @Test
    public void aBundleChosenFromHomeIsBoughtOnceBillingAcceptsAndTheBalanceRefreshes() {
        DashboardActivity dashboard = open(DashboardActivity.class, null);
        TableLayout grid = dashboard.findViewById(R.id.homeGrid);
        // The home grid is built after the screen starts, so its cells are waited for; cell 1 of
        // row 0 opens the bundles screen.
        Wait.waitFor(() -> grid.getChildCount() > 0);
        ((TableRow) grid.getChildAt(0)).getChildAt(1).performClick();
        PackagesActivity packages = open(PackagesActivity.class, Wait.started(dashboard));
        ListView list = loaded(packages, R.id.options);
        assertEquals(3, list.getAdapter().getCount());

        // A bundle must be selected before btnBuy has a choice to send.
        Shadows.shadowOf(list).performItemClick(0);
        packages.findViewById(R.id.btnBuy).performClick();
        // The refusal comes back as a message dialog; after it is dismissed, the screen stays open
        // so the user can try again.
        assertEquals("The payment was not completed", Wait.message());
        Wait.ok();
        assertFalse(packages.isFinishing());

        Backend.setBillingPaid(true);
        // The stored balance is removed so the wait below can only pass on a fresh write from the
        // refresh after the purchase, not on an old value.
        PreferenceStore.getInstance().remove("packageBalance");
        packages.findViewById(R.id.btnBuy).performClick();
        assertEquals("Daily 30 is now active", Wait.message());
        Wait.waitFor(() -> "60".equals(PreferenceStore.getInstance().getString("packageBalance")));
        Wait.ok();
        // A successful purchase closes the bundles screen once its message is dismissed.
        assertTrue(packages.isFinishing());
    }

    /** The payment page as the top-up opens it: the server's PaymentRedirect for a teko payment. */
    private static TransactionActivity paymentPage() {
        // Billing starts as paid; tests that want the unpaid outcome switch it back after the page
        // is open.
        Backend.setBillingPaid(true);
        RequestParams params = DefaultRequestParams.create();
        params.addParam("paymentMethod", "teko");
        params.addParam("phoneNumber", User.NUMBER);
        // A one-element array lets the anonymous listener hand the parsed redirect back, since a
        // captured local must be effectively final.
        PaymentRedirect[] page = new PaymentRedirect[1];
        NetworkResponseHandler.sendRequestDefault(params, ServiceType.ServiceFetchTekoTopupUrl, new ResultListener() {
            @Override
            public void onResult(String message, int status, int requestCode) {
                // A status result instead of a value means the request failed, so the test stops
                // there with the server's message.
                throw new AssertionError(message);
            }

            @Override
            public void onValue(Object value, int requestCode) {
                // parseServerResponse turns the raw value into a PaymentRedirect, which carries
                // the URL to load and the domain that marks the return.
                page[0] = (PaymentRedirect) NetworkResponseHandler.getInstance().parseServerResponse(value, this, requestCode);
            }
        });
        // The reply arrives on another thread, so the test waits until the listener has stored the
        // redirect.
        Wait.waitFor(() -> page[0] != null);
        // The screen gets the payment method and the redirect as the "param" parcelable and must
        // load the redirect's URL on create.
        TransactionActivity screen = open(TransactionActivity.class,
                intent(TransactionActivity.class).putExtra("paymentMethod", "teko").putExtra("param", page[0]));
        WebView web = screen.findViewById(R.id.webView);
        assertEquals(page[0].getUrl(), Shadows.shadowOf(web).getLastLoadedUrl());
        return screen;
    }

    private static void returnFromThePage(TransactionActivity screen) {
        WebView web = screen.findViewById(R.id.webView);
        PaymentRedirect page = screen.getIntent().getParcelableExtra("param");
        // Calls the WebView client's onPageFinished with a URL on the redirect's domain, as if the
        // payment site had sent the user back; the screen then checks the transaction with the
        // backend.
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, page.getDomain() + "/done");
        // The check is asynchronous, so the helper returns only once the screen is finishing and
        // its result is set.
        Wait.waitFor(screen::isFinishing);
    }

    /**
     * An unpaid check finishes with RESULT_OK and puts the failure text in the "reason" extra.
     */
    @Test
    public void anUnpaidTransactionGoesBackWithTheReason() {
        TransactionActivity screen = paymentPage();
        Backend.setBillingPaid(false);
        returnFromThePage(screen);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals("The payment was not completed", Shadows.shadowOf(screen).getResultIntent().getStringExtra("reason"));
    }

    @Test
    public void aPaidTransactionClosesWithoutReasonAndRefreshesTheBalance() {
        TransactionActivity screen = paymentPage();
        returnFromThePage(screen);
        // A paid transaction finishes with RESULT_CANCELED and no reason, and the main balance is
        // then fetched into preferences.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(screen).getResultCode());
        Wait.waitFor(() -> PreferenceStore.getInstance().getString("mainBalance") != null);
    }

    /**
     * Back first asks for confirmation, and confirming runs the same check: unpaid shows the
     * failure and keeps the screen, paid closes it with the cancellation reason.
     */
    @Test
    public void backAsksBeforeCancellingTheTransaction() {
        TransactionActivity screen = paymentPage();
        Backend.setBillingPaid(false);
        screen.findViewById(R.id.btnBack).performClick();
        assertEquals(screen.getString(R.string.hs_are_you_sure_you_want_to_cancel_this_transaction), Wait.message());
        Wait.ok();
        assertEquals("The payment was not completed", Wait.message());
        assertFalse(screen.isFinishing());

        Backend.setBillingPaid(true);
        // The system back key takes the same path as the on-screen back button.
        screen.onBackPressed();
        // The confirmation text was already checked above, so it is only read here before
        // confirming.
        Wait.message();
        Wait.ok();
        Wait.waitFor(screen::isFinishing);
        assertEquals("The transaction is cancelled", Shadows.shadowOf(screen).getResultIntent().getStringExtra("reason"));
    }

    /**
     * Two rates rows arrive on open; tapping one shows a dialog with that destination's rates,
     * which btnClose dismisses.
     */
    @Test
    public void ratesAreFetchedOnOpenAndARowShowsItsRates() {
        RatesActivity rates = open(RatesActivity.class, intent(RatesActivity.class));
        ListView list = loaded(rates, R.id.options);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Russia", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());

        Shadows.shadowOf(list).performItemClick(1);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ListView popupRates = popup.findViewById(R.id.listView);
        // The dialog's list needs the same manual layout as in loaded before its rows can be read.
        Shadows.shadowOf(popupRates).populateItems();
        assertEquals("6.00", ((TextView) popupRates.getChildAt(0).findViewById(R.id.rateValue)).getText().toString());
        popup.findViewById(R.id.btnClose).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * Sends one SMS, checks its cost and the balance drop, then reopens the conversation to see
     * the delivery status.
     */
    @Test
    public void anSmsIsSentAtTheSmsRateAndItsDeliveryIsSyncedOnReturn() {
        // The first sync loads the SMS rates, as after sign-up.
        DeviceSyncManager.getInstance().syncDevice();
        // The wait lasts until the sync has set "smsRateSync" to 3, so the cost asserted below is
        // computed from the loaded rates.
        Wait.waitFor(() -> PreferenceStore.getInstance().getInt("smsRateSync") == 3);
        // The destination differs on each run so the conversation starts empty; for example, a
        // nanoTime ending in 12345 gives 112345 and the number 937011112345.
        String to = "937011" + (System.nanoTime() % 100000 + 100000);
        SmsActivity sms = open(SmsActivity.class, intent(SmsActivity.class).putExtra("phoneNumber", to));
        ListView list = sms.findViewById(R.id.listView);
        assertEquals(0, list.getAdapter().getCount());

        ((EditText) sms.findViewById(R.id.message)).setText("Hello from Kabul");
        sms.findViewById(R.id.btnSend).performClick();
        // The sent message shows up in the list once sending completes in the background.
        Wait.waitFor(() -> list.getAdapter().getCount() == 1);
        // Index 0 is taken to be the message just sent.
        SmsRecord sent = SmsSender.getInstance().getMessages().get(0);
        double sentAt = sent.getTimestamp();
        assertEquals("Hello from Kabul", sent.getMessage());
        // One message costs 1.5 at the loaded rate, and the main balance is then refreshed to
        // 18.50.
        assertEquals(1.5f, sent.getCost(), 0.001f);
        Wait.waitFor(() -> "18.50".equals(PreferenceStore.getInstance().getString("mainBalance")));

        // Reopening the conversation leads to the delivery report being synced, which sets the
        // stored message's status to 200.
        SmsActivity again = open(SmsActivity.class, intent(SmsActivity.class).putExtra("phoneNumber", to));
        Wait.waitFor(() -> SmsSender.getInstance().getMessages().get(0).getStatus() == 200);
        ListView rows = loaded(again, R.id.listView);
        assertEquals(again.getString(R.string.sms_delivered), ((TextView) rows.getChildAt(0).findViewById(R.id.status)).getText().toString());
        // The receipt time replaces the sent time: the same moment, as shown.
        assertEquals(sentAt, SmsSender.getInstance().getMessages().get(0).getTimestamp(), 60_000);
        // The details line begins with the day label AppHelper derives from the sent time, so the
        // receipt time must fall on that same day.
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.details)).getText().toString()
                .startsWith(AppHelper.getInstance().formatRelativeDay(sentAt)));
    }

    @Test
    public void theAmountPickerShowsAmountsAndChargesAndReportsTheChoice() {
        // Any activity can host the picker dialog; the news screen opened without extras serves
        // here.
        Activity screen = open(NewsActivity.class, intent(NewsActivity.class));
        // Two amounts in the server's JSON shape, with amounts and charges as strings; the
        // TypeToken gives Gson the generic list type so it builds BillPayment objects.
        ArrayList<BillPayment> amounts = new Gson().fromJson("[{\"id\":7,\"amount\":\"50\",\"serviceCharge\":\"5\"},"
                + "{\"id\":8,\"amount\":\"100\",\"serviceCharge\":\"8\"}]", new TypeToken<ArrayList<BillPayment>>() {}.getType());
        int[] chosen = {-1};
        // The listener records the position reported when send is pressed.
        TransferPopup.showPopup(screen, "Credit", amounts, (item, position) -> chosen[0] = position);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        Spinner spinner = popup.findViewById(R.id.amount);
        // Each spinner item is the amount followed by " AFN".
        assertEquals("100 AFN", spinner.getAdapter().getItem(1));
        spinner.setSelection(1);
        // The spinner's selection callback is posted to the main looper, so the looper is idled
        // before the charge field is read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("8 AFN", ((TextView) popup.findViewById(R.id.charges)).getText().toString());

        // Send reports the selected position, 1, and dismisses the dialog.
        popup.findViewById(R.id.btnSend).performClick();
        assertEquals(1, chosen[0]);
        assertFalse(popup.isShowing());
    }
}
