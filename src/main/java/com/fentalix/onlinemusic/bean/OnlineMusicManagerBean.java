package com.fentalix.onlinemusic.bean;

/**
 * One catalogue answer: a group list or a track list, whichever was asked for.
 */
public class OnlineMusicManagerBean {
    private OnlineMusicGroupData onlineMusicGroupData;
    private OnlineMusicData onlineMusicData;

    public OnlineMusicGroupData getOnlineMusicGroupData() {
        return onlineMusicGroupData;
    }

    public void setOnlineMusicGroupData(OnlineMusicGroupData onlineMusicGroupData) {
        this.onlineMusicGroupData = onlineMusicGroupData;
    }

    public OnlineMusicData getOnlineMusicData() {
        return onlineMusicData;
    }

    public void setOnlineMusicData(OnlineMusicData onlineMusicData) {
        this.onlineMusicData = onlineMusicData;
    }
}
