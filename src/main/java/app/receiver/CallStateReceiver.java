/*
 * Keeps the active VoIP call from SipManager in step with native phone calls. Outgoing-call and
 * phone-state broadcasts make the receiver register one shared CallStateListener with
 * TelephonyManager for call-state changes. The listener pauses the VoIP call when a native call
 * rings or goes off-hook straight from idle, and resumes it when the phone returns to idle. It
 * ignores repeated states by comparing against lastState, which lives in the static listener
 * instance and so persists across broadcasts.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.sip.AppLog;
import app.sip.CallManager;
import app.sip.SipManager;

/**
 * Handle incoming Phone Call and Outgoing Calls
 * Pause the active call when user receive Phone call or make an outgoing phone call.
 * Resume the active call when user disconnect the call
 */
public class CallStateReceiver extends BroadcastReceiver {

    /**
     * Created lazily on the first matching broadcast and reused afterwards, so every broadcast
     * registers the same object and its lastState is kept between broadcasts.
     */
    private static CallStateListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        AppLog.log(this, "onReceive");
        String action = intent.getAction();
        // Any other action, including a null one, is only logged and registers nothing.
        if (action != null && (action.equals(Intent.ACTION_NEW_OUTGOING_CALL) || action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))) {
            if (listener == null) {
                listener = new CallStateListener();
            }

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            AppLog.logError("Invalid action received");
        }
    }

    public class CallStateListener extends PhoneStateListener {

        /**
         * Starts idle, so an initial IDLE callback counts as a repeat and is dropped.
         */
        int lastState = TelephonyManager.CALL_STATE_IDLE;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            AppLog.logMessage("onCallStateChanged :: state " + state + " incomingNumber :: " + incomingNumber);

            // received same call state. Just ignore it.
            if (lastState == state) {
                AppLog.logMessage("Received same call state. Just ignoring it");
                return;
            }

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: {
                    CallManager callSession = SipManager.getInstance().getActiveCallSession();
                    if (callSession != null) {
                        if (!callSession.isOnHold()) {
                            AppLog.logMessage("Received native phone call. Need to put the VoIP active call on hold");
                            callSession.pauseCall();
                        } else {
                            AppLog.logMessage("STATE RINGING :: Call is already on hold");
                        }
                    }
                    break;
                }

                case TelephonyManager.CALL_STATE_IDLE: {
                    CallManager callSession = SipManager.getInstance().getActiveCallSession();
                    if (callSession != null) {
                        AppLog.logMessage("Native phone call is disconnected. Need to resume VoIP active call");
                        // Resumes any held active call, whatever put it on hold; a call that is
                        // not held is left alone.
                        if (callSession.isOnHold()) {
                            callSession.resumeCall();
                        } else {
                            AppLog.logMessage("STATE IDLE :: Call is not on hold to resume");
                        }
                    }
                    break;
                }

                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    CallManager callSession = SipManager.getInstance().getActiveCallSession();
                    // OFFHOOK after RINGING means an incoming native call was answered, and the
                    // call was already paused at RINGING, so only OFFHOOK from IDLE pauses here.
                    // Example: IDLE→RINGING pauses, RINGING→OFFHOOK skips, OFFHOOK→IDLE resumes.
                    if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                        if (callSession != null) {
                            if (!callSession.isOnHold()) {
                                AppLog.logMessage("Trying to make outgoing native call. Need to put the VoIP active call on hold");
                                callSession.pauseCall();
                            } else {
                                AppLog.logMessage("STATE OFFHOOK :: Call is already on hold");
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Set for every non-repeated state, unknown ones included, so both the repeat check
            // and the OFFHOOK check use the latest state.
            lastState = state;
        }
    }
}
