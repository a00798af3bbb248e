/*
 * Holds the metadata and trim window for one audio-effect entry, plus the overrides that place its
 * group zip online and on disk. The remote URL and the local path both come from the lower-cased
 * group name. The localPathDir argument is ignored, and the local file lives under the app's files
 * directory. getIconBitmap loads the icon only from a raw resource or an asset. clone copies a
 * subset of the fields into a fresh instance.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online;

import android.graphics.Bitmap;

import config.AppConfig;

import app.bitmap.BitmapUtils;

import java.io.File;
import java.io.Serializable;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;

public class OnlineEffectMusicRes extends OnlineRes implements Serializable {
    /**
     * Base of the group zip URL; group "Funny" gives serverBaseUrl +
     * "/material/effect_music/funny.zip".
     */
    private final String URL = AppConfig.serverBaseUrl + "/material/effect_music/";
    private String urLPath;
    private String musicName;
    private String musicType;
    private String musicAuthor;
    private long musicTotalTime;
    /**
     * A display string supplied by the caller; nothing here derives it from musicTotalTime.
     */
    private String musicTotalTimeMMSS;
    private String musicNativePath;
    private String musicAssetsPath;
    private long startTime;
    private long endTime;
    private String musicId;
    private String ImgURL;
    /**
     * Only stored and returned here; a separate flag from the base class's own download state.
     */
    private int downloadProgress;
    private boolean isFinsh;
    private float musicWidth;
    private float mValidWidthScale;

    public boolean isDownloadIng() {
        return isDownloadIng;
    }

    public void setDownloadIng(boolean downloadIng) {
        isDownloadIng = downloadIng;
    }

    /**
     * Separate from the base class's isDownloading; it changes only through setDownloadIng.
     */
    private boolean isDownloadIng;

    public float getmValidWidthScale() {
        return mValidWidthScale;
    }

    public void setmValidWidthScale(float mValidWidthScale) {
        this.mValidWidthScale = mValidWidthScale;
    }

    public float getMusicWidth() {
        return musicWidth;
    }

    public void setMusicWidth(float musicWidth) {
        this.musicWidth = musicWidth;
    }

    public String getUrLPath() {
        return urLPath;
    }

    public void setUrLPath(String urLPath) {
        this.urLPath = urLPath;
    }

    public long getMusicTotalTime() {
        return musicTotalTime;
    }

    public void setMusicTotalTime(long musicTotalTime) {
        this.musicTotalTime = musicTotalTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getMusicTotalTimeMMSS() {
        return musicTotalTimeMMSS;
    }

    public void setMusicTotalTimeMMSS(String musicTotalTimeMMSS) {
        this.musicTotalTimeMMSS = musicTotalTimeMMSS;
    }

    public String getMusicAssetsPath() {
        return musicAssetsPath;
    }

    public void setMusicAssetsPath(String musicAssetsPath) {
        this.musicAssetsPath = musicAssetsPath;
    }

    public String getMusicNativePath() {
        return musicNativePath;
    }

    public void setMusicNativePath(String musicNativePath) {
        this.musicNativePath = musicNativePath;
    }

    /**
     * No clamping, so start 1000 and end 4500 give 3500, while reversed values give a negative
     * length.
     */
    public long getMusicTime() {
        return endTime - startTime;
    }

    public String getImgURL() {
        return ImgURL;
    }

    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicAuthor() {
        return musicAuthor;
    }

    public void setMusicAuthor(String musicAuthor) {
        this.musicAuthor = musicAuthor;
    }


    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isFinsh() {
        return isFinsh;
    }

    public void setFinsh(boolean finsh) {
        isFinsh = finsh;
    }

    public String getMusicType() {
        return musicType;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    @Override
    protected String createOnlineUrl(String localPathDir) {
        // The argument is unused; only the lower-cased group name varies.
        return URL + getGroupName().toLowerCase() + ".zip";
    }

    @Override
    protected String createLocalFilePath(String localPathDir) {
        String separator = File.separator;
        // Creates the folder "audio_effects/<group>/" but returns the sibling file
        // "audio_effects/<group>.zip". The group name is lower-cased in both, so they stay paired.
        File dir = new File(context.getFilesDir().getPath() + separator + "audio_effects/" + getGroupName().toLowerCase() + "/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return context.getFilesDir().getPath() + separator + "audio_effects/" + getGroupName().toLowerCase() + ".zip";
    }

    @Override
    public Bitmap getIconBitmap() {

        // A null file name together with the -1 id means no icon is configured.
        if ((iconFileName == null) && (iconID == -1)) {
            return null;
        }
        if (iconType == WBRes.LocationType.RES) {
            return BitmapUtils.loadRawBitmap(getResources(), iconID);
        } else if (iconType == WBRes.LocationType.ASSERT) {
            // On low-end devices the asset is loaded with sample factor 2 to cut memory. ONLINE
            // and any other location type fall through to null.
            if (AppConfig.lowPhone) {
                return BitmapUtils.loadAssetBitmapSampled(getResources(), iconFileName, 2);
            }
            return BitmapUtils.loadAssetBitmap(getResources(), iconFileName);
        }
        return null;
    }
    public OnlineEffectMusicRes() {
    }


    @Override
    public OnlineEffectMusicRes clone() throws CloneNotSupportedException {
        OnlineEffectMusicRes onlineEffectMusicRes = new OnlineEffectMusicRes();
        onlineEffectMusicRes.setMusicName(musicName);
        onlineEffectMusicRes.setMusicAuthor(musicAuthor);
        onlineEffectMusicRes.setMusicTotalTime(musicTotalTime);
        onlineEffectMusicRes.setMusicNativePath(musicNativePath);
        onlineEffectMusicRes.setStartTime(startTime);
        onlineEffectMusicRes.setEndTime(endTime);
        onlineEffectMusicRes.setMusicAssetsPath(musicAssetsPath);
        onlineEffectMusicRes.setMusicType(musicType);
        return onlineEffectMusicRes;
    }
}
