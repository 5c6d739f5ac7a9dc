/*
 * Sends SMS messages through the server and tracks their delivery status, using one shared
 * instance that keeps the conversation being viewed. loadPendingIds must run first for a number:
 * it loads that number's stored messages into sentMessages and collects the ids of those whose
 * status is not 200. sendSms and syncSmsStatus then send requests whose replies come back to
 * onValue or onResult. Those callbacks update the database and the in-memory list, then notify the
 * ProgressCallback passed in the latest call.
 */
package app.core;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONArray;

import com.symelio.roshan.model.sms.SmsRecord;
import com.symelio.roshan.model.sms.SmsReceipt;

import app.events.ResultListener;
import app.helper.AppConstants;
import app.listeners.ProgressCallback;
import log.Logger;
import app.network.RequestParams;
import app.prefs.ContactManager;
import app.service.DefaultRequestParams;
import app.service.NetworkResponseHandler;
import app.service.ServiceType;
import app.sms.SmsDatabase;

public class SmsSender implements ResultListener, AppConstants {

    private static final SmsSender instance = new SmsSender();
    private ArrayList<SmsRecord> sentMessages;
    private ArrayList<Long> pendingIds;
    private ArrayList<SmsReceipt> statuses;
    /**
     * Set by the latest sendSms so that onValue can store the sent message, and a second send
     * before the first reply overwrites it.
     */
    private String message;
    private String phoneNumber;
    /**
     * Replaced by each sendSms or syncSmsStatus call. Callers must pass a non-null listener, since
     * both callbacks invoke it directly.
     */
    private ProgressCallback listener;

    private SmsSender() {
    }

    public static SmsSender getInstance() {
        return instance;
    }

    @Override
    public void onResult(String message, int code, int requestCode) {
        // Every failure hides the loader, including status syncs that never showed one, in which
        // case dismissLoader has nothing to dismiss.
        LoaderDialog.dismissLoader();
        listener.onFailure(message, code, requestCode);
    }

    public void syncSmsStatus(ProgressCallback listener) {
        this.listener = listener;

        // Uses the ids gathered by loadPendingIds, so that method must have run first; the ids go
        // out as a JSON array under "ids".
        JSONArray array = new JSONArray(pendingIds);

        Logger.logInfo("SMS :: Sending message.... id " + array);
        RequestParams reqParams = DefaultRequestParams.create();
        reqParams.addParam("ids", array);
        NetworkResponseHandler.sendRequestDefault(reqParams, ServiceType.ServiceSmsStatus, this);
    }

    public ArrayList<SmsRecord> getMessages() {
        return sentMessages;
    }

    public void sendSms(Activity context, String phoneNumber, String message, ProgressCallback listener) {
        LoaderDialog.showLoader(context);
        this.listener = listener;
        this.message = message;
        this.phoneNumber = phoneNumber;

        RequestParams reqParams = DefaultRequestParams.create();
        reqParams.addParam("phoneNumber", phoneNumber);
        reqParams.addParam("message", message);

        NetworkResponseHandler.sendRequestDefault(reqParams, ServiceType.ServiceSendSms, this);
    }

    public void loadPendingIds(String phoneNumber) {
        pendingIds = new ArrayList<>();
        // A copy of what the database returns, so the inserts in onValue change this list and not
        // the database's result.
        sentMessages = new ArrayList<>(SmsDatabase.getInstance().readMessages(phoneNumber));
        for (SmsRecord message : sentMessages) {
            // Any status other than 200 counts as pending. Example: statuses 200, 0 and 500 give
            // two pending ids.
            if (message.getStatus() != 200) {
                pendingIds.add(message.getSmsId());
            }
        }
    }

    public void setStatuses(ArrayList<SmsReceipt> statuses) {
        this.statuses = statuses;
    }

    @Override
    public void onValue(Object result, int requestCode) {
        LoaderDialog.dismissLoader();
        Logger.logEntry(this, "onSuccess:");
        SmsRecord smsModel;
        // Only two request codes are handled, and replies with any other code are ignored once the
        // loader is hidden.
        switch (requestCode) {
            case 17:
                Object object = NetworkResponseHandler.getInstance().parseServerResponse(result, this, requestCode);
                // The reply is acted on only when it parses and the code also equals the send-SMS
                // service code. The parsed value becomes the new message's id through
                // Long.parseLong, so the parser must return a number.
                if (object != null && requestCode == ServiceType.ServiceSendSms.getCode()) {
                    String region = ContactManager.getInstance().getRegionCode("+" + phoneNumber);

                    // The rate comes from the region of "+" plus the number. When that region
                    // differs from the stored value under phoneNumberKey, the rate stored for "ZZ"
                    // is used instead.
                    if (!region.equalsIgnoreCase(PreferenceStore.getInstance().getString(phoneNumberKey))) {
                        region = "ZZ";
                    }

                    float rate = SmsDatabase.getInstance().getSmsRate(region);
                    smsModel = SmsDatabase.getInstance().addMessage(phoneNumber, message, rate, Long.parseLong(object + ""));

                    // Both branches put the new message first, since adding at index 0 of an empty
                    // list is the same as appending, which keeps the list newest-first.
                    if (sentMessages.size() > 0) {
                        sentMessages.add(0, smsModel);
                    } else {
                        sentMessages.add(smsModel);
                    }

                    listener.onSuccess(requestCode);
                    // Refreshes the balance with no listener, so only DeviceSyncManager's "home"
                    // broadcast reports it.
                    DeviceSyncManager.getInstance().loadBalance(null);
                }
                break;
            case 18:
                object = NetworkResponseHandler.getInstance().parseServerResponse(result, this, requestCode);
                if (object != null) {
                    Logger.logDebug("object : " + object.toString());
                    // The parsed reply is taken as a list of receipts, and each one updates the
                    // stored status of its message. sentMessages and pendingIds are not touched
                    // here, so loadPendingIds must run again to reflect the new statuses.
                    setStatuses((ArrayList<SmsReceipt>) object);

                    for (SmsReceipt smsStatus : statuses) {
                        Logger.logDebug("sms id :: " + smsStatus.getId());
                        Logger.logDebug("sms status :: " + smsStatus.getStatus());
                        SmsDatabase.getInstance().updateMessageStatus(smsStatus);
                    }

                    listener.onSuccess(requestCode);
                }
                break;
            default:
                break;
        }
    }
}
