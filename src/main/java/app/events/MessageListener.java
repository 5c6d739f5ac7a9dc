package app.events;

/**
 * Callback delivering a titled message with a numeric code.
 */
public interface MessageListener {
    void onMessage(String title, String message, int code);
}
