/*
 * Shows the call history for the number passed in the "number" extra, along with the caller's name
 * or a fallback, and offers a call-back button and a message button. onCreate runs three steps in
 * a fixed order: initViews resolves phoneRecord, prepareContent uses its E164 to load the recent
 * calls and pick the call icon, and setupAdapter binds callHistory to the list. Each step reads a
 * field set by the step before it, so reordering them would hit null fields.
 */
package com.symelio.roshan.module.histoy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.symelio.roshan.module.sms.SmsActivity;
import com.brivovik.contacts.model.ContactRecord;
import com.brivovik.contacts.model.PhoneNumberInfo;
import com.brivovik.contacts.model.RecentCall;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.helper.AppConstants;
import log.Logger;
import app.prefs.ContactManager;
import app.contactdb.ContactDatabaseHelper;
import app.screens.MainActivity;
import app.sip.SipManager;
import ui.history.CallHistoryAdapter;

public class DetailHistoryActivity extends MainActivity implements View.OnClickListener, AppConstants {

    private ListView historyList;

    /**
     * Recent calls for the number, copied into a list owned by this screen; the call button reads
     * its first entry.
     */
    private ArrayList<RecentCall> callHistory;
    private PhoneNumberInfo phoneRecord;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBack) {
            finish();
        } else if (id == R.id.btnCall) {
            Logger.info("Call Detail :: Making call from call detail screen...");
            // Dials the number on the first history entry, not phoneRecord, so the list must hold
            // at least one call here.
            RecentCall record = callHistory.get(0);
            // Numbers starting with "83" are dialed as they are, all others get a leading "+"
            String number = record.getE164().startsWith("83") ? record.getE164() : "+" + record.getE164();
            app.helper.AppHelper.getInstance().makeCall(this, number, false, false);

        } else if (id == R.id.btnMessage) {
            Logger.info("Call Detail :: Starting Message Screen...");
            Intent intent = new Intent(this, SmsActivity.class);
            // Passes the stored E164 as it is, with no "+" added, unlike the call path above.
            intent.putExtra("phoneNumber", phoneRecord.getE164());
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_history);
        initViews();
        prepareContent();
        setupAdapter();
    }


    private void initViews() {
        ImageView btnBack = findViewById(R.id.btnBack);
        TextView screenTitle = findViewById(R.id.screenTitle);
        screenTitle.setText(R.string.la_info_call);

        CircleImageView image = findViewById(R.id.avatar);
        TextView name = findViewById(R.id.name);

        TextView number = findViewById(R.id.number);

        historyList = findViewById(R.id.numberRecyclerView);


        ImageView callButton = findViewById(R.id.btnCall);
        ImageView btnMessage = findViewById(R.id.btnMessage);


        btnBack.setOnClickListener(this);

        callButton.setOnClickListener(this);

        btnMessage.setOnClickListener(this);


        Intent data = getIntent();
        String numberString = data.getStringExtra("number");

        // For a number ContactManager does not know, a record is built here: E164 keeps the raw
        // extra and the shown number is formatInternational of "+" plus it, e.g. "4412345" is
        // formatted from "+4412345".
        phoneRecord = ContactManager.getInstance().getPhoneNumber(numberString);
        if (phoneRecord == null) {
            phoneRecord = new PhoneNumberInfo();
            phoneRecord.setE164(numberString);
            phoneRecord.setActualNumber(ContactManager.getInstance().formatInternational("+" + numberString));
        }

        // The contact object is cast to ContactRecord to get its name and photo.
        if (phoneRecord.getContactObject() != null) {
            ContactRecord record = (ContactRecord) phoneRecord.getContactObject();
            name.setText(record.getName());
            if (record.getPhotoUri() != null) {
                image.setImageURI(Uri.parse(record.getPhotoUri()));
            }
            image.setOnClickListener(this);
        } else {
            // One fixed number gets the customer_care label; every other unknown number gets
            // hs_default_name.
            if (numberString.equals("15550100123")) {
                name.setText(getString(R.string.customer_care));
            } else {
                name.setText(getString(R.string.hs_default_name));
            }
        }
        number.setText(phoneRecord.getActualNumber());

    }

    private void prepareContent() {
        Logger.trace(this, "prepareContent :: number :: " + phoneRecord.getE164());
        callHistory = new ArrayList<>();

        // addAll copies the helper's result into the fresh list created above.
        ArrayList<RecentCall> calls = ContactDatabaseHelper.getInstance().getRecentCallsForNumber(phoneRecord.getE164());
        callHistory.addAll(calls);


        Intent data = getIntent();
        // A missing "type" extra defaults to 0. Only a video call type swaps in the video icon;
        // app calls and all other types share the app-call icon.
        int callState = data.getIntExtra("type", 0);
        ImageView callButton = findViewById(R.id.btnCall);


        if (SipManager.isVideoCallType(callState)) {
            callButton.setImageResource(R.drawable.btn_call_video);
        } else if (SipManager.isAppCallType(callState)) {
            callButton.setImageResource(R.drawable.btn_app_call);
        } else {
            callButton.setImageResource(R.drawable.btn_app_call);
        }

    }

    private void setupAdapter() {
        Logger.trace(this, "setAdapter()");

        CallHistoryAdapter adapter = new CallHistoryAdapter(callHistory, this);
        historyList.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }
}
