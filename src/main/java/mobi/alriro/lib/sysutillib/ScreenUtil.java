/*
 * Offers two static checks: checkNotch, which defers its test until the window is laid out and
 * then calls back, and getNotchHeight. Detection uses the display cutout from API 28 on; on older
 * systems it tries several vendor-specific probes in turn, each answering false when its check is
 * absent.
 */
package mobi.alriro.lib.sysutillib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * Tells whether the screen has a notch and how tall the notch area is. From API 28 the display
 * cutout answers; before that the vendors' own notch flags are read.
 */
public class ScreenUtil {

    public interface NotchCallback {
        void onHasNotch();
    }

    /**
     * Calls back on the main thread, once the window is laid out, only when a notch is found.
     */
    public static void checkNotch(final Activity activity, final NotchCallback callback) {
        // The activity must be non-null, as its window is read at once; only the callback is
        // checked for null, and only inside the posted task.
        final View decorView = activity.getWindow().getDecorView();
        // Posting to the decor view runs the check once it is attached, when root window insets
        // exist; a finishing activity is skipped.
        decorView.post(() -> {
            if (activity.isFinishing() || callback == null) {
                return;
            }
            if (hasNotch(activity, decorView)) {
                callback.onHasNotch();
            }
        });
    }

    /**
     * The height of the notch area, which is the status bar height.
     */
    public static int getNotchHeight(Context context) {
        Resources resources = context.getResources();
        @SuppressLint({"DiscouragedApi", "InternalInsetResource"})
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static boolean hasNotch(Activity activity, View decorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = decorView.getRootWindowInsets();
            // Insets are null while the view is detached, which counts as no notch.
            if (insets == null) {
                return false;
            }
            DisplayCutout cutout = insets.getDisplayCutout();
            // A cutout with no bounding rectangles also counts as no notch.
            return cutout != null && !cutout.getBoundingRects().isEmpty();
        }
        // The probes run left to right and stop at the first one that answers true.
        return hasHuaweiNotch(activity) || hasXiaomiNotch() || hasOppoNotch(activity) || hasVivoNotch(activity);
    }

    private static boolean hasHuaweiNotch(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = util.getMethod("hasNotchInScreen");
            return (Boolean) method.invoke(util);
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean hasXiaomiNotch() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method getInt = properties.getMethod("getInt", String.class, int.class);
            // Reads an integer system property through reflection with 0 as the default; only
            // exactly 1 counts as a notch.
            return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasVivoNotch(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = feature.getMethod("isFeatureSupport", int.class);
            return (Boolean) method.invoke(feature, 0x00000020);
        } catch (Throwable e) {
            return false;
        }
    }
}
