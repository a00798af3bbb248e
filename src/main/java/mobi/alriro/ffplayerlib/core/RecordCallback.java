package mobi.alriro.ffplayerlib.core;

/**
 * Hears how an export goes: start, progress from 0 to 1000, then stop, cancel or error.
 */
public interface RecordCallback {

    void start();

    void codingProgress(int progress);

    void stop();

    void cancel();

    void onError();
}
