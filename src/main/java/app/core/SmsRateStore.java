/*
 * Holds one shared list of AccountInfo rate entries that callers set and read; the list stays null
 * until setRates is called.
 */
package app.core;

import java.util.ArrayList;

import app.account.AccountInfo;

public class SmsRateStore {

    private static final SmsRateStore instance = new SmsRateStore();
    private ArrayList<AccountInfo> rates;

    public static SmsRateStore getInstance() {
        return instance;
    }

    public ArrayList<AccountInfo> getRates() {
        return rates;
    }

    public void setRates(ArrayList<AccountInfo> rates) {
        this.rates = rates;
    }
}
