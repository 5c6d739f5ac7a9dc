/*
 * Keeps the list of calls in one session, tracks the most recently added call as the active one,
 * and forwards state changes to an optional listener. Accept, decline and reject act on the active
 * call only. Hold, resume and the video-direction changes walk every call in the list. Each
 * instance gets a random session id and start time, and gets a conference when conference mode is
 * on at construction. Core access goes through SipManager's static core, which is checked for null
 * only on the mute, pause and resume paths.
 */
package app.sip;

import android.view.TextureView;

import java.util.ArrayList;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import org.linphone.core.CallParams;
import org.linphone.core.Conference;
import org.linphone.core.ConferenceParams;
import org.linphone.core.MediaDirection;

public class CallManager implements CallListener {

    @Getter
    private ArrayList<CallWrapper> calls = new ArrayList<>();
    private CallWrapper activeCall;
    private Conference conference;
    private CallListener listener;
    /**
     * rejectRequested starts false, and only rejectCall sets it.
     */
    private boolean rejectRequested = false, conferenceEnabled;
    @Setter
    private double startTime;
    @Setter
    private String sessionId;


    /**
     * The conference exists only if conference mode is on at construction; otherwise it stays
     * null.
     */
    public CallManager() {
        if (AppConfig.getInstance().isConferenceMode()) {
            // Uses SipManager's core directly, so the core must exist before a CallManager is
            // built in conference mode.
            ConferenceParams params = SipManager.getCore().createConferenceParams(null);
            params.setVideoEnabled(AppConfig.getInstance().isConferenceVideo());
            this.conference = SipManager.getCore().createConferenceWithParams(params);
        }
        // Set true whether or not a conference was created above.
        this.setConferenceEnabled(true);
        this.setSessionId(UUID.randomUUID().toString());
        // Session id and start time are fixed here, and later changes come only through the Lombok
        // setters.
        this.setStartTime(SipManager.getCurrentTime());
    }

    public void terminateAllCalls() {
        AppLog.log(this, "terminateAllCalls");
        // An empty list is only logged, and nothing is thrown.
        if (calls.size() == 0) {
            AppLog.logError("CallSession :: terminate all calls :: No calls are available");
        } else {
            for (CallWrapper call : this.calls) {
                // Skips calls with no native call and calls that are idle, ended, in error or
                // released.
                if (call.isValid()) {
                    call.terminate();
                }
            }
        }
    }

    /**
     * acceptCall, declineCall, isCallStarted, isVideoCall and rejectCall all need an active call,
     * or they throw.
     */
    public boolean acceptCall() {
        return this.activeCall.accept();
    }

    public void addCall(CallWrapper call) {
        AppLog.log(this, "addCall");
        // The call becomes active before it is appended, so right after addCall the active call is
        // the last element.
        this.setActiveCall(call);
        this.calls.add(this.getActiveCall());
    }

    public boolean declineCall() {
        return this.activeCall.declineIfIncoming();
    }

    public CallWrapper getActiveCall() {
        return this.activeCall;
    }

    public CallListener getListener() {
        return listener;
    }

    public boolean isConferenceEnabled() {
        return this.conferenceEnabled;
    }

    public boolean isCallStarted() {
        return this.activeCall.isStarted();
    }

    public boolean isIncomingCall() {
        // Unlike the other active-call queries, this is null-safe and returns false before any
        // call is added.
        return null != activeCall && activeCall.isIncoming();
    }

    public boolean isOnHold() {
        AppLog.log(this, "isOnHold");
        boolean isOnHold = false;
        if (calls.size() == 0) {
            AppLog.logError("OnHold :: No calls are available to check");
        } else {
            // The loop does not stop at the first paused call, so any one paused call makes the
            // result true. Every call that is not paused logs a message inside isPaused.
            for (CallWrapper call : calls) {
                if (call.isPaused()) {
                    isOnHold = true;
                }
            }
        }
        return isOnHold;
    }

    public boolean isRejectRequested() {
        return rejectRequested;
    }

    public boolean isVideoCall() {
        return this.activeCall.isVideoCall();
    }

    @Override
    public void onCallStateChanged(org.linphone.core.Call call, int status, String message) {
        // Code 7 is the only state acted on here. It marks the active call as accepted, which need
        // not be the call passed in.
        if (status == 7) {
            this.activeCall.markAccepted();
            // Checks conference mode again; conference is null when it was off at construction.
            if (!AppConfig.getInstance().isConferenceVideo() && AppConfig.getInstance().isConferenceMode()) {
                this.conference.addParticipant(call);
            }
        }
        // Forwarded for every status, after the local handling, and only when a listener is set.
        if (null != this.listener) {
            this.listener.onCallStateChanged(call, status, message);
        }
    }

    public void setMuted(boolean muted) {
        AppLog.log(this, "muteCall");
        if (SipManager.getCore() != null) {
            // The microphone flag is the inverse of muted, so setMuted(true) turns the microphone
            // off.
            SipManager.getCore().setMicEnabled(!muted);
        } else {
            AppLog.logError("muteCall :: Error:: Core is not initialized");
        }
    }

    public void pauseCall() {
        AppLog.log(this, "pauseCall");
        if (SipManager.getCore() != null) {
            if (calls.size() == 0) {
                AppLog.logError("Pause Call :: No calls are available to pause");
            } else {
                for (CallWrapper call : calls) {
                    // Only valid calls that are not already paused get paused. Every other call
                    // logs an error, so a mixed list yields both pauses and errors.
                    if (call.isValid() && !call.isPaused()) {
                        call.getLinphoneCall().pause();
                    } else {
                        AppLog.logError("Pause Call :: Current call is in invalid state. Can not pause");
                    }
                }
            }
        } else {
            AppLog.logError("PauseCall :: Error:: Core is not initialized");
        }
    }

    public void pauseVideo() {
        AppLog.log(this, "pauseVideo");
        if (SipManager.getCore() != null) {
            if (calls.size() == 0) {
                AppLog.logError("Pause Video :: No calls are available to pause");
            } else {
                for (CallWrapper call : calls) {
                    if (call.isValid() && !call.isPaused()) {
                        // Video is paused by making the video direction receive-only and
                        // renegotiating with update, so only outgoing video stops.
                        CallParams params = call.getLinphoneCall().getCurrentParams();
                        params.setVideoDirection(MediaDirection.RecvOnly);
                        call.getLinphoneCall().update(params);
                    } else {
                        AppLog.logError("Pause Video :: Current call is in invalid state. Can not pause video");
                    }
                }
            }
        } else {
            AppLog.logError("Pause Video :: Error:: Core is not initialized");
        }
    }

    public boolean rejectCall() {
        // The flag is set even when rejectBusy returns false because the call is no longer
        // incoming, and it is never cleared here.
        this.rejectRequested = true;
        return this.activeCall.rejectBusy();
    }

    public void resumeCall() {
        AppLog.log(this, "resumeCall");
        if (SipManager.getCore() != null) {
            if (calls.size() == 0) {
                AppLog.logError("ResumeCall :: No calls are available to resume");
            } else {
                for (CallWrapper call : calls) {
                    // The reverse of pauseCall: only calls that are valid and paused are resumed.
                    if (call.isValid() && call.isPaused()) {
                        call.getLinphoneCall().resume();
                    } else {
                        AppLog.logError("ResumeCall :: Current call is in invalid state. Can not resume");
                    }
                }
            }
        } else {
            AppLog.logError("resumeCall :: Error:: Core is not initialized");
        }
    }

    public void resumeVideo() {
        AppLog.log(this, "resumeVideo");
        if (SipManager.getCore() != null) {
            if (calls.size() == 0) {
                AppLog.logError("Resume Video :: No calls are available to resume video");
            } else {
                for (CallWrapper call : calls) {
                    // Same guard as pauseVideo; setting SendRecv undoes its receive-only
                    // direction.
                    if (call.isValid() && !call.isPaused()) {
                        CallParams params = call.getLinphoneCall().getCurrentParams();
                        params.setVideoDirection(MediaDirection.SendRecv);
                        call.getLinphoneCall().update(params);
                    } else {
                        AppLog.logError("Resume Video :: Current call is in invalid state. Can not resume video");
                    }
                }
            }
        } else {
            AppLog.logError("Resume Video :: Error:: Core is not initialized");
        }
    }

    public void setActiveCall(CallWrapper activeCall) {
        this.activeCall = activeCall;
    }

    public void setConferenceEnabled(boolean conferenceEnabled) {
        this.conferenceEnabled = conferenceEnabled;
    }

    public void setListener(CallListener listener) {
        this.listener = listener;
    }

    public void setPreviewWindow(TextureView view) {
        // Calls the core without a null check, so this throws when the core is not initialized,
        // unlike setMuted. setVideoWindow behaves the same way.
        SipManager.getCore().setNativePreviewWindowId(view);
    }

    public void setVideoWindow(TextureView window) {
        SipManager.getCore().setNativeVideoWindowId(window);
    }

}
