/*
 * Extracts a zip archive into a destination folder, copying each file entry through a 1 KB buffer
 * and creating parent folders as needed. Entries whose resolved path would fall outside the
 * destination are skipped. The name of the last folder entry seen is returned.
 */
package app.draft.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class ZipUtils {


    /**
     * Returns the last directory entry's name without its trailing slash, so "clip/" gives "clip".
     * The result stays "" when the archive has no folder entries or cannot be opened. Errors are
     * printed rather than thrown, so extraction can stop partway.
     */
    public static String unzip(String zipFilePath, String destDirectory) {
        File destDir = null;
        String targetOutputDir = "";
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath))) {
            ZipEntry zipEntry = null;
            String basePath = new File(destDirectory + File.separator).getCanonicalPath();
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String unZipFileName = zipEntry.getName();
                if (unZipFileName.contains("../")) continue;
                // Canonical paths resolve "." and ".." segments and symbolic links, so this check
                // compares where the entry really lands rather than its raw text.
                if (!isInside(basePath, new File(destDirectory + File.separator + unZipFileName))) continue;
                if (zipEntry.isDirectory()) {
                    // Directory entry names end in a separator, so the last character is dropped
                    // before the folder path is built.
                    destDir = new File(destDirectory + File.separator + unZipFileName.substring(0, unZipFileName.length() - 1));
                    targetOutputDir = unZipFileName.substring(0, unZipFileName.length() - 1);
                    destDir.mkdirs();
                } else {
                    File unZipfile = new File(destDirectory + File.separator + unZipFileName);
                    // Existing files are not recreated here; the FileOutputStream below truncates
                    // and overwrites them.
                    if (!unZipfile.exists()) {
                        unZipfile.getParentFile().mkdirs();
                        unZipfile.createNewFile();
                    }
                    try (FileOutputStream fileOutputStream = new FileOutputStream(unZipfile)) {
                        int readLen = -1;
                        byte[] readByte = new byte[1024];
                        while ((readLen = zipInputStream.read(readByte)) != -1) {
                            fileOutputStream.write(readByte, 0, readLen);
                            fileOutputStream.flush();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetOutputDir;
    }

    /**
     * Returns true when target resolves to basePath itself or anywhere below it. A separator is
     * appended before the prefix test so that a sibling such as "/out2/x" is not counted as inside
     * "/out".
     */
    private static boolean isInside(String basePath, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        if (targetPath.equals(basePath)) {
            return true;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }


}
