/*
 * Holds the signed-in user's session data (user id, token, auth key, phone and account numbers,
 * country code) in one process-wide instance, and wires app services to the app's Logger and
 * resources. Creating the instance builds the language list and then reads the stored session
 * values from PreferenceStore, so the preference store and ActivityTracker must be usable before
 * the class is first touched. saveUserProfile writes a server profile back to memory and
 * preferences, and resetManagers wipes the local stores. The setup methods register contact
 * labels, network error strings, domains and SIP logging with their libraries.
 */
package core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.symelio.roshan.R;
import com.brivovik.contacts.model.ContactsConfig;

import java.util.ArrayList;
import java.util.List;

import app.account.UserAccount;
import m4.EncodedStrings;
import app.constants.ActivityTracker;
import app.constants.NetworkMonitor;
import app.contactdb.ContactDatabaseHelper;
import app.logging.AppLog;
import contactlog.ContactsLogger;
import app.device.DomainManager;
import app.helper.AppConstants;
import app.helper.AppHelper;
import app.core.PreferenceStore;
import log.Logger;
import model.LanguageOption;
import app.prefs.PrefsStore;
import app.screens.MainActivity;
import app.service.ServiceType;
import app.sip.ConfigKeys;
import app.sip.SipManager;

public class DataManager implements AppConstants, ConfigKeys {

	/**
	 * Built eagerly when the class initializes, so even a static call such as keepScreenOn runs
	 * the constructor and its preference reads.
	 */
	private static final DataManager instance = new DataManager();

	private boolean offline;
	private String accountNumber = "";
	private String countryCode = "";
	private boolean displayReady;
	private boolean callInProgress;

	private String userId;
	private String token;
	private String referralId;
	private String phoneNumber;
	private long timestamp;
	private int screenWidth;
	private int screenHeight;
	private String authKey;
	private ArrayList<LanguageOption> languages;

	private DataManager() {
		super();
		initLanguages();
		loadFromPreferences();
	}

	// keep screen on, show when locked, turn screen on and dismiss keyguard
	public static void keepScreenOn(MainActivity act) {
		if (act != null) {
			act.getWindow().addFlags(6815872);
		}
	}

	/**
	 * Clears the same flag set that keepScreenOn adds, so the two calls pair up; a null activity
	 * is ignored.
	 */
	public static void allowScreenOff(MainActivity act) {
		if (act != null) {
			act.getWindow().clearFlags(6815872);
		}
	}

	public static DataManager getInstance() {
		return instance;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public void setReferralId(String referralId) {
		this.referralId = referralId;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Called by the constructor and safe to call again to re-read stored values; each call also
	 * resets offline and display-ready to false.
	 */
	public void loadFromPreferences() {
		PreferenceStore pStore = PreferenceStore.getInstance();

		// The isTcellNo flag picks which stored key supplies the phone number: phoneno when it is
		// set, roshanNumber otherwise.
		if (pStore.getBoolean("isTcellNo")) {
			setPhoneNumber(pStore.getString("phoneno"));
		} else {
			setPhoneNumber(pStore.getString("roshanNumber"));
		}

		setAccountNumber(pStore.getString("accNumber"));
		setUserId(pStore.getString(USER_ID));
		setAuthKey(pStore.getString(TEXT_AUTHCODE));
		setCountryCode(pStore.getString(TEXT_ISO_COUNTRY));
		setReferralId(pStore.getString("referralId"));
		setToken(pStore.getString("token"));
		setCurrency(pStore.getString("currency"));
		setOffline(false);

		DisplayMetrics dMetrics = new DisplayMetrics();
		// Screen size is only refreshed while ActivityTracker reports a current activity;
		// otherwise screenWidth and screenHeight keep their previous values, which are 0 before
		// any successful read.
		if (ActivityTracker.getContext().getCurrentActivity() != null) {
			ActivityTracker.getContext().getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
			screenHeight = dMetrics.heightPixels;
			screenWidth = dMetrics.widthPixels;
			Logger.debug("width : " + dMetrics.widthPixels);
		}
		setDisplayReady(false);
	}

	/**
	 * Only non-null profile fields overwrite stored values, so a partial profile leaves earlier
	 * data intact. User id and token are updated in memory as well, but the account number goes
	 * only to preferences, so getAccountNumber shows a new one only after loadFromPreferences runs
	 * again.
	 */
	public void saveUserProfile(UserAccount uAccount) {

		PreferenceStore preferenceStore = PreferenceStore.getInstance();

		if (uAccount.getUserId() != null) {
			setUserId(uAccount.getUserId());
			preferenceStore.setString(USER_ID, uAccount.getUserId());
		}
		if (uAccount.getToken() != null) {
			setToken(uAccount.getToken());
			preferenceStore.setString("token", uAccount.getToken());
		}
		if (uAccount.getCurrency() != null) {
			setCurrency(uAccount.getCurrency());
			preferenceStore.setString("currency", uAccount.getCurrency());
		}
		if (uAccount.getFirstName() != null) {
			preferenceStore.setString("firstName", uAccount.getFirstName());
		}
		if (uAccount.getLastName() != null) {
			preferenceStore.setString("lastName", uAccount.getLastName());
		}
		if (uAccount.getEmail() != null) {
			preferenceStore.setString("email", uAccount.getEmail());
		}
		Logger.error("getSecondaryNumber :: " + uAccount.getSecondaryNumber());
		Logger.error("getSecondaryNumber 1 :: " + preferenceStore.getString("phoneno"));
		// An empty secondary number is treated like null and leaves the stored secondaryNo
		// untouched here.
		if (uAccount.getSecondaryNumber() != null && !uAccount.getSecondaryNumber().isEmpty()) {
			preferenceStore.setString("secondaryNo", uAccount.getSecondaryNumber());
		}
		if (uAccount.getAccNumber() != null) {
			preferenceStore.setString("accNumber", uAccount.getAccNumber());
			// Without a secondary number the account number stands in as secondaryNo: secondary ""
			// with account "123" stores "123", while secondary "555" keeps "555".
			if (uAccount.getSecondaryNumber() == null || uAccount.getSecondaryNumber().isEmpty()) {
				preferenceStore.setString("secondaryNo", uAccount.getAccNumber());
			}
		}
	}

	/**
	 * Accepts numbers longer than three characters that don't start with "00": "1234" passes,
	 * while "123" and "0012345" fail. A null number throws NullPointerException from length().
	 */
	public boolean isValidNumber(String number) {
		return (number.length() > 3) && (!number.startsWith("00"));
	}

	/**
	 * Clears all local user state: network monitor, contact tables, the SIP service and three
	 * preference stores.
	 */
	public void resetManagers() {

		NetworkMonitor.getInstance().reset();
		ContactDatabaseHelper.getInstance().clearAllTables();

		SipManager.stopSipService();

		// deviceToken is read before clearAll and written back afterwards, so it is the one
		// PreferenceStore value that survives a reset; reading it after clearAll would lose it.
		String token = PreferenceStore.getInstance().getString("deviceToken");

		PreferenceStore.getInstance().clearAll();
		PrefsStore.getInstance().clearAll();
		app.sip.PreferenceStore.getInstance().clear();
		PreferenceStore.getInstance().setString("deviceToken", token);
	}

	/**
	 * The contacts library receives the country code as it stands at call time, so a later
	 * setCountryCode does not reach it unless this method runs again.
	 */
	public void configureContactManager(Context context) {
		Logger.message("VimoDataManager :: configureContactManager");
		ContactsConfig.getInstance().setContext(context);
		ContactsConfig.getInstance().setAppName("sampleapp");
		ContactsConfig.getInstance().setIsoCountryCode(getCountryCode());
		ContactsConfig.getInstance().setNoName(R.string.no_name);
		// Each phone type maps to a label string; custom, work mobile, work pager and both fax
		// types share the "other" label.
		ContactsConfig.getInstance().addNumberType(Phone.TYPE_MOBILE, R.string.mobile);
		ContactsConfig.getInstance().addNumberType(Phone.TYPE_HOME, R.string.home);
		ContactsConfig.getInstance().addNumberType(Phone.TYPE_WORK, R.string.work);
		ContactsConfig.getInstance().addNumberType(Phone.TYPE_MAIN, R.string.main);
		ContactsConfig.getInstance().addNumberType(Phone.TYPE_OTHER, R.string.other);
		ContactsConfig.getInstance().addNumberType(Phone.TYPE_CUSTOM, R.string.other);
		ContactsConfig.getInstance().addNumberType(Phone.TYPE_WORK_MOBILE, R.string.other);
		ContactsConfig.getInstance().addNumberType(Phone.TYPE_WORK_PAGER, R.string.other);
		ContactsConfig.getInstance().addNumberType(Phone.TYPE_FAX_HOME, R.string.other);
		ContactsConfig.getInstance().addNumberType(Phone.TYPE_FAX_WORK, R.string.other);

		// Routes each of the contacts library's log calls to the matching app Logger method.
		AppLog.setLogger(new ContactsLogger() {

			@Override
			public void message(String text) {
				Logger.message(text);
			}

			@Override
			public void log(Object tag, String text) {
				Logger.log(tag, text);
			}

			@Override
			public void error(String text) {
				Logger.error(text);

			}

			@Override
			public void debug(Object text) {
				Logger.debug(text);
			}

		});
	}

	/**
	 * Replaces the list on each call, so repeated calls don't duplicate entries; the order is fa,
	 * ps, en.
	 */
	public void initLanguages() {
		languages = new ArrayList<LanguageOption>();
		languages.add(new LanguageOption("fa", R.string.ls_dari));
		languages.add(new LanguageOption("ps", R.string.ls_pashto));
		languages.add(new LanguageOption("en", R.string.ls_english));
	}

	/**
	 * Maps network error codes to localized messages: -5001 asks the user to check the connection,
	 * -5002 and -5003 report a disconnect, -5004 to -5006 a network error, and -5007 to -5010 a
	 * contact-our-team message. Strings are resolved once from the given context, so they only
	 * change if this method is called again.
	 */
	public void setupErrorMessages(Context context) {
		SparseArray<String> sparseArray = new SparseArray<String>();
		sparseArray.put(-5001, context.getString(R.string.ne_please_check_your_internet_connection));
		sparseArray.put(-5002, context.getString(R.string.ne_network_disconnected_please_try_again_later));
		sparseArray.put(-5003, context.getString(R.string.ne_network_disconnected_please_try_again_later));

		sparseArray.put(-5004, context.getString(R.string.ne_network_error_please_try_again_later));
		sparseArray.put(-5005, context.getString(R.string.ne_network_error_please_try_again_later));
		sparseArray.put(-5006, context.getString(R.string.ne_network_error_please_try_again_later));

		sparseArray.put(-5007, context.getString(R.string.ne_something_went_wrong_please_contact_our_team));
		sparseArray.put(-5008, context.getString(R.string.ne_something_went_wrong_please_contact_our_team));
		sparseArray.put(-5009, context.getString(R.string.ne_something_went_wrong_please_contact_our_team));
		sparseArray.put(-5010, context.getString(R.string.ne_something_went_wrong_please_contact_our_team));

		// The ServiceVimoSwitch code is the only entry in the invalid-code list handed to
		// NetworkMonitor.init.
		List<Integer> invalidCodes = new ArrayList<Integer>();
		invalidCodes.add(Integer.valueOf(ServiceType.ServiceVimoSwitch.getCode()));
		ArrayList<String> domains = new ArrayList<String>();
		// Both domains are registered with DomainManager before NetworkMonitor.init is called
		// below.
		domains.add(EncodedStrings.FIRST_DOMAIN);
		domains.add(EncodedStrings.SECOND_DOMAIN);
		DomainManager.getInstance().addDomains(domains);
		DomainManager.getInstance().setIndex(3010);
		NetworkMonitor.getInstance().init(context, sparseArray, null, invalidCodes);
	}

	/**
	 * Bridges the SIP layer's logger to the app Logger the same way configureContactManager does
	 * for contacts, plus its extra info(tag, text) call.
	 */
	public void setupLogger() {
		app.sip.AppLog.setLogger(new app.sip.Logger() {

			@Override
			public void message(String text) {
				Logger.message(text);
			}

			@Override
			public void log(Object tag, String text) {
				Logger.log(tag, text);
			}

			@Override
			public void error(String text) {
				Logger.error(text);

			}

			@Override
			public void debug(Object text) {
				Logger.debug(text);
			}

			@Override
			public void info(String tag, String text) {
				Logger.info(tag, text);
			}
		});
	}

	/**
	 * Joins the float's Java text form with the currency resource: 12.5f gives "12.5 " followed by
	 * the currency, and 10f gives "10.0 " followed by it.
	 */
	public String formatAmount(float amount) {
		return amount + " " + getCurrency();
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public void setCallInProgress(boolean callInProgress) {
		this.callInProgress = callInProgress;
	}

	public void setCurrency(String currency) {
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public void setDisplayReady(boolean displayReady) {
		this.displayReady = displayReady;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	/**
	 * Looks up this app's ApplicationInfo by its own package name; if the lookup fails, the error
	 * is logged and an empty label is returned.
	 */
	public String getAppLabel() {
		Context context = ActivityTracker.getContext();
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
		} catch (final PackageManager.NameNotFoundException nameNotFoundException) {
			Logger.error("AppData :: App Label :: Error :: " + nameNotFoundException.getMessage());
		}
		final String appTitle = applicationInfo != null ? (String) packageManager.getApplicationLabel(applicationInfo) : "";
		// When the package manager gives no label, the manifest's labelRes string is used, or
		// nonLocalizedLabel when labelRes is 0.
		if (appTitle == null) {
			ApplicationInfo ai = context.getApplicationInfo();
			int stringId = ai.labelRes;
			return stringId == 0 ? ai.nonLocalizedLabel.toString() : context.getString(stringId);
		}
		return appTitle;
	}

	public String getAuthKey() {
		return authKey;
	}

	public ArrayList<LanguageOption> getLanguages() {
		return languages;
	}

	/**
	 * Queries ConnectivityManager on each call; a missing or unconnected active network gives "No
	 * network connection".
	 */
	public String getNetworkType() {

		ConnectivityManager connectivityManager = (ConnectivityManager) ActivityTracker.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo aNetworkInfo = connectivityManager.getActiveNetworkInfo();

		if (aNetworkInfo != null && aNetworkInfo.isConnected()) {
			// Any connected type other than Wi-Fi is reported as 3G/Others.
			if (aNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return "Using WIFI";
			} else {
				return "Using 3G/Others";
			}
		}

		return "No network connection";
	}

	/**
	 * Read from the currency string resource on every call, not from a field of this class.
	 */
	public String getCurrency() {
		return AppHelper.getAppString(R.string.currency);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
