/*
 * Keeps three snapshots of a project's materials (video clips; mix items such as effects,
 * picture-in-picture wrappers and masks; and audio) and reports how each changed between two
 * project updates. On each material-change event that has a video layer, onUpdate moves the
 * current lists into the matching last lists and rebuilds the current ones from the root and its
 * video layer. getVideoChange, getMixChange and getAudioChange then diff current against last and
 * call the listener, deletions first and additions second. Subclasses decide through
 * isEffectMaterial which materials count as effects.
 */
package biz.renvania.materialtracks;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;

import app.decor.MaskDecor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 材质变更追踪器（抽象基类）
 * 负责监听项目材质的变化，并通过回调通知外部
 */
public abstract class MaterialChangeTracker implements ProjectX.ProjectListener {
    /**
     * Each current list is paired with a last list holding the state before the latest rebuild;
     * the change getters compare only these pairs.
     */
    protected final List<BaseMaterial2> videoMaterials = new ArrayList();
    protected final List<BaseMaterial2> lastVideoMaterials = new ArrayList();
    protected final List<BaseMaterial2> mixMaterials = new ArrayList();
    protected final List<BaseMaterial2> lastMixMaterials = new ArrayList();
    protected final List<BaseMaterial2> audioMaterials = new ArrayList();
    protected final List<BaseMaterial2> lastAudioMaterials = new ArrayList();

    /**
     * Added is current minus last and removed is last minus current, both by equals. For last [A,
     * B] and current [B, C] the listener gets onDelMaterial(A, 1) then onAddMaterial(1, C, 1), and
     * 2 is returned. Nothing here changes the lists, so calling again before the next update
     * reports the same changes.
     */
    public int getAudioChange(MaterialChangeTracker.ChangeListener listener) {
        List<BaseMaterial2> added = new ArrayList<>(audioMaterials);
        added.removeAll(lastAudioMaterials);
        List<BaseMaterial2> removed = new ArrayList<>(lastAudioMaterials);
        removed.removeAll(audioMaterials);
        Iterator<BaseMaterial2> iterator = removed.iterator();

        BaseMaterial2 m;
        while (iterator.hasNext()) {
            m = iterator.next();
            // count is the size of the whole removed batch, not a running position.
            listener.onDelMaterial(m, removed.size());
        }

        iterator = added.iterator();

        while (iterator.hasNext()) {
            m = iterator.next();
            // The index is the position in the current list after the rebuild.
            int index = audioMaterials.indexOf(m);
            listener.onAddMaterial(index, m, added.size());
        }

        return removed.size() + added.size();
    }

    /**
     * Same diff as getAudioChange, applied to the mix pair.
     */
    public int getMixChange(MaterialChangeTracker.ChangeListener listener) {
        List<BaseMaterial2> added = new ArrayList<>(mixMaterials);
        added.removeAll(lastMixMaterials);
        List<BaseMaterial2> removed = new ArrayList<>(lastMixMaterials);
        removed.removeAll(mixMaterials);
        Iterator<BaseMaterial2> iterator = removed.iterator();

        BaseMaterial2 m;
        while (iterator.hasNext()) {
            m = iterator.next();
            listener.onDelMaterial(m, removed.size());
        }

        iterator = added.iterator();

        while (iterator.hasNext()) {
            m = iterator.next();
            int index = mixMaterials.indexOf(m);
            listener.onAddMaterial(index, m, added.size());
        }

        return removed.size() + added.size();
    }

    public List<BaseMaterial2> getTextureMaterials() {
        return this.videoMaterials;
    }

    public int getTextureSize() {
        return this.videoMaterials.size();
    }

    /**
     * Same diff, applied to the clip materials of the video layer.
     */
    public int getVideoChange(MaterialChangeTracker.ChangeListener listener) {
        List<BaseMaterial2> added = new ArrayList<>(this.videoMaterials);
        added.removeAll(this.lastVideoMaterials);
        List<BaseMaterial2> removed = new ArrayList<>(this.lastVideoMaterials);
        removed.removeAll(this.videoMaterials);
        Iterator<BaseMaterial2> iterator = removed.iterator();

        BaseMaterial2 m;
        while (iterator.hasNext()) {
            m = iterator.next();
            listener.onDelMaterial(m, removed.size());
        }

        iterator = added.iterator();

        while (iterator.hasNext()) {
            m = iterator.next();
            int index = this.videoMaterials.indexOf(m);
            listener.onAddMaterial(index, m, added.size());
        }

        return removed.size() + added.size();
    }

    public VideoLayerMaterial getVideoLayer(RootMaterial root) {
        return TrackConfig.findVideoLayer(root);
    }

    @Override
    public void onUpdate(ProjectX project, ProjectX.ProjectEvent event) {
        if (event == ProjectX.ProjectEvent.MATERIAL_CHANGE) {
            RootMaterial root = project.getRootMaterial();
            BaseMaterial layer = this.getVideoLayer(root);
            // With no video layer all six lists stay as they were, so the next diff still compares
            // the earlier pair.
            if (layer != null) {
                this.lastVideoMaterials.clear();
                this.lastVideoMaterials.addAll(this.videoMaterials);
                this.videoMaterials.clear();
                this.lastMixMaterials.clear();
                this.lastMixMaterials.addAll(this.mixMaterials);
                this.mixMaterials.clear();
                this.lastAudioMaterials.clear();
                this.lastAudioMaterials.addAll(this.audioMaterials);
                this.audioMaterials.clear();

                int i;
                BaseMaterial2 m;
                // Null children are skipped, so the clip list can be shorter than getChildSize.
                for (i = 0; i < layer.getChildSize(); ++i) {
                    m = layer.getChild(i);
                    if (m != null) {
                        this.videoMaterials.add(m);
                    }
                }

                for (i = 0; i < layer.getMaterialSize(); ++i) {
                    m = layer.getMaterial(i);
                    if (m != null && this.isEffectMaterial(m)) {
                        this.mixMaterials.add(m);
                    }
                }

                // A root child can land in mixMaterials more than once if it passes several checks
                // below, such as a picture-in-picture wrapper that is also an effect; indexOf then
                // reports its first position.
                for (i = 0; i < root.getChildSize(); ++i) {
                    m = root.getChild(i);
                    if (m instanceof PIPWrapper) {
                        this.mixMaterials.add(m);

                        // Effect materials attached to a picture-in-picture wrapper are listed
                        // right after the wrapper itself.
                        for (int j = 0; j < m.getMaterialSize(); ++j) {
                            BaseMaterial2 material = m.getMaterial(j);
                            if (this.isEffectMaterial(material)) {
                                this.mixMaterials.add(material);
                            }
                        }
                    }

                    if (m instanceof MaskDecor) {
                        this.mixMaterials.add(m);
                    }

                    if (m != null) {
                        BaseMaterial2 main = m.getMainMaterial();
                        if (this.isEffectMaterial(m)) {
                            this.mixMaterials.add(m);
                        }

                        // The root child is stored, not its main audio material, so listeners
                        // receive the wrapper.
                        if (main instanceof AudioMaterial) {
                            this.audioMaterials.add(m);
                        }
                    }
                }

                // Effects attached directly to the root come last in the mix list.
                for (i = 0; i < root.getMaterialSize(); ++i) {
                    m = root.getMaterial(i);
                    if (this.isEffectMaterial(m)) {
                        this.mixMaterials.add(m);
                    }
                }
            }

        }
    }

    /**
     * Decides which materials join the mix list; it is also called with entries from getMaterial
     * that are not null-checked here.
     */
    protected abstract boolean isEffectMaterial(BaseMaterial2 material);

    public interface ChangeListener {
        /**
         * count is the number of materials added in the same batch, and index is the position in
         * the current list.
         */
        void onAddMaterial(int index, BaseMaterial2 material, int count);

        void onDelMaterial(BaseMaterial2 material, int count);
    }
}
