/*
 * Read-only holder with no setters: Gson sets the private fields by reflection, so the field names
 * must match the JSON keys.
 */
package com.symelio.roshan.model;

/**
 * Reply of the registration upload, filled by Gson: the status (200 = accepted), the record id
 * of the registration and the server's message.
 */
public class ApiResponse {

    private int status;
    private String recordId;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getMsg() {
        return msg;
    }
}
