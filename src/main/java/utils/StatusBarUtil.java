/*
 * Reads the status bar height and posts work to an activity's decor view.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimension by name and returns 0 when that resource does not exist.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static void postOnLayout(Activity activity, Runnable action) {
        // The runnable runs later on the UI thread, queued through the decor view.
        activity.getWindow().getDecorView().post(action);
    }
}
