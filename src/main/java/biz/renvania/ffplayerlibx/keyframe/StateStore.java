/*
 * Snapshot of one material's animatable values at one keyframe time: a timestamp plus a map from
 * tag to KeyframeState. Each add method copies the current values off a material, decor or
 * transform into a new state, stamps it with keyTimestamp through iniState, and puts it under the
 * given tag, replacing any earlier state with that tag. KeyframeRender reads the states back using
 * the same tag constants, so save and render must use matching tags. The no-argument constructor
 * does not create stateMap; only the timestamp constructor gives a store that the map-based
 * methods can use.
 */
package biz.renvania.ffplayerlibx.keyframe;

import android.graphics.Color;

import androidx.annotation.NonNull;

import mask.MaskShape;
import mask.MaskShapeEllipse;
import mask.MaskShapeRect;
import mask.MaskShapeStar;
import mask.MirrorMask;

import biz.renvania.ffplayerlibx.keyframe.states.AdjustFilterState;
import biz.renvania.ffplayerlibx.keyframe.states.ColorShapeState;
import biz.renvania.ffplayerlibx.keyframe.states.MaskBrushState;
import biz.renvania.ffplayerlibx.keyframe.states.MaskState;
import biz.renvania.ffplayerlibx.keyframe.states.PIPState;
import biz.renvania.ffplayerlibx.keyframe.states.RectMaskState;
import biz.renvania.ffplayerlibx.keyframe.states.TextState;
import biz.renvania.ffplayerlibx.keyframe.states.TransformState;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;

import shapestyle.ColorShapeStyle;
import shapestyle.ShapeStyle;

import geometry.Transform;

import app.decor.ShapeDecor;
import app.decor.MaskDecor;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.alriro.lib.instatextview.text.TextDrawer;

/**
 * 关键帧状态集合存储器
 */
public class StateStore implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Tags shared with KeyframeRender. SHAPE_MEDIA_TRANSFORM_STATE_TAG is used as a prefix
     * followed by "_" and a child index, and the PIP tags also serve text wrappers.
     */
    public static final String PIP_TRANSFORM_STATE_TAG = "pip_transform";
    public static final String TEXTURE_TRANSFORM_STATE_TAG = "texture_transform";
    public static final String PIP_ALPHA_STATE_TAG = "pip_alpha_blend_mix";
    public static final String SHAPE_TRANSFORM_STATE_TAG = "shape_transform";
    public static final String SHAPE_MEDIA_TRANSFORM_STATE_TAG = "shape_media_transform";
    public static final String SHAPE_COLOR_STATE_TAG = "shape_color_style";
    public static final String ADJUST_FILTER_STATE_TAG = "adjust_filter";
    public static final String MASK_STATE_TAG = "mask_state";
    public static final String MASK_RECT_STATE_TAG = "mask_rect_state";
    public static final String MASK_BRUSH_STATE_TAG = "mask_brush_state";
    public static final String TEXT_STYLE_STATE_TAG = "text_style";

    // 关键点的时间戳
    protected long keyTimestamp;

    // 状态集合，包括位移、透明度等状态
    protected Map<String, KeyframeState> stateMap;

    /**
     * Leaves stateMap null, so getKeyframeState, move, clone and the add methods cannot be used on
     * a store built this way.
     */
    public StateStore() {
    }

    /**
     * 构造方法
     *
     * @param keyTimestamp
     */
    public StateStore(long keyTimestamp) {
        this.keyTimestamp = keyTimestamp;
        // ConcurrentHashMap rejects null keys and values, so a null tag passed to get or put
        // throws NullPointerException.
        stateMap = new ConcurrentHashMap<>();
    }

    public long getKeyTimestamp() {
        return keyTimestamp;
    }

    /**
     * Returns null when no state was saved under this tag, which KeyframeRender treats as nothing
     * to apply.
     */
    public KeyframeState getKeyframeState(String tag) {
        return stateMap.get(tag);
    }

    /**
     * 移动时间戳
     *
     * @param dp
     */
    public void move(long dp) {
        // Shifts the store and every contained state by the same delta, so they stay aligned. For
        // example, a key at 2000 moved by -500 lands at 1500, along with each state.
        keyTimestamp = keyTimestamp + dp;
        for (KeyframeState state : stateMap.values()) {
            state.move(dp);
        }
    }

    public void setKeyTimestamp(long keyTimestamp) {
        this.keyTimestamp = keyTimestamp;
    }

    @NonNull
    @Override
    public StateStore clone() {

        // Builds a new store with the same timestamp and puts each state's clone under the same
        // tag, so the copy's map is separate from this one.
        StateStore stateStore = new StateStore(keyTimestamp);
        for (String tag : stateMap.keySet()) {
            KeyframeState state = stateMap.get(tag);
            stateStore.stateMap.put(tag, state.clone());
        }

        return stateStore;
    }

    /**
     * 增加一个位置状态
     */
    public void addTransformState(Transform transform, String tag) {

        // Fresh nine-element arrays are filled on each call, so the saved state does not hold
        // arrays the transform later writes into.
        float[] transMat = new float[9];
        float[] scaleMat = new float[9];
        float[] rotateMat = new float[9];
        transform.getTransMat(transMat);
        transform.getScaleMat(scaleMat);
        transform.getRotateMat(rotateMat);

        KeyframeState transformState = new TransformState(transMat, scaleMat, rotateMat);
        // Stamps the state with this store's time; move later shifts that stamp along with
        // keyTimestamp.
        transformState.iniState(keyTimestamp);
        stateMap.put(tag, transformState);
    }

    /**
     * 增加一个透明度状态
     */
    public void addPIPState(float alpha, String tag) {
        KeyframeState alphaState = new PIPState(alpha);
        alphaState.iniState(keyTimestamp);
        stateMap.put(tag, alphaState);
    }

    /**
     * 保存遮罩状态
     *
     * @param maskDecor
     */
    public void addMaskState(MaskDecor maskDecor, String tag) {

        MaskShape maskShape = maskDecor.getMaskStyle();
        MaskState maskState = new MaskState();
        // Line width is recorded only for mirror masks; for other shapes the state keeps whatever
        // MaskState starts with.
        if (maskShape instanceof MirrorMask) {
            MirrorMask mirrMask = (MirrorMask) maskShape;
            maskState.setLineWidth(mirrMask.getLineWidth());
        }
        maskState.setMaskAngle(maskShape.getMaskAngle());
        maskState.setMaskRadius(maskShape.getMaskRadius());
        // Stored as [x, y], the order onMaskDecor reads back.
        maskState.setLineCentPoint(new float[]{maskShape.getLineCentPoint().x, maskShape.getLineCentPoint().y});
        maskState.iniState(keyTimestamp);
        stateMap.put(tag, maskState);
    }

    /**
     * 保存遮罩的宽高与缩放状态
     *
     * @param maskDecor
     */
    public void addRestMaskState(MaskDecor maskDecor, String tag) {
        MaskShape maskShape = maskDecor.getMaskStyle();
        // Only ellipse, star and rect masks produce a state. For any other shape nothing is put,
        // leaving an earlier state under this tag in place.
        if (maskShape instanceof MaskShapeEllipse) {
            MaskShapeEllipse ellipse = (MaskShapeEllipse) maskShape;
            RectMaskState rectMaskState = new RectMaskState();
            rectMaskState.setWidth(ellipse.getWidth());
            rectMaskState.setHeight(ellipse.getHeight());
            rectMaskState.setScaleDx(ellipse.getScaleX());
            rectMaskState.setScaleDy(ellipse.getScaleY());
            rectMaskState.iniState(keyTimestamp);
            stateMap.put(tag, rectMaskState);
        }

        if (maskShape instanceof MaskShapeStar) {
            MaskShapeStar star = (MaskShapeStar) maskShape;
            RectMaskState rectMaskState = new RectMaskState();
            rectMaskState.setWidth(star.getWidth());
            rectMaskState.setHeight(star.getHeight());
            rectMaskState.setScaleDx(star.getScaleX());
            rectMaskState.setScaleDy(star.getScaleY());
            rectMaskState.iniState(keyTimestamp);
            stateMap.put(tag, rectMaskState);
        }

        // Rect masks store only scale, and onMaskDecor applies only scale to them.
        if (maskShape instanceof MaskShapeRect) {
            MaskShapeRect rect = (MaskShapeRect) maskShape;
            RectMaskState rectMaskState = new RectMaskState();
            rectMaskState.setScaleDx(rect.getScaleX());
            rectMaskState.setScaleDy(rect.getScaleY());
            rectMaskState.iniState(keyTimestamp);
            stateMap.put(tag, rectMaskState);
        }
    }

    /**
     * 保存颜色图形状态
     *
     * @param holder
     */
    public void addShapeColorState(ShapeDecor holder, String tag) {
        ShapeStyle shapeStyle = holder.getShapeStyle();
        // Non-colour styles add nothing, so no colour state exists for them to render.
        if (shapeStyle instanceof ColorShapeStyle) {
            ColorShapeStyle colorShapeStyle = (ColorShapeStyle) shapeStyle;
            ColorShapeState colorShapeState = new ColorShapeState();
            colorShapeState.setBorderColor(colorShapeStyle.getBorderColor());
            colorShapeState.setBorderWidth(colorShapeStyle.getBorderWidth());
            colorShapeState.setBorderRound(colorShapeStyle.getBorderRound());
            colorShapeState.iniState(keyTimestamp);
            stateMap.put(tag, colorShapeState);
        }
    }

    /**
     * 保存调色滤镜状态
     *
     * @param adjustFilterMaterial 校色滤镜素材
     */
    public void addAdjustFilterState(AdjustFilterMaterial adjustFilterMaterial, String tag) {
        AdjustFilterState filterState = new AdjustFilterState();
        filterState.setSharpenProgress(adjustFilterMaterial.getSharpenProgress());
        filterState.setBrightnessProgress(adjustFilterMaterial.getBrightnessProgress());
        filterState.setContrastProgress(adjustFilterMaterial.getContrastProgress());
        filterState.setBalanceProgress(adjustFilterMaterial.getBalanceProgress());
        filterState.setExposureProgress(adjustFilterMaterial.getExposureProgress());
        filterState.setSaturationProgress(adjustFilterMaterial.getSaturationProgress());
        filterState.setVignetteProgress(adjustFilterMaterial.getVignetteProgress());
        filterState.iniState(keyTimestamp);
        stateMap.put(tag, filterState);
    }

    /**
     * 保存遮罩画笔状态
     */
    public void addMaskBrushState(MaskDecor decor, String tag) {

        MaskBrush brush = decor.getMaskBrush();
        MaskBrushState brushState = new MaskBrushState();
        brushState.setBlurRadius(brush.getBlurRadius());
        brushState.setPixelSize(brush.getPixelSize());
        brushState.setZoomSize(brush.getZoomSize());
        brushState.iniState(keyTimestamp);
        stateMap.put(tag, brushState);
    }

    /**
     * 保存文字样式
     */
    public void addTextState(TextMaterial textMaterial, String tag) {

        TextState textState = new TextState();
        textState.setTextColor(textMaterial.getTextColor());
        // Disabled shadow, border or background is recorded as Color.TRANSPARENT (and background
        // alpha as 0) rather than its stored colour, so an off feature is saved as invisible.
        textState.setShadowColor(textMaterial.getShadowAlign() != TextDrawer.SHADOWALIGN.NONE ?
                textMaterial.getShadowColor() : Color.TRANSPARENT);
        textState.setBorderColor(textMaterial.isBorderEnabled() ? textMaterial.getBorderColor() : Color.TRANSPARENT);
        textState.setBgColor(textMaterial.isUseBackground() ? textMaterial.getBgColor() : Color.TRANSPARENT);
        textState.setBgAlpha(textMaterial.isUseBackground() ? textMaterial.getBgAlpha() : 0);
        textState.setBgRound(textMaterial.getBgRound());
        // Border alpha, rounding and shadow offsets are saved regardless of whether the feature is
        // enabled.
        textState.setBorderAlpha(textMaterial.getBorderAlpha());
        textState.setDxShadow(textMaterial.getDxShadow());
        textState.setDyShadow(textMaterial.getDyShadow());
        textState.setRadiusShadow(textMaterial.getRadiusShadow());
        // onTextMaterial switches to a straight handler when the rendered curve value is exactly 0
        // and to a curve handler otherwise.
        textState.setCurveValue(textMaterial.getCurveValue());

        textState.iniState(keyTimestamp);
        stateMap.put(tag, textState);
    }

}
