/*
 * Turns SIP keep-alive on when the screen turns on and off when it turns off, on the core from
 * SipManager.getCore(); other actions change nothing, and a missing core is only logged.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.sip.AppLog;
import app.sip.SipManager;

public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (SipManager.getCore() != null) {
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
                SipManager.getCore().setKeepAliveEnabled(true);
            } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
                SipManager.getCore().setKeepAliveEnabled(false);
            }
        } else {
            AppLog.logError("SIP Core - not initialized :: " + intent.getAction());
        }
    }
}
