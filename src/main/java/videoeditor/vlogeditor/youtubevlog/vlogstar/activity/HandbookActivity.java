/*
 * Shows a scrolling help guide in which each entry pairs a text with a video and a preview image,
 * which are fetched from a server folder and kept in the external cache. createAdapter fills the
 * list either from the static inHelpContent, set before launch, or from a default set of eight
 * topics. HelpContent turns a name into HelpBody entries that hold matching server URLs and local
 * cache paths. HelpBody downloads a file with OkHttp to a ".tmp" file and renames it when done,
 * tracking isDownloading and isFailure and telling a NetworkListener only when the failure state
 * changes. The adapter is asked to stop playing when the playing item scrolls mostly out of view
 * or the activity pauses, and onDestroy clears the static content, prunes old cache files and
 * clears Glide's memory cache.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import config.AppConfig;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Callback;
import okhttp3.Response;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters.HandbookAdapter;

public class HandbookActivity extends FragmentActivityTemplate {

    /**
     * Every URL that HelpContent builds is this prefix plus a file name, for example fileRootUri +
     * "home_text.mp4".
     */
    private final static String fileRootUri = AppConfig.serverBaseUrl + "/handbook_help/";

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private FrameLayout backButton;

    private HandbookAdapter handbookAdapter;

    /**
     * Static and so shared by every instance: a caller sets it before starting the activity,
     * createAdapter reads it once, and onDestroy resets it so the next launch falls back to the
     * default topic list.
     */
    public static HelpContent inHelpContent = null;

    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_handbook);

        initView();
    }

    private void initView(){
        backButton = findViewById(R.id.back_button);
        recyclerView = findViewById(R.id.recycler_view);
        titleText = findViewById(R.id.guide_title_id);

        backButton.setOnClickListener(view -> {
            finish();
        });

        // The scroll listener below asks this same manager for the playing item's view, so the
        // field must be kept rather than made local.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // A zero change duration makes item-change updates apply with no cross-fade animation.
            itemAnimator.setChangeDuration(0);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private final Rect rect = new Rect();

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // -1 means no item is playing, so there is nothing to check.
                int playingPosition = handbookAdapter.getPlayingPosition();
                if(playingPosition == -1){
                    return;
                }
                // findViewByPosition returns null when that position is not laid out, in which
                // case nothing is done here.
                View view = linearLayoutManager.findViewByPosition(playingPosition);
                if(view == null){
                    return;
                }
                view.getLocalVisibleRect(rect);
                // Playback is stopped once fewer than 100 dp, converted to pixels by DensityUtil,
                // of the playing item remain visible. On a screen where 100 dp is 300 px, a
                // visible height of 250 px stops it and 320 px keeps it playing.
                if(rect.height() < DensityUtil.dip2px(HandbookActivity.this, 100)){
                    handbookAdapter.stopPlaying();
                }
            }
        });

        // The listener reads handbookAdapter each time a scroll happens, so the field has to be
        // assigned here before the user can scroll.
        handbookAdapter = createAdapter();
        recyclerView.setAdapter(handbookAdapter);
    }

    @Override
    protected void setTitleLocation() {
        super.setTitleLocation();
        ((FrameLayout)findViewById(R.id.translate_layout)).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so content passed in for this launch does not carry over to the next one.
        inHelpContent = null;
        super.onDestroy();
        // File deletion runs on a plain background thread, so onDestroy does not wait on disk
        // access.
        new Thread(){
            @Override
            public void run() {
                String cacheDir = VlogUApplication.context.getExternalCacheDir().getAbsolutePath();
                cacheDir += "/.Handbook";

                File cacheFile = new File(cacheDir);
                File[] files = cacheFile.listFiles();

                if(files != null){
                    for(File file : files){
                        if(file != null){
                            long lastModify = file.lastModified();
                            long time = System.currentTimeMillis() - lastModify;
                            // Integer division drops fractions, so a file 119.9 hours old gives
                            // 119 and is kept, and only files at least 120 hours (five days) old
                            // are deleted.
                            long hour = time / 1000 / 60 / 60;
                            if(hour >= 120){
                                try{
                                    file.delete();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

            }
        }.start();

        Glide.get(getApplicationContext()).clearMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guarded, so a pause that comes before initView has assigned the adapter does nothing.
        if(handbookAdapter != null){
            handbookAdapter.stopPlaying();
        }
    }

    private HandbookAdapter createAdapter(){

        // Content passed in from outside also gets a fixed 16 sp title size; the default list
        // keeps the layout's size.
        if(inHelpContent != null){
            titleText.setText(inHelpContent.getTitle());
            titleText.setTextSize(16);
            return new HandbookAdapter(this, inHelpContent);

        }else{
            // Each default topic has one text and one media pair whose files are named after the
            // third argument, such as "home_pip.mp4" and "home_pip.jpg".
            titleText.setText(R.string.new_user_hint);
            List<HelpContent> helpContentList = new ArrayList<>();
            helpContentList.add(createHelpContent(getString(R.string.scene_trim), getString(R.string.trim_scene_hint), "home_video_trimming"));
            helpContentList.add(createHelpContent(getString(R.string.trim_clip), getString(R.string.hint_trim_clip), "home_video_editing"));
            helpContentList.add(createHelpContent(getString(R.string.sound), getString(R.string.sound_hint), "home_music"));
            helpContentList.add(createHelpContent(getString(R.string.text), getString(R.string.text_hint), "home_text"));
            helpContentList.add(createHelpContent(getString(R.string.pip), getString(R.string.pip_hint), "home_pip"));
            helpContentList.add(createHelpContent(getString(R.string.keyframe_animation), getString(R.string.keyframe_animation_hint), "home_keyframe_animation"));
            helpContentList.add(createHelpContent(getString(R.string.rearrange_title), getString(R.string.rearrange_hint), "home_arrangement"));
            helpContentList.add(createHelpContent(getString(R.string.transitions), getString(R.string.transitions_hint), "home_transitions"));

            return new HandbookAdapter(this, helpContentList);
        }
    }

    /**
     * Builds a HelpContent with exactly one body, using the no-suffix file naming in
     * buildBody(String, String).
     */
    private HelpContent createHelpContent(String title, String body, String name){
        return new HelpContent(getResources()).setTitle(title).buildBody(body, name);
    }

    //---------------------------------------------内部类------------------------------------------

    public static class HelpContent{

        /**
         * divide and head are changed only through their setters; nothing shown here sets them.
         */
        String title;
        String divide;
        String head;

        Resources resources;

        List<HelpBody> bodyList;

        public HelpContent(Resources resources) {
            this.resources = resources;
            bodyList = new ArrayList<>();
        }

        /**
         * Adds one HelpBody per item of the string array, numbering files from 1. For example,
         * name "home_pip" with three steps gives home_pip_1.mp4/.jpg through home_pip_3.mp4/.jpg.
         * Each call appends, so calling it twice duplicates or mixes entries.
         */
        public HelpContent buildBody(int res, String name) {
            String[] steps = resources.getStringArray(res);
            String rootPath = VlogUApplication.context.getExternalCacheDir().getAbsolutePath() + "/.Handbook";
            for (int i = 0; i < steps.length; ++i) {
                int index = i + 1;
                String videoFileName = name + "_" + index + ".mp4";
                String imageFileName = name + "_" + index + ".jpg";
                HelpBody helpBody = new HelpBody().setBodyStr(steps[i])
                        .setVideoUrl(fileRootUri + videoFileName)
                        .setVideoFilePath(rootPath + "/" + videoFileName)
                        .setImageUrl(fileRootUri + imageFileName)
                        .setImageFilePath(rootPath + "/" + imageFileName).setRootPath(rootPath);
                bodyList.add(helpBody);
            }

            return this;
        }

        public int getBodySize(){
            return bodyList.size();
        }

        public String getDivide() {
            return divide;
        }

        public String getHead() {
            return head;
        }

        /**
         * Returns null for a position at or past the end; a negative position is passed to
         * List.get, which throws.
         */
        public HelpBody getHelpBody(int position){
            if(position < bodyList.size()){
                return bodyList.get(position);
            }
            return null;
        }

        public String getTitle() {
            return title;
        }

        public HelpContent setDivide(String val) {
            divide = val;
            return this;
        }

        public HelpContent setHead(String val) {
            head = val;
            return this;
        }

        public HelpContent setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Adds a single body whose files carry no index. For example, "home_music" maps to
         * fileRootUri + "home_music.mp4" and to ".Handbook/home_music.mp4" under the external
         * cache directory.
         */
        public HelpContent buildBody(String body, String name) {
            String rootPath = VlogUApplication.context.getExternalCacheDir().getAbsolutePath() + "/.Handbook";
            String videoFileName = name + ".mp4";
            String imageFileName = name + ".jpg";
            HelpBody helpBody = new HelpBody().setBodyStr(body)
                    .setVideoUrl(fileRootUri + videoFileName)
                    .setVideoFilePath(rootPath + "/" + videoFileName)
                    .setImageUrl(fileRootUri + imageFileName)
                    .setImageFilePath(rootPath + "/" + imageFileName).setRootPath(rootPath);
            bodyList.add(helpBody);

            return this;
        }
    }

    /**
     * Called with false when a download first fails and with true when one later succeeds;
     * repeated results of the same kind produce no call.
     */
    public interface NetworkListener{
        void onStateChanged(boolean success);
    }

    public static class HelpBody{
        String rootPath;

        String bodyStr;

        String imageUrl;
        String imageFilePath;

        String videoUrl;
        String videoFilePath;

        /**
         * Set to true by downloadVideo and back to false in both OkHttp callbacks; while it is
         * true, both exists checks report false.
         */
        boolean isDownloading = false;

        /**
         * Records whether the last finished download failed; its previous value decides whether
         * the listener is notified.
         */
        boolean isFailure = false;

        private void download(NetworkListener networkListener, String url, String filePath){
            // A new client is built for every call, with 35-second connect and read timeouts.
            OkHttpClient.Builder client = new OkHttpClient().newBuilder();
            client.connectTimeout(35, TimeUnit.SECONDS);
            client.readTimeout(35, TimeUnit.SECONDS);
            client.build().newCall(new Request.Builder().url(url).build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call httpCall, IOException e) {
                            isDownloading = false;
                            // Keeping the previous value means a listener hears about failure
                            // once, not on every failed retry.
                            boolean last = isFailure;
                            isFailure = true;
                            if(networkListener != null){
                                if(last != isFailure){
                                    networkListener.onStateChanged(!isFailure);
                                }
                            }
                        }

                        @Override
                        public void onResponse(Call httpCall, Response httpResponse) {
                            File file = null;
                            if(httpResponse.isSuccessful()){
                                InputStream inputStream = httpResponse.body().byteStream();
                                // The body is written to filePath + ".tmp" and renamed only after
                                // the full copy, so the final path, which the exists checks look
                                // at, never points to a partly written file.
                                file = saveFile(inputStream, filePath + ".tmp");
                                if(file != null){
                                    file.renameTo(new File(filePath));
                                }

                            }else{
                                // On success saveFile closes the body stream; on an unsuccessful
                                // status the response is closed here instead.
                                httpResponse.close();
                            }
                            isDownloading = false;

                            boolean last = isFailure;

                            // Failure covers both a non-success status and a save that returned
                            // null.
                            isFailure = file == null;

                            if(networkListener != null){
                                if(last != isFailure){
                                    networkListener.onStateChanged(!isFailure);
                                }
                            }
                        }
                    });
        }

        private File saveFile(InputStream inputStream, String filePath) {
            int len;

            byte[] bytes = new byte[1024];

            FileOutputStream fileOutputStream = null;

            // The cache folder is created on demand, because the download callback may be the
            // first code to write into it.
            File rootDir = new File(rootPath);
            if(!rootDir.exists()){
                rootDir.mkdirs();
            }

            File file = new File(filePath);

            // Deletes a leftover temporary file from an earlier, interrupted attempt before
            // writing again.
            File oldFile = new File(filePath);
            if(oldFile.exists()){
                oldFile.delete();
            }

            file = new File(filePath);

            try {
                fileOutputStream = new FileOutputStream(file);
                // Copies the stream through a 1024-byte buffer until read returns -1 at end of
                // stream.
                while ((len = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, len);
                }
                fileOutputStream.flush();

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if(fileOutputStream != null){
                        fileOutputStream.close();
                    }
                    if(inputStream != null){
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // a file that could not be closed cleanly is not reported as saved
                    file = null;
                }
            }

            return file;
        }

        /**
         * Does nothing while a download is running or once the video exists. isDownloading is set
         * before the request is queued, so a second call made before the callback arrives is
         * ignored.
         */
        public void downloadVideo(NetworkListener networkListener){
            if( !isDownloading && !isVideoFileExists()){
                isDownloading = true;
                download(networkListener, videoUrl, videoFilePath);
            }
        }

        public String getBodyStr() {
            return bodyStr;
        }

        public String getImageFilePath() {
            return imageFilePath;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getVideoFilePath() {
            return videoFilePath;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public boolean isDownloading() {
            return isDownloading;
        }

        public boolean isFailure() {
            return isFailure;
        }

        /**
         * Reports false while any download of this body runs, so callers treat the file as missing
         * until the callback has finished.
         */
        public boolean isImageFileExists() {
            if(isDownloading){
                return false;
            }
            File file = new File(imageFilePath);
            return file.exists();
        }

        public boolean isVideoFileExists() {
            if(isDownloading){
                return false;
            }
            File file = new File(videoFilePath);
            return file.exists();
        }

        public HelpBody setBodyStr(String val) {
            bodyStr = val;
            return this;
        }

        public HelpBody setImageFilePath(String val) {
            imageFilePath = val;
            return this;
        }

        public HelpBody setImageUrl(String val) {
            imageUrl = val;
            return this;
        }

        public HelpBody setRootPath(String val) {
            rootPath = val;
            return this;
        }

        public HelpBody setVideoFilePath(String val) {
            videoFilePath = val;
            return this;
        }

        public HelpBody setVideoUrl(String val) {
            videoUrl = val;
            return this;
        }
    }

}
