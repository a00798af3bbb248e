/*
 * Wraps a gallery media item in a copy that also carries display state: date parts for grouping,
 * title state, selection and project flags, size and duration, and fields for materials fetched
 * online. The constructor copies the base fields from the item it is given and keeps a reference
 * to it. When given another holder it copies that holder's extra state too and points at the same
 * underlying item, so wrapping a holder again still leads back to the first item. The remaining
 * members are plain getters and setters.
 */
package com.fentalix.mediafilemanage.adapter;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;

/**
 * A gallery entry: the media item plus what the gallery shows about it (date groups, selection,
 * and for online materials their icon, preview and download state).
 */
public class MediaItemInfoHolder extends MediaItemInfo {
    /**
     * Transient, so Java serialization skips it and it reads back as null; getMediaItemInfo then
     * falls back to this object.
     */
    private transient MediaItemInfo mediaItemInfo;

    private String year;
    private String month;
    private String day;
    private String date;
    private int titleState;
    private boolean select;
    private boolean addProject;

    private long duration;
    private int width;
    private int height;

    private String showGroupName;
    private String realResName;
    private String icon;
    private String url;
    private String localFilePath;
    private String preViewPath;
    private boolean downLoading;

    public MediaItemInfoHolder(MediaItemInfo info) {
        // Copies identity and file fields through the base constructor and the rest through
        // setters, so the holder can stand in wherever the base type is expected.
        super(info.getId(), info.getTitle(), info.getDisplayName(), info.getMimeType(), info.getPath(), info.getSize());
        setName(info.getName());
        setAddedTime(info.getAddedTime());
        setType(info.getType());
        setOnlineUri(info.getOnlineUri());
        this.mediaItemInfo = info;
        // Only video items carry a duration; for other items it stays 0 unless copied from a
        // holder below.
        if (info instanceof VideoItemInfo) {
            duration = ((VideoItemInfo) info).getDuration();
        }
        // Runs after the lines above, so for a holder source its stored duration and underlying
        // item replace the ones just set.
        if (info instanceof MediaItemInfoHolder) {
            MediaItemInfoHolder other = (MediaItemInfoHolder) info;
            // Unwraps instead of storing other, so the reference never points at another holder.
            this.mediaItemInfo = other.getMediaItemInfo();
            year = other.year;
            month = other.month;
            day = other.day;
            date = other.date;
            titleState = other.titleState;
            select = other.select;
            addProject = other.addProject;
            duration = other.duration;
            width = other.width;
            height = other.height;
            showGroupName = other.showGroupName;
            realResName = other.realResName;
            icon = other.icon;
            url = other.url;
            localFilePath = other.localFilePath;
            preViewPath = other.preViewPath;
            downLoading = other.downLoading;
        }
    }

    /**
     * The media item this entry was made from.
     */
    public MediaItemInfo getMediaItemInfo() {
        // Null after deserialization (see the field), in which case this copy is returned.
        return mediaItemInfo != null ? mediaItemInfo : this;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTitleState() {
        return titleState;
    }

    public void setTitleState(int titleState) {
        this.titleState = titleState;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isAddProject() {
        return addProject;
    }

    public void setAddProject(boolean addProject) {
        this.addProject = addProject;
    }

    /**
     * No setter; the value is set only in the constructor.
     */
    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getShowGroupName() {
        return showGroupName;
    }

    public void setShowGroupName(String showGroupName) {
        this.showGroupName = showGroupName;
    }

    public String getRealResName() {
        return realResName;
    }

    public void setRealResName(String realResName) {
        this.realResName = realResName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getPreViewPath() {
        return preViewPath;
    }

    public void setPreViewPath(String preViewPath) {
        this.preViewPath = preViewPath;
    }

    public boolean isDownLoading() {
        return downLoading;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }
}
