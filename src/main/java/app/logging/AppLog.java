/*
 * Provides a static logging facade that forwards to one shared ContactsLogger, silently doing
 * nothing while none is set.
 */
package app.logging;

import contactlog.ContactsLogger;

/**
 * Log facade of the contacts module. Every call is dropped until setLogger has supplied a logger.
 */
public class AppLog {

    private static ContactsLogger logger;

    /**
     * Passing null switches all logging back off.
     */
    public static void setLogger(ContactsLogger logger) {
        AppLog.logger = logger;
    }

    public static void debug(Object tag, String message) {
        if (null != logger) {
            logger.log(tag, message);
        }
    }

    public static void debug(String message) {
        if (null != logger) {
            logger.debug(message);
        }
    }

    /**
     * Forwards to the logger's debug level, the same call as debug(String).
     */
    public static void verbose(String message) {
        if (null != logger) {
            logger.debug(message);
        }
    }

    public static void info(String message) {
        if (null != logger) {
            logger.message(message);
        }
    }

    public static void error(String message) {
        if (null != logger) {
            logger.error(message);
        }
    }

    /**
     * Identical to debug(Object, String). Both use the logger's tagged log call.
     */
    public static void logMethod(Object tag, String message) {
        if (null != logger) {
            logger.log(tag, message);
        }
    }
}
