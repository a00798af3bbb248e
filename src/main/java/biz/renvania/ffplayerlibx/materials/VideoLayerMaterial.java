/*
 * Stacks video clips on one track as a timeline: children play back to back, transitions overlap
 * neighbouring children, and filters, blends and canvas frames are layered over the active clips
 * during visits. The layer observes its parent, each child and each material, and the count-change
 * hooks diff the current lists against stored snapshots to add or drop those observer links. A
 * transition is kept only if it starts inside a child that has a successor and is no longer than
 * either clip; it is then bound as the first observer of the earlier clip. Timing-change
 * notifications come back through onMaterialUpdated and re-chain child start times, while parent
 * shape changes rescale the children.
 */
package biz.renvania.ffplayerlibx.materials;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.VideoLayerMaterialMeo;
import biz.renvania.ffplayerlibx.view.PreviewRenderer;

import java.util.ArrayList;
import java.util.List;

import geometry.Shape;
import geometry.Transform;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 视频片段
 */
public class VideoLayerMaterial extends BaseMaterial implements MaterialObserver, TrackMaterial {

    /**
     * 上一次观察的视频
     */
    private List<BaseMaterial2> lastMaterials;

    /**
     * 上一次子合成的视频
     */
    private List<BaseMaterial2> lastChildren;

    /**
     * Creates both snapshots empty, so the first count-change pass treats every present child and
     * material as newly added and observes it.
     */
    @Override
    protected void onIniMaterial() {
        lastMaterials = new ArrayList<>();
        lastChildren = new ArrayList<>();
    }

    @Override
    public void setParent(BaseMaterial2 parent) {
        super.setParent(parent);
        // Mirrors the parent's shape and observes the parent, so a later SHAPE_CHANGE from it
        // reaches onMaterialUpdated; a null parent skips both steps.
        if (parent != null) {
            setShape(parent.getShape());
            parent.addObserver(this);
        }
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp syncTimestamp) {

    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);
    }

    /**
     * Diffs the current children against lastChildren using removeAll. Children that newly appear
     * gain this layer as an observer and children that vanished lose it. The snapshot is replaced
     * before either loop runs.
     */
    @Override
    protected void onChangedChildCount() {
        List<BaseMaterial2> children = new ArrayList<>();
        for (int i = 0; i < getChildSize(); i++) {
            children.add(getChild(i));
        }
        List<BaseMaterial2> addList = new ArrayList<>(children);
        addList.removeAll(lastChildren);
        List<BaseMaterial2> delList = new ArrayList<>(lastChildren);
        delList.removeAll(children);

        lastChildren.clear();
        lastChildren.addAll(children);


        for (BaseMaterial2 material : addList) {
            material.addObserver(this);
        }
        for (BaseMaterial2 material : delList) {
            material.delObserver(this);
        }

        // Pins the first child to start at time 0; e.g. a first child starting at 300 gets
        // move(-300). Later children are not moved here.
        if (getChildSize() > 0) {
            BaseMaterial2 firstMaterial = getChild(0);
            firstMaterial.move(-firstMaterial.getStartTime());
        }


    }

    /**
     * Uses the same diff as for children, but observers of removed materials are detached before
     * the snapshot is replaced. Added transitions are then validated and bound, and removed ones
     * are unbound from their clip.
     */
    @Override
    protected void onChangedMaterialsCount() {
        List<BaseMaterial2> materials = new ArrayList<>();
        for (int i = 0; i < getMaterialSize(); i++) {
            materials.add(getMaterial(i));
        }

        List<BaseMaterial2> addList = new ArrayList<>(materials);
        addList.removeAll(lastMaterials);
        List<BaseMaterial2> delList = new ArrayList<>(lastMaterials);
        delList.removeAll(materials);

        for (BaseMaterial2 material : delList) {
            material.delObserver(this);
        }

        lastMaterials.clear();
        lastMaterials.addAll(materials);

        for (BaseMaterial2 material : addList) {
            if (material instanceof VideoTransitionMaterial) {
                // A transition that cannot sit between two children is removed, and the pass
                // goes on with the remaining transitions.
                if (!attachTimingObserver((VideoTransitionMaterial) material)) {
                    //那就去掉不符合规则的转场把
                    delMaterial(material);
                    continue;
                }
            }

        }

        // Removed transitions are unbound so the clip they were attached to stops carrying them as
        // an observer.
        for (BaseMaterial2 material : delList) {
            if (material instanceof VideoTransitionMaterial) {
                detachTimingObserver((VideoTransitionMaterial) material);
            }
        }


    }

    //绑定时间观察者
    private boolean attachTimingObserver(VideoTransitionMaterial material) {
        // The transition's own start time picks its pair: the first child whose range contains
        // that start, excluding the last child, becomes prevMaterial, and the following child
        // becomes nextMaterial.
        long startTime = material.getStartTime();


        boolean found = false;
        BaseMaterial2 prevMaterial = null, nextMaterial = null;
        //寻找对应的两个需要添加
        for (int i = 0; i < getChildSize() - 1; i++) {
            prevMaterial = getChild(i);
            if (prevMaterial.contains(startTime)) {
                nextMaterial = getChild(i + 1);
                found = true;
                break;
            }
        }

        // No pair is found when the start lies outside every child, when it lies only inside the
        // last child, or when the layer has fewer than two children.
        if (!found) {
            return false;
        }

        // The transition must fit inside the shorter clip; e.g. clips of 3000 and 2000 allow at
        // most 2000, so a 2500 transition is rejected and the caller removes it.
        long maxDuration = Math.min(prevMaterial.getDuration(), nextMaterial.getDuration());
        long transDuration = material.getDuration();
        if (transDuration > maxDuration) {
            return false;
        }


        // Non-transition observers are collected in their existing order, so they can be re-added
        // after the transition.
        List<MaterialObserver> observers = new ArrayList<>();
        // Earlier transitions on prevMaterial are dropped; i-- compensates for the shifted index.
        for (int i = 0; i < prevMaterial.getObserverCount(); i++) {
            MaterialObserver observer = prevMaterial.getObserver(i);
            if (observer instanceof VideoTransitionMaterial) {
                prevMaterial.delObserver(observer);
                i--;
            } else {
                observers.add(observer);
            }
        }


        // Re-adding the other observers after the transition places it first in prevMaterial's
        // observer list.
        for (MaterialObserver observer : observers) {
            prevMaterial.delObserver(observer);
        }
        prevMaterial.addObserver(material);
        for (MaterialObserver observer : observers) {
            prevMaterial.addObserver(observer);
        }
        //转场在前一个素材结束时结束
        long newStart = prevMaterial.getEndTime() - transDuration;
        // e.g. a prevMaterial ending at 5000 with a transition of length 1000 gives newStart 4000,
        // and move shifts the transition by the difference from its current start.
        material.move(newStart - material.getStartTime());

        // Lets this layer resort nextMaterial so it overlaps prevMaterial by the transition
        // length.
        prevMaterial.notifyUpdateMaterial(MaterialChange.TIMING_CHANGE);

        return true;
    }

    //解绑时间观察者
    private boolean detachTimingObserver(VideoTransitionMaterial material) {
        // Scans the children in order and stops at the first one whose observer list held this
        // transition; the result reports whether any child did.
        boolean found = false;
        //移除对转场的观察
        for (int i = 0; i < getChildSize(); i++) {
            BaseMaterial2 prevMaterial = getChild(i);
            if (prevMaterial.delObserver(material)) {
                found = true;
                // Where there is a next child, it restarts exactly at prevMaterial's end once the
                // transition is gone.
                BaseMaterial2 nextMaterial = getChild(i + 1);
                if (nextMaterial != null) {
                    long start = prevMaterial.getEndTime();
                    nextMaterial.move(start - nextMaterial.getStartTime());
                }
                break;
            }
        }
        return found;
    }


    // 重置子素材的时间
    private void resortChildTiming(BaseMaterial2 material) {
        // Only children are re-chained; a TIMING_CHANGE from the parent or from a non-child
        // material yields index -1, and nothing happens.
        int index = getIndexOfChild(material);

        if (index != -1) {
            material = getChild(index);
            // The first child starts at getSortStartTime. Any later child starts one unit after
            // its predecessor ends, e.g. a predecessor ending at 5000 gives 5001.
            long start = getSortStartTime();

            if (index > 0) {
                BaseMaterial2 prevMaterial = getChild(index - 1);
                start = prevMaterial.getEndTime() + 1;
                // If the predecessor carries a transition observer, the child instead starts one
                // transition length before the predecessor's end, e.g. 5000 - 1000 = 4000, so the
                // two clips overlap. Only the first such observer counts.
                for (int i = 0; i < prevMaterial.getObserverCount(); i++) {
                    MaterialObserver observer = prevMaterial.getObserver(i);
                    if (observer instanceof VideoTransitionMaterial) {
                        VideoTransitionMaterial vTransition = (VideoTransitionMaterial) observer;
                        start = prevMaterial.getEndTime() - vTransition.getDuration();
                        break;
                    }
                }
            }

            // A misplaced child is only moved here. An already aligned child instead pushes its
            // successor to start one unit after its end, and an aligned last child makes the layer
            // end where that child ends.
            if (material.getStartTime() != start) {
                material.move(start - material.getStartTime());
            } else {
                if (index < getChildSize() - 1) {
                    BaseMaterial2 nextMaterial = getChild(index + 1);
                    // The identity check skips the push when the same object sits at two adjacent
                    // indices.
                    if (material != nextMaterial) {
                        nextMaterial.move(material.getEndTime() + 1 - nextMaterial.getStartTime());
                    }
                } else {
                    setEndTime(material.getEndTime());
                }
            }
        }
    }

    /**
     * 子素材排序可以调整的开始时间
     *
     * @return Start Time
     */
    protected long getSortStartTime() {
        // Baseline start for the first child during resorting. It is 0 here and protected, so a
        // subclass can shift the whole chain.
        return 0;
    }


    @Override
    protected void onAcceptAction(@NonNull MaterialVisitor visitor) {
        // Called from acceptAction after the children, overlays and ordinary materials have been
        // visited and before the transitions.
        visitor.onVideoLayerMaterial(this);
    }

    @Override
    public void acceptAction(MaterialVisitor visitor) {
        // Nothing is visited without a visit time. Otherwise the layer is visited only when it is
        // infinite, when the play time is -1, or when its range contains the play time.
        SyncTimestamp visitTime = visitor.getVisitTime();
        if (visitTime != null) {
            long gameTime = visitTime.getPlayTime();

            if (isInfinite() || gameTime == -1 || contains(gameTime)) {
                List<BaseMaterial2> materials = null;
                // Only a PreviewRenderer gets per-child overlays: filters, blend wrappers and
                // canvas frames that are active at the play time are collected once here.
                if (getMaterialSize() > 0 && (visitor instanceof PreviewRenderer)) {
                    for (int i = 0; i < getMaterialSize(); i++) {
                        BaseMaterial2 material = getMaterial(i);
                        if (material != null) {
                            if (!material.contains(gameTime)) {
                                continue;
                            }
                            if (material instanceof FilterMaterial
                                    || material instanceof BlendWrapper
                                    || material instanceof CanvasFrameMaterial) {

                                if (materials == null) {
                                    materials = new ArrayList<>();
                                }

                                materials.add(material);
                            }
                        }

                    }
                }
                // Each child is visited in order. Right after a child that is active at the play
                // time, each collected overlay is visited; blend wrappers are first adjusted to
                // that child and canvas frames synced to it. Overlays are thus visited once per
                // active child, and not at all if no child is active.
                for (int i = 0; i < getChildSize(); i++) {
                    BaseMaterial2 child = getChild(i);
                    if (child != null) {
                        child.acceptAction(visitor);
                        if (materials != null) {
                            if (child.contains(gameTime)) {
                                for (BaseMaterial2 material : materials) {
                                    if (material != null) {
                                        if (material instanceof BlendWrapper) {
                                            if (material.contains(gameTime)) {
                                                ((BlendWrapper) material).adjustTransform(child);
                                            }
                                        }
                                        if (material instanceof CanvasFrameMaterial) {
                                            if (material.contains(gameTime)) {
                                                ((CanvasFrameMaterial) material).syncWithMaterial(child);
                                            }
                                        }
                                        if (material != null) {
                                            material.acceptAction(visitor);
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

                // Remaining materials are visited once, skipping the collected overlays.
                // Transitions are held back and visited last, after the layer's own hook.
                List<BaseMaterial2> transMaterials = new ArrayList<>();

                for (int i = 0; i < getMaterialSize(); i++) {
                    BaseMaterial2 material = getMaterial(i);
                    if (material != null) {
                        if (material instanceof VideoTransitionMaterial) {
                            transMaterials.add(material);
                        } else {
                            if (materials == null || !materials.contains(material)) {
                                material.acceptAction(visitor);
                            }
                        }
                    }
                }

                onAcceptAction(visitor);

                for (BaseMaterial2 material : transMaterials) {
                    if (material != null) {
                        material.acceptAction(visitor);
                    }
                }

            }
        }
    }

    @Override
    public void onMaterialUpdated(BaseMaterial2 effectedMaterial, MaterialChange operateType) {
        // Shape changes are honoured only when they come from the actual parent: the layer copies
        // the shape and rescales the children. Timing changes from any observed material trigger
        // resorting, which itself ignores non-children.
        if ((effectedMaterial == getParent()) && operateType == MaterialChange.SHAPE_CHANGE) {
            setShape(effectedMaterial.getShape());
            fitChildrenToShape(effectedMaterial);
        }

        if (operateType == MaterialChange.TIMING_CHANGE) {
            //重新排序
            resortChildTiming(effectedMaterial);
        }
    }

    /**
     * 确保填充
     *
     * @param baseMaterial2 BaseMaterial2
     */
    private void fitChildrenToShape(@Nullable BaseMaterial2 baseMaterial2) {
        // The target is the parent's interior size together with its shape's aspect ratio; without
        // a parent shape nothing is scaled.
        if (baseMaterial2 != null) {
            float width = baseMaterial2.getInteriorWidth();
            float height = baseMaterial2.getInteriorHeight();

            if (baseMaterial2.getShape() == null) {
                return;
            }

            float matAspect = baseMaterial2.getShape().getAspectRatio();
            for (int i = 0; i < getChildSize(); i++) {
                BaseMaterial2 child = getChild(i);

                // Children whose main material is a LayoutMaterial keep their scale, and so do
                // children with no transform or a fixed transform.
                if (child.getMainMaterial() instanceof LayoutMaterial) {
                    continue;
                }

                Transform transform = child.getTransform();
                if (transform != null && !transform.isFixed()) {
                    Shape shape = child.getShape();
                    if (shape != null) {
                        float w = shape.getWidth();
                        float h = shape.getHeight();
                        float degree = Math.abs(transform.getRotation());
                        // An absolute rotation of 90 or 270 swaps target width and height.
                        boolean isPortWiden = (degree == 90 || degree == 270);

                        float aspect = shape.getAspectRatio();

                        // e.g. a 90 degree rotation on a 1920 by 1080 interior targets 1080 wide
                        // by 1920 high and uses the inverted aspect ratio.
                        float targetAspect = matAspect;
                        float targetWidth = width;
                        float targetHeight = height;

                        //旋转的要按照旋转角度计算
                        if (isPortWiden) {
                            targetAspect = 1 / matAspect;
                            targetWidth = height;
                            targetHeight = width;
                        }

                        // Applies a uniform scale. A child whose aspect exceeds the target is
                        // scaled by width, otherwise by height, and 0.01 is added; e.g. a
                        // 1000-wide child in the width branch with a target width of 1920 gets
                        // 1.92 + 0.01 = 1.93.
                        float scale = (float) ((aspect > targetAspect ? (targetWidth / w) : (targetHeight / h)) + 0.01);

                        transform.setScale(scale, scale);
                    }
                }

            }
        }
    }

    @NonNull
    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        // Supplies the empty instance used by the inherited clone logic.
        return new VideoLayerMaterial();
    }

    @NonNull
    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        // Supplies the memento type used to save this layer's state.
        return new VideoLayerMaterialMeo();
    }


}
