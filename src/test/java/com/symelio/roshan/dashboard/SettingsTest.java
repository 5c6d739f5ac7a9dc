/*
 * Robolectric tests of the settings tab with a signed-in user. Before switching to the tab, the
 * dashboard waits until the package balance is stored. The tests check the header's version,
 * number and expiry, and switch call forwarding on and off through its image. They also check the
 * intent each menu row starts and that logout is confirmed before returning to sign-up with the
 * registration cleared.
 */
package com.symelio.roshan.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.module.settings.InviteActivity;
import com.symelio.roshan.module.settings.LanguageSelectionActivity;
import com.symelio.roshan.module.settings.NewsActivity;
import com.symelio.roshan.module.settings.PersonalDataActivity;
import com.symelio.roshan.module.settings.SupportActivity;
import com.symelio.roshan.module.settings.WebviewActivity;
import com.symelio.roshan.root.DashboardActivity;
import com.symelio.roshan.signup.SignupHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.core.PreferenceStore;
import app.helper.AppHelper;
import core.DataManager;
import support.User;
import support.Wait;

/** The settings tab: account header, call forwarding, the menu rows and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private DashboardActivity dashboard;

    @Before
    public void setUp() {
        User.signIn();
        dashboard = Dashboard.open();
        // The settings header is filled from values the dashboard loads after open(); switching
        // before they are stored would show empty fields.
        Wait.waitFor(() -> PreferenceStore.getInstance().getString("packageBalance") != null);
        Dashboard.tab(dashboard, R.id.navigation_settings);
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    /**
     * Clicks menu row position and returns the intent it starts; populateItems builds the rows
     * first so the click finds a child view.
     */
    private Intent row(int position) {
        ListView menu = dashboard.findViewById(R.id.listView);
        Shadows.shadowOf(menu).populateItems();
        Shadows.shadowOf(menu).performItemClick(position);
        return Wait.started(dashboard);
    }

    @Test
    public void headerShowsVersionNumberAndExpiryAndForwardingSwitchesOnAndOff() throws Exception {
        String version = dashboard.getPackageManager().getPackageInfo(dashboard.getPackageName(), 0).versionName;
        // The version shown is the package's versionName, read at run time, so the test holds for
        // any build.
        assertEquals("Ver : " + version, text(R.id.appVersion));
        // The stub user's number, formatted in international style with spaces.
        assertEquals("+93 79 010 0001", text(R.id.number));
        assertEquals(dashboard.getString(R.string.expires_on, AppHelper.getInstance().formatDateDashed(DataManager.getInstance().getTimestamp())),
                text(R.id.expirydate));

        ImageView forwarding = dashboard.findViewById(R.id.enableDisableForwarding);
        assertEquals(dashboard.getString(R.string.ss_call_forwarding_to_chigap_is_off), text(R.id.lblCallForwarding));
        // The switch change is asynchronous; the stored preference is polled before the label and
        // drawable are checked.
        forwarding.performClick();
        Wait.waitFor(() -> PreferenceStore.getInstance().getBoolean("enableForwarding"));
        assertEquals(dashboard.getString(R.string.ss_call_forwarding_to_chigap_is_on), text(R.id.lblCallForwarding));
        // The drawable is compared by the resource it was created from.
        assertEquals(R.drawable.switch_on, Shadows.shadowOf(forwarding.getDrawable()).getCreatedFromResId());
        forwarding.performClick();
        Wait.waitFor(() -> !PreferenceStore.getInstance().getBoolean("enableForwarding"));
        assertEquals(dashboard.getString(R.string.ss_call_forwarding_to_chigap_is_off), text(R.id.lblCallForwarding));
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        // Row order is fixed: 0 invite, 1 news, 2 offers, 3 personal data, 4 language, 5 support,
        // 6 about.
        assertEquals(InviteActivity.class.getName(), row(0).getComponent().getClassName());
        Intent news = row(1);
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertTrue(news.getBooleanExtra("news", false));
        Intent offers = row(2);
        assertEquals(NewsActivity.class.getName(), offers.getComponent().getClassName());
        assertTrue(offers.getBooleanExtra("offer", false));
        assertEquals(PersonalDataActivity.class.getName(), row(3).getComponent().getClassName());
        Intent language = row(4);
        assertEquals(LanguageSelectionActivity.class.getName(), language.getComponent().getClassName());
        // The "back" extra tells the language screen it was opened from settings.
        assertTrue(language.getBooleanExtra("back", false));
        assertEquals(SupportActivity.class.getName(), row(5).getComponent().getClassName());
        Intent about = row(6);
        assertEquals(WebviewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("aboutUs", about.getStringExtra("screenName"));
    }

    @Test
    public void logoutAsksFirstThenSignsOutAndReturnsToSignUp() {
        ListView menu = dashboard.findViewById(R.id.listView);
        Shadows.shadowOf(menu).populateItems();
        // Row 7 is logout, clicked without the row helper because it starts no activity until
        // confirmed.
        Shadows.shadowOf(menu).performItemClick(7);
        assertEquals(dashboard.getString(R.string.ss_logout_confirmation), Wait.message());
        // Accepting the confirmation dialog is what starts the sign-out.
        Wait.ok();

        assertEquals(SignupHomeActivity.class.getName(), Wait.started(dashboard).getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // Logout clears the registration status back to 0.
        assertEquals(0, PreferenceStore.getInstance().getInt("regStatus"));
    }
}
