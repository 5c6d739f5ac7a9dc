/*
 * Drives the in-call screen for one SIP call taken from SipManager's active session. onCreate
 * reads that session and the intent extras action, number, isVideoCall and callAnswered to choose
 * between incoming, outgoing and already-answered layouts, then registers the activity as the
 * session's call listener. Button taps, dial pad input and onCallStateChanged callbacks all act on
 * the shared callSession field, and the answer paths each run startCallTimer followed by
 * onCallAnswered. The end button and the end states reach disconnectCall when a session exists;
 * disconnectCall logs a recent call, ends or rejects the call, drops the session and closes the
 * screen through finishWithResult.
 */
package com.symelio.roshan.module.call;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.notification.NotificationHelper;
import com.symelio.roshan.root.DashboardActivity;
import com.brivovik.contacts.model.ContactRecord;
import com.brivovik.contacts.model.PhoneNumberInfo;
import com.brivovik.contacts.model.RecentCall;

import androidx.core.content.ContextCompat;
import app.prefs.ContactManager;
import core.DataManager;
import app.core.DeviceSyncManager;

import de.hdodenhof.circleimageview.CircleImageView;

import app.dialer.DialpadController;
import app.dialer.DialpadListener;
import app.helper.AppConstants;
import app.helper.AppHelper;

import java.util.Locale;

import log.Logger;
import app.constants.NetworkMonitor;

import org.linphone.core.Call;

import app.screens.MainActivity;
import app.sip.CallListener;
import app.sip.CallManager;
import app.sip.ConfigKeys;
import app.sip.SipManager;

public class OnGoingCallActivity extends MainActivity implements View.OnClickListener,
        CallListener, ConfigKeys, AppConstants, DialpadListener {

    /**
     * Set once in onCreate from SipManager. When it is null the screen finishes at once, and the
     * click, dial pad and camera paths below dereference it without a check of their own.
     */
    private CallManager callSession = null;
    private String logTag = "OnGoingCallActivity : ";

    private PhoneNumberInfo contactInfo;
    private CircleImageView avatarView;
    private TextureView videoView, previewVideoView;
    private FrameLayout videoCallView;
    private TextView nameView, numberView;
    private ImageView endCallButton, acceptCallButton, micButton, speakerButton, keypadButton, switchCameraButton, pauseVideoButton;
    private RelativeLayout dialerLayout, callingLayout;
    private TextView callInfoView;
    private DialpadController dialPadControl;
    private View dialPadControlView;
    private RecentCall callRecord;

    private CallDurationTimer callTimer;
    /**
     * Holds 600,000. startCallTimer treats it as seconds and multiplies by 1000, giving a
     * 600,000,000 ms countdown that still fits in an int, and onTick subtracts the remaining
     * seconds from it to get the elapsed time.
     */
    private int callTimeoutSeconds = 10 * 60 * 1000;

    /**
     * Shows elapsed call time by running a very long countdown and deriving the time that has
     * passed from the time that remains.
     */
    public class CallDurationTimer extends CountDownTimer {

        CallDurationTimer(long timeoutMilliSeconds, long timerIterationMilliSecond) {
            super(timeoutMilliSeconds, timerIterationMilliSecond);
        }

        @Override
        public void onTick(long millSecondsLeft) {
            // Example: 5 s after start, millSecondsLeft is 599,995,000, so 599,995 seconds remain
            // and 600,000 - 599,995 = 5 elapsed, formatted by the next line as "00:05". Past 99
            // minutes the minutes field simply grows beyond two digits.
            long timeCountInSeconds = callTimeoutSeconds - (millSecondsLeft / 1000);
            String strCalltime = String.format(Locale.getDefault(), "%02d:%02d", (int) timeCountInSeconds / 60, (int) timeCountInSeconds % 60);
            callInfoView.setText(strCalltime);
        }

        /**
         * Nothing happens when the countdown runs out; the label keeps its last value.
         */
        @Override
        public void onFinish() {
        }
    }

    /**
     * Must run after setContentView in onCreate, since every handler and UI method uses these
     * fields. The activity is the click listener for each button, and the back button is kept only
     * as a local because its handling needs no field.
     */
    private void bindViews() {
        avatarView = findViewById(R.id.avatar);
        callInfoView = findViewById(R.id.callInfo);
        nameView = findViewById(R.id.name);
        numberView = findViewById(R.id.number);
        endCallButton = findViewById(R.id.btnEndCall);
        endCallButton.setOnClickListener(this);
        acceptCallButton = findViewById(R.id.btnAcceptCall);
        acceptCallButton.setOnClickListener(this);
        micButton = findViewById(R.id.btnMic);
        micButton.setOnClickListener(this);
        speakerButton = findViewById(R.id.btnSpeaker);
        speakerButton.setOnClickListener(this);
        switchCameraButton = findViewById(R.id.btnSwitchCamera);
        switchCameraButton.setOnClickListener(this);
        pauseVideoButton = findViewById(R.id.btnPauseVideo);
        pauseVideoButton.setOnClickListener(this);
        videoView = findViewById(R.id.videoView);
        previewVideoView = findViewById(R.id.previewVideoView);
        videoCallView = findViewById(R.id.videoCallView);
        dialerLayout = findViewById(R.id.ongoingcall_dialer_layout);
        callingLayout = findViewById(R.id.calling_layout);
        keypadButton = findViewById(R.id.btnKeypad);
        keypadButton.setOnClickListener(this);
        ImageView backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        dialPadControlView = findViewById(R.id.dialPadControl);
    }

    @Override
    public void onClick(View v) {
        Logger.trace(this, "onClick" + v.getId());
        switch (v.getId()) {
            case R.id.btnMic: {
                // The tag stores the toggle state: null means unmuted, which is the initial state.
                // The first tap mutes and sets an empty string tag, and the next tap unmutes and
                // clears it.
                if (micButton.getTag() == null) {
                    micButton.setImageResource(R.drawable.call_mute);
                    muteCall(true);
                    micButton.setTag("");
                } else {
                    micButton.setImageResource(R.drawable.call_unmute);
                    muteCall(false);
                    micButton.setTag(null);
                }
            }
            break;
            case R.id.btnEndCall: {
                // Ends the call only while it is still valid. The null message means
                // finishWithResult puts no "reason" extra in the result.
                if (callSession != null && callSession.getActiveCall().isValid()) {
                    disconnectCall(null);
                }
            }
            break;
            case R.id.btnAcceptCall: {
                if (callSession != null) {
                    // Both checks stop a second accept, for example after the call was already
                    // answered through the notification action in onCreate.
                    if (callSession.getActiveCall().isValid() && !callSession.isCallStarted()) {
                        callSession.acceptCall();
                        acceptCallButton.setVisibility(View.GONE);
                        startCallTimer();
                        onCallAnswered();
                        if (callSession.isVideoCall()) {
                            showOutgoingVideoCall();
                        } else {
                            videoCallView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // With no session there is nothing to answer, so the screen closes.
                    finish();
                }
            }
            break;
            case R.id.btnSpeaker: {
                // Same null/empty-string tag toggle as the mic button; null means the speaker is
                // off.
                if (speakerButton.getTag() == null) {
                    speakerButton.setImageResource(R.drawable.call_speaker_on);
                    setSpeakerEnabled(true);
                    speakerButton.setTag("");
                } else {
                    speakerButton.setImageResource(R.drawable.call_speaker_off);
                    setSpeakerEnabled(false);
                    speakerButton.setTag(null);
                }
            }
            break;
            case R.id.btnSwitchCamera:
                switchCamera();
                break;
            case R.id.btnPauseVideo: {
                // Null tag means video is running, so the first tap pauses it and the second
                // resumes it.
                if (pauseVideoButton.getTag() == null) {
                    pauseVideoButton.setImageResource(R.drawable.call_pause_video);
                    callSession.pauseVideo();
                    pauseVideoButton.setTag("");
                } else {
                    pauseVideoButton.setImageResource(R.drawable.call_video_resume);
                    callSession.resumeVideo();
                    pauseVideoButton.setTag(null);
                }
            }
            break;
            case R.id.btnKeypad: {
                callingLayout.setVisibility(View.GONE);
                dialerLayout.setVisibility(View.VISIBLE);
                // The controller is built on the first keypad tap and reused afterwards, so its
                // listener is registered only once.
                if (dialPadControl == null) {
                    dialPadControl = new DialpadController(this, dialPadControlView, true);
                    dialPadControl.setListener(this);
                }
            }
            break;
            case R.id.btnBack: {
                // Only swaps the layouts back; the dial pad controller stays alive for the next
                // keypad tap.
                callingLayout.setVisibility(View.VISIBLE);
                dialerLayout.setVisibility(View.GONE);
            }
            break;
            default: {
                Logger.error("Ongoing Call :: onClick :: Invalid button action");
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_going_call);
        Logger.trace(this, "onCreate");
        bindViews();

        callSession = SipManager.getInstance().getActiveCallSession();

        Logger.debug("OngoingCall :: callSession :::: " + callSession);

        // Paired with allowScreenOff in onDestroy, so the screen stays on for as long as this
        // activity exists.
        DataManager.keepScreenOn(this);
        if (callSession == null) {
            Logger.error("OngoingCall :: Invalid call session found. Closing ongoing call screen.");
            finish();
        } else {
            // This lookup is overwritten later by showNumberInfo, which prefers the "number"
            // intent extra over the remote user.
            contactInfo = ContactManager.getInstance().getPhoneNumber(callSession.getActiveCall().getRemoteUser());
            // From here on, onCallStateChanged receives this call's state changes, including those
            // caused by the accept or decline below.
            callSession.setListener(this);
            if (getIntent().getStringExtra("action") != null) {
                // An answer or decline action in the intent is applied to the call before the UI
                // is chosen. After an answer here, isCallStarted decides the branch below.
                if (getIntent().getStringExtra("action").equals("answer")) {
                    callSession.getActiveCall().accept();
                    startCallTimer();
                    onCallAnswered();
                } else if (getIntent().getStringExtra("action").equals("decline")) {
                    callSession.getActiveCall().declineIfIncoming();
                    NotificationHelper.getInstance().cancelIncomingCallNotification();
                }
            }
            // Only an incoming call that has not started gets the accept button. Video, free app
            // calls and ordinary calls each get their own label, and only ordinary calls tint the
            // name with the theme color.
            if (callSession.isIncomingCall() && !callSession.isCallStarted()) {
                acceptCallButton.setVisibility(View.VISIBLE);
                if (callSession.isVideoCall()) {
                    acceptCallButton.setImageResource(R.drawable.call_answer_video);
                    endCallButton.setImageResource(R.drawable.call_disconnect_video);
                    callInfoView.setText(R.string.ocs_incoming_video);
                } else {
                    if (callSession.getActiveCall().isAppCall()) {
                        callInfoView.setText(R.string.ocs_incoming_free);
                    } else {
                        nameView.setTextColor(ContextCompat.getColor(this, R.color.themeColor));
                        callInfoView.setText(R.string.ocs_incoming);
                    }
                }
            } else {
                // In this branch the video choice comes from the isVideoCall intent extra, not
                // from the session.
                if (getIntent().getBooleanExtra("isVideoCall", false)) {
                    endCallButton.setImageResource(R.drawable.call_disconnect_video);
                    callInfoView.setText(R.string.ocs_video_calling);
                } else {
                    if (callSession.getActiveCall().isAppCall()) {
                        callInfoView.setText(R.string.ocs_free_calling);
                    } else {
                        nameView.setTextColor(ContextCompat.getColor(this, R.color.themeColor));
                        callInfoView.setText(R.string.ocs_calling);
                    }
                }
                // Video takes priority over the callAnswered extra. A plain outgoing call falls
                // through to showOutgoingCall, which only logs.
                if (getIntent().getBooleanExtra("isVideoCall", false)) {
                    Logger.info(logTag + " IS_VIDEO_CALL : " + getIntent().getBooleanExtra("isVideoCall", false));
                    showOutgoingVideoCall();
                } else if (getIntent().getBooleanExtra("callAnswered", false)) {
                    startCallTimer();
                    onCallAnswered();
                } else {
                    showOutgoingCall();
                }
                acceptCallButton.setVisibility(View.GONE);
            }
            showNumberInfo();
        }
        // A fresh record is created even when the screen is already finishing. disconnectCall
        // fills it in when the call ends.
        callRecord = new RecentCall();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.trace(this, "onDestroy called");
        // Cancels the countdown so its ticks stop writing to callInfoView after the activity is
        // gone.
        stopCallTimer();
        DataManager.allowScreenOff(this);
    }

    private void showOutgoingCall() {
        Logger.trace(this, "outGoingCall");
    }

    /**
     * Hides the avatar and hands both TextureViews to the session: previewVideoView for the local
     * camera and videoView for the remote stream.
     */
    private void showOutgoingVideoCall() {
        Logger.trace(this, "outGoingVideoCall");
        avatarView.setVisibility(View.GONE);
        videoCallView.setVisibility(View.VISIBLE);
        callSession.setPreviewWindow(previewVideoView);
        callSession.setVideoWindow(videoView);
    }

    /**
     * Shared by every answer path: it swaps the incoming notification for an ongoing one and shows
     * the in-call controls. The keypad is hidden for app calls.
     */
    private void onCallAnswered() {
        Logger.trace(this, "callAnswered");
        NotificationHelper.getInstance().cancelIncomingCallNotification();
        NotificationHelper.getInstance().showOngoingCallNotification(callSession.getActiveCall().isAppCall());
        micButton.setVisibility(View.VISIBLE);
        if (callSession.getActiveCall().isAppCall()) {
            keypadButton.setVisibility(View.GONE);
        } else {
            keypadButton.setVisibility(View.VISIBLE);
        }
        if (callSession.isVideoCall()) {
            // Video calls switch the speaker on automatically and hide the caller labels so the
            // video is not covered.
            setSpeakerEnabled(true);
            callInfoView.setVisibility(View.INVISIBLE);
            nameView.setVisibility(View.INVISIBLE);
            numberView.setVisibility(View.INVISIBLE);
            switchCameraButton.setVisibility(View.VISIBLE);
            pauseVideoButton.setVisibility(View.VISIBLE);
            // Setting the tag to "" makes the switchCamera call below take its else branch, which
            // clears the tag and selects the front camera, so each answered video call starts on
            // the front camera.
            switchCameraButton.setTag("");
            switchCamera();
        } else {
            speakerButton.setVisibility(View.VISIBLE);
        }
    }

    private void showNumberInfo() {
        Logger.trace(this, "showNumberInfo");
        // The number comes from the "number" extra when present, otherwise from the remote user of
        // the active call. If both are missing the labels are left unchanged.
        String number = getIntent().getStringExtra("number");
        if (number == null && callSession == null) {
            Logger.error("showNumberInfo :: dialed number and call session are null");
            return;
        } else if (number == null) {
            number = callSession.getActiveCall().getRemoteUser();
        }

        contactInfo = ContactManager.getInstance().getPhoneNumber(number);

        // A number with no contact gets a stand-alone info object. Example: "8312345678" has 10
        // digits and starts with "83", so it is shown as is; other numbers get a "+" prefix and go
        // through formatInternational.
        if (contactInfo == null) {
            contactInfo = new PhoneNumberInfo();
            contactInfo.setE164(number);
            if (number.length() == 10 && number.startsWith("83")) {
                contactInfo.setActualNumber(number);
            } else {
                contactInfo.setActualNumber(ContactManager.getInstance().formatInternational("+" + number));
            }
        }

        // This one fixed number is always labelled with the customer care string instead of a
        // contact name.
        if (number.equalsIgnoreCase("93700000000")) {
            nameView.setText(R.string.customer_care);
        } else {
            if (contactInfo.getContactObject() != null) {
                ContactRecord contact = (ContactRecord) contactInfo.getContactObject();
                if (contact.getPhotoUri() != null) {
                    // For video calls the contact photo is decoded into profileImage, since the
                    // avatar is hidden. A failed decode is only logged and the call screen carries
                    // on.
                    if (getIntent().getBooleanExtra("isVideoCall", false)) {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(contact.getPhotoUri()));
                            ((ImageView) findViewById(R.id.profileImage)).setImageBitmap(bitmap);
                        } catch (Exception e) {
                            Logger.error("Ongoing Call :: Image :: error :: " + e.getLocalizedMessage());
                        }
                    } else {
                        avatarView.setImageURI(Uri.parse(contact.getPhotoUri()));
                    }
                }
                nameView.setText(contact.getName());
            } else {
                nameView.setText(R.string.hs_default_name);
            }
        }
        // Hides the avatar for every video session, whatever the isVideoCall extra says.
        if (callSession.isVideoCall()) {
            avatarView.setVisibility(View.GONE);
        }
        numberView.setText(contactInfo.getActualNumber());
        Logger.error(logTag + "number : " + number);
        Logger.error(logTag + "formatted number : " + contactInfo.getActualNumber());
    }

    /**
     * Cancels any running timer first, so a second answer path restarts the count at 00:00 instead
     * of leaving two timers writing to the same label.
     */
    private void startCallTimer() {
        Logger.trace(this, "stopTimer");
        if (callTimer != null) {
            callTimer.cancel();
        }
        callTimer = new CallDurationTimer(callTimeoutSeconds * 1000, 1 * 1000);
        callTimer.start();
    }

    private void stopCallTimer() {
        Logger.trace(this, "stopTimer");
        if (callTimer != null) {
            callTimer.cancel();
        }
    }

    @Override
    public void onCallStateChanged(Call call, int callState, String message) {

        Logger.trace(this, "onCallstate :: " + callState);

        // 13 and 14 are the error / end states
        if (callState == 13 || callState == 14) {

            Logger.error("Ongoing Call :: Error / End :: reason :: " + message);

            if (AppHelper.isAppInForeground()) {

                Logger.info("Ongoing Call :: App is not in background");

                if (!NetworkMonitor.getInstance().isConnected() || NetworkMonitor.getInstance().isNetworkRestricted(OnGoingCallActivity.this)) {
                    if (getBaseContext() != null) {
                        message = getString(R.string.ne_please_check_your_internet_connection);
                    }
                }
            }

            // Without a session there is no record to write, so the screen just closes and no
            // reason is returned.
            if (callSession != null) {
                disconnectCall(message);
            } else {
                Logger.error("OnGoingCallActivity :: onCall :: Call session is not available");
                finish();
            }

        } else if (callState == 6) {
            Logger.info("Ongoing Call :: early media...");
        } else if (callState == 7) {
            // State 7 runs the same answer sequence as the accept button, so an outgoing call
            // starts its timer and shows its in-call controls here.
            endCallButton.setVisibility(View.VISIBLE);
            startCallTimer();
            onCallAnswered();
        } else if (callState == 0 || callState == 19) {
            // States 0 and 19 also end the call, but they pass the message through without the
            // network rewrite.
            disconnectCall(message);
        }
    }

    /**
     * Routes audio only when the SIP core exists and the call is valid; otherwise the request is
     * logged and the button image has still already changed.
     */
    private void setSpeakerEnabled(boolean isEnabled) {
        Logger.trace(this, "onSpeakerClicked --> " + isEnabled);
        if (SipManager.getCore() != null) {
            if (callSession != null && callSession.getActiveCall() != null && callSession.getActiveCall().isValid()) {
                SipManager.getInstance().setAudioOutput(isEnabled);
            } else {
                Logger.error("Speaker :: Can not enable for invalid call");
            }
        } else {
            Logger.error("Speaker :: Core is not initialized");
        }
    }

    /**
     * Mutes through the session, not the SIP core, and only logs when there is no session.
     */
    private void muteCall(boolean muteFlag) {
        Logger.trace(this, "onMuteClicked --> " + muteFlag);
        if (callSession != null) {
            callSession.setMuted(muteFlag);
        } else {
            Logger.error("No active call session to mute/unmute");
        }
    }


    /**
     * Single exit path for an ended call. It builds the recent call record, ends or rejects the
     * call, drops the session, stops the timer and finishes. The message becomes the "reason"
     * result extra when it is not null.
     */
    private void disconnectCall(String message) {

        Logger.trace(this, "disconnectCall :: " + message);

        if (callSession != null) {
            // Uses the same number source and fallback formatting as showNumberInfo, so the logged
            // number matches what the screen showed.
            String number = getIntent().getStringExtra("number");
            if (number == null) {
                number = callSession.getActiveCall().getRemoteUser();
            }
            PhoneNumberInfo info = ContactManager.getInstance().getPhoneNumber(number);
            if (info == null) {
                info = new PhoneNumberInfo();
                info.setE164(number);
                // A number from the call log that matches no contact is stored as is if it has 10
                // digits starting with "83". Anything else gets a "+" prefix and goes through
                // formatInternational, so "93701234567" is formatted as "+93701234567".
                if (number.length() == 10 && number.startsWith("83")) {
                    info.setActualNumber(number);
                } else {
                    info.setActualNumber(ContactManager.getInstance().formatInternational("+" + number));
                }
            }
            if (callRecord == null) {
                callRecord = new RecentCall();
            }
            callRecord.setE164(info.getE164());
            callRecord.setActualNumber(info.getActualNumber());
            callRecord.setPhoneNumber(info);
            callRecord.setTimestamp(callSession.getActiveCall().getTimestamp());
            // Call log type depends on direction, answer state and the free call flag
            if (callSession.isIncomingCall()) {
                if (callSession.isCallStarted()) {
                    callRecord.setCallType(callSession.getActiveCall().isAppCall() ? 3 : 2);
                } else {
                    callRecord.setCallType(callSession.getActiveCall().isAppCall() ? 5 : 4);
                }
            } else {
                callRecord.setCallType(callSession.getActiveCall().isAppCall() ? 1 : 0);
            }
            // Duration is set only when the call has a positive answer time, so an unanswered call
            // keeps the record's default duration.
            if (callSession.getActiveCall().getAnswerTime() > 0) {
                callRecord.setDuration(SipManager.getCurrentTime() - callSession.getActiveCall().getAnswerTime());
            }
            if (callRecord != null) {
                ContactManager.getInstance().addRecentCall(callRecord);
            }
            // The listener is cleared before the call is ended, so state callbacks raised during
            // teardown are not delivered to onCallStateChanged, which could otherwise call
            // disconnectCall again.
            callSession.setListener(null);
            // An unanswered incoming call is rejected; an answered incoming call and any outgoing
            // call are terminated.
            if (callSession.isIncomingCall()) {
                if (callSession.isCallStarted()) {
                    callSession.terminateAllCalls();
                } else {
                    callSession.rejectCall();
                }
            } else {
                callSession.terminateAllCalls();
            }

            SipManager.getInstance().removeCallSession(callSession);

            // Type 0 is set above only for an outgoing call that is not an app call, and only that
            // type triggers loadBalance.
            if (callRecord.getCallType() == 0) {
                DeviceSyncManager.getInstance().loadBalance(null);
            }
        }

        stopCallTimer();

        // The in-progress flag is cleared unless the intent's isAppCall extra is true.
        if (!getIntent().getBooleanExtra("isAppCall", false)) {
            DataManager.getInstance().setCallInProgress(false);
        }
        finishWithResult(message);
    }

    /**
     * Sends a missed-call notification when SipManager classes the record's type as missed, then
     * closes the screen.
     */
    protected void finishWithResult(String message) {

        Logger.trace(this, "finishWithResult :: " + callRecord.getCallType());

        if (callRecord != null) {
            if (SipManager.isMissedCallType(callRecord.getCallType())) {
                Logger.info("Incoming Call Screen :: sending missed call notification");
                NotificationHelper.getInstance().sendMissedCallNotification();
            }
        }

        // When this activity is the only one in its task, as when it was started on its own, the
        // dashboard is opened so the user is not left with an empty task. Otherwise the reason
        // goes back as the activity result.
        if (isTaskRoot()) {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
        } else {
            if (message != null) {
                Intent res = new Intent();
                res.putExtra("reason", message);
                setResult(RESULT_OK, res);
            }
            finish();
        }
    }

    /**
     * Back is ignored while the active call is valid, so the call screen cannot be left mid-call;
     * once the call is invalid or gone, back behaves normally.
     */
    @Override
    public void onBackPressed() {
        if (callSession != null && callSession.getActiveCall() != null) {
            if (!callSession.getActiveCall().isValid()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each dial pad change sends the first character of the string as a DTMF tone on the active
     * call.
     */
    @Override
    public void onNumberChanged(String number) {
        Logger.trace(this, "onNumberClicked nuber :: " + number);
        callSession.getActiveCall().sendDtmf(number.charAt(0));
    }

    /**
     * The in-call dial pad cannot place calls from this screen; the request is only logged.
     */
    @Override
    public void placeCall(int type, String number) {
        Logger.trace(this, "onButtonClicked type :: " + type + " : number ::" + number);
    }

    private void switchCamera() {
        Logger.trace(this, "switchCamera");
        // The tag is the only record of which camera is active, so it must be flipped together
        // with the switchCamera call.
        if (switchCameraButton.getTag() == null) {
            Logger.info("OnCall :: switch :: use back camera");
            switchCameraButton.setTag("");
            SipManager.getInstance().switchCamera(callSession.getActiveCall(), false);
        } else {
            Logger.info("OnCall :: switch :: use front camera");
            switchCameraButton.setTag(null);
            SipManager.getInstance().switchCamera(callSession.getActiveCall(), true);
        }
    }
}
