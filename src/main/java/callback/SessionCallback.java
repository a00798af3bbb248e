package callback;

/**
 * Result callback passed along with an analytics session to a SessionSender.
 */
public interface SessionCallback {
}
