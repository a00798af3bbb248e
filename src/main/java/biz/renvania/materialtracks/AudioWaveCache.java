/*
 * Builds and keeps coarse loudness waveforms for audio files, keyed by path. analyze first looks
 * for an existing entry and answers at once. Otherwise it hands a task to the executor that seeks
 * through the source in minIntervalMs steps, turns each decoded buffer into a decibel level
 * through computeLevel and bytesToShort, and appends the finished WaveformData to a list capped at
 * five entries. Every scan and update of that list holds the list's own monitor. The volatile
 * cancelled flag is read by both caller and task, so cancel stops work in progress and keeps later
 * calls from starting.
 */
package biz.renvania.materialtracks;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;

import app.media.AudioMediaSource;
import media.MediaManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mobi.alriro.ffplayerlib.core.AudioGrabber;

import utils.TaskExecutor;

public class AudioWaveCache {
    /***
     * 音频波形数据缓存类
     */
    private final List<WaveformData> cache;
    private final TaskExecutor executor;
    /**
     * Step between sampled points in ms; it is also the distance each seek jumps ahead in analyze.
     */
    private long minIntervalMs = 1000;
    /**
     * Once set by cancel it is never cleared here; getInstance builds a fresh object because
     * cancel also drops instance.
     */
    private volatile boolean cancelled;
    private static AudioWaveCache instance;

    /**
     * 单例
     */
    public static synchronized AudioWaveCache getInstance() {
        if (instance == null) {
            instance = new AudioWaveCache();
        }
        return instance;
    }

    private AudioWaveCache() {
        cache = Collections.synchronizedList(new ArrayList<>());
        executor = new TaskExecutor();
    }

    public short bytesToShort(byte low, byte high) {
            // Joins two bytes as a little-endian signed 16-bit sample. low is masked so its sign
            // bit does not spread into the high byte.
            return (short) ((high << 8) | (low & 0xFF));
    }

    /**
     * 判断某个路径的音频是否已缓存
     */
    public boolean isCached(String path) {
        synchronized (cache) {
            Iterator<WaveformData> iterator = cache.iterator();
            while (iterator.hasNext()) {
                WaveformData data = iterator.next();
                // Matches by exact path string and returns the flag of the first entry found;
                // entries are marked complete before they are added at the end of analyze.
                if (data.getPath().equals(path))
                    return data.complete;
            }
        }
        return false;
    }

    /**
     * 获取缓存好的数据
     */
    public WaveformData getCached(String path) {
        synchronized (cache) {
            Iterator<WaveformData> iterator = cache.iterator();
            while (iterator.hasNext()) {
                WaveformData data = iterator.next();
                if (data.getPath().equals(path))
                    return data;
            }
        }
        return null;
    }

    /**
     * 计算音频平均振幅的分贝值
     *
     * @param buffer 音频数据
     * @param read   音频数据长度
     * @return 音频振幅（dB）
     */
    public double computeLevel(byte[] buffer, int read) {
        // Averages the absolute value of each 16-bit little-endian sample and converts it to dB as
        // 20·log10(avg). For samples 100 and -100 (read = 4) the sum is 200, avg is 100 and the
        // result is 40 dB; read = 0 gives 0.
        double sum = 0;
        for (int i = 0; i < read; i += 2) {
            short sample = bytesToShort(buffer[i], buffer[i + 1]);
            sum += Math.abs(sample);
        }
        double avg = read > 0 ? sum / (read / 2.0) : 0;
        // When every sample is zero, avg is 0 and log10 yields negative infinity, which analyze
        // clamps.
        double db = read > 0 ? 20.0 * Math.log10(avg) : 0.0;
        return db;
    }

    public void analyze(MediaPart mediaPart, AudioWaveCache.WaveLoadCallback callback) {
        // Returns without calling the callback when cancelled or when there is no path.
        if (cancelled || mediaPart == null || mediaPart.getMediaPath() == null) return;
        // 获取音频路径
        String audioFullPath = mediaPart.getMediaPath().getPath();
        if (TextUtils.isEmpty(audioFullPath)) return;
        boolean found = false;
        synchronized (cache) {
            Iterator<WaveformData> iterator = cache.iterator();
            while (iterator.hasNext()) {
                WaveformData data = iterator.next();
                if (audioFullPath.equals(data.getPath())) {
                    found = true;
                    break;
                }
            }
        }
        // A path already in the list is answered directly on the calling thread without being
        // analysed again.
        if (found) {
            callback.onLoaded(audioFullPath);
            return;
        }
        executor.execute(() -> {
            // 已取消则不再分析
            if (cancelled) return;
            // The callback still runs when no source is available, but no entry is added, so a
            // later call tries again.
            AudioMediaSource audioMediaSource = MediaManager.getInstance().getAudioSource(mediaPart.getMediaPath());
            if (audioMediaSource == null) {
                callback.onLoaded(audioFullPath);
                return;
            }
            WaveformData data = new WaveformData(audioFullPath);
            SyncTimestamp ts = new SyncTimestamp();
            // Rewinds to time 0 and resets the grabber so decoding starts from the beginning even
            // if the source was read before.
            audioMediaSource.seek(ts.setPlayTime(0));
            audioMediaSource.isChanged();
            AudioGrabber grabber = audioMediaSource.getGrabber();
            if (grabber != null) {
                grabber.reset();
            }
            long lastTime = 0;
            long start = System.currentTimeMillis();
            SyncTimestamp seekTime = new SyncTimestamp();
            // The value from getAudioDuration is treated as the current position in ms. A point is
            // kept only once it is at least minIntervalMs past the previous one: with the default
            // 1000, a first read at 0 is skipped, the source is sought to 1000, and that read
            // becomes the first point.
            while (!cancelled) {
                byte[] buffer = audioMediaSource.getAudioData();
                if (buffer == null || buffer.length <= 1)
                    break;
                long nowTime = (long) audioMediaSource.getAudioDuration();
                if (nowTime >= lastTime + minIntervalMs) {
                    // A silent buffer gives negative infinity, which the int cast turns into the
                    // smallest int; the check below raises it, and any level under 0 dB, to 0.
                    int amplitude = (int) computeLevel(buffer, buffer.length);
                    if (amplitude < 0) amplitude = 0;
                    data.addPoint(new WavePoint(amplitude, nowTime));
                    data.setMaxAmplitude(Math.max(data.getMaxAmplitude(), amplitude));
                    lastTime = nowTime;
                }
                long interval = minIntervalMs;
                // Seeks only for steps of a second or more; with smaller steps consecutive buffers
                // are read instead.
                if (interval >= 1000) {
                    nowTime += interval;
                    seekTime.setPlayTime(nowTime);
                    audioMediaSource.seek(seekTime);
                }
                // Stops past the part's duration or after five minutes of wall time, whichever
                // comes first; either way the points gathered so far are kept and marked complete.
                if (nowTime > mediaPart.getDuration() || System.currentTimeMillis() - start > TimeUnit.MINUTES.toMillis(5)) {
                    break;
                }
            }
            // A cancelled run discards its data and skips the callback.
            if (cancelled) return;
            data.setComplete(true);
            synchronized (cache) {
                // Evicts the oldest entry so at most five waveforms are held.
                if (cache.size() >= 5) cache.remove(0);
                cache.add(data);
            }
            if (callback != null) callback.onLoaded(audioFullPath);
        });
    }

    /***
     * 取消分析
     */
    public void cancel() {
        // Dropping the singleton makes the next getInstance call create a new, uncancelled cache;
        // tasks already queued on this one still see the flag and exit.
        cancelled = true;
        instance = null;
    }

    public static class WaveformData {
        private String path;
        private List<WavePoint> points;
        /**
         * Largest level among the points, in the same dB units.
         */
        private float maxAmplitude;
        private boolean complete = false;

        public WaveformData(String path) {
            this.path = path;
            points = new ArrayList<>();
        }

        public void addPoint(WavePoint wavePoint) {
            points.add(wavePoint);
        }

        public List<WavePoint> getPoints() {
            return points;
        }

        public float getMaxAmplitude() {
            return maxAmplitude;
        }

        public String getPath() {
            return path;
        }

        public void setComplete(boolean complete) {
            this.complete = complete;
        }

        public void setMaxAmplitude(float max) {
            maxAmplitude = max;
        }
    }

    public static class WavePoint {
        /**
         * Level in dB, clamped at 0 by analyze.
         */
        public int amplitude;
        /**
         * Position in ms at which the buffer was read.
         */
        public double timeMs;

        public WavePoint(int amplitude, double timeMs) {
            this.amplitude = amplitude;
            this.timeMs = timeMs;
        }
    }

    public interface WaveLoadCallback {
        void onLoaded(String path);
    }
}
