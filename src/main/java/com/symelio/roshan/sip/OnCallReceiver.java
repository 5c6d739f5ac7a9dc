/*
 * Handles call-control broadcasts by reading the string extra named action and acting on the
 * active SIP call session held by SipManager. The action answer accepts the call and opens
 * OnGoingCallActivity. Any other action, such as the decline sent by OnCallService's hang-up
 * button, ends every call in the session. A null intent is treated like a hang-up.
 */
package com.symelio.roshan.sip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.symelio.roshan.module.call.OnGoingCallActivity;

import log.Logger;

import app.sip.SipManager;
import app.sip.CallManager;

public class OnCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(this, "onReceive");
        
        // With no intent to read, the receiver ends all calls if a session exists and otherwise
        // only logs.
        if (intent == null) {
            Logger.warn("OnCallReceiver :: Invalid intent received");
            CallManager callSession = SipManager.getInstance().getActiveCallSession();
            if (callSession == null) {
                Logger.warn("OnCallReceiver :: Invalid call session found");
                return;
            }
            callSession.terminateAllCalls();
            return;
        }
        Logger.warn("OnCallReceiver action " + intent.getStringExtra("action"));
        if (intent.getStringExtra("action").equals("answer")) {
            CallManager activeCallSession = SipManager.getInstance().getActiveCallSession();

            if (activeCallSession == null) {
                Logger.warn("OnCallReceiver :: Unable to answer the call.. Because invalid call session found");
                return;
            }
            Logger.info("OnCallReceiver :: Answering the call..");
                activeCallSession.acceptCall();

                Intent answerIntent = new Intent();
                answerIntent.setClass(context, OnGoingCallActivity.class);
                answerIntent.setAction(OnGoingCallActivity.class.getName());
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // receiver's Context rather than an activity.
                answerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra callAnswered, set to true, reaches OnGoingCallActivity after
                // acceptCall has already run.
                answerIntent.putExtra("callAnswered", true);
                context.startActivity(answerIntent);
        }
        else {
            // Every action other than answer ends the calls, so an unexpected action string also
            // hangs up.
            CallManager callSession = SipManager.getInstance().getActiveCallSession();
            if (callSession == null) {
                Logger.warn("OnCallReceiver :: else :: Invalid call session found");
            }
            else {
                callSession.terminateAllCalls();
            }
        }
    }
}
