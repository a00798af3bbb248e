/*
 * Restores missing or empty draft files, running up to five downloads at once on a static pool.
 * start() schedules one downloadDraftResource task per path not yet completed. Each task fetches
 * its file directly, via a staged copy, or from a cached original ZIP package, then reports to
 * onPathFinished. onPathFinished updates the lists and progress, and fires onSuccess or onFailed
 * when the pending count reaches zero. cancelAll sets a volatile flag, checked between steps and
 * while copying, and cancels in-flight calls. Per-URL locks stop concurrent tasks from fetching
 * one package twice.
 */
package app.draft.media;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import config.AppConfig;

import common.DownloadSizeTracker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mobi.alriro.ffplayerlib.resource.StagedResourceFile;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OnlineMediaDownloader {
    private static final String TAG = "OnlineMediaDownloader";
    /**
     * Static, so every instance shares the same five worker threads.
     */
    private static final ExecutorService downloadExecutor = Executors.newFixedThreadPool(5);

    public interface DownloadListener {
        void onProgress(int progress);
        void onSuccess();
        void onFailed();
    }

    private DownloadListener listener;
    private boolean running;
    /**
     * Tasks still outstanding in the current batch; it is changed only while holding this object's
     * lock.
     */
    private int pendingCount;
    private volatile boolean cancelled;
    /**
     * Calls in progress, tracked so cancelAll can abort them from another thread; downloadToFile
     * adds each call and removes it afterwards.
     */
    private final Set<Call> activeCalls = ConcurrentHashMap.newKeySet();
    private List<MediaPath> requestedPaths;
    /**
     * Kept across start() calls so a restart skips finished paths, while failedPaths is cleared at
     * each start.
     */
    private final List<MediaPath> completedPaths;
    private final List<MediaPath> failedPaths;
    /**
     * One shared client; callTimeout limits a whole request to 120 s, including reading the body.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .callTimeout(120L, TimeUnit.SECONDS)
            .build();
    /**
     * Holds one lock object per package URL, created on demand and never removed. It is static, so
     * different downloader instances also take turns on the same package.
     */
    private static final Map<String, Object> downloadLocks = new ConcurrentHashMap<>();

    /**
     * Carries the HTTP status so downloadResource can fall back to the original package on 403 or
     * 404.
     */
    private static final class HttpStatusException extends IOException {
        final int statusCode;

        HttpStatusException(int statusCode) {
            super("Draft resource download failed (HTTP " + statusCode + ")");
            this.statusCode = statusCode;
        }
    }

    /**
     * Copies the given list, so later changes to the caller's list do not alter the batch.
     */
    public OnlineMediaDownloader(List<MediaPath> mediaPathList) {
        this.requestedPaths = new ArrayList<>(mediaPathList);
        this.completedPaths = new CopyOnWriteArrayList<>();
        this.failedPaths = new CopyOnWriteArrayList<>();
    }

    /**
     * The flag is set before calls are cancelled. A call registered after this loop is still
     * cancelled by the second check in downloadToFile. Tasks that have not started yet fail at
     * their first throwIfCancelled.
     */
    public void cancelAll() {
        cancelled = true;
        for (Call httpCall : activeCalls) {
            httpCall.cancel();
        }
    }

    /**
     * Ignored while a batch is running. Example: 4 requested paths with 1 completed earlier gives
     * pendingCount 3 and schedules 3 tasks. When nothing remains, onSuccess fires at once without
     * any progress call.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        cancelled = false;
        failedPaths.clear();
        ArrayList<MediaPath> arrayList = new ArrayList<>(this.requestedPaths);
        arrayList.removeAll(this.completedPaths);
        this.pendingCount = arrayList.size();
        if (this.pendingCount == 0) {
            if (this.listener != null) {
                this.listener.onSuccess();
                return;
            }
            return;
        }
        this.running = true;
        for (final MediaPath mediaPath : arrayList) {
            try {
                downloadExecutor.execute(() -> downloadDraftResource(mediaPath));
            } catch (RuntimeException error) {
                android.util.Log.e(TAG, "Unable to schedule draft resource download: " + mediaPath,
                        error);
                onPathFinished(mediaPath, false);
            }
        }
    }

    public void setListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
    }

    /**
     * Returns the text before the last slash; a path without a slash throws
     * StringIndexOutOfBoundsException.
     */
    private String getParentPath(String path) {
        return path.substring(0, path.lastIndexOf("/"));
    }

    /**
     * Runs once per scheduled path, either from a task's finally block or from a scheduling
     * failure. The synchronized modifier keeps the list updates, the count and the completion
     * decision consistent across workers. With no listener, only running is updated.
     */
    private synchronized void onPathFinished(MediaPath mediaPath, boolean success) {
        if (success) {
            this.completedPaths.add(mediaPath);
        } else {
            this.failedPaths.add(mediaPath);
        }
        this.pendingCount--;
        if (this.listener == null) {
            android.util.Log.e(TAG, "Download listener is missing");
            this.running = this.pendingCount != 0;
            return;
        }
        try {
            // Finished paths, failed ones included, are counted against all requested paths and
            // rounded up: 1 of 3 gives ceil(33.3) = 34.
            int progress = requestedPaths.isEmpty() ? 100 : (int) Math.ceil(
                    ((float) (completedPaths.size() + failedPaths.size()) / requestedPaths.size()) * 100.0f);
            this.listener.onProgress(progress);
        } catch (RuntimeException error) {
            android.util.Log.e(TAG, "Progress listener failed", error);
        }
        if (this.pendingCount != 0) {
            return;
        }
        this.running = false;
        // After cancelAll, running is cleared but no completion callback fires.
        if (cancelled) {
            return;
        }
        try {
            if (failedPaths.isEmpty()) {
                this.listener.onSuccess();
            } else {
                this.listener.onFailed();
            }
        } catch (RuntimeException error) {
            android.util.Log.e(TAG, "Completion listener failed", error);
        }
    }

    private void downloadDraftResource(MediaPath mediaPath) {
        boolean restored = false;
        try {
            throwIfCancelled();
            String strReplace = mediaPath.getPath().replace("file://", "");
            File file = new File(strReplace);
            if (!file.isFile() || file.length() == 0) {
                String downloadUrl = DraftPackageUtils.normalizeResourceUrl(
                        mediaPath.getOnlineUri());
                String substring;
                // Audio effects come from a ZIP named after their folder. For
                // ".../audio_effects/echo/a.wav", ".../audio_effects/echo.zip" is downloaded and
                // unzipped into ".../audio_effects". That archive must recreate echo/a.wav for the
                // check below to pass.
                if (strReplace.contains("files/audio_effects/")) {
                    String name = file.getParentFile().getName();
                    substring = getParentPath(strReplace);
                    String strReplace2 = substring.replace("/" + name, "");
                    File zipFile = new File(strReplace2, name + ".zip");
                    downloadToFile(downloadUrl, zipFile, Long.MAX_VALUE);
                    ZipUtils.unzip(zipFile.getPath(), strReplace2);
                } else {
                    downloadResource(downloadUrl, file);
                }
            }
            throwIfCancelled();
            // Checked again because unzipping or extraction can finish without producing this
            // exact file.
            if (!file.isFile() || file.length() == 0) {
                throw new IOException("Draft resource was not restored: " + file);
            }
            // 记录下载完成的素材
            DownloadSizeTracker.getInstance(AppConfig.context).record(file.getName(), file.length());
            restored = true;
        } catch (IOException | IllegalArgumentException | SecurityException error) {
            android.util.Log.e(TAG, "Unable to restore draft resource: " + mediaPath, error);
        } catch (RuntimeException error) {
            android.util.Log.e(TAG, "Unexpected draft resource download error: " + mediaPath, error);
        } finally {
            onPathFinished(mediaPath, restored);
        }
    }

    private void throwIfCancelled() throws IOException {
        if (cancelled) {
            throw new IOException("Draft resource download cancelled");
        }
    }

    /**
     * Holds the URL's lock across the whole check, download and extract sequence, so tasks needing
     * entries from one package fetch it only once. A cached archive is reused only if
     * isValidCachedFile accepts it. A fresh download is capped at 256 MiB and deleted if it is not
     * a ZIP.
     */
    private void downloadFromOriginalPackage(String zipUrl, String entryPath, File destination)
            throws IOException {
        synchronized (getDownloadLock(zipUrl)) {
            File archive = DraftPackageUtils.originalPackageCache(AppConfig.context.getCacheDir(),
                    zipUrl);
            if (!isValidCachedFile(archive)) {
                if (archive.exists() && !archive.delete()) {
                    throw new IOException("Cannot replace invalid cached original package");
                }
                downloadToFile(zipUrl, archive, 256L * 1024L * 1024L);
                if (!DraftPackageUtils.isZipFile(archive)) {
                    if (!archive.delete()) {
                        android.util.Log.w(TAG, "Cannot remove invalid original package");
                    }
                    throw new IOException("Original package response is not a ZIP archive");
                }
            }
            DraftPackageUtils.extractOriginal(archive, entryPath, destination);
        }
    }

    /**
     * Size is checked twice. Before copying, the declared Content-Length is compared, which passes
     * when it is -1 for unknown. During the copy, the callback compares the bytes copied so far
     * and also aborts on cancellation.
     */
    private void downloadToFile(String url, File destination, long maxBytes) throws IOException {
        throwIfCancelled();
        Request request = new Request.Builder().url(url).build();
        Call call = httpClient.newCall(request);
        activeCalls.add(call);
        // Checked after registering in activeCalls, which covers a cancelAll that ran between the
        // first check and the add.
        if (cancelled) {
            call.cancel();
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new HttpStatusException(response.code());
            }
            if (response.body() == null) {
                throw new IOException("Empty draft resource response");
            }
            if (response.body().contentLength() > maxBytes) {
                throw new IOException("Draft resource exceeds size limit");
            }
            StagedResourceFile.save(
                    response.body().byteStream(), response.body().contentLength(), destination, (copiedBytes, totalBytes) -> {
                        throwIfCancelled();
                        if (copiedBytes > maxBytes) {
                            throw new IOException("Draft resource exceeds size limit");
                        }
                    });
        } finally {
            activeCalls.remove(call);
        }
    }

    /**
     * With no package URL known, the resource URL is fetched straight to the destination. When the
     * resource URL is itself the package URL, the entry is extracted from the cached package.
     * Otherwise the resource URL is fetched into a temp file capped at 256 MiB.
     */
    private void downloadResource(String resourceUrl, File destination) throws IOException {
        String zipUrl = DraftPackageUtils.originalZipUrl(resourceUrl, destination.getPath());
        String entryPath = DraftPackageUtils.originalItemName(resourceUrl, destination.getPath());
        if (zipUrl == null) {
            downloadToFile(resourceUrl, destination, Long.MAX_VALUE);
            return;
        }
        if (resourceUrl.equals(zipUrl)) {
            downloadFromOriginalPackage(zipUrl, entryPath, destination);
            return;
        }

        File staged = File.createTempFile("draft-original-", ".part", AppConfig.context.getCacheDir());
        try {
            downloadToFile(resourceUrl, staged, 256L * 1024L * 1024L);
            // A staged ZIP is taken to be the whole package. It is cached, unless a valid cache
            // already exists, and the entry is extracted from it; any other content is copied to
            // the destination as is.
            if (DraftPackageUtils.isZipFile(staged)) {
                synchronized (getDownloadLock(zipUrl)) {
                    File cached = DraftPackageUtils.originalPackageCache(AppConfig.context.getCacheDir(),
                            zipUrl);
                    if (!isValidCachedFile(cached)) {
                        if (cached.exists() && !cached.delete()) {
                            throw new IOException("Cannot replace invalid cached original package");
                        }
                        DraftPackageUtils.copyFile(staged, cached);
                    }
                    DraftPackageUtils.extractOriginal(cached, entryPath, destination);
                }
                return;
            }
            DraftPackageUtils.copyFile(staged, destination);
        } catch (HttpStatusException error) {
            // Only 403 and 404 fall back to downloading the package; other statuses propagate. The
            // finally block always tries to delete the temp file.
            if (error.statusCode != 403 && error.statusCode != 404) {
                throw error;
            }
            downloadFromOriginalPackage(zipUrl, entryPath, destination);
        } finally {
            if (staged.exists() && !staged.delete()) {
                android.util.Log.w(TAG, "Cannot remove staged draft resource: " + staged);
            }
        }
    }

    /**
     * Accepts only a non-empty regular file of at most 256 MiB that passes the ZIP check; an
     * IOException from that check counts as invalid.
     */
    private boolean isValidCachedFile(File file) {
        if (!file.isFile() || file.length() == 0 || file.length() > 256L * 1024L * 1024L) {
            return false;
        }
        try {
            return DraftPackageUtils.isZipFile(file);
        } catch (IOException error) {
            return false;
        }
    }

    private Object getDownloadLock(String zipUrl) {
        // computeIfAbsent is atomic on ConcurrentHashMap, so every thread asking for one URL gets
        // the same lock object.
        return downloadLocks.computeIfAbsent(zipUrl, key -> new Object());
    }
}
