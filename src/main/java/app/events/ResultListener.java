package app.events;

/**
 * Callback for either a coded message or a result object, each with a request code.
 */
public interface ResultListener {
    void onResult(String message, int code, int requestCode);
    void onValue(Object result, int requestCode);
    }
