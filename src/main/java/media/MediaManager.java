/*
 * A single shared cache of opened audio sources keyed by path string. getAudioSource returns the
 * cached source for a path unless it has been released, in which case a new one is opened and
 * replaces the entry; both methods are synchronized.
 */
package media;

import java.util.HashMap;
import java.util.Map;

import app.media.AudioMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

/**
 * 媒体管理：按路径打开音频源并保留，同一路径再次获取时复用未释放的音频源
 */
public class MediaManager {

    private static MediaManager instance;

    /**
     * Keyed only by the path string, so entries for the same string share one source whatever
     * their location or media type.
     */
    private final Map<String, AudioMediaSource> audioSources = new HashMap<>();

    private MediaManager() {
    }

    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    /**
     * @param mediaPath 音频或视频的路径
     * @return 已打开的音频源；路径为空或本地文件不存在时为null
     */
    public synchronized AudioMediaSource getAudioSource(MediaPath mediaPath) {
        // Only paths with an existing local file are opened.
        if (mediaPath == null || mediaPath.getPath() == null || !mediaPath.existLocal()) {
            return null;
        }
        String key = mediaPath.getPath();
        AudioMediaSource source = audioSources.get(key);
        if (source == null || source.isReleased()) {
            source = new AudioMediaSource() {
            };
            source.open(mediaPath);
            audioSources.put(key, source);
        }
        return source;
    }
}
