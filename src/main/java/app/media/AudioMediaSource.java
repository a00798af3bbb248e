/*
 * An audio source that wraps an AudioGrabber, which is created and started in onOpen and released
 * in onRelease. The setters pass speed, volume and fades to the grabber and raise the changed flag
 * only when a value really differs. Callers poll isChanged and reset it with clearChanged. onPlay
 * and onSeek turn the sync timestamp into the next time, seeking the grabber only when the gap is
 * large.
 */
package app.media;

import android.util.Log;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.medias.base.AudioSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import mobi.alriro.ffplayerlib.core.AudioGrabber;

public class AudioMediaSource extends AudioSource {

    /**
     * Dirty flag. onOpen, onRelease and any setter that changes a value set it; only clearChanged
     * resets it.
     */
    protected boolean changed = false;
    protected boolean debugLog = false;

    protected AudioMediaSource() {
    }

    /**
     * Null before onOpen and after onRelease. While it is null, every setter does nothing and
     * getAudioData returns null.
     */
    protected AudioGrabber grabber;

    public boolean isChanged() {
        return changed;
    }

    public void clearChanged() {
        changed = false;
    }


    public AudioGrabber getGrabber() {
        return grabber;
    }

    public double getAudioDuration() {
        // onSeek uses this value as the current position. Without a grabber it falls back to the
        // inherited playTime.
        if (grabber != null) {
            return grabber.getPlayTime();
        }
        return playTime;
    }

    /**
     * 设置媒体时长（毫秒），如录音结束后得到的真实长度
     */
    public void setDuration(long duration) {
        // Only a real change raises the flag, so repeated calls with the same duration do not
        // trigger a refresh.
        if (this.duration != duration) {
            this.duration = duration;
            changed = true;
        }
    }

    public byte[] getAudioData() {
        if (grabber != null) {
            return grabber.readAudioData();
        }
        return null;
    }

    /**
     * 设置播放速率，1 为正常播放速度，0.8 为x0.8播放速度
     *
     * @param audioSpeed 播放速率
     */
    public void setAudioSpeed(float audioSpeed) {
        if (grabber != null) {
            // The old speed is read before the new one is written so that the comparison can tell
            // whether anything changed. The grabber receives the value either way.
            float temp_audioSpeed = grabber.getAudioSpeed();
            grabber.setAudioSpeed(audioSpeed);
            if (temp_audioSpeed != audioSpeed) {
                changed = true;
                if (debugLog) {
                    Log.i("FFAudioSource", " change  setAudioSpeed ");
                }
            }
        }
    }

    /**
     * 设置音量
     *
     * @param audioVolume 音量
     */
    public void setAudioVolume(float audioVolume) {
        if (grabber != null) {
            float temp_volume = grabber.getVolume();
            grabber.setVolume(audioVolume);
            if (temp_volume != audioVolume) {
                changed = true;
                if (debugLog) {
                    Log.i("FFAudioSource", " change  setAudioVolume ");
                }
            }
        }
    }

    /**
     * 音频淡入设置
     *
     * @param startFadeInTime 进入开始时间
     * @param fadeInTime      淡入时间
     */
    public void setFadeInTime(float startFadeInTime, float fadeInTime) {
        if (grabber != null) {
            float temp_fadeInTime = grabber.getFadeInTime();
            // Unlike speed and volume, the grabber is called only when the start or the length
            // differs, so a call with equal values leaves it untouched.
            if (grabber.getStartFadeInTime() != startFadeInTime || temp_fadeInTime != fadeInTime) {
                grabber.setFadeIn(startFadeInTime, fadeInTime);
                changed = true;
                if (debugLog) {
                    Log.i("FFAudioSource", " change  setFadeInTime startFadeInTime " + startFadeInTime + " fadeInTime " + fadeInTime);
                }
            }
        }
    }

    /**
     * 音频淡出设置
     *
     * @param startFadeOutTime 退出开始时间
     * @param fadeTime         淡出时间
     */
    public void setFadeOutTime(float startFadeOutTime, float fadeTime) {
        if (grabber != null) {
            float temp_fadeOuttime = grabber.getFadeOutTime();
            if (grabber.getStartFadeOutTime() != startFadeOutTime || temp_fadeOuttime != fadeTime) {
                grabber.setFadeOut(startFadeOutTime, fadeTime);
                changed = true;
                if (debugLog) {
                    Log.i("FFAudioSource", " change  setFadeOutTime ");
                }
            }
        }
    }

    @Override
    protected void onOpen(MediaPath path) {
        grabber = new AudioGrabber(path.getPath());
        grabber.start();
        changed = true;//初始化完成
        if (debugLog) {
            Log.i("FFAudioSource", " mAudioGrabber  start " + grabber.getFilePath());
        }
        // 基础信息构建
        duration = grabber.getDuration() / 1000; // 时长用毫秒
        sampleRate = grabber.getSampleRate();
        channels = grabber.getChannels();

        // 包时长 = 1000 / (采样率 / 每包采样点数)
        frameDuration = 1000.0 / ((double) sampleRate / grabber.getFrameSampleCount());
        if (frameDuration == 0) { // 兜底
            frameDuration = 23;
        }
    }

    @Override
    protected void onRelease() {
        changed = true;
        // The field is cleared before release, so from this point every method sees no grabber
        // rather than a released one.
        AudioGrabber grabberTemp = grabber;
        grabber = null;
        if (grabberTemp != null) {
            if (debugLog) {
                Log.i("FFAudioSource", " ff audio source release " + grabberTemp.getFilePath());
            }
            grabberTemp.release();
        }
    }

    @Override
    protected long onPlay(SyncTimestamp syncTime) {
        // For example, a play time of 1000 ms with 23.2 ms packets returns 1023.
        return (long) (syncTime.getPlayTime() + frameDuration);// 加上一个包的耗时
    }

    @Override
    protected long onSeek(SyncTimestamp syncTime) {
        long desTime = syncTime.getPlayTime();
        // Requests at or past the grabber's length are not seeked; the requested time is still
        // returned.
        if (grabber != null && desTime < grabber.getDuration() / 1000) {
            // The tolerance is two packets (about 46 ms at 23.2 ms each), capped at half the
            // duration, so a 60 ms clip allows only 30 ms. The grabber seeks only when its play
            // time is further than this from the target.
            long diffMaxTime = (long) (frameDuration * 2.0);
            if (duration / 2 < diffMaxTime) {
                diffMaxTime = duration / 2;
            }
            long locationUs = desTime;
            if (Math.abs(locationUs - getAudioDuration()) > diffMaxTime) {
                if (grabber != null) {
                    grabber.seek(locationUs);
                }
            }
        }
        return desTime;
    }
}
