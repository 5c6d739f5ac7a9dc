/*
 * Holds the string constants that the networking, preference and payment code share: request tags,
 * request parameter keys, preference keys, host names, the base URL and the endpoint path names.
 * All of them are compile-time constants, so other classes hold copies of their values until they
 * are recompiled. The one exception is SERVER_BASE, which is read from a system property when the
 * class is first initialized. Client and server must agree on every wire key and endpoint name
 * here, so renaming one changes what the server receives.
 */
package m4;

/**
 * Stand-in values for the app's encoded strings: request tags, wire keys, preference keys, the
 * server address and the endpoint paths. Each value here is a plain, distinct name, so a backend
 * written against NetworkMonitor's contract uses these same names.
 *
 * SERVER_BASE is read from the Java system property "roshan.server" so that a run can point the
 * app at another server, e.g. -Droshan.server=http://127.0.0.1:8080/api/ (NetworkMonitor appends
 * the endpoint path to it).
 */
public class EncodedStrings {

    // Sberbank top-up query values (HomeFragment): the "ids" value and the "vls" template.
    public static final String appCodeKeyOne = "roshan_topup_service";
    /**
     * Two key=value pairs separated by a semicolon.
     */
    public static final String appCodeKeyTwo = "phone=TCell_telephone_number_value;amount=payment_amount_value";

    // Request tags (NetworkMonitor's pending-request groups).
    public static final String appCodeKeyThree = "tag_signup";
    /**
     * The three tags must stay distinct, since each one names its own group of pending requests.
     */
    public static final String appCodeKeyFour = "tag_other";
    public static final String appCodeKeyFive = "tag_default";

    // Request parameter keys.
    public static final String appCodeKeySix = "authKey";
    public static final String phoneNumber = "isoCountry";
    public static final String text70 = "tlsSupported";
    /**
     * KEY_CLIENT_TYPE is the parameter name and CLIENT_TYPE is the value sent under it.
     */
    public static final String KEY_CLIENT_TYPE = "clientType";
    public static final String CLIENT_TYPE = "android";
    public static final String KEY_COUNTRY_CODE = "countryCode";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_APP_LABEL = "appLabel";
    public static final String KEY_PACKAGE_NAME = "packageName";

    // Seed of the payload cipher key (ActivityTracker.appCode).
    public static final String text08 = "roshan_app_code";

    // Preference keys.
    public static final String KEY_INVALID_SIGNATURE_SHOWN = "invalidSignatureShown";
    /**
     * Like the key above, this names a stored value, so renaming it leaves anything saved under
     * the old name unread.
     */
    public static final String registeredKey = "registeredElsewhere";

    // Server hosts and base URL.
    public static final String FIRST_DOMAIN = "api1.roshan.example";
    public static final String SECOND_DOMAIN = "api2.roshan.example";
    /**
     * Evaluated once, when the class is first initialized: setting the property later changes
     * nothing, and without it the default is used. Because it is not a compile-time constant,
     * other classes read it at run time instead of inlining it. The property overrides only this
     * base; FIRST_DOMAIN and SECOND_DOMAIN keep their values.
     */
    public static final String SERVER_BASE = System.getProperty("roshan.server", "https://api1.roshan.example/api/");

    // Endpoint paths, appended to SERVER_BASE.
    public static final String ENDPOINT_SIGNUP_WITH_NUMBER = "signupWithNumber";
    /**
     * Each path is a bare name with no leading slash, and the default base ends with a slash, so
     * appending a name makes it the last path segment; for example, logout comes right after api/.
     */
    public static final String ENDPOINT_VERIFICATION_STATUS = "verificationStatus";
    public static final String ENDPOINT_SEND_OTP_VIA_SMS = "sendOtpViaSms";
    public static final String ENDPOINT_SEND_OTP_VIA_CALL = "sendOtpViaCall";
    public static final String ENDPOINT_SIGNUP_COMPLETED = "signupCompleted";
    public static final String ENDPOINT_RECOVER_ACCOUNT = "recoverAccount";
    public static final String ENDPOINT_RECOVER_OTP = "recoverOtp";
    public static final String ENDPOINT_FETCH_NUMBERS = "fetchNumbers";
    public static final String ENDPOINT_BUY_NUMBER = "buyNumber";
    public static final String ENDPOINT_AUTH_TOKEN = "authToken";
    public static final String ENDPOINT_REGISTER_DEVICE_TOKEN = "registerDeviceToken";
    public static final String ENDPOINT_FIRST_SYNC = "firstSync";
    public static final String ENDPOINT_DEVICE_SYNC = "deviceSync";
    public static final String ENDPOINT_FETCH_BALANCE = "fetchBalance";
    public static final String ENDPOINT_SEND_SMS = "sendSms";
    public static final String ENDPOINT_SMS_STATUS = "smsStatus";
    public static final String ENDPOINT_BALANCE_TOPUP = "balanceTopup";
    public static final String ENDPOINT_TEMPORARY_PAYMENT = "temporaryPayment";
    public static final String ENDPOINT_REQUEST_TEMP_CREDIT = "requestTempCredit";
    public static final String ENDPOINT_MOBILE_TRANSFER_OPTION = "mobileTransferOption";
    public static final String ENDPOINT_MOBILE_TRANSFER_CREDIT = "mobileTransferCredit";
    public static final String ENDPOINT_FETCH_SPECIAL_OFFERS = "fetchSpecialOffers";
    public static final String ENDPOINT_FETCH_NEWS_LIST = "fetchNewsList";
    public static final String ENDPOINT_FETCH_RATES = "fetchRates";
    public static final String ENDPOINT_FETCH_PROFILE = "fetchProfile";
    public static final String ENDPOINT_ADD_SECONDARY_NO = "addSecondaryNo";
    public static final String ENDPOINT_VERIFY_SECONDARY_NO = "verifySecondaryNo";
    public static final String ENDPOINT_LOGOUT = "logout";
    public static final String ENDPOINT_ENABLE_FORWARDING = "enableForwarding";
    public static final String ENDPOINT_DISABLE_FORWARDING = "disableForwarding";
    public static final String ENDPOINT_UPDATE_LANGUAGE = "updateLanguage";
    public static final String ENDPOINT_RESEND_OTP = "resendOtp";
    public static final String ENDPOINT_FETCH_TOPUP_URL = "fetchTopupUrl";
    public static final String ENDPOINT_CHECK_TRANSACTION = "checkTransaction";
    public static final String ENDPOINT_CANCEL_TRANSACTION = "cancelTransaction";
    public static final String ENDPOINT_FETCH_BANNER_DETAIL = "fetchBannerDetail";
    public static final String ENDPOINT_REDEEM_VOUCHER = "redeemVoucher";
    public static final String ENDPOINT_UPDATE_SIP_STATUS = "updateSipStatus";
    public static final String ENDPOINT_AUTHORIZATION = "authorization";
    public static final String ENDPOINT_BUY_PACKAGE = "buyPackage";
    public static final String ENDPOINT_LIST_PACKAGE = "listPackage";
    public static final String ENDPOINT_ACTIVE_PACKAGES = "activePackages";
}
