package app.sip;

import java.util.UUID;

import lombok.Getter;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Reason;

/**
 * Wraps one call, with its own random id, timing and a callType code derived from direction, video
 * and app call.
 */
public class CallWrapper implements ConfigKeys {

    @Getter
    private String callId, remoteDisplayName, remoteUser;
    @Getter
    private Call linphoneCall;
    @Getter
    private double timestamp, answerTime;
    private boolean started = false, videoCall = false;
    @Getter
    private int callType;
    @Getter
    private boolean appCall, incoming;

    public CallWrapper(boolean incoming) {
        this.setIncoming(incoming);
        this.setCallId(UUID.randomUUID().toString());
        this.setTimestamp(SipManager.getCurrentTime());
    }

    public void terminate() {
        if (null != this.linphoneCall) {
            this.linphoneCall.terminate();
        }
    }

    /**
     * Idempotent: once started, returns true without touching the call. linphoneCall must already
     * be attached.
     */
    public boolean accept() {
        if (this.started) {
            return true;
        }
        if (this.linphoneCall.getState() == org.linphone.core.Call.State.IncomingReceived
                || getLinphoneCall().getState() == org.linphone.core.Call.State.PushIncomingReceived) {
            // Must run before the accept calls: it sets started and answerTime, and the branch
            // below then overrides callType.
            markAccepted();
            if (this.isVideoCall()) {
                // Turns video on in the call's own params before accepting with them.
                CallParams params = linphoneCall.getParams();
                params.setVideoEnabled(true);
                linphoneCall.acceptWithParams(params);
                this.callType = 8;
            } else {
                linphoneCall.accept();
                this.callType = SipManager.getAnsweredCallType(this.isAppCall());
            }

            return true;
        }

        // Any state other than an incoming one leaves the call untouched.
        return false;
    }

    /**
     * Declines with Busy only while the call is still ringing; otherwise returns false and does
     * nothing.
     */
    public boolean declineIfIncoming() {
        if (getLinphoneCall().getState() == org.linphone.core.Call.State.IncomingReceived
                || getLinphoneCall().getState() == org.linphone.core.Call.State.PushIncomingReceived) {
            linphoneCall.decline(Reason.Busy);
            return true;
        }
        return false;
    }

    /**
     * For incoming calls callType keeps whatever attach or accept set.
     */
    public void markAccepted() {
        this.started = true;
        this.answerTime = SipManager.getCurrentTime();
        if (!this.isIncoming()) {
            if (this.videoCall) {
                this.callType = 6;
            } else {
                this.callType = SipManager.boolToInt(this.isAppCall());
            }
        }
    }

    public boolean isStarted() {
        return this.started;
    }

    /**
     * Pausing, the local hold and the remote hold all count as paused. Needs a non-null
     * linphoneCall.
     */
    boolean isPaused() {
        if (getLinphoneCall().getState() == org.linphone.core.Call.State.Paused
                || getLinphoneCall().getState() == org.linphone.core.Call.State.Pausing
                || getLinphoneCall().getState() == org.linphone.core.Call.State.PausedByRemote) {
            return true;
        } else {
            AppLog.logMessage("Call is not paused");
            return false;
        }
    }

    /**
     * A missing call counts as invalid, so callers can skip null checks before terminate or pause.
     */
    public boolean isValid() {
        AppLog.log(this, "isValidCall");
        if (getLinphoneCall() == null || getLinphoneCall().getState() == org.linphone.core.Call.State.End
                || getLinphoneCall().getState() == org.linphone.core.Call.State.Error
                || getLinphoneCall().getState() == org.linphone.core.Call.State.Released
                || getLinphoneCall().getState() == org.linphone.core.Call.State.Idle) {
            AppLog.logDebug("Not valid call");
            return false;
        }
        return true;
    }

    /**
     * The video flag set by attach wins; otherwise SipManager decides from the call itself.
     */
    public boolean isVideoCall() {
        if (this.videoCall) {
            return this.videoCall;
        } else return SipManager.getInstance().isVideoCall(this.linphoneCall);
    }

    /**
     * Same check and Busy decline as declineIfIncoming.
     */
    public boolean rejectBusy() {
        if (getLinphoneCall().getState() == org.linphone.core.Call.State.IncomingReceived
                || getLinphoneCall().getState() == org.linphone.core.Call.State.PushIncomingReceived) {
            linphoneCall.decline(Reason.Busy);
            return true;
        }
        return false;
    }

    public void sendDtmf(char key) {
        getLinphoneCall().sendDtmf(key);
    }

    /**
     * setAppCall must be called before this, since the remote fields and callType depend on
     * it.
     */
    public void attach(org.linphone.core.Call call, boolean videoCall) {
        this.linphoneCall = call;

        if (this.isAppCall()) {
            // App calls store the display name as the remote user and a fixed "free" as the
            // display name.
            this.setRemoteUser(call.getRemoteAddress().getDisplayName());
            this.setRemoteDisplayName("free");
        } else {
            this.setRemoteUser(call.getRemoteAddress().getUsername());
            this.setRemoteDisplayName(call.getRemoteAddress().getDisplayName());
        }
        // Set before the checks below, which read videoCall through isVideoCall.
        this.setVideoCall(videoCall);

        // callType is 10 or a SipManager value for incoming calls, and 6 or a SipManager value for
        // outgoing calls.
        if (this.isIncoming()) {
            if (this.isVideoCall()) {
                this.callType = 10;
            } else this.callType = SipManager.getMissedCallType(this.isAppCall());
        } else if (this.isVideoCall()) {
            this.callType = 6;
        } else this.callType = SipManager.boolToInt(this.isAppCall());
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }


    public void setAppCall(boolean appCall) {
        this.appCall = appCall;
    }

    public void setRemoteDisplayName(String remoteDisplayName) {
        this.remoteDisplayName = remoteDisplayName;
    }

    public void setRemoteUser(String remoteUser) {
        this.remoteUser = remoteUser;
    }

    public void setIncoming(boolean incoming) {
        this.incoming = incoming;
    }

    protected void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

    public void setVideoCall(boolean videoCall) {
        this.videoCall = videoCall;
    }
}
