/*
 * Holds the description of one music track and the section the user picked, as plain fields with
 * getters and setters. Nothing in the class derives one field from another, so callers must keep
 * related fields consistent, such as the two total-time fields or the section bounds. clone gives
 * a field-by-field copy.
 */
package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.lib.resource.WBRes;

/**
 * A piece of music: where it is (assets, device or server), who made it, its length and the part
 * of it the user picked (start and end time in ms).
 */
public class MusicRes extends WBRes implements Cloneable {

    private String musicId;
    private String musicName;
    private String musicAuthor;
    /**
     * Alongside musicNativePath and urLPath, one of the places the track can be read from; the
     * class does not choose among them.
     */
    private String musicAssetsPath;
    private String musicNativePath;
    private String urLPath;
    private String imgURL;
    private String musicType;
    private String source;
    private String license;
    private String licenseUrl;
    /**
     * musicTotalTimeMMSS is a separate String field and is not updated when this one changes.
     */
    private long musicTotalTime;
    private String musicTotalTimeMMSS;
    /**
     * Bounds of the picked section in ms; the setters do not check that startTime <= endTime or
     * that endTime stays within musicTotalTime.
     */
    private long startTime;
    private long endTime;
    /**
     * These flags are stored as the callers set them; neither is derived here from a file check or
     * a running download.
     */
    private boolean existMusic;
    private boolean downloadIng;
    /**
     * Kept as given by callers; nothing in this class computes them from the time fields.
     */
    private float musicWidth;
    private float mValidWidthScale;

    @Override
    public MusicRes clone() throws CloneNotSupportedException {
        // Object.clone copies every field: the Strings are shared, which causes no trouble because
        // Strings cannot change, and the numbers and flags are copied by value. This lets the
        // copy's fields of this class be edited on their own. The throws clause stays, so callers
        // must handle the exception.
        return (MusicRes) super.clone();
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

    public String getUrLPath() {
        return urLPath;
    }

    public void setUrLPath(String urLPath) {
        this.urLPath = urLPath;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getMusicType() {
        return musicType;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public long getMusicTotalTime() {
        return musicTotalTime;
    }

    public void setMusicTotalTime(long musicTotalTime) {
        this.musicTotalTime = musicTotalTime;
    }

    public String getMusicTotalTimeMMSS() {
        return musicTotalTimeMMSS;
    }

    public void setMusicTotalTimeMMSS(String musicTotalTimeMMSS) {
        this.musicTotalTimeMMSS = musicTotalTimeMMSS;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isExistMusic() {
        return existMusic;
    }

    public void setExistMusic(boolean existMusic) {
        this.existMusic = existMusic;
    }

    public boolean isDownloadIng() {
        return downloadIng;
    }

    public void setDownloadIng(boolean downloadIng) {
        this.downloadIng = downloadIng;
    }

    public float getMusicWidth() {
        return musicWidth;
    }

    public void setMusicWidth(float musicWidth) {
        this.musicWidth = musicWidth;
    }

    public float getmValidWidthScale() {
        return mValidWidthScale;
    }

    public void setmValidWidthScale(float mValidWidthScale) {
        this.mValidWidthScale = mValidWidthScale;
    }
}
