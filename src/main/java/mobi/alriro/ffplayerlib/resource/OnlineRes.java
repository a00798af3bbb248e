package mobi.alriro.ffplayerlib.resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import config.AppConfig;
import mobi.alriro.lib.resource.WBRes;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A resource whose file lives on a server and is kept in a local folder once fetched. Subclasses
 * give the URL and the local path; buildOnline works both out after the setters ran.
 */
public abstract class OnlineRes extends WBRes {

    private static OkHttpClient httpClient;

    private String tipsName;
    private String fileType;
    protected String url;
    protected String localFilePath;
    private volatile boolean downloading;
    private volatile Boolean localFileExists;

    /**
     * @param rootUrl a base URL when the subclass sets one up itself, else null
     */
    protected abstract String createOnlineUrl(String rootUrl);

    protected abstract String createLocalFilePath(String rootPath);

    /**
     * Works out the online URL and the local path from the subclass. Call it after every setter.
     */
    public void buildOnline() {
        String rootPath = AppConfig.onlineResourceDir;
        url = createOnlineUrl(null);
        localFilePath = createLocalFilePath(rootPath);
        localFileExists = null;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * The answer is kept until the next download or invalidateLocalFileState.
     */
    public boolean isLocalFileExists() {
        Boolean exists = localFileExists;
        if (exists == null) {
            exists = localFilePath != null && new File(localFilePath).exists();
            localFileExists = exists;
        }
        return exists;
    }

    protected void invalidateLocalFileState() {
        localFileExists = null;
    }

    public boolean isDownloaded() {
        return isLocalFileExists();
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Fetches the URL into the local path. The callback hears of the failure, or of the response
     * once the file is in place. A second call while one runs is ignored.
     */
    public void download(final Callback callback) {
        if (downloading) {
            return;
        }
        if (url == null || localFilePath == null) {
            buildOnline();
        }
        downloading = true;
        Request request = new Request.Builder().url(url).build();
        getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloading = false;
                invalidateLocalFileState();
                if (callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("Download failed: HTTP " + response.code());
                    }
                    try (InputStream input = body.byteStream()) {
                        StagedResourceFile.save(input, body.contentLength(), new File(localFilePath), null);
                    }
                } catch (IOException e) {
                    response.close();
                    onFailure(call, e);
                    return;
                }
                downloading = false;
                invalidateLocalFileState();
                if (callback != null) {
                    callback.onResponse(call, response);
                }
                response.close();
            }
        });
    }

    private static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    public String getTipsName() {
        return tipsName;
    }

    public void setTipsName(String tipsName) {
        this.tipsName = tipsName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
