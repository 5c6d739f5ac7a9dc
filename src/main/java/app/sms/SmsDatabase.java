/*
 * Keeps three SQLite tables: SMS messages (table CONTACTS), broadcast items with expiry times, and
 * SMS rates per country code. One instance, created when the class is initialised, is shared
 * through getInstance, and each method opens the database through getReadableDatabase or
 * getWritableDatabase. Adding a broadcast also bumps a per-type counter in PreferenceStore and
 * sends a "home" intent. Reading broadcasts deletes those past their expiry. Message rows start
 * with status 0 and are later updated by their SMS_ID value.
 */
package app.sms;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.NewsItem;
import app.constants.ActivityTracker;
import app.core.PreferenceStore;
import log.Logger;
import app.sip.AppConfig;

import com.symelio.roshan.model.sms.SmsReceipt;
import com.symelio.roshan.model.sms.SmsRecord;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class SmsDatabase extends SQLiteOpenHelper {
    /**
     * Table and column names live in these fields and are concatenated into the SQL, so renaming
     * one changes both the schema built by onCreate and every query below.
     */
    private String messagesTable = "CONTACTS";
    private String messageIdColumn = "ID";
    private String smsIdColumn = "SMS_ID";
    private String numberColumn = "NUMBER";
    private String messageColumn = "MESSAGE";
    private String statusColumn = "STATUS";
    private String costColumn = "COST";
    private String timestampColumn = "TIMESTAMP";

    private String broadcastTable = "BROADCAST";
    private String broadcastIdColumn = "BROADCAST_ID";
    private String titleColumn = "TITLE";
    private String descriptionColumn = "DESCRIPTION";
    private String urlColumn = "URL";
    private String typeColumn = "TYPE";
    private String createdColumn = "CREATED";
    private String expireOnColumn = "EXPIRE_ON";

    private String ratesTable = "RATES";
    private String rateIdColumn = "ID";
    private String countryCodeColumn = "COUNTRY_CODE";
    private String smsCostColumn = "SMS_COST";

    /**
     * Built during class initialisation with whatever context ActivityTracker returns at that
     * moment, so that context must be ready before any code first touches this class.
     */
    private static SmsDatabase INSTANCE = new SmsDatabase(ActivityTracker.getContext());

    private SmsDatabase(Context context) {
        // The file name is derived from the configured domain, so each domain gets its own
        // database file; the schema version is 2.
        super(context, AppConfig.getInstance().getDomain() + "_db", null, 2);
    }

    public static SmsDatabase getInstance() {
        return INSTANCE;
    }

    private double currentTime() {
        // Returns milliseconds as a double; callers divide by 1000 wherever seconds are stored.
        return System.currentTimeMillis();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info(this, "onCreate");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + messagesTable
                + " (" + messageIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + smsIdColumn + " INTEGER, "
                + numberColumn + " TEXT, "
                + messageColumn + " TEXT, "
                + statusColumn + " INTEGER, "
                + costColumn + " REAL, "
                + timestampColumn + " INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + broadcastTable
                + " ( " + broadcastIdColumn + " INTEGER PRIMARY KEY, "
                + titleColumn + " TEXT, "
                + descriptionColumn + " TEXT, "
                + urlColumn + " TEXT, "
                + typeColumn + " TEXT, "
                + createdColumn + " INTEGER, "
                + expireOnColumn + " INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + ratesTable
                + " (" + rateIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + countryCodeColumn + " TEXT, "
                + smsCostColumn + " REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addBroadcast(String title, String description, String url, String broadcastType, String expire) {
        Logger.info(this, "addBroadcast");

        // All four text values must be non-null; only expire may be null.
        if (title != null && description != null && url != null && broadcastType != null) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(titleColumn, title);
            values.put(descriptionColumn, description);
            values.put(urlColumn, url);
            values.put(typeColumn, broadcastType);
            // CREATED holds seconds since the epoch as a fractional double.
            values.put(createdColumn, (currentTime() / 1000));
            if (expire != null) {
                // expire must be a number of seconds in text form; otherwise Double.valueOf throws
                // NumberFormatException.
                values.put(expireOnColumn, Double.valueOf(expire));
            } else {
                // The default expiry is 2 * 24 * 3600 = 172800 seconds after now. For example, a
                // creation time of 1000000 s expires at 1172800 s.
                values.put(expireOnColumn, currentTime() / 1000 + (2 * 24 * 3600)); // by default expires two days after creation, in seconds
            }
            // insert returns -1 on failure, so only a positive row id counts as success.
            long id = db.insert(broadcastTable, null, values);
            if (id > 0) {
                String key = "newsBroadcastCount";
                // Type matching ignores case here: OFFER and offer both count as offers, and any
                // other type counts as news.
                if (broadcastType.equalsIgnoreCase("offer")) {
                    key = "offerBroadcastCount";
                }
                // The counter grows by one for each stored broadcast; nothing in this class
                // decrements it.
                int total = PreferenceStore.getInstance().getInt(key);
                PreferenceStore.getInstance().setInt(key, total + 1);

                ActivityTracker.getContext().sendBroadcast(new Intent("home"));
            } else {
                Logger.error("DB :: addBroadcast :: Unable to add broadcast into table");
            }
        } else {
            Logger.error("DB :: addBroadcast :: Invalid broadcast info received");
        }
    }

    public ArrayList<NewsItem> readBroadcasts(String type) {
        Logger.info(this, "readAllBroadcast :: " + type);

        ArrayList<NewsItem> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Matches the type exactly and case-sensitively, unlike the counter choice in
        // addBroadcast. String.valueOf turns a null type into the text "null". Rows come back
        // newest id first.
        Cursor cursor = db.rawQuery("SELECT " + broadcastIdColumn + ", "
                + titleColumn + ", "
                + descriptionColumn + ", "
                + urlColumn + ", "
                + createdColumn + ", "
                + expireOnColumn + " FROM " + broadcastTable + " WHERE " + typeColumn + "=? ORDER BY " + broadcastIdColumn + " DESC", new String[]{String.valueOf(type)});
        while (cursor.moveToNext()) {
            NewsItem broadcast = new NewsItem();
            long id = cursor.getLong(0);
            broadcast.setTitle(cursor.getString(1));
            broadcast.setDescription(cursor.getString(2));
            broadcast.setUrl(cursor.getString(3));
            broadcast.setCreated(cursor.getDouble(4));
            double expiryTime = cursor.getDouble(5);
            // expiry is stored in seconds, the current time is in milliseconds
            if (currentTime() > expiryTime * 1000) {
                // Deletes while the read cursor is still open, with one delete statement per
                // expired row.
                removeBroadcast(id);
            } else {
                list.add(broadcast);
            }
        }
        cursor.close();
        return list;
    }

    private void removeBroadcast(long broadcastId) {
        Logger.info(this, "removeBroadcast :: " + broadcastId);

        SQLiteDatabase db = getWritableDatabase();
        db.delete(broadcastTable, broadcastIdColumn + "=?", new String[]{broadcastId + ""});
    }

    public SmsRecord addMessage(String number, String message, float cost, long messageId) {
        Logger.info(this, "addMessage :: " + messageId);

        if (number != null && message != null) {
            double currentTime = currentTime();
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(numberColumn, number);
            values.put(messageColumn, message);
            values.put(statusColumn, 0);
            values.put(costColumn, cost);
            // TIMESTAMP is stored in milliseconds here, unlike the seconds used in the broadcast
            // table.
            values.put(timestampColumn, currentTime);
            // SMS_ID holds the caller's id, which is separate from the autoincrement ID that
            // insert returns.
            values.put(smsIdColumn, messageId);
            long id = db.insert(messagesTable, null, values);
            if (id > 0) {
                SmsRecord sms = new SmsRecord();
                sms.setId(id);
                sms.setSmsId(messageId);
                sms.setNumber(number);
                sms.setMessage(message);
                sms.setCost(cost);
                sms.setTimestamp(currentTime);
                return sms;
            } else {
                Logger.error("DB :: addMessage :: Unable to add sms into table");
            }
        } else {
            Logger.error("DB :: addMessage :: Invalid sms info received");
        }
        // Null is returned when number or message is null, or when the insert fails.
        return null;
    }

    public void updateMessageStatus(SmsReceipt status) {
        Logger.info(this, "updateMessages smsStatuses.getId : " + status.getId());

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(statusColumn, status.getStatus());
        values.put(timestampColumn, status.getTime());
        // Rows are matched by SMS_ID, not by ID, so every row sharing that SMS_ID gets the new
        // status and time. If no row matches, nothing changes.
        db.update(messagesTable, values, smsIdColumn + "=?", new String[]{String.valueOf(status.getId())});
    }

    public ArrayList<SmsRecord> readMessages(String number) {
        Logger.info(this, "readAllMessages");

        ArrayList<SmsRecord> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Filters on the exact number and sorts by SMS_ID, highest first. Each record's number is
        // filled in from the argument rather than read from the row.
        Cursor cursor = db.rawQuery("SELECT " + messageIdColumn + ", " + smsIdColumn + ", " + messageColumn + ", " + statusColumn + ", " + costColumn + ", " + timestampColumn + " FROM " + messagesTable + " WHERE " + numberColumn + "=? ORDER BY " + smsIdColumn + " DESC", new String[]{String.valueOf(number)});
        while (cursor.moveToNext()) {
            SmsRecord sms = new SmsRecord();
            sms.setId(cursor.getLong(0));
            sms.setNumber(number);
            sms.setSmsId(cursor.getLong(1));
            sms.setMessage(cursor.getString(2));
            sms.setStatus(cursor.getInt(3));
            sms.setCost(cursor.getFloat(4));
            sms.setTimestamp(cursor.getDouble(5));
            list.add(sms);
        }
        cursor.close();
        return list;
    }

    public void addSmsRates(Map<String, String> rates) {
        Logger.info(this, "addSmsRates :: " + rates);

        if (rates != null) {
            Set<String> countryCodes = rates.keySet();
            SQLiteDatabase db = getWritableDatabase();
            for (String code : countryCodes) {
                ContentValues values = new ContentValues();
                values.put(countryCodeColumn, code);
                // Each value is converted to text and parsed as a float. A value that does not
                // parse throws NumberFormatException and ends the loop, leaving earlier rows
                // inserted.
                values.put(smsCostColumn, Float.valueOf(rates.get(code) + ""));
                // COUNTRY_CODE has no unique constraint, so calling this again adds duplicate rows
                // unless clearSmsRates runs first.
                long id = db.insert(ratesTable, null, values);
                if (id <= 0) {
                    Logger.error("DB :: addSmsRates :: Unable to add sms rate into table");
                }
            }
        } else {
            Logger.error("DB :: addSmsRates :: Invalid sms rate info received");
        }
    }

    public void clearSmsRates() {
        Logger.info(this, "clearSmsRates");

        getWritableDatabase().execSQL("DELETE FROM " + ratesTable);
    }

    public float getSmsRate(String code) {
        Logger.info(this, "getSmsRate");

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + smsCostColumn + " FROM " + ratesTable + " WHERE " + countryCodeColumn + "=?", new String[]{String.valueOf(code)});
        // Returns 0 when the code has no row, which cannot be told apart from a stored rate of 0.
        float rate = 0f;
        while (cursor.moveToNext()) {
            rate = cursor.getFloat(0);
            // If a code appears more than once, only the first row the cursor yields is used.
            break;
        }
        cursor.close();
        return rate;
    }
}
