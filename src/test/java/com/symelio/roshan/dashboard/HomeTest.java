/*
 * Robolectric tests of the home tab with a signed-in user, against the stub backend. The dashboard
 * is opened once per test, and each test waits until the balance text is filled. Values are
 * compared with the stub data file, and backend user state is switched to drive the expired-bundle
 * label and forced logout. The tiles in the home grid open the top-up choices, packages, news and
 * the rates message.
 */
package com.symelio.roshan.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.symelio.roshan.R;
import com.symelio.roshan.module.pkg.PackagesActivity;
import com.symelio.roshan.module.settings.NewsActivity;
import com.symelio.roshan.module.settings.WebviewActivity;
import com.symelio.roshan.root.DashboardActivity;
import com.symelio.roshan.signup.SignupHomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import app.core.DeviceSyncManager;
import app.core.PreferenceStore;
import app.core.SmsRateStore;
import support.Backend;
import support.User;
import support.Wait;

/** The home tab: balance and bundle, the banner, the top-up, bundle, news and rates tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Made in setUp for each test; tile() and the assertions read views from it.
     */
    private DashboardActivity dashboard;
    private TextView balance;

    @Before
    public void setUp() {
        User.signIn();
        dashboard = Dashboard.open();
        balance = dashboard.findViewById(R.id.balanceBundle);
        // The balance arrives from the server after open(), so the tests wait until it is shown
        // before reading it.
        Wait.waitFor(() -> balance.getText().length() > 0);
    }

    private static JSONObject data() throws Exception {
        // Read from the working directory, so tests must run from the directory that holds
        // stubs/backend.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), "UTF-8"));
    }

    /**
     * The home grid is a TableLayout of TableRows; tile(1, 0) is the first tile of the second row.
     */
    private View tile(int row, int column) {
        TableLayout grid = dashboard.findViewById(R.id.homeGrid);
        return ((TableRow) grid.getChildAt(row)).getChildAt(column);
    }

    @Test
    public void balanceAndBundleComeFromTheServer() throws Exception {
        JSONObject newUser = data().getJSONObject("newUser");
        // Locale.US keeps the decimal point, so the shown balance must use two decimals with a
        // point.
        assertEquals(String.format(java.util.Locale.US, "%.2f", newUser.getDouble("balance")), balance.getText().toString());
        assertEquals(dashboard.getString(R.string.hs_your_bundle, String.valueOf(newUser.getInt("minutes"))),
                ((TextView) dashboard.findViewById(R.id.lblBundle)).getText().toString());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lblTitle).getVisibility());
    }

    @Test
    public void anExpiredBundleIsShownAndABlockedAccountIsLoggedOut() {
        // The balance is refreshed (as after a call) and the server's reply says so.
        Backend.setUserState(User.NUMBER, true, false);
        // loadBalance is the same refresh a call triggers. Its reply sets "active" to "false",
        // which is what the test polls, and the label then reads expired.
        DeviceSyncManager.getInstance().loadBalance(null);
        Wait.waitFor(() -> "false".equals(PreferenceStore.getInstance().getString("active")));
        assertEquals(dashboard.getString(R.string.hs_bundle_expired), ((TextView) dashboard.findViewById(R.id.lblBundle)).getText().toString());

        // One logout request: the dashboard listens for "home" once.
        assertEquals(1, Shadows.shadowOf(dashboard.getApplication()).getReceiversForIntent(new Intent("home")).size());
        // With this state the next balance reply logs the user out instead of only marking the
        // bundle expired.
        Backend.setUserState(User.NUMBER, true, true);
        DeviceSyncManager.getInstance().loadBalance(null);
        assertEquals(SignupHomeActivity.class.getName(), Wait.started(dashboard).getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // Logout clears the registration status back to 0.
        assertEquals(0, PreferenceStore.getInstance().getInt("regStatus"));
    }

    @Test
    public void theBannerFromDeviceSyncIsShownAndItsTapOpensTheBannerPage() throws Exception {
        ImageView banner = dashboard.findViewById(R.id.imgNews);
        // The banner stays hidden until device sync supplies it, hence the wait.
        Wait.waitFor(() -> banner.getVisibility() == View.VISIBLE);

        banner.performClick();
        Intent page = Wait.started(dashboard);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The page opened is the banner URL from the stub data, not a built-in address.
        assertEquals(data().getString("bannerUrl"), page.getStringExtra("url"));
    }

    @Test
    public void topUpOffersTheWebPageAndTheVoucherWhichBillingRefuses() {
        tile(0, 0).performClick();
        // The top-up tile shows a dialog whose list offers the web page at 0 and the voucher at 1.
        ListView options = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        Shadows.shadowOf(options).performItemClick(0);
        Intent page = Wait.started(dashboard);
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.ding.com/", page.getStringExtra("url"));

        tile(0, 0).performClick();
        options = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        Shadows.shadowOf(options).performItemClick(1);
        // The voucher prompt is a second dialog; its EditText has no known id here, so it is found
        // by type.
        AlertDialog voucher = Wait.dialog();
        Dashboard.find(voucher.getWindow().getDecorView(), EditText.class).setText("12345");
        voucher.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the voucher dialog to close and a different one to appear, so the message
        // read next comes from the billing reply.
        Wait.waitFor(() -> !voucher.isShowing() && Wait.dialog() != voucher);
        assertEquals("The payment was not completed", Wait.message());
    }

    @Test
    public void bundlesNewsAndRatesTiles() {
        tile(0, 1).performClick();
        assertEquals(PackagesActivity.class.getName(), Wait.started(dashboard).getComponent().getClassName());
        // Opening packages also loads three SMS rates from the stub backend into SmsRateStore.
        assertEquals(3, SmsRateStore.getInstance().getRates().size());

        tile(1, 0).performClick();
        Intent news = Wait.started(dashboard);
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(news.getBooleanExtra("news", false));

        tile(1, 1).performClick();
        // The rates tile opens nothing and only shows the coming-soon message.
        assertEquals(dashboard.getString(R.string.rs_coming_soon), Wait.message());
    }
}
