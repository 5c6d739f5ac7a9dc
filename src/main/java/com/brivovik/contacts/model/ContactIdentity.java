/*
 * Holds the two numeric identifiers of a contact, its own id and its id in the phone book, as a
 * mutable bean whose fields read 0 until the setters run.
 */
package com.brivovik.contacts.model;

public class ContactIdentity {
    private long contactId;
    private long contactIdInPhoneBook;

    public ContactIdentity() {
    }

    public long getContactId() {
        return this.contactId;
    }

    public long getContactIdInPhoneBook() {
        return this.contactIdInPhoneBook;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setContactIdInPhoneBook(long contactIdInPhoneBook) {
        this.contactIdInPhoneBook = contactIdInPhoneBook;
    }
}
