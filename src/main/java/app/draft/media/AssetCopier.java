/*
 * Copies bundled asset files into the app's private files directory, keeping each asset's relative
 * path under it. copyAsset copies one file and returns the destination path, or an empty string
 * when any exception occurs. copyAudioEffects walks the two-level "audio_effects" asset tree,
 * copies each file, and stores the preference value 4 once an overwriting pass succeeds.
 * needsAudioEffectCopy reads the same preference, and that value also decides whether existing
 * copies are overwritten, so later calls keep files already present.
 */
package app.draft.media;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import utils.PrefsHelper;

public abstract class AssetCopier {
    /**
     * 把assets文件夹中的内容复制到应用拥有的存储空间中
     *
     * @param srcPath 需要复制的assets文件路径
     * @param isCover 如果目标目录下已经存在，是否需要覆盖
     * @return 返回目标目录下的文件路径
     */
    public static String copyAsset( Context context, String srcPath, boolean isCover) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The destination mirrors the asset path: srcPath "audio_effects/a/b.mp3" lands at the
            // files dir + "/audio_effects/a/b.mp3".
            String dstPath = context.getFilesDir().getPath() + File.separator + srcPath;
            is = context.getAssets().open(srcPath);
            File file = new File(dstPath);
            if (file.exists()) {
                if (!isCover) {
                    // Without overwrite, an existing file is returned as it is, with no check of
                    // its content or size.
                    return dstPath;
                } else {
                    file.delete();
                }
            } else {
                // Parent directories are created first, since createNewFile fails when they are
                // missing.
                File file1 = new File(file.getParent());
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            Log.e("ssssssssssssss", "copyAssetsToDst: " + dstPath);
            // Copies in 1024-byte chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
            return dstPath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again here covers the exception path; closeQuietly skips nulls and only
            // prints IOExceptions.
            closeQuietly(is);
            closeQuietly(fos);
        }
        // Reached only after an exception; callers test isEmpty() on the result to detect failure.
        return "";
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void copyAudioEffects(Context context) {
        try {
            // write is true unless the stored value equals 4, and it is passed as isCover to every
            // copy.
            boolean write = PrefsHelper.getInt(context, "TAG", "audio_effect_change_key") != 4;
            String[] listPath = context.getAssets().list("audio_effects");
            boolean allCopied = true;
            // Only two levels are walked: each entry under audio_effects is listed again, and each
            // of its children is copied as a file.
            for (int i = 0; i < listPath.length ; i++) {
                String path = "audio_effects" + File.separator + listPath[i];
                String[] paths = context.getAssets().list(path);
                for (int j = 0; j <paths.length ; j++) {
                    if (copyAsset( context,path + File.separator + paths[j], write).isEmpty()) {
                        allCopied = false;
                    }
                }
            }
            // The value is written only after both listing loops finish. An IOException from list
            // skips it, and so does any failed copy, so the next call overwrites again.
            if (write && allCopied){
                PrefsHelper.putInt(context, "TAG", "audio_effect_change_key",4);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要复制音效素材
     * @return true 尚未复制
     */
    public static boolean needsAudioEffectCopy(Context context) {
        // True whenever the stored value is not 4, the same test that sets the write flag in
        // copyAudioEffects.
        return PrefsHelper.getInt(context, "TAG", "audio_effect_change_key")!=4;
    }
}
