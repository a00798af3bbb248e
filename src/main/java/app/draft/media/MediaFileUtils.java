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
     * Removes MediaStore video rows whose _display_name equals str and whose file sits directly in
     * the app folder on external storage. Any failure is logged, not thrown.
     */
    public static void removeVideoEntry(Context context, String str, String str2) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", str2);
            contentValues.put("_display_name", str);
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.appName;
            // The NOT LIKE clause skips subfolders, since any path with two more slashes after the
            // folder matches path/%/%.
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data LIKE '" + path + "%' AND _data NOT LIKE '" + path + "/%/%' AND _display_name=?", new String[]{str});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new path, or null if the source is missing, the trimmed name is blank, or the
     * target exists. Files keep their extension and folders take the bare name, so /a/clip.mp4
     * with " x " becomes /a/x.mp4.
     */
    public static String renameFile(String str, String str2) {
        File file = new File(str);
        if (!file.exists()) {
            return null;
        }
        String strTrim = str2.trim();
        if (TextUtils.isEmpty(strTrim)) {
            return null;
        }

        String newPath;

        if (file.isDirectory()) {
            newPath = str.substring(0, str.lastIndexOf("/")) + "/" + strTrim;
        } else {
            newPath = str.substring(0, str.lastIndexOf("/")) + "/" + strTrim + (str.lastIndexOf(".") > str.lastIndexOf("/") ? str.substring(str.lastIndexOf(".")) : "");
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
