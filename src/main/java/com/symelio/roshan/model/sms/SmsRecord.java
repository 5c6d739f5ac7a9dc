/*
 * Mutable holder filled through setters, one per column. It checks nothing, so status, cost and
 * timestamp hold whatever the caller sets.
 */
package com.symelio.roshan.model.sms;

/**
 * One sent SMS as stored in the messages table: the row id, the id the server gave it, the number
 * and text, its delivery status (0 = just sent, 200 = final), its cost and its time in ms.
 */
public class SmsRecord {

    /**
     * Local row id, distinct from smsId, which the server assigns.
     */
    private long id;
    private long smsId;
    private String number;
    private String message;
    private int status;
    private float cost;
    /**
     * Stored as a double although it holds milliseconds. SmsAdapter passes it straight to
     * formatRelativeDay.
     */
    private double timestamp;

    public void setId(long id) {
        this.id = id;
    }

    public long getSmsId() {
        return smsId;
    }

    public void setSmsId(long smsId) {
        this.smsId = smsId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    /**
     * SmsAdapter and SmsActivity treat only 200 as delivered; any other value counts as pending.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }
}
