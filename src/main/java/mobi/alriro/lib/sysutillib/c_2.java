package mobi.alriro.lib.sysutillib;

import android.app.Activity;

/**
 * Short names of the notch checks in ScreenUtil.
 */
public class c_2 {

    /**
     * The height of the notch area.
     */
    public static int a(Activity activity) {
        return ScreenUtil.getNotchHeight(activity);
    }

    /**
     * Runs the task once the window is laid out, only when the screen has a notch.
     */
    public static void a(Activity activity, Runnable task) {
        ScreenUtil.checkNotch(activity, task::run);
    }
}
