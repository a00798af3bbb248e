/*
 * Debounces clicks with class-wide static state shared by both methods: a call returns true when
 * the same tag or view id repeats within 200 ms of the last accepted call.
 */
package click;

import android.view.View;

/**
 * 点击保护防抖，避免多次点击
 */
public abstract class ClickGuard {
    private static long lastTime;
    private static int lastTag;
    private static int interval = 200; // 防抖间隔
    public static boolean isRepeatTag(int tag) {
        long t = System.currentTimeMillis();
        // A rejected repeat does not update lastTime, so the 200 ms window always counts from the
        // last accepted call; a different tag is accepted at once.
        if (Math.abs(t - lastTime) < interval && tag == lastTag) {
            return true;
        }
        lastTime = t;
        lastTag = tag;
        return false;
    }

    public static boolean isRepeatView(View view) {
        int tag = view.getId();
        long t = System.currentTimeMillis();
        if (Math.abs(t - lastTime) < interval && tag == lastTag) {
            return true;
        }
        lastTime = t;
        lastTag = tag;
        return false;
    }
}
