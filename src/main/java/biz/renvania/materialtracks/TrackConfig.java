/*
 * Holds static layout and resource settings shared by the track views: context, typefaces, image
 * managers, screen-size flags, thumbnail height, unit width, background color and track heights.
 * init must run first, because updateTrackHeight and other classes read context from here.
 */
package biz.renvania.materialtracks;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import java.util.List;

import mobi.alriro.lib.resource.manager.WBManager;

import utils.DensityUtil;

public abstract class TrackConfig {

    public static int totalHeight = 16;

    private static int minTrackHeight = 16;

    private static int thumbHeight;

    private static int unitWidth;

    private static int backgroundColor;

    public static Context context;

    public static Typeface textTypeface;

    public static Typeface iconTypeface;

    public static WBManager wbManager;
    public static WBManager wbManagerAlt;

    public static boolean largeScreen;

    public static boolean smallScreen;

    public static int getBackgroundColor() {
        return backgroundColor;
    }

    public static int getThumbHeight() {
        return thumbHeight;
    }

    public static int getUnitWidth() {
        return unitWidth;
    }

    /**
     * Returns the first video layer among the root's direct children, or null when there is none.
     */
    public static VideoLayerMaterial findVideoLayer(RootMaterial root) {
        for (int i = 0; i < root.getChildSize(); ++i) {
            BaseMaterial2 child = root.getChild(i);
            if (child instanceof VideoLayerMaterial) {
                return (VideoLayerMaterial) child;
            }
        }

        return null;
    }
    public static List list;

    public static void init(Context appContext, Typeface appTextTypeface, Typeface appIconTypeface, WBManager appWbManager, WBManager ytImageWbManager) {
        context = appContext;
        textTypeface = appTextTypeface;
        iconTypeface = appIconTypeface;
        wbManager = appWbManager;
        wbManagerAlt = ytImageWbManager;
        int screenWidth = DensityUtil.getScreenWidth(context);
        // Only one of the two flags is set per call, and neither is reset to false anywhere here.
        if (screenWidth < 720) {
            smallScreen = true;
        } else {
            largeScreen = true;
        }

        thumbHeight = (int) context.getResources().getDimension(R.dimen.track_video_thumb_height);
        // One unit is 50dp converted to pixels.
        unitWidth = DensityUtil.dip2px(context, 50.0F);
        backgroundColor = Color.parseColor("#1b1b1d");
        updateTrackHeight(1);
    }

    public static void updateTrackHeight(int size) {
        int screenWidth = DensityUtil.getScreenWidth(context);
        // Lets this run before init has set unitWidth, which would otherwise divide by zero below.
        if (unitWidth == 0) {
            unitWidth = DensityUtil.dip2px(context, 50.0F);
        }
        // Example: a 1080 px wide screen with a 150 px unit gives 1080 / 150 = 7, plus 20 = 27;
        // totalHeight for size 1 is then 27 + 2 × 27 = 81.
        minTrackHeight = screenWidth / unitWidth + 20;
        if (minTrackHeight < 16) minTrackHeight = 26;
        totalHeight = minTrackHeight + (size + 1) * minTrackHeight;
    }


    public static void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public static void setContext(Context newContext) {
        context = newContext;
    }
}
