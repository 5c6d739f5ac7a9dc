/*
 * Mutable holder of a single name, set through setName after construction.
 */
package com.symelio.roshan.model.payment;

/**
 * A payment method of the settings menu, known by its name (card, paypal, bank, manual).
 */
public class PaymentOption {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
