/*
 * Shared audio playback helper that holds a mixer track, an AudioDevice sized from that track's
 * sample rate and channel count, and two single-thread executors. One executor runs pushRun tasks,
 * and the other writes sample buffers to the device in submission order. iniTrack sets both the
 * track and the device. After release, checkAudioDeviceValid can rebuild the device from the same
 * track.
 */
package biz.renvania.ffplayerlibx.player;

import app.media.AudioMediaSource;
import audiosources.AudioMixerTrack;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.core.AudioDevice;

/**
 * 单例的音频解码与写入执行器
 */
public class AudioDecodeExecutor {

    private AudioDevice audioDevice;

    private boolean isPlayAudio = true;

    private Executor executor;
    private Executor writeAudioExecutor;


    private static AudioDecodeExecutor videoDecodeExecutor;

    private AudioMixerTrack trackAudioSource;

    private AudioDecodeExecutor() {
        executor = Executors.newSingleThreadExecutor();
        writeAudioExecutor = Executors.newSingleThreadExecutor();
    }

    public static AudioDecodeExecutor getAudioDecodeExecutor() {
        // The instance is made on the first call and reused after that; the private constructor
        // means this is the only way to get one.
        if (videoDecodeExecutor == null) {
            videoDecodeExecutor = new AudioDecodeExecutor();
        }
        return videoDecodeExecutor;
    }

    public synchronized void addPlaySource(AudioMediaSource mediaSource) {
        // Until iniTrack has set a track, sources passed here are dropped without error.
        if (trackAudioSource != null) {
            trackAudioSource.addSource(mediaSource);
        }
    }

    /**
     * 写音频
     */
    public synchronized void asyWriteSamples(final byte[] bytes) {
        // A null buffer, disabled playback or a missing device skips the write. The device is read
        // again inside the task because release may clear it after the task has been queued.
        if (bytes != null && isPlayAudio && audioDevice != null) {
            writeAudioExecutor.execute(() -> {
                AudioDevice device = audioDevice;
                if (device != null) {
                    device.write(bytes);
                }
            });
        }
    }

    //检查audio设备是否有效
    public void checkAudioDeviceValid(){
        if (null == audioDevice){
            if (trackAudioSource != null){
                // Rebuilds the device after release using the current track's format; if no track
                // has been set yet, it stays null.
                audioDevice = new AudioDevice(trackAudioSource.getSampleRate(), trackAudioSource.getChannelCount());
            }
        }
    }

    public synchronized void delPlaySource(AudioMediaSource mediaSource) {
        if (trackAudioSource != null) {
            trackAudioSource.removeSource(mediaSource);
        }
    }

    private AudioWriteSubscribe audioWriteSubscribe;

    public AudioWriteSubscribe getAudioWriteSubscribe() {
        return audioWriteSubscribe;
    }

    public void iniTrack(AudioMixerTrack trackAudioSource) {
        this.trackAudioSource = trackAudioSource;
        audioDevice = new AudioDevice(trackAudioSource.getSampleRate(), trackAudioSource.getChannelCount());
    }

    public boolean isPlayAudio() {
        return isPlayAudio;
    }

    public void publishAudioSamples(final byte[] bytes, final int time) {
        if (audioWriteSubscribe != null) {
            audioWriteSubscribe.writeSamples(bytes, time);
        }
    }

    public synchronized void pushRun(Runnable runnable) {
        executor.execute(runnable);
    }

    public void release() {
        // The field is cleared before the device is released, so any write task queued earlier
        // sees null and skips. A failure during release is printed, not thrown.
        AudioDevice tem = audioDevice;
        audioDevice = null;
        if (tem != null) {
            try {
                tem.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAudioWriteSubscriber(AudioWriteSubscribe audioWriteSubscribe) {
        this.audioWriteSubscribe = audioWriteSubscribe;
    }

    public void setPlayAudio(boolean playAudio) {
        isPlayAudio = playAudio;
    }

    public interface AudioWriteSubscribe {
        void writeSamples(byte[] bytes, int time);
    }

}
