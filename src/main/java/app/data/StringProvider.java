package app.data;

import app.async.PendingResult;

/**
 * Exposes one string value: read it now, observe it pending, or listen for changes.
 */
public interface StringProvider {
    String getValue();

    PendingResult<String> observeValue();

    void addListener(ValueListener listener);

    interface ValueListener {
        void onValueChanged(String value);
    }
}
