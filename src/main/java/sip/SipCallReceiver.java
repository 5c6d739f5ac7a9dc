/*
 * Turns SIP broadcasts into app actions. Registration updates notify the SipManager listener and
 * start or stop the SIP service through CallController. Call updates either show the incoming call
 * screen or clear notifications and the stack. Disconnect requests end every call of the active
 * session. An incoming call is shown either by starting OnGoingCallActivity directly or by posting
 * a full-screen call notification; in the second case the receiver registers itself as the
 * session's listener, so an error or end state reaches disconnectCall, which writes the recent
 * call entry, clears the listener, then ends and removes the session.
 */
package sip;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.symelio.roshan.R;
import com.symelio.roshan.module.call.OnGoingCallActivity;
import com.symelio.roshan.notification.NotificationHelper;
import com.brivovik.contacts.model.PhoneNumberInfo;
import com.brivovik.contacts.model.RecentCall;

import org.linphone.core.Call;

import app.core.DeviceSyncManager;
import app.core.PreferenceStore;
import core.DataManager;
import app.constants.ActivityTracker;
import app.constants.NetworkMonitor;
import app.device.ConnectionHelper;
import app.helper.AppHelper;
import log.Logger;
import app.prefs.ContactManager;
import app.sip.AppLog;
import app.sip.CallListener;
import app.sip.CallManager;
import app.sip.ConfigKeys;
import app.sip.SipManager;

/**
 * Handles SIP broadcasts, picked by the int extra "com.brivovik.mno.sipStatusUpdate": 0 is a
 * registration update, 1 a call state update and 2 a disconnect request. It is also the session's
 * CallListener while the incoming call notification is up.
 */
public class SipCallReceiver extends BroadcastReceiver implements ConfigKeys, CallListener {

    /**
     * Used both as the id of the posted incoming call notification and as the notification_id
     * extra of the full-screen intent, so the activity receives the id of the notification it was
     * opened from.
     */
    final int notificationId = 12348;
    /**
     * Answer and decline use different request codes because PendingIntent equality ignores
     * extras; with one code both activity intents would resolve to one PendingIntent and both
     * buttons would carry the same action extra.
     */
    int answerRequestCode = 88;
    int declineRequestCode = 89;
    /**
     * Static so the 3-second debounce holds across receiver instances within the process; it
     * stores the SystemClock.elapsedRealtime() of the last shown incoming call UI.
     */
    static long lastStartTime;

    public SipCallReceiver() {

    }

    /**
     * The reason is only logged. The call type is set only for incoming calls: 3 or 2 when
     * answered, 5 or 4 when not, the higher value for app calls; for outgoing calls this method
     * leaves it unset.
     */
    private void disconnectCall(String reason, CallManager callSession) {
        Logger.trace(this, "disconnectCall :: " + reason);
        if (callSession != null) {
            PhoneNumberInfo phoneNumber = new PhoneNumberInfo();
            phoneNumber.setE164(callSession.getActiveCall().getRemoteUser());
            // The E.164 field keeps the raw remote user, while the display number is formatted
            // from it with a leading + added.
            phoneNumber.setActualNumber(ContactManager.getInstance().formatInternational("+" + callSession.getActiveCall().getRemoteUser()));

            //make call log and add to the datastore
            RecentCall callLog = new RecentCall();
            callLog.setE164(phoneNumber.getE164());
            callLog.setActualNumber(phoneNumber.getActualNumber());
            callLog.setPhoneNumber(phoneNumber);
            callLog.setTimestamp(callSession.getActiveCall().getTimestamp());
            if(callSession.isIncomingCall()) {
                if(callSession.isCallStarted()) {
                    callLog.setCallType(callSession.getActiveCall().isAppCall() ? 3 : 2);
                }
                else {
                    callLog.setCallType(callSession.getActiveCall().isAppCall() ? 5 : 4);
                }
            }

            // An answer time of 0 means the call never started, so no duration is recorded.
            if(callSession.getActiveCall().getAnswerTime() > 0d) {
                // Duration is the current SipManager time minus the answer time; for example,
                // answered at 1000 and ended at 1065 gives 65, in the same units SipManager uses.
                callLog.setDuration(SipManager.getCurrentTime() - callSession.getActiveCall().getAnswerTime());
            }
            ContactManager.getInstance().addRecentCall(callLog);

            // Cleared before terminating, so state changes caused by terminateAllCalls are no
            // longer delivered to this receiver.
            callSession.setListener(null);

            // reject the call if still ringing, otherwise disconnect it
            callSession.terminateAllCalls();
            SipManager.getInstance().removeCallSession(callSession);

            // no call type was set: reload the balance
            if(callLog.getCallType() == 0) {
                DeviceSyncManager.getInstance().loadBalance(null);
            }

            if(SipManager.isMissedCallType(callLog.getCallType())) {
                Logger.debug("SipHandler Receiver :: sending missed call notification");
                NotificationHelper.getInstance().sendMissedCallNotification();
            }
        }
    }

    /**
     * Full-screen intent of the incoming call notification; it opens OnGoingCallActivity without
     * an action extra, unlike the two buttons, and request code 0 keeps it distinct from codes 88
     * and 89.
     */
    private PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent(context, OnGoingCallActivity.class);
        intent.setAction(OnGoingCallActivity.class.getName());
        intent.putExtra("notification_id", notificationId);
        return PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void showIncomingCallUi(final Context context, CallManager callSession) {
        Logger.trace(this, "startActivity");

        int version = Build.VERSION.SDK_INT;
        String brand = Build.MANUFACTURER;
        Logger.error("Phone Brand :: " + brand);

        /*
        Below Q (except on Xiaomi), in foreground or below O the call screen is started directly;
        otherwise a full-screen incoming call notification is shown.
         */

        if (((version < Build.VERSION_CODES.Q) && (!brand.equalsIgnoreCase("Xiaomi"))) || AppHelper.isAppInForeground() || version < Build.VERSION_CODES.O) {
            // Examples: API 28 on most devices, or any app in the foreground, starts the activity
            // here; API 29 in the background goes to the notification; on the manufacturer
            // excluded by name, only API below 26 or the foreground starts the activity directly.
            Intent intent = new Intent();
            intent.setClass(context, OnGoingCallActivity.class);
            intent.setAction(OnGoingCallActivity.class.getName());
            // FLAG_ACTIVITY_NEW_TASK is required because a BroadcastReceiver's context is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else {

            Logger.debug("inside noti");

            // Only this branch registers the receiver as listener, so onCallStateChanged handles
            // error and end states for calls shown by notification; the direct-activity branch
            // leaves the listener as it was.
            callSession.setListener(this);

            // Create intent for Answer / Disconnect
            Intent answerIntent = new Intent(context, OnGoingCallActivity.class);
            answerIntent.putExtra("action", "answer");

            Intent declineIntent = new Intent(context, OnGoingCallActivity.class);
            declineIntent.putExtra("action", "decline");


            PendingIntent piAnswer = PendingIntent.getActivity(context, answerRequestCode, answerIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent piDecline;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                piDecline = PendingIntent.getActivity(context, declineRequestCode, declineIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            else {
                piDecline = PendingIntent.getActivity(context, declineRequestCode, declineIntent, PendingIntent.FLAG_MUTABLE);
            }

            // On API 26 and above the notification is shown only if a channel with this id exists.
            NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context, "myroshan_channel@x")
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.call_incoming, "+" + callSession.getActiveCall().getRemoteUser()))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(createContentIntent(context), true)
                    .addAction(R.drawable.call_disconnect, context.getString(R.string.call_decline), piDecline)
                    .addAction(R.drawable.call_answer, context.getString(R.string.call_answer), piAnswer)
                    .setAutoCancel(true)
                    .setOngoing(true);
                    // Public, so the caller's number shows on the lock screen.
                    notBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            Notification notification = notBuilder.build();
            // Posted under notificationId, so a later incoming call replaces this notification
            // rather than adding another one.
            NotificationHelper.getInstance().postNotification(notification, context, notificationId);
        }
    }

    /**
     * The call argument is not used; the session comes from SipManager, so nothing is recorded
     * when no active session remains.
     */
    @Override
    public void onCallStateChanged(Call call, int callState, String message) {

        CallManager callManager = SipManager.getInstance().getActiveCallSession();

        // 13: error, 14: end
        if((callState == 13) || (callState == 14)) {
            Logger.error("Ongoing Call :: Error / End :: reason :: " + message);
            // The end reason is replaced by the no-internet text only when the app is in the
            // foreground, the network is down and a context is tracked; otherwise the stack's
            // message is passed on.
            if(AppHelper.isAppInForeground()) {
                Logger.debug("Ongoing Call :: App is not in background");
                if(NetworkMonitor.getInstance().isNetworkAvailable() == false) {
                    if(ActivityTracker.getContext() != null) {
                        message = ActivityTracker.getContext().getString(R.string.ne_please_check_your_internet_connection);
                    }
                }
            }

            if(callManager != null) {
                disconnectCall(message, callManager);
            }
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.trace(this, "onReceive :: Sip");

        if(intent.getAction() == null) {
            //Invalid Intent Received. Can't Proceed.
            return;
        }

        // Any non-null action string is accepted; the work is chosen by this int extra, and a
        // missing extra defaults to 0, so it is handled as a registration update.
        int action = intent.getIntExtra("com.brivovik.mno.sipStatusUpdate", 0);
        // Values other than 0, 1 and 2 match no case and are ignored.
        switch (action) {
            // registration state update
            case 0 :
                // A missing status defaults to -1 and falls to the last branch, which at most
                // stops the service.
                int state = intent.getIntExtra("sipRegistrationStatus", -1);
                Logger.debug("Received broadcast :: into SIP_REGISTER_ACTION :: " + state);
                // State 3 informs the listener and restarts the SIP service only in the
                // foreground; the token is dropped first only when both the reloadSwitchInfo and
                // token extras are true.
                if(state == 3) {
                    if (SipManager.getInstance().getListener() != null) {
                        SipManager.getInstance().getListener().onRegistrationStateChanged(state, "");
                    }
                    if (AppHelper.isAppInForeground() == false) {
                        Logger.error("Receiver  SipHandler :: app is in background. Not going to start the sip service");
                    }
                    else {
                        //check if the token is invalid; if yes, lets clear the token
                        if(intent.getBooleanExtra("reloadSwitchInfo", false)) {
                            if(intent.getBooleanExtra("token", false)) {
                                PreferenceStore.getInstance().remove("token");
                                DataManager.getInstance().setToken(null);
                            }
                        }
                        CallController.getInstance().startSipService(null);  //start the sip service without new switch info
                    }
                }
                else if(state == 2) {
                    if (SipManager.getInstance().getListener() != null) {
                        SipManager.getInstance().getListener().onRegistrationStateChanged(state, "");
                    }
                }
                else if(state == 4) {
                    // Unlike state 3, state 4 restarts the service whether or not the app is in
                    // the foreground.
                    Logger.error("It comes from Keep alive receiver... Going to start the sip service");
                    CallController.getInstance().startSipService(null);
                }
                else {
                    Logger.debug("SipHandler receiver :: I don't do anything now. just want to sleep for sometime... :)");
                    if(intent.getBooleanExtra("stopSipService", false)) {
                        //stop the sip service
                        CallController.getInstance().stopSipService();
                    }
                }
                break;

            // call state update
            case 1 :
                CallManager callManager = SipManager.getInstance().getActiveCallSession();
                // The default 0 matches neither branch below, so a broadcast without this status
                // does nothing.
                int currentCallState = intent.getIntExtra("sipCurrentCallStatus", 0);
                Logger.debug("Received broadcast :: into SIP_CALL_ACTION :: State :: " + currentCallState);

                if(currentCallState == 1) {
                    if(callManager != null) {
                        Logger.error("vcall session :: " + callManager.getActiveCall());
                        // A started session means a call is already up, so declineCall is invoked
                        // and a missed call notification is posted instead of showing the UI.
                        if (callManager.isCallStarted()) {
                            AppLog.logMessage("2nd call");
                            callManager.declineCall();
                            NotificationHelper.getInstance().sendMissedCallNotification();
                        }
                        else {
                            Logger.debug("Receieved broadcast :: Calling OnGoingCallActivity :: SIP_CALL_ACTION");
                            // ignore repeated broadcasts within 3 seconds
                            if( SystemClock.elapsedRealtime() - lastStartTime < 3000) {
                                // Break leaves the switch, skipping the UI. Example: shown at
                                // 10000 ms, a broadcast at 12000 ms gives 2000 < 3000 and is
                                // ignored; one at 13500 ms gives 3500, is shown and becomes the
                                // new lastStartTime.
                                break;
                            }
                            lastStartTime = SystemClock.elapsedRealtime();
                            showIncomingCallUi(context, callManager);
                        }
                    }
                }
                else if ((currentCallState == 14) || (currentCallState == 13)) {
                    // The call notifications are cleared and the stack stopped only once no call
                    // remains; a missed call notification stays.
                    if(SipManager.getInstance().hasActiveCalls() == false) {
                        Logger.debug("Receieved broadcast :: SIP_CALL_ACTION :: Cancel OnCall Notification");
                        NotificationHelper.getInstance().cancelOnCallNotification();
                        NotificationHelper.getInstance().cancelIncomingCallNotification();
                        // In the foreground nothing more is done; the SIP stack is stopped only
                        // when the app is in the background.
                        if(ConnectionHelper.isForegroundApp()) {
                            //App is running in foreground
                            //Nothing to do
                            Logger.debug("Receieved broadcast :: SIP_CALL_ACTION :: " + currentCallState + " :: App is running in foreground");
                        }
                        else {
                            //App is running in background
                            Logger.debug("Receieved broadcast :: SIP_CALL_ACTION :: " + currentCallState + " :: App is running in background");
                            if (SipManager.getInstance().hasActiveCalls()) {
                                //We have active call, so nothing to do now
                                Logger.debug("Receieved broadcast :: SIP_CALL_ACTION :: " + currentCallState + " :: There is an active call");
                            } else {
                                //Couldn't found any active call, safely stop sip stack
                                Logger.debug("Receieved broadcast :: SIP_CALL_ACTION :: " + currentCallState + " :: There is no active call. Need to clear sip stack");
                                // Stops the stack through the static SipManager method, not
                                // through CallController as the registration branch does.
                                SipManager.stopSipService();
                            }
                        }
                    }
                }

                break;

            // disconnect request
            case 2 :
                // With no active session the disconnect request is ignored.
                if(SipManager.getInstance().getActiveCallSession () != null) {
                    //disconnect the call
                    SipManager.getInstance().getActiveCallSession().terminateAllCalls();
                }
                break;
        }
    }
}
