/*
 * Fetches online music JSON with OkHttp, parses it with Gson into an OnlineMusicManagerBean and
 * reports the result to a MyNetWorkInterface listener. connectNetWork queues the request on a
 * lazily built client that caches responses on disk. A successful body is parsed on a new thread,
 * as group data when the tag is GROUPS and as music data otherwise. setNetWorkRequestUtil has to
 * be called before connectNetWork, because the success and failure paths call the listener
 * directly. Callbacks run on OkHttp or worker threads, not on the main thread.
 */
package com.fentalix.onlinemusic.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.fentalix.onlinemusic.bean.OnlineMusicData;
import com.fentalix.onlinemusic.bean.OnlineMusicGroupData;
import com.fentalix.onlinemusic.bean.OnlineMusicManagerBean;
import com.fentalix.onlinemusic.widgets.FlowTipsDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import config.AppConfig;
import okhttp3.Interceptor;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Callback;
import okhttp3.Response;

import utils.NetworkUtil;

/**
 * 描述：OKHTTP封装
 */

public class NetWorkRequestUtil {
    private String TAG = "NetWorkRequestUtil";
    private Context mContext;
    private FlowTipsDialog exitDialog;
    private MyNetWorkInterface netWorkInterface;
    private OnlineMusicGroupData musicGroupData;
    private OnlineMusicData musicData;
    private Gson gson;


    /**
     * Built once per instance by getOk on first use, then reused for later requests.
     */
    private OkHttpClient client;

    private OkHttpClient getOk(){
        if(client == null){
            client = initOk();
        }
        return client;
    }

    /**
     * Places the HTTP cache under the app name in the external cache directory when external
     * storage is mounted or not removable, and in the internal cache directory otherwise. Any
     * exception, such as a null external cache directory, yields null, and the client is then
     * built without a disk cache.
     */
    private File createCacheFile() {
        try {
            String cacheDirectoryName = AppConfig.appName;
            String cachePath;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                cachePath = AppConfig.context.getExternalCacheDir().getAbsolutePath();
                cachePath = cachePath + "/" + cacheDirectoryName + "/" + ".cacheJSONDir";
            } else {
                cachePath = AppConfig.context.getCacheDir().getAbsolutePath();
                cachePath = cachePath + "/" + cacheDirectoryName + "/" + ".cacheJSONDir";
            }

            return new File(cachePath, "cache_xx");

        } catch (Exception e) {
            return null;
        }
    }
    private OkHttpClient initOk() {
        File cacheFile = createCacheFile();
        Cache cache = null;
        if(cacheFile != null){
            // Cache size limit of 100 × 1024 × 1024 = 104,857,600 bytes.
            cache = new Cache(cacheFile, 100L * 1024 * 1024);
        }
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        Response originalResponse = chain.proceed(request);
                        boolean isNetworkConnected = NetworkUtil.isNetworkAvailable(AppConfig.context);
                        if (isNetworkConnected) {
                            // 有网络时缓存一天，无网络时最多使用四周内的缓存
                            int maxAge = 60 * 60 * 24;
                            return originalResponse.newBuilder()
                                    .removeHeader("Pragma")
                                    .removeHeader("Cache-Control")
                                    .header("Cache-Control","public, max-age="+maxAge)
                                    .build();
                        } else {
                            // 28 days is 60 × 60 × 24 × 28 = 2,419,200 seconds.
                            int maxStale = 60 * 60 * 24 * 28;
                            return originalResponse.newBuilder()
                                    .removeHeader("Pragma")
                                    .removeHeader("Cache-Control")
                                    .header("Cache-Control", "public, only-if-cached, max-stale="+maxStale)
                                    .build();
                        }

                    }
                })
                .cache(cache);

        // Connect and read each time out after 35 seconds.
        return builder
                .connectTimeout(35L, TimeUnit.SECONDS)
                .readTimeout(35L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Stores the context only; the cache path reads AppConfig.context instead.
     */
    public NetWorkRequestUtil(Context context) {
        mContext = context;
    }

    public interface MyNetWorkInterface {
        void dataCallback(OnlineMusicManagerBean bean);

        void onDataCallFailure();
    }

    /**
     * Sets the listener that receives every parsed result and every failure.
     */
    public void setNetWorkRequestUtil(MyNetWorkInterface netWorkInterface) {
        this.netWorkInterface = netWorkInterface;
    }

    /**
     * The string argument is a tag, not request data. GROUPS selects group parsing in
     * jsonAnnlysis, and any other value selects music data.
     */
    public void connectNetWork(String url, final String string) {
        OkHttpClient client = getOk();
        Log.i(TAG, "url:"+url);

        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 音乐请求不成功
                Log.i(TAG, "音乐请求失败：" + e.getMessage());
                netWorkInterface.onDataCallFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only a successful response reaches parsing. Any other response is logged with
                // its message, closed and reported through onDataCallFailure.
                if (response.isSuccessful()) {
                    try {
                        // body().string() reads and closes the body. An IOException while reading
                        // is reported as a failure.
                        String body = response.body().string();
                        // 音乐请求成功
                        Log.i(TAG, "音乐请求成功：" + body);
                        jsonAnnlysis(body, string);
                    } catch (IOException e) {
                        e.printStackTrace();
                        netWorkInterface.onDataCallFailure();
                    }
                } else {
                    Log.i(TAG, "音乐请求失败：" + response.message());
                    response.close();
                    netWorkInterface.onDataCallFailure();
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor when the instance is built. It therefore binds to
     * that thread's Looper, and construction throws on a thread without one.
     */
    private Handler handler = new Handler();

    /**
     * A null body returns without calling the listener. Otherwise parsing runs on a new thread
     * with a new Gson and bean per call, and the parsed object is also kept in musicGroupData or
     * musicData.
     */
    private void jsonAnnlysis(final String json, final String string) {
        if (json == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    gson = new Gson();
                    OnlineMusicManagerBean bean = new OnlineMusicManagerBean();
                    //解析数据
                    if ("GROUPS".equals(string)) {
                        musicGroupData = gson.fromJson(json, OnlineMusicGroupData.class);
                        // A null parse result makes this line throw, and the catch below reports
                        // that as a failure.
                        Log.i(TAG, "MD5:"+musicGroupData.getMd5());
                        bean.setOnlineMusicGroupData(musicGroupData);
                    } else {
                        musicData = gson.fromJson(json, OnlineMusicData.class);
                        bean.setOnlineMusicData(musicData);
                    }
                    // The listener is called on this worker thread.
                    netWorkInterface.dataCallback(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    netWorkInterface.onDataCallFailure();
                }
            }
        }).start();
    }


    /**
     * Removes all pending callbacks and messages from the handler, then drops the reference.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
