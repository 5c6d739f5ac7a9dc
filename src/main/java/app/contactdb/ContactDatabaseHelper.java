/*
 * Keeps the app's local contact store in SQLite: a CONTACTS table keyed by an internal id and a
 * unique phone-book id, a NUMBERS table of per-contact numbers, a REGISTERED_NUMBERS table, and a
 * CALL_HISTORY table of recent calls. One shared helper, built at class load, opens the database
 * through SQLiteOpenHelper, which calls onCreate on first open and onUpgrade when the version
 * rises. Read methods run raw queries and map cursor columns by position, so each SELECT list must
 * stay in step with its mapping code. Recent-call reads also attach number data looked up in
 * ContactManager.
 */
package app.contactdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.logging.AppLog;
import app.prefs.ContactManager;

import com.brivovik.contacts.model.ContactIdentity;
import com.brivovik.contacts.model.ContactRecord;
import com.brivovik.contacts.model.ContactsConfig;
import com.brivovik.contacts.model.PhoneNumberInfo;
import com.brivovik.contacts.model.RecentCall;

import java.util.ArrayList;

public class ContactDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, whose only step
     * adds the CHAT_ENTITY_ID column.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Column names of CONTACTS; KEY_ID also matches the contact reference column in NUMBERS, which
     * addNumber relies on.
     */
    private static final String KEY_ID = "CONTACT_ID";
    private static final String KEY_PHONEBOOK_ID = "CONTACT_ID_IN_PB";
    private static final String KEY_NAME = "CONTACT_NAME";
    private static final String KEY_PHOTO = "CONTACT_PHOTO";
    private static final String KEY_RED_CONTACT = "IS_RED_CONTACT";
    private static final String KEY_RED_PHOTO = "IS_RED_PHOTO";
    private static final String KEY_SYNCED = "IS_SYNCED";
    private static final String KEY_REGISTERED = "IS_REGISTERED";
    private static final String KEY_REMOVED = "IS_REMOVED";
    private static final String KEY_LOADED_TIMESTAMP = "LOADED_TIMESTAMP";
    private static final String KEY_LAST_SYNC_TIMESTAMP = "LAST_SYNC_TIMESTAMP";

    /**
     * Built eagerly when the class is first loaded, so ContactsConfig must already hold a Context
     * and app name by then; the database file is named the app name followed by "Contact".
     */
    private static ContactDatabaseHelper instance = new ContactDatabaseHelper(ContactsConfig.getInstance().getContext());

    private ContactDatabaseHelper(Context context) {
        super(context, ContactsConfig.getInstance().getAppName() + "Contact", null, DATABASE_VERSION);
        AppLog.info("Initialize DatabaseHandler Constructor");
    }

    /**
     * Get instance of DatabaseHelper for contact module.
     *
     * @return ContactDatabaseHelper object.
     */
    public static ContactDatabaseHelper getInstance() {
        return instance;
    }

    /**
     * Get contact record object from cursor.
     *
     * @param cursor SQlite cursor
     * @return Contact record object
     */
    private ContactRecord readContact(Cursor cursor) {
        // Advances once and maps only the first row, returning null when the cursor is empty;
        // columns 0 to 8 must follow the order of the SELECT lists in getContactById and
        // getContactByNumber.
        ContactRecord contactRecord = null;
        if (cursor.moveToNext()) {
            contactRecord = new ContactRecord();
            contactRecord.setContactId(cursor.getLong(0));
            contactRecord.setContactIdInPhoneBook(cursor.getLong(1));
            contactRecord.setName(cursor.getString(2));
            String contactPhoto = cursor.getString(3);
            // A null or blank photo, such as the empty string resetContact stores, leaves the
            // record without a photo uri.
            if ((contactPhoto != null) && (contactPhoto.trim().length() > 0)) {
                contactRecord.setPhotoUri(cursor.getString(3));
            }
            contactRecord.setRed((cursor.getInt(4) == 1));
            contactRecord.setSynced((cursor.getInt(5) == 1));
            contactRecord.setRegistered((cursor.getInt(6) == 1));
            contactRecord.setLoadedTimestamp(cursor.getDouble(7));
            contactRecord.setLastSyncTimestamp(cursor.getDouble(8));
        }
        return contactRecord;
    }

    /**
     * Execute create table query.
     *
     * @param db    Database instance.
     * @param query Query to create table.
     */
    private void createTable(SQLiteDatabase db, String query) {
        AppLog.info("DB :: createTable :: " + query);
        db.execSQL(query);
    }

    /**
     * Runs only when the database file does not exist yet; the schema it creates already includes
     * CHAT_ENTITY_ID, so a fresh install never goes through onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLog.logMethod(this, "onCreate");
        createTables(db);
        AppLog.info("All tables are created");
    }

    public long getLastContactIdInPhoneBook() {
        // Returns the highest stored phone-book id, or -1 when CONTACTS is empty; e.g. ids 3, 17
        // and 9 give 17.
        long contactIdInPB = -1;
        String query = "SELECT CONTACT_ID_IN_PB FROM CONTACTS ORDER BY CONTACT_ID_IN_PB DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToNext()) {
            contactIdInPB = cursor.getLong(0);
        }
        cursor.close();
        return contactIdInPB;
    }

    /**
     * Get all recent call history
     *
     * @return ArrayList<RecentCall> - all recent calls
     */
    public ArrayList<RecentCall> getAllRecentCalls() {
        ArrayList<RecentCall> recentCalls = new ArrayList<RecentCall>();

        // Lists every stored call newest first; columns 0 to 8 are mapped by position below, so
        // reordering this list means reordering those reads.
        String query = "SELECT RCALL_ID, " +
                "RCALL_ACTUAL_NO, " +
                "RCALL_DIALED_NO, " +
                "RCALL_TIMESTAMP, " +
                "RCALL_DURATION, " +
                "RCALL_TYPE, " +
                "RCALL_PATCHLINE, " +
                "RCALL_UUID, " +
                "RCALL_CALLER_ID FROM CALL_HISTORY ORDER BY RCALL_TIMESTAMP DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            RecentCall call = new RecentCall();
            call.setRecentId(cursor.getInt(0));
            call.setActualNumber(cursor.getString(1));
            call.setE164(cursor.getString(2));
            call.setTimestamp(cursor.getDouble(3));
            call.setDuration(cursor.getInt(4));
            call.setCallType(cursor.getInt(5));

            // Only a stored 1 sets the patch-line flag; any other value leaves the RecentCall
            // default.
            if (cursor.getInt(6) == 1)
                call.setIsPatchLine(true);

            PhoneNumberInfo numberInfo;
            // Prefers the number info ContactManager holds for this dialed number; when it has
            // none, a bare PhoneNumberInfo is built from the call's own dialed and actual numbers,
            // so every returned call carries one.
            numberInfo = ContactManager.getInstance().getPhoneNumber(call.getE164());
            if (numberInfo == null) {
                // Not found in list
                numberInfo = new PhoneNumberInfo();
                numberInfo.setE164(call.getE164());
                numberInfo.setActualNumber(call.getActualNumber());
            }
            call.setPhoneNumber(numberInfo);
            call.setRemoteCallId(cursor.getString(7));
            call.setCallerId(cursor.getString(8));
            recentCalls.add(call);
        }
        cursor.close();

        return recentCalls;
    }

    // Fetch recent call history for selected number
    public ArrayList<RecentCall> getRecentCallsForNumber(String number) {
        AppLog.debug("DatabaseHandler : number :" + number);
        ArrayList<RecentCall> recentCalls = new ArrayList<>();
        // Same mapping as getAllRecentCalls, limited to rows whose RCALL_DIALED_NO equals number
        // exactly as a bound argument; a null number binds as the text "null" through
        // String.valueOf.
        String query = "SELECT RCALL_ID, " +
                "RCALL_ACTUAL_NO, " +
                "RCALL_DIALED_NO, " +
                "RCALL_TIMESTAMP, " +
                "RCALL_DURATION, " +
                "RCALL_TYPE, " +
                "RCALL_PATCHLINE, " +
                "RCALL_UUID, " +
                "RCALL_CALLER_ID FROM CALL_HISTORY where RCALL_DIALED_NO=?" + " ORDER BY RCALL_TIMESTAMP DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(number)});
        while (cursor.moveToNext()) {
            RecentCall call = new RecentCall();
            call.setRecentId(cursor.getInt(0));
            call.setActualNumber(cursor.getString(1));
            call.setE164(cursor.getString(2));
            call.setTimestamp(cursor.getDouble(3));
            call.setDuration(cursor.getInt(4));
            call.setCallType(cursor.getInt(5));

            if (cursor.getInt(6) == 1)
                call.setIsPatchLine(true);
            PhoneNumberInfo numberInfo;
            numberInfo = ContactManager.getInstance().getPhoneNumber(call.getE164());
            if (numberInfo == null) {
                numberInfo = new PhoneNumberInfo();
                numberInfo.setE164(call.getE164());
                numberInfo.setActualNumber(call.getActualNumber());
            }
            call.setPhoneNumber(numberInfo);
            call.setRemoteCallId(cursor.getString(7));
            call.setCallerId(cursor.getString(8));
            recentCalls.add(call);
        }
        cursor.close();
        return recentCalls;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any rise in version runs the same ALTER, adding the CHAT_ENTITY_ID column that
        // getNumbersForContact and getNumberByE164 select from NUMBERS.
        if (newVersion > oldVersion) {
            // Adds CHAT_ENTITY_ID column to NUMBERS table
            db.execSQL("ALTER TABLE NUMBERS ADD COLUMN CHAT_ENTITY_ID TEXT DEFAULT NULL");
        }

    }

    /**
     * Get contact Ids only, of contacts that are neither red nor removed.
     */
    public ArrayList<ContactIdentity> getAllContactIdInfo() {
        AppLog.logMethod(this, "readAllContactIdInfo");
        ArrayList<ContactIdentity> contacts = new ArrayList<ContactIdentity>();
        String table = "CONTACTS";
        // A contact counts as red or removed when the flag is nonzero; updateContactFlag sets such
        // a flag to 1.
        String condition = KEY_RED_CONTACT + "=0 AND " + KEY_REMOVED + "=0";
        String query = "SELECT " +
                KEY_ID + ", " +
                KEY_PHONEBOOK_ID + " FROM " + table +
                " WHERE " + condition +
                " ORDER BY " + KEY_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            ContactIdentity contact = new ContactIdentity();
            contact.setContactId(cursor.getLong(0));
            contact.setContactIdInPhoneBook(cursor.getLong(1));
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }

    /**
     * Get phone book contact Ids only, of all contacts.
     */
    public ArrayList<String> getAllContactIds() {
        AppLog.logMethod(this, "readAllContactIds");
        ArrayList<String> contacts = new ArrayList<>();
        String query = "SELECT " +
                KEY_PHONEBOOK_ID + " FROM CONTACTS ORDER BY " + KEY_PHONEBOOK_ID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            // Ids come out as decimal strings in ascending numeric order, e.g. stored 10 and 2
            // give "2", "10".
            contacts.add("" + cursor.getLong(0));
        }
        cursor.close();
        return contacts;
    }

    public ArrayList<ContactRecord> getAllContacts() {
        AppLog.logMethod(this, "readAllContacts");
        ArrayList<ContactRecord> contacts = new ArrayList<ContactRecord>();
        String table = "CONTACTS";
        // Unlike getAllContactIdInfo, red contacts are kept; only removed ones are filtered out,
        // and each row is mapped the same way readContact does.
        String condition = KEY_REMOVED + "=0";
        String query = "SELECT " +
                KEY_ID + ", " +
                KEY_PHONEBOOK_ID + ", " +
                KEY_NAME + ", " +
                KEY_PHOTO + ", " +
                KEY_RED_CONTACT + ", " +
                KEY_SYNCED + ", " +
                KEY_REGISTERED + ", " +
                KEY_LOADED_TIMESTAMP + ", " +
                KEY_LAST_SYNC_TIMESTAMP + " FROM " + table +
                " WHERE " + condition +
                " ORDER BY " + KEY_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            ContactRecord contact = new ContactRecord();
            contact.setContactId(cursor.getLong(0));
            contact.setContactIdInPhoneBook(cursor.getLong(1));
            contact.setName(cursor.getString(2));
            String contactPhoto = cursor.getString(3);
            if ((contactPhoto != null) && (contactPhoto.trim().length() > 0)) {
                contact.setPhotoUri(cursor.getString(3));
            }
            contact.setRed((cursor.getInt(4) == 1));
            contact.setSynced((cursor.getInt(5) == 1));
            contact.setRegistered((cursor.getInt(6) == 1));
            contact.setLoadedTimestamp(cursor.getDouble(7));
            contact.setLastSyncTimestamp(cursor.getDouble(8));
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }

    public ArrayList<Integer> getContactsToUpdatePhotos() {
        AppLog.logMethod(this, "readAllContactsToUpdatePhotos");
        ArrayList<Integer> contacts = new ArrayList<Integer>();
        String table = "CONTACTS";
        // Picks contacts whose IS_RED_PHOTO is still 0; updateContactPhoto sets it to 1 and
        // resetContact clears it, so a contact returns to this list after a reset.
        String condition = KEY_RED_PHOTO + "=0 AND " + KEY_REMOVED + "=0";
        String query = "SELECT " +
                KEY_PHONEBOOK_ID + " FROM " + table +
                " WHERE " + condition +
                " ORDER BY " + KEY_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            // The value passes through a string into Integer, so a phone-book id beyond int range
            // makes Integer.valueOf throw NumberFormatException.
            contacts.add(Integer.valueOf("" + cursor.getLong(0)));
        }
        cursor.close();
        return contacts;
    }

    public ContactRecord getContactById(long contactId) {
        String table = "CONTACTS";
        // The long id is written into the SQL text directly; when no row matches, readContact
        // returns null.
        String condition = KEY_ID + "=" + contactId;
        String query = "SELECT " +
                KEY_ID + ", " +
                KEY_PHONEBOOK_ID + ", " +
                KEY_NAME + ", " +
                KEY_PHOTO + ", " +
                KEY_RED_CONTACT + ", " +
                KEY_SYNCED + ", " +
                KEY_REGISTERED + ", " +
                KEY_LOADED_TIMESTAMP + ", " +
                KEY_LAST_SYNC_TIMESTAMP + " FROM " + table +
                " WHERE " + condition;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        ContactRecord contactRecord = readContact(cursor);
        cursor.close();
        return contactRecord;
    }

    public void addContact(ContactRecord contact) {
        if (contact != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            // CONTACT_ID is left out so SQLite assigns it as the INTEGER PRIMARY KEY; the photo
            // stays null and IS_RED_PHOTO and IS_REMOVED take their default 0.
            ContentValues values = new ContentValues();
            values.put(KEY_PHONEBOOK_ID, contact.getContactIdInPhoneBook());
            values.put(KEY_NAME, contact.getName());
            values.put(KEY_RED_CONTACT, contact.isRed() ? 1 : 0);
            values.put(KEY_SYNCED, contact.isSynced() ? 1 : 0);
            values.put(KEY_REGISTERED, contact.isRegistered() ? 1 : 0);
            values.put(KEY_LOADED_TIMESTAMP, contact.getLoadedTimestamp());
            values.put(KEY_LAST_SYNC_TIMESTAMP, contact.getLastSyncTimestamp());
            long success = db.insert("CONTACTS", null, values);
            // insert returns -1 on failure, for example when the phone-book id already exists
            // under the UNIQUE constraint; the error is only logged, not thrown.
            if (success <= 0) {
                AppLog.error("addContacts :: Unable to add contact into table :: " + contact.getName());
            }
        } else {
            AppLog.error("addContacts :: Invalid contact received");
        }
    }

    public ContactRecord getContactByNumber(String phoneNumber) {
        // Joins NUMBERS to CONTACTS on CONTACT_ID and matches E164_NO exactly; when several
        // contacts share the number, readContact keeps only the first row SQLite yields.
        String query = "SELECT c." + KEY_ID + ", " +
                "c." + KEY_PHONEBOOK_ID + ", " +
                "c." + KEY_NAME + ", " +
                "c." + KEY_PHOTO + ", " +
                "c." + KEY_RED_CONTACT + ", " +
                "c." + KEY_SYNCED + ", " +
                "c." + KEY_REGISTERED + ", " +
                "c." + KEY_LOADED_TIMESTAMP + ", " +
                "c." + KEY_LAST_SYNC_TIMESTAMP + " FROM CONTACTS c " +
                "INNER JOIN NUMBERS n ON c." + KEY_ID + "=n.CONTACT_ID WHERE E164_NO=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(phoneNumber)});
        ContactRecord contact = readContact(cursor);
        cursor.close();
        return contact;
    }

    public ArrayList<PhoneNumberInfo> getNumbersForContact(long contactId) {
        ArrayList<PhoneNumberInfo> phones = new ArrayList<PhoneNumberInfo>();
        // Numbers come back in NUMBER_ID order; IS_REGISTERED of 1 marks a number registered, and
        // CHAT_ENTITY_ID may be null since addNumber never writes it.
        String query = "SELECT ACTUAL_NO, " +
                "E164_NO, " +
                "TYPE, " +
                "IS_REGISTERED, " +
                "CHAT_ENTITY_ID FROM NUMBERS WHERE CONTACT_ID=" + contactId + " ORDER BY NUMBER_ID";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            PhoneNumberInfo pni = new PhoneNumberInfo();
            pni.setContactId(contactId);
            pni.setActualNumber(cursor.getString(0));
            pni.setE164(cursor.getString(1));
            pni.setType(cursor.getInt(2));
            pni.setRegistered((cursor.getInt(3) == 1));
            pni.setChatEntityId(cursor.getString(4));
            phones.add(pni);
        }
        cursor.close();
        return phones;
    }

    /**
     * Get  PhoneNumberInfo based on e164 number.
     *
     * @param e164 number in E.164 format
     * @return PhoneNumberInfo
     */
    public PhoneNumberInfo getNumberByE164(String e164) {
        PhoneNumberInfo phone = null;
        String query = "SELECT CONTACT_ID, ACTUAL_NO, TYPE, CHAT_ENTITY_ID FROM NUMBERS WHERE E164_NO=?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(e164)});
        // Only the first matching row is used; the owning contact is then loaded by a second query
        // and stays null when no CONTACTS row has that id, and IS_REGISTERED is not read here.
        if (cursor.moveToNext()) {
            phone = new PhoneNumberInfo();
            phone.setContactId(cursor.getLong(0));
            phone.setActualNumber(cursor.getString(1));
            phone.setE164(e164);
            phone.setType(cursor.getInt(2));
            phone.setChatEntityId(cursor.getString(3));
            ContactRecord contact = getContactById(phone.getContactId());
            phone.setContactObject(contact);
        }
        cursor.close();
        return phone;
    }

    public void deleteNumbersByPbContactId(long phoneBookContactId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Removes every number stored under one phone-book contact id; resetContact calls this
        // after rewriting the contact row.
        db.execSQL("DELETE FROM NUMBERS WHERE PB_CONTACT_ID=" + phoneBookContactId);
    }

    public void removeRecentCall(RecentCall recentCall) {
        if (recentCall != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            // A grouped call deletes each entry of its history list by RCALL_ID; the outer call's
            // own id is deleted only when that list is empty.
            if (recentCall.getHistoryList().size() > 0) {
                for (RecentCall call : recentCall.getHistoryList()) {
                    db.delete("CALL_HISTORY", "RCALL_ID=?", new String[]{"" + call.getRecentId()});
                }
            } else {
                db.delete("CALL_HISTORY", "RCALL_ID=?", new String[]{"" + recentCall.getRecentId()});
            }
        } else {
            AppLog.error("No recent call to remove from table");
        }
    }

    public void removeOldestRecentCall() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes the single row with the lowest RCALL_ID, chosen by id and not by
        // RCALL_TIMESTAMP; on an empty table the subquery yields null and nothing is deleted.
        db.delete("CALL_HISTORY", "RCALL_ID" + "=(SELECT MIN(RCALL_ID) from " + "CALL_HISTORY" + ")", null);
    }

    public void addNumber(long contactId, long contactIdInPB, String actualNumber, String e164, int type) {

        // Both number forms are required; contactId lands in NUMBERS.CONTACT_ID through KEY_ID
        // because the column shares that name, while IS_REGISTERED and CHAT_ENTITY_ID take their
        // defaults.
        if (actualNumber != null && e164 != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_ID, contactId);
            values.put("PB_CONTACT_ID", contactIdInPB);
            values.put("ACTUAL_NO", actualNumber);
            values.put("E164_NO", e164);
            values.put("TYPE", type);
            long success = db.insert("NUMBERS", null, values);
            if (success <= 0) {
                AppLog.error("addNumbers :: Unable to contact into table :: " + e164);
            }
        } else {
            AppLog.error("addNumbers :: Invalid contact received");
        }
    }

    /**
     * flag must be a CONTACTS column name, such as IS_SYNCED or IS_REMOVED; it is set to 1 on the
     * row whose phone-book id matches, and nothing changes when none does.
     */
    public void updateContactFlag(long contactIdInPB, String flag) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(flag, 1);
        db.update("CONTACTS", values, KEY_PHONEBOOK_ID + "=?", new String[]{String.valueOf(contactIdInPB)});
    }

    public void addRecentCall(RecentCall call) {
        // A null call or one without a dialed number is only logged and not stored.
        if (call != null && call.getE164() != null) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("RCALL_ACTUAL_NO", call.getActualNumber());
            values.put("RCALL_DIALED_NO", call.getE164());
            values.put("RCALL_TIMESTAMP", call.getTimestamp());
            values.put("RCALL_DURATION", call.getDuration());
            values.put("RCALL_TYPE", call.getCallType());
            // The boolean is bound as 1 or 0, which the == 1 check in the read methods expects.
            values.put("RCALL_PATCHLINE", call.isPatchLine());

            // RCALL_UUID is written only for a non-null remote id, leaving the column null
            // otherwise; RCALL_GROUP_ID is stored but not selected by the read methods shown.
            if (call.getRemoteCallId() != null)
                values.put("RCALL_UUID", call.getRemoteCallId());
            values.put("RCALL_CALLER_ID", call.getCallerId());
            values.put("RCALL_GROUP_ID", call.getGroupId());
            long success = db.insert("CALL_HISTORY", null, values);
            // The new row id is written back into the call, narrowed to int; a failed insert
            // returns -1, so the call then carries id -1.
            call.setRecentId((int) success);
            if (success > 0) {
                AppLog.info("addRecentCall :: Recent Call has beed added into table");
            } else {
                AppLog.error("addRecentCall :: Unable to add Recent Call");
            }
        } else {
            AppLog.error("No recent call to add into table");
        }
    }

    /**
     * Resets the stored state of a contact and deletes its numbers.
     */
    public void resetContact(ContactRecord contact) {
        // Overwrites name and timestamps from the record, blanks the photo and clears the red,
        // red-photo and synced flags on the row matched by phone-book id; IS_REGISTERED and
        // IS_REMOVED are left as they were, and contact must be non-null.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName());
        values.put(KEY_PHOTO, "");
        values.put(KEY_RED_CONTACT, 0);
        values.put(KEY_RED_PHOTO, 0);
        values.put(KEY_SYNCED, 0);
        values.put(KEY_LOADED_TIMESTAMP, contact.getLoadedTimestamp());
        values.put(KEY_LAST_SYNC_TIMESTAMP, contact.getLastSyncTimestamp());
        db.update("CONTACTS", values, KEY_PHONEBOOK_ID + "=?", new String[]{String.valueOf(contact.getContactIdInPhoneBook())});
        this.deleteNumbersByPbContactId(contact.getContactIdInPhoneBook());
    }

    /**
     * Stores the photo uri of a contact and sets its IS_RED_PHOTO flag.
     */
    public void updateContactPhoto(long contactId, String photoUri) {
        // The row is matched on CONTACT_ID_IN_PB, so contactId is compared against phone-book ids;
        // setting IS_RED_PHOTO to 1 drops the contact from getContactsToUpdatePhotos.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PHOTO, photoUri);
        values.put(KEY_RED_PHOTO, 1);
        db.update("CONTACTS", values, KEY_PHONEBOOK_ID + "=?", new String[]{String.valueOf(contactId)});
    }

    public void clearAllTables() {
        // Deletes all rows from the four tables but keeps the schema and the database version.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM CONTACTS");
        db.execSQL("DELETE FROM NUMBERS");
        db.execSQL("DELETE FROM REGISTERED_NUMBERS");
        db.execSQL("DELETE FROM CALL_HISTORY");
    }

    private void createTables(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run against a database that already has some tables; CONTACT_ID
        // as INTEGER PRIMARY KEY is assigned by SQLite on insert, and CONTACT_ID_IN_PB is UNIQUE,
        // so a second insert with the same phone-book id fails.
        String createContactTable = "CREATE TABLE IF NOT EXISTS CONTACTS ( " +
                KEY_ID + " INTEGER PRIMARY KEY, " +
                KEY_PHONEBOOK_ID + " INTEGER UNIQUE, " +
                KEY_NAME + " TEXT, " +
                KEY_PHOTO + " TEXT, " +
                KEY_RED_CONTACT + " INTEGER DEFAULT 0, " +
                KEY_RED_PHOTO + " INTEGER DEFAULT 0, " +
                KEY_SYNCED + " INTEGER DEFAULT 0, " +
                KEY_REGISTERED + " INTEGER DEFAULT 0, " +
                KEY_REMOVED + " INTEGER DEFAULT 0, " +
                KEY_LOADED_TIMESTAMP + " INTEGER DEFAULT 0, " +
                KEY_LAST_SYNC_TIMESTAMP + " INTEGER DEFAULT 0)";
        createTable(db, createContactTable);


        String createNumberTable = "CREATE TABLE IF NOT EXISTS NUMBERS ( " +
                "NUMBER_ID INTEGER PRIMARY KEY, " +
                "CONTACT_ID INTEGER, " +
                "PB_CONTACT_ID INTEGER, " +
                "ACTUAL_NO TEXT, " +
                "E164_NO TEXT, " +
                "TYPE INTEGER, " +
                "IS_REGISTERED INTEGER DEFAULT 0," +
                "CHAT_ENTITY_ID TEXT DEFAULT NULL)"; // chat entity id of the number

        createTable(db, createNumberTable);
        String createRegisteredTable =
                "CREATE TABLE IF NOT EXISTS REGISTERED_NUMBERS ( REGISTERED_NUMBER_ID INTEGER PRIMARY KEY, " + "E164 TEXT UNIQUE)";
        createTable(db, createRegisteredTable);
        String createCallHistoryTable =
                "CREATE TABLE IF NOT EXISTS CALL_HISTORY ( " + "RCALL_ID INTEGER PRIMARY KEY, " + // Recent call id
                        "RCALL_ACTUAL_NO TEXT, " + // Actual number
                        "RCALL_DIALED_NO TEXT, " + // Dialed number
                        "RCALL_TIMESTAMP INTEGER, " + // Call time
                        "RCALL_DURATION INTEGER, " + // Duration of the call
                        "RCALL_TYPE INTEGER, " +
                        "RCALL_PATCHLINE INTEGER, " + // 1 for patch line call
                        "RCALL_UUID TEXT, " + // remote call id
                        "RCALL_CALLER_ID TEXT, " +
                        "RCALL_GROUP_ID INTEGER DEFAULT -1)";
        // Executed directly rather than through createTable, so this statement is not logged;
        // RCALL_GROUP_ID becomes -1 when an insert omits it.
        db.execSQL(createCallHistoryTable);
    }
}
