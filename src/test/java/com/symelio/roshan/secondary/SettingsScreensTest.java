/*
 * Exercises the settings screens with a signed-in user: feedback and its SIP commands, the support
 * rows, the localised about page, invite sharing, and the profile with its secondary-number OTP
 * flow. Screens get Robolectric's full lifecycle, and a screen opened by a tap is rebuilt from the
 * intent Wait.started returns. The default locale and the SIP service are process-wide, so each
 * test puts back the locale it found and stops the service afterwards. Preferences and backend
 * state set in one step carry into the later steps of the same test.
 */
package com.symelio.roshan.secondary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.module.call.OnGoingCallActivity;
import com.symelio.roshan.module.settings.FeedbackActivity;
import com.symelio.roshan.module.settings.InviteActivity;
import com.symelio.roshan.module.settings.PersonalDataActivity;
import com.symelio.roshan.module.settings.SecondaryNoOtpActivity;
import com.symelio.roshan.module.settings.SupportActivity;
import com.symelio.roshan.module.settings.WebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.PreferenceStore;
import app.sip.SipManager;
import log.Logger;
import support.Backend;
import support.User;
import support.Wait;

/** Settings rows: feedback, support, the web page, invite, personal data and the secondary number. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Captured when the test instance is created, which JUnit does for each test, so it holds the
     * locale from before that test ran.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        User.signIn();
    }

    @After
    public void tearDown() {
        // The about-page test changes the default locale; putting it back keeps later tests in the
        // expected language.
        Locale.setDefault(locale);
        // Stops the SIP service the screens start, so one test's registration does not carry into
        // the next.
        SipManager.stopSipService();
    }

    private static SupportActivity support() {
        return Robolectric.buildActivity(SupportActivity.class).setup().get();
    }

    /**
     * Rows must be laid out before performItemClick can find them, so populateItems comes first.
     */
    private static void row(ListView list, int position) {
        Shadows.shadowOf(list).populateItems();
        Shadows.shadowOf(list).performItemClick(position);
    }

    /**
     * Fills both fields and presses send; the screen decides from the text whether it is a SIP
     * command or feedback to submit.
     */
    private static void send(FeedbackActivity screen, String email, String text) {
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.feedback)).setText(text);
        screen.findViewById(R.id.btnSend).performClick();
    }

    /**
     * An invalid address is rejected before any request. A failed request keeps the screen open
     * with a toast. A successful one stores the address, closes the screen and delivers the
     * account number and log text to the backend.
     */
    @Test
    public void feedbackFromSupportIsSentWithTheLogFileAfterTheEmailCheck() {
        // A user whose app has been writing its log file (AppHelper turns it on the same way).
        Logger.getFileLogger().setFileLoggingEnabled(true);
        SupportActivity support = support();
        row(support.findViewById(R.id.listView), 1);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, Wait.started(support)).setup().get();

        send(screen, "not an address", "Calls drop after a minute");
        // No toast and no stored email show the address check stopped the send before any request.
        assertNull(ShadowToast.getLatestToast());
        assertNull(PreferenceStore.getInstance().getString("email"));

        // The feedback server cannot be reached: the user is told and may try again.
        String server = System.setProperty("roshan.feedback", "http://127.0.0.1:1/save-feedback");
        try {
            send(screen, "user@example.com", "Calls drop after a minute");
            Wait.waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            // setProperty returned the previous URL, which is put back in finally so later sends
            // reach the backend even if the wait fails.
            System.setProperty("roshan.feedback", server);
        }
        assertEquals(screen.getString(R.string.fs_unable_to_submit), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The same text sent again now succeeds, since the property points at the backend again.
        send(screen, "user@example.com", "Calls drop after a minute");
        Wait.waitFor(screen::isFinishing);
        String received = Backend.lastFeedback();
        assertEquals(screen.getString(R.string.fs_feedback_submitted), ShadowToast.getTextOfLatestToast());
        assertEquals("user@example.com", PreferenceStore.getInstance().getString("email"));
        assertTrue(received, received.contains("AccountNo=" + User.NUMBER));
        // The log line written while sending is part of the request because file logging was
        // turned on at the start.
        assertTrue(received, received.contains("myLogFile=Sending_feedback_with_attachment :: Calls drop after a minute"));
    }

    /**
     * Text in command form is applied to the SIP preferences instead of being sent, and the screen
     * stays open. The lines give the mode, then for TLS a domain, then the address and the port.
     */
    @Test
    public void feedbackCommandsChangeTheSipSettingsAndSendNothing() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        app.sip.PreferenceStore sip = app.sip.PreferenceStore.getInstance();

        // A typo in the port: taken as off, nothing half-stored.
        send(screen, "", "tcp:on\n10.0.0.7\n50a0");
        // A port that is not all digits, "50a0" or "5O71" with a letter O, makes the whole command
        // ignored, so none of its fields are stored.
        assertNull(sip.getString("vimoSwitchTempIp"));
        send(screen, "", "tls:on\nsip.test.example\n10.0.0.5\n5O71");
        assertNull(sip.getString("vimoSwitchTempDomain"));

        // A valid TLS command stores the domain, the port as an int and the TLS flag.
        send(screen, "", "tls:on\nsip.test.example\n10.0.0.5\n5071");
        assertEquals("sip.test.example", sip.getString("vimoSwitchTempDomain"));
        assertEquals(5071, sip.getInt("vimoSwitchTempPort"));
        assertTrue(sip.getBoolean("vimoSwitchTempTlsEnabled"));

        // Switching to TCP stores the new address and clears the domain and TLS flag left by the
        // previous command.
        send(screen, "", "tcp:on\n10.0.0.6\n5060");
        assertEquals("10.0.0.6", sip.getString("vimoSwitchTempIp"));
        assertNull(sip.getString("vimoSwitchTempDomain"));
        assertFalse(sip.getBoolean("vimoSwitchTempTlsEnabled"));

        // "clearsip" removes the stored address.
        send(screen, "", "clearsip");
        assertNull(sip.getString("vimoSwitchTempIp"));

        // "devComponent=" takes true to set the flag and off to clear it, in the main preference
        // store rather than the SIP one.
        send(screen, "", "devComponent=true");
        assertTrue(PreferenceStore.getInstance().getBoolean("isDevComponent"));
        send(screen, "", "devComponent=off");
        assertFalse(PreferenceStore.getInstance().getBoolean("isDevComponent"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theFreeCallRowCallsSupport() {
        // Calling needs the microphone permission, granted through the shadow application so no
        // prompt appears.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SupportActivity support = support();
        // The screen connects to the SIP server on start, as every screen does.
        Wait.waitFor(() -> SipManager.getInstance().getRegistrationStatus() == 2);

        // Row 0 starts the call screen, and the dialed number is stored in preferences.
        row(support.findViewById(R.id.listView), 0);
        Intent call = Wait.started(support);
        assertEquals(OnGoingCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("93700000000", PreferenceStore.getInstance().getString("dialedNumber"));
    }

    @Test
    public void aboutUsShowsThePageInTheUsersLanguage() {
        // Each pair is a language code and the path segment its page uses; for example, "fa" turns
        // the "/en/" segment of the given URL into "/dari/".
        String[][] pages = {{"en", "/en/"}, {"fa", "/dari/"}, {"ps", "/ps/"}};
        for (String[] page : pages) {
            Locale.setDefault(new Locale(page[0]));
            // The URL is always given with the English segment, and the screen swaps in the
            // segment for the current locale.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                    .putExtra("title", "About us")
                    .putExtra("url", "https://www.operator.example/en/personal/about/about-us/")
                    .putExtra("screenName", "aboutUs");
            WebviewActivity screen = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
            assertEquals("About us", ((TextView) screen.findViewById(R.id.screenTitle)).getText().toString());
            assertEquals("https://www.operator.example" + page[1] + "personal/about/about-us/",
                    Shadows.shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        // Opened with no extras: an empty page.
        assertFalse(Robolectric.buildActivity(WebviewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void eachInviteOptionSharesTheMessage() {
        // Seven options: an SMS, then a generic share with a subject, then shares aimed at
        // specific apps.
        InviteActivity screen = Robolectric.buildActivity(InviteActivity.class).setup().get();
        ListView options = screen.findViewById(R.id.options);
        String message = screen.getString(R.string.if_invite_message);
        List<Intent> sent = new ArrayList<>();
        // Each tap launches one intent, collected in order so option i's intent sits at index i.
        for (int i = 0; i < 7; i++) {
            row(options, i);
            sent.add(Wait.started(screen));
        }

        assertEquals(Intent.ACTION_VIEW, sent.get(0).getAction());
        // The SMS option opens messaging through an "sms:" URI with the text in "sms_body".
        assertEquals("sms:", sent.get(0).getDataString());
        assertEquals(message, sent.get(0).getStringExtra("sms_body"));
        assertEquals("INVITE FRIENDS", sent.get(1).getStringExtra(Intent.EXTRA_SUBJECT));
        // The package each option targets; null where the share itself sets none.
        String[] packages = {null, null, "com.viber.voip", "com.imo.android.imoim", null, null, "org.telegram.messenger"};
        for (int i = 1; i < 7; i++) {
            Intent share = sent.get(i);
            // Options 4 and 5 target packages that are not installed, so the share is wrapped in a
            // chooser and the inner intent has no package.
            if (i == 4 || i == 5) {
                // WhatsApp and Messenger are not installed: a toast, then the generic chooser.
                assertEquals(Intent.ACTION_CHOOSER, share.getAction());
                share = share.getParcelableExtra(Intent.EXTRA_INTENT);
                assertNull(share.getPackage());
            } else {
                assertEquals(packages[i], share.getPackage());
            }
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(message, share.getStringExtra(Intent.EXTRA_TEXT));
        }
        // The last toast comes from option 5, the last of the uninstalled ones.
        assertEquals("Messenger app is not Installed. You can use other apps.", ShadowToast.getTextOfLatestToast());

        // Once option 4's package is installed in the shadow package manager, the next tap targets
        // it, still inside a chooser.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        row(options, 4);
        Intent chooser = Wait.started(screen);
        assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }

    @Test
    public void personalDataShowsTheProfileAndAddsAVerifiedSecondaryNumber() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        // The profile reads these stored preferences on create.
        prefs.setString("firstName", "Ahmad");
        prefs.setString("lastName", "Karimi");
        prefs.setString("province", "Kabul");
        PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        assertEquals("Ahmad", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("Kabul", ((TextView) profile.findViewById(R.id.provice)).getText().toString());
        TextView secondary = profile.findViewById(R.id.secPhoneNumber);
        // With no secondary number stored, the row shows the prompt to add one.
        assertEquals(profile.getString(R.string.pa_update_secondary_num), secondary.getText().toString());

        secondary.performClick();
        SecondaryNoOtpActivity screen = Robolectric.buildActivity(SecondaryNoOtpActivity.class, Wait.started(profile)).setup().get();
        // The number field starts with the +93 prefix.
        assertEquals("+93", ((TextView) screen.findViewById(R.id.prefixnumber)).getText().toString());
        ((EditText) screen.findViewById(R.id.secPhoneNumber)).setText("701234567");
        // The first press sends the number for verification, and the OTP field appears once the
        // code has gone out.
        screen.findViewById(R.id.btnSend).performClick();
        EditText otp = screen.findViewById(R.id.otpField);
        Wait.waitFor(() -> otp.getVisibility() == View.VISIBLE);

        // Picks a code that must differ from the backend's: "111111" if the real code is "000000",
        // otherwise "000000".
        otp.setText("000000".equals(Backend.otp("93701234567")) ? "111111" : "000000");
        screen.findViewById(R.id.btnSend).performClick();
        assertEquals("The code you entered is not valid", Wait.message());

        // The real code verifies the number, which is stored with the prefix digits in front: 93
        // plus 701234567.
        otp.setText(Backend.otp("93701234567"));
        screen.findViewById(R.id.btnSend).performClick();
        Wait.waitFor(screen::isFinishing);
        assertEquals("93701234567", prefs.getString("secondaryNo"));
    }

    @Test
    public void theCountryListPicksTheSecondaryNumbersCountry() {
        SecondaryNoOtpActivity screen = Robolectric.buildActivity(SecondaryNoOtpActivity.class).setup().get();
        // The flag opens a dialog listing countries.
        screen.findViewById(R.id.flag).performClick();
        ListView countries = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        // Scans the adapter for the entry with code "TJ"; the loop relies on the list containing
        // it.
        int tajikistan = 0;
        while (!"TJ".equals(((com.symelio.roshan.model.country.Country) countries.getAdapter().getItem(tajikistan)).getCode())) {
            tajikistan++;
        }
        // Choosing a country dismisses the dialog and puts that country's dialing prefix, +992, in
        // front of the number.
        Shadows.shadowOf(countries).performItemClick(tajikistan);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("+992", ((TextView) screen.findViewById(R.id.prefixnumber)).getText().toString());
    }
}
