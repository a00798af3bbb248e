package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.AudioDecoder;
import mobi.alriro.ffplayerlib.core.TimeRangePart;

/**
 * A sound on the time line: it plays the source between the start and end source times (ms)
 * from its start time on, at its speed, volume and fades (fade times in seconds).
 */
public class AudioPart extends TimeRangePart {

    protected AudioDecoder audioSource;
    protected long startSourceTime;
    protected long endSourceTime;
    protected float audioVolume = 1f;
    protected float lastAudioVolume = 1f;
    protected float fadeInTime;
    protected float fadeOutTime;
    protected float audioSpeed = 1f;
    protected String musicName;

    public AudioPart(AudioDecoder audioSource, long startTime, long endTime) {
        super(startTime, endTime);
        this.audioSource = audioSource;
        this.startSourceTime = 0;
        this.endSourceTime = endTime - startTime;
    }

    public AudioDecoder getAudioSource() {
        return audioSource;
    }

    public long getStartSourceTime() {
        return startSourceTime;
    }

    public void setStartSourceTime(long startSourceTime) {
        this.startSourceTime = startSourceTime;
    }

    public long getEndSourceTime() {
        return endSourceTime;
    }

    public void setEndSourceTime(long endSourceTime) {
        this.endSourceTime = endSourceTime;
    }

    /** Length on the time line in ms. */
    public double getLengthInTime() {
        return endTime - startTime;
    }

    /** Length of source it plays in ms, the speed taken out. */
    public double getNotSpeedLengthInTime() {
        return (endTime - startTime) * (double) audioSpeed;
    }

    public long getSourceLengthInTime() {
        return endSourceTime - startSourceTime;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    public float getLastAudioVolume() {
        return lastAudioVolume;
    }

    public void setLastAudioVolume(float lastAudioVolume) {
        this.lastAudioVolume = lastAudioVolume;
    }

    public float getFadeInTime() {
        return fadeInTime;
    }

    public void setFadeInTime(float fadeInTime) {
        this.fadeInTime = fadeInTime;
    }

    public float getFadeOutTime() {
        return fadeOutTime;
    }

    public void setFadeOutTime(float fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }
}
