/*
 * Holds app-wide static settings: constant ad placement ids, preference file and key names, a file
 * provider authority and mutable public flags shared across the app, such as isArabic, which
 * SettingActivity reads. It also offers helpers for storage paths and screen shape. hasNotchScreen
 * chains several device-specific probes, most through reflection, and each answers false or 0 when
 * its class, method or feature is absent, so the chain falls through to the standard cutout check.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import config.AppConfig;

import com.fentalix.mediafilemanage.MediaFileConfig;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import utils.DensityUtil;

public class SysConfig {
    public static final String ADMOB_GALLERY_BANNER_ID = "YOUR_ADMOB_GALLERY_BANNER_ID";
    public static final String EDIT_SECOND_BANNER_ID = "YOUR_ADMOB_EDIT_SECOND_BANNER_ID";
    public static final String ONLINE_MUSIC_NATIVE = "YOUR_ADMOB_ONLINE_MUSIC_NATIVE_ID";
    public static final String LOCAL_MUSIC_NATIVE = "YOUR_ADMOB_LOCAL_MUSIC_NATIVE_ID";

    /**
     * Preference file name and key for the hashtag toggle; SettingActivity stores "y" or "n" there
     * and treats an unset value as "y".
     */
    public static final String SYSCONFIG_TAG = "sysconfig";
    public static final String HASHTAG_TAG = "hashtag";
    public static final String SPLASH_ID = "YOUR_SPLASH_ID";
    public static final String NATIVE_BANNER_ID = "YOUR_NATIVE_BANNER_ID";
    public static final String REWARD_VIDEO_ID = "YOUR_REWARD_VIDEO_ID";
    public static boolean WORK_IS_REF = false;
    public static boolean DRAFT_IS_REF = false;
    public static boolean IS_RESUME_SHOW_WATERMARK = false;
    public static boolean isNotchScreen = true;
    public final static String APP_ID = "YOUR_APP_ID";
    public static final String FILE_PROVIDER = "videoeditor.vlogeditor.youtubevlog.vlogstar.fileprovider";
    public static final String ADMOIB_STUDIO = "YOUR_ADMOB_STUDIO_ID";
    public static final String ADMOIB_RE = "YOUR_ADMOB_RE_ID";
    public static final String ADMOIB_GALLERY = "YOUR_ADMOB_GALLERY_ID";
    public static final String ADMOIB_GALLERY_INSERT = "YOUR_ADMOB_GALLERY_INSERT_ID";
    public static final String ADMOIB_DRAFT_GALLERY = "YOUR_ADMOB_DRAFT_GALLERY_ID";
    public static final String ADMOIB_SHARE = "YOUR_ADMOB_SHARE_ID";
    public static final String ADMOIB_SHARE_INSERT = "YOUR_ADMOB_SHARE_INSERT_ID";
    public static final String ADMOIB_WM = "YOUR_ADMOB_WM_ID";
    public static final String ADMOIB_WATERMARK = "YOUR_ADMOB_WATERMARK_ID";
    public static final String ADMOIB_REWARDED_WATERMARK = "YOUR_ADMOB_REWARDED_WATERMARK_ID";
    public static final String ADMOIB_REWARDED_MATERIAL = "YOUR_ADMOB_REWARDED_MATERIAL_ID";
    public static final String ADMOIB_MAIN = "YOUR_ADMOB_MAIN_ID";
    public static final String ADMOIB_MATERIAL = "YOUR_ADMOB_MATERIAL_ID";
    public static final String ADMOIB_BANNER = "YOUR_ADMOB_BANNER_ID";
    public static final String ADMOIB_GALLERY_TO_EDIT_INSERT = "YOUR_ADMOB_GALLERY_TO_EDIT_INSERT_ID";
    public static final String ADMOIB_REWARDED_INSERT = "YOUR_ADMOB_REWARDED_INSERT_ID";
    public static final String ADMOIB_EDIT_NATIVE = "YOUR_ADMOB_EDIT_NATIVE_ID";

    //facebook
    public static final String FACEBOOK_SHARE = "YOUR_FACEBOOK_SHARE_PLACEMENT_ID";
    public static final String FACEBOOK_REVERSE = "YOUR_FACEBOOK_REVERSE_PLACEMENT_ID";
    public static final String FACEBOOK_WM = "YOUR_FACEBOOK_WM_PLACEMENT_ID";
    public static final String FACEBOOK_GALLERY = "YOUR_FACEBOOK_GALLERY_PLACEMENT_ID";
    public static final String FACEBOOK_DRAFT_GALLERY = "YOUR_FACEBOOK_DRAFT_GALLERY_PLACEMENT_ID";
    public static final String FACEBOOK_STUDIO = "YOUR_FACEBOOK_STUDIO_PLACEMENT_ID";
    public static final String APPLOVIN_OPEN = "YOUR_APPLOVIN_OPEN_ID";
    public static final String APPLOVIN_INTER = "YOUR_APPLOVIN_INTER_ID";
    public static final String APPLOVIN_GALLERY_INSERT = "YOUR_APPLOVIN_GALLERY_INSERT_ID";
    public static final String APPLOVIN_GALLERY_NATIVE = "YOUR_APPLOVIN_GALLERY_NATIVE_ID";
    public static final String APPLOVIN_SAVE_NATIVE = "YOUR_APPLOVIN_SAVE_NATIVE_ID";
    public static final String APPLOVIN_BANNER = "YOUR_APPLOVIN_BANNER_ID";
    public static final String APPLOVIN_REWARDED = "YOUR_APPLOVIN_REWARDED_ID";

    /**
     * Flag value passed to FtFeature.isFeatureSupport in hasNotchAtVivo.
     */
    public static final int VIVO_NOTCH = 0x00000020;
    public static final int VIVO_FILLET = 0x00000008;
    /**
     * When true, SettingActivity replaces its back arrow with a mirrored copy.
     */
    public static boolean isArabic = false;
    public static boolean isGermany = false;

    public static boolean isChina = false;

    public static boolean isShowHomeAd = false;

    public static boolean isDraftIsSelest = false;
    public static boolean isWorkIsSelest = false;


    /**
     * 获取缓存目录
     *
     * @return
     */
    public static String getRootPath() {
        // The path is the external storage root plus AppConfig.appName, the same folder
        // SettingActivity shows as the default save path.
        File sdCard = Environment.getExternalStorageDirectory();
        if (sdCard != null) {
            return sdCard.getAbsolutePath() + "/" + AppConfig.appName;
        } else {
            return null;
        }
    }

    public static String getMusicPath() {
        // Ends with a slash, so callers can append a file name directly.
        return getRootPath() + "/.music/";
    }

    //判断是否是全面屏
    public static boolean isAllScreenDevice(Context activity) {
        // Uses the real display size including system bars and divides the long side by the short
        // one so rotation does not matter: 1080x2340 gives 2.17 and counts, 1080x1920 gives 1.78
        // and does not. A missing window manager gives false.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (null == windowManager)
            return false;
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        float width = Math.min(point.x, point.y);
        float height = Math.max(point.x, point.y);
        return height / width >= 1.97f;
    }

    /**
     * Yields null before API 28 or when getRootWindowInsets returns null, as it does while the
     * decor view is not attached; otherwise it yields the window's cutout, itself null when there
     * is none.
     */
    public static DisplayCutout isAndroidP(Activity activity) {
        //比如状态栏上面有一个长条标志
        DisplayCutout displayCutout = null;

        View decorView = activity.getWindow().getDecorView();

        //WindowInsets在Android P以上才有。这里宏观的判断了，android P  包括android Q。
        if (decorView != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();

            if (windowInsets != null) {
                displayCutout = windowInsets.getDisplayCutout();
            }
        }
        return displayCutout;
    }

    /**
     * 是否刘海屏
     *
     * @param activity
     * @return
     */
    public static boolean hasNotchScreen(Activity activity) {
        // Probes run left to right and stop at the first true: a system property equal to 1, then
        // three vendor checks, then the standard cutout.
        return getInt("ro.miui.notch", activity) == 1 ||
                hasNotchAtHuawei(activity) ||
                hasNotchAtOPPO(activity) ||
                hasNotchAtVivo(activity) ||
                isAndroidP(activity) != null;
    }

    /**
     * 判断是否为小米
     */
    public static boolean isXiaomi() {
        return "Xiaomi".equals(android.os.Build.MANUFACTURER);
    }

    /**
     * 判断小米是否是刘海屏
     */
    public static int getInt(String key, Activity cxt) {
        // Only when isXiaomi is true does it call the hidden SystemProperties.getInt(key, 0)
        // through reflection, passing the Class object as receiver, which invoke ignores for a
        // static method; any other device or a reflection failure yields 0.
        if (isXiaomi()) {
            try {
                ClassLoader classLoader = cxt.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("unchecked")
                Class[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[2];
                params[0] = new String(key);
                params[1] = 0;
                return (Integer) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 判断华为是否是刘海屏
     *
     * @param context
     * @return
     */
    public static boolean hasNotchAtHuawei(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            // On devices without this vendor class loadClass throws and the catches turn that into
            // false; the Throwable catch also covers errors that are not Exceptions, such as a
            // failed class link.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {

        }
        return false;
    }

    /***
     * 判断OPPO是否是刘海屏
     */
    public static boolean hasNotchAtOPPO(Context context) {
        // Asks the package manager for a vendor system feature; devices that do not declare it
        // report false, with no reflection needed.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断vivo是否有凹槽
     */
    public static boolean hasNotchAtVivo(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            // Calls FtFeature.isFeatureSupport(VIVO_NOTCH) by reflection; any Throwable, including
            // a missing class, gives false.
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            return (boolean) get.invoke(ftFeature, VIVO_NOTCH);
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 是否是超小屏幕
     * @return
     */
    public static boolean isMinScreen() {
        // Uses MediaFileConfig.context, so that must be set first; a width of exactly 480 still
        // counts as small.
        int width = DensityUtil.getScreenWidth(MediaFileConfig.context);
        return width <= 480;
    }
}
