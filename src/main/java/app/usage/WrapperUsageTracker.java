/*
 * Visits picture-in-picture and text wrappers and adds flags for text, blending and three PIP
 * properties to a FeatureEventTracker, after the constructor has added those five flags to its
 * getFlags() collection. Each private has… helper returns true at once when its flag is already
 * set. Otherwise it asks MaterialInfoProvider, so the provider is consulted only until the first
 * wrapper that sets that flag.
 */
package app.usage;

import android.text.TextUtils;

import app.labelsource.MaterialInfoProvider;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;

import mobi.alriro.sysevent.FeatureEventFlags;
import mobi.alriro.sysevent.FeatureEventTracker;

/**
 * 包装器使用跟踪器
 */
public class WrapperUsageTracker extends MaterialVisitorAdapter {

    private final FeatureEventTracker collector;
    private final MaterialInfoProvider wrapperChecker;

    public WrapperUsageTracker(FeatureEventTracker collector, MaterialInfoProvider wrapperChecker) {
        this.collector = collector;
        this.wrapperChecker = wrapperChecker;
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_TEXT);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_BLENDING);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_SUPPORT);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_MIXER);
        collector.getFlags().add(FeatureEventFlags.FeatureFlag.USED_STICKER);
    }

    /**
     * A PIP wrapper counts as a mixer when wrapperChecker.isLocked returns true for it.
     */
    private boolean hasMixer(PIPWrapper pipWrapper) {
        if (collector.isFlagSet(FeatureEventFlags.FeatureFlag.USED_MIXER)){
            return true;
        } else {
            return wrapperChecker.isLocked(pipWrapper);
        }
    }

    /**
     * A PIP wrapper counts as a sticker when the provider returns non-empty text for it; null or
     * empty text counts as none.
     */
    private boolean hasSticker(PIPWrapper pipWrapper) {
        if (collector.isFlagSet(FeatureEventFlags.FeatureFlag.USED_STICKER)){
            return true;
        } else {
            return !TextUtils.isEmpty(wrapperChecker.getText(pipWrapper));
        }
    }

    /**
     * Support follows wrapperChecker.isVisible for the wrapper.
     */
    private boolean hasSupport(PIPWrapper pipWrapper) {
        if (collector.isFlagSet(FeatureEventFlags.FeatureFlag.USED_SUPPORT)){
            return true;
        } else {
            return wrapperChecker.isVisible(pipWrapper);
        }
    }

    /**
     * 访问画中画包装器
     */
    @Override
    public void onPIPWrapper(PIPWrapper pipWrapper) {
        // Blending is any blend mode other than NORMAL, or an alpha that is not exactly 1.0, such
        // as 0.99.
        if (pipWrapper.getBlendMode() != GLBlendMode.NORMAL || Float.compare(pipWrapper.getAlpha(), (1.f)) != 0) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_BLENDING);
        }

        if (hasSupport(pipWrapper)){
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_SUPPORT);
        }

        if (hasMixer(pipWrapper)){
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_MIXER);
        }

        if (hasSticker(pipWrapper)){
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_STICKER);
        }
    }

    /**
     * 访问文本包装器
     */
    @Override
    public void onTextWrapper(TextWrapper textWrapper) {
        // Every text wrapper sets USED_TEXT, and blending uses the same test as for PIP wrappers.
        collector.addFlag(FeatureEventFlags.FeatureFlag.USED_TEXT);

        if ((textWrapper.getBlendMode() != GLBlendMode.NORMAL || Float.compare(textWrapper.getAlpha(), (1.f)) != 0)) {
            collector.addFlag(FeatureEventFlags.FeatureFlag.USED_BLENDING);
        }
    }
}
