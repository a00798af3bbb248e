/*
 * Adds to the main transform panel, for picture-in-picture materials, a delete button, a scale
 * button, a rotate button and edge thumbs that reshape border materials. On ACTION_DOWN,
 * onTouchEvent picks a mode. A press on the scale or rotate button sets a flag and records the
 * shape centre and the touch point. A press elsewhere may land on an edge thumb, which sets
 * touchType. onScroll then rotates or scales step by step around the recorded centre.
 * onPostTranslate turns drags into border moves when touchType is set, and otherwise falls back to
 * plain translation. updateTransformPanel places the buttons and thumbs from screenShape, and
 * drawBorderExterior paints them.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.playback.ProjectEditor;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.BorderMaterial;
import utils.DensityUtil;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * 画中画的变换面板
 * 在其它基础变换面板 添加了删除，旋转，缩放按钮
 */
public class PIPTransformPanel extends MainTransformPanel {

    /**
     * 触摸到按钮的标志
     */
    protected boolean isTouchButtonFlag = false;
    /**
     * 触摸到旋转按钮的标志
     */
    protected boolean isTouchRotateFlag = false;
    /**
     * 触摸到缩放按钮的标志
     */
    protected boolean isTouchScaleFlag = false;

    /**
     * 删除 按钮
     */
    protected TransPanelButton delButton;
    /**
     * 缩放 按钮
     */
    protected TransPanelButton scaleButton;
    /**
     * 旋转 按钮
     */
    protected TransPanelButton rotateButton;
    /**
     * 手势检测
     */
    protected GestureDetector mGesture;

    /**
     * Button edge in pixels (24dp), set in onInit.
     */
    protected int buttonSize;
    /**
     * 拖动边框改变形状的控制点
     */
    protected ShapeChangeThumb shapeChangeThumb;

    /**
     * Position of the previous touch during a rotate or scale drag; each onScroll step measures
     * only the change from here and then moves it forward.
     */
    protected PointF touchPoint;  //触摸点 用于 旋转
    /**
     * Centre of screenShape, captured at ACTION_DOWN on a scale or rotate button; the pivot for
     * both gestures.
     */
    protected PointF centPoint;   //面板中心


    protected PIPPanelListener pipPanelListener;

    public void setPIPPanelListener(PIPPanelListener pipPanelListener) {
        this.pipPanelListener = pipPanelListener;
    }

    /**
     * The edge thumb hit at the last ACTION_DOWN; NONE means drags move the material instead of
     * its borders.
     */
    protected ShapeChangeThumb.TouchType touchType = ShapeChangeThumb.TouchType.NONE;


    /**
     * 创建画中画的变换面板
     */
    public PIPTransformPanel(ProjectEditor basePrjEditor) {
        super(basePrjEditor);
    }


    /**
     * 12dp gap between the shape and its buttons; subclasses may override it, since onInit reads
     * it through this method.
     */
    protected float getPadding() {
        return DensityUtil.dip2px(context, 12);
    }


    @Override
    protected void onInit() {
        super.onInit();
        buttonSize = DensityUtil.dip2px(context, 24);
        // padding must be set before the buttons are configured, because config receives it.
        padding = getPadding();
        //初始化按钮
        delButton = new TransPanelButton(this);
        scaleButton = new TransPanelButton(this);
        rotateButton = new TransPanelButton(this);
        // Corner layout: delete at top-left, scale at bottom-left, rotate at bottom-right.
        delButton.config(context.getResources().getDrawable(R.mipmap.pip_panel_delete), TransPanelButton.ButtonPosition.LEFT_TOP, buttonSize, padding);
        scaleButton.config(context.getResources().getDrawable(R.mipmap.pip_panel_scale), TransPanelButton.ButtonPosition.LEFT_BOTTOM, buttonSize, padding);
        rotateButton.config(context.getResources().getDrawable(R.mipmap.pip_panel_rotate), TransPanelButton.ButtonPosition.RIGHT_BOTTOM, buttonSize, padding);
        mGesture = new GestureDetector(this.context, new MyGestureListener());
        touchPoint = new PointF();
        centPoint = new PointF();
        shapeChangeThumb = new ShapeChangeThumb(context,()->1f);

    }

    /**
     * A down that hit the delete button stops the base single-tap handling, so deleting does not
     * also count as an ordinary tap.
     */
    @Override
    protected boolean confirmSingleTapUp(MotionEvent e) {
        if (isTouchButtonFlag) {
            return false;
        }
        return super.confirmSingleTapUp(e);
    }

    @Override
    protected void onPostTranslate(float dx, float dy) {
        /**
         * 触摸位移调节四条边
         */
        boolean deal=false;
        // Border moves happen only for a BorderMaterial whose edge thumb was pressed; every other
        // drag skips to the fallback below.
        if (selectMaterial != null && selectMaterial.getMainMaterial() instanceof BorderMaterial && touchType != ShapeChangeThumb.TouchType.NONE) {

            BorderMaterial borderMaterial = (BorderMaterial) selectMaterial.getMainMaterial();
            float shapeWidth = selectMaterial.getMainMaterial().getShapeWidth();
            float shapeHeight = selectMaterial.getMainMaterial().getShapeHeight();

            //把位移转换到素材未缩放、未旋转的坐标系中
            float[] scale = selectMaterial.getTransform().getScale();
            Matrix matrix = selectMaterial.getTransform().getMatrix();
            // setScale overwrites the matrix, so it becomes inverse scale then inverse rotation.
            // Example: scale 2 and rotation 90 map a screen drag (10, 0) to (0, -5) in the
            // material's own axes; mapVectors ignores translation.
            matrix.setScale(1 / scale[0], 1 / scale[1]);
            matrix.postRotate(-selectMaterial.getTransform().getRotate());
            float dis_x = dx;
            float dis_y = dy;
            float[] dValues = new float[]{dis_x, dis_y};
            matrix.mapVectors(dValues);

            dis_x = dValues[0];
            dis_y = dValues[1];


            if (touchType == ShapeChangeThumb.TouchType.TOP) {
                /**
                 * 上 下 对调了
                 */
                if (shapeHeight < 50 && dis_y > 0) {
                    dis_y = 0;
                }
                deal=borderMaterial.moveBottomBorder(dis_y);

            }
            if (touchType == ShapeChangeThumb.TouchType.BOTTOM) {
                /**
                 * 上 下 对调了
                 */
                if (shapeHeight < 50 && dis_y < 0) {
                    dis_y = 0;
                }
                deal=borderMaterial.moveTopBorder(dis_y);

            }
            if (touchType == ShapeChangeThumb.TouchType.LEFT) {
                // Same 50-unit limit on width for the left edge: a positive dis_x is dropped.
                if (shapeWidth < 50 && dis_x > 0) {
                    dis_x = 0;
                }
                deal=borderMaterial.moveLeftBorder(dis_x);
            }
            if (touchType == ShapeChangeThumb.TouchType.RIGHT) {
                // For the right edge, a negative dis_x is dropped under the 50-unit width limit.
                if (shapeWidth < 50 && dis_x < 0) {
                    dis_x = 0;
                }
                deal=borderMaterial.moveRightBorder(dis_x);

            }


        }
        // deal stays false when no thumb was pressed, the material has no border, or the border
        // move reports false; then the drag becomes an ordinary translation.
        if (!deal){
            super.onPostTranslate(dx, dy);
        }

    }

    @Override
    protected boolean confirmScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // While a scale or rotate button drag is active, the base panel's own scroll handling is
        // declined.
        if (isTouchRotateFlag || isTouchScaleFlag) {
            return false;
        }
        return super.confirmScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    protected void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);

        // Rotation step: the angle between centre-to-previous-touch and centre-to-current-touch,
        // in degrees, applied negated through postRotate.
        if (isTouchRotateFlag) {
            /**
             * 旋转
             */

            mobi.alriro.lib.sticker.util.Vector2D point1 = new mobi.alriro.lib.sticker.util.Vector2D(centPoint.x, centPoint.y);
            mobi.alriro.lib.sticker.util.Vector2D point2 = new mobi.alriro.lib.sticker.util.Vector2D(touchPoint.x, touchPoint.y);
            point2.subtract(point1);

            mobi.alriro.lib.sticker.util.Vector2D point3 = new mobi.alriro.lib.sticker.util.Vector2D(e2.getX(), e2.getY());
            point3.subtract(point1);

            float addJiaoDu = (float) Math.toDegrees(point3.angle(point2));
            selectMaterial.getTransform().postRotate(-addJiaoDu);
            notifyRequestRender();
            touchPoint.x = e2.getX();
            touchPoint.y = e2.getY();

        }

        if (isTouchScaleFlag) {
            /**
             * 缩放
             */
            float distance1 = distance(centPoint, touchPoint);
            float distance2 = distance(centPoint, new PointF(e2.getX(), e2.getY()));
            float ratio = distance2 / distance1;
            selectMaterial.getTransform().postScale(ratio,ratio);
            notifyRequestRender();
            touchPoint.x = e2.getX();
            touchPoint.y = e2.getY();
        }
    }




    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a touch view or play time the panel takes no events and returns false.
        if (touchView!=null&&touchView.getPlayTime()!=null) {
            long nowTime = touchView.getPlayTime().getPlayTime();
            // Mode selection runs only on ACTION_DOWN, and only while the selected material is
            // visible at the current play time.
            if (event.getAction() == MotionEvent.ACTION_DOWN && selectMaterial.contains(nowTime)) {

                // Scale is tested first, so if both button areas hold the touch, scale wins. A
                // button press also clears touchType, so the drag cannot reshape borders at the
                // same time.
                if (scaleButton.testTouch(event.getX(), event.getY()) || rotateButton.testTouch(event.getX(), event.getY())) {
                    if (scaleButton.testTouch(event.getX(), event.getY())) {
                        isTouchScaleFlag = true;

                    } else {
                        isTouchRotateFlag = true;
                    }
                    Vertex2d v = screenShape.getCenter();
                    centPoint.x = v.getX();
                    centPoint.y = v.getY();
                    touchPoint.x = event.getX();
                    touchPoint.y = event.getY();
                    touchType = ShapeChangeThumb.TouchType.NONE;
                } else {
                    float touchX = event.getX();
                    float touchY = event.getY();
                    if (shapeChangeThumb != null) {
                        // Thumbs are tested in the order top, bottom, left, right; the first
                        // rectangle that holds the point decides.
                        if (shapeChangeThumb.topTouchRect.contains(touchX, touchY)) {
                            touchType = ShapeChangeThumb.TouchType.TOP;
                        } else if (shapeChangeThumb.bottomTouchRect.contains(touchX, touchY)) {
                            touchType = ShapeChangeThumb.TouchType.BOTTOM;
                        } else if (shapeChangeThumb.leftTouchRect.contains(touchX, touchY)) {
                            touchType = ShapeChangeThumb.TouchType.LEFT;
                        } else if (shapeChangeThumb.rightTouchRect.contains(touchX, touchY)) {
                            touchType = ShapeChangeThumb.TouchType.RIGHT;
                        } else {
                            touchType = ShapeChangeThumb.TouchType.NONE;
                        }
                    }

                }
            }

            // Only the rotate and scale flags are cleared here; touchType keeps its value until
            // the next qualifying ACTION_DOWN.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                isTouchRotateFlag = false;
                isTouchScaleFlag = false;
            }
            // The gesture detector goes first; when it consumes the event (a down or tap on the
            // delete button), the base panel never sees it.
            if (mGesture != null && mGesture.onTouchEvent(event)) {
                return true;
            } else {
                return super.onTouchEvent(event);
            }

        }
        return false;
    }

    @Override
    protected void updateTransformPanel() {
        // Buttons and thumbs are repositioned after the base update, and the thumbs are placed
        // from screenShape as it stands after that update.
        super.updateTransformPanel();
        if (delButton != null) {
            delButton.updateTransform();

        }
        if (scaleButton != null) {
            scaleButton.updateTransform();
        }
        if (rotateButton != null) {
            rotateButton.updateTransform();
        }
        if (screenShape != null) {
            Vertex2d center = screenShape.getCenter();
            float centX = center.getX();
            float centY = center.getY();
            // Half the lengths of the first and second edges, so the thumbs get a centre plus
            // half-extents; -padding is passed as their offset from the shape.
            float width = screenShape.getFirstEdgeLength() / 2;
            float height = screenShape.getSecondEdgeLength() / 2;
            if(shapeChangeThumb!=null) {
                shapeChangeThumb.update(centX, centY, width, height, -padding, screenShape);
            }
        }
    }

    /**
     * 绘制按钮和改变形状的控制点
     */
    @Override
    public void drawBorderExterior(Canvas canvas) {
        super.drawBorderExterior(canvas);
        // Every button is turned by the screen shape's angle so it follows the rotated frame, and
        // drawn with interiorPaint's alpha and animScale so it fades and scales along with the
        // panel.
        float angle = getScreenShape().getAngle();
        if (delButton != null) {
            delButton.setRotate(angle);
            delButton.draw(canvas, interiorPaint.getAlpha(), animScale);
        }

        if (scaleButton != null) {
            scaleButton.setRotate(angle);
            scaleButton.draw(canvas, interiorPaint.getAlpha(), animScale);
        }

        if (rotateButton != null) {
            rotateButton.setRotate(angle);
            rotateButton.draw(canvas, interiorPaint.getAlpha(), animScale);
        }

        if (shapeChangeThumb != null) {
            shapeChangeThumb.setAlpha(interiorPaint.getAlpha());

            shapeChangeThumb.draw(canvas);
        }
    }


    /**
     * 计算两点间距离
     *
     * @param pointFa 点A坐标
     * @param pointFb 点B坐标
     * @return 距离
     */
    protected float distance(PointF pointFa, PointF pointFb) {
        return (float) Math.sqrt((pointFb.x - pointFa.x) * (pointFb.x - pointFa.x) +
                (pointFb.y - pointFa.y) * (pointFb.y - pointFa.y));
    }


    /**
     * 处理删除按钮的点击
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDown(MotionEvent e) {
            // isTouchButtonFlag is reset on every down, so a stale hit from an earlier gesture
            // cannot block confirmSingleTapUp.
            long nowTime = touchView.getPlayTime().getPlayTime();
            isTouchButtonFlag = false;
            if (selectMaterial.contains(nowTime)) {

                isTouchButtonFlag = delButton.testTouch(e.getX(), e.getY());

                // This return value becomes the detector's result for the down, so only a
                // delete-button press consumes it.
                return isTouchButtonFlag;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Tests the delete button again at release, so a press that slid off the button does
            // not delete.
            if (delButton.testTouch(e.getX(), e.getY())) {
                if (pipPanelListener!=null){
                    pipPanelListener.onClickDelButton(selectMaterial,delButton);
                }
                return true;
            }
            return false;
        }


    }

    /**
     * Callbacks for the panel's buttons; within this panel only onClickDelButton is called, from a
     * tap on the delete button.
     */
    public interface PIPPanelListener{
        void onClickEditButton(BaseMaterial2 baseMaterial2,TransPanelButton editButton);
        void onClickDelButton(BaseMaterial2 baseMaterial2,TransPanelButton delButton);

    }

}
