/*
 * A shape style whose look comes from two images named by media paths. The frame image is drawn in
 * the content layer and the mask image in the overlay layer. getFrameBitmap and getMaskBitmap
 * decode each image on first use. Setting a path recycles the old bitmap, so the next use reloads
 * it. The shape takes the frame image's pixel size, or the size of the content's shape when there
 * is no frame image. Only the paths go into copies and mementos, and onRelease recycles the
 * bitmaps.
 */
package shapestyle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.FrameShapeStyleMeo;

import java.io.IOException;
import java.io.InputStream;

import config.AppConfig;
import geometry.FixedShapeSize;
import geometry.Shape;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 相框样式：内容按蒙版图片的形状显示，相框图片画在内容之上
 */
public class FrameShapeStyle extends ShapeStyle {

    /**
     * Changing this path also clears shape, because the shape's size is taken from the frame
     * image.
     */
    private MediaPath frameMediaPath;

    private MediaPath maskMediaPath;

    /**
     * Decoded images. Each stays null until first use, and again after its path changes or the
     * style is released.
     */
    private Bitmap frameBitmap;

    private Bitmap maskBitmap;

    /**
     * Set in initPaints, with anti-aliasing and bitmap filtering for the stretched images.
     */
    private Paint bitmapPaint;

    public MediaPath getFrameMediaPath() {
        return frameMediaPath;
    }

    public void setFrameMediaPath(MediaPath frameMediaPath) {
        this.frameMediaPath = frameMediaPath;
        // The old bitmap is recycled before the field is cleared. Clearing shape drops the size
        // that was taken from the old frame image.
        recycle(frameBitmap);
        frameBitmap = null;
        shape = null;
    }

    public MediaPath getMaskMediaPath() {
        return maskMediaPath;
    }

    public void setMaskMediaPath(MediaPath maskMediaPath) {
        this.maskMediaPath = maskMediaPath;
        recycle(maskBitmap);
        maskBitmap = null;
    }

    @Override
    protected Shape createShape() {
        // Calling getFrameBitmap decodes the frame if needed, so the shape matches the image.
        // Example: a 600 by 400 frame gives a 600 by 400 shape whatever the content's size.
        Bitmap frame = getFrameBitmap();
        if (frame != null) {
            return new FixedShapeSize(frame.getWidth(), frame.getHeight());
        }
        // With no frame image, the content shape's size is copied. The result is null when the
        // material, its content or the content's shape is missing.
        if (material == null || material.getContent() == null) {
            return null;
        }
        Shape base = material.getContent().getShape();
        return base == null ? null : new FixedShapeSize(base.getWidth(), base.getHeight());
    }

    @Override
    protected Shape createDefaultShape() {
        // Always takes the content shape's size, ignoring any frame image.
        if (material == null || material.getContent() == null) {
            return null;
        }
        Shape base = material.getContent().getShape();
        return base == null ? null : new FixedShapeSize(base.getWidth(), base.getHeight());
    }

    @Override
    public ShapeStyle copy() {
        // Only the two paths are cloned into the copy, which decodes its own bitmaps when it first
        // uses them.
        FrameShapeStyle style = new FrameShapeStyle();
        style.setFrameMediaPath(frameMediaPath == null ? null : frameMediaPath.clone());
        style.setMaskMediaPath(maskMediaPath == null ? null : maskMediaPath.clone());
        return style;
    }

    @Override
    protected void onRelease() {
        // After recycling, the fields are set to null, so a later draw decodes the images again.
        recycle(frameBitmap);
        recycle(maskBitmap);
        frameBitmap = null;
        maskBitmap = null;
    }

    @Override
    protected void onTimestamp(SyncTimestamp timestamp) {
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // The base state is restored first. A memento of any other type restores only that part.
        super.restoreFromMemento(memento);
        if (!(memento instanceof FrameShapeStyleMeo)) {
            return;
        }
        FrameShapeStyleMeo meo = (FrameShapeStyleMeo) memento;
        // Going through the setters recycles any loaded bitmaps, so the restored paths are decoded
        // on their next use.
        setFrameMediaPath(meo.getFrameMediaPath());
        setMaskMediaPath(meo.getMaskMediaPath());
    }

    @Override
    protected BaseShapeStyleMeo createEmptyMemento() {
        // Only the two paths are put into this memento.
        FrameShapeStyleMeo meo = new FrameShapeStyleMeo();
        meo.setFrameMediaPath(frameMediaPath);
        meo.setMaskMediaPath(maskMediaPath);
        return meo;
    }

    /**
     * 内容层画出相框图片，画在内容之上
     */
    @Override
    protected void drawContentShape(Canvas canvas) {
        Bitmap frame = getFrameBitmap();
        if (frame == null) {
            return;
        }
        // The image is stretched to shapeWidth by shapeHeight whatever its own aspect ratio.
        canvas.drawBitmap(frame, null, new RectF(0, 0, shapeWidth, shapeHeight), bitmapPaint);
    }

    /**
     * 覆盖层画出蒙版图片，决定内容显示的区域
     */
    @Override
    protected void drawOverlayShape(Canvas canvas) {
        Bitmap mask = getMaskBitmap();
        if (mask == null) {
            return;
        }
        // The mask is stretched over the same rectangle as the frame.
        canvas.drawBitmap(mask, null, new RectF(0, 0, shapeWidth, shapeHeight), bitmapPaint);
    }

    @Override
    protected void initPaints() {
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private Bitmap getFrameBitmap() {
        // A failed load leaves the field null, so every later call tries to decode the image
        // again.
        if (frameBitmap == null) {
            frameBitmap = loadBitmap(frameMediaPath);
        }
        return frameBitmap;
    }

    private Bitmap getMaskBitmap() {
        if (maskBitmap == null) {
            maskBitmap = loadBitmap(maskMediaPath);
        }
        return maskBitmap;
    }

    private static Bitmap loadBitmap(MediaPath mediaPath) {
        if (mediaPath == null || mediaPath.getPath() == null) {
            return null;
        }
        String path = mediaPath.getPath();
        // Asset paths are opened through the app context and need it to be set. Every other path
        // is decoded as a file.
        if (mediaPath.getLocationType() == MediaPath.LocationType.ASSERT) {
            if (AppConfig.context == null) {
                return null;
            }
            try (InputStream in = AppConfig.context.getAssets().open(path)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    private static void recycle(Bitmap bitmap) {
        // Skips null and already recycled bitmaps, so clearing the same bitmap twice does no harm.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
