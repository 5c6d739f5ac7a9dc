/*
 * Callback that receives a SIP registration status code and its message.
 */
package app.sip;

/**
 * Told of the SIP registration status (SipManager.registrationStatus codes: 0 none, 1 in progress,
 * 2 registered, 3 failed or cleared).
 */
public interface SipStatusListener {

    /**
     * message is whatever text accompanies the status change.
     */
    void onRegistrationStateChanged(int status, String message);
}
