/*
 * Wraps the list of options. setPaymentOptions stores the given ArrayList reference itself, not a
 * copy of it.
 */
package com.symelio.roshan.model.payment;

import java.util.ArrayList;

/**
 * The payment methods of the settings menu.
 */
public class PaymentOptionList {

    private ArrayList<PaymentOption> paymentOptions;

    public void setPaymentOptions(ArrayList<PaymentOption> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }
}
