/*
 * Holds a mask brush's settings and turns them into one or two FilterMaterial passes for
 * rendering. setBrushType rebuilds these passes. MASK has no effect pass, other types get an
 * infinite effect pass whose GPU filter type follows the brush type, and BLUR, MOSAIC and ZOOM add
 * a second COLOR_MIX pass. When drawing, drawFilter asks the FilterRenderer for the effect's
 * filter and copies pixel size, zoom matrix, colour and blur radius into whichever filter kinds it
 * finds. It then draws the effect, followed by the colour-mix pass. Settings round-trip through
 * clone and MaskBrushMeo, both of which set the brush type before colorMix because rebuilding
 * resets colorMix.
 */
package biz.renvania.ffplayerlibx.materials.decors.maskstyles;

import java.util.List;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MaskBrushMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.GPUImageTransformFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageBoxBlurFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageColorFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImagePixelationFilter;

import render.FilterRenderer;
import render.RenderContext;

import geometry.Transform;

/**
 * 蒙版画笔
 */
public class MaskBrush implements ObjectOriginator {

    /**
     * Same constants in the same order as BrushType, so ordinals line up between the two.
     */
    @Deprecated
    public enum LegacyBrushType {
        MASK, BLUR, MOSAIC, B_W, ZOOM, BLOOD, COLOR_OVERLAY, HUE_EXCLUDE,
        COLOR, GPU_FILTER, SOLARIZE, SOBEL, X_RAY
    }

    /**
     * restoreFromMemento maps saved brush types into this enum by ordinal position. Reordering or
     * inserting constants changes what older mementos restore to.
     */
    public enum BrushType {
        MASK, BLUR, MOSAIC, B_W, ZOOM, BLOOD, COLOR_OVERLAY, HUE_EXCLUDE,
        COLOR, GPU_FILTER, SOLARIZE, SOBEL, X_RAY
    }

    /**
     * Null for MASK; otherwise rebuilt on every setBrushType call.
     */
    private FilterMaterial effect;
    private float blurRadius;
    private float pixelSize;

    /**
     * -1 selects defZoomSize, and 0 leaves the zoom transform as it is (see setZoomSize).
     */
    private float zoomSize;

    private boolean isReverse;

    private int color;

    /**
     * Matrix pushed into the TRANSFORM filter; its scale starts at defZoomSize in both axes.
     */
    private Transform zoomTransform;
    private FilterMaterial colorMixEffect;

    private BrushType brushType = BrushType.MASK;

    /**
     * Mix used by the COLOR effect pass or by the colour-mix pass; buildBrush resets it to 0 or 1.
     */
    private float colorMix;

    private GPUFilterType gpuFilterType;

    public static final float MAX_BLUR_RADIUS = 20.0f;
    public static final float MAX_PIXEL_SIZE = 0.1f;

    private float defZoomSize = 1.5f;

    /**
     * 模糊半径
     *
     * @return 模糊半径
     */
    public float getBlurRadius() {
        return blurRadius;
    }

    /**
     * 颜色混合效果
     *
     * @return 颜色混合效果
     */
    public FilterMaterial getColorMixEffect() {
        return colorMixEffect;
    }

    /**
     * 马赛克像素尺寸
     *
     * @return 马赛克像素尺寸
     */
    public float getPixelSize() {
        return pixelSize;
    }

    /**
     * 画笔类型
     *
     * @return 画笔类型
     */
    public BrushType getBrushType() {
        return brushType;
    }

    /**
     * 效果混合
     *
     * @return 效果混合
     */
    public float getColorMix() {
        return colorMix;
    }

    /**
     * 画笔缩放尺寸
     *
     * @return 画笔缩放尺寸
     */
    public float getZoomSize() {
        return zoomSize;
    }

    /**
     * 画笔缩放变换
     *
     * @return 画笔缩放变换
     */
    public Transform getZoomTransform() {
        return zoomTransform;
    }

    /**
     * 是否反向画笔
     *
     * @return 是否反向画笔
     */
    public boolean isReverse() {
        return isReverse;
    }

    /**
     * 获取画笔颜色
     *
     * @return 画笔颜色
     */
    public int getColor() {
        return color;
    }

    public float getDefZoomSize() {
        return defZoomSize;
    }

    public MaskBrush() {
        super();
        // Runs while brushType is still MASK, so both passes stay null and the defaults below are
        // not overwritten.
        setBrushType(brushType);

        blurRadius = 6;
        pixelSize = 0.03f;
        zoomSize = -1;
        color = 0xFFFFFFFF;
        colorMix = 0.0f;
        gpuFilterType = GPUFilterType.NOFILTER;

        zoomTransform = new Transform();
        zoomTransform.setScale(defZoomSize, defZoomSize);
    }

    private void buildBrush() {
        ///// 效果滤镜
        if (brushType == BrushType.MASK) {
            // The early return skips the combination block, so colorMixEffect and colorMix keep
            // whatever the previous type set.
            effect = null;
            return;
        } else {
            effect = new FilterMaterial();
            effect.setInfinite(true);

            // BLOOD has no case and keeps FilterMaterial's default filter type. GPU_FILTER reads
            // gpuFilterType at this moment, so setGpuFilterType must come before setBrushType to
            // take effect.
            switch (brushType) {
                case BLUR:
                    effect.setFilterType(GPUFilterType.GAUSSIAN_BLUR);
                    break;
                case B_W:
                    effect.setFilterType(GPUFilterType.MASK_FADE);
                    break;
                case MOSAIC:
                    effect.setFilterType(GPUFilterType.PIXELATION);
                    break;
                case COLOR:
                    effect.setFilterType(GPUFilterType.COLOR_MIX);
                    break;
                case COLOR_OVERLAY:
                    effect.setFilterType(GPUFilterType.VIDEO_DUOTONE);
                    break;
                case HUE_EXCLUDE:
                    effect.setFilterType(GPUFilterType.HUE_SATURATION);
                    break;
                case GPU_FILTER:
                    effect.setFilterType(gpuFilterType);
                    break;
                case SOLARIZE:
                    effect.setFilterType(GPUFilterType.SOLARIZE);
                    break;
                case ZOOM:
                    effect.setFilterType(GPUFilterType.TRANSFORM);
                    break;
                case X_RAY:
                    effect.setFilterType(GPUFilterType.INVERT_FLASH);
                    break;
                case SOBEL:
                    effect.setFilterType(GPUFilterType.VIDEO_SOBELW_EDGE);
                    break;
                default:
                    break;
            }
        }


        //////组合效果滤镜
        if (brushType == BrushType.BLUR || brushType == BrushType.MOSAIC || brushType == BrushType.ZOOM) {
            colorMixEffect = new FilterMaterial();
            colorMixEffect.setInfinite(true);
            colorMixEffect.setFilterType(GPUFilterType.COLOR_MIX);
            colorMixEffect.setFilterMix(colorMix);

            colorMix = 0.0f;
        } else {
            colorMixEffect = null;
            colorMix = 1.0f;
        }
    }

    /**
     * A media part selects a path-based filter; otherwise the renderer creates the filter by type
     * alone.
     */
    public void drawColorMixFilter(RenderContext renderContext, FilterRenderer filterRenderer) {
        if (colorMixEffect == null) {
            return;
        }
        // Re-applied on every draw, so setColorMix takes effect without rebuilding.
        colorMixEffect.setFilterMix(colorMix);

        MediaPart mediaPart = colorMixEffect.getMediaPart();
        if (mediaPart != null) {
            filterRenderer.createFilterForPath(colorMixEffect.getFilterType(), mediaPart.getMediaPath().getPath());
        } else {
            filterRenderer.createFilter(colorMixEffect.getFilterType());
        }

        GPUImageFilter filter = filterRenderer.getFilter();

        if (filter instanceof GPUImageColorFilter) {
            GPUImageColorFilter colorFilter = (GPUImageColorFilter) filter;
            colorFilter.setColor(color);
        }
        colorMixEffect.drawFilter(renderContext, filterRenderer);
    }

    /**
     * Precondition: effect is dereferenced below without a check, so this must not be called for a
     * MASK brush.
     */
    public void drawFilter(RenderContext renderContext, FilterRenderer filterRenderer) {

        // Only COLOR feeds colorMix into the effect pass; BLUR, MOSAIC and ZOOM feed it to the
        // colour-mix pass instead.
        if (brushType == BrushType.COLOR && effect != null) {
            effect.setFilterMix(colorMix);
        }

        MediaPart mediaPart = effect.getMediaPart();
        if (mediaPart != null) {
            filterRenderer.createFilterForPath(effect.getFilterType(), mediaPart.getMediaPath().getPath());
        } else {
            filterRenderer.createFilter(effect.getFilterType());
        }

        GPUImageFilter filter = filterRenderer.getFilter();

        // Settings are applied by the runtime class of the created filter, not by brush type, so a
        // GPU_FILTER brush whose filter has one of these classes picks them up too.
        if (filter instanceof GPUImagePixelationFilter) {
            GPUImagePixelationFilter pixelationFilter = (GPUImagePixelationFilter) filter;
            pixelationFilter.setFractionalWidthOfPixel(pixelSize);
        }
        //缩放
        if (filter instanceof GPUImageTransformFilter) {
            GPUImageTransformFilter transformFilter = (GPUImageTransformFilter) filter;
            // The matrix is set first and then applied by updateTransform.
            transformFilter.setMat(zoomTransform.getMatrix());
            transformFilter.updateTransform();
        }


        if (filter instanceof GPUImageColorFilter) {
            GPUImageColorFilter colorFilter = (GPUImageColorFilter) filter;
            colorFilter.setColor(color);
        }

        // Inside a group, the first box blur gets blurRadius + 2 unless the radius is 0, and later
        // ones get blurRadius. With the default 6, the first uses 8 and the rest 6.
        if (filter instanceof GPUImageFilterGroup) {
            boolean find = false;
            List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getFilters();
            for (GPUImageFilter imageFilter : filters) {
                if (imageFilter instanceof GPUImageBoxBlurFilter) {
                    GPUImageBoxBlurFilter blurFilter = (GPUImageBoxBlurFilter) imageFilter;
                    if (!find) {
                        // 第一个模糊滤镜的半径额外加2
                        if (blurRadius != 0) {
                            blurFilter.setBlurSize(blurRadius + 2);
                        } else {
                            blurFilter.setBlurSize(0);
                        }
                        find = true;
                    } else {
                        blurFilter.setBlurSize(blurRadius);
                    }
                }
                if (imageFilter instanceof GPUImagePixelationFilter) {
                    GPUImagePixelationFilter mPixelationFilter = (GPUImagePixelationFilter) imageFilter;
                    mPixelationFilter.setFractionalWidthOfPixel(pixelSize);
                }
            }
        }

        //主要在这里画出了
        effect.drawFilter(renderContext, filterRenderer);

        // The colour-mix pass draws after the effect, through the same renderer.
        if (colorMixEffect != null) {
            drawColorMixFilter(renderContext, filterRenderer);
        }
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setBrushType(BrushType brushType) {
        this.brushType = brushType;
        // Null falls back to MASK, which leaves effect null.
        if (brushType == null) {
            this.brushType = BrushType.MASK;
        }

        // Rebuilding replaces effect and may reset colorMix, so callers set colorMix after the
        // brush type.
        buildBrush();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColorMix(float colorMix) {
        this.colorMix = colorMix;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }

    public void setReverse(boolean reverse) {
        isReverse = reverse;
    }

    public void setZoomSize(float zoomSize) {
        this.zoomSize = zoomSize;
        // For example, -1 gives scale 1.5 by 1.5 and 2 gives 2 by 2. A size of 0 is stored but
        // leaves the previous scale.
        if (zoomSize == -1) {
            zoomTransform.setScale(defZoomSize, defZoomSize);
        } else if (zoomSize != 0) {
            zoomTransform.setScale(zoomSize, zoomSize);
        }
    }

    public void updatePlayTime(SyncTimestamp syncTimestamp) {
        // Needs a non-null effect, which MASK brushes lack.
        effect.updatePlayTime(syncTimestamp);
    }

    @Override
    public MaskBrush clone() {
        MaskBrush maskBrush = new MaskBrush();

        maskBrush.setBlurRadius(blurRadius);
        maskBrush.setPixelSize(pixelSize);
        // The scale set here is overwritten by the full matrix copy below.
        maskBrush.setZoomSize(zoomSize);
        maskBrush.setReverse(isReverse);
        maskBrush.setColor(color);
        maskBrush.setGpuFilterType(gpuFilterType);
        // Translation, scale and rotation are each read as nine values.
        float[] trans = new float[9];
        float[] scale = new float[9];
        float[] rotate = new float[9];
        zoomTransform.getTransMatValues(trans);
        zoomTransform.getScaleMatValues(scale);
        zoomTransform.getRotateMatValues(rotate);
        maskBrush.zoomTransform.setMatValues(trans, scale, rotate);
        // Set after gpuFilterType so a GPU_FILTER effect gets the copied type. colorMix goes last
        // because this call resets it.
        maskBrush.setBrushType(brushType);
        maskBrush.setColorMix(colorMix);

        return maskBrush;
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    @Override
    public MaskBrushMeo createMemento() {
        MaskBrushMeo maskBrushMeo = new MaskBrushMeo();

        maskBrushMeo.setBlurRadius(blurRadius);
        maskBrushMeo.setPixelSize(pixelSize);
        maskBrushMeo.setZoomSize(zoomSize);

        // Only the newest brush-type slot is written, though restoring checks the two older slots
        // first.
        maskBrushMeo.setBrushType3(brushType);

        maskBrushMeo.setReverse(isReverse);
        maskBrushMeo.setColor(color);
        maskBrushMeo.setColorMix(colorMix);
        maskBrushMeo.setGpuFilterType(gpuFilterType);
        float[] trans = new float[9];
        float[] scale = new float[9];
        float[] rotate = new float[9];
        zoomTransform.getTransMatValues(trans);
        zoomTransform.getScaleMatValues(scale);
        zoomTransform.getRotateMatValues(rotate);

        maskBrushMeo.setTextureTransform(trans, scale, rotate);
        return maskBrushMeo;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Other memento types are ignored and leave the brush unchanged.
        if (!(memento instanceof MaskBrushMeo)) {
            return;
        }

        MaskBrushMeo maskBrushMeo = (MaskBrushMeo) memento;

        blurRadius = maskBrushMeo.getBlurRadius();
        pixelSize = maskBrushMeo.getPixelSize();
        // Stored without setZoomSize; the transform comes from the saved matrices on the next
        // line.
        zoomSize = maskBrushMeo.getZoomSize();
        isReverse = maskBrushMeo.isReverse();
        color = maskBrushMeo.getColor();
        gpuFilterType = maskBrushMeo.getGpuFilterType();
        zoomTransform.setMatValues(maskBrushMeo.getTextureTransMatValues(), maskBrushMeo.getTextureScaleMatValues(), maskBrushMeo.getTextureRotateMatValues());

        // Older slots are mapped by ordinal, and an ordinal beyond BrushType's size keeps the
        // current type and passes. When both are null, getBrushType3 is used, with null falling
        // back to MASK.
        if (maskBrushMeo.getBrushType() != null) {
            int index = maskBrushMeo.getBrushType().ordinal();
            if (index < BrushType.values().length) {
                setBrushType(BrushType.values()[index]);
            }
        } else if (maskBrushMeo.getBrushType2() != null) {
            int index = maskBrushMeo.getBrushType2().ordinal();
            if (index < BrushType.values().length) {
                setBrushType(BrushType.values()[index]);
            }
        } else {
            setBrushType(maskBrushMeo.getBrushType3());
        }

        // Restored last because setBrushType has just reset colorMix to 0 or 1.
        colorMix = maskBrushMeo.getColorMix();
    }


}
