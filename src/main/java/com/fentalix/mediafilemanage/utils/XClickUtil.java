package com.fentalix.mediafilemanage.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells a repeated tap on the same control within a short interval from a new tap.
 */
public class XClickUtil {
    private static final long INTERVAL = 500L;
    private static long lastClickTime;
    private static int lastClickId = Integer.MIN_VALUE;

    public static boolean isFastDoubleClick(View v) {
        return isFastDoubleClick(v == null ? View.NO_ID : v.getId());
    }

    /**
     * True when the control with this id was tapped less than 500 ms ago; otherwise the tap is
     * recorded and false is returned.
     */
    public static synchronized boolean isFastDoubleClick(int id) {
        long now = SystemClock.elapsedRealtime();
        if (id == lastClickId && lastClickTime > 0 && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        lastClickId = id;
        return false;
    }
}
