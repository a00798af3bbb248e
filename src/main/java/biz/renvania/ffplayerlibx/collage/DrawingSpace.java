/*
 * Defines a collage space whose shape comes from an image's transparency rather than from a
 * geometric outline. loadBitmap turns an image file into an alpha-only mask. updateSpaceShape
 * calls layoutMask, which shrinks the interior by blur radius and padding, fits the mask into it
 * keeping its aspect ratio, and makes the outline a rectangle of that area. drawContent fills the
 * mask or, with invertMask, fills everything in the rect except the mask. The memento keeps the
 * image path, the invert flag and the extra padding, not the pixels.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.mementos.materials.collage.BaseSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.DrawingSpaceStyleMeo;

import java.io.File;

import layoutcontrol.GestureListener;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 画线的空间
 *
 */
public class DrawingSpace extends SpaceStyle {

    /**
     * Alpha-only copy of the loaded image. It is null when nothing is loaded or decoding failed.
     */
    private Bitmap maskBitmap;
    private String bitmapPath;
    private boolean invertMask = false;
    private float drawPadding = 0f;
    private RectF maskRect = new RectF();
    private Path maskPath = new Path();
    /**
     * DST_OUT paint used only for the inverted draw: where the mask is opaque, it erases what is
     * already in the layer.
     */
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawingSpace() {
        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    private void layoutMask(RectF bounds) {
        // The bounds lose blurRadius on each side, then the group's space padding plus
        // drawPadding. For example, a 1000 by 800 area with blur 0, spacing 10 and padding 0
        // becomes 10..990 by 10..790.
        float shrink = spaceGroup.getSpacePadding() + drawPadding;
        RectF drawBounds = new RectF(bounds);
        drawBounds.left += blurRadius;
        drawBounds.top += blurRadius;
        drawBounds.right -= blurRadius;
        drawBounds.bottom -= blurRadius;
        drawBounds.left += shrink;
        drawBounds.top += shrink;
        drawBounds.right -= shrink;
        drawBounds.bottom -= shrink;

        maskRect.set(drawBounds);
        // With a mask, the rect is narrowed to the largest centred box with the bitmap's ratio.
        // For example, a 500 by 250 mask (ratio 2) is wider than the 980 by 780 box (ratio about
        // 1.256), so it gets 980 by 490, with top 155 and bottom 645. An empty or inverted box
        // keeps the shrunk bounds.
        if (hasBitmap() && maskRect.width() > 0f && maskRect.height() > 0f) {
            float srcWidth = maskBitmap.getWidth();
            float srcHeight = maskBitmap.getHeight();
            if (srcWidth > 0f && srcHeight > 0f) {
                float destWidth = maskRect.width();
                float destHeight = maskRect.height();
                float bitmapRatio = srcWidth / srcHeight;
                float dstRatio = destWidth / destHeight;
                float fitWidth;
                float fitHeight;
                if (bitmapRatio > dstRatio) {
                    fitWidth = destWidth;
                    fitHeight = fitWidth / bitmapRatio;
                } else {
                    fitHeight = destHeight;
                    fitWidth = fitHeight * bitmapRatio;
                }
                float centerX = maskRect.centerX();
                float centerY = maskRect.centerY();
                maskRect.set(centerX - fitWidth / 2f, centerY - fitHeight / 2f,
                        centerX + fitWidth / 2f, centerY + fitHeight / 2f);
            }
        }
        // The outline is always the fitted rectangle, never the mask's own shape. refreshSpace
        // runs only after both the rect and the path are updated.
        maskPath.reset();
        maskPath.addRect(maskRect, Path.Direction.CCW);
        refreshSpace();
    }

    /**
     * Maps the stored location rect from the padded interior into the largest square that fits the
     * interior less the layout padding, centred on the spare axis. The rect is first moved so the
     * centred square of side min(Iw, Ih) starts at 0, then scaled by w / Ps and shifted by half
     * the leftover. For example, with interior 1200 by 1000, padding 0 and padded interior 600 by
     * 500, w = 1000, ps = 2 and Dw = 200, so a left edge at 50 becomes (50 - 50) * 2 + 100 = 100.
     */
    @Override
    public void setPosition(float x, float y) {
        float Sw = spaceGroup.getInteriorWidth();
        float Sh = spaceGroup.getInteriorHeight();

        //获取与space相同内容高度
        float Iw = spaceGroup.getPaddingInteriorWidth();
        float Ih = spaceGroup.getPaddingInteriorHeight();
        float paddingIn = spaceGroup.getLayoutPadding();
        float Ps = Math.min(Iw, Ih);

        float w = Math.min(Sw - 2 * paddingIn, Sh - 2 * paddingIn);
        float h = Math.min(Sw - 2 * paddingIn, Sh - 2 * paddingIn);

        //缩放对应预览界面内容高度
        float Dw = Sw - 2 * paddingIn - w;
        float Dh = Sh - 2 * paddingIn - h;
        float ps = w / Ps;
        Matrix matrix = new Matrix();
        matrix.setScale(ps, ps);
        matrix.postTranslate(Dw / 2, Dh / 2);

        //获取图形位置
        RectF rect = new RectF();
        fillLocationRect(rect);
        //按照每个空间内容的尺寸偏移
        Matrix m = new Matrix();
        m.setTranslate(-(Iw - Ps) / 2, -(Ih - Ps) / 2);
        m.mapRect(rect);
        matrix.mapRect(rect);

        setLocationRect(rect);
    }

    public boolean hasBitmap() {
        return maskBitmap != null && !maskBitmap.isRecycled();
    }

    public void loadBitmap(String path) {
        // The old mask is freed and the new path kept even when loading fails, so the memento
        // still records what was asked for. An empty path or a missing file leaves no mask.
        recycleBitmap();
        bitmapPath = path;
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            if (decoded == null) {
                maskBitmap = null;
                return;
            }
            // Only the source alpha is kept: extractAlpha's shape is drawn with a black paint into
            // an ALPHA_8 bitmap of the same size, and both intermediate bitmaps are recycled at
            // once.
            Bitmap mask = Bitmap.createBitmap(decoded.getWidth(), decoded.getHeight(), Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(mask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            Bitmap alphaShape = decoded.extractAlpha();
            canvas.drawBitmap(alphaShape, 0f, 0f, paint);
            alphaShape.recycle();
            decoded.recycle();
            maskBitmap = mask;
        } catch (Exception e) {
            maskBitmap = null;
        }
    }

    public void recycleBitmap() {
        // Recycles only a live bitmap and always clears the field, so repeated calls have no
        // further effect.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = null;
    }

    @Override
    public void onDragStart(GestureListener gesture) {

    }

    @Override
    public void onDragEnd(GestureListener gesture) {

    }

    @Override
    public void stretchRight(float move) {
        // Each stretch call moves only one edge of the layout rect.
        layoutLocation.right += move;
        updateLayout();
    }

    @Override
    public void stretchLeft(float move) {
        layoutLocation.left += move;
        updateLayout();
    }

    @Override
    public void stretchBottom(float move) {
        layoutLocation.bottom += move;
        updateLayout();
    }

    @Override
    public void stretchTop(float move) {
        layoutLocation.top += move;
        updateLayout();
    }

    @Override
    public void onScaleStart(GestureListener gesture) {

    }

    @Override
    public void onScaleEnd(GestureListener gesture) {

    }

    @Override
    public Path getOutlinePath() {
        // The same Path object is returned and reset by every layoutMask call, so holders of it
        // see later layouts.
        return maskPath;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        if (!(objectMemento instanceof DrawingSpaceStyleMeo)) {
            return;
        }
        DrawingSpaceStyleMeo meo = (DrawingSpaceStyleMeo) objectMemento;
        // The mask and the fields are restored before the base restore runs, so whatever that base
        // step triggers already sees them.
        loadBitmap(meo.getDrawingBitmapPath());
        invertMask = meo.isInvertMaskEnabled();
        drawPadding = meo.getDrawPadding();
        super.restoreFromMemento(objectMemento);
    }

    @Override
    public Path getClipPath() {
        // 此类不提供裁剪路径
        return null;
    }

    @Override
    protected BaseSpaceStyleMeo createStyleMemento() {
        DrawingSpaceStyleMeo meo = new DrawingSpaceStyleMeo();
        // Only the image path is saved, and the mask is rebuilt from that file on restore.
        meo.setDrawingBitmapPath(bitmapPath);
        meo.setInvertMaskEnabled(invertMask);
        meo.setDrawPadding(drawPadding);
        return meo;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public SpaceStyle instanceClone() {
        // The copy gets the path and flags but no decoded mask. It has none until loadBitmap is
        // called on it.
        DrawingSpace space = new DrawingSpace();
        space.bitmapPath = bitmapPath;
        space.invertMask = invertMask;
        space.drawPadding = drawPadding;
        return space;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (hasBitmap()) {
            if (invertMask) {
                // The layer, bounded by the mask rect, is filled black and then has the mask
                // erased out of it with DST_OUT. After restoreToCount, only the area outside the
                // mask's shape stays black.
                int saveCount = canvas.saveLayer(maskRect, null);
                canvas.drawColor(Color.BLACK);
                canvas.drawBitmap(maskBitmap, null, maskRect, maskPaint);
                canvas.restoreToCount(saveCount);
            } else {
                // An ALPHA_8 bitmap takes its color from the paint, so the shape is filled in
                // fillPaint's color.
                canvas.drawBitmap(maskBitmap, null, maskRect, fillPaint);
            }
        }
        // The rectangle outline is stroked only when the group's space padding is non-zero.
        if (spaceGroup != null && spaceGroup.getSpacePadding() != 0) {
            canvas.drawRect(maskRect, strokePaint);
        }
    }

    @Override
    public void updateSpaceShape() {
        // Lays the mask out in the interior of space, starting at the origin.
        layoutMask(new RectF(0, 0, space.getInteriorWidth(), space.getInteriorHeight()));
    }
}
