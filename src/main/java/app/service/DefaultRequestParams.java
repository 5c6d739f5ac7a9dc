/*
 * Builds the baseline parameters sent with requests. The constructor reads the client type, user
 * id, auth key, account number, country code, app label and package name from the DataManager,
 * PreferenceStore and ActivityTracker singletons, so each instance holds those values as they were
 * when it was built, not when it is sent.
 */
package app.service;

import m4.EncodedStrings;
import app.constants.ActivityTracker;
import core.DataManager;
import app.core.PreferenceStore;
import app.helper.AppConstants;
import app.network.RequestParams;
import app.sip.ConfigKeys;

import org.json.JSONObject;

public class DefaultRequestParams extends RequestParams {

    private JSONObject jsonParams = new JSONObject();

    // Default constructor
    public DefaultRequestParams() {

        addParam(EncodedStrings.KEY_CLIENT_TYPE,EncodedStrings.CLIENT_TYPE);
        addParam(ConfigKeys.KEY_USER_ID, DataManager.getInstance().getUserId());
        addParam(AppConstants.appCodeKeySix, DataManager.getInstance().getAuthKey());
        addParam(AppConstants.phoneNumberKey, DataManager.getInstance().getAccountNumber());
        addParam(EncodedStrings.KEY_COUNTRY_CODE,DataManager.getInstance().getCountryCode());
        String currentLangCode = PreferenceStore.getInstance().getString("selectedLang");
        // A null or empty stored language leaves the language key out entirely instead of sending
        // an empty value.
        if((currentLangCode != null) && (currentLangCode.length() > 0)){
            addParam(EncodedStrings.KEY_LANGUAGE, currentLangCode);
        }
        addParam(EncodedStrings.KEY_APP_LABEL, DataManager.getInstance().getAppLabel());
        addParam(EncodedStrings.KEY_PACKAGE_NAME, ActivityTracker.getInstance().getApplicationInfo().packageName);
    }

    // Factory method. This gives one new instance every time this method is called
    public static DefaultRequestParams create() {
        // Each call reads the singletons again, so a fresh instance reflects login or language
        // changes made since the last one.
        return new DefaultRequestParams();
    }




}
