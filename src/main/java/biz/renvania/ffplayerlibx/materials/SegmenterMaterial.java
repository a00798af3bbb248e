/*
 * A FilterMaterial driven by an EffectGroup, which supplies the filter type drawn and adjusts the
 * filter before the mix is applied. captureFrame reads a square of the current GL framebuffer at
 * most every 30 ms of filter time and turns it into a Bitmap. An async task from the effecter then
 * writes that bitmap to a FrameWriter, whose mask callback feeds effecter.process, and hands it to
 * an optional listener. Each effecter callback runs advanceFrame, which bumps a counter used as
 * play time by both painters. A single lock orders the lazy creation of frameWriter, its writes
 * and its release.
 */
package biz.renvania.ffplayerlibx.materials;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLES20;

import app.effect.EffectFactory;
import app.effect.EffectGroup;

import config.AppConfig;

import biz.renvania.ffplayerlibx.RenderOptions;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.SegmentMaterialMeo;

import frame.FrameWriter;

import painter.Painter;

import painter.CanvasPainter;

import render.BlendParams;
import render.FilterRenderer;
import render.RenderContext;

import geometry.FixedShapeSize;
import geometry.Shape;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SegmenterMaterial extends FilterMaterial {
    /**
     * Guards the lazy creation of frameWriter in onUpdatePlayTime, its release and its writes.
     */
    private final Object lock = new Object();
    /**
     * Created lazily on the first play-time update and set back to null on release or on detaching
     * from a parent. A later update then creates a new one.
     */
    private FrameWriter frameWriter;
    private EffectGroup effecter;
    private SrcBitmapListener bitmapListener;
    /**
     * Counts effecter callbacks, not media time; advanceFrame feeds it to both painters.
     */
    private long frameCounter;
    private Shape sourceShape = new FixedShapeSize(2000f, 2000f);
    private Shape maskShape = new FixedShapeSize(2000f, 2000f);
    /**
     * The size supplier is read from RenderOptions each time, so render size changes are picked
     * up.
     */
    private Painter sourcePainter = new CanvasPainter(
            () -> RenderOptions.getInstance().getRenderSize()
    );
    private Painter maskPainter;
    /**
     * Filter play time of the last accepted capture; captureFrame compares against it.
     */
    private long lastCaptureTime;
    private int captureSize = 256;
    private ByteBuffer pixelBuffer = null;
    private int[] pixelArray = null;

    /**
     * The mask painter has a fixed 500 by 500 size and starts disabled.
     */
    public SegmenterMaterial() {
        CanvasPainter canvasPainter = new CanvasPainter(() -> new Point(500,500));
        canvasPainter.setEnabled(false);
        maskPainter = canvasPainter;
    }

    /**
     * Registered as the effecter's callback in setEffecter and also called by setBaseLineColor.
     * Either way, both painters get a new play time value and redraw.
     */
    private void advanceFrame() {
        frameCounter++;
        if (sourcePainter != null) {
            sourcePainter.setPlayTime(frameCounter);
        }
        if (maskPainter != null) {
            maskPainter.setPlayTime(frameCounter);
        }
    }

    @Override
    protected MaterialPart instanceCloneMaterial() {
        return new SegmenterMaterial();
    }

    @Override
    protected void onClone(BaseMaterial2 target) {
        super.onClone(target);
        if (!(target instanceof SegmenterMaterial)) {
            return;
        }

        SegmenterMaterial segmenterMaterial = (SegmenterMaterial) target;

        // The clone gets its own effect group, built by name from EffectFactory rather than
        // shared. Going through setEffecter binds the callback to the clone's advanceFrame, and
        // the background color is copied afterwards.
        if(effecter != null) {
            EffectGroup effectGroup = new EffectFactory().createEffect(effecter.getName());
            segmenterMaterial.setEffecter(effectGroup);
            effectGroup.setBackgroundColor(effecter.getBackgroundColor());
        }
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onSegmenterMaterial(this);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new SegmentMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (!(memento instanceof SegmentMaterialMeo)) {
            return;
        }

        SegmentMaterialMeo segmentMeo = (SegmentMaterialMeo) memento;
        // Name and color are saved only when an effecter exists.
        if (effecter != null) {
            segmentMeo.setBaseLineColor(effecter.getBackgroundColor());
            segmentMeo.setEffecterName(effecter.getName());
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (!(memento instanceof SegmentMaterialMeo)) {
            return;
        }

        SegmentMaterialMeo segmentMeo = (SegmentMaterialMeo) memento;
        // An existing effecter is kept. Otherwise one is rebuilt from the saved name. A saved
        // color of 0 is treated as not set and leaves the effecter's color alone.
        if (effecter == null) {
            EffectGroup effectGroup = new EffectFactory().createEffect(segmentMeo.getEffecterName());
            setEffecter(effectGroup);
        }
        if (segmentMeo.getBaseLineColor() != 0) {
            effecter.setBackgroundColor(segmentMeo.getBaseLineColor());
        }
    }

    @Override
    protected void onIniMaterial() {
        super.onIniMaterial();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Nulls the field before releasing under the lock, so a pending async write sees null and
        // skips writing.
        synchronized (lock) {
            if (frameWriter != null) {
                FrameWriter writer = frameWriter;
                frameWriter = null;
                writer.release();
            }
        }
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp playTime) {
        super.onUpdatePlayTime(playTime);
        synchronized (lock) {
            // The playable flag is taken only when the writer is created, from the first update
            // that finds no writer.
            if (frameWriter == null) {
                FrameWriter writer = new FrameWriter(AppConfig.context);
                writer.setPlayable(playTime.isPlayable());
                writer.setCallback(new FrameWriter.Callback() {
                    @Override
                    public void onFrame(byte[] mask, int width, int height) {
                        effecter.process(mask, width, height);
                    }

                    @Override
                    public void onError(RuntimeException e) {

                    }
                });
                frameWriter = writer;
            }
            if (effecter != null) {
                // Same relative time as filterPlayTime, that is, play time minus start time.
                effecter.setPlayTime(playTime.getPlayTime() - getStartTime());
            }
        }
    }

    public Shape getDecorateShape() {
        return sourceShape;
    }

    public Painter getSourcePainter() {
        return sourcePainter;
    }

    public Shape getMaskShape() {
        return maskShape;
    }

    public Painter getMaskPainter() {
        return maskPainter;
    }

    public EffectGroup getEffecter() {
        return effecter;
    }

    public void setEffecter(EffectGroup effecter) {
        this.effecter = effecter;
        // Every effect callback advances the frame counter and refreshes both painters.
        effecter.setCallback(this::advanceFrame);
    }

    /**
     * 没有效果组或效果组中没有效果
     */
    public boolean isNotEffect() {
        return effecter == null || effecter.getEffects().isEmpty();
    }

    public boolean isEffecterReady() {
        return effecter != null && effecter.isRemoveEnabled();
    }

    public void captureFrame() {
        // The absolute difference lets a backward seek of 30 ms or more trigger a capture too.
        // Example: with the last capture at 100, a time of 125 is skipped and 130 is captured,
        // setting the last capture to 130.
        long window = Math.abs(filterPlayTime - lastCaptureTime);
        // 固定30毫秒才截屏一帧
        if (window >= 30) {
            lastCaptureTime = filterPlayTime;
        } else {
            return;
        }
        int size = captureSize;
        // The direct buffer and int array are reused across calls and grow only when too small. At
        // size 256 they hold 262144 bytes and 65536 ints.
        if (pixelBuffer == null || pixelBuffer.capacity() < (size * size * 4)) {
            pixelBuffer = ByteBuffer.allocateDirect(size * size * 4).order(ByteOrder.nativeOrder());
        } else {
            pixelBuffer.clear();
        }
        if (pixelArray == null || pixelArray.length < size * size) {
            pixelArray = new int[(size * size)];
        }
        // A new bitmap is made per capture because it is handed to an async task and not touched
        // here afterwards.
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        try {
            // Reads from the framebuffer bound at call time, so this needs the GL context current
            // on the calling thread.
            GLES20.glReadPixels(0, 0, size, size, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                    pixelBuffer);
            pixelBuffer.rewind();
            pixelBuffer.asIntBuffer().get(pixelArray);
            // 交换红蓝通道
            for (int i = 0; i < pixelArray.length; i++) {
                int pix = pixelArray[i];
                int b = pix & 0xff;
                int r = (pix >> 16) & 0xff;
                // Swaps bits 0-7 with bits 16-23 and keeps alpha and green. For example,
                // 0xAABBGGRR becomes 0xAARRGGBB.
                int n = (pix & 0xff00ff00) | (b << 16) | r;
                pixelArray[i] = n;
            }
            bmp.setPixels(pixelArray,0, size, 0,0 ,size, size);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (effecter != null) {
            final long captureTime = filterPlayTime;
            // The write happens under the lock, so it cannot overlap a release. The listener runs
            // outside the lock and receives the bitmap whether or not a write happened.
            Runnable process = () -> {
                synchronized (lock) {
                    if (frameWriter != null) {
                        if (bmp != null && !bmp.isRecycled()) {
                            frameWriter.writeFrame(bmp, captureTime);
                        }
                    }
                }
                if (bitmapListener != null) {
                    bitmapListener.onUpdateSrcBitmap(bmp);
                }
            };
            effecter.runAsync(process);
        }
    }

    public int getCaptureSize() {
        return captureSize;
    }

    public void setBitmapListener(SrcBitmapListener bitmapListener) {
        this.bitmapListener = bitmapListener;
    }

    @Override
    protected void setParent(BaseMaterial2 parent) {
        super.setParent(parent);
        // Detaching from a parent releases the writer the same way onRelease does.
        if(parent == null){
            synchronized (lock) {
                if(frameWriter != null){
                    FrameWriter writer = frameWriter;
                    frameWriter = null;
                    writer.release();
                }
            }
        }
    }

    @Override
    protected BlendParams setMixToFilter(FilterRenderer filterRender) {
        // The effecter configures the freshly created filter before the superclass maps the mix
        // onto it.
        if(effecter != null && effecter.getFilterType() != null){
            effecter.applyFilter(filterRender.getFilter());
        }
        return super.setMixToFilter(filterRender);
    }

    @Override
    public void drawFilter(RenderContext context, FilterRenderer filterRender) {
        // Nothing is drawn until the effecter has a filter type. That type overwrites filterType
        // so the superclass builds the effecter's filter.
        if (effecter != null && effecter.getFilterType() != null) {
            filterType = effecter.getFilterType();
            super.drawFilter(context, filterRender);
        }
    }

    public void setBaseLineColor(int baseLineColor) {
        effecter.setBackgroundColor(baseLineColor);
        // Forces a new frame number so the painters redraw with the new color.
        advanceFrame();
    }

    public interface SrcBitmapListener{
        void onUpdateSrcBitmap(Bitmap bmp);
    }
}
