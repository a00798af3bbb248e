package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, per downloaded material name, how many bytes were stored for it.
 */
public class DownloadSizeTracker {

    private static volatile DownloadSizeTracker instance;

    private final SharedPreferences prefs;

    private DownloadSizeTracker(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("usage_tracker", Context.MODE_PRIVATE);
    }

    public static DownloadSizeTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadSizeTracker.class) {
                if (instance == null) {
                    instance = new DownloadSizeTracker(context);
                }
            }
        }
        return instance;
    }

    public void record(String name, long size) {
        prefs.edit().putLong(name, size).apply();
    }

    /**
     * Bytes stored for the name, or -1 when nothing was recorded.
     */
    public long getRecordedSize(String name) {
        return prefs.getLong(name, -1);
    }
}
