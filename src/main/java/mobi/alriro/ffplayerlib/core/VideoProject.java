package mobi.alriro.ffplayerlib.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import config.AppConfig;
import mobi.alriro.ffplayerlib.part.VideoPart;

/**
 * A video to be written: its clips one after another, the frame parts drawn over them, its
 * output size and length, and the file (and, from Android 11, the media store entry) it goes to.
 */
public class VideoProject {

    protected final List<VideoPart> videoParts = new ArrayList<>();
    protected final List<TimelinePart> framePartList = new ArrayList<>();
    protected VideoDpi videoDpi = VideoDpi.DPI_720;
    protected long duration;
    protected int frameRate = 30;
    protected String outputPath;
    protected Uri outputUri;

    /**
     * Adds the clip after the last one.
     */
    public void addVideoPart(VideoPart part) {
        long start = 0;
        if (!videoParts.isEmpty()) {
            start = videoParts.get(videoParts.size() - 1).getEndTime();
        }
        part.setStartTime(start);
        videoParts.add(part);
    }

    public void setVideoDpi(VideoDpi videoDpi) {
        this.videoDpi = videoDpi;
    }

    public VideoDpi getVideoDpi() {
        return videoDpi;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public List<TimelinePart> getFramePartList() {
        return framePartList;
    }

    /**
     * Picks the output file. From Android 11 the video is put in the media store as pending, to
     * be shown once written.
     */
    public void prepare() {
        String name = "VlogU_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        File dir = new File(AppConfig.moviesDir != null ? AppConfig.moviesDir : AppConfig.cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        outputPath = new File(dir, name).getAbsolutePath();
        outputUri = null;
        if (Build.VERSION.SDK_INT >= 30 && AppConfig.context != null) {
            ContentResolver resolver = AppConfig.context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
            try {
                outputUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public Uri getOutputUri() {
        return outputUri;
    }
}
