/*
 * A fake contacts provider registered under the real contacts authority, so the app's phone-book
 * load reads it as if it were the device's. Each install creates a fresh in-memory database. add()
 * writes contacts and mobile phone rows, and query maps the two request paths to the two tables.
 * All writes through the provider are no-ops.
 */
package com.symelio.roshan.dashboard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The device's phone book for the tests: a contacts provider (authority com.android.contacts)
 * serving the contacts table (_id, display_name, contact_last_updated_timestamp) and the phone
 * rows (contact_id, data1 = number, data2 = type) from an in-memory SQLite database. No photos.
 */
public class PhoneBook extends ContentProvider {

    /**
     * Set in onCreate; add() must only be called on an instance returned by install().
     */
    private SQLiteDatabase db;

    /** Registers a new, empty phone book and returns it. */
    public static PhoneBook install() {
        // Robolectric builds the provider, runs onCreate and registers it for the authority,
        // replacing any earlier one.
        return Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with its mobile numbers; returns its phone-book id. */
    public long add(String name, String... numbers) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("contact_last_updated_timestamp", System.currentTimeMillis());
        // The row id becomes the contact id that links the phone rows; insert returns -1 if it
        // fails.
        long id = db.insert("contacts", null, contact);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put("contact_id", id);
            phone.put("data1", number);
            phone.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            db.insert("phones", null, phone);
        }
        return id;
    }

    @Override
    public boolean onCreate() {
        // A null path makes SQLite in-memory, so every install starts empty and nothing is kept
        // between tests.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, contact_last_updated_timestamp INTEGER)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, data2 INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Only the URI path is matched. Projection, selection and sort order go straight to
        // SQLite, so the app may only use the columns these tables define; any other path returns
        // null.
        String path = uri.getPath();
        if (path.equals("/contacts")) {
            return db.query("contacts", projection, selection, args, null, null, sortOrder);
        } else if (path.equals("/data/phones")) {
            return db.query("phones", projection, selection, args, null, null, sortOrder);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes through the provider are ignored; contacts are only added with add().
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
