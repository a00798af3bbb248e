/*
 * Wraps one shared OkHttp client for asynchronous GET, form POST and file downloads, and reports
 * results through listener callbacks. Each public method builds a request, enqueues it and returns
 * at once. The listener is called later on an OkHttp worker thread, not on the caller's thread. A
 * download streams into a system temp file and is checked for completeness. publish then stages
 * the bytes next to the target and renames them into place, so the target folder never holds a
 * half-written file under its final name.
 */
package com.fentalix.giphy.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.FormBody;

public class Okhttphelper {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Okhttphelper instance;
    private OkHttpClient okHttpClient;

    private Okhttphelper() {
        // The 10-second connect, read and write timeouts apply to every call made through this
        // helper. retryOnConnectionFailure lets OkHttp retry some connection failures before
        // onFailure is reached.
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    public static Okhttphelper getInstance() {
        if(instance == null) {
            instance = new Okhttphelper();
        }
        return instance;
    }

    /**
     * 下载文件
     * @param url
     * @param filepath
     * @param filename
     * @param downloadListener
     */
    public void download(String url, final String filepath,final String filename, final DownloadListener downloadListener) {
        // A null url returns without calling the listener, so the caller gets neither success nor
        // failure.
        if(url == null){
            return;
        }
        Request request = new Request.Builder().url(url).build();
        if(okHttpClient != null) {
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Covers failures where no HTTP response arrived at all. The listener gets the
                    // exception message, which may be null.
                    downloadListener.onFailed(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    File tempFile = null;
                    try {
                        // A non-2xx status or a missing body fails with text such as "HTTP 404".
                        // The finally block still closes the response.
                        if (!response.isSuccessful() || response.body() == null) {
                            downloadListener.onFailed("HTTP " + response.code());
                            return;
                        }
                        // The bytes go to the system temp directory first. The finally block
                        // deletes this file if it was not moved away.
                        tempFile = File.createTempFile("giphy-", ".part");
                        // contentLength is -1 when the server sends no length. In that case no
                        // progress is reported, and only the zero-byte check below applies.
                        long contentLength = response.body().contentLength();
                        int len = 0;
                        long writeLength = 0;
                        int progress = 0;
                        byte[] bytes = new byte[8 * 1024];
                        try (InputStream inputStream = response.body().byteStream();
                             FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                            while ((len = inputStream.read(bytes)) != -1) {
                                fileOutputStream.write(bytes, 0, len);
                                writeLength += len;
                                if (contentLength > 0) {
                                    // The percent comes from the bytes read so far. For example,
                                    // 8192 of 200000 bytes gives 819200/200000 = 4. The multiply
                                    // happens in long, so large files do not overflow.
                                    // onDownloading fires only when this integer changes, so at
                                    // most 100 times.
                                    int curProgress = (int) (writeLength * 100 / contentLength);
                                    if (curProgress != progress) {
                                        progress = curProgress;
                                        downloadListener.onDownloading(progress);
                                    }
                                }
                            }
                            fileOutputStream.flush();
                        }

                        // Rejects an empty body and any body whose size differs from the declared
                        // length, for example 150000/200000. The IOException is caught below and
                        // reaches onFailed with that text.
                        if (writeLength == 0 || (contentLength > 0 && writeLength != contentLength)) {
                            throw new IOException("Incomplete download: " + writeLength + "/" + contentLength);
                        }
                        publish(tempFile, new File(filepath, filename));
                        downloadListener.onSuccess();
                    } catch (Exception e) {
                        // Exceptions from reading, the completeness check and publish all end here
                        // as a failure.
                        downloadListener.onFailed(e.getMessage());
                    } finally {
                        response.close();
                        // After a rename in publish the temp file no longer exists. After the copy
                        // fallback or a failure it is removed here.
                        if (tempFile != null && tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                }
            });
        }
    }

    /**
     * Bytes first go to a hidden ".<name>.tmp" file in the target directory. That file is then
     * renamed onto targetFile, so the final step is a rename within a single directory.
     */
    private static void publish(File tempFile, File targetFile) throws IOException {
        File targetDir = targetFile.getAbsoluteFile().getParentFile();
        // mkdirs can return false when the folder was created meanwhile by someone else.
        // isDirectory is therefore checked again before failing.
        if (targetDir != null && !targetDir.isDirectory() && !targetDir.mkdirs() && !targetDir.isDirectory()) {
            throw new IOException("Unable to create directory: " + targetDir);
        }

        File stagedFile = new File(targetDir, "." + targetFile.getName() + ".tmp");
        try {
            if (stagedFile.exists() && !stagedFile.delete()) {
                throw new IOException("Unable to clear temporary file: " + stagedFile);
            }
            // renameTo can fail, for example across file systems. The fallback copies the bytes
            // and leaves tempFile for the caller's finally block to delete.
            if (!tempFile.renameTo(stagedFile)) {
                byte[] buffer = new byte[8 * 1024];
                try (InputStream inputStream = new FileInputStream(tempFile);
                     FileOutputStream outputStream = new FileOutputStream(stagedFile)) {
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                }
            }
            // An existing file with the same name is deleted first, because File.renameTo
            // overwriting is platform dependent.
            if (targetFile.exists() && !targetFile.delete()) {
                throw new IOException("Unable to replace file: " + targetFile);
            }
            if (!stagedFile.renameTo(targetFile)) {
                throw new IOException("Unable to publish file: " + targetFile);
            }
        } finally {
            // Removes the staged copy when any step threw. After a successful rename it no longer
            // exists.
            if (stagedFile.exists()) {
                stagedFile.delete();
            }
        }
    }

    /**
     * 异步Get请求
     * @param url
     * @param okhttpListener
     */
    public void getJsonData(String url, final OkhttpListener okhttpListener){
        // onFail receives the exception message or "HTTP <code>". onSuccess receives the whole
        // body as one string.
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                okhttpListener.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is closed here because no body is read on this path.
                if(!response.isSuccessful()){
                    okhttpListener.onFail("HTTP " + response.code());
                    response.close();
                    return;
                }
                if(response.body()!=null){
                    // string() reads the entire body into memory and closes the response. With a
                    // null body neither listener method is called.
                    String body = response.body().string();
                    okhttpListener.onSuccess(body);
                }
            }
        });
    }

    /**
     * 异步POST请求
     * @param url
     * @param map
     * @param okhttpListener
     */
    public void postJsonData(String url, Map<String,String> map, final OkhttpListener okhttpListener){
        //创建一个RequestBody
        FormBody.Builder formBody = new FormBody.Builder();  //表单对象，包含body数据
        // Each map entry becomes one form field, sent form-url-encoded by FormBody. A null map
        // throws here, before any request is made.
        for (String key : map.keySet()){
            formBody.add(key,map.get(key));
        }

        Request request = new Request.Builder().url(url)
                .post(formBody.build())
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                okhttpListener.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Handled the same way as in getJsonData: a non-2xx response is closed and
                // reported as "HTTP <code>", and otherwise the body string goes to onSuccess.
                if(!response.isSuccessful()){
                    okhttpListener.onFail("HTTP " + response.code());
                    response.close();
                    return;
                }
                if(response.body()!=null){
                    okhttpListener.onSuccess(response.body().string());
                }
            }
        });



    }
}
