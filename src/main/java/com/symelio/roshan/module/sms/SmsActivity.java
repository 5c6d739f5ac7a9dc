/*
 * A thin screen over the SmsSender singleton, which owns the message list. onCreate reads the
 * number, wraps SmsSender's list in an SmsAdapter and asks for a status sync if any record is not
 * yet 200. Sending and syncing both report back through ProgressCallback: onSuccess tells the two
 * apart by request code, and onFailure surfaces only send errors. The ArrayAdapter keeps a
 * reference to SmsSender's list, so changes made there appear after notifyDataSetChanged.
 */
package com.symelio.roshan.module.sms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;

import com.symelio.roshan.model.sms.SmsRecord;

import app.core.SmsSender;
import app.helper.AppHelper;
import app.listeners.ProgressCallback;
import app.prefs.ContactManager;
import app.screens.MainActivity;
import app.service.ServiceType;
import dialog.DialogManager;
import log.Logger;

/**
 * Conversation with one number (extra "phoneNumber", E.164 digits without "+"): the messages sent
 * to it, newest first, with their cost and delivery status, and a field to send another one.
 * Messages still pending are re-checked with the server when the screen opens.
 */
public class SmsActivity extends MainActivity implements View.OnClickListener, ProgressCallback {

    /**
     * Taken from the launching intent. It is null when the extra is missing.
     */
    private String phoneNumber;
    private EditText messageField;
    private ListView listView;
    /**
     * Replaced on every loadMessages call, so onSuccess always goes through this field rather than
     * a held adapter.
     */
    private SmsAdapter adapter;

    /**
     * Re-reads the stored messages of this number. SmsSender keeps the list and collects the ids
     * still pending for the next status check.
     */
    private void loadMessages() {
        // Runs before getMessages because it is the only step given the number; the list read on
        // the next line depends on it.
        SmsSender.getInstance().loadPendingIds(phoneNumber);
        adapter = new SmsAdapter(this, SmsSender.getInstance().getMessages());
        listView.setAdapter(adapter);
    }

    /**
     * Scans the list that loadMessages just bound, and one record whose status is not 200 is
     * enough. An empty list returns false, so no sync starts.
     */
    private boolean hasPendingMessages() {
        for (SmsRecord record : SmsSender.getInstance().getMessages()) {
            if (record.getStatus() != 200) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);

        // Read before the title and the list are built, because both use it.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        Logger.trace(this, "onCreate :: " + phoneNumber);

        ImageView back = findViewById(R.id.btnBack);
        back.setOnClickListener(this);

        TextView screenTitle = findViewById(R.id.screenTitle);
        // The stored digits lack the plus sign, so it is added back before formatting as an
        // international number.
        screenTitle.setText(ContactManager.getInstance().formatInternational("+" + phoneNumber));

        messageField = findViewById(R.id.message);
        Button send = findViewById(R.id.btnSend);
        send.setOnClickListener(this);

        listView = findViewById(R.id.listView);
        loadMessages();

        // Checked only after the list is loaded, because hasPendingMessages reads it. When nothing
        // is pending, no request is made.
        if (hasPendingMessages()) {
            SmsSender.getInstance().syncSmsStatus(this);
        }
    }

    @Override
    public void onClick(View v) {
        Logger.trace(this, "onClick");

        // Only the send button and the back arrow have this listener, so any other view closes the
        // screen.
        if (v.getId() == R.id.btnSend) {
            // Trimmed first, so input of only whitespace counts as empty and is refused with a
            // toast.
            String message = messageField.getText().toString().trim();
            if (message.isEmpty()) {
                AppHelper.showToastResource(R.string.sms_enter_message);
                return;
            }
            AppHelper.hideKeyboard(this);
            // This screen is both the context and the callback, so the result arrives in onSuccess
            // or onFailure.
            SmsSender.getInstance().sendSms(this, phoneNumber, message, this);
        } else {
            finish();
        }
    }

    /**
     * 17: the sent message is already at the head of the list. 18: the stored statuses changed,
     * so the list is read again.
     */
    @Override
    public void onSuccess(int requestCode) {
        Logger.trace(this, "onSuccess :: " + requestCode);

        // Compared with ServiceSendSms' code. Every other code, such as the status sync started in
        // onCreate, falls through to a reload.
        if (requestCode == ServiceType.ServiceSendSms.getCode()) {
            messageField.setText("");
            // Redraws the existing adapter over SmsSender's list instead of rebuilding it.
            adapter.notifyDataSetChanged();
        } else {
            loadMessages();
        }
    }

    /**
     * A failed send is shown to the user; a failed status check only leaves the old statuses.
     */
    @Override
    public void onFailure(String message, int status, int requestCode) {
        Logger.error("SMS :: request " + requestCode + " failed :: " + status + " :: " + message);

        if (requestCode == ServiceType.ServiceSendSms.getCode()) {
            // A blank server message falls back to a generic text, so the dialog is never empty.
            if (message == null || message.isEmpty()) {
                message = getString(R.string.ne_something_went_wrong_please_contact_our_team);
            }
            // A title of 0 makes DialogManager show no title. The null listener means OK just
            // closes the dialog.
            DialogManager.getInstance().showMessage(this, 0, message, null);
        }
    }
}
