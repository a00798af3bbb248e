/*
 * Holds volume, speed, mute, fades and music details, and pushes each playback setting into the
 * inherited decoding source through setAudioVolume, setAudioSpeed and setFadeInTime/setFadeOutTime
 * as it changes. onOpen and onRestoreFromMemento apply all of them again, so values set before
 * opening or read back from a memento reach the decoder. Fade positions derive from the range, so
 * setRange recomputes them.
 */
package mediaparts;

import app.media.AudioMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.medias.AudioMediaPartMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import elements.AudioElement;
import speedmedia.SpeedMediaPart;

/**
 * 音频素材的媒体部分：音量、倍速、静音、淡入淡出和音乐信息；打开时把这些设置交给解码器
 */
public class AudioMediaPart extends AudioMediaSource implements AudioElement, SpeedMediaPart {

    private float volume = 1.0f;

    private float speed = 1.0f;

    private boolean mute;

    private long fadeInTime;

    private long fadeOutTime;

    private String musicName;

    private String subtitle;

    public AudioMediaPart(MediaPath mediaPath) {
        super();
        // Sets the inherited path field directly; nothing is opened here.
        this.mediaPath = mediaPath;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        applyVolume();
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        // Muting keeps the stored volume, so unmuting brings it back.
        this.mute = mute;
        applyVolume();
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        setAudioSpeed(speed);
    }

    /**
     * 使用的音频区间在这段媒体中重复的次数：媒体比区间长时大于0
     */
    public int getLoopCount() {
        // Counts repeats after the first pass: range 0..3000 with length 7000 gives (6999)/3000 =
        // 2; length 6000 gives 5999/3000 = 1, so an exact multiple adds no partial repeat.
        long rangeLength = getRangeEnd() - getRangeStart();
        long duration = getEndTime() - getStartTime();
        // An empty range or a part no longer than its range gives 0.
        if (rangeLength <= 0 || duration <= rangeLength) {
            return 0;
        }
        return (int) ((duration - 1) / rangeLength);
    }

    public long getFadeInTime() {
        return fadeInTime;
    }

    public long getFadeOutTime() {
        return fadeOutTime;
    }

    /**
     * 设置淡入、淡出时长（毫秒）：淡入从使用区间的开始算起，淡出在使用区间的结束时完成
     */
    public void setFadeTime(long fadeInTime, long fadeOutTime) {
        // Negative times are clamped to 0.
        this.fadeInTime = Math.max(0, fadeInTime);
        this.fadeOutTime = Math.max(0, fadeOutTime);
        applyFade();
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private void applyVolume() {
        setAudioVolume(mute ? 0f : volume);
    }

    private void applyFade() {
        // The fade-out begins fadeOutTime before the range end: range 0..10000 with a 2000 fade
        // begins at 8000.
        setFadeInTime(getRangeStart(), fadeInTime);
        setFadeOutTime(getRangeEnd() - fadeOutTime, fadeOutTime);
    }

    @Override
    public void setRange(long rangeStart, long rangeEnd) {
        super.setRange(rangeStart, rangeEnd);
        // Fade positions depend on the range, so they are recomputed after each range change.
        applyFade();
    }

    @Override
    protected void onOpen(MediaPath path) {
        // The base opening runs first, then every stored setting is handed to the now open source.
        super.onOpen(path);
        applyVolume();
        setAudioSpeed(speed);
        applyFade();
    }

    @Override
    protected MediaPartXMeo instanceCreateMemento() {
        return new AudioMediaPartMeo();
    }

    @Override
    protected void onCreateMemento(MediaPartXMeo meo) {
        super.onCreateMemento(meo);
        // A memento of another type gets only the base fields.
        if (!(meo instanceof AudioMediaPartMeo)) {
            return;
        }
        AudioMediaPartMeo audioMeo = (AudioMediaPartMeo) meo;
        audioMeo.setAudioVolume(volume);
        audioMeo.setAudioSpeed(speed);
        audioMeo.setMute(mute);
        audioMeo.setFadeInTime(fadeInTime);
        audioMeo.setFadeOutTime(fadeOutTime);
        audioMeo.setMusicName(musicName);
        // The subtitle is kept in the memento's music author field and read back from it on
        // restore.
        audioMeo.setMusicAuthor(subtitle);
    }

    @Override
    protected void onRestoreFromMemento(MediaPartXMeo meo) {
        super.onRestoreFromMemento(meo);
        if (!(meo instanceof AudioMediaPartMeo)) {
            return;
        }
        AudioMediaPartMeo audioMeo = (AudioMediaPartMeo) meo;
        volume = audioMeo.getAudioVolume();
        speed = audioMeo.getAudioSpeed();
        mute = audioMeo.isMute();
        fadeInTime = audioMeo.getFadeInTime();
        fadeOutTime = audioMeo.getFadeOutTime();
        musicName = audioMeo.getMusicName();
        subtitle = audioMeo.getMusicAuthor();
        // Restored values are applied to the decoder in the same order onOpen uses.
        applyVolume();
        setAudioSpeed(speed);
        applyFade();
    }
}
