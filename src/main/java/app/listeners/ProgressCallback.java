package app.listeners;

/**
 * Callback reporting either a failure with message and codes or success for a request code.
 */
public interface ProgressCallback {
    void onFailure(final String message, final int code, final int requestCode);
    void onSuccess(final int requestCode);
}
