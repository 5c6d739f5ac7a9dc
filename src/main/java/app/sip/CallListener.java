/*
 * Callback for call state changes, carrying the state as an int code and a message.
 */
package app.sip;

import org.linphone.core.Call;

public interface CallListener {

    void onCallStateChanged(Call call, int state, String message);
}
