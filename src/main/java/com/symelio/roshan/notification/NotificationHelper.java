/*
 * A lazily created singleton bound to AppConfig's context. It posts the missed-call and
 * registration notifications it builds, starts and stops OnCallService for the ongoing call, and
 * cancels notifications by id. The constructor creates the channel, and every method runs on the
 * instance, so the channel exists before anything is posted through it. Each dashboard
 * PendingIntent uses the notification id as its request code, so every notification keeps its own
 * intent and extras.
 */
package com.symelio.roshan.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.symelio.roshan.R;
import com.symelio.roshan.root.DashboardActivity;
import com.symelio.roshan.sip.OnCallService;

import app.helper.AppConstants;
import app.sip.AppConfig;

/**
 * Posts and cancels the app's call notifications, all on the channel "myroshan_channel@x", which
 * is created when the helper is first used: the incoming call (id 12348, built by SipCallReceiver),
 * the ongoing call (id 1, shown by OnCallService in the foreground), the missed call and the
 * registration state (id 104).
 */
public class NotificationHelper {

    /**
     * Every builder here uses this id, so all notifications built in this class land in the one
     * channel the constructor creates.
     */
    private static final String CHANNEL_ID = "myroshan_channel@x";
    private static final int INCOMING_CALL_ID = 12348;
    /**
     * Also used as the PendingIntent request code, which is how createDashboardIntent recognises
     * the missed call.
     */
    private static final int MISSED_CALL_ID = 12349;
    private static final int REGISTRATION_ID = 104;

    /**
     * Guarded by the synchronized getInstance, so concurrent first calls cannot build two
     * instances.
     */
    private static NotificationHelper instance;

    /**
     * Kept for the life of the singleton, so it outlives any screen.
     */
    private final Context context;

    private NotificationHelper(Context context) {
        this.context = context;
        // Same settings as OnCallService's channel: high importance, no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The app name becomes the channel name users see in system settings. Re-creating a
            // channel that already exists leaves the user's settings for it unchanged.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, AppConstants.appName,
                    NotificationManager.IMPORTANCE_HIGH);
            // With no sound on the channel, these notifications alert silently on Android O and
            // later, whatever the builders set.
            channel.setSound(null, null);
            getManager().createNotificationChannel(channel);
        }
    }

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper(AppConfig.getInstance().getContext());
        }
        return instance;
    }

    private NotificationManager getManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Opens the dashboard; the missed call opens it on the history tab, which clears the missed
     * call notification.
     */
    private PendingIntent createDashboardIntent(int requestCode) {
        Intent intent = new Intent(context, DashboardActivity.class);
        // Only the missed call gets extras; the registration intent opens the dashboard with none.
        if (requestCode == MISSED_CALL_ID) {
            intent.putExtra("action", "missedCall");
            intent.putExtra("missdedCall", true);
        }
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code. FLAG_IMMUTABLE exists from API 23, and Android 12 requires a mutability
        // flag.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code keeps the missed-call and registration PendingIntents apart. With a
        // shared code, the update flag would overwrite one intent's extras with the other's.
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * Reaches NotificationManager through the passed context, not the field. Posting with an id
     * that is already showing replaces that notification.
     */
    public void postNotification(Notification notification, Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public void sendMissedCallNotification() {
        // Tapping removes the notification (auto-cancel) and opens the dashboard with the
        // missed-call extras. A later missed call posted under the same id replaces this notice
        // instead of stacking.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.status_bar_icon)
                .setContentTitle(context.getString(R.string.calls_missed_call_title))
                .setContentText(context.getString(R.string.calls_missed_call_text))
                .setCategory(NotificationCompat.CATEGORY_MISSED_CALL)
                .setContentIntent(createDashboardIntent(MISSED_CALL_ID))
                .setAutoCancel(true)
                .build();
        postNotification(notification, context, MISSED_CALL_ID);
    }

    public void cancelMissedCallNotification() {
        cancelNotification(MISSED_CALL_ID);
    }

    /**
     * Only cancels here: nothing in this class posts under this id.
     */
    public void cancelIncomingCallNotification() {
        cancelNotification(INCOMING_CALL_ID);
    }

    /**
     * Starts OnCallService, which shows the ongoing call notification in the foreground.
     */
    public void showOngoingCallNotification(boolean isFreeCall) {
        Intent intent = new Intent(context, OnCallService.class);
        // The flag is passed under the key isAppCall.
        intent.putExtra("isAppCall", isFreeCall);
        // On Android O and later, a service started this way must call startForeground promptly,
        // or the system stops it.
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Stopping OnCallService removes its foreground notification.
     */
    public void cancelOnCallNotification() {
        context.stopService(new Intent(context, OnCallService.class));
    }

    /**
     * Whether the user lets the app post notifications.
     */
    public boolean isActive() {
        // Reflects only the app-wide setting, not whether this particular channel is blocked.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Shows the registration state notification: the app is registered and ready for calls.
     */
    public void show() {
        // setOnlyAlertOnce means posting again under REGISTRATION_ID updates the content without
        // alerting a second time.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.status_bar_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.calls_registered_text))
                .setContentIntent(createDashboardIntent(REGISTRATION_ID))
                .setOnlyAlertOnce(true)
                .build();
        postNotification(notification, context, REGISTRATION_ID);
    }

    public void cancelNotification(int id) {
        // Cancelling an id that is not showing does nothing.
        getManager().cancel(id);
    }
}
