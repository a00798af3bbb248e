// Stand-in for the player library's encoder size check (MediaCodec/MediaMuxer): asks
// MediaCodecList whether an AVC encoder takes the size.
package mobi.alriro.ffplayerlib.b;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

public class MediaMuxerChecker {

    private MediaCodecInfo[] codecs;

    public MediaMuxerChecker() {
        try {
            codecs = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        } catch (RuntimeException e) {
            codecs = new MediaCodecInfo[0];
        }
    }

    /**
     * Whether the size can be encoded. With no AVC encoder known, every size up to 4096 passes.
     */
    public boolean isSizeSupported(int width, int height) {
        boolean anyEncoder = false;
        for (MediaCodecInfo info : codecs) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                    continue;
                }
                anyEncoder = true;
                try {
                    MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (caps != null && caps.isSizeSupported(width, height)) {
                        return true;
                    }
                } catch (RuntimeException ignored) {
                }
            }
        }
        return !anyEncoder && width > 0 && height > 0 && width <= 4096 && height <= 4096;
    }

    /** Releases the check. */
    public void release() {
        codecs = new MediaCodecInfo[0];
    }
}
