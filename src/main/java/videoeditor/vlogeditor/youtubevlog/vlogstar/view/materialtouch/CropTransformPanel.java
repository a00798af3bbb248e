/*
 * Lets the user crop the selected texture material by dragging one of four edge handles drawn on
 * the rotated shape. updateTransformPanel rebuilds the handle centers, their thumb path and their
 * square hit areas from the shape's center, edge lengths, angle and animScale. On each
 * ACTION_DOWN, onTouchEvent resets the distance baseline and records which handle, if any, the
 * finger landed in. onScroll then unrotates the finger and the opposite handle, and turns the
 * change in distance between them into a border move on the TextureMaterial. confirmScroll returns
 * true only while no handle is held, and drawBorderExterior paints the thumbs under the base
 * border.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;

import app.playback.ProjectEditor;

import utils.DensityUtil;

/**
 * 裁剪素材画面，旋转，缩放等
 */
class CropTransformPanel extends MainTransformPanel {
    /**
     * Square hit areas, 2 * touchOffset on a side, centered on each handle in screen coordinates.
     */
    private RectF topTouchRect;
    private RectF bottomTouchRect;
    private RectF leftTouchRect;
    private RectF rightTouchRect;
    /**
     * Handle centers as {x, y}. They are first placed on the unrotated shape, then mapped through
     * rotation and animScale, so they hold screen positions once updateTransformPanel returns.
     */
    private float[] topButtonCent;
    private float[] bottomButtonCent;
    private float[] leftButtonCent;
    private float[] rightButtonCent;

    private Paint thumbPaint;
    private Paint thumbBorderPaint;

    private int thumbSize;
    private int touchOffset;

    private Path thumbPath;
    private Path maskThumbPath;

    /**
     * If the shape's longer edge is at or below this size, onTouchEvent refuses every handle.
     */
    private float touchCropButtonBorder;
    private int minDistance;
    /**
     * Shape center, the pivot for the forward rotation in updateTransformPanel and the inverse
     * rotation in onScroll.
     */
    private PointF centPoint;
    /**
     * Finger-to-anchor distance at the last accepted step; -1 means no baseline yet.
     */
    private float lastDistance = -1;
    private TouchType touchType = TouchType.NONE;
    private float screenShapeWidth;
    private float screenShapeHeight;

    private enum TouchType {
        NONE, TOP, LEFT, BOTTOM, RIGHT
    }

    public CropTransformPanel(ProjectEditor projectEditor) {
        super(projectEditor);
    }

    /**
     * Euclidean distance, e.g. (0,0) to (3,4) gives 5.
     */
    private float distance(PointF pointF1, PointF pointF2) {
        return (float) Math.sqrt((pointF2.x - pointF1.x) * (pointF2.x - pointF1.x) + (pointF2.y - pointF1.y) * (pointF2.y - pointF1.y));
    }

    @Override
    protected boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return touchType == TouchType.NONE;
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        // The thumbs take the interior border's current alpha so they fade with it, and they are
        // drawn before super so the border paints over them.
        thumbBorderPaint.setAlpha(interiorPaint.getAlpha());
        thumbPaint.setAlpha(interiorPaint.getAlpha());
        canvas.drawPath(thumbPath, thumbPaint);
        super.drawBorderExterior(canvas);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // A negative padding places each handle 1dp inside the shape's edge, because
        // updateTransformPanel adds padding to each half edge.
        round = DensityUtil.dip2px(context, 2f);
        padding = -DensityUtil.dip2px(context, 1f);
        topButtonCent = new float[2];
        bottomButtonCent = new float[2];
        leftButtonCent = new float[2];
        rightButtonCent = new float[2];

        topTouchRect = new RectF();
        bottomTouchRect = new RectF();
        leftTouchRect = new RectF();
        rightTouchRect = new RectF();
        touchCropButtonBorder = DensityUtil.dip2px(context, 80f);
        thumbSize = DensityUtil.dip2px(context, 5);

        thumbPath = new Path();
        thumbPaint = new Paint();
        thumbPaint.setColor(Color.parseColor("#3290FF"));
        thumbPaint.setStyle(Paint.Style.FILL);

        thumbBorderPaint = new Paint();
        thumbBorderPaint.setColor(Color.parseColor("#4C4C45"));
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(DensityUtil.dip2px(context, 0.75f));

        maskThumbPath = new Path();

        touchOffset = DensityUtil.dip2px(context, 20);
        minDistance = DensityUtil.dip2px(context, 10);
        centPoint = new PointF();

        interiorPaint.setStrokeWidth(DensityUtil.dip2px(context, 1.5f));
        exteriorPaint.setStrokeWidth(DensityUtil.dip2px(context, 1.5f));
    }

    @Override
    protected void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only single-pointer drags that began on a handle crop.
        if(e1 ==null || e1.getPointerCount() > 1) return;
        if (touchType == TouchType.NONE) return;
        // Cropping applies only while the playhead is inside the selected material's time range.
        if (!selectMaterial.contains(touchView.getPlayTime().getPlayTime())) return;
        // Scales screen distance into crop units; with a canvas 1000px wide, crop is 2.
        float crop = 2000f / shapeCanvasRect.width();
        Matrix matrix = new Matrix();
        // The inverse of the shape's rotation around its center, so movement along the shape's own
        // axes becomes plain x/y comparison.
        matrix.postRotate(-screenShape.getAngle(), centPoint.x, centPoint.y);

        boolean isCropping = false;
        float temp[] = {e2.getX(), e2.getY()};
        matrix.mapPoints(temp);
        PointF movePoint = new PointF(temp[0], temp[1]);
        // the button opposite to the dragged one is the fixed reference point
        float toucuStart[] = null;
        if (touchType == TouchType.TOP) {
            toucuStart = new float[2];
            toucuStart[0] = bottomButtonCent[0];
            toucuStart[1] = bottomButtonCent[1];
        }

        if (touchType == TouchType.BOTTOM) {
            toucuStart = new float[2];
            toucuStart[0] = topButtonCent[0];
            toucuStart[1] = topButtonCent[1];
        }

        if (touchType == TouchType.LEFT) {
            toucuStart = new float[2];
            toucuStart[0] = rightButtonCent[0];
            toucuStart[1] = rightButtonCent[1];
        }

        if (touchType == TouchType.RIGHT) {
            toucuStart = new float[2];
            toucuStart[0] = leftButtonCent[0];
            toucuStart[1] = leftButtonCent[1];
        }

        if (toucuStart != null) {
            // The anchor goes through the same inverse rotation as the finger, so both lie in one
            // axis-aligned frame.
            matrix.mapPoints(toucuStart);
            PointF startPoint = new PointF(toucuStart[0], toucuStart[1]);
            boolean isEnable = false;
            // A step counts only if the finger is still on the dragged handle's side of the
            // anchor. For TOP, the finger must be above the bottom handle.
            if (touchType == TouchType.TOP && startPoint.y > movePoint.y) {
                isEnable = true;
            }

            if (touchType == TouchType.BOTTOM && startPoint.y < movePoint.y) {
                isEnable = true;
            }

            if (touchType == TouchType.LEFT && startPoint.x > movePoint.x) {
                isEnable = true;
            }

            if (touchType == TouchType.RIGHT && startPoint.x < movePoint.x) {
                isEnable = true;
            }

            float distance = distance(movePoint, startPoint);
            if(lastDistance != -1 && isEnable)
            {
                // The distance change is converted to crop units and divided by the material's
                // vertical scale. For example, a distance going from 100 to 110 with crop 2 and
                // scale 1 gives 20. The sign passed to each move* call is chosen per edge.
                float moveDistanced = ( distance - lastDistance) * crop / selectMaterial.getTransform().getScale()[1];
                TextureMaterial textureMaterial = (TextureMaterial) selectMaterial.getMainMaterial();
                if (touchType == TouchType.TOP) {
                    isCropping = textureMaterial.moveTopBorder(moveDistanced);
                }

                if (touchType == TouchType.BOTTOM) {
                    isCropping = textureMaterial.moveBottomBorder(-moveDistanced);
                }

                if (touchType == TouchType.LEFT) {
                   isCropping = textureMaterial.moveLeftBorder(-moveDistanced);
                }

                if (touchType == TouchType.RIGHT) {
                    isCropping = textureMaterial.moveRightBorder(moveDistanced);
                }
                // A redraw is requested after every enabled step, whether or not the material
                // accepted it.
                notifyRequestRender();
            }

            // The baseline advances only when the material accepts the move, or on the first
            // event. Rejected steps therefore build up against the last accepted distance.
            if(isCropping || lastDistance == -1) {
                lastDistance = distance;
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each new gesture clears the baseline, so the first scroll event only records a distance.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long playtime = touchView.getPlayTime().getPlayTime();
            float x = event.getX();
            float y = event.getY();
            lastDistance = -1;
            // A shape too small for handles, or a playhead outside the material, disables handle
            // dragging for the whole gesture.
            if (Math.max(screenShapeWidth, screenShapeHeight) <= touchCropButtonBorder || !selectMaterial.contains(playtime)) {
                touchType = TouchType.NONE;
            } else {
                if (event.getPointerCount() == 1) {
                    // Hit areas are tested top, bottom, left, right, so when they overlap on a
                    // small shape the earlier one wins.
                    if (topTouchRect.contains(x, y)) {
                        touchType = TouchType.TOP;
                    } else if (bottomTouchRect.contains(x, y)) {
                        touchType = TouchType.BOTTOM;
                    } else if (leftTouchRect.contains(x, y)) {
                        touchType = TouchType.LEFT;
                    } else if (rightTouchRect.contains(x, y)) {
                        touchType = TouchType.RIGHT;
                    } else {
                        touchType = TouchType.NONE;
                    }
                } else {
                    touchType = TouchType.NONE;
                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchType = TouchType.NONE;
            }
        }

        // Every event still reaches the base panel, which drives confirmScroll and onScroll.
        return super.onTouchEvent(event);
    }

    @Override
    protected void updateTransformPanel() {
        super.updateTransformPanel();
        if (screenShape == null) return;

        Vertex2d centerVer = screenShape.getCenter();
        float px = centerVer.getX();
        float py = centerVer.getY();
        centPoint.x = px;
        centPoint.y = py;
        screenShapeWidth = screenShape.getFirstEdgeLength();
        screenShapeHeight = screenShape.getSecondEdgeLength();
        // Half extents to the handle positions; e.g. width 400 with padding -3 gives 197.
        float halfW = screenShapeWidth / 2 + padding;
        float halfH = screenShapeHeight / 2 + padding;

        topButtonCent[0] = px;
        topButtonCent[1] = py - halfH;
        bottomButtonCent[0] = px;
        bottomButtonCent[1] = py + halfH;
        leftButtonCent[0] = px - halfW;
        leftButtonCent[1] = py;
        rightButtonCent[0] = px + halfW;
        rightButtonCent[1] = py;

        maskThumbPath.reset();

        RectF maskRectF = new RectF(px - halfW, py - halfH, px + halfW, py + halfH);
        maskThumbPath.addRect(maskRectF, Path.Direction.CCW);
        maskThumbPath.close();

        thumbPath.reset();
        thumbPath.addCircle(topButtonCent[0], topButtonCent[1], thumbSize, Path.Direction.CCW);
        thumbPath.addCircle(bottomButtonCent[0], bottomButtonCent[1], thumbSize, Path.Direction.CCW);
        thumbPath.addCircle(leftButtonCent[0], leftButtonCent[1], thumbSize, Path.Direction.CCW);
        thumbPath.addCircle(rightButtonCent[0], rightButtonCent[1], thumbSize, Path.Direction.CCW);
        thumbPath.close();
        // Cutting the circles to the shape's rectangle keeps only the inner half of each thumb.
        thumbPath.op(maskThumbPath, Path.Op.INTERSECT);
        Matrix m = new Matrix();
        m.postRotate(screenShape.getAngle(), px, py);
        // Rotation is applied before scale, both about the center, matching how the shape is drawn
        // on screen.
        m.postScale(animScale, animScale, px, py);

        m.mapPoints(topButtonCent);
        m.mapPoints(bottomButtonCent);
        m.mapPoints(leftButtonCent);
        m.mapPoints(rightButtonCent);
        thumbPath.transform(m);
        // Hit areas are axis-aligned squares around the transformed centers, so they do not rotate
        // with the shape.
        topTouchRect.set(topButtonCent[0] - touchOffset, topButtonCent[1] - touchOffset, topButtonCent[0] + touchOffset, topButtonCent[1] + touchOffset);
        bottomTouchRect.set(bottomButtonCent[0] - touchOffset, bottomButtonCent[1] - touchOffset, bottomButtonCent[0] + touchOffset, bottomButtonCent[1] + touchOffset);
        leftTouchRect.set(leftButtonCent[0] - touchOffset, leftButtonCent[1] - touchOffset, leftButtonCent[0] + touchOffset, leftButtonCent[1] + touchOffset);
        rightTouchRect.set(rightButtonCent[0] - touchOffset, rightButtonCent[1] - touchOffset, rightButtonCent[0] + touchOffset, rightButtonCent[1] + touchOffset);
    }

}
