/*
 * Keeps a local database of phonebook contacts in step with the Android contacts provider, and
 * serves contacts, phone numbers, formatted numbers and a recent-call list from one lazily created
 * instance. loadPhoneContacts starts a background thread. That thread first reloads the in-memory
 * contact and name lists from the database. It then pulls new contacts by id, or else edited
 * contacts by update time followed by removed ones, and writes each batch to the database before
 * reloading. A reload with no callback starts one thread that fills phone numbers and one that
 * fills photo URIs. Progress reaches the UI as "contactReceiver" broadcasts, sent only while the
 * app is foreground or visible, and the last sync time lives in PrefsStore under
 * "loadedContactTimestamp".
 */
package app.prefs;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.brivovik.contacts.model.ContactIdentity;
import com.brivovik.contacts.model.ContactRecord;
import com.brivovik.contacts.model.ContactsConfig;
import com.brivovik.contacts.model.PhoneNumberInfo;
import com.brivovik.contacts.model.RecentCall;
import app.contactdb.ContactDatabaseHelper;
import app.logging.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ContactManager {
    /**
     * Set by getInstance on first use, with no locking.
     */
    private static ContactManager instance;

    /**
     * These are the provider table and columns that every contact query uses; readContact reads
     * the id and name back through the same column names.
     */
    private Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
    private String idColumn = ContactsContract.Contacts._ID;
    private String nameColumn = ContactsContract.Contacts.DISPLAY_NAME;

    /**
     * Null until a reload finds rows in the database. contactNames holds the name of the record at
     * the same index in contacts, and every writer replaces both lists together.
     */
    private ArrayList<ContactRecord> contacts = null;
    private ArrayList<String> contactNames = null;
    /**
     * Newest call first: addRecentCall compares each new call against index 0.
     */
    private ArrayList<RecentCall> recentCalls = new ArrayList<>();
    /**
     * Remote call ids with duplicates and nulls kept out by addRecentCallId.
     */
    private ArrayList<String> recentCallIds = new ArrayList<>();
    /**
     * Non-null while the number reader runs. readContactInfo starts a reader only when this is
     * null, and the reader sets it back to null when done, so a reload during a pass does not
     * start a second one.
     */
    private Thread readerThread = null;
    /**
     * Same rule as readerThread, for the photo reader.
     */
    private Thread photoThread = null;
    /**
     * 1 while a read started by loadPhoneContacts runs: a second call then rebroadcasts it instead
     * of starting another read. Back to 2 when the read ends.
     */
    private volatile int loadStatus = 2;

    private ContactManager() {
    }

    /**
     * Asks the system for this process's importance. Only foreground and visible count, so both
     * broadcast methods send nothing while the app is in the background.
     */
    private boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }

    /**
     * Runs the whole load off the calling thread. With no callback it reloads from the database
     * and syncs with the provider. It reports status 0 if the list is still null, then sets
     * loadStatus back to 2 so the next loadPhoneContacts starts a fresh read.
     */
    private void readContactsInBackground(final Activity activity, final boolean isForUpdate, final ContactLoadCallback contactLoadCallback) {
        new Thread() {
            @Override
            public void run() {
                readContactInfo(activity, contactLoadCallback);

                if (contactLoadCallback == null) {
                    fetchContacts(activity);
                    // A load that found no contact at all (or could not read them) reports 0.
                    if (contacts == null) {
                        sendLoadBroadcast(activity, 0);
                    }
                    loadStatus = 2;
                } else if (isForUpdate) {
                    contactLoadCallback.onLoaded();
                }
            }
        }.start();
    }

    /**
     * Replaces the in-memory lists with the database rows. With a callback it only calls onLoaded.
     * Without one it starts the number and photo readers if their fields are null and broadcasts
     * status 3. An empty table leaves both lists as they were (null on a first run), calls no
     * callback, and logs an error only when no load is in progress.
     */
    private void readContactInfo(final Activity activity, final ContactLoadCallback contactLoadCallback) {
        AppLog.debug(this, "readContactInfo");
        ArrayList<ContactRecord> contacts = ContactDatabaseHelper.getInstance().getAllContacts();

        if (contacts.size() > 0) {
            this.contacts = new ArrayList<>(contacts);
            ArrayList<String> names = new ArrayList<>();

            for (ContactRecord contact : contacts) {
                names.add(contact.getName());
            }

            contactNames = new ArrayList<>(names);

            if (contactLoadCallback != null) {
                contactLoadCallback.onLoaded();
            } else {
                if (readerThread == null) {
                    readerThread = new Thread() {
                        @Override
                        public void run() {
                            readPhoneNumbersFromPhonebook(activity);
                        }
                    };

                    readerThread.start();
                }

                if (photoThread == null) {
                    photoThread = new Thread() {
                        @Override
                        public void run() {
                            readPhotosFromPhonebook(activity);
                        }
                    };

                    photoThread.start();
                }

                sendLoadBroadcast(activity, 3);
            }
        } else {
            if (loadStatus != 1) {
                AppLog.error("Contact Manager :: readContactInfo :: No contacts available in table");
            }
        }
    }

    /**
     * Reads every phone row of one phonebook contact and stores each under both ids, keyed by its
     * stripped form. Example: "0012025550100" is formatted to "+1 202-555-0100" and stripped to
     * "12025550100". A later row of the same contact that strips to the same digits is skipped.
     */
    private void readPhoneNumbers(ContentResolver cr, long contactId, long contactIdInPhoneBook) {
        boolean hasRedContact = false;
        Cursor phones = null;

        try {
            phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{"" + contactIdInPhoneBook}, null);
            // Set as soon as the query returns without throwing, even with a null cursor or no
            // rows, so the contact is flagged at the end either way. A query that throws leaves it
            // unflagged.
            hasRedContact = true;
        } catch (Exception e) {
            AppLog.error("Error occurred to fetch contact phone numbers");
        }

        if (phones != null) {
            ArrayList<String> numberList = new ArrayList<>();

            while (phones.moveToNext()) {
                String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String e164Number = formatInternational(number);

                String e164 = stripNumber(e164Number);
                if (!numberList.contains(e164)) {
                    numberList.add(e164);

                    String numberType = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                    // A missing or blank type is parsed as 0 and mapped like any other. A
                    // non-numeric type skips the mapping and stays 0.
                    if (numberType == null || numberType.equalsIgnoreCase("")) {
                        numberType = "0";
                    }

                    int phoneNumberType = 0;

                    try {
                        phoneNumberType = mapNumberType(Integer.parseInt(numberType));
                    } catch (NumberFormatException e) {
                    }

                    // If formatting failed, formatInternational returned the raw text, so that raw
                    // text and its stripped form are what get stored.
                    ContactDatabaseHelper.getInstance().addNumber(contactId, contactIdInPhoneBook, e164Number, e164, phoneNumberType);
                }
            }

            phones.close();
        }

        if (hasRedContact) {
            ContactDatabaseHelper.getInstance().updateContactFlag(contactIdInPhoneBook, "IS_RED_CONTACT");
        }
    }

    private void sendRecentBroadcast(int flag) { // 1 - added recent call, 2 - removed recent call
        AppLog.debug(this, "recentCallback");

        if (isAppInForeground()) {
            Intent intent = new Intent("contactReceiver");
            intent.putExtra("recent", true);
            intent.putExtra("code", flag);
            ContactsConfig.getInstance().getContext().sendBroadcast(intent);
        }
    }

    /**
     * Status codes sent here are 0 when the list is empty or missing after a load, 1 when a load
     * is already running, and 3 when contacts are ready.
     */
    private void sendLoadBroadcast(Context context, int loadStatus) {
        AppLog.debug(this, "sending broadcast on loading contacts");

        if (isAppInForeground()) {
            Intent intent = new Intent("contactReceiver");
            intent.putExtra("contact", true);
            intent.putExtra("loadStatus", loadStatus);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Fills numbers for every contact id pair the database returns, one provider query per
     * contact. It then clears readerThread so a later reload can start a new reader.
     */
    private void readPhoneNumbersFromPhonebook(final Activity activity) {
        AppLog.debug(this, "startReadingNumbersFromPhonebook");
        ArrayList<ContactIdentity> contactIdInfoList = ContactDatabaseHelper.getInstance().getAllContactIdInfo();

        if (contactIdInfoList.size() > 0) {
            ContentResolver cr = activity.getContentResolver();

            for (ContactIdentity contactIdInfo : contactIdInfoList) {
                readPhoneNumbers(cr, contactIdInfo.getContactId(), contactIdInfo.getContactIdInPhoneBook());
            }
        }

        if (readerThread != null) {
            readerThread.interrupt();
            readerThread = null;
        }
    }

    /**
     * Looks up a photo for each contact id the database lists as needing one. A found photo is
     * stored as a URI string; a missing one sets the IS_RED_PHOTO flag instead. After a non-empty
     * pass it reloads the lists, which broadcasts 3 and may start a new number reader if the first
     * has finished.
     */
    private void readPhotosFromPhonebook(final Activity activity) {
        AppLog.debug(this, "startReadingPhotosFromPhonebook");
        ArrayList<Integer> contactIdInfoList = ContactDatabaseHelper.getInstance().getContactsToUpdatePhotos();
        if (contactIdInfoList.size() > 0) {
            String photoUri;
            ContentResolver cr = activity.getContentResolver();

            for (Integer contactId : contactIdInfoList) {
                photoUri = loadPhotoUri(cr, contactId);
                if (photoUri != null) {
                    ContactDatabaseHelper.getInstance().updateContactPhoto(contactId, photoUri);
                } else {
                    ContactDatabaseHelper.getInstance().updateContactFlag(contactId, "IS_RED_PHOTO");
                }
            }

            // photoThread is still set at this point, so this reload does not start another photo
            // pass. Clearing the field first would start a second pass from inside this one.
            readContactInfo(activity, null);
            AppLog.info("fetchModifiedContacts :: End loading photos for contacts");

            if (contacts.size() == 0) {
                sendLoadBroadcast(activity, 0);
            }
        }

        if (photoThread != null) {
            photoThread.interrupt();
            photoThread = null;
        }
    }

    /**
     * Pulls provider contacts whose id is above the highest one stored locally, in ascending id
     * order. A last id of -1 is handled as a first full load: rows are sorted by name into the
     * in-memory lists, broadcast as 3, and all stored. Otherwise only the new rows are stored.
     * When the provider has no newer rows it looks for edits instead, but only once a sync time
     * has been saved. Any exception is logged and ends the step.
     */
    private void fetchContacts(final Activity activity) {
        AppLog.debug(this, "fetchContacts");
        String[] projection = new String[]{idColumn, nameColumn, "contact_last_updated_timestamp"};

        try {
            long lastContactIdInPhoneBook = ContactDatabaseHelper.getInstance().getLastContactIdInPhoneBook();
            AppLog.verbose("Fetch Contacts - last loaded contact id " + lastContactIdInPhoneBook);
            ContentResolver cr = activity.getContentResolver();
            Cursor cursor = cr.query(contentUri, projection, idColumn + ">" + lastContactIdInPhoneBook, null, idColumn + " ASC");

            if (cursor != null && cursor.getCount() != 0) {
                AppLog.info("fetchContacts :: Start loading contacts");
                ArrayList<ContactRecord> addContactsToFile = new ArrayList<>();
                ArrayList<String> addNamesToFile = new ArrayList<>();
                ContactRecord contact;

                while (cursor.moveToNext()) {
                    // Timestamp 0 turns off the update-time filter, so every row yields a record.
                    contact = readContact(cursor, 0);

                    if (contact != null) {
                        addContactsToFile.add(contact);
                        addNamesToFile.add(contact.getName());
                    }
                }

                if (lastContactIdInPhoneBook == -1) {
                    // Orders records by name in natural String order, so upper case sorts before
                    // lower case. Each sorted name takes the first record with that name and then
                    // removes it, so duplicate names map to distinct records. Example: names [Bob,
                    // Ann, Bob] take Ann from index 1, then Bob from index 0 twice.
                    ArrayList<String> tempNames = new ArrayList<>(addNamesToFile);
                    Collections.sort(tempNames);

                    contacts = new ArrayList<>();
                    contactNames = new ArrayList<>();
                    int index;

                    for (String name : tempNames) {
                        index = addNamesToFile.indexOf(name);
                        contacts.add(addContactsToFile.get(index));
                        contactNames.add(addNamesToFile.get(index));
                        addContactsToFile.remove(index);
                        addNamesToFile.remove(index);
                    }

                    sendLoadBroadcast(activity, 3);
                }

                AppLog.info("fetchContacts :: Need to store loaded contacts into local database");
                // The first-load branch emptied addContactsToFile while sorting, so it stores the
                // sorted list instead.
                if (lastContactIdInPhoneBook == -1) {
                    for (ContactRecord newContact : contacts) {
                        ContactDatabaseHelper.getInstance().addContact(newContact);
                    }
                } else {
                    for (ContactRecord newContact : addContactsToFile) {
                        ContactDatabaseHelper.getInstance().addContact(newContact);
                    }
                }

                // Saved in milliseconds. fetchModifiedContacts later compares provider update
                // times against this value.
                PrefsStore.getInstance().putLong("loadedContactTimestamp", (long) currentTimestamp());
                AppLog.info("fetchContacts :: End loading contacts");
                cursor.close();
                // Replaces the in-memory lists with the database rows and, with no callback,
                // starts the number and photo readers.
                readContactInfo(activity, null);

                if (contacts.size() == 0) {
                    sendLoadBroadcast(activity, 0);
                }
            } else {
                AppLog.error("fetchContacts :: No contacts available to read");
                if (cursor != null) {
                    cursor.close();
                }

                // getLong gives -1 for a key never written, so edits are only checked after a
                // fetch has saved a time.
                if (PrefsStore.getInstance().getLong("loadedContactTimestamp") > 0) {
                    fetchModifiedContacts(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("fetchContacts :: Contact has to be loaded. But error occurred to fetch contacts");
        }
    }

    /**
     * Walks provider contacts with the most recently updated first and resets every local record
     * edited after the saved sync time. It stops at the first older row, since all later rows are
     * older still. Afterwards it looks for removed contacts if more than 10 ms have passed since
     * the saved time. Example: saved 1000 and now 1011 runs the check; now 1008 skips it. A
     * successful pass above has just rewritten that time, so after one the check runs only if the
     * reload took longer than that.
     */
    private void fetchModifiedContacts(Activity activity) {
        AppLog.debug(this, "fetchModifiedContacts");
        String[] projection = new String[]{idColumn, nameColumn, "contact_last_updated_timestamp"};

        try {
            ContentResolver cr = activity.getContentResolver();
            Cursor cursor = cr.query(contentUri, projection, null, null, "contact_last_updated_timestamp DESC");

            if (cursor != null && cursor.getCount() != 0) {
                AppLog.info("fetchModifiedContacts :: Start loading modified contacts");
                long timeStamp = PrefsStore.getInstance().getLong("loadedContactTimestamp");
                ContactRecord contact;

                while (cursor.moveToNext()) {
                    contact = readContact(cursor, timeStamp);

                    if (contact != null) {
                        ContactDatabaseHelper.getInstance().resetContact(contact);
                    } else {
                        AppLog.info("fetchModifiedContacts :: No more modified contacts");
                        break;
                    }
                }

                cursor.close();
                PrefsStore.getInstance().putLong("loadedContactTimestamp", (long) currentTimestamp());
                readContactInfo(activity, null);
                AppLog.info("fetchModifiedContacts :: End loading modified contacts");

                if (contacts.size() == 0) {
                    sendLoadBroadcast(activity, 0);
                }
            } else {
                AppLog.error("fetchModifiedContacts :: No contacts available to read");
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AppLog.error("fetchModifiedContacts :: Contact has to be loaded. But error occurred to load modified contacts");
        }

        // check removed contacts
        long timeStamp = PrefsStore.getInstance().getLong("loadedContactTimestamp");

        if (currentTimestamp() > (timeStamp + 10)) {
            findRemovedContacts(activity);
        }
    }

    /**
     * Marks local contacts whose phonebook id no longer appears in the provider. It removes each
     * provider id from the list of stored ids. Whatever is left gets the IS_REMOVED flag, after
     * which the sync time is renewed and the lists are reloaded. A provider with no rows takes the
     * else branch, so nothing is flagged then.
     */
    private void findRemovedContacts(Activity activity) {
        AppLog.debug(this, "findRemovedContacts");
        ContentResolver cr = activity.getContentResolver();
        String[] projection = new String[]{idColumn};

        try {
            Cursor cursor = cr.query(contentUri, projection, null, null, idColumn + " ASC");
            if (cursor != null && cursor.getCount() != 0) {
                AppLog.info("findRemovedContacts :: Start checking removed contacts");
                ArrayList<String> contactIds = new ArrayList<>();

                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(cursor.getColumnIndex(idColumn));
                    contactIds.add(contactId);
                }

                cursor.close();

                ArrayList<String> ids = ContactDatabaseHelper.getInstance().getAllContactIds();
                for (String contactId : contactIds) {
                    // Matching is by string equality, and remove(Object) drops one matching entry
                    // per call, so an id stored twice locally keeps one copy and that copy is
                    // flagged.
                    ids.remove(contactId);
                }

                AppLog.info("findRemovedContacts :: End checking removed contacts");

                if (ids.size() > 0) {
                    for (String contactIdInPhoneBook : ids) {
                        ContactDatabaseHelper.getInstance().updateContactFlag(Long.valueOf(contactIdInPhoneBook), "IS_REMOVED");
                    }

                    AppLog.info("findRemovedContacts :: Removed contacts from local database");
                    PrefsStore.getInstance().putLong("loadedContactTimestamp", (long) currentTimestamp());
                    readContactInfo(activity, null);

                    if (contacts.size() == 0) {
                        sendLoadBroadcast(activity, 0);
                    }
                }
            } else {
                AppLog.error("findRemovedContacts :: No contacts to check");
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            AppLog.error("findRemovedContacts :: Something went wrong :: " + e.getMessage());
        }
    }

    /**
     * Builds a record from the current row. A positive timeStamp makes it return null for rows
     * last updated before that time. The id column is parsed as a long, and a null or blank name
     * becomes the configured no-name text.
     */
    private ContactRecord readContact(Cursor cursor, long timeStamp) {
        if (timeStamp > 0) {
            double contactLastUpdatedTimestamp = cursor.getDouble(cursor.getColumnIndex("contact_last_updated_timestamp"));

            if (timeStamp > contactLastUpdatedTimestamp) {
                return null;
            }
        }

        ContactRecord contact = new ContactRecord();
        contact.setLoadedTimestamp(currentTimestamp());
        String id = cursor.getString(cursor.getColumnIndex(idColumn));
        contact.setContactIdInPhoneBook(Long.valueOf(id));

        String name = cursor.getString(cursor.getColumnIndex(nameColumn));
        if (name == null || name.trim().length() == 0) {
            name = ContactsConfig.getInstance().getNoName();
        }

        contact.setName(name);

        return contact;
    }

    /**
     * Wall-clock milliseconds as a double; callers cast it to long before saving.
     */
    public static double currentTimestamp() {
        return System.currentTimeMillis();
    }

    private String buildContentUri(String path) {
        return "content://com.android.contacts" + path;
    }

    public static ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }

        return instance;
    }

    /**
     * Maps a provider phone type through the config; any negative result becomes 7.
     */
    private int mapNumberType(int number) {
        int type = ContactsConfig.getInstance().getNumberType(number);

        if (type < 0) {
            type = 7;
        }

        return type;
    }

    /**
     * Opens the contact's photo stream only to learn whether a photo exists, then closes it.
     * Returns the contact's photo directory URI, or null when the provider gives no stream.
     */
    private String loadPhotoUri(ContentResolver cr, long contactId) {
        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(cr, ContentUris.withAppendedId(contentUri, contactId));
        String photoUri = null;

        if (inputStream != null) {
            Uri photo = Uri.withAppendedPath(ContentUris.withAppendedId(contentUri, contactId), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
            photoUri = buildContentUri(photo.getPath());

            try {
                inputStream.close();
            } catch (IOException e) {
                AppLog.error("Error to get contact avatar image");
            }
        }

        return photoUri;
    }

    /**
     * Null ids are never recorded, so they report false.
     */
    public boolean hasRecentCallId(String remoteCallId) {
        if (remoteCallId != null) {
            return recentCallIds.contains(remoteCallId);
        } else {
            return false;
        }
    }

    /**
     * Entry point for a full sync. While loadStatus is 1 it only rebroadcasts status 1. Otherwise
     * it marks the load as running and hands off to the background thread, which sets the status
     * back to 2.
     */
    public void loadPhoneContacts(final Activity activity) {
        AppLog.debug(this, "loadPhoneContacts");

        if (loadStatus == 1) {
            AppLog.info("Contact load status :: LOADING...");
            sendLoadBroadcast(activity, loadStatus);
        } else {
            loadStatus = 1;
            readContactsInBackground(activity, false, null);
        }
    }

    /**
     * Runs on the caller's thread. With a callback, onLoaded is called only when the table has
     * rows, and no readers are started.
     */
    public void loadPhoneContactsFromDatabase(Activity activity, ContactLoadCallback contactLoadCallback) {
        AppLog.debug(this, "loadPhoneContactsFromDatabase");
        readContactInfo(activity, contactLoadCallback);
    }

    /**
     * Queries the provider on the calling thread and stores the numbers under both ids.
     */
    public void readContactNumbers(Activity activity, long contactId, long contactIdInPhoneBook) {
        AppLog.debug(this, "readContactNumbersFromPhonebook");
        ContentResolver cr = activity.getContentResolver();
        readPhoneNumbers(cr, contactId, contactIdInPhoneBook);
    }

    /**
     * Removes only the stored numbers for that phonebook id; the contact row and the in-memory
     * lists stay.
     */
    public void deleteContact(long contactIdInPhoneBook) {
        ContactDatabaseHelper.getInstance().deleteNumbersByPbContactId(contactIdInPhoneBook);
    }

    /**
     * Removes the call from the database and from the list by equals, then broadcasts code 2.
     */
    public void deleteRecentCall(RecentCall recentCall) {
        ContactDatabaseHelper.getInstance().removeRecentCall(recentCall);
        recentCalls.remove(recentCall);
        sendRecentBroadcast(2);
    }

    /**
     * Stores the call and records its remote id, then updates the newest-first list. At 50 or more
     * listed entries it deletes the oldest stored call; only the database is trimmed, not the
     * list. A call matching the head's number and type merges into it: the head's count is raised
     * and copied, and the new call replaces the head. A call that does not match is pushed to the
     * front.
     */
    public void addRecentCall(RecentCall recentCall) {
        AppLog.debug(this, "addRecentCall :: " + recentCall.getE164());
        ContactDatabaseHelper.getInstance().addRecentCall(recentCall);
        addRecentCallId(recentCall.getRemoteCallId());

        if (recentCalls.size() >= 50) {
            ContactDatabaseHelper.getInstance().removeOldestRecentCall();
        }

        // An empty list is refilled from the database, which already holds the call just stored,
        // so the call is not inserted again below.
        if (recentCalls.size() == 0) {
            loadRecentCalls();

            if (recentCalls.size() >= 50) {
                ContactDatabaseHelper.getInstance().removeOldestRecentCall();
            }
        } else {
            // A call without number info gets one built from its own raw and e164 values.
            if (recentCall.getPhoneNumber() == null) {
                PhoneNumberInfo phoneNumber = new PhoneNumberInfo();
                phoneNumber.setActualNumber(recentCall.getActualNumber());
                phoneNumber.setE164(recentCall.getE164());
                recentCall.setPhoneNumber(phoneNumber);
            }

            RecentCall lastRecent = recentCalls.get(0);
            if (recentCall.getE164().equals(lastRecent.getE164()) && recentCall.getCallType() == lastRecent.getCallType()) {
                AppLog.info("Increasing Missed Call Count");
                lastRecent.addCallCount();
                AppLog.info("Call Count : " + lastRecent.getCallCount());
                recentCall.setCallCount(lastRecent.getCallCount());

                // With no history yet, the new call's history becomes [new, head]. Otherwise it
                // takes the head's history list and puts itself at index 0.
                if (lastRecent.getHistoryList().size() == 0) {
                    recentCall.addRecentCall(recentCall);
                    recentCall.addRecentCall(lastRecent);
                } else {
                    recentCall.setHistoryList(lastRecent.getHistoryList());
                    recentCall.addRecentCallAt(recentCall, 0);
                }

                // Inserting before removing keeps index 0 the newest; remove then drops the old
                // head by equals.
                recentCalls.add(0, recentCall);
                recentCalls.remove(lastRecent);
            } else {
                AppLog.info("Adding new call into the stack");
                recentCalls.add(0, recentCall);
            }
        }

        sendRecentBroadcast(1);
    }

    public void addRecentCallId(String remoteCallId) {
        if (remoteCallId != null && !recentCallIds.contains(remoteCallId)) {
            recentCallIds.add(remoteCallId);
        }
    }

    public ContactRecord getContactById(long contactId) {
        return ContactDatabaseHelper.getInstance().getContactById(contactId);
    }

    /**
     * Reads one provider contact by phonebook id, stores it locally and returns it. Only the first
     * row is used. Returns null when the provider has no such row or the query throws.
     */
    public ContactRecord getContactByContactId(final Activity activity, long contactIdInPhoneBook) {
        AppLog.debug(this, "getContactByContactId");
        String[] projection = new String[]{idColumn, nameColumn, "contact_last_updated_timestamp"};
        ContactRecord contact = null;

        try {
            ContentResolver cr = activity.getContentResolver();
            Cursor cursor = cr.query(contentUri, projection, idColumn + "=" + contactIdInPhoneBook, null, null);

            if (cursor != null && cursor.getCount() != 0) {
                AppLog.info("getContactByContactId :: Start loading contact");

                if (cursor.moveToNext()) {
                    contact = readContact(cursor, 0);

                    if (contact != null) {
                        ContactDatabaseHelper.getInstance().addContact(contact);
                    }
                }

                AppLog.info("getContactByContactId :: End loading contact");
                cursor.close();
            } else {
                AppLog.error("getContactByContactId :: Contact is not available to read");
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("getContactByContactId :: Contact has to be loaded. But error occurred to fetch contacts");
        }

        return contact;
    }

    public ContactRecord getContactByNumber(String phoneNumber) {
        ContactRecord contact;

        // A null or empty number is only logged; the lookup below still runs with it.
        if (phoneNumber == null || phoneNumber.length() == 0) {
            AppLog.error("getContact :: Invalid e164 number");
        }

        contact = ContactDatabaseHelper.getInstance().getContactByNumber(phoneNumber);

        return contact;
    }

    public ArrayList<PhoneNumberInfo> getPhoneNumbers(long pbUserId) {
        return ContactDatabaseHelper.getInstance().getNumbersForContact(pbUserId);
    }

    /**
     * Formats a raw number in international style, using the configured country as the default
     * region. A leading "00" with more digits after it is rewritten to "+" first, so
     * "0012025550100" is parsed as "+12025550100". Null returns null; any parse or other failure
     * returns the input unchanged.
     */
    public String formatInternational(String number) {
        String result = null;

        if (number == null) {
            return null;
        }

        try {
            Phonenumber.PhoneNumber phoneNumber;

            if (number.startsWith("00") && number.length() > 2) {
                String source = "+" + number.substring(2, number.length());
                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                String isoCountryCode = ContactsConfig.getInstance().getIsoCountryCode();
                phoneNumber = phoneNumberUtil.parse(source, isoCountryCode);
            } else {
                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                String isoCountryCode = ContactsConfig.getInstance().getIsoCountryCode();
                phoneNumber = phoneNumberUtil.parse(number, isoCountryCode);
            }

            result = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            AppLog.error("getFormattedNumber :: e :: " + e.getLocalizedMessage());
        } catch (Exception e) {
            AppLog.error("getFormattedNumber Exception :: " + e.getLocalizedMessage());
        }

        if (result == null) {
            result = number;
        }

        return result;
    }

    /**
     * Returns the region of a number that carries its own country code, else the configured
     * country. Parsing with an empty default region throws NumberParseException for numbers
     * without a leading "+", which falls back to the configured code. A null or blank region falls
     * back the same way.
     */
    public String getRegionCode(String number) {
        String regionCode = ContactsConfig.getInstance().getIsoCountryCode();

        try {
            Phonenumber.PhoneNumber phoneNumber = null;

            phoneNumber = PhoneNumberUtil.getInstance().parse(number, "");
            String realRegion = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);

            if (realRegion != null && realRegion.trim().length() != 0) {
                regionCode = realRegion;
            }
        } catch (NumberParseException e) {
            AppLog.error("formatNumber :: e :: " + e);
        }

        return regionCode;
    }

    /**
     * Same fallback as formatInternational, but national style and without the "00" rewrite.
     */
    public String formatNational(String number) {
        String result = null;

        try {
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(number, ContactsConfig.getInstance().getIsoCountryCode());
            result = PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        } catch (NumberParseException e) {
            AppLog.error("nationalFormatNumber :: e :: " + e.getLocalizedMessage());
        } catch (Exception e) {
            AppLog.error("nationalFormatNumber Exception :: " + e.getLocalizedMessage());
        }

        if (result == null) {
            result = number;
        }

        return result;
    }

    /**
     * Returns the live field, not a copy, and null until a load has found rows.
     */
    public ArrayList<ContactRecord> getContacts() {
        return contacts;
    }

    public PhoneNumberInfo getPhoneNumber(String e164) {
        PhoneNumberInfo number;

        // Null or empty input returns null without a database lookup.
        if (e164 == null || e164.length() == 0) {
            AppLog.error("getPhoneNumber :: Invalid e164 number");
            return null;
        } else {
            number = ContactDatabaseHelper.getInstance().getNumberByE164(e164);
        }

        return number;
    }

    /**
     * Replaces the in-memory list with a list built from the stored calls. addRecentCall relies on
     * this to refill an empty list.
     */
    public ArrayList<RecentCall> loadRecentCalls() {
        recentCalls = new ArrayList<>(ContactDatabaseHelper.getInstance().getAllRecentCalls());
        return recentCalls;
    }

    /**
     * Removes -, +, ., ^, :, comma, parentheses, # and spaces, and keeps everything else, so "+1
     * (202) 555-0100" becomes "12025550100". Null stays null.
     */
    public String stripNumber(String phoneNumber) {
        if (phoneNumber != null) {
            return phoneNumber.replaceAll("[-+.^:,()#]", "").replace(" ", "");
        }

        return null;
    }
}
