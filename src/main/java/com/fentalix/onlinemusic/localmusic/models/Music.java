/*
 * Holds one track: title, duration, file path, artist, favorite and recent flags with their
 * timestamps, plus source, license and clip bounds. Identity rests only on localPath. equals and
 * hashCode compare the path alone, so two objects with different titles but the same path are
 * equal, matching the table's primary key in the database helper. The constructors fill the fields
 * that the helper reads and writes. Source, license, license URL and clip times are reached only
 * through setters.
 */
package com.fentalix.onlinemusic.localmusic.models;

import java.util.Objects;

public class Music {
    private String title;
    private int duration;
    /**
     * Also the only field used by equals and hashCode.
     */
    private String localPath;   // file_path (导入到数据库的时候存入文件路径)
    private String artist;

    /**
     * Mirrors the is_recently_used column; the helper converts 1 to true and anything else to
     * false.
     */
    private boolean isRecent;
    private boolean isFavorite;

    /**
     * Kept as the strings read from the database; the helper writes them as "yyyy-MM-dd HH:mm:ss".
     */
    private String favoriteTime;
    private String recentlyUsedTime;

    private String source;
    private String license;
    private String licenseUrl;
    /**
     * Stays -1 until setClipStartTime or setClipEndTime assigns a value; no constructor touches
     * either field.
     */
    private long clipStartTime = -1;    // 开始时间
    private long clipEndTime = -1;      // 结束时间

    public Music() {
    }

    /**
     * getClass() rather than instanceof means a subclass instance never equals a Music.
     * Objects.equals makes two null paths equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Music music = (Music) o;
        return Objects.equals(localPath, music.localPath);
    }

    public String getArtist() {
        return artist;
    }

    public long getClipEndTime() {
        return clipEndTime;
    }

    public long getClipStartTime() {
        return clipStartTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getFavoriteTime() {
        return favoriteTime;
    }

    public String getLicense() {
        return license;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRecentlyUsedTime() {
        return recentlyUsedTime;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Kept consistent with equals: a null path hashes to 0, so objects that are equal also share a
     * hash.
     */
    @Override
    public int hashCode() {
        return localPath != null ? localPath.hashCode() : 0;
    }

    public boolean isFavorite() {
        return this.isFavorite;
    }

    public boolean isRecent() {
        return isRecent;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setClipEndTime(long clipEndTime) {
        this.clipEndTime = clipEndTime;
    }

    public void setClipStartTime(long clipStartTime) {
        this.clipStartTime = clipStartTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFavorite(boolean favorite) {
        this.isFavorite = favorite;
    }

    public void setFavoriteTime(String time) {
        this.favoriteTime = time;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setRecent(boolean recent) {
        this.isRecent = recent;
    }

    public void setRecentlyUsedTime(String time) {
        this.recentlyUsedTime = time;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves both timestamps null, and the clip times at -1.
     */
    public Music(String title, int duration, String localPath, String artist, boolean isFavorite, boolean isRecent) {
        this.title = title;
        this.duration = duration;
        this.localPath = localPath;
        this.artist = artist;
        this.isFavorite = isFavorite;
        this.isRecent = isRecent;
    }

    /**
     * Used by the database helper to rebuild a row, timestamps included.
     */
    public Music(String title, int duration, String localPath, String artist, boolean isFavorite,
                 boolean isRecent, String favoriteTime, String recentlyUsedTime) {
        this.title = title;
        this.duration = duration;
        this.localPath = localPath;
        this.artist = artist;
        this.isFavorite = isFavorite;
        this.isRecent = isRecent;
        this.favoriteTime = favoriteTime;
        this.recentlyUsedTime = recentlyUsedTime;
    }

}
