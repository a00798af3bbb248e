/*
 * Saved state of an audio media part: volume, speed, mute, fade times and the music's name and
 * author. instanceMediaObject builds a new AudioMediaPart from the media path held by
 * MediaPartXMeo, and only that path is passed to it here.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;

import mediaparts.AudioMediaPart;

/**
 * 音频素材备忘录
 */
public class AudioMediaPartMeo extends MediaPartXMeo {

    private static final long serialVersionUID = 1L;

    /**
     * 音频的音量
     */
    private float audioVolume = 1.0f;

    /**
     * 音频播放的倍速
     */
    private float audioSpeed = 1.0f;

    /**
     * 是否设置为静音
     */
    private boolean isMute;

    /**
     * 淡入时间
     */
    private long fadeInTime;

    /**
     * 淡出时间
     */
    private long fadeOutTime;

    /**
     * 音乐名称
     */
    private String musicName;

    /**
     * 音乐作者
     */
    private String musicAuthor;

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public long getFadeInTime() {
        return fadeInTime;
    }

    public long getFadeOutTime() {
        return fadeOutTime;
    }


    public String getMusicAuthor() {
        return musicAuthor;
    }

    public String getMusicName() {
        return musicName;
    }

    @Override
    public MediaPart instanceMediaObject() {
        return new AudioMediaPart(getMediaPath());
    }

    /**
     * Mute is kept apart from audioVolume, so a muted memento still holds its volume, and a volume
     * of 0 is stored without setting mute.
     */
    public boolean isMute() {
        return isMute;
    }

    /**
     * Speed defaults to 1.0f, and any float, including 0 or a negative value, is stored unchanged.
     */
    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    /**
     * Fade times are stored as given, with no check against negative values or the media length;
     * both default to 0.
     */
    public void setFadeInTime(long fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public void setFadeOutTime(long fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public void setMusicAuthor(String musicAuthor) {
        this.musicAuthor = musicAuthor;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }



}
