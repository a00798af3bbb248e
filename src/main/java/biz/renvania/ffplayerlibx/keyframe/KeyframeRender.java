/*
 * Applies keyframe values to materials while they are visited: each handler looks up the state
 * saved under the material's id and a tag in the "from" keyframe, pairs it with the state under
 * the same id and tag in the "to" keyframe, and asks it for the value at the current play time.
 * The handler then writes that value back onto the material. setRecentKeyframe must be called
 * before any visit because fromKeyframe is always read, and a play time must be set whenever a
 * "to" keyframe exists. Each handler writes only when the returned state has the type it expects,
 * so a missing or mismatched state leaves the material as it was.
 */
package biz.renvania.ffplayerlibx.keyframe;

import mask.MaskShape;
import mask.MaskShapeEllipse;
import mask.MaskShapeRect;
import mask.MaskShapeStar;
import mask.MirrorMask;

import texthandler.AnimHandler;
import texthandler.CurveAnimHandler;
import texthandler.StraightAnimHandler;

import app.decor.ShapeDecor;
import app.decor.MaskDecor;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.keyframe.states.AdjustFilterState;
import biz.renvania.ffplayerlibx.keyframe.states.ColorShapeState;
import biz.renvania.ffplayerlibx.keyframe.states.MaskBrushState;
import biz.renvania.ffplayerlibx.keyframe.states.MaskState;
import biz.renvania.ffplayerlibx.keyframe.states.PIPState;
import biz.renvania.ffplayerlibx.keyframe.states.RectMaskState;
import biz.renvania.ffplayerlibx.keyframe.states.TextState;
import biz.renvania.ffplayerlibx.keyframe.states.TransformState;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;

import shapestyle.ColorShapeStyle;
import shapestyle.MediaRectItem;
import shapestyle.ShapeStyle;

import java.util.List;

/**
 * 关键帧的渲染类
 */
public class KeyframeRender extends MaterialVisitorAdapter {

    /**
     * 播放时间
     */
    private SyncTimestamp playTime;

    /**
     * 播放的素材时间段
     */
    private KeyframeMaterial fromKeyframe;
    /**
     * May be null; then the "from" state is returned without being paired or asked for a
     * time-based value.
     */
    private KeyframeMaterial toKeyframe;

    // 最终值
    private KeyframeState getRenderedState(String materialId, String stateTag) {

        StateStore stateStore = fromKeyframe.getStateStore(materialId);
        if (stateStore == null) {
            return null;
        }
        KeyframeState fromState = stateStore.getKeyframeState(stateTag);

        // setToState changes the state object held inside the "from" keyframe. The pairing is
        // therefore redone on every call rather than kept from an earlier from/to pair.
        if (toKeyframe != null && fromState != null) {
            StateStore toStateStore = toKeyframe.getStateStore(materialId);
            if (toStateStore != null) {
                KeyframeState toState = toStateStore.getKeyframeState(stateTag);
                fromState.setToState(toState);
            } else {
                // When the "to" keyframe has no store for this material, the pairing is cleared
                // instead of keeping one left by a previous keyframe pair.
                fromState.setToState(null);
            }
            return fromState.getAnimState(playTime.getPlayTime());
        }
        // Reached with no "to" keyframe, giving the stored value unchanged, or with a null "from"
        // state, giving null.
        return fromState;
    }

    @Override
    public SyncTimestamp getVisitTime() {
        return playTime;
    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        // Only AdjustFilterMaterial carries keyframed values; any other filter material passes
        // through untouched.
        if (filterMaterial instanceof AdjustFilterMaterial) {
            AdjustFilterMaterial adjustFilterMaterial = (AdjustFilterMaterial) filterMaterial;
            KeyframeState state = getRenderedState(adjustFilterMaterial.getId(), StateStore.ADJUST_FILTER_STATE_TAG);
            if (state instanceof AdjustFilterState) {
                AdjustFilterState adjustFilterState = (AdjustFilterState) state;
                adjustFilterMaterial.setSharpenProgress(adjustFilterState.getSharpenProgress());
                adjustFilterMaterial.setBrightnessProgress(adjustFilterState.getBrightnessProgress());
                adjustFilterMaterial.setContrastProgress(adjustFilterState.getContrastProgress());
                adjustFilterMaterial.setBalanceProgress(adjustFilterState.getBalanceProgress());
                adjustFilterMaterial.setExposureProgress(adjustFilterState.getExposureProgress());
                adjustFilterMaterial.setSaturationProgress(adjustFilterState.getSaturationProgress());
                adjustFilterMaterial.setVignetteProgress(adjustFilterState.getVignetteProgress());
            }
        }
    }

    @Override
    public void onMaskDecor(MaskDecor decor) {

        // Three independent states may exist for a mask (shape values, size and scale, brush),
        // each looked up on its own. Any subset can be present.
        KeyframeState state = getRenderedState(decor.getId(), StateStore.MASK_STATE_TAG);
        if (state instanceof MaskState) {
            MaskState maskState = (MaskState) state;
            MaskShape maskShape = decor.getMaskStyle();
            // Without a mask style the shared values are skipped, but the size and brush states
            // below are still looked up.
            if (maskShape != null) {
                maskShape.setMaskRadius(maskState.getMaskRadius());
                maskShape.setMaskAngle(maskState.getMaskAngle());
                // The centre point is stored as a two-element array [x, y], in the order
                // StateStore.addMaskState writes it.
                maskShape.setLineCentPoint(maskState.getLineCentPoint()[0], maskState.getLineCentPoint()[1]);
                // Line width is kept only for mirror masks, matching what addMaskState records.
                if (maskShape instanceof MirrorMask) {
                    MirrorMask mirrMask = (MirrorMask) maskShape;
                    mirrMask.setLineWidth(maskState.getLineWidth());
                }
            }
        }

        // Ellipse and star masks receive width, height and scale; rect masks receive only scale,
        // since addRestMaskState stores only scale for them.
        KeyframeState keyframeState = getRenderedState(decor.getId(), StateStore.MASK_RECT_STATE_TAG);
        if (keyframeState instanceof RectMaskState) {
            RectMaskState maskState = (RectMaskState) keyframeState;
            if (decor.getMaskStyle() instanceof MaskShapeEllipse) {
                MaskShapeEllipse maskShape = (MaskShapeEllipse) decor.getMaskStyle();
                maskShape.setWidth(maskState.getWidth());
                maskShape.setHeight(maskState.getHeight());
                maskShape.setScale(maskState.getScaleDx(), maskState.getScaleDy());
            }

            if (decor.getMaskStyle() instanceof MaskShapeStar) {
                MaskShapeStar maskShape = (MaskShapeStar) decor.getMaskStyle();
                maskShape.setWidth(maskState.getWidth());
                maskShape.setHeight(maskState.getHeight());
                maskShape.setScale(maskState.getScaleDx(), maskState.getScaleDy());
            }

            if (decor.getMaskStyle() instanceof MaskShapeRect) {
                MaskShapeRect maskShape = (MaskShapeRect) decor.getMaskStyle();
                maskShape.setScale(maskState.getScaleDx(), maskState.getScaleDy());
            }
        }

        KeyframeState maskBrushState = getRenderedState(decor.getId(), StateStore.MASK_BRUSH_STATE_TAG);
        if (maskBrushState instanceof MaskBrushState) {
            MaskBrushState brushState = (MaskBrushState) maskBrushState;
            // The brush is used without a null check; addMaskBrushState also reads it directly
            // when saving.
            MaskBrush brush = decor.getMaskBrush();
            brush.setBlurRadius(brushState.getBlurRadius());
            brush.setPixelSize(brushState.getPixelSize());
            brush.setZoomSize(brushState.getZoomSize());
        }
    }

    @Override
    public void onPIPWrapper(PIPWrapper pip) {

        // Transform and alpha are separate tags, so a PIP can animate one without the other.
        KeyframeState state = getRenderedState(pip.getId(), StateStore.PIP_TRANSFORM_STATE_TAG);
        if (state instanceof TransformState) {
            TransformState transformState = (TransformState) state;
            pip.getTransform().setMatrices(transformState.getTransMat(), transformState.getScaleMat(), transformState.getRotateMat());
        }

        KeyframeState pipState = getRenderedState(pip.getId(), StateStore.PIP_ALPHA_STATE_TAG);
        if (pipState instanceof PIPState) {
            PIPState alphaState = (PIPState) pipState;
            pip.setAlpha(alphaState.getAlpha());
        }
    }

    @Override
    public void onShapeDecor(ShapeDecor animatedHolder) {
        // The decor transform is applied before the style is read, whatever the style type.
        KeyframeState state = getRenderedState(animatedHolder.getId(), StateStore.SHAPE_TRANSFORM_STATE_TAG);
        if (state instanceof TransformState) {
            TransformState transformState = (TransformState) state;
            animatedHolder.getTransform().setMatrices(transformState.getTransMat(),
                    transformState.getScaleMat(), transformState.getRotateMat());
        }
        ShapeStyle shapeStyle = animatedHolder.getShapeStyle();

        if (shapeStyle != null) {
            if (shapeStyle instanceof ColorShapeStyle) {
                ColorShapeStyle colorShapeStyle = (ColorShapeStyle) shapeStyle;
                // The colour state is looked up only when the style is a ColorShapeStyle; other
                // styles keep their border values.
                KeyframeState colorState = getRenderedState(animatedHolder.getId(), StateStore.SHAPE_COLOR_STATE_TAG);
                if (colorState instanceof ColorShapeState) {
                    ColorShapeState colorShapeState = (ColorShapeState) colorState;
                    colorShapeStyle.setBorderColor(colorShapeState.getBorderColor());
                    colorShapeStyle.setBorderWidth(colorShapeState.getBorderWidth());
                    colorShapeStyle.setBorderRound(colorShapeState.getBorderRound());
                }
            }

            // Each child item has its own transform state, keyed by the style's material id (not
            // the decor id) plus "_" and its list position. For example, the third child reads
            // "shape_media_transform_2".
            List<MediaRectItem> mediaRectItemList = shapeStyle.getChildren();
            for (MediaRectItem mediaRectItem : mediaRectItemList) {
                String indexName = "_" + mediaRectItemList.indexOf(mediaRectItem);
                KeyframeState mediaState = getRenderedState(shapeStyle.getMaterialId(), StateStore.SHAPE_MEDIA_TRANSFORM_STATE_TAG + indexName);
                if (mediaState instanceof TransformState) {
                    TransformState transformState = (TransformState) mediaState;
                    mediaRectItem.transform.setMatrices(transformState.getTransMat(), transformState.getScaleMat(), transformState.getRotateMat());
                }
            }
        }
    }

    @Override
    public void onTextMaterial(TextMaterial textMaterial) {
        KeyframeState state = getRenderedState(textMaterial.getId(), StateStore.TEXT_STYLE_STATE_TAG);
        if (state instanceof TextState) {
            TextState textState = (TextState) state;
            // All setters run between suspendRefresh and resumeRefresh, and the two explicit
            // refreshes follow once every value is in place.
            textMaterial.suspendRefresh();
            textMaterial.setTextColor(textState.getTextColor());
            textMaterial.setShadowColor(textState.getShadowColor());
            textMaterial.setBorderColor(textState.getBorderColor());
            textMaterial.setBorderAlpha(textState.getBorderAlpha());
            textMaterial.setBgColor(textState.getBgColor());
            textMaterial.setBgAlpha(textState.getBgAlpha());
            textMaterial.setBgRound(textState.getBgRound());
            textMaterial.setDxShadow(textState.getDxShadow());
            textMaterial.setDyShadow(textState.getDyShadow());
            textMaterial.setRadiusShadow(textState.getRadiusShadow());

            float curve = textState.getCurveValue();
            textMaterial.setCurveValue(curve);

            AnimHandler handler = textMaterial.getAnimHandler();
            // A curve of exactly 0 selects a straight handler and any other value selects a curve
            // handler. The handler is replaced only when its type differs, so the current one is
            // reused from frame to frame.
            if (curve == 0) {
                if (!(handler instanceof StraightAnimHandler)) {
                    textMaterial.setAnDHandler(new StraightAnimHandler(textMaterial));
                }
            } else {
                if (!(handler instanceof CurveAnimHandler)) {
                    textMaterial.setAnDHandler(new CurveAnimHandler(textMaterial));
                }
            }
            textMaterial.resumeRefresh();
            textMaterial.refreshAnimTextLocked();
            textMaterial.refreshTextLocked();
        }
    }

    @Override
    public void onTextWrapper(TextWrapper textWrapper) {
        // Text wrappers reuse the PIP transform and alpha tags, so they are saved under the same
        // keys as PIP wrappers.
        KeyframeState state = getRenderedState(textWrapper.getId(), StateStore.PIP_TRANSFORM_STATE_TAG);
        if (state instanceof TransformState) {
            TransformState transformState = (TransformState) state;
            textWrapper.getTransform().setMatrices(transformState.getTransMat(), transformState.getScaleMat(), transformState.getRotateMat());
        }

        KeyframeState alphaState = getRenderedState(textWrapper.getId(), StateStore.PIP_ALPHA_STATE_TAG);
        if (alphaState instanceof PIPState) {
            PIPState pipState = (PIPState) alphaState;
            textWrapper.setAlpha(pipState.getAlpha());
        }
    }

    @Override
    public void onTextureMaterial(TextureMaterial textureMaterial) {

        // Textures animate only their transform; no alpha state is read for them.
        KeyframeState state = getRenderedState(textureMaterial.getId(), StateStore.TEXTURE_TRANSFORM_STATE_TAG);
        if (state instanceof TransformState) {
            TransformState transformState = (TransformState) state;
            textureMaterial.getTransform().setMatrices(transformState.getTransMat(), transformState.getScaleMat(), transformState.getRotateMat());
        }
    }

    /**
     * Sets the same field as setVisitTime; either can be used before a visit.
     */
    public void setPlayTime(SyncTimestamp playTime) {
        this.playTime = playTime;
    }

    /**
     * fromKeyframe must be non-null before any visit. toKeyframe may be null when there is no
     * following keyframe.
     */
    public void setRecentKeyframe(KeyframeMaterial fromKeyframe, KeyframeMaterial toKeyframe) {
        this.fromKeyframe = fromKeyframe;
        this.toKeyframe = toKeyframe;
    }

    @Override
    public void setVisitTime(SyncTimestamp playTime) {
        this.playTime = playTime;
    }
}
