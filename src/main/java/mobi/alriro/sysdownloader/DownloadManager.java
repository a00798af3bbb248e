/*
 * Keeps one shared downloader that builds a Retrofit client with fixed timeouts, runs DownloadTask
 * jobs on a TaskQueue of six slots and tracks pending tasks in a map keyed by URL. A URL stays in
 * the map from enqueue until its task calls removeTask on completion, failure or stop, so a repeat
 * request for it is refused meanwhile. Every access to the map is synchronized on the map itself.
 */
package mobi.alriro.sysdownloader;

import config.AppConfig;
import utils.TaskQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class DownloadManager {

    /**
     * Codes handed to DownloadListener.onDownloadFailed to tell which step of a download went
     * wrong.
     */
    public enum DownloadStatus {
        success,     // 成功
        fail,        // 异常失败
        network_error, // 网络错误
        null_response, // 返回数据为空
        save_error,  // 保存错误
        down_pause //下载暂停
    }

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * manager.
     */
    private static volatile DownloadManager instance;

    private final TaskQueue queue;
    private final Retrofit client;
    private final Map<String, DownloadTask> tasks;

    /**
     * The second null check inside the lock stops two racing threads from each building a manager.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(6);
                }
            }
        }
        return instance;
    }

    private DownloadManager(int parallel) {
        OkHttpClient httpClient = new OkHttpClient();
        OkHttpClient.Builder httpClientBuilder = httpClient.newBuilder();
        // A timeout during the request reaches DownloadTask's onFailure as an IOException and is
        // reported as network_error.
        httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(30, TimeUnit.SECONDS);
        // 连接池配置
        httpClientBuilder.connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES));
        httpClientBuilder.retryOnConnectionFailure(true);

        // DownloadTask creates its DownloadService from this client, so every download shares the
        // base URL and the tuned OkHttp client.
        client = new Retrofit.Builder()
                .baseUrl(AppConfig.serverBaseUrl)
                .client(httpClientBuilder.build())
                .build();
        queue = new TaskQueue(parallel);
        tasks = new HashMap<>();
    }

    /**
     * Returns false without queuing when the URL is already tracked; the URL alone is the key, so
     * a second call with another name or path for the same URL is still refused.
     */
    public boolean enqueue(String name,String url, String filePath, DownloadListener listener, int priority) {
        synchronized (tasks) {
            if (tasks.containsKey(url)) {
                return false;
            }
            DownloadTask task = new DownloadTask(name, url, filePath, priority);
            task.setListener(listener);
            task.setClient(client);
            tasks.put(url, task);
            queue.execute(task);
        }
        return true;
    }

    /**
     * Tasks with priority 3 or above stay in the queue and keep running, lower ones are taken out.
     * The map is cleared in both cases, so a kept task's later removeTask finds nothing and its
     * URL can be enqueued again at once.
     */
    public void cancelAll() {
        //只取消优先级低于3的任务
        List<DownloadTask> keeps = new ArrayList<>();
        synchronized (tasks) {
            Iterator<DownloadTask> iterator = tasks.values().iterator();
            while (iterator.hasNext()){
                DownloadTask task = iterator.next();
                if(task.getPriority()>=3)
                    keeps.add(task);
            }
            Iterator<DownloadTask> iterator2 = tasks.values().iterator();
            while (iterator2.hasNext()){
                DownloadTask task = iterator2.next();
                if(!keeps.contains(task))
                    queue.remove(task);
            }
            tasks.clear();
        }
    }

    /**
     * A URL that is not in the map is simply ignored.
     */
    public void removeTask(String url) {
        synchronized (tasks) {
            tasks.remove(url);
        }
    }
}
