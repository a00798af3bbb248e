// Stand-in for the player library's pool of video decoders: opens decoder sources for a media path
// (one metadata source kept per path) and closes them when handed back.
package app.media;

import java.util.HashMap;
import java.util.Map;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import video.source.VideoMetadataSource;

public class VideoSourceManager {

    private static final VideoSourceManager INSTANCE = new VideoSourceManager();

    private final Map<String, VideoMetadataSource> metadataSources = new HashMap<>();

    public static VideoSourceManager getInstance() {
        return INSTANCE;
    }

    public synchronized VideoMetadataSource getMetadataSource(MediaPath mediaPath) {
        if (mediaPath == null || mediaPath.getPath() == null) {
            return null;
        }
        VideoMetadataSource source = metadataSources.get(mediaPath.getPath());
        if (source == null) {
            source = new VideoMetadataSource();
            source.open(mediaPath);
            metadataSources.put(mediaPath.getPath(), source);
        }
        return source;
    }

    public McVideoSource obtainMcSource(MediaPath mediaPath, int width, int height) {
        if (mediaPath == null || mediaPath.getPath() == null) {
            return null;
        }
        McVideoSource source = new McVideoSource(width, height);
        source.open(mediaPath);
        return source;
    }

    public FallbackVideoSource obtainFallbackSource(MediaPath mediaPath) {
        if (mediaPath == null || mediaPath.getPath() == null) {
            return null;
        }
        FallbackVideoSource source = new FallbackVideoSource();
        source.open(mediaPath);
        return source.isFailed() ? null : source;
    }

    public void releaseSource(MediaSource source) {
        if (source != null) {
            source.release();
        }
    }
}
