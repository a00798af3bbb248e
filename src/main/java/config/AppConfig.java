package config;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Application-wide settings filled in by the application at start and read by the libraries.
 */
public class AppConfig {

    public interface BitmapResizer {
        Bitmap resize(String path, int width, int height);
    }

    public static Context context;
    public static String appName;
    public static String moduleName;
    public static TypefaceProvider typefaceProvider;
    public static BitmapResizer bitmapResizer;

    public static boolean lowPhone;
    public static boolean mediumPhone;
    public static boolean tablet;
    public static boolean landscape;
    public static boolean firstOpenEnabled;

    /** Folder the user chose for saved videos, or null for the default one. */
    public static String savedPath;
    public static String savedRootPath;

    public static String filesDir;
    public static String cacheDir;
    public static String onlineResourceDir;
    public static String moviesDir;

    /** Base URL of every outside server the app calls (material and music catalogues, resource files, order verification); points at this machine. */
    public static String serverBaseUrl = "http://127.0.0.1:8080";
}
