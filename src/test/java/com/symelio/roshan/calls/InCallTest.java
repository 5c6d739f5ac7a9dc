/*
 * Drives a registered phone through an answered call and checks the in-call screen's controls
 * against the SIP core's state: the mute, mic and speaker keys, the keypad's DTMF tones, holding
 * the call during a GSM call, and the proximity wake lock. It also checks the camera keys of an
 * accepted video call and the hang-up action of the ongoing-call notification. Each test either
 * calls answeredCall or builds the screen from the activity the app starts, and stores the screen
 * and call in fields for click and the assertions to use.
 */
package com.symelio.roshan.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import androidx.recyclerview.widget.RecyclerView;

import com.symelio.roshan.R;
import com.symelio.roshan.module.call.OnGoingCallActivity;
import com.symelio.roshan.module.contacts.DialerActivity;
import com.symelio.roshan.sip.OnCallService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.AudioDevice;
import org.linphone.core.Call;
import org.linphone.core.MediaDirection;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Collections;

import app.helper.AppHelper;
import app.sip.CallManager;
import app.sip.SipManager;
import app.sip.TextConstants;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class InCallTest {

    /**
     * Set by answeredCall, or directly by videoControls. JUnit makes a new instance for each test,
     * so neither field carries over between tests.
     */
    private OnGoingCallActivity screen;
    private Call call;

    /**
     * Phone(true) signs in and registers before each test, so a call can be placed straight away.
     */
    @Rule
    public final Phone phone = new Phone(true);

    /** A call placed from the dialer (as its call key does) and answered by the remote side. */
    private void answeredCall(boolean video) {
        // Places the call through AppHelper.makeCall and builds the screen from the intent the
        // dialer started for result, so the screen gets the same extras a real start would. The
        // call is read from the core only after that, then answered remotely, and the method
        // returns once media streams run.
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        AppHelper.getInstance().makeCall(dialer, "0701234567", false, video);
        Intent intent = shadowOf(dialer).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(OnGoingCallActivity.class, intent).setup().get();
        call = SipManager.getCore().getCurrentCall();
        SipManager.getCore().simulateRemoteAnswer(call);
        Wait.waitFor(() -> call.getState() == Call.State.StreamsRunning);
    }

    private void click(int id) {
        // Looks the id up on the current screen; an id missing from its layout throws a
        // NullPointerException here.
        screen.findViewById(id).performClick();
    }

    @Test
    public void audioControls() {
        answeredCall(false);

        // Muting the call turns the microphone off; it is unmuted again before the mic key.
        CallManager session = SipManager.getInstance().getActiveCallSession();
        session.setMuted(true);
        assertFalse(SipManager.getCore().isMicEnabled());
        session.setMuted(false);
        // The mute above was undone, so the mic key starts from an enabled microphone and a single
        // click turns it off.
        click(R.id.btnMic);
        assertFalse(SipManager.getCore().isMicEnabled());
        click(R.id.btnSpeaker);
        assertEquals(AudioDevice.Type.Speaker, call.getOutputAudioDevice().getType());

        click(R.id.btnKeypad);
        RecyclerView keys = screen.findViewById(R.id.dialerPadList);
        // Without measure and layout the list binds no children, and
        // findViewHolderForAdapterPosition returns null for every position.
        keys.measure(0, 0);
        keys.layout(0, 0, 1080, 1920);
        // Per the assertion below, positions 0, 9, 10 and 11 give '1', '*', '0' and '#', in that
        // order.
        for (int position : new int[]{0, 9, 10, 11}) {
            keys.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.dialKey).performClick();
        }
        assertEquals("1*0#", call.getSentDtmfs()); // each key sends its own character

        // A GSM call rings: the call is held, and resumed when the GSM call ends.
        Phone.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TelephonyManager telephony = Phone.app().getSystemService(TelephonyManager.class);
        // The listener appears in response to the broadcast. Waiting for it ensures that
        // setCallState below reaches the app, because a state set before then has no listener to
        // notify.
        Wait.waitFor(() -> shadowOf(telephony).getListener() != null);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "0799999999");
        Wait.waitFor(() -> call.getState() == Call.State.Paused);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        Wait.waitFor(() -> call.getState() == Call.State.StreamsRunning);

        // Held to the ear, the screen is locked off.
        SensorManager sensors = Phone.app().getSystemService(SensorManager.class);
        Sensor proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // A reading of 0 is the nearest distance. Phone gave this sensor a maximum range of 5.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[]{0f}).setTimestamp(1).build());
        // getLatestWakeLock returns the most recently created wake lock, which the assertions
        // treat as the screen's proximity lock.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // A reading of 5 equals the maximum range, so the phone is away from the ear and the lock
        // must be released.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[]{5f}).setTimestamp(2).build());
        assertFalse(lock.isHeld());
    }

    @Test
    public void videoControls() throws Exception {
        // VIDEO_CALL_HEADER is both the key and the value of the only header. The app itself
        // starts the call screen, so the test waits for that start and builds the screen from it.
        call = SipManager.getCore().simulateIncomingCall("93701234567", "93701234567",
                Collections.singletonMap(TextConstants.VIDEO_CALL_HEADER, TextConstants.VIDEO_CALL_HEADER));
        Wait.waitFor(() -> shadowOf(Phone.app()).peekNextStartedActivity() != null);
        screen = Robolectric.buildActivity(OnGoingCallActivity.class, shadowOf(Phone.app()).getNextStartedActivity()).setup().get();
        click(R.id.btnAcceptCall);
        Wait.waitFor(() -> call.getState() == Call.State.StreamsRunning);
        // Phone registered the front camera at index 0 and the back camera at index 1.
        assertEquals("FrontFacingCamera", SipManager.getCore().getVideoDevice());

        // Each click toggles the video direction: RecvOnly while paused, then SendRecv again after
        // the second click.
        click(R.id.btnPauseVideo);
        assertEquals(MediaDirection.RecvOnly, call.getCurrentParams().getVideoDirection());
        click(R.id.btnPauseVideo);
        assertEquals(MediaDirection.SendRecv, call.getCurrentParams().getVideoDirection());
        click(R.id.btnSwitchCamera);
        assertEquals("BackFacingCamera", SipManager.getCore().getVideoDevice());
    }

    @Test
    public void ongoingCallNotificationHangsUp() throws Exception {
        answeredCall(false);
        Intent started = shadowOf(Phone.app()).getNextStartedService();
        assertEquals(OnCallService.class.getName(), started.getComponent().getClassName());
        // Built from the very intent the app started, then started with flags 0 and start id 1,
        // after which the service has its foreground notification.
        OnCallService service = Robolectric.buildService(OnCallService.class, started).create().startCommand(0, 1).get();
        Notification ongoing = shadowOf(service).getLastForegroundNotification();

        // Sending the first action's PendingIntent must both release the call and finish the
        // screen.
        ongoing.actions[0].actionIntent.send();
        Wait.waitFor(screen::isFinishing);
        assertEquals(Call.State.Released, call.getState());
    }
}
