/*
 * Holds one gallery folder for the folder lists: its display name, path, whether it is a video
 * folder, and how many images and videos it contains. Plain getters and setters only; the counts
 * start at 0 and nothing here keeps them in step with the folder's contents.
 */
package com.fentalix.mediafilemanage.bean;

/**
 * A folder of the gallery with its photo and video counts.
 */
public class MediaFolderBean {
    private String name;
    private String path;
    private boolean video;
    private int imageNumber;
    private int videoNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }

    public int getVideoNumber() {
        return videoNumber;
    }

    public void setVideoNumber(int videoNumber) {
        this.videoNumber = videoNumber;
    }
}
