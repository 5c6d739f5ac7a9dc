/*
 * Gson-filled report with getters only. time is kept as the double received, and the status codes
 * are interpreted by callers, not here.
 */
package com.symelio.roshan.model.sms;

/**
 * Delivery report of one SMS (reply of ServiceSmsStatus): the server id of the message, its
 * status and the time of that status.
 */
public class SmsReceipt {

    private long id;
    private int status;
    private double time;

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public double getTime() {
        return time;
    }
}
