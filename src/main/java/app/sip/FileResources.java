/*
 * Maps the SIP stack's support files to their raw resource IDs.
 */
package app.sip;

import com.symelio.roshan.R;

/**
 * Raw resources that SipManager copies into the app's files directory when they are missing.
 */
public final class FileResources {

    /**
     * The ringtone played for incoming calls and the ringback tone heard while an outgoing call
     * rings.
     */
    public static final int RINGTONE_RES = R.raw.ringtone;
    public static final int RINGBACK_RES = R.raw.ringback;
    /**
     * Copied to ".linphonerc", the writable core settings.
     */
    public static final int LINPHONERC_HIDDEN_RES = R.raw.linphonerc_default;
    /**
     * Copied to "linphonerc", the factory core settings.
     */
    public static final int LINPHONERC_RES = R.raw.linphonerc_factory;
    public static final int LPCONFIG_XSD_RES = R.raw.lpconfig;
    public static final int ROOTCA_RES = R.raw.rootca;

    /**
     * Only the constants are used, so the class cannot be instantiated.
     */
    private FileResources() {
    }
}
