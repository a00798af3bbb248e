/*
 * Holds two static file helpers. One deletes MediaStore video rows by display name inside the app
 * folder on external storage. The other renames a file or folder in place and returns its new
 * path.
 */
package app.draft.media;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import config.AppConfig;

import java.io.File;

public abstract class MediaFileUtils {
    /**
     * Removes MediaStore video rows whose _display_name equals displayName and whose file sits
     * directly in the app folder on external storage. Any failure is logged, not thrown.
     */
    public static void removeVideoEntry(Context context, String displayName, String title) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            contentValues.put("_display_name", displayName);
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.appName;
            // displayName is passed as the bound ? argument, while the folder path is written
            // straight into the LIKE patterns.
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data LIKE '" + path + "%' AND _data NOT LIKE '" + path + "/%/%' AND _display_name=?", new String[]{displayName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new absolute path, or null when the source is missing, the trimmed name is
     * empty, the target already exists, or renameTo fails. newName must not be null, since trim is
     * called on it directly.
     */
    public static String renameFile(String path, String newName) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        String trimmedName = newName.trim();
        if (TextUtils.isEmpty(trimmedName)) {
            return null;
        }

        String newPath;

        if (file.isDirectory()) {
            newPath = path.substring(0, path.lastIndexOf("/")) + "/" + trimmedName;
        } else {
            // Files keep their extension: renaming "/a/clip.mp4" to "trip" gives "/a/trip.mp4". An
            // extension counts only when the last dot comes after the last slash, so "/a.b/clip"
            // becomes "/a.b/trip".
            newPath = path.substring(0, path.lastIndexOf("/")) + "/" + trimmedName + (path.lastIndexOf(".") > path.lastIndexOf("/") ? path.substring(path.lastIndexOf(".")) : "");
        }

        File newFile = new File(newPath);

        if (newFile.exists()) {
            return null;
        }
        try {
            if (!file.renameTo(newFile)) {
                return null;
            }
            return newPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
