/*
 * Maps an offset into this part's range without wrapping: offsets past the range end are clamped
 * to it, so the last moment of the range is held.
 */
package mediaparts;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.ffplayerlibx.mementos.medias.decors.StillEndMediaPartMeo;

/**
 * 结束时定格的媒体部分：素材比媒体长时，超出的部分停在媒体的最后一帧
 */
public class StillEndMediaPart extends MediaPart {

    public StillEndMediaPart() {
    }

    public StillEndMediaPart(MediaPart subPart) {
        super(subPart);
    }

    @Override
    public long toRangeTime(long offset) {
        // Range 1000..4000 with offset 5000 gives 4000; offset 1500 gives 2500.
        return Math.min(getRangeStart() + offset, getRangeEnd());
    }

    @Override
    protected MediaPartXMeo instanceCreateMemento() {
        return new StillEndMediaPartMeo();
    }
}
