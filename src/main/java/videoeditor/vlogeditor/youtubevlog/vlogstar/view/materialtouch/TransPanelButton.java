/*
 * Draws a handle placed at one corner of a transform panel's on-screen quad, or at a point set by
 * the caller for CUSTOM. config stores the icon, corner, size and padding, and reads the video
 * rotation when the selected material's media source is a composed video. updateTransform must run
 * after each quad change; it recomputes the center, the square draw rect and a touch rect that is
 * larger on every side. draw and testTouch use those rects, and a hidden handle neither draws nor
 * hits.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import config.AppConfig;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;

import timeline.QuadShape;

import video.source.ComposedVideoSource;

import utils.DensityUtil;

// 变换栏按钮
public class TransPanelButton {

    /**
     * 按钮的位置
     */
    public enum ButtonPosition {
        LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, CUSTOM
    }


    private ButtonPosition position;

    /**
     * Added to half the first edge length to give the x offset of a corner from the quad center.
     */
    private float panelXPadding;

    /**
     * Added to half the second edge length to give the y offset of a corner from the quad center.
     */
    private float panelYPadding;

    private int buttonSize;

    private Drawable drawable;

    /**
     * Handle center as {x, y}, ready for Matrix.mapPoints.
     */
    private float[] buttonCent;

    private Rect buttonRect;

    private float rotate;   //旋转角度

    /**
     * Subtracted from the shape angle; at 90 or 270 it also swaps the two offsets. It stays 0
     * unless a composed video source is found.
     */
    private float mediaRotate;  //媒体的旋转角度


    private boolean isVisible = true;   //按钮是否可见


    private TransformPanel panel;


    public TransPanelButton(TransformPanel panel) {
        this.panel = panel;
        buttonCent = new float[2];
        buttonRect = new Rect();

        buttonTouchRect = new Rect();
        // Touch slop of 8 dp added on every side of the draw rect.
        touchOffset = DensityUtil.dip2px(AppConfig.context, 8);
    }


    /**
     * 配置
     */
    public void config(Drawable drawable, ButtonPosition position, int buttonSize, float x_padding,
                       float y_padding) {
        this.position = position;
        this.drawable = drawable;
        this.buttonSize = buttonSize;

        this.panelXPadding = x_padding;
        this.panelYPadding = y_padding;

        // The panel must already have a selected material; if the source is not a composed video,
        // mediaRotate keeps its earlier value.
        MediaPart part = panel.getSelectMaterial().getMediaPart();
        if (part != null) {
            MediaSource media = part.getMediaSource();
            if (media instanceof ComposedVideoSource) {
                ComposedVideoSource videoSource = (ComposedVideoSource) media;
                mediaRotate = videoSource.getRotation();
            }
        }

    }

    public void config(Drawable drawable, ButtonPosition position, int buttonSize, float padding) {
        config(drawable, position, buttonSize, padding, padding);
    }


    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * 更新
     */
    public void updateTransform() {
        if (panel == null) {
            return;
        }

        // For CUSTOM the center from setButtonCent is kept, and only the rects are rebuilt.
        if (position != ButtonPosition.CUSTOM) {
            QuadShape shape = panel.getScreenShape();
            if (shape == null) {
                return;
            }
            //按钮的中心点
            float buttonOx;
            float buttonOy;

            Vertex2d centPoint = shape.getCenter();
            //中心点的坐标
            float ox = centPoint.getX();
            float oy = centPoint.getY();

            //变换栏根据图形
            float halfHeight = shape.getFirstEdgeLength() / 2f + panelXPadding;
            float halfWidth = shape.getSecondEdgeLength() / 2f + panelYPadding;
            float shapeRotate = shape.getAngle();


            shapeRotate -= mediaRotate;

            //根据有角度的视频，调整宽高
            if (mediaRotate == 90 || mediaRotate == 270) {
                float temp = halfHeight;
                halfHeight = halfWidth;
                halfWidth = temp;
            }

            switch (this.position) {
                case LEFT_TOP:
                    buttonOx = halfHeight;
                    buttonOy = halfWidth;
                    buttonCent[0] = ox - buttonOx;
                    buttonCent[1] = oy - buttonOy;
                    break;
                case RIGHT_TOP:
                    buttonOx = halfHeight;
                    buttonOy = halfWidth;
                    buttonCent[0] = ox + buttonOx;
                    buttonCent[1] = oy - buttonOy;
                    break;
                case LEFT_BOTTOM:
                    buttonOx = halfHeight;
                    buttonOy = halfWidth;
                    buttonCent[0] = ox - buttonOx;
                    buttonCent[1] = oy + buttonOy;
                    break;
                case RIGHT_BOTTOM:
                    buttonOx = halfHeight;
                    buttonOy = halfWidth;
                    buttonCent[0] = ox + buttonOx;
                    buttonCent[1] = oy + buttonOy;

                    break;
                default:
                    break;
            }

            // Rotates the corner about the quad center so the handle follows the turned quad; at
            // 90°, offset (110, -60) becomes (60, 110).
            Matrix matrix = new Matrix();
            matrix.postRotate(shapeRotate, ox, oy);
            matrix.mapPoints(buttonCent);

        }
        // A square of buttonSize centered on buttonCent, truncated to int; size 40 at (100.7, 50)
        // gives 80, 30, 120, 70.
        buttonRect.set((int) (buttonCent[0] - buttonSize / 2f),
                (int) (buttonCent[1] - buttonSize / 2f),
                (int) (buttonCent[0] + buttonSize / 2f),
                (int) (buttonCent[1] + buttonSize / 2f));

        // The touch area grows by touchOffset on all four sides.
        buttonTouchRect.set(buttonRect.left - touchOffset,
                buttonRect.top - touchOffset, buttonRect.right + touchOffset,
                buttonRect.bottom + touchOffset);


    }

    public void draw(Canvas canvas, int alpha) {
        draw(canvas, alpha, 1f);
    }

    /**
     * 绘制
     */
    public void draw(Canvas canvas, int alpha, float animScale) {
        if (!isVisible) {
            return;
        }

        // The alpha is set on the drawable itself, so it persists into later draws.
        drawable.setAlpha(alpha);

        // The canvas turns about the handle center, then moves to its top-left; bounds start at
        // the origin, and the scale is applied after the move.
        if (rotate != 0f) {
            Rect buttonRectTemp = new Rect(0, 0, buttonRect.width(), buttonRect.height());
            int sc = canvas.save();
            //旋转画布来画按钮
            canvas.rotate(rotate, buttonRect.left + buttonRectTemp.width() / 2f, buttonRect.top + buttonRectTemp.height() / 2f);
            canvas.translate(buttonRect.left, buttonRect.top);
            drawable.setBounds(buttonRectTemp);
            canvas.scale(animScale, animScale);
            drawable.draw(canvas);
            canvas.restoreToCount(sc);
        } else {
            int sc = canvas.save();
            drawable.setBounds(buttonRect);
            canvas.scale(animScale, animScale);
            drawable.draw(canvas);
            canvas.restoreToCount(sc);
        }
    }

    public Rect getButtonRect() {
        return buttonRect;
    }

    public void setButtonCent(float x, float y) {
        buttonCent[0] = x;
        buttonCent[1] = y;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    /**
     * 判断是否按中按钮
     */
    public boolean testTouch(float x, float y) {
        // Hidden handles never hit; coordinates are truncated, and the rect is only valid once
        // updateTransform has run.
        if (!isVisible) {
            return false;
        }
        return buttonTouchRect.contains((int) x, (int) y);
    }

    private Rect buttonTouchRect;   //按钮触摸区域(+8)

    private int touchOffset;


}
