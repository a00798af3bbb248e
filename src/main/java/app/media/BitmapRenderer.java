/*
 * Draws a bitmap onto a canvas, scaled so that the longer side of the content fills the longer
 * side of the canvas, and centered. Flip flags mirror the canvas around its center. When a mesh is
 * set and its vertices moved since the last frame, CROP mode fills a shifted rectangle with a
 * mirror-tiled shader instead of drawing the bitmap plainly. The content size given at
 * construction sets the source rectangle for every draw.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.Gravity;

import geometry.CropMode;
import geometry.Shape;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;

import java.util.List;

/**
 * 功能: 提供剪裁模式,网格支持的绘制的控制器
 */

public class BitmapRenderer {
    private final Object lock = new Object();
    private CropMode cropMode = CropMode.CROP;

    private boolean flipHorizontal;
    private boolean flipVertical;
    private Shape mesh; // 网格信息

    private Matrix matrix = new Matrix();
    /**
     * Reused on every draw to hold the shifted rectangle for CROP mode.
     */
    Rect clipRect = new Rect();
    private Paint paint;
    /**
     * Covers (0, 0, contentWidth, contentHeight) of the bitmap, set once in the constructor.
     */
    private Rect srcRect;
    private Rect dstRect;
    private int contentWidth;
    private int contentHeight;

    public BitmapRenderer(int contentWidth, int contentHeight) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;

        srcRect = new Rect();
        srcRect.set(0, 0, contentWidth, contentHeight);
        dstRect = new Rect();

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void draw(Canvas canvas, Bitmap displayBitmap) {
        if (displayBitmap == null || displayBitmap.isRecycled()) {
            return;
        }
        int cWidth = canvas.getWidth();
        int cHeight = canvas.getHeight();
        dstRect.set(0, 0, cWidth, cHeight);

        float wi = contentWidth;
        float hi = contentHeight;

        // The longer content side is matched to the longer canvas side, so the result can spill
        // past the canvas. For example, a 1080x1920 canvas with 1000x500 content gives a ratio of
        // 1.92 and a 1920x960 rect whose left is -420.
        float max = Math.max(cWidth, cHeight);
        float imgMax = Math.max(wi, hi);
        float ratio = max / imgMax;

        wi *= ratio;
        hi *= ratio;

        // dstRect is both the container and the output, so it is centered in place.
        Gravity.apply(Gravity.CENTER, (int) wi, (int) hi, dstRect, dstRect);

        if (displayBitmap.isRecycled()) {
            return;
        }


        // The scale is applied to the caller's canvas around its center and is not restored here.
        if (flipVertical && flipHorizontal) {
            canvas.scale(-1, -1, (float) cWidth / 2, (float) cHeight / 2);
        } else if (flipVertical) {
            //上下翻转
            canvas.scale(1, -1, (float) cWidth / 2, (float) cHeight / 2);
        } else if (flipHorizontal) {
            //左右翻转
            canvas.scale(-1, 1, (float) cWidth / 2, (float) cHeight / 2);
        }

        // 判断是否有相应的显示网格。
        if (mesh != null) {

            // The edge shifts come from the previous and current vertices: left from vertex 0 x,
            // right from vertex 1 x, top from vertex 3 y and bottom from vertex 0 y.
            List preMesh = mesh.getLastVertices();
            // The width ratio converts mesh units to screen pixels and is used for both axes.
            float show_w_scale = dstRect.width() / mesh.getWidth();
            //测算本次与上次的差值
            float sub0, sub2, sub1, sub3;
            sub0 = (mesh.getVertex(0).getX() - ((Vertex3d) preMesh.get(0)).getX());
            sub2 = (mesh.getVertex(3).getY() - ((Vertex3d) preMesh.get(3)).getY());
            sub1 = (mesh.getVertex(1).getX() - ((Vertex3d) preMesh.get(1)).getX());
            sub3 = (mesh.getVertex(0).getY() - ((Vertex3d) preMesh.get(0)).getY());
            // A horizontal mirror swaps the left and right shifts and negates them, because the
            // canvas is already flipped.
            if (flipHorizontal) {
                float temp0, temp1;
                temp0 = 0;
                temp0 -= sub1;
                temp1 = 0;
                temp1 -= sub0;
                sub0 = temp0;
                sub1 = temp1;
            }
            if (flipVertical) {
                float temp2, temp3;
                temp2 = 0;
                temp2 -= sub3;
                temp3 = 0;
                temp3 -= sub2;
                sub2 = temp2;
                sub3 = temp3;
            }
            // No movement at all means a plain draw, with no shader.
            if (sub0 == 0 && sub2 == 0 && sub1 == 0 && sub3 == 0) {
                paint.setShader(null);
                canvas.drawBitmap(displayBitmap, srcRect, dstRect, paint);
            } else if (cropMode == CropMode.CROP) {
                //需要在画布上镜像
                clipRect.set(dstRect.left + (int) (sub0 * show_w_scale), dstRect.top + (int) (sub2 * show_w_scale),
                        dstRect.right + (int) (sub1 * show_w_scale), dstRect.bottom + (int) (sub3 * show_w_scale));
                // Mirror tiling fills any part of the shifted rect that lies past the bitmap with
                // reflected pixels. The matrix maps the whole bitmap onto dstRect.
                BitmapShader bt1 = new BitmapShader(displayBitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
                float sx1 = (float) dstRect.width();
                sx1 = sx1 / displayBitmap.getWidth();
                float sy1 = (float) dstRect.height();
                sy1 = sy1 / displayBitmap.getHeight();
                matrix.setScale(sx1, sy1);
                matrix.postTranslate(dstRect.left, dstRect.top);
                bt1.setLocalMatrix(matrix);
                // A new paint is made for each shaded draw; it copies only the alpha from the
                // shared paint.
                Paint p2 = new Paint();
                p2.setAntiAlias(true);
                p2.setAlpha(paint.getAlpha());
                p2.setShader(bt1);
                canvas.drawRect(clipRect, p2);

            } else {
                paint.setShader(null);
                canvas.drawBitmap(displayBitmap, srcRect, dstRect, paint);
            }
        } else {
            paint.setShader(null);
            canvas.drawBitmap(displayBitmap, srcRect, dstRect, paint);
        }
    }

    /**
     * Affects both the plain draws and the shaded draw, which copies this alpha.
     */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }


    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
    }

    public void setMesh(Shape mesh) {
        this.mesh = mesh;
    }


    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }
}
