/*
 * Keeps children of a secondary material tied to children of a primary material, so that when
 * primary children shift in time, the bound secondary children are moved to keep the same position
 * in the target's media. attach registers the binder on both containers and takes snapshots of
 * their child lists. onMaterialUpdated then reacts to child-count and timing changes: it compares
 * the snapshots with the current children, creates bindings (bindMaterial), retargets them
 * (rebindMaterial) and moves their sources (refreshBindings, Binding.alignSource). Bindings are
 * keyed by the main material of each secondary child, and subclasses choose the eligible children
 * through isBindable.
 */
package timeline;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import app.decor.PlaySpeedDecor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 素材绑定器，负责维护副素材子项与主素材子项之间的绑定关系，并按偏移时间同步副素材子项的位置
 */
public abstract class MaterialBinder implements MaterialObserver {

    /**
     * Set by attach; the sync and rebind methods and detachObservers dereference them, so attach
     * must run first.
     */
    private BaseMaterial2 primaryMaterial;
    private BaseMaterial2 secondaryMaterial;

    /**
     * Holds at most one binding per main material, because bindMaterial returns early when a key
     * already exists.
     */
    private final HashMap bindings = new HashMap<BaseMaterial2, Binding>();
    /**
     * Copies of bindings whose target primary child was removed in the last shrink of the primary;
     * they are used on the next growth and are cleared by any secondary sync.
     */
    private final List detachedBindings = new ArrayList();
    /**
     * Child lists as of the end of the last sync; comparing them with the current children is how
     * additions and removals are found.
     */
    private final List primaryChildren = new ArrayList();
    private final List secondaryChildren = new ArrayList();

    /**
     * Only the counts are compared. With snapshot [A,B] and current [A,B,C], C is new, so it is
     * observed and any parked binding with C's main material is restored. With snapshot [A,B,C]
     * and current [A,C], B is removed, so it is unobserved and its bindings are parked. An equal
     * count takes the removal branch with nothing removed.
     */
    private void syncPrimaryChildren() {
        List currentChildren = new ArrayList();
        for (int i = 0; i < this.primaryMaterial.getChildSize(); i++) {
            currentChildren.add(this.primaryMaterial.getChild(i));
        }
        if (currentChildren.size() > this.primaryChildren.size()) {
            currentChildren.removeAll(this.primaryChildren);
            for (Object obj : currentChildren) {
                BaseMaterial2 child = (BaseMaterial2) obj;
                if (child != this.primaryMaterial) {
                    child.addObserver(this);
                }
                for (Binding binding : (List<Binding>) this.detachedBindings) {
                    if (binding.matchesMaterial(child)) {
                        // The restored copy replaces the map entry for its source, and alignSource
                        // moves the source back to the parked offset.
                        this.bindings.remove(binding.source.getMainMaterial());
                        this.bindings.put(binding.source.getMainMaterial(), binding);
                        binding.alignSource();
                    }
                }
            }
            // Parked bindings last for one growth pass, whether or not they matched.
            this.detachedBindings.clear();
        } else {
            // Clearing first means a second removal drops any bindings parked by an earlier one.
            this.detachedBindings.clear();
            // After this removeAll the snapshot temporarily holds only the removed children; it is
            // rebuilt below.
            this.primaryChildren.removeAll(currentChildren);
            for (BaseMaterial2 child : (List<BaseMaterial2>) this.primaryChildren) {
                child.delObserver(this);
                for (Binding binding : (Collection<Binding>) this.bindings.values()) {
                    if (binding.matchesMaterial(child)) {
                        // A clone is parked so it keeps the old target and offsetTime even if the
                        // live binding in the map is retargeted later.
                        this.detachedBindings.add(binding.clone());
                    }
                }
            }
        }
        this.primaryChildren.clear();
        for (int i = 0; i < this.primaryMaterial.getChildSize(); i++) {
            this.primaryChildren.add(this.primaryMaterial.getChild(i));
        }
    }

    /**
     * Binds a new secondary child to the first primary child whose time range contains the child's
     * start time. If that primary child has no media part, the child is left unbound and
     * unobserved. If no primary child contains the start time, the binding is still made, with a
     * null target and offset 0.
     */
    private void bindMaterial(BaseMaterial2 materialPart) {
        if (materialPart == this.primaryMaterial || materialPart == null || !isBindable(materialPart)) {
            return;
        }
        Binding binding = (Binding) this.bindings.get(materialPart.getMainMaterial());
        if (binding != null) {
            return;
        }

        BaseMaterial2 containingMaterial = null;
        for (int index = 0; index < this.primaryMaterial.getChildSize(); index++) {
            BaseMaterial2 candidate = this.primaryMaterial.getChild(index);
            if (candidate.contains(materialPart.getStartTime())) {
                containingMaterial = candidate;
                break;
            }
        }

        if (containingMaterial != null && containingMaterial.getMediaPart() == null) {
            return;
        }

        binding = new Binding(materialPart);
        binding.setTarget(containingMaterial);
        this.bindings.put(materialPart.getMainMaterial(), binding);
        materialPart.addObserver(this);
    }

    /**
     * Moves every bound source to its stored offset, then retargets the sources whose start no
     * longer falls inside their target. A null target counts as valid, so unbound sources are
     * skipped. setTarget recomputes the offset from the position just set, so a retargeted source
     * stays where it was moved.
     */
    private void refreshBindings() {
        Collection bindingValues = this.bindings.values();
        ArrayList invalidBindings = new ArrayList();
        for (Object obj : bindingValues) {
            Binding binding = (Binding) obj;
            if (binding != null) {
                binding.alignSource();
                if (!binding.isValid()) {
                    invalidBindings.add(binding.source);
                }
            }
        }
        for (Object obj : invalidBindings) {
            BaseMaterial2 material = (BaseMaterial2) obj;
            rebindMaterial(material);
        }
    }

    /**
     * Uses the same count-only comparison as syncPrimaryChildren. New children go through
     * bindMaterial, and removed children lose their binding and observer.
     */
    private void syncSecondaryChildren() {
        List currentChildren = new ArrayList();
        for (int i = 0; i < this.secondaryMaterial.getChildSize(); i++) {
            currentChildren.add(this.secondaryMaterial.getChild(i));
        }
        if (currentChildren.size() > this.secondaryChildren.size()) {
            currentChildren.removeAll(this.secondaryChildren);
            for (Object obj : currentChildren) {
                BaseMaterial2 material = (BaseMaterial2) obj;
                bindMaterial(material);
            }
        } else {
            this.secondaryChildren.removeAll(currentChildren);
            for (BaseMaterial2 child : (List<BaseMaterial2>) this.secondaryChildren) {
                this.bindings.remove(child.getMainMaterial());
                child.delObserver(this);
            }
        }
        this.secondaryChildren.clear();
        // Any change to the secondary also discards bindings parked by a primary removal.
        this.detachedBindings.clear();
        for (int i = 0; i < this.secondaryMaterial.getChildSize(); i++) {
            this.secondaryChildren.add(this.secondaryMaterial.getChild(i));
        }
    }

    /**
     * Points the binding at the first primary child containing the start time, or at null if no
     * child contains it. In both cases setTarget recomputes offsetTime from the current positions.
     * When no binding exists, nothing changes.
     */
    private void rebindMaterial(BaseMaterial2 materialPart) {
        for (int index = 0; index < this.primaryMaterial.getChildSize(); index++) {
            BaseMaterial2 candidate = this.primaryMaterial.getChild(index);
            if (!candidate.contains(materialPart.getStartTime())) {
                continue;
            }
            Binding binding = (Binding) this.bindings.get(materialPart.getMainMaterial());
            if (binding != null) {
                binding.setTarget(candidate);
            }
            return;
        }
        Binding binding = (Binding) this.bindings.get(materialPart.getMainMaterial());
        if (binding != null) {
            binding.setTarget(null);
        }
    }

    /**
     * On the first attach the snapshots are empty, so every existing child, if any, counts as new:
     * primary children are observed and secondary children go through bindMaterial.
     */
    public void attach(BaseMaterial2 primary, BaseMaterial2 secondary) {
        // Releases the previously attached materials first, so no old material keeps notifying
        // this binder and the observer is not registered twice.
        if (this.primaryMaterial != null && this.secondaryMaterial != null) {
            detachObservers();
        }
        this.primaryMaterial = primary;
        this.secondaryMaterial = secondary;
        primary.addObserver(this);
        secondary.addObserver(this);
        syncPrimaryChildren();
        syncSecondaryChildren();
    }

    /**
     * Unregisters from both containers and their current children, and forgets all bindings and
     * snapshots. The material references stay set, so a repeated call relies on them still being
     * non-null.
     */
    public void detachObservers() {
        this.primaryMaterial.delObserver(this);
        for (int i = 0; i < this.primaryMaterial.getChildSize(); i++) {
            this.primaryMaterial.getChild(i).delObserver(this);
        }
        this.secondaryMaterial.delObserver(this);
        for (int i = 0; i < this.secondaryMaterial.getChildSize(); i++) {
            this.secondaryMaterial.getChild(i).delObserver(this);
        }
        this.bindings.clear();
        this.primaryChildren.clear();
        this.secondaryChildren.clear();
        this.detachedBindings.clear();
    }

    @Override
    public void onMaterialUpdated(BaseMaterial2 materialPart, MaterialChange change) {
        // A primary child-count change resyncs, retargets every binding by its key and then
        // realigns the sources. A secondary child-count change only resyncs.
        if (change == MaterialChange.CHILD_COUNT_CHANGE) {
            if (materialPart == this.primaryMaterial) {
                syncPrimaryChildren();
                for (BaseMaterial2 material : (Set<BaseMaterial2>) this.bindings.keySet()) {
                    rebindMaterial(material);
                }
                refreshBindings();
            }
            if (materialPart == this.secondaryMaterial) {
                syncSecondaryChildren();
            }
        }
        if (change == MaterialChange.TIMING_CHANGE) {
            // A secondary child that moved is retargeted, so its new start becomes its stored
            // offset.
            if (materialPart != this.primaryMaterial && materialPart.getParent() == this.secondaryMaterial) {
                rebindMaterial(materialPart);
            }
            // A primary child that moved drags its bound sources along through alignSource.
            if (materialPart.getParent() == this.primaryMaterial) {
                refreshBindings();
            }
        }
    }

    /**
     * Checked only when a secondary child is first bound, not again afterwards.
     */
    protected abstract boolean isBindable(BaseMaterial2 materialPart);

    /**
     * Records a secondary child (source), the primary child it follows (target), and offsetTime,
     * which is the source's start expressed in the target's media time.
     */
    private class Binding {
        BaseMaterial2 target;
        long offsetTime;
        BaseMaterial2 source;

        public Binding(BaseMaterial2 source) {
            this.source = source;
        }

        /**
         * 设置绑定目标，并按播放速度计算源素材在目标媒体中的偏移时间
         */
        public void setTarget(BaseMaterial2 target) {
            this.target = target;
            // A null target clears the offset, so alignSource does nothing for this binding.
            if (target == null) {
                this.offsetTime = 0;
                return;
            }
            // The speed comes from a PlaySpeedDecor sharing rootNode's parent, found through
            // ParentClassFinder; without one the speed is 1.
            Class<PlaySpeedDecor> playSpeedDecorClass = PlaySpeedDecor.class;
            BaseMaterial2 rootNode = target.getNodeFace();
            ParentClassFinder finder = new ParentClassFinder(playSpeedDecorClass, rootNode);
            rootNode.acceptAction(finder);
            PlaySpeedDecor playSpeedDecor = (PlaySpeedDecor) finder.getMatched();
            float speedMultiple = playSpeedDecor != null ? playSpeedDecor.getSpeedMultiple() : 1.0f;

            MediaPart mediaPart = rootNode.getMediaPart();
            // With no media part the target is kept but the old offsetTime remains.
            if (mediaPart == null) {
                return;
            }
            // Example: source start 5000, root start 3000, speed 2.0 and media start offset 1000
            // give (2000 × 2) + 1000 = 5000. The cast truncates toward zero.
            this.offsetTime = (long) ((this.source.getStartTime() - rootNode.getStartTime()) * speedMultiple + mediaPart.getStartOffset());
        }

        @Override
        public Binding clone() {
            // Shallow copy: the same source and target objects are shared.
            Binding binding = new Binding(this.source);
            binding.target = this.target;
            binding.offsetTime = this.offsetTime;
            return binding;
        }

        public boolean isValid() {
            // A missing target or source counts as valid, so refreshBindings never retargets such
            // a binding.
            if (this.target == null || this.source == null) {
                return true;
            }
            return this.target.contains(this.source.getStartTime());
        }

        public boolean matchesMaterial(BaseMaterial2 materialPart) {
            // Compares main materials, so a different child object that shares the target's main
            // material also matches.
            return this.target != null && materialPart != null && this.target.getMainMaterial() == materialPart.getMainMaterial();
        }

        /**
         * 按偏移时间移动源素材，使其与目标媒体的位置对齐
         */
        void alignSource() {
            // Inverse of setTarget. With offset 5000, media start 1000, speed 2 and root start
            // 3000, the wanted start is 4000 / 2 + 3000 = 5000, so a source already at 5000 does
            // not move. If the root moves to 3500, the source moves by +500.
            if (this.target == null) {
                return;
            }
            BaseMaterial2 rootMaterial = this.target.getNodeFace();
            MediaPart mediaPart = rootMaterial.getMediaPart();
            if (mediaPart == null) {
                return;
            }
            ParentClassFinder finder = new ParentClassFinder(PlaySpeedDecor.class, rootMaterial);
            rootMaterial.acceptAction(finder);
            PlaySpeedDecor playSpeedDecor = (PlaySpeedDecor) finder.getMatched();
            float speedMultiple = playSpeedDecor != null ? playSpeedDecor.getSpeedMultiple() : 1.0f;
            long targetOffset = (long) ((this.offsetTime - mediaPart.getStartOffset()) / speedMultiple + rootMaterial.getStartTime()) - this.source.getStartTime();
            if (targetOffset != 0) {
                // The binder is removed around move so that any notification move emits is not
                // handled here as a secondary timing change.
                this.source.delObserver(MaterialBinder.this);
                this.source.move(targetOffset);
                this.source.addObserver(MaterialBinder.this);
            }
        }
    }
}
