/*
 * Static forwarding layer over one pluggable Logger. Each method silently drops its message while
 * no logger is set, so logging before setLogger does nothing instead of throwing.
 */
package app.sip;

public class AppLog {

    private static Logger logger;

    public static void logDebug(Object message) {
        if (null != logger) {
            logger.debug(message);
        }
    }

    public static void logError(String message) {
        if (null != logger) {
            logger.error(message);
        }
    }

    public static void logMessage(String message) {
        if (null != logger) {
            logger.message(message);
        }
    }

    public static void log(Object object, String message) {
        if (null != logger) {
            logger.log(object, message);
        }
    }

    /**
     * Replaces the shared logger for every caller, and passing null turns logging off.
     */
    public static void setLogger(Logger logger) {
        AppLog.logger = logger;
    }

    public static void logInfo(String tag, String message) {
        if (null != logger) {
            logger.info(tag, message);
        }
    }
}
