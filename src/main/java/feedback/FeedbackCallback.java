/*
 * Callback that takes the user's feedback text and starts sending it.
 */
package feedback;

public interface FeedbackCallback {

    void startFeedback(String text);
}
