/*
 * Adjusts an animation's timing to the material it animates, and resets the animated values of a
 * material's parts. moveTimeFromParent first moves an IN animation to the parent's start or an OUT
 * animation to the parent's end. It then trims the animation so it does not overlap the other
 * animate materials on that parent. If too little time is left, it removes itself from the parent.
 * resetAnimateValues clears the animation state on the transform, the wrapper's alpha-scale value,
 * the shape and mask decors and the main texture.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;

import app.decor.ShapeDecor;
import app.decor.MaskDecor;
import app.draft.media.MixerWrapperSelector;

import timeline.ParentClassFinder;

import java.util.ArrayList;
import java.util.List;

import geometry.Transform;

public class AnimationMaterial extends AnimateMaterial {

    @Override
    protected void moveTimeFromParent(BaseMaterial2 parent) {
        // Among the siblings of parent, finds the one whose main material is parent and uses it
        // from then on. Times and sub-materials below are therefore read from that sibling.
        int i;
        for (i = 0; parent.getParent() != null && i < parent.getParent().getChildSize(); i++) {
            BaseMaterial2 temp = parent.getParent().getChild(i);
            if (temp.getMainMaterial() == parent) {
                parent = temp;
            }
        }
        //移动时间
        if (animationType == AnimationType.IN) {
            // Example: parent starts at 1000 and this animation at 1500, so it is moved by -500 to
            // start with the parent.
            move(parent.getStartTime() - getStartTime());
        }
        if (animationType == AnimationType.OUT) {
            move(parent.getEndTime() - getEndTime());
        }

        // An IN or OUT animation may take at most half the parent's length.
        long otherTime = parent.getDuration() / 2;
        if (animationType == AnimationType.IN) {
            long duration = otherTime;
            int j;
            for (j = 0; j < parent.getMaterialSize(); j++) {
                BaseMaterial2 temp = parent.getMaterial(j);
                if (temp instanceof AnimateMaterial && temp != this) {
                    // The gap between the parent's start and another animation's start caps this
                    // one. Another IN animation starting exactly at the parent's start gives 0,
                    // which removes this one.
                    long differ = temp.getStartTime() - parent.getStartTime();
                    if (differ < duration) {
                        duration = differ;
                    }
                }
            }
            // Example: parent 0–4000 gives a cap of 2000. Another animation starting at 1200
            // lowers it to 1200, and a 1500-long IN animation is cut to end at start + 1200. Below
            // 100 the animation is deleted.
            if (duration < 100) {
                parent.delMaterial(this);
            } else if (this.getDuration() > duration) {
                this.setEndTime(this.getStartTime() + duration);
            }
        }
        if (animationType == AnimationType.OUT) {
            long duration = otherTime;
            int j;
            for (j = 0; j < parent.getMaterialSize(); j++) {
                BaseMaterial2 temp = parent.getMaterial(j);
                if (temp instanceof AnimateMaterial && temp != this) {
                    // Same cap as for IN, measured backwards from the parent's end to each other
                    // animation's end.
                    long differ = parent.getEndTime() - temp.getEndTime();
                    if (differ < duration)
                        duration = differ;
                }
            }
            if (duration < 100) {
                parent.delMaterial(this);
            } else if (this.getDuration() > duration) {
                // The end stays fixed and the start is moved later, so the animation still
                // finishes with the parent.
                this.setStartTime(this.getEndTime() - duration);
            }
        }
        if (animationType == AnimationType.FREE) {
            List<AnimateMaterial> animateMaterialList = new ArrayList<>();
            for (int j = 0; j < parent.getMaterialSize(); j++) {
                BaseMaterial2 temp = parent.getMaterial(j);
                if (temp instanceof AnimateMaterial && temp != this) {
                    animateMaterialList.add((AnimateMaterial) temp);
                }
            }

            long startTime = this.getStartTime();
            long endTime = this.getEndTime();
            // A free animation may not run past the parent's end.
            if (endTime > parent.getEndTime()) {
                endTime = parent.getEndTime();
            }

            long canUseDuration;
            // If any other animation already covers this one's start, no room is left and this one
            // is removed at once.
            for (AnimateMaterial each : animateMaterialList) {
                if (each.contains(startTime) && each != this) {
                    parent.delMaterial(this);
                    return;
                }
            }

            for (AnimateMaterial each : animateMaterialList) {
                // Each overlapping animation pulls the end back to just before its start. Later
                // checks use the shortened end. Example: 2000–3500 with another starting at 3000
                // becomes 2000–2999.
                if ((each.contains(endTime) || (each.getStartTime() > startTime && each.getStartTime() < endTime)) && each != this) {
                    endTime = each.getStartTime() - 1;
                }
            }
            canUseDuration = endTime - startTime;
            // The animation is kept only if the remaining span is positive, at least 100 and
            // within the parent; otherwise it is deleted.
            if (endTime > startTime && canUseDuration >= 100 && endTime <= parent.getEndTime()) {
                this.setStartTime(startTime);
                this.setEndTime(endTime);
            } else {
                parent.delMaterial(this);
            }
        }
    }

    @Override
    public void resetAnimateValues(BaseMaterial2 baseMaterial) {
        // 重新对 baseMaterial 的动画赋值
        Transform transform = baseMaterial.getTransform();

        // Only the transform's animate part is reset, so its static values stay.
        if (transform != null)
        {
            // 重新设置动画
            transform.getAnimateTransform().reset();
        }

        if(baseMaterial instanceof MixerWrapper)
        {
            // The finder visits the material through acceptAction and returns the matching part,
            // or null if none matches. MixerWrapper is tested first because it is itself a
            // PIPWrapper.
            ParentClassFinder finder = new MixerWrapperSelector(MixerWrapper.class, baseMaterial);
            baseMaterial.acceptAction(finder);
            MixerWrapper mixerWrapper = (MixerWrapper)finder.getMatched();
            if (mixerWrapper != null)
            {
                // 重新设置 混合器的 动画
                mixerWrapper.getAlphaScaleValue().reset();
            }
        }
        else
            if(baseMaterial instanceof PIPWrapper)
        {
            ParentClassFinder finder = new MixerWrapperSelector(PIPWrapper.class, baseMaterial);
            baseMaterial.acceptAction(finder);
            PIPWrapper mixerWrapper = (PIPWrapper)finder.getMatched();
            if (mixerWrapper != null)
            {
                // 重新设置 混合器的 动画
                mixerWrapper.getAlphaScaleValue().reset();
            }
        }


        // 重新设置动画
        ParentClassFinder finder = new MixerWrapperSelector(ShapeDecor.class, baseMaterial);
        // Shape and mask decors are looked up for every material, whatever kind of wrapper it is.
        baseMaterial.acceptAction(finder);
        ShapeDecor animatedHolder = (ShapeDecor)finder.getMatched();
        if (animatedHolder != null)
        {
            // 重新设置动画
            animatedHolder.getAnimated().reset();
        }

        // 重新设置 局部蒙版 的动画
        ParentClassFinder finder2 = new MixerWrapperSelector(MaskDecor.class, baseMaterial);
        baseMaterial.acceptAction(finder2);
        MaskDecor maskDecor = (MaskDecor)finder2.getMatched();
        if (maskDecor != null)
        {
            // 重新设置 局部蒙版 的动画
            maskDecor.getAnimated().reset();
        }

        // 重新设置 主素材 的动画
        if (baseMaterial.getMainMaterial() instanceof TextureMaterial) {
            ((TextureMaterial) baseMaterial.getMainMaterial()).getAnimated().reset();
        }
    }
}
