/*
 * Logs the fill type of each locked PIP wrapper as a 画中画 event, with the FillType constant's
 * string form as the suffix.
 */
package app.material.stats;

import app.category.FillType;
import app.labelsource.MaterialInfoProvider;
import app.labelsource.StyleProvider;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import mobi.alriro.sysevent.FeatureEventTracker;

/**
 * 画中画
 */
public class PipDrawReporter extends MaterialVisitorAdapter {

    private final FeatureEventTracker tracker;
    private final StyleProvider resolver;
    private final MaterialInfoProvider naming;

    public PipDrawReporter(FeatureEventTracker tracker, StyleProvider resolver, MaterialInfoProvider naming) {
        this.tracker = tracker;
        this.resolver = resolver;
        this.naming = naming;
    }

    @Override
    public void onPIPWrapper(PIPWrapper pipWrapper) {
        // Unlocked wrappers are left to StickerReporter, which in turn skips locked ones.
        if (!naming.isLocked(pipWrapper)) {
            return;
        }
        FillType fillType = resolver.getStyle(pipWrapper);
        // A wrapper without a resolved style logs nothing.
        if (fillType == null) {
            return;
        }
        // Each case logs the same constant it matches; any FillType not named here logs nothing.
        switch (fillType) {
            case COLOR:
                tracker.logSplitEvent("画中画#" + FillType.COLOR);
                break;
            case TEXTURE:
                tracker.logSplitEvent("画中画#" + FillType.TEXTURE);
                break;
            case ALBUM_PHOTO:
                tracker.logSplitEvent("画中画#" + FillType.ALBUM_PHOTO);
                break;
            case ALBUM_VIDEO:
                tracker.logSplitEvent("画中画#" + FillType.ALBUM_VIDEO);
                break;
            case MATERIAL_VIDEO:
                tracker.logSplitEvent("画中画#" + FillType.MATERIAL_VIDEO);
                break;
        }
    }
}
