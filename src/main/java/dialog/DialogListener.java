/*
 * A single callback that VerificationDialog invokes on Yes with the trimmed field text.
 */
package dialog;

/**
 * Receives the phone number (without the country prefix) confirmed in a VerificationDialog.
 */
public interface DialogListener {

    void onPhoneNumberEntered(String phoneNumber);
}
