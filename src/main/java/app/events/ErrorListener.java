/*
 * Callback for an error message with its code and request code.
 */
package app.events;

public interface ErrorListener {
    void onError(String message, int code, int requestCode);
}
