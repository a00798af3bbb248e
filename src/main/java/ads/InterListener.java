package ads;

/**
 * Told how a full-screen interstitial ended.
 */
public interface InterListener {
    void onDismissedFullScreenContent();

    void onAdFailedToShowFullScreenContent();
}
