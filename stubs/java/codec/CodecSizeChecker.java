// Stand-in for the player library's encoder size check (MediaCodecList): asks the AVC encoders
// known to the system whether they take the size; with none known, sizes up to 4096 pass.
package codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

public class CodecSizeChecker {

    private MediaCodecInfo.VideoCapabilities[] capabilities;

    public CodecSizeChecker() {
        java.util.List<MediaCodecInfo.VideoCapabilities> found = new java.util.ArrayList<>();
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                        MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType(type).getVideoCapabilities();
                        if (caps != null) {
                            found.add(caps);
                        }
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        capabilities = found.toArray(new MediaCodecInfo.VideoCapabilities[0]);
    }

    public boolean isSizeSupported(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (capabilities.length == 0) {
            return width <= 4096 && height <= 4096;
        }
        for (MediaCodecInfo.VideoCapabilities caps : capabilities) {
            if (caps.isSizeSupported(width, height)) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        capabilities = new MediaCodecInfo.VideoCapabilities[0];
    }
}
