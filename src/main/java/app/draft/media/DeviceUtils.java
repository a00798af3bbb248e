/*
 * Exposes the device brand string taken from the Android build properties.
 */
package app.draft.media;

public abstract class DeviceUtils {

    public static String getBrand() {
        return android.os.Build.BRAND;
    }
}
