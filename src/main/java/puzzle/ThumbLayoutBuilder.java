/*
 * Builds a thumbnail preview by turning parsed template callbacks into ThumbLayouts on a
 * ThumbView. setPuzzleExtras has to arrive first: it gives the extras to the view, sets the static
 * LayoutConstants.baseSize to 1000, and creates layoutHelper, which every add method uses for
 * scaling. Lines are collected in public and private lists so that later addLayout calls can
 * resolve the line names used by path masks. Stickers, background images, controls and bindings
 * are accepted and ignored.
 */
package puzzle;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import layout.LayoutConstants;
import layout.LayoutParams;
import layout.PuzzleExtras;

import layoutcontrol.LayoutLine;

import mobi.alriro.lib.collage.thumbs.ThumbLayout;
import mobi.alriro.lib.collage.thumbs.ThumbView;

import org.json.JSONArray;
import org.json.JSONException;

import utils.DensityUtil;

/**
 * 布局构造器 用来生成缩略图
 */
public class ThumbLayoutBuilder implements LayoutBuilder {
    private Context context;
    private LayoutConstants layoutHelper;
    private ThumbView thumbView;
    /**
     * Thumbnail edge in pixels, converted from the dp value given to the constructor and used for
     * both width and height.
     */
    private int scale;
    /**
     * Raw lists of LayoutLine, each created lazily on the first line of its kind and null until
     * then.
     */
    private List publicLines;
    private List privateLines;

    public ThumbLayoutBuilder(ThumbView thumbView, Context context, int scale) {
        this.context = context;
        this.thumbView = thumbView;
        this.scale = DensityUtil.dip2px(context, scale);
    }


    @Override
    public void setPuzzleExtras(PuzzleExtras pe) {
        thumbView.setPuzzleExtras(pe);

        LayoutConstants.baseSize = 1000.0f;
        // Writing the static baseSize changes it for every other user of LayoutConstants in the
        // process.
        layoutHelper = LayoutConstants.create(context, pe.getScaleWH(), this.scale, this.scale);
    }

    @Override
    public void addPublicLine(String name, Rect wp, boolean border_from_y, float border_min, float border_max) {
        if (publicLines == null) {
            publicLines = new ArrayList();
        }
        // The caller's Rect is modified in place: each side is mapped through scaleValue with the
        // thumbnail size, and the stored line keeps a reference to layoutHelper.
        wp.left = (int) layoutHelper.scaleValue(wp.left, scale);
        wp.right = (int) layoutHelper.scaleValue(wp.right, scale);
        wp.top = (int) layoutHelper.scaleValue(wp.top, scale);
        wp.bottom = (int) layoutHelper.scaleValue(wp.bottom, scale);
        publicLines.add(new LayoutLine(name, wp.left, wp.top, wp.right, wp.bottom).setLayoutConstants(layoutHelper));
    }

    @Override
    public void addPrivateLine(String name, Rect wp) {
        if (privateLines == null) {
            privateLines = new ArrayList();
        }
        // Scaled the same way as public lines; unlike them, private lines are cloned for each
        // layout that uses them.
        wp.left = (int) layoutHelper.scaleValue(wp.left, scale);
        wp.right = (int) layoutHelper.scaleValue(wp.right, scale);
        wp.top = (int) layoutHelper.scaleValue(wp.top, scale);
        wp.bottom = (int) layoutHelper.scaleValue(wp.bottom, scale);
        privateLines.add(new LayoutLine(name, wp.left, wp.top, wp.right, wp.bottom).setLayoutConstants(layoutHelper));
    }

    @Override
    public void addLayout(String name, Rect wp, LayoutParams lp) {

        wp.left = (int) layoutHelper.scaleValue(wp.left, scale);
        wp.right = (int) layoutHelper.scaleValue(wp.right, scale);
        wp.top = (int) layoutHelper.scaleValue(wp.top, scale);
        wp.bottom = (int) layoutHelper.scaleValue(wp.bottom, scale);

        ThumbLayout tLayout = new ThumbLayout(context);
        tLayout.setName(name);
        if (lp.isPathMask()) {
            if ("special_shape".equals(lp.getPathMaskType())) {
                tLayout.initSpecialShape(lp, layoutHelper);
            } else if ("shape".equals(lp.getPathMaskType())) {
                tLayout.initShape(lp, layoutHelper);
            } else {
                // Names are comma-separated, and pathMaskData must be non-null here. For names not
                // found in publicLines (or when it is null), privateLines must exist; otherwise
                // indexOf throws NullPointerException.
                String[] lines = lp.getPathMaskData().split(",");
                List tls = new ArrayList();
                LayoutLine tl;
                for (String linestr : lines) {
                    tl = new LayoutLine(linestr, 0, 0, 0, 0);
                    tl.setLayoutConstants(layoutHelper);
                    // The lookup uses a probe line that has only its name set, so matching depends
                    // on LayoutLine's equals. A public match is added as the shared instance,
                    // while a private match is cloned so each layout gets its own copy. Names
                    // found in neither list are skipped without error.
                    int c = publicLines == null ? -1 : publicLines.indexOf(tl);
                    if (c != -1) {
                        tls.add(publicLines.get(c));
                    } else {
                        c = privateLines.indexOf(tl);
                        if (c != -1) {
                            try {
                                tls.add(((LayoutLine) privateLines.get(c)).clone());
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                tLayout.setLines(tls);
                tLayout.setChangeLineMap(buildLineMap(lp));
            }
        }
        if (lp.isCircular()) {
            tLayout.setCircular(true);
        }
        // wp was scaled above, so the layout's location is in thumbnail pixels.
        tLayout.setLocationRect(new RectF(wp));
        tLayout.setName(name);
        tLayout.setParams(lp);
        thumbView.addThumbLayout(tLayout);
    }

    /**
     * 构建修改的分割线map
     */
    private Map buildLineMap(LayoutParams params) {

        // Each entry "a-b" maps a to b; for example, ["l1-l2", "l3-l4"] gives {l1: l2, l3: l4}.
        // Parts after the second are ignored, a repeated key keeps the later value, and every
        // entry must contain "-". Without change_line the result is an empty map, not null.
        JSONArray lineArray = params.getChangeLine();
        Map map = new HashMap<>();
        if (lineArray != null) {
            try {
                for (int i = 0; i < lineArray.length(); i++) {
                    String[] strs = lineArray.getString(i).split("-");
                    map.put(strs[0], strs[1]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * This builder draws only layouts, so this method and the ones below add nothing to the
     * thumbnail.
     */
    @Override
    public void addSticker(String name, Rect wp, String stickerPath) {
    }

    @Override
    public void addBgImage(String name, Rect wp, String stickerPath, String layoutName) {

    }

    @Override
    public void addHorizontalBinding(String name, List topRect, List bottomRect) {

    }

    @Override
    public void addVerticalBinding(String name, List leftRect, List rightRect) {

    }

    @Override
    public void addHorizontalControl(String name, Rect wp) {
    }

    @Override
    public void addTiltControl(String name, Rect wp, String lineName) {

    }

    @Override
    public void addVerticalControl(String name, Rect wp) {

    }
}
