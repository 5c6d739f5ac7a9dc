/*
 * Gson-populated holder with getters only. The amounts stay strings as sent, and an id absent from
 * the JSON reads as 0.
 */
package com.symelio.roshan.model.payment;

/**
 * One temporary credit option (reply of ServiceTemporaryPayment): its id, the amount lent and the
 * service charge for it.
 */
public class BillPayment {

    private int id;
    private String amount;
    private String serviceCharge;

    public int getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }
}
