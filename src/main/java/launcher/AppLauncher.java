/*
 * Opens another app's named activity when its package is installed. Otherwise it sends the user to
 * that package's store listing, trying the store app's market link first and the store web page
 * second. Every intent carries FLAG_ACTIVITY_NEW_TASK, so a non-activity Context can start it.
 */
package launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppLauncher {

    /**
     * Asks PackageManager for the package info; a missing package throws NameNotFoundException,
     * which is reported as false.
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app's activity; an app that is not installed gets its store page instead.
     */
    public static void launch(Context context, String packageName, String activityName) {
        if (!isInstalled(context, packageName)) {
            openStore(context, packageName);
            return;
        }
        // Uses ACTION_MAIN with the LAUNCHER category and an explicit component built from both
        // names.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The store app's page of the package, or the store's web page where no store app is found.
     */
    public static void openStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles market links. If the web page has no handler either, the
            // call ends silently.
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
