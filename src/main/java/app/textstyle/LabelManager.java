/*
 * Builds a fixed table of fifteen label styles once per process and serves them by index through
 * the WBManager interface. The constructor fills the list in order through createLabel, so an
 * entry's position is the index a caller passes to getRes(int). Lookups by string name are not
 * supported and always report no match.
 */
package app.textstyle;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

public class LabelManager implements WBManager {
    /**
     * Set by the first getInstance call; later calls return it and ignore their Context argument.
     */
    private static LabelManager instance;
    private final Context context;
    private final List labels;

    private LabelManager(Context context) {
        this.context = context;
        labels = new ArrayList();

        // Entries come in three runs of five: stroke 0, then stroke 8, then stroke 8 with dash.
        // Each run repeats the same round and skew pattern, so no two entries are equal under
        // LabelStyle.equals, although all share opacity 255.
        labels.add(createLabel(255, 0,  "text.label/ic_labe_1_a.png",   "text.label/ic_labe_1_b.png",0,0, false));
        labels.add(createLabel(255, 0x20, "text.label/ic_labe_2_a.png", "text.label/ic_labe_2_b.png", 0.0f,0, false));
        labels.add(createLabel(255, 0x100, "text.label/ic_labe_3_a.png","text.label/ic_labe_3_b.png", 0.0f,0, false));
        labels.add(createLabel(255, 0, "text.label/ic_labe_4_a.png",    "text.label/ic_labe_4_b.png", -0.08749f,0, false));
        labels.add(createLabel(255, 0x20, "text.label/ic_labe_5_a.png", "text.label/ic_labe_5_b.png", -0.08749f,0, false));
        labels.add(createLabel(255, 0, "text.label/ic_labe_6_a.png",    "text.label/ic_labe_6_b.png",0.0f,8, false));
        labels.add(createLabel(255, 0x20, "text.label/ic_labe_7_a.png", "text.label/ic_labe_7_b.png", 0.0f,8, false));
        labels.add(createLabel(255, 0x100, "text.label/ic_labe_8_a.png","text.label/ic_labe_8_b.png", 0.0f,8, false));
        labels.add(createLabel(255, 0, "text.label/ic_labe_9_a.png",    "text.label/ic_labe_9_b.png", -0.08749f,8, false));
        labels.add(createLabel(255, 0x20, "text.label/ic_labe_10_a.png","text.label/ic_labe_10_b.png", -0.08749f ,8, false));
        labels.add(createLabel(255, 0, "text.label/ic_labe_11_a.png",   "text.label/ic_labe_11_b.png", 0.0f,8, true));
        labels.add(createLabel(255, 0x20, "text.label/ic_labe_12_a.png","text.label/ic_labe_12_b.png", 0.0f,8, true));
        labels.add(createLabel(255, 0x100, "text.label/ic_labe_13_a.png", "text.label/ic_labe_13_b.png", 0.0f,8, true));
        labels.add(createLabel(255, 0, "text.label/ic_labe_14_a.png",   "text.label/ic_labe_14_b.png",     -0.08749f, 8, true));
        labels.add(createLabel(255, 0x20, "text.label/ic_labe_15_a.png","text.label/ic_labe_15_b.png", -0.08749f,8, true));
    }

    public static LabelManager getInstance(Context context) {
        if (instance == null) {
            instance = new LabelManager(context);
        }
        return instance;
    }

    /**
     * Both icon paths are asset-relative, matching the ASSERT location type set here; the style
     * also keeps this manager's Context.
     */
    private LabelStyle createLabel(int opacity, int round,String iconPath ,String selectedIconPath,float skewAngle, int strokeWidth, boolean dash) {
        LabelStyle labelStyle = new LabelStyle();
        labelStyle.setOpacity(opacity);
        labelStyle.setRound(round);
        labelStyle.setContext(context);
        labelStyle.setIconType(WBRes.LocationType.ASSERT);
        labelStyle.setIconFileName(iconPath);
        labelStyle.setSelectedIconPath(selectedIconPath);
        labelStyle.setSkewAngle(skewAngle);
        labelStyle.setStrokeWidth(strokeWidth);
        labelStyle.setDash(dash);
        return  labelStyle;
    }

    @Override
    public int getCount() {
        // Valid indexes for getRes(int) run from 0 to 14; anything outside makes the list throw
        // IndexOutOfBoundsException.
        return labels.size();
    }

    @Override
    public boolean isRes(String s) {
        // This always returns false and getRes(String) always returns null, so callers must select
        // labels by index.
        return false;
    }

    @Override
    public LabelStyle getRes(int i) {
        return (LabelStyle) labels.get(i);
    }

    @Override
    public WBRes getRes(String s) {
        return null;
    }
}
