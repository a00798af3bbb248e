/*
 * Holds the adjustable parameters of a GPU adjustment filter material and draws it. drawFilter
 * builds the renderer's filter for the material's type. For a filter group, it then pushes the
 * config list, fade, play time and output height into each merged filter and draws each one in
 * turn. The config list is seeded by resetFilterConfigs from a freshly built filter and read and
 * written through getAdjustValue and setAdjustValue on a 0..100 scale. onClone copies it into
 * clones, and mementos carry it together with the fade.
 */
package app.effect2;

import android.text.TextUtils;

import app.edit.FilterKind;
import render.BlendParams;
import render.FilterRenderer;
import render.RenderContext;
import app.ui.FilterMaterialState;
import app.ui.RangeUtils;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.AdjustFilterFactory;
import mobi.alriro.lib.filter.gpu.effect.FilterAdjustListener;
import mobi.alriro.lib.filter.gpu.effect.FilterHeightChangeListener;
import mobi.alriro.lib.filter.gpu.effect.FilterTimeChangeListener;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

public class AdjustMaterial extends FilterMaterial  {

    /**
     * Copy-on-write lets drawFilter loop over a snapshot while configs are edited;
     * setFilterConfigs and restore keep the list copy-on-write.
     */
    private List<FilterConfig> filterConfigs = new CopyOnWriteArrayList<>();

    /**
     * Fade amount passed to each adjustable merged filter along with the material's start and end
     * times; it is saved in the memento's position field.
     */
    private int fade;

    public AdjustMaterial() {
        super();
    }

    @Override
    public void drawFilter(RenderContext renderContext, FilterRenderer filterRenderer) {

        MediaPart mediaPart = getMediaPart();
        if (mediaPart != null) {
            // With a media part, the filter is created for that media's path; without one, only
            // the filter type is used.
            filterRenderer.createFilterForPath(filterType, mediaPart.getMediaPath().getPath());
        } else {
            filterRenderer.createFilter(filterType);
        }
        GPUImageFilter filter = filterRenderer.getFilter();
        // Blend parameters are computed once and reused for every draw pass below.
        BlendParams blendParams = setMixToFilter(filterRenderer);
        filter.onOutputSizeChanged(renderContext.getWidth(), renderContext.getHeight());

        if (filter instanceof GPUImageFilterGroup) {
            GPUImageFilterGroup group = (GPUImageFilterGroup) filter;
            // Each merged filter is configured and drawn in turn
            for (GPUImageFilter gpuImageFilter : group.getMergedFilters()) {
                // Configs and fade reach a filter only when the list has entries, so an empty or
                // null list leaves each merged filter's own settings in place.
                if (filterConfigs != null && !filterConfigs.isEmpty()) {
                    if (gpuImageFilter instanceof FilterAdjustListener) {
                        FilterAdjustListener adjustListener = (FilterAdjustListener) gpuImageFilter;
                        adjustListener.filterAdjust(filterConfigs);
                        adjustListener.setFade(getFade(), getStartTime(), getEndTime());
                    }
                }
                if (gpuImageFilter instanceof FilterTimeChangeListener) {
                    FilterTimeChangeListener changeListener = (FilterTimeChangeListener) gpuImageFilter;
                    changeListener.setTime(filterPlayTime);
                }
                if (gpuImageFilter instanceof FilterHeightChangeListener) {
                    FilterHeightChangeListener filterHeightChangeListener = (FilterHeightChangeListener) gpuImageFilter;
                    filterHeightChangeListener.setHeight(renderContext.getHeight());
                }
                // The renderer is pointed at each merged filter in turn, so a group yields one
                // draw call per merged filter, all with the same blend parameters.
                filterRenderer.setFilter(gpuImageFilter);
                renderContext.drawFilter(filterRenderer,blendParams);
            }
        } else {
            // A filter that is not a group is drawn once and receives no configs, fade, time or
            // height.
            renderContext.drawFilter(filterRenderer,blendParams);
        }
    }

    @Override
    public AdjustMaterial clone() {
        AdjustMaterial material = (AdjustMaterial) super.clone();

        return material;
    }


    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        // The state type that onCreateMemento and onRestoreFromMemento recognise; both return
        // early for any other memento type.
        return new FilterMaterialState();
    }


    public int getFade() {
        return fade;
    }

    public List<FilterConfig> getFilterConfigs() {
        return filterConfigs;
    }

    // Returns the matching config's value mapped to the 0..100 range
    public int getAdjustValue(String name, String filterName) {
        if (TextUtils.isEmpty(filterName)) {
            return 0;
        }
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        if (filterConfigs != null && !filterConfigs.isEmpty()) {
            for (FilterConfig config : filterConfigs) {
                // A config matches when its own name equals name; when filterName equals name, the
                // first list entry matches as well. The first match in list order wins, and its
                // value is mapped from its min..max into 0..100.
                if ((filterName.equals(name) && config == filterConfigs.get(0)) || (config != null && name.equals(config.getName()))) {
                    return (int) RangeUtils.mapRange(config.getValue(), config.getMinValue(), config.getMaxValue(), 0.F, 100.F);
                }
            }
        }
        // Reached when the list is null or empty, or when no config matches.
        return 0;
    }

    @Override
    protected AdjustMaterial instanceCloneMaterial() {
        return new AdjustMaterial();
    }

    @Override
    protected void onClone(BaseMaterial2 material) {
        super.onClone(material);
        if (!(material instanceof AdjustMaterial)) {
            return;
        }

        AdjustMaterial templateMaterial = (AdjustMaterial) material;
        // Each config is cloned rather than shared with the copy, and setFilterConfigs then wraps
        // the new list as copy-on-write.
        List<FilterConfig> configs = new ArrayList<>(filterConfigs.size());

        for (FilterConfig config : filterConfigs) {
            configs.add((FilterConfig) config.clone());
        }

        templateMaterial.setFilterConfigs(configs);

        templateMaterial.setFade(fade);
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo meo) {
        super.onCreateMemento(meo);
        if (!(meo instanceof FilterMaterialState)) {
            return;
        }
        FilterMaterialState filterMaterialState = (FilterMaterialState) meo;
        // Hands over the live list reference without copying it here; the fade is stored in the
        // position field.
        filterMaterialState.setItems(filterConfigs);
        filterMaterialState.setPosition(fade);
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo meo) {
        super.onRestoreFromMemento(meo);
        if (!(meo instanceof FilterMaterialState)) {
            return;
        }
        FilterMaterialState filterMaterialState = (FilterMaterialState) meo;
        // Restored items go through setFilterConfigs, which wraps any list that is not already
        // copy-on-write.
        setFilterConfigs(filterMaterialState.getItems());
        setFade(filterMaterialState.getPosition());
    }

    public void setFade(int fade) {
        this.fade = fade;
    }

    public void resetFilterConfigs() {

        // Builds a throwaway filter of the current type only to read its default configs. The list
        // is cleared first, so it stays empty when the filter is neither an adjust filter nor a
        // group.
        GPUImageFilter filter = AdjustFilterFactory.createFilterForType(FilterKind.context, getFilterType());
        filterConfigs.clear();
        if (filter instanceof BaseAdjustGPUImageFilter) {
            BaseAdjustGPUImageFilter adjustFilter = (BaseAdjustGPUImageFilter) filter;
            filterConfigs.addAll(adjustFilter.getFilterConfigs());
        }
        if (filter instanceof GPUImageFilterGroup) {
            GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) filter;
            // A set adds a config shared by several merged filters only once, and the set's
            // iteration order decides the order of those configs in the list.
            Set<FilterConfig> configSet = new HashSet<>();
            for (GPUImageFilter imageFilter : filterGroup.getMergedFilters()) {
                if (imageFilter instanceof BaseAdjustGPUImageFilter) {
                    BaseAdjustGPUImageFilter adjustFilter = (BaseAdjustGPUImageFilter) imageFilter;
                    configSet.addAll(adjustFilter.getFilterConfigs());
                }
            }
            filterConfigs.addAll(configSet);
        }
    }

    public void setFilterConfigs(List<FilterConfig> filterConfigs) {
        // A null list is stored as null, a copy-on-write list is kept by reference, and any other
        // list is copied into a new copy-on-write list.
        this.filterConfigs = (filterConfigs == null || filterConfigs instanceof CopyOnWriteArrayList)
                ? filterConfigs : new CopyOnWriteArrayList<>(filterConfigs);
    }

    public void setAdjustValue(int adjust, String filterName, String name) {
        if (TextUtils.isEmpty(filterName)) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (filterConfigs != null && !filterConfigs.isEmpty()) {
            for (FilterConfig config : filterConfigs) {
                // Unlike getAdjustValue, this compares the config's name with filterName, and when
                // name equals filterName every non-null config is set. The 0..100 adjust value is
                // mapped into each config's own min..max range.
                if (config != null && (name.equals(filterName) || filterName.equals(config.getName()))) {
                    config.setValue(RangeUtils.mapRange(adjust, 0.F, 100.F, config.getMinValue(), config.getMaxValue()));
                }
            }
        }
    }

    public AdjustMaterial(GPUFilterType filterType) {
        super(filterType);

    }

}
