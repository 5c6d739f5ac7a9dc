/*
 * Checks SIP registration starting from a signed-in but unregistered phone. It covers the first
 * connect that fetches switch info, what happens after a failed registration in the background and
 * in the foreground, re-registering after an authentication challenge, and stopping SIP when the
 * app goes to the background. Tests record the statuses reported by the listeners, and drive the
 * core's failures and the app's process importance through Phone.
 */
package com.symelio.roshan.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.symelio.roshan.module.contacts.DialerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.helper.AppHelper;
import app.sip.SipManager;
import core.DataManager;
import sip.CallController;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Collects, in order, every status the listeners report. JUnit makes a new instance for each
     * test, so the list starts empty every time.
     */
    private final List<Integer> statuses = new ArrayList<>();

    @Rule
    public final Phone phone = new Phone(false);

    @Test
    public void registersWithTheFetchedSwitchInfo() {
        // The listener is passed to connect. The wait ends once it has heard status 2.
        CallController.getInstance().connect((status, message) -> statuses.add(status));
        // The listener hears of it through SipCallReceiver, which gets SipManager's broadcast.
        Wait.waitFor(() -> statuses.contains(2));
        assertEquals(2, SipManager.getInstance().getRegistrationStatus());
        assertNotNull(DataManager.getInstance().getToken());
        assertEquals("sip.roshan.example", SipManager.getInstance().getDomain());
    }

    @Test
    public void failedRegistrationIsRetriedInTheForegroundOnly() {
        Phone.register();
        SipManager.getInstance().setListener((status, message) -> statuses.add(status));

        Phone.background(true);
        // In the background a failure only reports status 3; no switch info fetch is left running
        // afterwards.
        SipManager.getCore().simulateRegistrationFailure("io error");
        Wait.waitFor(() -> statuses.contains(3));
        assertFalse(CallController.getInstance().isLoadingSwitchInfo());
        assertEquals(3, SipManager.getInstance().getRegistrationStatus());

        Phone.background(false);
        String token = DataManager.getInstance().getToken();
        // The same kind of failure in the foreground fetches a new token and new switch info, then
        // stops the core.
        SipManager.getCore().simulateRegistrationFailure("Forbidden");
        // A new token and switch info are fetched and the failed stack is stopped...
        Wait.waitFor(() -> SipManager.getCore() == null && !CallController.getInstance().isLoadingSwitchInfo());
        assertNotEquals(token, DataManager.getInstance().getToken());
        // ...so that the next screen start registers again.
        Robolectric.buildActivity(DialerActivity.class).setup();
        Wait.waitFor(() -> SipManager.getInstance().getRegistrationStatus() == 2);
    }

    @Test
    public void aChallengeIsAnsweredWithTheAccountsCredentials() {
        Phone.register();
        SipManager.getInstance().setListener((status, message) -> statuses.add(status));
        // The credentials gone from the core: the registrar challenges the next registration.
        SipManager.getCore().clearAllAuthInfo();
        // Turning reachability off and on makes the core register again, this time without
        // credentials.
        SipManager.getCore().setNetworkReachable(false);
        SipManager.getCore().setNetworkReachable(true);
        // Accepting 3 as well lets a failed registration end the wait, so the assertion reports
        // the status instead of the wait running out.
        Wait.waitFor(() -> statuses.contains(2) || statuses.contains(3));
        assertEquals(2, SipManager.getInstance().getRegistrationStatus());
    }

    @Test
    public void goingToTheBackgroundStopsSipUnlessInACall() {
        ActivityController<DialerActivity> dialer = Robolectric.buildActivity(DialerActivity.class).setup();
        Wait.waitFor(() -> SipManager.getInstance().getRegistrationStatus() == 2);
        AppHelper.getInstance().makeCall(dialer.get(), "0701234567", false, false);
        Call call = SipManager.getCore().getCurrentCall();

        Phone.background(true);
        // While a call is running, stopping the dialer in the background keeps the core alive.
        dialer.pause().stop();
        assertNotNull(SipManager.getCore());
        // Once the call ends in the background, SipCallReceiver stops SIP.
        SipManager.getCore().simulateRemoteHangUp(call, null, null);
        Wait.waitFor(() -> SipManager.getCore() == null);

        Phone.background(false);
        dialer.restart();
        Wait.waitFor(() -> SipManager.getInstance().getRegistrationStatus() == 2);
        Phone.background(true);
        dialer.stop();
        // Without a call, stopping the dialer in the background stops SIP within the call, so no
        // wait is needed.
        assertNull(SipManager.getCore());
    }
}
