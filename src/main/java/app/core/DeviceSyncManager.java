/*
 * Keeps the device's settings and balance in step with the server through one shared instance that
 * both sends requests and receives their replies. syncDevice sends a first sync until the
 * "firstSync" preference reads true, and ordinary device syncs after that. Each successful sync
 * reply may replace the stored SMS rates, store a banner and set the forwarding flag. loadBalance
 * sends a balance request and keeps its listener in a field until onValue or onResult answers it.
 * Failed syncs are retried after 20 seconds, and a failure with code 3100 resets the data managers
 * and opens the signup screen.
 */
package app.core;

import android.content.Intent;
import android.os.Handler;

import com.symelio.roshan.signup.SignupHomeActivity;

import app.account.SmsSettings;
import app.constants.ActivityTracker;
import app.events.ResultListener;
import app.helper.AppConstants;
import app.listeners.StateListener;
import log.Logger;
import app.network.RequestParams;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import app.sms.SmsDatabase;
import core.DataManager;

public class DeviceSyncManager implements ResultListener, AppConstants {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance, so balanceListener is shared by all callers.
     */
    private static final DeviceSyncManager instance = new DeviceSyncManager();
    /**
     * Only balance replies read or clear it; sync replies leave it untouched.
     */
    private StateListener balanceListener;

    private DeviceSyncManager() {
    }

    public static DeviceSyncManager getInstance() {
        return instance;
    }

    @Override
    public void onResult(String message, int code, int requestCode) {
        Logger.logEntry(this, "onFailure");

        Logger.logError("Device sync :: error :: " + message);

        // Code 3100 skips the retry and balance handling below. The managers are reset first, then
        // the signup screen is started from the current activity, and finishing that activity
        // removes it from the back stack.
        if (code == 3100) {
            DataManager.getInstance().resetManagers();
            if (ActivityTracker.getInstance().getCurrentActivity() != null) {
                ActivityTracker.getInstance().getCurrentActivity().startActivity(new Intent(ActivityTracker.getInstance().getCurrentActivity(), SignupHomeActivity.class));
                ActivityTracker.getInstance().getCurrentActivity().finish();
            } else {
                Logger.logError("Settings :: Logout :: Unable to start registration activity");
            }
        } else {
            // The no-argument Handler binds to the calling thread's Looper, so this callback must
            // arrive on a thread that has one. A retry is posted for every other failure, but it
            // only re-runs syncDevice when the failed request was a device or first sync, so a
            // failed balance request is not retried. Example: a first-sync timeout posts a retry
            // that calls syncDevice 20000 ms later, which again picks the first-sync service
            // because "firstSync" is still not true.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (requestCode == ServiceType.ServiceDeviceSync.getCode() || requestCode == ServiceType.ServiceFirstSync.getCode()) {
                        syncDevice();
                    }
                }
            }, 20000L);

            // A null message is not stored, so an earlier "balanceError" text stays in place, yet
            // the listener still receives the null.
            if (requestCode == ServiceType.ServiceFetchBalance.getCode()) {
                if (message != null) {
                    PreferenceStore.getInstance().setString("balanceError", message);
                }
                if (balanceListener != null) {
                    balanceListener.onBalanceError(message);
                    balanceListener = null;
                }
            }
        }
    }

    /**
     * The listener is kept until a balance reply, success or failure, clears it, and a later call
     * replaces it.
     */
    public void loadBalance(StateListener listener) {
        Logger.logEntry(this, "loadBalance");

        // The listener is stored before sending so that whichever callback answers can reach it.
        // Passing null, as SmsSender does after a send, refreshes the balance without any
        // listener.
        balanceListener = listener;

        RequestParams reqParams = DefaultRequestParams.create();
        reqParams.addParam("deviceToken", PreferenceStore.getInstance().getString("deviceToken"));

        reqParams.addParam("phoneNumber", PreferenceStore.getInstance().getString("accNumber"));

        NetworkResponseHandler.sendRequestWithTimeout(reqParams, ServiceType.ServiceFetchBalance, 20000, this);
    }

    public void syncDevice() {
        Logger.logEntry(this, "syncDevice");

        RequestParams reqParams = DefaultRequestParams.create();
        reqParams.addParam("deviceToken", PreferenceStore.getInstance().getString("deviceToken"));
        reqParams.addParam("userId", DataManager.getInstance().getUserId());

        // The flag is set true only in onValue after a first-sync reply, so every call sends a
        // first sync until one succeeds.
        if (PreferenceStore.getInstance().getBoolean("firstSync")) {
            NetworkResponseHandler.sendRequestWithTimeout(reqParams, ServiceType.ServiceDeviceSync, 20000, this);
        } else {
            Logger.logInfo("Device Sync :: sync :: going to do the first sync....");
            NetworkResponseHandler.sendRequestWithTimeout(reqParams, ServiceType.ServiceFirstSync, 20000, this);
        }
    }

    @Override
    public void onValue(Object result, int requestCode) {
        Logger.logEntry(this, "onSuccess");

        // A null return from the parser means nothing below is updated for this reply.
        Object object = NetworkResponseHandler.getInstance().parseServerResponse(result, this, requestCode);
        if (object != null) {
            Logger.logInfo("Device sync :: on success result :: " + object);

            if (requestCode == ServiceType.ServiceFetchBalance.getCode()) {
                Logger.logInfo("Device sync :: on fetch balance success response");

                // Clears any error text that onResult saved for an earlier failed balance request.
                PreferenceStore.getInstance().remove("balanceError");

                if (balanceListener != null) {
                    balanceListener.onBalanceLoaded();
                }

                // Besides the listener, a "home" broadcast with packageBalance=true is sent, so
                // receivers learn of the update even when loadBalance was called with null.
                Intent intent = new Intent("home");
                intent.putExtra("packageBalance", true);

                ActivityTracker.getInstance().sendBroadcast(intent);
                balanceListener = null;
            } else {
                Logger.logInfo("Device sync :: on Device sync success response");

                if (requestCode == ServiceType.ServiceFirstSync.getCode()) {
                    Logger.logInfo("Device Sync :: sync :: received response for first sync");
                    PreferenceStore.getInstance().setBoolean("firstSync", true);
                }

                // Every non-balance reply is cast to SmsSettings, so the parser must return that
                // type for device and first syncs.
                SmsSettings settings = (SmsSettings) object;
                // smsRateSync works as a version number: the local rate table is replaced only
                // when the server's number is higher. Example: stored 4 and reply 5 clears the
                // rates, reloads them and stores 5, while a later reply of 5 keeps the table.
                // Clearing before adding keeps old and new rates from mixing.
                if (settings.getSmsRateSync() > PreferenceStore.getInstance().getInt("smsRateSync")) {
                    SmsDatabase.getInstance().clearSmsRates();
                    SmsDatabase.getInstance().addSmsRates(settings.getSmsRates());

                    PreferenceStore.getInstance().setInt("smsRateSync", settings.getSmsRateSync());
                }

                if (settings.getBanner() != null) {
                    PreferenceStore.getInstance().setString("banner", settings.getBanner());

                    Intent intent = new Intent("home");
                    intent.putExtra("banner", true);
                    ActivityTracker.getInstance().sendBroadcast(intent);
                }

                Logger.logError("sync :: " + settings);

                // A missing value leaves "enableForwarding" as it was. Boolean.parseBoolean gives
                // true only for "true" in any letter case, so "yes" stores false.
                if (settings.getIsForwarded() != null) {
                    Logger.logError("getIsForwarded :: " + settings.getIsForwarded());

                    PreferenceStore.getInstance().setBoolean("enableForwarding", Boolean.parseBoolean(settings.getIsForwarded()));
                }
            }
        }
    }
}
