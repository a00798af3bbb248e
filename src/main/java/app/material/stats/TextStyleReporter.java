/*
 * Compares each visited text material with a freshly built TextMaterial and logs one 文字 event per
 * styling feature that differs from it. The checks are independent, so one text can log several
 * events, up to eight.
 */
package app.material.stats;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import mobi.alriro.animtext.DefaultAnimText;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.sysevent.FeatureEventTracker;

/**
 * 文字类型
 */
public class TextStyleReporter extends MaterialVisitorAdapter {

    /**
     * Reference holding a new TextMaterial's default colours, sizes and offsets; only its text is
     * set, and it is not changed afterwards.
     */
    private final TextMaterial defaultMaterial;
    private final FeatureEventTracker tracker;

    public TextStyleReporter(FeatureEventTracker tracker) {
        this.tracker = tracker;
        defaultMaterial = new TextMaterial();
        defaultMaterial.setText("defaultText");
    }


    @Override
    public void onTextWrapper(TextWrapper textWrapper) {
        TextMaterial textMaterial = (TextMaterial) textWrapper.getMainMaterial();
        // A wrapper whose main material is null logs nothing.
        if (textMaterial == null) {

        } else {
            //文字颜色
            if (textMaterial.getTextColor() != defaultMaterial.getTextColor()) {
                tracker.logSplitEvent("文字#文字颜色");
            }
            //文字字号
            if (textMaterial.getTextSize() != defaultMaterial.getTextSize()) {
                tracker.logSplitEvent("文字#文字大小");
            }
            //边框
            if (textMaterial.isBorderEnabled()) {
                tracker.logSplitEvent("文字#文字边框");
            }
            //阴影
            if (textMaterial.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE || (textMaterial.getShadowColor() != defaultMaterial.getShadowColor())) {
                // Logged when a shadow alignment is set or the shadow colour differs, so a changed
                // colour with no alignment still counts.
                tracker.logSplitEvent("文字#文字阴影");
            }
            //标签
            if (textMaterial.getBgColor() != 0 || textMaterial.getBgRound() != defaultMaterial.getBgRound()) {
                // Any non-zero background colour, or a corner radius different from the default,
                // counts as a label.
                tracker.logSplitEvent("文字#文字标签");
            }
            //字间距、行间距
            if (textMaterial.getLineSpaceOffset() != defaultMaterial.getLineSpaceOffset() || textMaterial.getTextSpaceOffset() != defaultMaterial.getTextSpaceOffset()) {
                tracker.logSplitEvent("文字#文字间距");
            }
            //字体
            if (textMaterial.getTypeface() != null) {
                // Logged whenever a typeface object is set, without comparing it to any default.
                tracker.logSplitEvent("文字#字体");
            }
            //文字动画
            if (!(textMaterial.getAnimText() instanceof DefaultAnimText)) {
                // instanceof is false for null, so a text with no animation object is also logged
                // here.
                tracker.logSplitEvent("文字#文字动画");
            }

        }
    }
}
