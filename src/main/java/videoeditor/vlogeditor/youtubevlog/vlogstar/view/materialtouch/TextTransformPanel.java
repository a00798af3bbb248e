/*
 * Extends the picture-in-picture transform panel for text materials by adding a resize handle at
 * the bottom-right corner and an edit handle at the top-right, and it moves the rotate handle to
 * the bottom-left. A press on the resize handle, while the material covers the current play time,
 * copies the screen quad's corners. Later scroll events measure the finger's perpendicular
 * distance to two edges of that copy and turn the distances into stretch adjustments on the text
 * material. A private gesture detector sees each event before the parent's handler and reports
 * taps on the edit handle to the panel listener. Preview mode hides the rotate and edit handles,
 * fades in a dark mask and redraws the text scaled into the play rectangle.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.playback.ProjectEditor;

import timeline.QuadShape;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * 文字模型 变换栏
 */
public class TextTransformPanel extends PIPTransformPanel {

    private TransPanelButton editButton;//文字编辑按钮

    private TransPanelButton sizeButton;//调整大小按钮

    /**
     * Copy of the screen quad's vertices, taken on a down that lands on the resize handle;
     * onScroll reads indices 0, 1 and 3, so it needs at least four entries.
     */
    private List<Vertex2d> locationVer;//定位顶点
    private GestureDetector mGesture;

    /**
     * Set from a down on the resize handle until up or cancel; while it is set, confirmScroll
     * answers false and onScroll resizes the text.
     */
    private boolean isTouchFlag = false;
    /**
     * Set by the gesture listener when a down lands on the edit handle; it makes
     * confirmSingleTapUp answer false.
     */
    private boolean isTouchButtonFlag = false;

    private boolean isInPreview = false;//是否在预览大小中

    private boolean previewAnimPlaying = false;//预览动画是否在执行
    /**
     * Alpha of the black preview mask, ranging from 0 to 128.
     */
    private int previewMaskAlpha = 0;//预览遮盖在周围的透明度
    /**
     * Generation counter: each start and each stop increments it, so a frame callback holding an
     * older id returns without doing anything.
     */
    private int previewAnimId = 0;

    private MyMaterialTouchView myTouchView;


    public TextTransformPanel(ProjectEditor editor) {
        super(editor);
    }


    /**
     * 求点到直线(p1, p2)的垂足
     */
    private PointF getFoot(PointF p1, PointF p2, PointF point) {
        // Projects point onto the line through p1 and p2 with k = dot(point - p1, p1 - p2) / |p1 -
        // p2|², giving foot = p1 + k(p1 - p2); for example p1 = (0,0), p2 = (4,0), point = (2,3)
        // gives k = -8/16 = -0.5 and foot (2,0). If p1 equals p2, then k is 0/0 and the result is
        // NaN.
        PointF foot = new PointF(0, 0);
        float fenmu = (p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y);
        float fenzi = (point.x - p1.x) * (p1.x - p2.x) + (point.y - p1.y) * (p1.y - p2.y);
        float k = fenzi / fenmu;
        foot.x = p1.x + k * (p1.x - p2.x);
        foot.y = p1.y + k * (p1.y - p2.y);
        return foot;
    }

    @Override
    protected void onInit() {
        super.onInit();

        // 加载按钮
        sizeButton = new TransPanelButton(this);
        sizeButton.config(context.getResources().getDrawable(R.drawable.ic_stick_pip), TransPanelButton.ButtonPosition.RIGHT_BOTTOM,
                buttonSize, padding);

        editButton = new TransPanelButton(this);
        editButton.config(context.getResources().getDrawable(R.drawable.ic_input_black), TransPanelButton.ButtonPosition.RIGHT_TOP,
                buttonSize, padding);

        // The rotate handle goes to the bottom-left because the resize handle now takes the
        // bottom-right.
        rotateButton.config(context.getResources().getDrawable(R.drawable.ic_stick_rotate), TransPanelButton.ButtonPosition.LEFT_BOTTOM,
                buttonSize, padding);
        mGesture = new GestureDetector(context, new MyGestureListener());

        locationVer = new ArrayList<Vertex2d>();

        // Resizing goes through sizeButton, so the inherited scale handle is hidden.
        scaleButton.setVisible(false);

        if (touchView instanceof MyMaterialTouchView) {
            this.myTouchView = (MyMaterialTouchView) touchView;
        }

        MaterialPart materialPart = selectMaterial.getMainMaterial();
        // When rendering of the text material is disabled, the rotate and edit handles are hidden.
        if (materialPart instanceof TextMaterial) {
            // 设置按钮的可见与否
            if (!((TextMaterial) materialPart).isRenderEnabled()) {
                rotateButton.setVisible(false);
                editButton.setVisible(false);
            }
        }

        if (shapeChangeThumb != null) {
            shapeChangeThumb.setShowRect(true);
            shapeChangeThumb.setThumbSize(DensityUtil.dip2px(context, 3));
        }
    }


    // 滚动变宽
    @Override
    protected void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        if (isTouchFlag) {
            PointF touchPoint;
            PointF p1;
            PointF p2;

            // The current finger position (e2) is used, not the start of the drag.
            touchPoint = new PointF(e2.getX(), e2.getY());//被人触摸点

            p1 = new PointF(locationVer.get(1).getX(), locationVer.get(1).getY());
            p2 = new PointF(locationVer.get(0).getX(), locationVer.get(0).getY());

            // w1 is the distance from the finger to the edge through vertices 0 and 3; h1 is the
            // distance to the edge through vertices 1 and 0.
            float w1 = this.distance(touchPoint, getFoot(p2, new PointF(locationVer.get(3).getX(), locationVer.get(3).getY()), touchPoint));
            float h1 = this.distance(touchPoint, getFoot(p1, p2, touchPoint));

            // Maps screen pixels onto a width of 2000 units, and both axes use this width-based
            // factor; for example, a 500 px rect gives 4, so 100 px becomes 400, and with an x
            // scale of 2 that becomes 200.
            float wFactor = 2000f / shapeCanvasRect.width();

            float[] values = selectMaterial.getTransform().getScale();

            w1 *= wFactor;
            h1 *= wFactor;

            w1 = w1 / values[0];
            h1 = h1 / values[1];

            TextMaterial materialPart = (TextMaterial) selectMaterial.getMainMaterial();

            // setAdjustShapeSize receives the difference from the current stretch, not an absolute
            // size.
            float adjustXStretch = w1 - materialPart.getXStretch();
            float adjustYStretch = h1 - materialPart.getYStretch();

            materialPart.setAdjustShapeSize(adjustXStretch, adjustYStretch);

            notifyRequestRender();
            isMoved = true;
        }
    }

    @Override
    protected float getPadding() {
        return DensityUtil.dip2px(context, 15);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without a touch view or play time the event is not consumed, and the gesture listener,
        // which dereferences the play time, is never reached.
        if (touchView == null || touchView.getPlayTime() == null) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long time = touchView.getPlayTime().getPlayTime();
            // A drag starts only when the material is on screen at the current play time and the
            // down hits the resize handle.
            if (selectMaterial.contains(time) && sizeButton.testTouch(event.getX(), event.getY())) {
                isTouchFlag = true;
                Iterator<Vertex2d> vertex2dIterator = screenShape.pointIterator();
                // Clearing before refilling keeps vertices from an earlier drag out of the new
                // copy.
                locationVer.clear();
                while (vertex2dIterator.hasNext()) {
                    Vertex2d ver = vertex2dIterator.next();
                    locationVer.add(ver);
                }
            }

        }

        // Clearing on up or cancel lets later scrolls fall back to the parent's handling.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouchFlag = false;
        }

        // The private detector gets the event first; when it consumes the event (a down or tap on
        // the edit handle), the parent never sees it.
        if (mGesture != null && mGesture.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void updateTransformPanel() {
        super.updateTransformPanel();

        // Handles are repositioned after the parent has updated the screen shape they are placed
        // against.
        if (sizeButton != null) {
            sizeButton.updateTransform();
        }
        if (editButton != null) {
            editButton.updateTransform();
        }
    }

    public Vertex2d getPanelCentPoint() {
        QuadShape shape = screenShape;

        // Returns null until a screen shape exists.
        if (shape != null) {
            return shape.getCenter();
        }

        return null;
    }

    @Override
    protected boolean confirmSingleTapUp(MotionEvent e) {
        // A tap that began on the edit handle, or any tap in preview mode, is kept from the
        // parent's tap handling.
        if (isTouchButtonFlag || isInPreview) {
            return false;
        }
        return super.confirmSingleTapUp(e);
    }

    @Override
    protected boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (isTouchFlag) {
            return false;
        }
        return super.confirmScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void drawBorderExterior(Canvas canvas) {
        // Both handles are rotated by the quad's angle so their icons tilt with the text.
        float rotate = getScreenShape().getAngle();

        // 在预览大小的时候，画出边框路径
        if (isInPreview) {
            canvas.drawPath(path, interiorPaint);
        }

        if (editButton != null) {
            editButton.setRotate(rotate);
            editButton.draw(canvas, interiorPaint.getAlpha(), animScale);
        }

        if (sizeButton != null) {
            sizeButton.setRotate(rotate);
            sizeButton.draw(canvas, interiorPaint.getAlpha(), animScale);
        }

        // The handles are drawn before the parent's exterior, so anything the parent draws there
        // lands on top of them.
        super.drawBorderExterior(canvas);

    }

    /**
     * 是否在预览大小中
     */
    public void setInPreview(boolean inPreview) {
        // The change is measured before assigning, so the animation only reacts to a real switch.
        boolean inPreviewChanged = isInPreview != inPreview;
        this.isInPreview = inPreview;
        // 在预览大小的时候，不画按钮
        if (isInPreview) {
            rotateButton.setVisible(false);
            editButton.setVisible(false);
        } else {
            rotateButton.setVisible(true);
            editButton.setVisible(true);
        }

        // If a fade is already running, a switch jumps straight to the final alpha instead of
        // starting another fade; for example, leaving preview mid-fade sets the alpha to 0 at
        // once.
        if (inPreviewChanged) {
            if (previewAnimPlaying) {
                stopPreviewAnim();
            } else {
                startPreviewAnim();
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (isInPreview) {
            if (touchView.getPlayTime() != null) {
                // 在预览大小的时候, 画一个透明黑背景
                canvas.drawColor(Color.argb(previewMaskAlpha, 0, 0, 0));

                MaterialPart selectPart = getSelectMaterial();
                if (selectPart != null && selectPart.getMainMaterial() instanceof TextMaterial) {
                    TextMaterial textPart = (TextMaterial) getSelectMaterial().getMainMaterial();

                    int sc = canvas.save();
                    float bitmapWidth = canvas.getWidth();
                    float bitmapHeight = canvas.getHeight();
                    // The text draws against the full canvas size; scaling by playRect/canvas size
                    // and translating to playRect's corner fits it into playRect, so a 1080 px
                    // canvas with a 540 px playRect gives a factor of 0.5.
                    float scaleFactorX = this.playRect.width() / bitmapWidth;
                    float scaleFactorY = this.playRect.height() / bitmapHeight;
                    canvas.translate(playRect.left, playRect.top);
                    canvas.scale(scaleFactorX, scaleFactorY);
                    textPart.draw(canvas);
                    canvas.restoreToCount(sc);
                }
            }

        }
        // The parent draws after the text, so the border and handles sit above it.
        super.onDraw(canvas);
    }

    /**
     * 开启预览动画
     */
    private void startPreviewAnim() {

        previewAnimPlaying = true;
        // The captured id lets frames from a superseded fade detect that they are stale.
        final int animId = ++previewAnimId;
        // Entering preview fades from 0 to 128; leaving fades from 128 to 0.
        final int startAlpha = isInPreview ? 0 : 128;
        final int endAlpha = isInPreview ? 128 : 0;

        // The animator is never started; it only turns an elapsed time into an eased alpha through
        // setCurrentPlayTime.
        final ValueAnimator animator = ValueAnimator.ofInt(startAlpha, endAlpha);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());

        myTouchView.runInMainAndRepaint(new Runnable() {
            final long durationMs = 400;
            long startTime = -1;

            @Override
            public void run() {
                if (animId != previewAnimId) {
                    return;
                }

                // The clock starts on the first frame, not when the frame is scheduled.
                if (startTime == -1) {
                    startTime = System.currentTimeMillis();
                }
                long time = System.currentTimeMillis() - startTime;
                time = Math.min(durationMs, time);
                animator.setCurrentPlayTime(time);

                previewMaskAlpha = (int) animator.getAnimatedValue();

                // The runnable reschedules itself until the clamped elapsed time reaches
                // durationMs, and then stopPreviewAnim pins the final alpha.
                if (time < durationMs) {
                    myTouchView.runInMainAndRepaint(this);
                } else {
                    //清理并停止
                    stopPreviewAnim();
                }
            }
        });

    }

    /**
     * 停止预览动画并设置
     */
    private void stopPreviewAnim() {
        // Bumping the id cancels any pending frame, and the alpha is pinned to 128 or 0 to match
        // the current mode.
        previewAnimId++;
        previewMaskAlpha = isInPreview ? 128 : 0;
        touchView.invalidate();
        previewAnimPlaying = false;
    }

    /**
     * Claims only gestures that start on the edit handle; every other gesture falls through to the
     * parent.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // The play time is non-null here because onTouchEvent returns early without it.
            long time = touchView.getPlayTime().getPlayTime();
            isTouchButtonFlag = false;
            if (selectMaterial.contains(time)) {
                isTouchButtonFlag = editButton.testTouch(e.getX(), e.getY());
                return isTouchButtonFlag;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean result = false;
            // The position is tested again on lift, so a press that slides off the handle does not
            // count as a tap.
            if (editButton.testTouch(e.getX(), e.getY())) {
                result = true;
                if (pipPanelListener != null) {
                    pipPanelListener.onClickEditButton(selectMaterial, delButton);
                }
            }
            return result;
        }
    }


}
