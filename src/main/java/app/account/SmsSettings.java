/*
 * Plain mutable holder for SMS settings: a banner, a forwarded flag kept as a String, an int sync
 * value and a String-to-String rate map, each set and read with no checks.
 */
package app.account;

import java.util.Map;

public class SmsSettings {

    private String banner;
    private String isForwarded;
    private int smsRateSync;
    private Map<String, String> smsRates;


    public String getBanner() {
        return banner;
    }

    public String getIsForwarded() {
        return isForwarded;
    }

    public int getSmsRateSync() {
        return smsRateSync;
    }

    public Map<String, String> getSmsRates() {
        return smsRates;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setIsForwarded(String isForwarded) {
        this.isForwarded = isForwarded;
    }

    public void setSmsRateSync(int smsRateSync) {
        this.smsRateSync = smsRateSync;
    }

    public void setSmsRates(Map<String, String> smsRates) {
        // The map reference is stored as passed, so later changes the caller makes to it show
        // through getSmsRates.
        this.smsRates = smsRates;
    }
}
