/*
 * Applies curve-animator values to a node, routing position, rotation and scale into its own
 * CropTransform instead of the node's animate transform, while alpha and filter values go to the
 * node as they are. Each call handles one AnimateType. The crop values stay stored until the
 * CropTransform's updateMatrix is called, which nothing here does.
 */
package biz.renvania.ffplayerlibx.animate;

import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import app.decor.ShapeDecor;
import app.decor.MaskDecor;
import app.decor.PlaySpeedDecor;

public class CurveAnimateEffect extends AnimateEffect {

    /**
     * One crop transform per effect, keeping the latest X, Y, rotation and scale across calls of
     * different types.
     */
    private CropTransform transform = new CropTransform();

    public CurveAnimateEffect(AnimateMaterial material) {
        super(material);
    }

    /**
     * 应用效果
     */
    @Override
    public void apply(BaseMaterial2 nodeFace, CurveAnimator animator, float value, CurveAnimator.AnimateType type) {
        if (type == CurveAnimator.AnimateType.X) {
            // Offsets are divided by 2000, so a value of 500 becomes a crop offset of 0.25; the
            // node's own translation is zeroed so the move is not applied twice.
            transform.setOffsetX(value / 2000f);
            nodeFace.getTransform().getAnimateTransform().setTranslateX(0);
        }
        if (type == CurveAnimator.AnimateType.Y) {
            transform.setOffsetY(value / 2000f);
            nodeFace.getTransform().getAnimateTransform().setTranslateY(0);
        }

        if (type == CurveAnimator.AnimateType.ROTATE) {
            if (null != animator) {
                float[] pivot = animator.getPivot();
                // The animator pivot is copied only when it has exactly two entries; otherwise the
                // previous pivot stays.
                if (null != pivot && pivot.length == 2) {
                    transform.setPivot(pivot[0], pivot[1]);
                }
            }
            transform.setRotation(value);
            nodeFace.getTransform().getAnimateTransform().setRotation(0);
        }

        if (type == CurveAnimator.AnimateType.SCALE) {
            transform.setScale(value);
            nodeFace.getTransform().getAnimateTransform().setScale(1f);
        }

        if (type == CurveAnimator.AnimateType.ALPHA) {
            // A PIP wrapper gets the factor, and the checks below still run on the same node.
            if (nodeFace instanceof PIPWrapper) {
                ((PIPWrapper) nodeFace).getAlphaScaleValue().setFactor(value);
            }
            // A play-speed decoration is unwrapped to its content before the alpha target is
            // looked up.
            if (nodeFace instanceof PlaySpeedDecor) {
                nodeFace = ((PlaySpeedDecor) nodeFace).getContent();
            }
            if (nodeFace instanceof ShapeDecor) {
                ((ShapeDecor) nodeFace).getAnimated().setFactor(value);
            } else if (nodeFace instanceof MaskDecor) {
                ((MaskDecor) nodeFace).getAnimated().setFactor(value);
            } else if (nodeFace.getMainMaterial() instanceof TextureMaterial) {
                ((TextureMaterial) nodeFace.getMainMaterial()).getAnimated().setFactor(value);
            } else if (nodeFace.getMainMaterial() instanceof SpaceMaterial) {
                ((SpaceMaterial) nodeFace.getMainMaterial()).getAnimated().setFactor(value);
            }
        }

        if (type == CurveAnimator.AnimateType.FILTER_MIX) {
            if (nodeFace instanceof FilterMaterial) {
                ((FilterMaterial) nodeFace).getFilterAnimated().setScaleX(value);
            }
        }
        if (type == CurveAnimator.AnimateType.FILTER_TIME) {
            if (nodeFace instanceof FilterMaterial) {
                ((FilterMaterial) nodeFace).getFilterAnimated().setScaleY(value);
            }
        }
    }

    public CropTransform getTransform() {
        return transform;
    }

}
