/*
 * Contract for a String value read directly, as a Task, or through change listeners.
 */
package app.data;

import com.google.android.gms.tasks.Task;

public interface StringProvider {
    String getValue();

    Task<String> observeValue();

    void addListener(ValueListener listener);

    interface ValueListener {
        void onValueChanged(String value);
    }
}
