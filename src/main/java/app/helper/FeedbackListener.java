/*
 * Callback for a feedback submission's result, given as one nullable error string.
 */
package app.helper;

/**
 * Outcome of a feedback submission: null on success, otherwise the error text to show.
 */
public interface FeedbackListener {

    void onSubmitted(String error);
}
