/*
 * Runs as a foreground service during a call, showing an ongoing-call notification. Each start
 * creates the notification channel on Android 8 and later. It then builds a notification whose tap
 * opens OnGoingCallActivity and whose hang-up action broadcasts a decline to OnCallReceiver, and
 * puts the service in the foreground with it. If the app's task is removed, the service ends all
 * calls in SipManager's active session.
 */
package com.symelio.roshan.sip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.symelio.roshan.R;
import com.symelio.roshan.module.call.OnGoingCallActivity;
import com.symelio.roshan.notification.NotificationHelper;

import app.helper.AppConstants;

import app.sip.SipManager;
import app.sip.CallManager;

import log.Logger;

public class OnCallService extends Service {
    /**
     * Channels exist only from API 26. Creating one with an existing id does not add a second, so
     * repeating this on every start leaves a single channel.
     */
    private void createCallChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.getInstance();
            NotificationChannel notificationChannel = new NotificationChannel("myroshan_channel@x",
                    AppConstants.appName, NotificationManager.IMPORTANCE_HIGH);
            // From Android 8 the channel decides the sound, so it is cleared here as well as on
            // the builder.
            notificationChannel.setSound(null, null);
            getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // isAppCall only chooses which of the two status texts is shown.
        boolean isAppCall = intent.getBooleanExtra("isAppCall", false);
        Notification.Builder builder;
        String contentText;
        createCallChannel();
        Intent callIntent = new Intent(this, OnGoingCallActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings back an existing OnGoingCallActivity instead of
        // stacking another copy.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callIntent.putExtra("OnGoingCallActivity", true);
        // Android 12 and later require each PendingIntent to state its mutability, so FLAG_MUTABLE
        // is passed there and FLAG_UPDATE_CURRENT on older versions.
        PendingIntent activity = PendingIntent.getActivity(this, 1, callIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationHelper.getInstance();
        builder = new Notification.Builder(this, "myroshan_channel@x");
        builder.setContentTitle("Dialtone");
        if (isAppCall) {
            contentText = getString(R.string.nc_active_free_call);
        }
        else {
            contentText = getString(R.string.nc_active_call);
        }
        builder.setContentText(contentText).setSmallIcon(R.drawable.status_bar_icon).setContentIntent(activity).setSound(null);
        // The hang-up action ends the call through OnCallReceiver.
        Intent hangUpIntent = new Intent(this, OnCallReceiver.class);
        hangUpIntent.putExtra("action", "decline");
        // Request code 2 differs from the content intent's 1, keeping the two PendingIntents
        // apart.
        builder.addAction(R.drawable.call_disconnect, getString(R.string.calls_hang_up), PendingIntent.getBroadcast(this, 2, hangUpIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
        // Id 1 is the id under which the system shows this notification while the service stays in
        // the foreground.
        startForeground(1, builder.build());
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        // Removing the app's task ends every call in the active session, if one exists.
        CallManager activeCallSession = SipManager.getInstance().getActiveCallSession();
        if (activeCallSession != null) {
            Logger.info("OnCall Service :: Task removed :: Call session available to disconnect the current call");
            activeCallSession.terminateAllCalls();
        }
        else {
            Logger.info("OnCall Service :: Task removed :: No call session");
        }
        super.onTaskRemoved(intent);
    }
}
