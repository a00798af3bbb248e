package mobi.alriro.ffplayerlib.core;

/**
 * Hears how a recording (encoding) job goes. Progress runs from 0 to 1000.
 */
public interface RecordProgressListener {

    void start();

    void codingProgress(int progress);

    void stop();

    void onError();
}
