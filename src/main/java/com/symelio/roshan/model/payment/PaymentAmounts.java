/*
 * Two string fields set by Gson from matching JSON keys. No parsing happens here, so formatting
 * the amounts is left to callers.
 */
package com.symelio.roshan.model.payment;

/**
 * One mobile transfer option (reply of ServiceMobileTransferOption): the amount transferred and
 * the service charge for it.
 */
public class PaymentAmounts {

    private String transferAmount;
    private String serviceCharge;

    public String getTransferAmount() {
        return transferAmount;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }
}
