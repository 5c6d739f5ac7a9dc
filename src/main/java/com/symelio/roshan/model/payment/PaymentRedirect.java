/*
 * Parcelable holder of three strings, so a redirect can travel to another activity inside an
 * Intent. writeToParcel and the Parcel constructor mirror each other field by field.
 */
package com.symelio.roshan.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payment page to open for a top-up (reply of ServiceFetchTekoTopupUrl): the page url, the domain
 * the page returns to when it is done, and the transaction to check or cancel. Passed to
 * TransactionActivity as the "param" extra.
 */
public class PaymentRedirect implements Parcelable {

    private String url;
    private String domain;
    private String transactionId;

    public PaymentRedirect() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: url, domain, transactionId. Changing one
     * order without the other would scramble the fields.
     */
    protected PaymentRedirect(Parcel in) {
        url = in.readString();
        domain = in.readString();
        transactionId = in.readString();
    }

    /**
     * Required by Parcelable: the system calls createFromParcel to rebuild an instance from the
     * extra, and newArray to make typed arrays.
     */
    public static final Creator<PaymentRedirect> CREATOR = new Creator<PaymentRedirect>() {
        @Override
        public PaymentRedirect createFromParcel(Parcel in) {
            return new PaymentRedirect(in);
        }

        @Override
        public PaymentRedirect[] newArray(int size) {
            return new PaymentRedirect[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public String getDomain() {
        return domain;
    }

    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(domain);
        dest.writeString(transactionId);
    }
}
