/*
 * Runs one download: run issues the request through the shared Retrofit client, and a successful
 * response is streamed on a shared four-thread pool into a .part file in the app cache, then moved
 * to filePath. Each outcome calls DownloadManager.removeTask and notifies the listener, with
 * null-body, save, stop and completion results posted to the main thread. setClient must be called
 * before the task runs. paused is volatile so setPaused from another thread stops the copy loop
 * between chunks.
 */
package mobi.alriro.sysdownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import common.ContextHolder;
import common.DownloadSizeTracker;
import common.DownloadService;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadTask implements Runnable {
    private final String url;
    private final int priority;
    private final String filePath;
    private DownloadListener listener;
    private boolean cancelled;
    private boolean completed;
    private boolean failed;
    private volatile boolean paused;
    private final String name;

    /**
     * Shared by all tasks, so at most four responses are written to disk at once however many
     * downloads the queue runs.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    private Retrofit client;

    public DownloadTask(String name,String url, String filePath, int priority) {
        this.name = name;
        this.url = url;
        this.filePath = filePath;
        this.priority = priority;
        cancelled = false;
        completed = false;
        failed = false;
        paused = false;
    }


    public int getPriority() {
        return priority;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setClient(Retrofit client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Without a client no request is made, no listener is called and removeTask is not called.
        if (client == null)
            return;
        DownloadService downService = client.create(DownloadService.class);
        // enqueue is asynchronous, so run returns right after issuing the request and the rest
        // happens in the callbacks.
        downService.download(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success means an HTTP 2xx code; the body is then saved on the executor so disk
                // and network reads stay off the callback thread.
                if (response.isSuccessful()) {
                    // 在线程池中保存文件
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                saveResponse(responseBody);
                            } else {
                                failed = true;
                                DownloadManager.getInstance().removeTask(url);
                                // Posted to the main looper so the listener runs on the UI thread,
                                // as in saveResponse.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null)
                                            listener.onDownloadFailed(DownloadManager.DownloadStatus.null_response, "返回数据为空");
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // A non-2xx answer such as 404 is reported as fail with that code in the
                    // message.
                    failed = true;
                    DownloadManager.getInstance().removeTask(url);
                    if (listener != null)
                        listener.onDownloadFailed(DownloadManager.DownloadStatus.fail, "下载失败，错误码: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                failed = true;
                DownloadManager.getInstance().removeTask(url);

                // Transport problems arrive as IOException and map to network_error; any other
                // throwable maps to fail.
                if (t instanceof IOException) {
                    if (listener != null)
                        listener.onDownloadFailed(DownloadManager.DownloadStatus.network_error, "网络错误: " + t.getMessage());
                } else {
                    if (listener != null)
                        listener.onDownloadFailed(DownloadManager.DownloadStatus.fail, "下载失败: " + t.getMessage());
                }
            }
        });
    }


    /**
     * Streams the body into a temp file, decides between stopped and complete, and reports the
     * result; the finally block cleans up on every path.
     */
    private void saveResponse(ResponseBody responseBody) {
        File tempFile = null;
        try {
            tempFile = createPartFile();
            // -1 when the length is unknown, which makes the length check below depend on the
            // flags alone.
            long totalBytes = responseBody.contentLength();
            long count = 0;
            try (BufferedSink video = Okio.buffer(Okio.sink(tempFile))) {
                try (BufferedSource inputStream = responseBody.source()) {
                    // Each pass reads at most 8 KiB into data and writes exactly the len bytes
                    // read, so the flags are rechecked between chunks.
                    Buffer data = new Buffer();
                    long len;
                    // 暂停或取消时直接退出
                    while (!cancelled && !paused && (len = inputStream.read(data, 8 * 1024)) != -1) {
                        video.write(data, len);
                        count += len;
                    }
                    video.flush();
                }
            }
            // A stop or a short body both end here and report down_pause without moving the file.
            // With contentLength 1000 and 600 bytes read, 600 != 1000 takes this branch.
            if (cancelled || paused || (totalBytes >= 0 && count != totalBytes)) {
                DownloadManager.getInstance().removeTask(url);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onDownloadFailed(DownloadManager.DownloadStatus.down_pause, "下载已暂停");
                    }
                });
                return;
            }
            // The file is published before the size is recorded and completion is reported, so the
            // listener only hears success once filePath holds the data.
            moveFile(tempFile, new File(filePath));
            // Empty downloads are not recorded.
            if (count != 0)
                DownloadSizeTracker.getInstance(ContextHolder.context).record(name, count);
            completed = true;
            DownloadManager.getInstance().removeTask(url);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onDownloadCompleted(name);
                }
            });
        } catch (IOException e) {
            // Reached when creating, reading, writing or moving a file throws.
            failed = true;
            DownloadManager.getInstance().removeTask(url);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.onDownloadFailed(DownloadManager.DownloadStatus.save_error, "文件保存失败: " + e.getMessage());
                }
            });
        } finally {
            // After a rename in moveFile nothing is left here; after a copy the source remains and
            // is deleted; on stops and errors this drops the partial data.
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
            // Closes the body on every path, including the early return for a stop.
            responseBody.close();
        }
    }

    /**
     * Falls back to java.io.tmpdir, or the working directory, when no Context is set. The second
     * isDirectory accepts a directory made by another thread in between. createTempFile gives each
     * task its own download-*.part name.
     */
    private File createPartFile() throws IOException {
        Context context = ContextHolder.context;
        File cacheDir = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir", "."));
        File downloadCache = new File(cacheDir, "sysdownloader");
        if (!downloadCache.isDirectory() && !downloadCache.mkdirs() && !downloadCache.isDirectory())
            throw new IOException("Unable to create download cache directory: " + downloadCache);
        return File.createTempFile("download-", ".part", downloadCache);
    }

    /**
     * Puts the data in a hidden file beside the target first, then renames that over the target,
     * so the target is replaced only by a fully written file. When the rename fails, for example
     * across file systems, the bytes are copied and the source is left for the caller to delete.
     */
    private static void moveFile(File source, File target) throws IOException {
        File targetDir = target.getAbsoluteFile().getParentFile();
        if (null != targetDir && !targetDir.isDirectory() && !targetDir.mkdirs() && !targetDir.isDirectory())
            throw new IOException("Unable to create directory: " + targetDir);
        // For /x/video.mp4 this is /x/.video.mp4.tmp.
        File tempTarget = new File(targetDir, "." + target.getName() + ".tmp");
        if (tempTarget.exists() && !tempTarget.delete())
            throw new IOException("Unable to clear temporary file: " + tempTarget);
        try {
            //尝试直接重命名，失败时复制
            if (!source.renameTo(tempTarget)) {
                try (BufferedSource input = Okio.buffer(Okio.source(source));
                     BufferedSink output = Okio.buffer(Okio.sink(tempTarget))) {
                    output.writeAll(input);
                }
            }
            // An existing target is deleted first because File.renameTo does not reliably replace
            // an existing file.
            if (target.exists() && !target.delete())
                throw new IOException("Unable to replace file: " + target);
            if (!tempTarget.renameTo(target))
                throw new IOException("Unable to publish file: " + target);
        } finally {
            // Removes the hidden file when publishing failed; after a successful rename it no
            // longer exists.
            if (tempTarget.exists()) {
                tempTarget.delete();
            }
        }
    }


}
