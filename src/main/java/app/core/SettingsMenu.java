/*
 * Holds the settings screen's item list and a fixed set of payment options in one instance built
 * when the class loads, and normalizes phone numbers toward country code 93. The constructor fills
 * both lists, and getItems rebuilds the settings list if it is ever null.
 */
package app.core;

import android.app.Activity;

import com.symelio.roshan.R;
import com.symelio.roshan.model.payment.PaymentOption;
import com.symelio.roshan.model.payment.PaymentOptionList;

import java.util.ArrayList;

import dialog.DialogManager;
import app.helper.AppConstants;
import log.Logger;
import app.title.TitleArgs;

public class SettingsMenu implements AppConstants {

    private static final SettingsMenu instance = new SettingsMenu();
    /**
     * Each call to prepareSettingsList replaces this field with a new eight-entry list, so
     * references handed out earlier by getItems keep the old list.
     */
    private ArrayList<TitleArgs> items;
    private PaymentOptionList paymentConfig;

    private SettingsMenu() {
        prepareSettingsList();
        preparePaymentOptions();
    }

    public static SettingsMenu getInstance() {
        return instance;
    }

    /**
     * Builds four options with only their names set, in the order card, paypal, bank, manual.
     */
    private void preparePaymentOptions() {
        ArrayList<PaymentOption> paymentOptions = new ArrayList<>();
        PaymentOption option;

        option = new PaymentOption();
        option.setName("card");
        paymentOptions.add(option);

        option = new PaymentOption();
        option.setName("paypal");
        paymentOptions.add(option);

        option = new PaymentOption();
        option.setName("bank");
        paymentOptions.add(option);

        option = new PaymentOption();
        option.setName("manual");
        paymentOptions.add(option);

        paymentConfig = new PaymentOptionList();
        paymentConfig.setPaymentOptions(paymentOptions);
    }

    public ArrayList<TitleArgs> getItems() {
        if (items != null) {
            return items;
        }

        prepareSettingsList();

        return items;
    }

    /**
     * Returns digits with country code 93 and no leading "+" or "00". Examples: "+93701234567" and
     * "0093701234567" become "93701234567", and "0701234567" or "701234567" become "93701234567".
     * "93701234567" stays as it is. Six or fewer characters shows a dialog and returns null.
     */
    public String normalizePhoneNumber(Activity activity, String phoneNumber) {
        // This fixed number is returned unchanged
        if (phoneNumber.equals("93700000000")) {
            return phoneNumber;
        }

        // The activity is used only on this path, to show the wrong-number dialog, so it must be
        // non-null whenever a short number can arrive.
        if (phoneNumber.length() <= 6) {
            DialogManager.getInstance().showDialog(activity, 0, activity.getString(R.string.ds_wrong_number), null, null, null);
            return null;
        }

        String countryCode = "93";
        int phoneNumLen = phoneNumber.length();

        // Order matters here: "00" is tested before "0", because otherwise "0093..." would be
        // taken as a local number and get a second 93. Each prefix branch returns only under its
        // length limit, 19 with "+" and 20 otherwise, and longer inputs fall through to the final
        // line.
        if (phoneNumber.startsWith("+")) {
            if (phoneNumLen <= 19) {
                return phoneNumber.substring(1);
            }
        } else if (phoneNumber.startsWith("00")) {
            if (phoneNumLen <= 20) {
                return phoneNumber.substring(2);
            }
        } else if (phoneNumber.startsWith("0")) {
            if (phoneNumLen <= 20) {
                return countryCode + phoneNumber.substring(1);
            }
        } else if (phoneNumber.startsWith(countryCode)) {
            return phoneNumber;
        }

        // Any other leading digit gets 93 prepended, for example "1234567" becomes "931234567".
        return countryCode + phoneNumber;
    }

    /**
     * Public so callers can rebuild the list; the entries are string resource ids in display
     * order, ending with logout.
     */
    public void prepareSettingsList() {
        Logger.logEntry(this, "prepareSettingsList");
        items = new ArrayList<>();
        items.add(new TitleArgs(R.string.ss_invite));
        items.add(new TitleArgs(R.string.ss_news));
        items.add(new TitleArgs(R.string.ss_special_offers));
        items.add(new TitleArgs(R.string.ss_personal_data));
        items.add(new TitleArgs(R.string.ss_language));
        items.add(new TitleArgs(R.string.ss_support));
        items.add(new TitleArgs(R.string.ss_aboutus_ver));
        items.add(new TitleArgs(R.string.ss_logout));
    }
}
