/*
 * Builds a fixed list of fifteen text label styles and serves them by index. The entries form
 * three blocks of five: no stroke, stroke width 8, and stroke width 8 with dashes. Within each
 * block the round values run 0, 32, 256, then 0 and 32 again with skew -0.08749. Opacity is 255
 * everywhere, and each style has a normal and a selected icon from assets. One shared instance is
 * created lazily from the first Context passed.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class TextLabelManager implements WBManager {

    /**
     * Static singleton; every entry keeps the Context captured when the instance is first created.
     */
    private static TextLabelManager itemManager;

    private final Context context;
    private final List<TextLabelRes> textLabelResList;

    private TextLabelManager(Context context) {
        this.context = context;
        this.textLabelResList = new ArrayList<>();
        // Order matters to index-based callers: index 0 is the plain style with round 0, no skew
        // and no stroke.
        textLabelResList.add(initTextLabelRes(255, 0, "text.label/ic_labe_1_a.png", "text.label/ic_labe_1_b.png", 0, 0, false));
        textLabelResList.add(initTextLabelRes(255, 32, "text.label/ic_labe_2_a.png", "text.label/ic_labe_2_b.png", 0, 0, false));
        textLabelResList.add(initTextLabelRes(255, 256, "text.label/ic_labe_3_a.png", "text.label/ic_labe_3_b.png", 0, 0, false));
        textLabelResList.add(initTextLabelRes(255, 0, "text.label/ic_labe_4_a.png", "text.label/ic_labe_4_b.png", -0.08749f, 0, false));
        textLabelResList.add(initTextLabelRes(255, 32, "text.label/ic_labe_5_a.png", "text.label/ic_labe_5_b.png", -0.08749f, 0, false));
        textLabelResList.add(initTextLabelRes(255, 0, "text.label/ic_labe_6_a.png", "text.label/ic_labe_6_b.png", 0, 8, false));
        textLabelResList.add(initTextLabelRes(255, 32, "text.label/ic_labe_7_a.png", "text.label/ic_labe_7_b.png", 0, 8, false));
        textLabelResList.add(initTextLabelRes(255, 256, "text.label/ic_labe_8_a.png", "text.label/ic_labe_8_b.png", 0, 8, false));
        textLabelResList.add(initTextLabelRes(255, 0, "text.label/ic_labe_9_a.png", "text.label/ic_labe_9_b.png", -0.08749f, 8, false));
        textLabelResList.add(initTextLabelRes(255, 32, "text.label/ic_labe_10_a.png", "text.label/ic_labe_10_b.png", -0.08749f, 8, false));
        // From here on dash is true. Together with the different stroke, skew and round values,
        // this keeps all fifteen entries unequal under TextLabelRes.equals, which ignores icons
        // and opacity.
        textLabelResList.add(initTextLabelRes(255, 0, "text.label/ic_labe_11_a.png", "text.label/ic_labe_11_b.png", 0, 8, true));
        textLabelResList.add(initTextLabelRes(255, 32, "text.label/ic_labe_12_a.png", "text.label/ic_labe_12_b.png", 0, 8, true));
        textLabelResList.add(initTextLabelRes(255, 256, "text.label/ic_labe_13_a.png", "text.label/ic_labe_13_b.png", 0, 8, true));
        textLabelResList.add(initTextLabelRes(255, 0, "text.label/ic_labe_14_a.png", "text.label/ic_labe_14_b.png", -0.08749f, 8, true));
        textLabelResList.add(initTextLabelRes(255, 32, "text.label/ic_labe_15_a.png", "text.label/ic_labe_15_b.png", -0.08749f, 8, true));

    }

    public static TextLabelManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new TextLabelManager(context);
        }
        return itemManager;
    }

    /**
     * cornerIcon becomes the normal asset icon and selectCornerIcon the path loaded by
     * getSelectedIcon; the other arguments are copied straight onto the entry.
     */
    private TextLabelRes initTextLabelRes(int opacity, int round, String cornerIcon, String selectCornerIcon, float skewAngle, int strokeWidth, boolean dash) {
        TextLabelRes textLabelRes = new TextLabelRes();
        textLabelRes.setOpacity(opacity);
        textLabelRes.setRound(round);
        textLabelRes.setContext(context);
        textLabelRes.setIconType(WBRes.LocationType.ASSERT);
        textLabelRes.setIconFileName(cornerIcon);
        textLabelRes.setSelectedIconPath(selectCornerIcon);
        textLabelRes.setSkewAngle(skewAngle);
        textLabelRes.setStrokeWidth(strokeWidth);
        textLabelRes.setDash(dash);
        return textLabelRes;
    }

    @Override
    public int getCount() {
        return textLabelResList.size();
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    /**
     * Declared to return TextLabelRes, so callers get the full style without a cast; indices
     * outside 0 to 14 make ArrayList throw.
     */
    @Override
    public TextLabelRes getRes(int index) {
        return textLabelResList.get(index);
    }

    @Override
    public boolean isRes(String fxName) {
        return false;
    }
}
