/*
 * Attaches, finds and detaches the plain filter material in a material tree, and remembers the
 * latest one in filterMaterial. applyFilter builds a filter from an online resource and picks its
 * home: a child of the root, the single-texture video layer above a video texture, or the parent
 * itself. removeFilter makes the same choice when it removes. The host supplies the play position,
 * the texture and effect checks and the filter names.
 */
package app.editor.material;

import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import media.FrameSource;

import app.edit.OnlineFilterRes;
import app.edit.MaterialEditHost.EffectEditHost;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

public class FilterEditor {

    /**
     * Holds the most recently applied or selected filter. Applying NOFILTER or calling
     * removeFilter sets it to null.
     */
    private FilterMaterial filterMaterial;
    private final EffectEditHost playbackHost;

    public FilterEditor(FilterMaterial currentFilter, EffectEditHost host) {
        this.filterMaterial = currentFilter;
        this.playbackHost = host;
    }

    /**
     * Scans the materials, not the children, by index and returns the first one that
     * isFilterMaterial accepts, or null.
     */
    private FilterMaterial findFilterMaterial(BaseMaterial2 material) {
        for (int i = 0; i < material.getMaterialSize(); i++) {
            BaseMaterial2 child = material.getMaterial(i);
            if (isFilterMaterial(child)) {
                return (FilterMaterial) child;
            }
        }
        return null;
    }

    public void applyFilter(BaseMaterial2 parent, OnlineFilterRes onlineRes) {
        // NOFILTER only forgets the remembered filter and returns, before anything is attached to
        // the tree.
        if (onlineRes.getGpuFilterType() == GPUFilterType.NOFILTER) {
            filterMaterial = null;
            return;
        }
        FilterMaterial filterMat = new FilterMaterial(onlineRes.getGpuFilterType());
        // The default span is three seconds from the current play time. Every branch below
        // overwrites it except the root branch, so only root-level filters keep this span.
        filterMat.setStartTime(playbackHost.getNowPlayTime());
        filterMat.setEndTime(playbackHost.getNowPlayTime() + 3000L);
        String localPath = onlineRes.getLocalFilePath();
        // The downloaded file is wrapped as an SD-card image path, and the resource URL is kept as
        // its online URI.
        MediaPath mediaPath = new MediaPath(localPath,
                MediaPath.LocationType.SDCARD,
                MediaPath.MediaType.IMAGE);
        mediaPath.setOnlineUri(onlineRes.getUrl());
        FrameSource part = new FrameSource(mediaPath);
        filterMat.setMediaPart(part);
        this.filterMaterial = filterMat;
        if (parent instanceof RootMaterial) {
            parent.addChild(filterMat);
        } else if (playbackHost.isVideoTextureMaterial(parent)) {
            BaseMaterial2 grandParent = parent.getParent();
            if (grandParent != null && isVideoWrapper(grandParent)) {
                filterMat.setStartTime(grandParent.getStartTime());
                filterMat.setEndTime(grandParent.getEndTime());
                grandParent.addMaterial(filterMat);
            } else {
                filterMat.setStartTime(parent.getStartTime());
                filterMat.setEndTime(parent.getEndTime());
                parent.addMaterial(filterMat);
            }
        } else {
            filterMat.setStartTime(parent.getStartTime());
            filterMat.setEndTime(parent.getEndTime());
            parent.addMaterial(filterMat);
        }
    }

    /**
     * A root parent with a given filter loses it as a child. Every other case, including a root
     * with a null filter, removes from the materials of the parent or its video layer. A null
     * filter there is replaced by the first plain filter found, and nothing happens if none is
     * found.
     */
    public void removeFilter(BaseMaterial2 parent, BaseMaterial2 filter) {
        this.filterMaterial = null;
        if (parent instanceof RootMaterial && filter != null) {
            parent.delChild(filter);
        } else {
            BaseMaterial2 removeFrom = parent;
            if (playbackHost.isVideoTextureMaterial(parent)) {
                BaseMaterial2 grandParent = parent.getParent();
                // isVideoWrapper returns false for null, so a texture with no grandparent keeps
                // removeFrom as the texture.
                if (isVideoWrapper(grandParent)) {
                    removeFrom = grandParent;
                }
            }
            if (filter == null && removeFrom != null) {
                filter = findFilterMaterial(removeFrom);
            }
            if (filter != null && removeFrom != null) {
                removeFrom.delMaterial(filter);
            }
        }
    }

    /**
     * Finds the same first plain filter as findFilterMaterial, but also remembers it and returns
     * its id. When none is found it returns null and leaves the remembered filter unchanged.
     */
    public String selectFilterMaterial(BaseMaterial2 parent) {
        for (int i = 0; i < parent.getMaterialSize(); i++) {
            BaseMaterial2 child = parent.getMaterial(i);
            if (isFilterMaterial(child)) {
                this.filterMaterial = (FilterMaterial) child;
                return child.getId();
            }
        }
        return null;
    }

    public FilterMaterial getFilterMaterial() {
        return filterMaterial;
    }

    /**
     * True for a video layer with exactly one child of any kind, or with exactly one child the
     * host counts as a video texture. For example, children [texture, sticker] give true and
     * [texture, texture] give false.
     */
    public boolean isVideoWrapper(BaseMaterial2 material) {
        if (material instanceof VideoLayerMaterial) {
            if (material.getChildSize() == 1) {
                return true;
            }
            int textureCount = 0;
            for (int i = 0; i < material.getChildSize(); i++) {
                BaseMaterial2 child = material.getChild(i);
                if (playbackHost.isVideoTextureMaterial(child)) {
                    textureCount++;
                }
            }
            if (textureCount == 1) {
                return true;
            }
        }
        return false;
    }

    public boolean isFilterMaterial(BaseMaterial2 material) {
        return material instanceof FilterMaterial
                && !(material instanceof AdjustFilterMaterial)
                && !(playbackHost.isEffectMaterial(material));
    }

    /**
     * The host's name for assetsName must equal group, underscore, name, ignoring case. For
     * example, group "Retro" and name "A1" match "retro_a1". A null host name never matches.
     */
    public boolean matchesFilterName(OnlineFilterRes onlineRes, String assetsName) {
        String assets = playbackHost.getFilterName(assetsName);
        return assets != null && assets.equalsIgnoreCase(onlineRes.getGroupName() + "_" + onlineRes.getName());
    }
}
