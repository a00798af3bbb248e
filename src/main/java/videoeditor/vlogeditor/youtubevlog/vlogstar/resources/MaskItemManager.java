/*
 * Holds a lazily created singleton list of six mask brush entries, each a MaskRes tied to a
 * bundled asset icon, a MaskType and a MaskBrush.BrushType. Callers reach entries by position
 * through the WBManager methods. getIconAssetsPath maps an existing MaskDecor back to an icon path
 * by checking its shape class, then matching mask type and brush type in list order. Name lookups
 * always return null or false, and the Context passed on first construction is stored in every
 * entry.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import mask.MaskShape;
import mask.MaskShapeEllipse;
import mask.MaskShapeRect;
import mask.MaskShapeStar;

import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.mask.MaskType;

import app.decor.MaskDecor;

public class MaskItemManager implements WBManager {


    private static MaskItemManager itemManager;


    /**
     * Order defines positions: Mosaic 0, Blur 1, Zoom 2, Hulk 3, Style 4, BW 5. Only Zoom uses
     * ROUND; the rest use RECTANGLE.
     */
    private List<MaskRes> resList = new ArrayList<>();

    private MaskItemManager(Context context) {

        resList.add(initAssetsItem(context, "Mosaic",
                "mask/icons/img_masic_mosaic.png",
                MaskType.RECTANGLE, MaskBrush.BrushType.MOSAIC));
        resList.add(initAssetsItem(context, "Blur",
                "mask/icons/img_masic_blur.png",
                MaskType.RECTANGLE, MaskBrush.BrushType.BLUR));
        resList.add(initAssetsItem(context, "Zoom",
                "mask/icons/img_masic_magnifier.png",
                MaskType.ROUND, MaskBrush.BrushType.ZOOM));
        resList.add(initAssetsItem(context, "Hulk",
                "mask/icons/img_masic_hulk.png",
                MaskType.RECTANGLE, MaskBrush.BrushType.HUE_EXCLUDE));
        resList.add(initAssetsItem(context, "Style",
                "mask/icons/img_masic_style.png",
                MaskType.RECTANGLE, MaskBrush.BrushType.COLOR_OVERLAY));
        resList.add(initAssetsItem(context, "BW",
                "mask/icons/img_masic_bw.png",
                MaskType.RECTANGLE, MaskBrush.BrushType.B_W));


    }


    /**
     * The context is used only on the first call; arguments passed to later calls are ignored.
     */
    public static MaskItemManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new MaskItemManager(context);
        }
        return itemManager;
    }

    /**
     * Name-based lookup is not supported: this always returns null, and isRes always returns
     * false.
     */
    @Override
    public MaskRes getRes(String name) {
        return null;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    /**
     * The name is also used as the tips name. The ASSERT location makes iconPath relative to the
     * app assets, which MaskRes.getIconBitmap later loads.
     */
    private MaskRes initAssetsItem(Context context, String name,
                                   String iconPath,
                                   MaskType maskType,
                                   MaskBrush.BrushType brushType) {
        MaskRes res = new MaskRes();
        res.setContext(context);
        res.setName(name);
        res.setTipsName(name);
        res.setMaskType(maskType);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconPath);
        res.setBrushType(brushType);
        return res;
    }

    /**
     * Width, height and SVG path are set before loadDataFromFile is called, so that call runs with
     * them in place. The brush type is set afterwards.
     */
    private MaskRes initAssetsItem(Context context, String name,
                                   String iconPath,
                                   MaskType maskType,
                                   MaskBrush.BrushType blur,
                                   float width, float height, String svgPath) {
        SvgMaskRes res = new SvgMaskRes();
        res.setContext(context);
        res.setName(name);
        res.setTipsName(name);
        res.setMaskType(maskType);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconPath);
        res.setWidth(width);
        res.setHeight(height);
        res.setSvgPath(svgPath);
        res.loadDataFromFile();
        res.setBrushType(blur);
        return res;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    /**
     * The index must be in 0 to getCount()-1, or List.get throws.
     */
    @Override
    public MaskRes getRes(int index) {
        return resList.get(index);
    }


    /**
     * Each shape class selects one mask type to search: rectangle looks for PUZZLE, ellipse for
     * RECTANGLE and star for ROUND. Within that search, the first entry whose brush type equals
     * the decor's brush wins, e.g. an ellipse with BLUR gives "mask/icons/img_masic_blur.png" and
     * a star with ZOOM gives the magnifier icon. Null is returned when nothing matches or the
     * shape is none of these.
     */
    public String getIconAssetsPath(MaskDecor maskDecor) {

        MaskShape maskStyle = maskDecor.getMaskStyle();
        if (maskStyle instanceof MaskShapeRect) {
            for (MaskRes wbRes : resList) {
                if (wbRes.getMaskType() == MaskType.PUZZLE) {
                    if (wbRes.getBrushType() == maskDecor.getMaskBrush().getBrushType()) {
                        return wbRes.getIconFileName();
                    }
                }
            }
        }
        if (maskStyle instanceof MaskShapeEllipse) {
            for (MaskRes wbRes : resList) {
                if (wbRes.getMaskType() == MaskType.RECTANGLE) {
                    if (wbRes.getBrushType() == maskDecor.getMaskBrush().getBrushType()) {
                        return wbRes.getIconFileName();
                    }
                }
            }
        }
        if (maskStyle instanceof MaskShapeStar) {
            for (MaskRes wbRes : resList) {
                if (wbRes.getMaskType() == MaskType.ROUND) {
                    if (wbRes.getBrushType() == maskDecor.getMaskBrush().getBrushType()) {
                        return wbRes.getIconFileName();
                    }
                }
            }
        }
        return null;
    }
}
