/*
 * Mutable bean for one contact: its two ids, display name, photo URI, an optional chat entity id,
 * four boolean flags and two timestamps stored as doubles. It holds no logic. Callers fill it
 * through the setters and read it through the getters, and nothing here checks the fields against
 * one another.
 */
package com.brivovik.contacts.model;

public class ContactRecord {
    private String chatEntityId;
    private long contactId;
    private long contactIdInPhoneBook;
    /**
     * Both timestamps are doubles rather than longs, and a newly built record reports 0.0 for
     * each.
     */
    private double lastSyncTimestamp;
    private double loadedTimestamp;
    /**
     * name and photoUri are not assigned by the constructor, so they stay null until set.
     */
    private String name;
    private boolean noAvailable;
    private String photoUri;
    private boolean red;
    private boolean registered;
    private boolean synced;

    /**
     * Assigns through the setters the same values Java already gives these fields (false, 0.0,
     * null). name, photoUri and both ids are left alone, so the ids read 0.
     */
    public ContactRecord() {
        setRed(false);
        setSynced(false);
        setRegistered(false);
        setNoAvailable(false);
        setLoadedTimestamp(0.0d);
        setLastSyncTimestamp(0.0d);
        setChatEntityId(null);
    }

    public String getChatEntityId() {
        return this.chatEntityId;
    }

    public long getContactId() {
        return this.contactId;
    }

    public long getContactIdInPhoneBook() {
        return this.contactIdInPhoneBook;
    }

    public double getLastSyncTimestamp() {
        return this.lastSyncTimestamp;
    }

    public double getLoadedTimestamp() {
        return this.loadedTimestamp;
    }

    public String getName() {
        return this.name;
    }

    public String getPhotoUri() {
        return this.photoUri;
    }

    public boolean isNoAvailable() {
        return this.noAvailable;
    }

    public boolean isRed() {
        return this.red;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public boolean isSynced() {
        return this.synced;
    }

    public void setChatEntityId(String chatEntityId) {
        this.chatEntityId = chatEntityId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setContactIdInPhoneBook(long contactIdInPhoneBook) {
        this.contactIdInPhoneBook = contactIdInPhoneBook;
    }

    public void setLastSyncTimestamp(double lastSyncTimestamp) {
        this.lastSyncTimestamp = lastSyncTimestamp;
    }

    public void setLoadedTimestamp(double loadedTimestamp) {
        this.loadedTimestamp = loadedTimestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoAvailable(boolean noAvailable) {
        this.noAvailable = noAvailable;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setRed(boolean red) {
        this.red = red;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
