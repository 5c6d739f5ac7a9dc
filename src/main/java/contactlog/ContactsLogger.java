/*
 * Four logging entry points: plain messages, tagged lines, errors and debug output of any object.
 */
package contactlog;

/**
 * Sink for the contacts module's log facade (app.logging.AppLog).
 */
public interface ContactsLogger {

    void message(String message);

    void log(Object tag, String message);

    void error(String message);

    void debug(Object message);
}
