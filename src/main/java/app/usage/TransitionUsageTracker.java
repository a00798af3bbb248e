/*
 * Visits a material tree and adds USED_TRANSITION to the FeatureEventTracker whenever it meets a
 * video transition material. The constructor first adds that flag to the tracker's getFlags()
 * collection.
 */
package app.usage;

import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;

import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.FeatureEventTracker;

/**
 * 转场使用跟踪器
 */
public class TransitionUsageTracker extends MaterialVisitorAdapter {

    private final FeatureEventTracker collector;

    public TransitionUsageTracker(FeatureEventTracker collector) {
        this.collector = collector;
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_TRANSITION);
    }


    /**
     * The empty override means visiting a video layer adds no flag here.
     */
    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial) {
    }

    /**
     * 访问视频转场素材
     */
    @Override
    public void onVideoTransMaterial(VideoTransitionMaterial videoTransMaterial) {
        collector.addFlag(FeatureEventFlags.FeatureFlag.USED_TRANSITION);
    }
}
