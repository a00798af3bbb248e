/*
 * Applies a GPU filter of a chosen type to the timeline span of this material. onUpdatePlayTime
 * keeps filterPlayTime relative to the material's start. drawFilter then has the FilterRenderer
 * build the filter and sets its strength through setMixToFilter. It sizes the filter to the render
 * context and draws it once, or once per merged sub-filter when the filter is a group. The
 * strength is filterMix scaled by the Scale2D animation, while cloning and mementos carry only the
 * type and the base mix.
 */
package biz.renvania.ffplayerlibx.materials;

import java.util.List;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.animate.Animatable;
import biz.renvania.ffplayerlibx.animate.Scale2D;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.FilterMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.advance.GPUImageGaussianBlurFilter;
import mobi.alriro.lib.filter.gpu.effect.FilterHeightChangeListener;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageBoxBlurFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageMotionBlurFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteWhiteFilter;

import render.BlendParams;
import render.FilterRenderer;
import render.RenderContext;

/**
 * 滤镜素材类
 *
 */

public class FilterMaterial extends BaseMaterial {

    // 滤镜类型
    protected GPUFilterType filterType = GPUFilterType.NOFILTER;
    /**
     * Play time minus the start time, so it is 0 at the material's start and negative if updated
     * earlier. Time-aware sub-filters and SegmenterMaterial.captureFrame read it.
     */
    protected long filterPlayTime;
    // 滤镜混合度，无动画的结果值
    private float filterMix = 1.0f;

    /**
     * Animation applied to the mix. It is created only in onIniMaterial, so setMixToFilter needs
     * that to have run before it calls scaleBy on it.
     */
    private Scale2D filterAnimated;


    public FilterMaterial() {

    }

    /**
     * Any type passed here replaces the NOFILTER default; the no-argument constructor keeps that
     * default.
     */
    public FilterMaterial(GPUFilterType filterType) {
        super();
        this.filterType = filterType;
    }


    @Override
    protected void onRelease() {

    }


    @Override
    protected void onUpdatePlayTime(SyncTimestamp playTime) {
        // Example: a play time of 5000 with a start time of 2000 gives 3000.
        filterPlayTime = playTime.getPlayTime() - getStartTime();
    }

    /**
     * Copies the filter type and the unanimated mix onto a clone. A target that is not a
     * FilterMaterial receives only what the superclass copies.
     */
    protected void onClone(BaseMaterial2 target) {
        super.onClone(target);
        if (!(target instanceof FilterMaterial)) {
            return;
        }

        FilterMaterial filterMeterial = (FilterMaterial) target;
        filterMeterial.filterType = this.filterType;
        filterMeterial.filterMix = this.filterMix;

    }


    //=============================Memento=====================================


    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new FilterMaterialMeo();
    }


    /**
     * Stores the mix and type after the superclass fields, and only when the memento is a
     * FilterMaterialMeo.
     */
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (!(memento instanceof FilterMaterialMeo)) {
            return;
        }

        FilterMaterialMeo filterMaterialMeo = (FilterMaterialMeo) memento;
        filterMaterialMeo.setFilterMix(filterMix);
        filterMaterialMeo.setFilterType(filterType);
    }


    /**
     * Restores the type directly and the mix through setFilterMix, after the superclass has
     * restored its own state.
     */
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (!(memento instanceof FilterMaterialMeo)) {
            return;
        }

        FilterMaterialMeo filterMaterialMeo = (FilterMaterialMeo) memento;
        this.filterType = filterMaterialMeo.getFilterType();
        setFilterMix(filterMaterialMeo.getFilterMix());
    }


    @Override
    protected MaterialPart instanceCloneMaterial() {
        // Returns a blank instance; onClone then fills in the type and mix.
        return new FilterMaterial();
    }

    /**
     * The filter must exist before setMixToFilter runs, because that method configures whatever
     * filter the renderer currently holds.
     */
    public void drawFilter(RenderContext context, FilterRenderer filterRender) {

        MediaPart mediaPart = getMediaPart();

        // With a media part attached, the filter is built for that media source's path; otherwise
        // it is built from the type alone.
        if (mediaPart != null) {
            filterRender.createFilterForPath(filterType, mediaPart.getMediaSource().getPath());
        } else {
            filterRender.createFilter(filterType);
        }

        GPUImageFilter inputFilter = filterRender.getFilter();


        BlendParams blendParams = setMixToFilter(filterRender);

        // Sizes the filter to the current render target before any drawing.
        inputFilter.onOutputSizeChanged(context.getWidth(), context.getHeight());
        // For a group, each merged filter is installed in the renderer in turn, receives the time
        // and height if it listens for them, and is drawn with the same blend params. After the
        // loop the renderer holds the last merged filter.
        if (inputFilter instanceof GPUImageFilterGroup) {
            List<GPUImageFilter> mergedFilters = ((GPUImageFilterGroup) inputFilter).getMergedFilters();

            // 组合滤镜逐个绘制
            for (GPUImageFilter mergedFilter : mergedFilters) {
                if (mergedFilter instanceof FilterTimeChangeListener) {
                    ((FilterTimeChangeListener) mergedFilter).setTime(filterPlayTime);
                }
                if (mergedFilter instanceof FilterHeightChangeListener) {
                    ((FilterHeightChangeListener) mergedFilter).setHeight(context.getHeight());
                }
                filterRender.setFilter(mergedFilter);
                context.drawFilter(filterRender, blendParams);
            }
        } else {
            context.drawFilter(filterRender, blendParams);
        }


    }

    /**
     * The effective mix is the animated scale of filterMix. The first matching branch wins, so the
     * order of checks decides which setter applies. Adjustment filters get realMix times 1000,
     * truncated to an int, as input to the renderer's map functions, and the blend stays at 1.0;
     * for example, 0.5 becomes 500. Blur filters take realMix directly as blur size.
     */
    protected BlendParams setMixToFilter(FilterRenderer filterRender) {
        BlendParams blendParams = new BlendParams();
        blendParams.setMix(1.0f);
        GPUImageFilter inputFilter = filterRender.getFilter();
        // The two vignette branches offset the scaled value in opposite directions. At a realMix
        // of 0.8, the white vignette passes 300 and the plain vignette passes -300, while at 0.5
        // both pass 0.
        final float realMix = filterAnimated.scaleBy(filterMix);
        if (inputFilter instanceof GPUImageSharpenFilter) {
            ((GPUImageSharpenFilter) inputFilter).setSharpness(filterRender.mapRange((int) (realMix * 1000), -4f, 0f, 4f));
        } else if (inputFilter instanceof GPUImageBrightnessFilter) {
            ((GPUImageBrightnessFilter) inputFilter).setBrightness(filterRender.mapRange((int) (realMix * 1000), -1f, 0f, 1f));
        } else if (inputFilter instanceof GPUImageContrastFilter) {
            ((GPUImageContrastFilter) inputFilter).setContrast(filterRender.mapRange((int) (realMix * 1000), .3f, 1f, 4f));
        } else if (inputFilter instanceof GPUImageWhiteBalanceFilter) {
            ((GPUImageWhiteBalanceFilter) inputFilter).setTemperature(filterRender.mapRange((int) (realMix * 1000), 2000f, 5000f, 10000f));
        } else if (inputFilter instanceof GPUImageExposureFilter) {
            ((GPUImageExposureFilter) inputFilter).setExposure(filterRender.mapRange((int) (realMix * 1000), -3f, 0f, 3f));
        } else if (inputFilter instanceof GPUImageSaturationFilter) {
            ((GPUImageSaturationFilter) inputFilter).setSaturation(filterRender.mapRange((int) (realMix * 1000), 0f, 1f, 2f));
        } else if (inputFilter instanceof GPUImageVignetteWhiteFilter) {
            ((GPUImageVignetteWhiteFilter) inputFilter).setVignetteStart(filterRender.mapLinear((int) (realMix * 1000) - 500, .75f, 0f));
        } else if (inputFilter instanceof GPUImageVignetteFilter) {
            ((GPUImageVignetteFilter) inputFilter).setVignetteStart(filterRender.mapLinear((500 - (int) (realMix * 1000)), .75f, 0f));
        } else if (inputFilter instanceof GPUImageGaussianBlurFilter) {
            ((GPUImageGaussianBlurFilter) inputFilter).setBlurSize(realMix);
        } else if (inputFilter instanceof GPUImageBoxBlurFilter) {
            ((GPUImageBoxBlurFilter) inputFilter).setBlurSize(realMix);
        } else if (inputFilter instanceof GPUImageMotionBlurFilter) {
            ((GPUImageMotionBlurFilter) inputFilter).setBlurSize(realMix);
        } else {
            // Any filter type not listed above keeps its parameters, and its strength is applied
            // as the blend mix instead.
            blendParams.setMix(realMix);
        }
        return blendParams;
    }


    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onFilterMaterial(this);
    }


    public float getFilterMix() {
        return filterMix;
    }


    /**
     * Stores the base, unanimated mix with no range check.
     */
    public void setFilterMix(float filterMix) {
        this.filterMix = filterMix;
    }

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public long getFilterPlayTime() {
        return filterPlayTime;
    }

    /**
     * 改变时长，结束时间不变
     */
    public void changeDuration(long duration) {
        // Moves the start and keeps the end. For example, an end of 10000 with a duration of 3000
        // sets the start to 7000.
        setStartTime(getEndTime() - duration);
    }

    public Scale2D getFilterAnimated() {
        return filterAnimated;
    }

    /**
     * Exposes the same Scale2D instance under the Animatable type.
     */
    public Animatable getAnimated() {
        return getFilterAnimated();
    }

    @Override
    protected void onIniMaterial() {
        // Each initialisation replaces the animation with a fresh Scale2D.
        filterAnimated = new Scale2D();
    }


    @Override
    public FilterMaterial splitByTime(long locationTime) {
        return (FilterMaterial) super.splitByTime(locationTime);
    }

    @Override
    public FilterMaterial clone() {
        return (FilterMaterial) super.clone();
    }
}
