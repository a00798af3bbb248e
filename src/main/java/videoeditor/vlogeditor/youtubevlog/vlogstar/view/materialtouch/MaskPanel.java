/*
 * Turns drag, pinch and rotate gestures on a selected material into edits of that material's mask
 * shape. onInit runs the ParentClassFinder over the selected material to find its MaskDecor,
 * builds a MaskMeasure for it and creates an edge thumb only when the mask is a rectangle. The
 * translate, scale and rotate callbacks change the MaskShape and then call notifyMaterialChange.
 * That call posts a keyframe or a MATERIAL_CHANGE event to the touch view and sets isMove. On
 * touch up or cancel, a posted check saves a draft once if anything changed, and each new touch
 * down clears isMove.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import mask.MaskShape;
import mask.MaskShapeEllipse;
import mask.MaskShapeRect;
import mask.MaskShapeStar;

import config.AppConfig;

import app.decor.MaskDecor;

import biz.renvania.ffplayerlibx.ProjectX;

import mobi.alriro.lib.sticker.util.Vector2D;

import timeline.ParentClassFinder;

import app.playback.ProjectEditor;

/**
 * 蒙版面板
 */
public class MaskPanel extends PIPTransformPanel {

    /**
     * Holds the mask found in onInit. It stays null when the finder has no match, and then every
     * translate, scale and rotate callback does nothing.
     */
    MaskDecor maskDecor;
    private boolean isEditing;
    protected Context context = AppConfig.context;
    private static final float MIN_MASK_SCALE = 0.1f;

    public MaskPanel(ProjectEditor projectX) {
        super(projectX);
    }

    /**
     * Dragging an edge thumb resizes the rectangle evenly about its center, so the drag offset
     * counts twice. For example, with base width 100 and scaleX 1, a RIGHT drag of 10 local units
     * gives target width 120 and a new scaleX of 1 × 120/100 = 1.2.
     */
    private void updatePuzzleMaskScaleByThumb(MaskShapeRect maskShapeRect, float offsetX, float offsetY) {
        float[] localOffset = mapToMaskLocalAxis(offsetX, offsetY);
        // The current size is clamped to at least 1 so the ratio below never divides by zero.
        float oldWidth = Math.max(1f, maskShapeRect.getBaseWidth() * maskShapeRect.getScaleX());
        float oldHeight = Math.max(1f, maskShapeRect.getBaseHeight() * maskShapeRect.getScaleY());
        // These hold scale factors, not pixel sizes. Only the axis that matches the grabbed thumb
        // is multiplied.
        float newWidth = maskShapeRect.getScaleX();
        float newHeight = maskShapeRect.getScaleY();

        if (touchType == ShapeChangeThumb.TouchType.TOP) {
            float targetHeight = oldHeight - localOffset[1] * 2f;
            newHeight *= targetHeight / oldHeight;
        } else if (touchType == ShapeChangeThumb.TouchType.BOTTOM) {
            float targetHeight = oldHeight + localOffset[1] * 2f;
            newHeight *= targetHeight / oldHeight;
        } else if (touchType == ShapeChangeThumb.TouchType.LEFT) {
            float targetWidth = oldWidth - localOffset[0] * 2f;
            newWidth *= targetWidth / oldWidth;
        } else if (touchType == ShapeChangeThumb.TouchType.RIGHT) {
            float targetWidth = oldWidth + localOffset[0] * 2f;
            newWidth *= targetWidth / oldWidth;
        }

        // Both axes are floored at MIN_MASK_SCALE (0.1), so a mask can't collapse or flip by being
        // dragged past its opposite edge.
        maskShapeRect.setScale(Math.max(MIN_MASK_SCALE, newWidth), Math.max(MIN_MASK_SCALE, newHeight));
        notifyMaterialChange();
    }

    /**
     * Rotates the drag vector by minus the shape's angle so that x and y follow the mask's own
     * edges. mapVectors ignores translation. For a 90° shape, (10, 0) becomes (0, -10). Without a
     * screen shape, the offset comes back unchanged.
     */
    private float[] mapToMaskLocalAxis(float offsetX, float offsetY) {
        float[] offset = new float[]{offsetX, offsetY};
        if (screenShape == null) {
            return offset;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(-screenShape.getAngle());
        matrix.mapVectors(offset);
        return offset;
    }

    /**
     * Null events are also refused, so a pinch never moves the mask as a side effect.
     */
    @Override
    protected boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // 在双指的时候，拒绝滑动
        if (e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        }
        return super.confirmScroll(e1, e2, distanceX, distanceY);

    }

    /**
     * Returns null before onInit or when the material has no MaskDecor.
     */
    public MaskShape getBaseMaskStyle() {
        // 蒙版的样式基类
        MaskShape maskStyle = null;
        if (maskDecor != null) {
            maskStyle = maskDecor.getMaskStyle();
        }
        return maskStyle;
    }

    @Override
    protected void onPostTranslate(float dx, float dy) {
        MaskShape maskShape = null;
        if (maskDecor != null) {
            maskShape = maskDecor.getMaskStyle();
        }
        // While a rect mask has a thumb grabbed, a drag resizes the mask instead of moving it.
        if (maskShape instanceof MaskShapeRect && touchType != ShapeChangeThumb.TouchType.NONE) {
            updatePuzzleMaskScaleByThumb((MaskShapeRect) maskShape, dx, dy);
            return;
        }
        // 逆运算：除以素材的缩放
        if (maskShape != null) {
            // For example, a 20 px drag on a material shown at scale 2 moves the mask by 10 units.
            float[] scaleFactor = selectMaterial.getTransform().getScale();
            Matrix matrix = new Matrix();
            matrix.postScale(1 / scaleFactor[0], 1 / scaleFactor[1]);
            float[] offset = new float[]{dx, dy};
            matrix.mapPoints(offset);
            maskShape.postTranslate(offset[0], offset[1]);
            notifyMaterialChange();
        }
    }

    /**
     * 缩放蒙版
     */
    @Override
    protected void onPostScale(float xScale, float yScale) {
        MaskShape maskShape = null;
        if (maskDecor != null) {
            maskShape = maskDecor.getMaskStyle();
        }
        // Only ellipse, star and rect masks respond to scaling. Any other MaskShape is left as it
        // is, and no change is sent.
        if (maskShape instanceof MaskShapeEllipse) {
            ((MaskShapeEllipse) maskShape).postScale(xScale, yScale);
            notifyMaterialChange();
        }

        if (maskShape instanceof MaskShapeStar) {
            ((MaskShapeStar) maskShape).postScale(xScale, yScale);
            notifyMaterialChange();
        }

        if (maskShape instanceof MaskShapeRect) {
            ((MaskShapeRect) maskShape).postScale(xScale, yScale);
            notifyMaterialChange();
        }
    }

    @Override
    protected void onPostRotate(float fAngle) {
        MaskShape maskShape = null;
        if (maskDecor != null) {
            maskShape = maskDecor.getMaskStyle();
        }
        if (maskShape != null) {
            // 取反
            maskShape.postRotate(-fAngle);
            notifyMaterialChange();
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The finder is run over the selected material, and its match is cast to MaskDecor.
        ParentClassFinder parentClassFinder = new ParentClassFinder(MaskDecor.class, selectMaterial);
        selectMaterial.acceptAction(parentClassFinder);

        maskDecor = (MaskDecor) parentClassFinder.getMatched();
        measure = new MaskMeasure(maskDecor);
        if (getBaseMaskStyle() instanceof MaskShapeRect) {
            // Only rectangle masks get edge thumbs. The supplier always reports 1.
            shapeChangeThumb = new ShapeChangeThumb(context, () -> 1f);
        } else {
            shapeChangeThumb = null;
        }
    }

    @Override
    protected void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Each step measures against the previous touchPoint and then stores the new one, so every
        // event applies only its own small change. If both flags are set, the rotation has already
        // updated touchPoint, so the scale step sees a factor of 1.
        if (isTouchRotateFlag) {
            // 计算中心点到两个触摸点的向量
            Vector2D vector1 = new Vector2D(centPoint.x, centPoint.y);
            Vector2D vector2 = new Vector2D(this.touchPoint.x, this.touchPoint.y);
            vector2.subtract(vector1);

            Vector2D vector3 = new Vector2D(e2.getX(), e2.getY());
            vector3.subtract(vector1);

            // 计算两个向量之间旋转的角度
            float angle = (float) Math.toDegrees(vector3.angle(vector2));

            // 旋转
            onPostRotate(-angle);
            this.touchPoint.x = e2.getX();
            this.touchPoint.y = e2.getY();
        }
        if (isTouchScaleFlag) {
            float oldDis = distance(centPoint, this.touchPoint);
            float newDis = distance(centPoint, new PointF(e2.getX(), e2.getY()));

            // 放缩比例
            float scaleFactor = newDis / oldDis;
            // 放缩
            onPostScale(scaleFactor, scaleFactor);
            this.touchPoint.x = e2.getX();
            this.touchPoint.y = e2.getY();
        }
    }

    /**
     * Set inside notifyMaterialChange's posted task, cleared on ACTION_DOWN, and read on touch up.
     */
    private boolean isMove;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MaskPanel _this = MaskPanel.this;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isMove = false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The check is posted so it runs after change tasks already queued on the touch view.
            // That way isMove includes edits from this gesture.
            touchView.post(() -> {
                if (_this.isMove) {
                    projectX.notifyProjectEvent(ProjectX.ProjectEvent.SAVE_TO_DRAFT);
                }
            });
        }
        return super.onTouchEvent(event);
    }

    /**
     * Nothing happens without a touch view. The event is flagged so it skips the draft save; the
     * save happens once on touch up.
     */
    protected void notifyMaterialChange() {
        if (touchView != null) {
            touchView.post(() -> {
                // 主动更新视图
                ProjectX.ProjectEvent projectEvent = ProjectX.ProjectEvent.MATERIAL_CHANGE;
                projectEvent.setTag("cancel_save_to_draft");

                // A keyframe is tried first at the current play time. The MATERIAL_CHANGE event is
                // sent only when addKeyframe returns false.
                if (!projectX.addKeyframe(selectMaterial, touchView.getPlayTime())) {
                    projectX.notifyProjectEvent(projectEvent);
                }
                isMove = true;
            });
        }
    }

    /**
     * While editing is on, confirmSingleTapUp refuses single taps.
     */
    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    @Override
    protected boolean confirmSingleTapUp(MotionEvent e) {
        if (isEditing) {
            return false;
        }

        return super.confirmSingleTapUp(e);
    }
}
