/*
 * Checks whether a project directory on external storage is usable, and creates it when needed.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 配置外置路径工具
 */
public abstract class ExternalStorageUtils {

    /**
     * 检测外置路径是否已经准备好，如果没准备好，返回false
     */
    public static boolean ensureExternalDir(Context context, String externalExternalName, String path) {
        // Returns true only if primary external storage is mounted, one of the app's external
        // files directories has a path containing externalExternalName, and path either exists or
        // mkdirs succeeds. Any exception yields false.
        boolean isMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!isMounted) {
            return false;
        }
        // 是否有外置装置
        boolean existExternal = false;
        // 是否已经挂载
        boolean isExternalMounted = false;
        try {
            File[] files = context.getExternalFilesDirs("");
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String path1 = files[i].getAbsolutePath();
                    if (path1.contains(externalExternalName)) {
                        existExternal = true;
                    }
                }
                // path is checked or created only after a matching directory was found. For
                // example, if no directory path contains the name, the result is false and path is
                // never created.
                if (existExternal) {
                    File projectFile = new File(path);
                    if (projectFile.exists()) {
                        isExternalMounted = true;
                    } else if (projectFile.mkdirs()) {
                        isExternalMounted = true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return isExternalMounted;
    }
}
