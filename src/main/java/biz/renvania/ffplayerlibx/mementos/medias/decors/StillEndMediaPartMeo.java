/*
 * Snapshot for a media part that freezes at its end; it only picks StillEndMediaPart as the type
 * restoreMediaPart builds.
 */
package biz.renvania.ffplayerlibx.mementos.medias.decors;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXDecorMeo;

import mediaparts.StillEndMediaPart;

/**
 * 结束时定格的媒体部分的备忘录
 */
public class StillEndMediaPartMeo extends MediaPartXDecorMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public MediaPart instanceMediaObject() {
        return new StillEndMediaPart();
    }
}
