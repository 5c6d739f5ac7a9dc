/*
 * Mutable bean for one phone number of a contact: the number as entered, its E.164 form, its type,
 * the owning contact's id, an untyped reference to a contact object, and registration, chat entity
 * and favourite data. It holds no logic. RecentCall obtains instances from ContactManager by E.164
 * number and keeps one per call.
 */
package com.brivovik.contacts.model;

public class PhoneNumberInfo {
    private String actualNumber;
    private String chatEntityId;
    private long contactId;
    /**
     * Typed as Object, so readers must cast it back to whatever type the caller stored.
     */
    private Object contactObject;
    private String e164;
    private int favouriteId;
    private int favouriteOrder;
    private boolean registered;
    private int type;

    /**
     * favouriteOrder and contactId start at -1 instead of Java's 0, while favouriteId and type
     * still start at 0.
     */
    public PhoneNumberInfo() {
        this.favouriteOrder = -1;
        this.registered = false;
        this.contactId = -1;
    }

    public String getActualNumber() {
        return this.actualNumber;
    }

    public String getChatEntityId() {
        return this.chatEntityId;
    }

    public long getContactId() {
        return this.contactId;
    }

    public Object getContactObject() {
        return this.contactObject;
    }

    public String getE164() {
        return this.e164;
    }

    public int getFavouriteId() {
        return this.favouriteId;
    }

    public int getFavouriteOrder() {
        return this.favouriteOrder;
    }

    public int getType() {
        return this.type;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public void setActualNumber(String actualNumber) {
        this.actualNumber = actualNumber;
    }

    public void setChatEntityId(String chatEntityId) {
        this.chatEntityId = chatEntityId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setContactObject(Object contactObject) {
        this.contactObject = contactObject;
    }

    public void setE164(String e164) {
        this.e164 = e164;
    }

    public void setFavouriteId(int favouriteId) {
        this.favouriteId = favouriteId;
    }

    public void setFavouriteOrder(int favouriteOrder) {
        this.favouriteOrder = favouriteOrder;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setType(int type) {
        this.type = type;
    }
}
