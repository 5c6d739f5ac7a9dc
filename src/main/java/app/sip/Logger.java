/*
 * Contract for the sink that AppLog forwards its five logging calls to.
 */
package app.sip;

public interface Logger {

    void debug(Object object);

    void error(String message);

    void info(String tag, String message);

    void log(Object object, String message);

    void message(String message);
}
