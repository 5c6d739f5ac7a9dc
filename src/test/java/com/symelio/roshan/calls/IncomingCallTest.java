/*
 * Checks how a registered phone treats incoming calls. In the foreground the app opens the call
 * screen, and a second call that arrives while one is connected is declined and notified as
 * missed. In the background the app rings through notification 12348, and a call that is declined
 * or given up leaves the missed-call notification 12349. Opening that notification leads to the
 * dashboard's history. The static helpers wait for the activity the app starts, or replay a
 * notification's saved intent, and build the activity from it.
 */
package com.symelio.roshan.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovik.contacts.model.RecentCall;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.symelio.roshan.R;
import com.symelio.roshan.module.call.OnGoingCallActivity;
import com.symelio.roshan.root.DashboardActivity;
import com.symelio.roshan.sip.OnCallReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import app.prefs.ContactManager;
import app.sip.SipManager;
import app.sip.TextConstants;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    private static final String CALLER = "93701234567";
    /**
     * A single header with APP_CALL_HEADER as both key and value. Tests that pass null send the
     * call with no headers.
     */
    private static final Map<String, String> APP_CALL =
            Collections.singletonMap(TextConstants.APP_CALL_HEADER, TextConstants.APP_CALL_HEADER);

    @Rule
    public final Phone phone = new Phone(true);

    private static NotificationManager notifications() {
        return Phone.app().getSystemService(NotificationManager.class);
    }

    private static OnGoingCallActivity openedScreen() {
        // Waits for the app to start something, consumes that start with getNextStartedActivity,
        // and fails unless the started activity is the call screen.
        Wait.waitFor(() -> shadowOf(Phone.app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(OnGoingCallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OnGoingCallActivity.class, intent).setup().get();
    }

    /** Opens the missed call notification: the dashboard on the history tab. */
    private static DashboardActivity openMissedCallNotification() {
        // 12349 is the missed-call notification. Its content intent's saved intent is replayed to
        // build the dashboard, and getNotification returns null if that notification is absent.
        Notification missed = shadowOf(notifications()).getNotification(12349);
        Intent open = shadowOf(missed.contentIntent).getSavedIntent();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, open).setup().get();
        assertEquals(R.id.navigation_history,
                ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation_view)).getSelectedItemId());
        return dashboard;
    }

    @Test
    public void answersAndDeclinesASecondCall() {
        // Phone.before leaves the app in the foreground, so this call opens the call screen rather
        // than ringing through a notification.
        Call call = SipManager.getCore().simulateIncomingCall(CALLER, CALLER, APP_CALL);
        OnGoingCallActivity screen = openedScreen();
        screen.findViewById(R.id.btnAcceptCall).performClick();
        Wait.waitFor(() -> call.getState() == Call.State.StreamsRunning);

        // A second call while connected is declined and notified as missed.
        Call second = SipManager.getCore().simulateIncomingCall("93709999999", "93709999999", null);
        // The second call is released while the first one keeps running, and the missed-call
        // notification must exist by then.
        Wait.waitFor(() -> second.getState() == Call.State.Released);
        assertEquals(Call.State.StreamsRunning, call.getState());
        openMissedCallNotification();

        SipManager.getCore().simulateRemoteHangUp(call, null, null);
        Wait.waitFor(screen::isFinishing);
        // Index 0 is read as the first call, which ended after the declined second one.
        RecentCall logged = ContactManager.getInstance().loadRecentCalls().get(0);
        assertEquals(CALLER, logged.getE164());
        assertEquals(3, logged.getCallType());
    }

    @Test
    public void inTheBackgroundRingsInANotification() {
        // With the process importance set to cached, the ringing goes to notification 12348
        // instead of the call screen.
        Phone.background(true);
        Call call = SipManager.getCore().simulateIncomingCall(CALLER, CALLER, null);
        Wait.waitFor(() -> shadowOf(notifications()).getNotification(12348) != null);
        Notification ringing = shadowOf(notifications()).getNotification(12348);
        // The ringing notification must have a channel created for it in the NotificationManager.
        assertNotNull(notifications().getNotificationChannel(ringing.getChannelId()));

        // The intent saved in the first action opens the call screen, which declines the call and
        // finishes during its setup.
        Intent decline = shadowOf(ringing.actions[0].actionIntent).getSavedIntent();
        OnGoingCallActivity screen = Robolectric.buildActivity(OnGoingCallActivity.class, decline).setup().get();
        Wait.waitFor(screen::isFinishing);
        assertEquals(Call.State.Released, call.getState());
        // Logged with type 4, compared with type 3 for the answered call in the first test.
        assertEquals(4, ContactManager.getInstance().loadRecentCalls().get(0).getCallType());
        // The call notifications go with the last call; the missed call one stays.
        Wait.waitFor(() -> shadowOf(notifications()).getNotification(12348) == null);
        assertNotNull(shadowOf(notifications()).getNotification(12349));
    }

    @Test
    public void aCallTheCallerGivesUpStaysNotifiedAsMissedUntilTheHistoryShowsIt() {
        Phone.background(true);
        Call call = SipManager.getCore().simulateIncomingCall(CALLER, CALLER, null);
        Wait.waitFor(() -> shadowOf(notifications()).getNotification(12348) != null);
        SipManager.getCore().simulateRemoteHangUp(call, null, null);
        // Once the caller hangs up, the ringing notification is removed without any user action.
        Wait.waitFor(() -> shadowOf(notifications()).getNotification(12348) == null);

        DashboardActivity dashboard = openMissedCallNotification();
        ListView history = dashboard.findViewById(R.id.historyList);
        // populateItems makes the ListView create its rows; without it getChildAt(0) returns null.
        shadowOf(history).populateItems();
        // The caller's number "93701234567" is shown formatted as "+93 70 123 4567".
        assertEquals("+93 70 123 4567", ((TextView) history.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Showing the history clears the missed-call notification.
        assertNull(shadowOf(notifications()).getNotification(12349));
    }

    @Test
    public void answerActionOfTheCallReceiverAnswersAndOpensTheCallScreen() {
        Phone.background(true);
        Call call = SipManager.getCore().simulateIncomingCall(CALLER, CALLER, null);
        Wait.waitFor(() -> shadowOf(notifications()).getNotification(12348) != null);

        // An explicit broadcast to OnCallReceiver with extra action "answer" answers the ringing
        // call with no screen open. The receiver then starts the call screen with callAnswered set
        // to true.
        Phone.app().sendBroadcast(new Intent(Phone.app(), OnCallReceiver.class).putExtra("action", "answer"));
        Wait.waitFor(() -> call.getState() == Call.State.StreamsRunning);
        Intent opened = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(OnGoingCallActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("callAnswered", false));
    }
}
