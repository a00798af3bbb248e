/*
 * Applies animator values straight onto a node: position, rotation and scale overwrite the
 * matching field of the node's animate transform, alpha sets the fade factor of the first matching
 * target, and the two filter types set scale X and Y of a filter material's animated value. Nodes
 * that are not filter materials ignore the filter types.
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

public class DirectAnimateEffect extends AnimateEffect {

    public DirectAnimateEffect(AnimateMaterial material) {
        super(material);
    }

    /**
     * 应用效果
     */
    @Override
    public void apply(BaseMaterial2 nodeFace, CurveAnimator animator, float value, CurveAnimator.AnimateType type) {
        if (type == CurveAnimator.AnimateType.X) {

            // The value is used unchanged, unlike the curve effect, which divides offsets by 2000
            // and zeroes this field.
            nodeFace.getTransform().getAnimateTransform().setTranslateX(value);
        }
        if (type == CurveAnimator.AnimateType.Y) {

            nodeFace.getTransform().getAnimateTransform().setTranslateY(value);
        }

        if (type == CurveAnimator.AnimateType.ROTATE) {
            nodeFace.getTransform().getAnimateTransform().setRotation(value);
        }

        if (type == CurveAnimator.AnimateType.SCALE) {
            nodeFace.getTransform().getAnimateTransform().setScale(value);
        }

        if (type == CurveAnimator.AnimateType.ALPHA) {
            // Checked before unwrapping, so a PIP wrapper's own alpha scale is set and the lookup
            // below still continues.
            if (nodeFace instanceof PIPWrapper) {
                ((PIPWrapper) nodeFace).getAlphaScaleValue().setFactor(value);
            }
            if (nodeFace instanceof PlaySpeedDecor) {
                nodeFace = ((PlaySpeedDecor) nodeFace).getContent();
            }
            // Only the first match gets the factor: shape decor, then mask decor, then a texture
            // or space main material; any other node is left alone.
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
}
