/*
 * Visitor that collects sub media parts of visited audio, cover, root and texture materials that
 * are active at the visit's play time and match its time base: frame sources for FRAME, and
 * sources with audio for AUDIO. reset must be called before visiting, because it sets the time and
 * creates the result list. setVisitTime changes the time but keeps what was already collected.
 */
package timeline;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.AudioSource;
import media.FrameSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 时间戳收集器，根据播放进度收集匹配的素材媒体资源
 */
public class TimestampCollector extends MaterialVisitorAdapter {

    private List matchedMedia;
    private SyncTimestamp visitTime;

    private List collectMedia(MediaPart mediaPart) {
        if (mediaPart != null) {
            List subMediaParts = mediaPart.getSubParts();
            for (Object subObj : subMediaParts) {
                MediaPart subMedia = (MediaPart) subObj;
                long currentTime = this.visitTime.getPlayTime();

                // A play time of -1 matches every sub part.
                if (subMedia.contains(currentTime) || currentTime == -1) {
                    MediaPart parentMedia = subMedia.getParentPart();
                    SyncTimestamp.TimeBase timeBase = this.visitTime.getTimeBase();

                    if (timeBase == SyncTimestamp.TimeBase.FRAME && parentMedia instanceof FrameSource) {
                        this.matchedMedia.add(subMedia);
                    }
                    if (timeBase == SyncTimestamp.TimeBase.AUDIO && parentMedia instanceof AudioSource && ((AudioSource) parentMedia).getAudioInfo().hasAudio()) {
                        this.matchedMedia.add(subMedia);
                    }
                }
            }
            // The full sub part list is returned; every caller shown here ignores it.
            return subMediaParts;
        }
        return null;
    }

    public List getMatchedMedia() {
        return this.matchedMedia;
    }

    public void reset(SyncTimestamp syncTimestamp) {
        this.visitTime = syncTimestamp;
        // A new list for each reset, so a list returned earlier by getMatchedMedia stops receiving
        // additions.
        this.matchedMedia = new CopyOnWriteArrayList();
    }

    @Override
    public SyncTimestamp getVisitTime() {
        return this.visitTime;
    }

    @Override
    public void onAudioMaterial(AudioMaterial audioMaterial) {
        collectMedia(audioMaterial.getMediaPart());
    }

    @Override
    public void onCoverMaterial(CoverMaterial coverMaterial) {
        collectMedia(coverMaterial.getMediaPart());
    }

    @Override
    public void onRootMaterial(RootMaterial rootMaterial) {
        super.onRootMaterial(rootMaterial);
        collectMedia(rootMaterial.getMediaPart());
    }

    @Override
    public void onTextureMaterial(TextureMaterial textureMaterial) {
        collectMedia(textureMaterial.getMediaPart());
    }

    @Override
    public void setVisitTime(SyncTimestamp syncTimestamp) {
        this.visitTime = syncTimestamp;
    }
}
