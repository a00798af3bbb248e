package rate;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import config.AppConfig;

public class PackageHelper {

    /**
     * Returns the label of the installed package, or the package name when it cannot be read.
     */
    public static String getAppName(String packageName) {
        try {
            PackageManager pm = AppConfig.context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
