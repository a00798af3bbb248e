/*
 * Works like the mask manager but for mosaic brushes: a lazily created singleton holds ten MaskRes
 * entries, all using RECTANGLE with bundled asset icons. Callers read entries by position, and
 * getBrushIndex maps a brush type back to its position. getIconAssetsPath resolves a MaskDecor to
 * an icon path by its shape class, then by mask type and brush type. Name lookups always return
 * null or false, and the Context from the first construction is stored in every entry.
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

public class MosaicItemManager implements WBManager {


    private static MosaicItemManager itemManager;


    /**
     * Positions: Color 0, Zoom 1, Mosaic 2, Blur 3, Soiarize 4, Sobel 5, X Ray 6, Hulk 7, Style 8,
     * BW 9. Several entries share an icon, so an icon path does not identify one entry, but every
     * brush type here is distinct.
     */
    private List<MaskRes> resList = new ArrayList<>();

    private MosaicItemManager(Context context) {

        resList.add(initAssetsItem(context, "Color",
                "mask/icons/img_masic_mosaic.png",
                MaskType.RECTANGLE, MaskBrush.BrushType.COLOR));
        resList.add(initAssetsItem(context, "Zoom",
                "mask/icons/img_masic_magnifier.png",
                MaskType.RECTANGLE, MaskBrush.BrushType.ZOOM));
        resList.add(initAssetsItem(context, "Mosaic",
                "mask/icons/img_masic_mosaic.png",
                MaskType.RECTANGLE, MaskBrush.BrushType.MOSAIC));
        resList.add(initAssetsItem(context, "Blur",
                "mask/icons/img_masic_blur.png",
                MaskType.RECTANGLE, MaskBrush.BrushType.BLUR));
        resList.add(initAssetsItem(context, "Soiarize",
                "mask/icons/img_masic_hulk.png",
                MaskType.RECTANGLE, MaskBrush.BrushType.SOLARIZE));
        resList.add(initAssetsItem(context, "Sobel",
                "mask/icons/img_masic_hulk.png",
                MaskType.RECTANGLE, MaskBrush.BrushType.SOBEL));
        resList.add(initAssetsItem(context, "X Ray",
                "mask/icons/img_masic_hulk.png",
                MaskType.RECTANGLE, MaskBrush.BrushType.X_RAY));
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
     * The list is built only on the first call, using that call's context; later context arguments
     * are ignored.
     */
    public static MosaicItemManager getInstance(Context context) {
        if (itemManager == null) {
            itemManager = new MosaicItemManager(context);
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
     * Builds an asset-icon entry whose name is also its tips name; getIconBitmap loads the icon
     * from the app assets.
     */
    private MaskRes initAssetsItem(Context context, String name, String iconPath, MaskType maskType, MaskBrush.BrushType brushType) {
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
     * Builds an SvgMaskRes, setting width, height and SVG path before loadDataFromFile so the load
     * sees them, and setting the brush type afterwards.
     */
    private MaskRes initAssetsItem(Context context, String name, String iconPath, MaskType maskType, MaskBrush.BrushType blur, float width, float height, String svgPath) {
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
     * Rectangle searches PUZZLE entries, ellipse RECTANGLE entries and star ROUND entries. The
     * first entry whose brush type equals the decor's brush gives the path, e.g. an ellipse with
     * SOBEL gives "mask/icons/img_masic_hulk.png". Null is returned otherwise.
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


    /**
     * Returns the first position whose brush type equals the argument, or -1 if none does; e.g.
     * BLUR gives 3. Because brush types are distinct in this list, the result is unique.
     */
    public int getBrushIndex(MaskBrush.BrushType brushType) {
        for (int i = 0; i < resList.size(); i++) {
            if (resList.get(i).getBrushType() == brushType) {
                return i;
            }
        }
        return -1;
    }
}
