/*
 * Process-wide singleton for contacts settings: an application name, an Android Context, an ISO
 * country code, a placeholder string for unnamed contacts and a table mapping integer number types
 * to other integers. The instance is created when the class loads and is shared by every caller of
 * getInstance, so all fields are global mutable state.
 */
package com.brivovik.contacts.model;

import android.content.Context;
import android.util.SparseIntArray;

public class ContactsConfig {
    private static final ContactsConfig ourInstance = new ContactsConfig();
    private String appName = null;
    private Context context = null;
    private String isoCountryCode = null;
    /**
     * SparseIntArray.get returns 0 for a key never added, and append replaces the value of a key
     * that already exists.
     */
    private SparseIntArray numberType = new SparseIntArray();
    private String noName = null;

    private ContactsConfig() {
    }

    public static ContactsConfig getInstance() {
        return ourInstance;
    }

    public void addNumberType(int key, int value) {
        this.numberType.append(key, value);
    }

    public String getAppName() {
        return this.appName;
    }

    public Context getContext() {
        return this.context;
    }

    public String getIsoCountryCode() {
        return this.isoCountryCode;
    }

    public String getNoName() {
        return this.noName;
    }

    public int getNumberType(int key) {
        return this.numberType.get(key);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setIsoCountryCode(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
    }

    /**
     * Resolves the resource at once through the stored Context, so setContext must run before
     * this.
     */
    public void setNoName(int resId) {
        this.noName = getContext().getString(resId);
    }
}
