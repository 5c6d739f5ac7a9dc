package app.sip;

public interface ConfigKeys {

    /**
     * Implementing this interface loads TextConstants when this field is first read.
     */
    String defaultText = TextConstants.textB;

    // The user id travels under this one key: request parameter and preference alike.
    String KEY_USER_ID = defaultText;
    String PREF_CUST_ID = defaultText;
    String USER_ID = defaultText;

}
