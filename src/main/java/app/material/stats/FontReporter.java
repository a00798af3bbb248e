/*
 * Logs the typeface name of each visited text wrapper as a 字体 event.
 */
package app.material.stats;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import mobi.alriro.sysevent.FeatureEventTracker;

/**
 * 字体
 */
public class FontReporter extends MaterialVisitorAdapter {

    private final FeatureEventTracker tracker;

    public FontReporter(FeatureEventTracker tracker) {
        this.tracker = tracker;
    }

    private String getTextFont(TextMaterial textMaterial){
        return textMaterial.getTypefaceName();

    }

    @Override
    public void onTextWrapper(TextWrapper textWrapper) {
        // Casts the wrapper's main material to TextMaterial; a null typeface name is logged as
        // "字体#null".
        String name = getTextFont((TextMaterial) textWrapper.getMainMaterial());
        tracker.logSplitEvent("字体#"+name);
    }
}
