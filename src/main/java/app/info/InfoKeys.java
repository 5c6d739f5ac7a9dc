/*
 * Holds the string labels used for the device and app details in feedback.
 */
package app.info;

/**
 * Labels of the device and app details in the feedback subject line.
 */
public class InfoKeys {

    public static final String OS_VERSION = "osVersion";
    public static final String AppVersion = "appVersion";
    public static final String AppCode = "appCode";
    public static final String EMAIL = "email";
}
