/*
 * Shows one contact's name, photo and phone numbers, and dials a number when its row is tapped.
 * onCreate only wires the views: the back button finishes, while the call button, free-call label
 * and video button get listeners but start hidden. onResume does the loading once: it finds the
 * contact from the intent extras, takes its numbers from ContactManager, reads them again from the
 * phone book when needed, and hands them to the adapter. The contact field is the shared guard, so
 * later resumes keep what was loaded.
 */
package com.symelio.roshan.module.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symelio.roshan.R;
import com.brivovik.contacts.model.ContactRecord;
import com.brivovik.contacts.model.PhoneNumberInfo;

import app.screens.MainActivity;
import app.helper.AppConstants;
import log.Logger;
import app.prefs.ContactManager;
import ui.adapters.NumberAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ContactDetailActivity extends MainActivity implements View.OnClickListener, AppConstants, AdapterView.OnItemClickListener {


    private ListView numberList;


    /**
     * Rows of the number list in adapter order; onItemClick indexes this list by row position.
     */
    private ArrayList<PhoneNumberInfo> contacts;
    private NumberAdapter adapter;

    private ImageView callButton, videoCallButton;
    private TextView freeCallLabel;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBack) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        initViews();
    }

    private void initViews() {
        ImageView btnBack = findViewById(R.id.btnBack);
        TextView screenTitle = findViewById(R.id.screenTitle);
        screenTitle.setText(R.string.cs_contacts);

        CircleImageView image = findViewById(R.id.avatar);
        TextView name = findViewById(R.id.name);

        numberList = findViewById(R.id.numberRecyclerView);
        numberList.setOnItemClickListener(this);

        callButton = findViewById(R.id.btnCall);
        freeCallLabel = findViewById(R.id.labelFreeChigapCall);

        callButton.setOnClickListener(this);
        freeCallLabel.setOnClickListener(this);
        callButton.setVisibility(View.GONE);
        freeCallLabel.setVisibility(View.GONE);

        videoCallButton = findViewById(R.id.btnVideoCall);
        videoCallButton.setOnClickListener(this);
        videoCallButton.setVisibility(View.GONE);


        btnBack.setOnClickListener(this);

    }


    /**
     * Stays null until onResume finds a contact; once set, every later onResume skips loading.
     */
    private ContactRecord contact;

    /**
     * Calls deleteContact with the phone-book id first, then reads the numbers for that contact
     * and fetches the stored list by app id into contacts.
     */
    private void readNumbers(long contactId, long contactIdInPhoneBook) {
        Logger.trace(this, "readNumbers ID :: " + contactId + "        phone book :: " + contactIdInPhoneBook);
        ContactManager.getInstance().deleteContact(contactIdInPhoneBook);

        ContactManager.getInstance().readContactNumbers(this, contactId, contactIdInPhoneBook);
        contacts = ContactManager.getInstance().getPhoneNumbers(contactId);
    }

    private void updateNumberAdapter() {
        Logger.trace(this, "updateContactInfo");

        // The adapter is built on the first call only; later calls swap the new list into it.
        if (adapter == null) {
            adapter = new NumberAdapter(this, contacts);
            numberList.setAdapter(adapter);
        } else {
            adapter.setNumbers(contacts);
        }

        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as an index, so contacts must be the same list the
        // adapter shows.
        PhoneNumberInfo phoneRecord = contacts.get(position);
        Logger.debug("ContactDetailScreen :: Number to dial :: " + phoneRecord.getE164());
        // Numbers starting with "83" are dialed as they are, all others get a leading "+"
        String number = phoneRecord.getE164().startsWith("83") ? phoneRecord.getE164() : "+" + phoneRecord.getE164();
        // DialerActivity passes true as the first flag for app calls, so this uses the same flags
        // as its PSTN path.
        app.helper.AppHelper.getInstance().makeCall(this, number, false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (contact == null) {
            Intent data = getIntent();

            // A missing extra reads as -1, which the check below treats as "no app id".
            long contactId = data.getLongExtra("contactId", -1);
            long contactIdInPhoneBook = data.getLongExtra("contactIdInPhoneBook", -1);

            // For example, contactId -1 and phone-book id 42 skips this lookup and searches the
            // phone book by 42.
            if (contactId > -1) {
                contact = ContactManager.getInstance().getContactById(contactId);
            }

            if (contact == null) {
                contact = ContactManager.getInstance().getContactByContactId(this, contactIdInPhoneBook);
            }

            // Finishing and returning here keeps the views below from being filled with a null
            // contact.
            if (contact == null) {
                finish();
                return;
            }

            CircleImageView image = findViewById(R.id.avatar);
            TextView name = findViewById(R.id.name);

            name.setText(contact.getName());
            if (contact.getPhotoUri() != null) {
                image.setImageURI(Uri.parse(contact.getPhotoUri()));
            }

            // When isRed is false the numbers are read now; otherwise the stored list is used.
            if (!contact.isRed()) {
                Logger.warning("Contact Detail :: Numbers are not available. Loading now");
                readNumbers(contactId, contactIdInPhoneBook);
            } else {
                Logger.info("Contact Detail :: Numbers are already red from phone book");
                contacts = ContactManager.getInstance().getPhoneNumbers(contactId);
            }

            // The stored list can still be null or empty, so the read runs once more before the
            // adapter is filled.
            if (contacts == null || contacts.size() == 0) {
                Logger.warning("Contact Detail :: Numbers are not available again. Loading now");
                readNumbers(contactId, contactIdInPhoneBook);
            }

            updateNumberAdapter();
        } else {
            Logger.info("Contact Detail :: already loaded :: " + contact.getName());
        }
    }

}
