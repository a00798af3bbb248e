/*
 * Downloads a zip over HTTP into a directory, extracts it there and finds the directory of src
 * assets inside, reporting the outcome as a Result instead of throwing.
 * downloadAndExtractTemplateSrc runs the steps in order: check arguments, create the directory,
 * save the download as package.zip, unzip it into that same directory, then call
 * resolveTemplateSrcPath. The resolver checks src, then magazines/src, and otherwise extracts a
 * nested src.zip, first in magazines and then in the root, before checking again. The static
 * helpers need no instance; only the download uses the HTTP client.
 */
package biz.renvania.directuslib.directus.material;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 模版素材包下载与解压工具。
 *
 * <p>该类只负责纯素材包的本地缓存与解压：
 * 下载完整 zip 包 -> 解压 -> 返回可用的 src 目录绝对路径。
 */
public class TemplatePackageManager {

    /**
     * 下载并解压模版包时使用的 HTTP 客户端。
     */
    private final OkHttpClient httpClient;

    /**
     * 使用默认超时时间创建下载管理器。
     */
    public TemplatePackageManager() {
        // Default client with 35-second connect and read timeouts.
        this(new OkHttpClient.Builder()
                .connectTimeout(35, TimeUnit.SECONDS)
                .readTimeout(35, TimeUnit.SECONDS)
                .build());
    }

    /**
     * 使用调用方配置创建下载管理器。
     *
     * @param httpClient 负责资源包下载的 HTTP 客户端
     */
    public TemplatePackageManager(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * 递归删除文件或目录。
     *
     * @param target 待删除的文件或目录
     */
    public static void deleteRecursively(File target) {
        if (target == null || !target.exists()) {
            return;
        }
        if (target.isDirectory()) {
            // listFiles returns null on an I/O error, and the children are skipped then; otherwise
            // every child is removed first, since File.delete cannot remove a non-empty directory.
            File[] children = target.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        //noinspection ResultOfMethodCallIgnored
        target.delete();
    }

    /**
     * 根据模版目录，猜测素材 src 目录的绝对路径。
     *
     * @param templateDir 模版包根目录
     * @return src 目录的绝对路径；未解析到可用目录时返回 null
     */
    public static String resolveTemplateSrcPath(File templateDir) {
        // A null or missing directory yields null rather than an exception.
        if (templateDir == null || !templateDir.exists()) {
            return null;
        }

        File templateSrc = new File(templateDir, "src");
        if (templateSrc.isDirectory()) {
            return templateSrc.getAbsolutePath();
        }

        File magazinesDir = new File(templateDir, "magazines");
        File magazinesSrc = new File(magazinesDir, "src");
        if (magazinesSrc.isDirectory()) {
            return magazinesSrc.getAbsolutePath();
        }

        File magazinesBundle = new File(magazinesDir, "src.zip");
        // The bundle is extracted into magazines, so entries under src/ in magazines/src.zip
        // produce magazines/src, which is checked again; if extraction fails or creates no such
        // directory, the root bundle is tried next.
        if (magazinesBundle.exists() && unzip(magazinesBundle, magazinesDir)) {
            if (magazinesSrc.isDirectory()) {
                return magazinesSrc.getAbsolutePath();
            }
        }

        File rootBundle = new File(templateDir, "src.zip");
        if (rootBundle.exists() && unzip(rootBundle, templateDir)) {
            if (templateSrc.isDirectory()) {
                return templateSrc.getAbsolutePath();
            }
        }

        // Null means none of the four locations produced a src directory.
        return null;
    }

    /**
     * 解压给定 zip 到指定目录。
     *
     * @param zipFile   待解压的压缩包
     * @param targetDir 解压目标目录
     * @return true 表示解压成功；false 表示失败
     */
    private static boolean unzip(File zipFile, File targetDir) {
        if (zipFile == null || !zipFile.exists() || targetDir == null) {
            return false;
        }
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile))) {
            // Canonical paths resolve . and .. segments and symbolic links, so the containment
            // check below compares real locations.
            String targetPath = targetDir.getCanonicalPath();
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zipInputStream.getNextEntry()) != null) {
                File outFile = new File(targetDir, entry.getName());
                // 拒绝会写到目标目录之外的条目
                String outPath = outFile.getCanonicalPath();
                // An entry whose resolved path leaves targetDir aborts the whole extraction with
                // false, keeping any files already written. Example: with target /data/pkg, entry
                // ../x resolves to /data/x and is rejected; the separator suffix also rejects
                // /data/pkg2/a, which a plain prefix test on /data/pkg would accept.
                if (!outPath.equals(targetPath) && !outPath.startsWith(targetPath + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!outFile.exists() && !outFile.mkdirs()) {
                        return false;
                    }
                } else {
                    File parent = outFile.getParentFile();
                    // Parents are created for file entries too, since an archive need not list a
                    // directory entry before its files.
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        return false;
                    }
                    // An existing file at this path is overwritten.
                    try (FileOutputStream fos = new FileOutputStream(outFile)) {
                        int len;
                        // read returns -1 at the end of the current entry, which ends the copy for
                        // that entry.
                        while ((len = zipInputStream.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                        }
                    }
                }
                zipInputStream.closeEntry();
            }
            return true;
        } catch (Exception e) {
            // Any exception, including an I/O error or a malformed archive, becomes false.
            return false;
        }
    }

    /**
     * 通过 URL 下载模版包、解压，并返回 src 目录路径。
     *
     * @param packageUrl    模版包下载地址
     * @param targetBaseDir 模版包解压目录
     * @return 下载结果，包含成功状态、src 路径和失败原因
     */
    public Result downloadAndExtractTemplateSrc(String packageUrl, File targetBaseDir) {
        // Failures map to fixed reason strings: invalid_arguments, mkdir_failed, download_failed,
        // unzip_failed and src_not_found.
        if (TextUtils.isEmpty(packageUrl) || targetBaseDir == null) {
            return Result.error("invalid_arguments");
        }

        if (!targetBaseDir.exists() && !targetBaseDir.mkdirs()) {
            return Result.error("mkdir_failed");
        }

        // The download always lands at package.zip inside targetBaseDir, replacing any earlier
        // one, and the file is left there after extraction.
        File zipFile = new File(targetBaseDir, "package.zip");
        if (!downloadToFile(packageUrl, zipFile)) {
            return Result.error("download_failed");
        }

        if (!unzip(zipFile, targetBaseDir)) {
            return Result.error("unzip_failed");
        }

        // Resolution may extract nested src.zip bundles found inside the package.
        String srcPath = resolveTemplateSrcPath(targetBaseDir);
        if (TextUtils.isEmpty(srcPath)) {
            return Result.error("src_not_found");
        }
        return Result.success(srcPath);
    }

    /**
     * 将远程 URL 的内容下载到指定文件。
     *
     * @param url        远程下载地址
     * @param targetFile 下载结果写入的目标文件
     * @return true 表示下载成功；false 表示失败
     */
    private boolean downloadToFile(String url, File targetFile) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        // Try-with-resources closes the response on every path, including the early returns.
        try (Response response = httpClient.newCall(request).execute()) {
            // A non-2xx status or a missing body counts as failure.
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }

            try (InputStream inputStream = response.body().byteStream();
                 FileOutputStream fos = new FileOutputStream(targetFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                // True only after the whole body was copied and flushed.
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 模版包下载与解压结果。
     */
    public static final class Result {

        /**
         * 执行结果是否成功。
         */
        private final boolean success;

        /**
         * 最终解析到的素材 src 目录绝对路径。
         */
        private final String srcPath;

        /**
         * 失败原因。
         */
        private final String reason;

        /**
         * Private so that results come only from success or error, each of which leaves the unused
         * field null.
         */
        private Result(boolean success, String srcPath, String reason) {
            this.success = success;
            this.srcPath = srcPath;
            this.reason = reason;
        }

        /**
         * 创建成功结果。
         *
         * @param srcPath 最终解析到的 src 目录路径
         * @return 成功结果
         */
        public static Result success(String srcPath) {
            return new Result(true, srcPath, null);
        }

        /**
         * 创建失败结果。
         *
         * @param reason 失败原因
         * @return 失败结果
         */
        public static Result error(String reason) {
            return new Result(false, null, reason);
        }

        /**
         * 判断下载与解压是否成功。
         *
         * @return true 表示成功；false 表示失败
         */
        public boolean isSuccess() {
            return success;
        }

        /**
         * 获取最终 src 目录路径。
         *
         * @return src 目录绝对路径；失败时为 null
         */
        public String getSrcPath() {
            return srcPath;
        }

        /**
         * 获取失败原因。
         *
         * @return 失败原因；成功时为 null
         */
        public String getReason() {
            return reason;
        }
    }
}
