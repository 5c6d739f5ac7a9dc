/*
 * Places calls from the dialer by pressing its keys and follows them through the call screen:
 * ringing, a remote answer, a hang-up from either side, the call log, and the reason shown when
 * the remote side hangs up with a cause. The helper dial turns a string into key presses, so a
 * test reads as the digits typed. Every call screen is built from the intent the dialer started
 * for result, so the dialer can later receive that screen's result.
 */
package com.symelio.roshan.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivovik.contacts.model.RecentCall;
import com.symelio.roshan.R;
import com.symelio.roshan.module.call.OnGoingCallActivity;
import com.symelio.roshan.module.contacts.DialerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import app.helper.AppHelper;
import app.prefs.ContactManager;
import app.sip.SipManager;
import app.sip.TextConstants;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

    @Rule
    public final Phone phone = new Phone(true);

    private static DialerActivity openDialer() {
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        // Runs the main-looper tasks due in the next 100 ms, so the dialer has finished settling
        // before any key is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return dialer;
    }

    private static View key(DialerActivity dialer, int id) {
        // Keys are looked up by id inside dialPadContentView. As the tests use them, ids 1 to 9
        // are those digits, 11 is 0, 14 is the call key and 15 is backspace.
        return dialer.findViewById(R.id.dialPadContentView).findViewById(id);
    }

    /** Digits, '+' (long press on 0) and '<' (backspace). */
    private static void dial(DialerActivity dialer, String keys) {
        for (char c : keys.toCharArray()) {
            if (c == '+') {
                // A long press on 0 followed by a click gives a single '+'. The first test's
                // assertion shows that no '0' is added.
                key(dialer, 11).performLongClick();
                key(dialer, 11).performClick();
            } else if (c == '<') {
                // Backspace is driven by a touch down and up, both at time 0 and at point (0, 0),
                // not by a click.
                key(dialer, 15).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                key(dialer, 15).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            } else {
                // '0' maps to key 11 and every other digit to its own value, so '7' presses key 7.
                key(dialer, c == '0' ? 11 : c - '0').performClick();
            }
        }
    }

    @Test
    public void dialsAnswersAndHangsUp() {
        DialerActivity dialer = openDialer();
        // Trace: '+', then 9 3 7 0 1 2 3 4 5 6 7 7, then '<' removes the last 7, which leaves
        // "+93701234567".
        dial(dialer, "+937012345677<");
        assertEquals("+93701234567", ((TextView) dialer.findViewById(R.id.dialertext)).getText().toString());
        key(dialer, 14).performClick();

        Intent intent = shadowOf(dialer).getNextStartedActivityForResult().intent;
        OnGoingCallActivity screen = Robolectric.buildActivity(OnGoingCallActivity.class, intent).setup().get();
        Call call = SipManager.getCore().getCurrentCall();
        Wait.waitFor(() -> call.getState() == Call.State.OutgoingRinging);
        // An outgoing call shows no accept button while it rings.
        assertEquals(View.GONE, screen.findViewById(R.id.btnAcceptCall).getVisibility());
        SipManager.getCore().simulateRemoteAnswer(call);
        // The test waits on the UI, not on the call state: the mic key appears once the answer
        // reaches the screen.
        Wait.waitFor(() -> screen.findViewById(R.id.btnMic).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btnEndCall).performClick();
        // The screen finishes within the click, so no wait is needed, and the call log entry can
        // already be read below.
        assertTrue(screen.isFinishing());
        RecentCall logged = ContactManager.getInstance().loadRecentCalls().get(0);
        // The number was typed with '+' but is logged without it, with type 0.
        assertEquals("93701234567", logged.getE164());
        assertEquals(0, logged.getCallType());
        // After the hang-up, a broadcast whose packageBalance extra is true must be sent.
        Wait.waitFor(() -> shadowOf(Phone.app()).getBroadcastIntents().stream()
                .anyMatch(i -> i.getBooleanExtra("packageBalance", false)));
        Wait.waitFor(() -> SipManager.getCore().getCalls().length == 0);

        DialerActivity again = openDialer();
        // On a new dialer with nothing typed, the call key puts the last dialled number back into
        // the field.
        key(again, 14).performClick();
        assertEquals("+93701234567", ((TextView) again.findViewById(R.id.dialertext)).getText().toString());
    }

    @Test
    public void remoteHangUpWithCauseShowsReason() {
        DialerActivity dialer = openDialer();
        dial(dialer, "93701234567");
        key(dialer, 14).performClick();
        ShadowActivity.IntentForResult started = shadowOf(dialer).getNextStartedActivityForResult();
        assertEquals("93701234567", started.intent.getStringExtra("number")); // the country code typed is kept once
        ActivityController<OnGoingCallActivity> controller = Robolectric.buildActivity(OnGoingCallActivity.class, started.intent);
        shadowOf(controller.get()).setIsTaskRoot(false); // on top of the dialer, which gets the result
        OnGoingCallActivity screen = controller.setup().get();

        SipManager.getCore().simulateRemoteHangUp(SipManager.getCore().getCurrentCall(),
                TextConstants.CALLER_ID_HEADER, "Your balance is too low");
        Wait.waitFor(screen::isFinishing);
        // Robolectric does not pass the result on by itself. receiveResult hands the screen's
        // result code and intent to the dialer, which must then show the reason the remote side
        // sent.
        shadowOf(dialer).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("Your balance is too low", Wait.message());
    }

    /** The video flag no longer marks the call as incoming (accept button, logged as answered incoming). */
    @Test
    public void videoCallIsOutgoing() {
        DialerActivity dialer = openDialer();
        // The last argument is true, which asks for a video call. Apart from that, the call goes
        // through the same path as the audio call in answeredCall.
        AppHelper.getInstance().makeCall(dialer, "0701234567", false, true);
        Intent intent = shadowOf(dialer).getNextStartedActivityForResult().intent;
        OnGoingCallActivity screen = Robolectric.buildActivity(OnGoingCallActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.btnAcceptCall).getVisibility());
        Call call = SipManager.getCore().getCurrentCall();
        SipManager.getCore().simulateRemoteAnswer(call);
        Wait.waitFor(() -> call.getState() == Call.State.StreamsRunning);

        screen.findViewById(R.id.btnEndCall).performClick();
        // Logged with type 0, the same as the audio outgoing call in dialsAnswersAndHangsUp.
        assertEquals(0, ContactManager.getInstance().loadRecentCalls().get(0).getCallType());
    }
}
