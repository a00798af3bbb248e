/*
 * Renders one preview frame by visiting a material tree. Each visitor callback draws its material
 * with GL render canvases and passes its output on through a queue of canvases. takeAllCanvases
 * drains that queue, recycleCanvas appends to it, and the newest canvas is always last. Background
 * wrappers add layers to a separate pendingCanvases list instead. Per-material GPU buffers live in
 * RenderSlots found by key, and painter-based materials open a slot through beginMaterial and
 * leave it in currentSlot until a flush composites it onto rootCanvas. The expected order per
 * frame is resetFrame, then the visitor pass, then drawToScreen, which flushes and composes
 * rootCanvas onto the screen; slots left unused during a pass are released at the next reset.
 */
package biz.renvania.ffplayerlibx.view;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.RenderOptions;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.animate.AnimateEffect;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.animate.CurveAnimateEffect;
import biz.renvania.ffplayerlibx.animate.DirectAnimateEffect;
import biz.renvania.ffplayerlibx.animate.Transform2D;
import biz.renvania.ffplayerlibx.collage.LaceMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceDrawDecorate;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.medias.base.VideoMedia;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;

import app.media.BitmapRenderer;
import canvas.CanvasCompositor;
import canvas.CanvasRenderContext;
import canvas.RenderCanvas;
import canvas.RevisionLayer;
import app.decor.ShapeDecor;
import app.decor.ChromaKeyDecor;
import app.decor.MaskDecor;
import media.FrameSource;
import geometry.CropMode;
import geometry.FixedShapeSize;
import geometry.Shape;
import geometry.Transform;
import geometry.TransformBase;
import imagesource.FlippableSource;
import mask.MaskShape;
import mask.MaskShapeRect;
import render.BlendParams;
import render.FilterRenderer;
import render.RenderContext;
import render.RenderNode;
import app.effect.EffectGroup;
import app.effect.EffectNode;
import shapestyle.MediaRectItem;
import shapestyle.ShapeStyle;
import app.saver.BitmapSaver;
import painter.Painter;
import texture.RenderEvent;
import render.RevisionTarget;
import texture.ShaderCache;
import texture.TargetPool;

/**
 * 预览渲染器：访问素材树，将各素材绘制到画布并合成到根画布，最终输出到屏幕。
 */
public class PreviewRenderer extends MaterialVisitorAdapter {
    /**
     * 等待视频帧时使用，释放时唤醒
     */
    CountDownLatch readyLatch = new CountDownLatch(1);

    /**
     * 层级低于该值的画中画/文字绘制到最后一个待合成画布上
     */
    private int overlayCount = 0;

    // ---- 已绘制、待下一个素材处理的画布队列 ----
    private final LinkedList<RenderNode> freeCanvases = new LinkedList<>();
    // ---- 待合成到根画布的画布 ----
    protected final ArrayList<RenderNode> pendingCanvases = new ArrayList<>();

    /**
     * One FilterRenderer is shared by transitions, filter materials, mask brushes and segmenter
     * effects. Each user selects a filter type, or hands the pipeline to a material, right before
     * drawing, so no filter state carries over between callbacks. resizeView and release reset it.
     */
    protected FilterRenderer filterPipeline = new FilterRenderer();

    // ---- 根画布 ----
    protected RenderCanvas rootCanvas;    // root canvas — composite target for all layers
    /**
     * Built by createDisplayTarget, so every draw into rootCanvas through this target is dropped
     * while blockDisplay is set.
     */
    protected RenderContext rootTarget;      // composition target for rootCanvas
    /**
     * Used only by drawToScreen to put rootCanvas on the default framebuffer, and released in
     * release.
     */
    protected CanvasCompositor compositor;     // draws rootCanvas to the screen

    // 屏幕尺寸形状
    protected Shape screenShape;
    /**
     * Last size passed to resizeView. Both start at 0, so the first resize with a non-zero size
     * always reconfigures the viewport.
     */
    protected int viewWidth;
    protected int viewHeight;
    /**
     * Width over height of the view, set in resizeView. drawToScreen hands it to rootCanvas, and
     * the curve animation uses it to undo view stretching.
     */
    protected float aspectRatio;

    /**
     * While true, drawToScreen and the drawing visitor callbacks return at once, and
     * waitForVideoFrame stops waiting.
     */
    protected boolean paused;
    /**
     * Set by the texture callback when a frame is not decoded yet during a non-playable,
     * non-keyframe visit. The display target then ignores all draws until resetFrame clears the
     * flag.
     */
    protected boolean blockDisplay = false;
    /**
     * Set by each texture under a video layer whose target has no frame timestamp (-1). The
     * video-layer and blend-wrapper callbacks then skip their work until resetFrame clears it.
     */
    protected boolean skipFrame = false;
    /**
     * Polled by waitForVideoFrame to end the wait early.
     */
    protected boolean stopRequested;
    /**
     * Set once by release. After that, resetFrame, drawToScreen and the drawing visitor callbacks
     * return without touching GL.
     */
    protected boolean destroyed;

    // ---- 渲染槽位 ----

    /**
     * 所有渲染槽位
     */
    protected List<RenderSlot> slots = new ArrayList<>();
    /**
     * 当前帧使用过的槽位
     */
    protected List<RenderSlot> activeSlots = new ArrayList<>();
    /**
     * Slot opened by beginMaterial whose painter output has not been composited yet.
     * drawLayerWithCallback consumes it and sets it back to null; several callbacks also take it
     * over directly.
     */
    private RenderSlot currentSlot;

    /**
     * 转场素材专用的两个槽位 — 不在普通槽位列表中
     */
    private final TransitionSlot transFromSlot = new TransitionSlot("trans_from");
    /**
     * Both transition slots are sized lazily by ensureSlotSize in onVideoLayerMaterial. A
     * single-track frame marks them dirty so recycleSlots frees them at the next resetFrame.
     * findTargetFor never finds them because they are not in slots.
     */
    private final TransitionSlot transToSlot = new TransitionSlot("trans_to");


    /**
     * 当前素材播放时间
     */
    protected SyncTimestamp visitTime = new SyncTimestamp();

    // ---- View 尺寸信息 ----
    protected Point viewSize = new Point();
    protected Point frameSize = new Point();

    public PreviewRenderer() {
        // viewSize becomes the Point returned by RenderOptions, and ensureSlotSize compares slot
        // canvases against it. Full-view slots therefore follow this render size, not the GL
        // viewport set in resizeView.
        viewSize = RenderOptions.getInstance().getRenderSize();
        int vw = viewSize.x;
        int vh = viewSize.y;

        // screenShape is the default container shape: beginMaterial uses it for non-text painters,
        // and background and animation slots are given it.
        screenShape = new FixedShapeSize(vw, vh);

        rootCanvas = new RenderCanvas(screenShape, vw, vh);
        rootCanvas.init();
        // rootCanvas is the final composite. It is wrapped in the blocking display target rather
        // than a plain one so an undecoded frame cannot overwrite it.
        rootTarget = createDisplayTarget(rootCanvas);

        compositor = new CanvasCompositor();
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    /**
     * 暂停播放
     *
     * @param paused 暂停或结束播放
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Set overlay count
     *
     * @param count children below this index draw onto the last pending canvas
     */
    public void setOverlayCount(int count) {
        // 0 disables the overlay path. With a count of 2, for example, PIP and text wrappers at
        // child indices 0 and 1 of their parent draw onto the last pending canvas instead of
        // rootCanvas, provided a pending canvas exists.
        this.overlayCount = count;
    }

    /**
     * 帧起始重置
     */
    public void resetFrame(SyncTimestamp timestamp) {
        // Must run before the visitor pass of each frame. It swaps in the frame time, drops every
        // canvas left in the hand-off queue or the pending list, frees slots unused since the
        // previous reset and re-enables display.
        if (destroyed) return;
        this.visitTime = timestamp;
        // Canvases still queued from the last frame are released rather than reused, so each pass
        // starts with an empty queue.
        List<RenderNode> allCanvases = takeAllCanvases();
        for (RenderNode canvas : allCanvases) {
            canvas.release();
        }
        // Release and clear the pending canvases
        for (RenderNode canvas : pendingCanvases) canvas.release();
        pendingCanvases.clear();
        // Runs after the queue cleanup. It clears activeSlots, so every slot the coming pass needs
        // is registered again through slotForKey.
        recycleSlots();
        blockDisplay = false;
        skipFrame = false;
    }

    /**
     * Resize the rendering viewport
     *
     * @param w viewport width in pixels
     * @param h viewport height in pixels
     */
    public void resizeView(int w, int h) {
        // The new size is stored before the comparison, so a repeated size returns without
        // touching GL state or slots.
        int oldW = viewWidth;
        int oldH = viewHeight;
        viewWidth = w;
        viewHeight = h;
        if (w == oldW && h == oldH) return;
        // For example, 1080x1920 gives 0.5625.
        aspectRatio = (float) w / h;

        // The viewport and depth test are set here because this is where the size changes;
        // drawToScreen sets the viewport again before composing.
        GLES20.glViewport(0, 0, w, h);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Dispose current slots, let them be recreated at new size
        for (RenderSlot slot : slots) {
            // Every slot is released and then removed. slotForKey creates empty ones on the next
            // visit, and prepareMediaSlot or ensureSlotSize rebuilds their buffers.
            slot.release();
        }
        slots.clear();

        filterPipeline.reset();
    }

    /**
     * 将根画布绘制到屏幕
     */
    public void drawToScreen() {
        // Call after the visitor pass. Returns without drawing while paused or after release.
        if (destroyed || paused) return;
        // Composites any slot still open from the last painter render into rootCanvas before it is
        // shown. With no open slot this is a no-op.
        drawLayer(rootTarget, GLBlendMode.NORMAL, 1.0f);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        // Binding framebuffer 0 targets the window surface. It is cleared to transparent black so
        // nothing from the previous frame shows through.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        rootCanvas.setAspectRatio(aspectRatio);
        // Once the visit time reports ready, rootCanvas gets a CROP-mode transform with flipping
        // enabled before composition. Before that, its existing crop is left as it is.
        if (visitTime.isReady()) {
            TransformBase crop = new TransformBase(1000, 1000, 1000, 1000, CropMode.CROP);
            crop.setFlip(true);
            rootCanvas.setCrop(crop);
        }
        compositor.compose(rootCanvas, null);
    }

    /** 视频素材等待 */
    protected void waitForVideoFrame(VideoMedia videoMedia, long timeout) {
        // Polls until the video target holds a frame close to the media clock. A null media, a
        // null path or an image returns at once.
        if (videoMedia == null || videoMedia.getMediaPath() == null
                || videoMedia.getMediaPath().getMediaType() == MediaPath.MediaType.IMAGE)
            return;
        long startTime = System.currentTimeMillis();
        while (!Thread.currentThread().isInterrupted()) {
            RevisionTarget revisionTarget = videoMedia.getRevisionTarget();
            // The wait ends on any of these: stop requested, media ended or stopped, no target,
            // target status -1, or a frame whose timestamp is not older than clock minus half a
            // frame. For example, clock 1000 and frame duration 40 give a bound of 980: a frame
            // stamped 975 keeps the loop waiting, while 980 ends it. A timestamp of -1 means no
            // frame yet, so the loop keeps waiting.
            if (stopRequested || videoMedia.isEnded()
                    || videoMedia.isStopped() || revisionTarget == null
                    || revisionTarget.getStatus() == -1
                    || revisionTarget.getTimestamp() != -1L
                    && !(revisionTarget.getTimestamp() < videoMedia.getClock().getTime() - videoMedia.getFrameDuration() / 2.0)) {
                return;
            }
            try {
                // readyLatch is only counted down by release. This await therefore acts as a 10 ms
                // sleep that ends early once the renderer is destroyed.
                readyLatch.await(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the while condition ends the loop.
                Thread.currentThread().interrupt();
            }
            // timeout is in milliseconds from the first poll; the callers here pass 6000.
            if (System.currentTimeMillis() - startTime > timeout || destroyed || paused) {
                return;
            }
        }
    }

    /**
     * A null target is ignored; alpha 1 makes the clear opaque rather than transparent.
     */
    protected void clearToBlack(RenderContext target) {
        if (target == null) return;
        target.clearColor(0.0f, 0.0f, 0.0f, 1f);
    }

    /**
     * Maps a canvas back to the target that draws into it, by identity against either a slot's
     * canvas or its source node; the first matching slot wins. Returns null for canvases owned by
     * no slot in slots, which includes rootCanvas and both transition slots.
     */
    protected RenderContext findTargetFor(RenderNode canvas) {
        for (RenderSlot slot : slots) {
            if (slot.canvas == canvas) return slot.target;
            if (slot.sourceNode == canvas) return slot.target;
        }
        return null;
    }

    /**
     * Returns false while the slot's canvas already matches viewSize. Otherwise it releases the
     * slot and builds a full-view canvas and target, returning true. A slot with a null canvas is
     * always rebuilt, and its sourceNode stays null afterwards.
     */
    protected boolean ensureSlotSize(RenderSlot slot) {
        RenderNode c = slot.canvas;
        if (c != null && c.getWidth() == viewSize.x
                && slot.canvas.getHeight() == viewSize.y)
            return false;
        slot.release();

        Shape shape = new FixedShapeSize(viewSize.x, viewSize.y);
        slot.canvas = new RenderCanvas(shape, viewSize.x, viewSize.y);
        slot.canvas.init();
        slot.target = createRootTarget(slot.canvas);
        return true;
    }

    /**
     * Draw the space content: child 0 is rendered through its painter when available,
     * otherwise the given canvas is drawn directly.
     */
    private void drawSpaceFallback(RenderContext target,
                                    SpaceMaterial spaceMaterial,
                                    RenderNode spaceMaterialNode) {
        // Draws into target either the painter output of the space's first child or, when there is
        // no such painter, the given background node. In the painter case the content passes
        // through currentSlot.
        if (spaceMaterial == null) return;
        BaseMaterial2 child0 = spaceMaterial.getChild(0);
        if (child0 != null) {
            Painter renderer = resolveCanvas(child0);
            if (renderer != null) {
                // beginMaterial inside this call opens a slot only if the painter has not rendered
                // yet. Otherwise currentSlot is left unchanged, and drawLayer below composites
                // whatever slot was open, or nothing.
                renderMaterialTo(screenShape, child0, renderer, 1.0f, false);
                target.clearColor(0f, 0f, 0f, 0f);
                RenderNode canvasNode = currentSlot != null ? currentSlot.canvas : null;
                if (canvasNode != null) {
                    float[] flipCanvasMatrix = new float[16];
                    Matrix.setIdentityM(flipCanvasMatrix, 0);
                    // Y is mirrored with a scale of (1, -1, 1). This replaces the slot canvas
                    // matrix instead of combining with it.
                    Matrix.scaleM(flipCanvasMatrix, 0, 1.0f, -1.0f, 1.0f);
                    canvasNode.setMatrix(flipCanvasMatrix);
                }
                // Consumes currentSlot, so the slot is not composited again later.
                drawLayer(target, GLBlendMode.NORMAL, 1.0f);
                return;
            }
        }
        // Reached when there is no first child or it has no painter; a null background draws
        // nothing.
        if (spaceMaterialNode != null) {
            target.clearColor(0f, 0f, 0f, 0f);
            target.drawNode(spaceMaterialNode);
        }
    }

    /**
     * Without blend params the slot's source node is drawn as it is; otherwise it is blended with
     * them. Callers must have prepared sourceNode.
     */
    private void drawSlot(RenderContext target, RenderSlot slot, BlendParams blendParams) {
        if (target == null || slot == null) return;
        if (blendParams == null) {
            target.drawNode(slot.sourceNode);
        } else {
            target.drawBlended(slot.sourceNode, blendParams);
        }
    }

    private void drawLayer(RenderContext src, GLBlendMode blendMode, float alpha) {
        drawLayerWithCallback(src, blendMode, alpha, null);
    }

    /**
     * 将当前槽位的绘制结果合成到目标
     */
    private void drawLayerWithCallback(RenderContext src, GLBlendMode blendMode, float alpha,
                                        Runnable recoverBitmapRun) {
        // A no-op when no slot is open. Otherwise the slot's painter output is redrawn into its
        // cleared canvas, the callback runs after that redraw and before compositing, and the
        // canvas is composited onto src. The slot is then closed, so each opened slot is
        // composited at most once here.
        if (isSlotEmpty()) return;
        currentSlot.target.clearColor(0, 0, 0, 0f);
        currentSlot.target.drawNode(currentSlot.sourceNode);
        // 恢复bitmap
        if (recoverBitmapRun != null)
            recoverBitmapRun.run();
        RenderNode sourceCanvas = currentSlot.canvas;

        BlendParams blendParams = new BlendParams();
        blendParams.setBlendMode(blendMode);
        // For NORMAL the alpha argument is ignored, and BlendParams keeps its own default alpha.
        if (blendMode != GLBlendMode.NORMAL) {
            blendParams.setAlpha(alpha);
        }

        // Flip vertically while blending with a non-normal mode
        float[] savedMatrix = null;
        if (blendParams.getBlendMode() != GLBlendMode.NORMAL) {
            savedMatrix = sourceCanvas.getMatrix();
            float[] flipMatrix = new float[16];
            float[] combinedMatrix = new float[16];
            Matrix.setIdentityM(flipMatrix, 0);
            Matrix.setIdentityM(combinedMatrix, 0);
            Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 1.0f);
            // multiplyMM(flip, saved) applies the saved transform first and the mirror last. A
            // point that the saved matrix puts at y 0.5 ends up at y -0.5.
            Matrix.multiplyMM(combinedMatrix, 0, flipMatrix, 0, savedMatrix, 0);
            sourceCanvas.setMatrix(combinedMatrix);
        }

        src.drawBlended(sourceCanvas, blendParams);
        // Restore original matrix
        if (savedMatrix != null) {
            // The saved matrix is put back so the mirror does not persist into later draws of the
            // same canvas.
            sourceCanvas.setMatrix(savedMatrix);
        }

        // Clear current slot
        currentSlot = null;

    }

    /**
     * 渲染素材到槽位
     */
    private void renderMaterial(BaseMaterial2 baseMaterial, Painter renderer, float alpha) {
        // Uses the full screen shape as the container, with rotation not inverted.
        renderMaterialTo(screenShape, baseMaterial, renderer, alpha, false);
    }

    /**
     * 渲染素材到槽位
     *
     * @param shape        目标容器形状
     * @param baseMaterial 素材
     * @param renderer     渲染器
     */
    private void renderMaterialTo(Shape shape, BaseMaterial2 baseMaterial,
                                    Painter renderer, float alpha, boolean fillMargin) {
        // Opens a slot and begins painter recording. The transforms below are applied to the
        // painter's Android Canvas while it records, and endRender closes the recording.
        beginMaterial(baseMaterial, renderer);
        Canvas canvas = renderer.getCanvas();
        int checkpoint = 0;
        if (canvas != null) {
            checkpoint = canvas.save();
            BaseMaterial2 parent = baseMaterial.getParent();
            if (parent == null) return;

            // 渲染居中偏移
            float left = 0, top = 0;
            // 绘制区域
            float canvasWidth = canvas.getWidth(), canvasHeight = canvas.getHeight();
            // 画布尺寸
            PointF canvasSize = Shape.shapeFrame(canvas.getWidth(), canvas.getHeight());
            float canvasScalerX = canvasSize.x, canvasScalerY = canvasSize.y;
            // 容器尺寸
            float parentWidth = shape.getWidth(), parentHeight = shape.getHeight();
            // 容器宽高比
            float parentScalerX = parentWidth / parentHeight;

            // Fit the container aspect ratio within the canvas.
            float fitCanvasWidth;
            float fitCanvasHeight;
            // The container's aspect ratio is fitted inside the canvas. For example, a 1920x1080
            // canvas (ratio about 1.78) and a 1000x1000 container (ratio 1) take the first branch,
            // giving a 1080x1080 fit.
            if (canvasWidth / canvasHeight > parentScalerX) {
                fitCanvasWidth = canvasHeight * parentScalerX;
                fitCanvasHeight = canvasHeight;
            } else {
                fitCanvasWidth = canvasWidth;
                fitCanvasHeight = canvasWidth / parentScalerX;
            }

            // Each offset is half the difference between fit and canvas size. In the example
            // above, left is (1080 - 1920) / 2 = -420 and top is 0.
            left = (fitCanvasWidth - canvasWidth) / 2f;
            top = (fitCanvasHeight - canvasHeight) / 2f;
            // 画布与容器比例
            float factorX = canvasScalerX / parentWidth;
            float factorY = canvasScalerY / parentHeight;
            // 画布与输出比例
            float outputScale = Math.max(canvasWidth, canvasHeight)
                    / Math.max(canvasScalerX, canvasScalerY);

            // Android Canvas concatenates each call, so the scale is written first and the offset
            // second, but drawing is offset first and then scaled.
            canvas.scale(factorX, factorY);
            canvas.translate(left, top);

            // 变换
            Transform transform = baseMaterial.getTransform();
            Transform2D trans2D = transform.getAnimateTransform();
            // The material's static translation, scale and rotation are combined with its animated
            // transform through Transform2D.
            float[] translate = trans2D.translatePoint(transform.getTranslation());
            float[] scale = trans2D.scalePoint(transform.getScale());
            float rotate = trans2D.addRotation(transform.getRotation());
            // Translation is multiplied by outputScale to turn it into canvas pixels; rotation and
            // scale pivot on the canvas centre.
            canvas.translate(translate[0] * outputScale, translate[1] * outputScale);
            float cx = canvasWidth / 2f;
            float cy = canvasHeight / 2f;
            // fillMargin reverses the rotation direction; every caller in this class passes false.
            canvas.rotate(fillMargin ? -rotate : rotate, cx, cy);
            canvas.scale(scale[0], scale[1], cx, cy);
        }
        // Runs even when the painter has no Canvas, pushing crop mode, mesh and alpha to a video
        // bitmap renderer if there is one.
        applyMaterialStyle(baseMaterial, alpha);
        renderer.endRender();
        if (canvas != null) {
            // Restoring to the saved count undoes every transform above, leaving the painter's
            // Canvas as it was before this call.
            canvas.restoreToCount(checkpoint);
        }
    }

    private Painter resolveCanvas(BaseMaterial2 material) {
        // Returns the Painter behind a material only when its media part's source part is a
        // FrameSource whose video's revision target is a Painter. Any other chain, including a
        // missing media part, yields null, which callers read as not painter-backed.
        MediaPart mediaPart = material.getMediaPart();
        if (mediaPart == null)
            return null;
        MediaPart sourceMediaPart = mediaPart.getSourcePart();
        if (sourceMediaPart instanceof FrameSource) {
            RevisionTarget revisionTarget = ((FrameSource) sourceMediaPart).getVideoSource().getRevisionTarget();
            if (revisionTarget instanceof Painter)
                return (Painter) revisionTarget;
        }
        return null;
    }

    private void applyMaterialStyle(BaseMaterial2 material, float alpha) {
        // Only materials whose media source is a VideoMedia with a bitmap renderer are affected;
        // all others return untouched.
        if (material.getMediaPart() == null)
            return;
        MediaSource mediaSource = material.getMediaPart().getMediaSource();
        if (mediaSource instanceof VideoMedia) {
            // 取视频媒体的位图渲染器
            BitmapRenderer videoBitmapRenderer = ((VideoMedia) mediaSource).getBitmapRenderer();
            if (videoBitmapRenderer != null) {
                BaseMaterial2 mainMaterial = material.getMainMaterial();
                if (mainMaterial instanceof TextureMaterial) {
                    videoBitmapRenderer.setCropMode(((TextureMaterial) mainMaterial).getFillType());
                }
                videoBitmapRenderer.setMesh(material.getShape());
                // Alpha in 0..1 becomes 0..255 by truncation: 0.5 gives 127.
                videoBitmapRenderer.setAlpha((int) (alpha * 255.0f));
            }
        }
    }

    private boolean hasMotionAnimation(PIPWrapper pipWrapper) {
        // True when any child of the wrapper is an AnimateMaterial active at the current play time
        // that has an active FilterMaterial child of its own; the filter's type is not checked.
        // The inner loop stops at the first hit.
        boolean hasMotion = false;
        for (int j = 0; j < pipWrapper.getMaterialSize(); j++) {
            BaseMaterial2 bm = pipWrapper.getMaterial(j);
            if (bm instanceof AnimateMaterial
                    && bm.contains(visitTime.getPlayTime())) {
                for (int k = 0; k < bm.getMaterialSize() && !hasMotion; k++) {
                    BaseMaterial2 sub = bm.getMaterial(k);
                    if (sub instanceof FilterMaterial
                            && sub.contains(visitTime.getPlayTime())) {
                        hasMotion = true;
                    }
                }
            }
        }
        return hasMotion;
    }

    /**
     * Check if the current slot is empty
     */
    private boolean isSlotEmpty() {
        return currentSlot == null || currentSlot.target == null;
    }

    /**
     * Scale the canvas to the material's shape and move it to the shape's position.
     *
     * @param material The material with interior and shape dimensions
     * @param canvas   The canvas to modify
     */
    private void applyInteriorScale(BaseMaterial2 material, android.graphics.Canvas canvas) {
        // Vertex 0 is taken as the top-left corner, vertex 1 gives the width along x, and vertex 2
        // gives the height downward, so the shape needs at least three vertices.
        if (material == null || canvas == null) return;
        float cw = canvas.getWidth();
        float ch = canvas.getHeight();
        float iw = material.getInteriorWidth();
        float ih = material.getInteriorHeight();
        Shape shape = material.getShape();
        PointF shapePointF = Shape.shapeFrame(
                (shape.getVertices().get(1).getX() - shape.getVertices().get(0).getX()),
                (shape.getVertices().get(0).getY() - shape.getVertices().get(2).getY()));
        float iShapeWidth = shapePointF.x;
        float iShapeHeight = shapePointF.y;
        // The three calls concatenate. Drawing is first scaled from canvas size to shape size,
        // then moved by half the shape plus the top-left vertex (with y negated), then scaled from
        // shape size to interior units.
        canvas.scale(iShapeWidth / iw, iShapeHeight / ih);
        Vertex2d ltPoint = shape.getVertices().get(0);
        if (ltPoint != null)
            canvas.translate(iShapeWidth / 2f + ltPoint.getX(),
                    iShapeHeight / 2f - ltPoint.getY());
        canvas.scale(cw / iShapeWidth, ch / iShapeHeight);
    }

    /**
     * Scale canvas drawing coordinates to match Shape dimensions.
     *
     * @param shape   The target Shape dimensions
     * @param canvas  The canvas to scale
     */
    private void scaleToShape(Shape shape, android.graphics.Canvas canvas) {
        // For example, a 1080x1920 canvas and a shape frame of 540x960 scale drawing by 2 on both
        // axes.
        if (shape == null || canvas == null) return;
        float cw = canvas.getWidth();
        float ch = canvas.getHeight();
        PointF shapePointF = Shape.shapeFrame(shape.getWidth(), shape.getHeight());
        canvas.scale(cw / shapePointF.x, ch / shapePointF.y);
    }

    /**
     * Scale canvas drawing coordinates to match Interior dimensions.
     *
     * @param material The material with interior dimensions
     * @param canvas   The canvas to scale
     */
    private void scaleToInteriorSize(BaseMaterial2 material, android.graphics.Canvas canvas) {
        // For example, a 1080-wide canvas with an interior width of 540 scales x by 2.
        if (material == null || canvas == null) return;
        float cw = canvas.getWidth();
        float ch = canvas.getHeight();
        float iw = material.getInteriorWidth();
        float ih = material.getInteriorHeight();
        canvas.scale(cw / iw, ch / ih);
    }

    @Override
    public void onTextMaterial(TextMaterial textMaterial) {
        // 文本素材在包装器中处理
    }

    protected List<RenderNode> takeAllCanvases() {
        // Drains the hand-off queue in insertion order, so the last element is the most recent
        // output, and leaves the queue empty. Callers that use only part of the list put the rest
        // back with recycleCanvas for later callbacks.
        List<RenderNode> all = new ArrayList<>();
        while (!freeCanvases.isEmpty()) {
            all.add(freeCanvases.removeFirst());
        }
        return all;
    }

    protected void recycleCanvas(RenderNode node) {
        // Appending is how a callback hands its output to the next one. Order matters because
        // consumers read from the end.
        freeCanvases.addLast(node);
    }

    /**
     * Create a render target for a slot. Subclasses can override.
     */
    protected RenderContext createRootTarget(RenderCanvas canvas) {
        return new CanvasRenderContext(canvas);
    }

    /**
     * Create a named render target. Subclasses can override.
     */
    protected RenderContext createNamedTarget(RenderCanvas canvas, String name) {
        return new CanvasRenderContext(canvas, name);
    }

    /**
     * Create the display target for rootCanvas. Every draw is skipped while
     * display is blocked.
     */
    protected RenderContext createDisplayTarget(RenderCanvas canvas) {
        // Each drawing entry point returns early while blockDisplay is set. A frame whose video is
        // not decoded yet therefore leaves rootCanvas holding its earlier content, and
        // drawToScreen shows that.
        return new CanvasRenderContext(canvas, "displayCanvas") {
            @Override
            public void drawNode(RenderNode source) {
                if (blockDisplay) return;
                super.drawNode(source);
            }
            @Override
            public void clearColor(float red, float green, float blue, float alpha) {
                if (blockDisplay) return;
                super.clearColor(red, green, blue, alpha);
            }
            @Override
            public void drawBlended(RenderNode sourceCanvas, BlendParams blendParams) {
                if (blockDisplay) return;
                super.drawBlended(sourceCanvas, blendParams);
            }
            @Override
            public void drawFilter(FilterRenderer filter, BlendParams blendParams) {
                if (blockDisplay) return;
                super.drawFilter(filter, blendParams);
            }
            @Override
            public void drawTransition(RenderNode from, RenderNode to, FilterRenderer filter) {
                if (blockDisplay) return;
                super.drawTransition(from, to, filter);
            }
            @Override
            public void drawFilter(FilterRenderer filter) {
                if (blockDisplay) return;
                super.drawFilter(filter);
            }
            // Render events are dropped too while display is blocked.
            @Override
            protected synchronized void handleEvent(RenderEvent event) {
                if (blockDisplay) return;
                super.handleEvent(event);
            }
        };
    }

    /**
     * Renders the canvas-frame painter through beginMaterial, leaving its output in currentSlot.
     * Under the root the slot stays open for a later flush. Elsewhere the queued canvases are put
     * back unchanged, and the slot is composited onto the target that owns the last of them.
     */
    @Override
    public void onCanvasFrameMaterial(CanvasFrameMaterial canvasFrameMaterial) {
        if (destroyed || paused) return;
        BaseMaterial2 parent = canvasFrameMaterial.getParent();
        boolean isRoot = parent instanceof RootMaterial;
        Painter painter = canvasFrameMaterial.getRenderer();
        beginMaterial(canvasFrameMaterial, painter);
        painter.endRender();
        if (!isRoot) {
            List<RenderNode> renderers = takeAllCanvases();
            if (renderers.size() >= 1) {
                RenderNode lastRenderer = renderers.get(renderers.size() - 1);
                // Requeued in the same order, so the queue ends up unchanged.
                for (RenderNode renderer : renderers) {
                    recycleCanvas(renderer);
                }
                // 将最终的画面绘制
                RenderContext overlayTarget = findTargetFor(lastRenderer);
                drawLayer(overlayTarget, GLBlendMode.NORMAL, 1.0F);
            }
        }
    }

    @Override
    public void onCollageMaterial(SpaceMaterial collageMaterial) {

    }

    /**
     * Draws a cover texture over the whole frame, and only during playable visits. It waits for
     * the matching frame, renders the source into the material's slot, then clears rootCanvas to
     * opaque black and paints that canvas onto it, replacing whatever root held.
     */
    @Override
    public void onCoverMaterial(CoverMaterial coverMaterial) {
        if (destroyed || paused) return;
        if (!visitTime.isPlayable()) return;
        Shape shape = coverMaterial.getShape();
        if (shape == null) return;
        FrameSource coverTextureMedia = coverMaterial.getTextureMediaPart();
        if (coverTextureMedia == null) return;
        VideoMedia media = coverTextureMedia.getVideoSource();
        RevisionTarget target = media.getRevisionTarget();
        if (target == null) return;

        // Mirror and flip flags are pushed to sources that support them on every visit.
        if (media instanceof FlippableSource) {
            FlippableSource cs = (FlippableSource) media;
            cs.setMirror(coverMaterial.isTextureMirror());
            cs.setFlip(coverMaterial.isTextureFlip());
            cs.apply();
        }

        if (!target.isPrepared()) {
            target.prepare();
        }

        // --- Load check ---
        MediaPart coverMediaPart = coverTextureMedia.getSourcePart();
        // Only media with a positive duration are waited on, for at most 6000 ms.
        if (coverMediaPart != null && coverMediaPart.getDuration() > 0L) {
            if (visitTime.isPlayable()) {
                waitForVideoFrame(media, 6000L);
            } else if (!visitTime.isKeyFrame()) {
                if (target.getStatus() != -1 && target.getTimestamp() == -1L) {
                    blockDisplay = true;
                    return;
                }
            }
        }

        Transform transform = coverMaterial.getTransform();
        TransformBase crop = coverMaterial.getTextureCrop();

        RenderSlot slot = slotForMaterial(coverMaterial);
        // The slot is rebuilt only when its source no longer wraps this target; shape, crop and
        // matrix are refreshed on every visit.
        prepareMediaSlot(slot, target, shape);
        slot.canvas.setShape(shape);
        slot.canvas.setCrop(crop);
        slot.canvas.setMatrix(transform.getMatrix());

        slot.target.clearColor(0f, 0f, 0f, 0f);
        slot.target.drawNode(slot.sourceNode);

        rootTarget.clearColor(0, 0, 0, 1f);
        rootTarget.drawNode(slot.canvas);
    }

    /**
     * Composites video tracks from the queue. A single queued canvas is one track, drawn onto
     * rootCanvas over the latest background if there is one. Several canvases are transition
     * tracks: they are drawn into the from and to slots and queued for onVideoTransMaterial.
     * Nothing happens while skipFrame is set or when the queue is empty.
     */
    @Override
    public void onVideoLayerMaterial(
            VideoLayerMaterial videoLayerMaterial) {
        if (destroyed || paused) return;
        if (skipFrame) return;
        List<RenderNode> list = takeAllCanvases();
        if (list.size() == 1) {
            // ---- Single-track video: composite onto rootCanvas ----
            RenderNode rendererNode = list.get(0);
            RenderContext overlayTarget = rootTarget;

            // Root is cleared to opaque black first, so anything composited onto it earlier in the
            // pass is discarded.
            clearToBlack(rootTarget);

            if (pendingCanvases.size() > 0) {
                // The video is drawn into the newest background through that background's slot
                // target. The background, mirrored vertically, is then drawn onto root. Without a
                // matching slot, nothing reaches root.
                RenderNode lastRenderer = pendingCanvases.get(pendingCanvases.size() - 1);
                RenderContext lastTarget = findTargetFor(lastRenderer);
                if (lastTarget != null) {
                    lastTarget.drawNode(rendererNode);
                    float[] flipRootCanvasMatrix = new float[16];
                    Matrix.setIdentityM(flipRootCanvasMatrix, 0);
                    Matrix.scaleM(flipRootCanvasMatrix, 0, 1.0f, -1.0f, 1.0f);
                    lastRenderer.setMatrix(flipRootCanvasMatrix);
                    overlayTarget.drawNode(lastRenderer);
                }
            } else {
                // No pending canvas — composite video directly to rootCanvas
                overlayTarget.drawNode(rendererNode);
            }
            // The track canvas is released once drawn and is not queued again.
            rendererNode.release();

            // A single-track frame does not use the transition buffers, so both are flagged for
            // release at the next recycleSlots.
            if (transFromSlot.canvas != null) transFromSlot.dirty = true;
            if (transToSlot.canvas != null) transToSlot.dirty = true;
        } else if (list.size() > 1) {
            // ---- Multi-track (transition): render to transition slots ----
            if (pendingCanvases.size() > 0) {
                // When there are more backgrounds than tracks, the tracks are released and nothing
                // is drawn this frame.
                if (pendingCanvases.size() > list.size()) {
                    for (RenderNode canvas : list) canvas.release();
                    return;
                }
                // Track i pairs with background min(i, pending - 1). With two tracks and one
                // background, both use background 0; with two of each, track 1 uses background 1.
                int layerIndex = 1;
                for (int i = 0; i < list.size(); i++) {
                    RenderNode parentRenderer = list.get(i);
                    int pendingIndex = layerIndex - 1;
                    if (pendingIndex >= pendingCanvases.size()) continue;
                    RenderNode renderer = pendingCanvases.get(pendingIndex);
                    if (layerIndex < pendingCanvases.size()) layerIndex += 1;

                    // Track 0 goes to the from slot and every later track to the to slot, so a
                    // third track would overwrite the second.
                    TransitionSlot ts = (i == 0) ? transFromSlot : transToSlot;
                    ensureSlotSize(ts);
                    RenderCanvas layerCanvas = ts.canvas;
                    RenderContext overlayTarget = ts.target;

                    float[] flipRootCanvasMatrix = new float[16];
                    Matrix.setIdentityM(flipRootCanvasMatrix, 0);
                    Matrix.scaleM(flipRootCanvasMatrix, 0, 1.0f, -1.0f, 1.0f);
                    renderer.setMatrix(flipRootCanvasMatrix);
                    // The mirrored background is drawn first and the track over it, without
                    // clearing; the slot canvas is then queued.
                    overlayTarget.drawNode(renderer);
                    overlayTarget.drawNode(parentRenderer);

                    recycleCanvas(layerCanvas);
                    parentRenderer.release();
                }
            } else {
                // Without backgrounds, each transition slot is cleared to opaque black before its
                // track is drawn.
                int i = 0;
                for (RenderNode renderer : list) {
                    TransitionSlot ts = (i == 0) ? transFromSlot : transToSlot;
                    ensureSlotSize(ts);
                    RenderCanvas layerCanvas = ts.canvas;
                    RenderContext overlayTarget = ts.target;
                    if (overlayTarget != null) {
                        overlayTarget.clearColor(0, 0, 0, 1f);
                        overlayTarget.drawNode(renderer);
                        recycleCanvas(layerCanvas);
                    }
                    renderer.release();
                    i++;
                }
            }
        }
    }

    /**
     * When the queue holds at least two canvases, clears rootCanvas to opaque black and draws a
     * transition from the first canvas to the second onto it. Both canvases are released
     * afterwards.
     */
    @Override
    public void onVideoTransMaterial(VideoTransitionMaterial videoTransitionMaterial) {
        if (destroyed || paused) return;
        List<RenderNode> list = takeAllCanvases();
        if (list.size() > 1) {
            RenderNode fromLayer = list.get(0);
            RenderNode toLayer = list.get(1);
            // Build the transition filter via FilterRenderer
            filterPipeline.setFilterType(videoTransitionMaterial.getFilterType());
            GPUImageFilter tgtFilter = filterPipeline.getFilter();
            if (tgtFilter instanceof GPUImageTransitionFilter) {
                ((GPUImageTransitionFilter) tgtFilter)
                        .setDuration(videoTransitionMaterial.getDuration());
                ((GPUImageTransitionFilter) tgtFilter)
                        .setTime(videoTransitionMaterial.getAnimatedTime());
            }
            rootTarget.clearColor(0, 0, 0, 1f);
            rootTarget.drawTransition(fromLayer, toLayer, filterPipeline);
            fromLayer.release();
            toLayer.release();
        }
    }

    /**
     * Draws a picture-in-picture wrapper onto rootCanvas or, in the overlay case, onto the last
     * background. A painter-backed texture without motion goes through currentSlot. After that,
     * whatever canvas is last in the queue is drawn with the wrapper's transform, blend mode and
     * alpha.
     */
    @Override
    public void onPIPWrapper(PIPWrapper pipWrapper) {
        if (destroyed || paused) return;
        if (pipWrapper == null || pipWrapper.getParent() == null) return;

        RenderContext drawTarget = rootTarget;
        boolean needsLayer = false;

        // Children below overlayCount draw onto the last pending canvas
        if (overlayCount > 0
                && pipWrapper.getParent().getIndexOfChild(pipWrapper) < overlayCount
                && !pendingCanvases.isEmpty()) {
            RenderNode lastRenderer = pendingCanvases.get(pendingCanvases.size() - 1);
            drawTarget = findTargetFor(lastRenderer);
            needsLayer = true;
        }

        if (pipWrapper.getContent() instanceof TextureMaterial) {
            Painter renderer = resolveCanvas(pipWrapper);
            if (renderer != null && !hasMotionAnimation(pipWrapper)) {
                TextureMaterial texture = (TextureMaterial) pipWrapper.getContent();
                Runnable recoverBitmapRun = texture.getTextureToBitmapRun();

                // A separate layer is needed for a non-normal blend, a bitmap-recovery callback or
                // the overlay target. For example, NORMAL blend, no callback and overlayCount 0
                // give false: the painted PIP then stays in currentSlot until a later flush
                // composites it to root.
                needsLayer = pipWrapper.getBlendMode() != GLBlendMode.NORMAL
                        || recoverBitmapRun != null || needsLayer;

                if (needsLayer) {
                    // Flushes any earlier open slot plainly, so the wrapper's blend mode applies
                    // only to its own content.
                    drawLayer(drawTarget, GLBlendMode.NORMAL, 1.0F);
                }

                // With a recovery callback, needsLayer is always true here. The texture is
                // rendered in its own shape at alpha 1, and the callback runs inside
                // drawLayerWithCallback after the slot is redrawn.
                if (recoverBitmapRun != null) {
                    renderMaterialTo(
                            texture.getShape(),
                            texture, renderer, 1.0f, false);
                } else {
                    renderMaterial(pipWrapper, renderer,
                            pipWrapper.getAnimatedAlpha());
                }

                if (needsLayer) {
                    drawLayerWithCallback(
                            drawTarget, pipWrapper
                                    .getBlendMode(),
                            pipWrapper.getAnimatedAlpha(),
                            recoverBitmapRun);
                }
            } else {
                // A motion animation or a missing painter only flushes the open slot; the queued
                // canvas handled below then carries the content.
                drawLayer(
                        drawTarget, GLBlendMode.NORMAL,
                        1.0F);
            }
        }

        List<RenderNode> list = takeAllCanvases();
        if (list.size() > 0) {
            // Motion animation already drew the transform and alpha
            boolean skipTransform = pipWrapper.getContent() instanceof TextureMaterial
                    && resolveCanvas(pipWrapper) != null
                    && hasMotionAnimation(pipWrapper);

            // Only the last queued canvas is drawn; earlier ones taken here are not put back.
            RenderNode contentCanvas = list.get(list.size() - 1);
            if (!skipTransform)
                contentCanvas.setMatrix(pipWrapper.getTransform().getMatrix());

            BlendParams blendParams = new BlendParams();
            blendParams.setBlendMode(pipWrapper.getBlendMode());
            if (!skipTransform)
                blendParams.setAlpha(pipWrapper.getAnimatedAlpha());

            // Flip vertically while blending with a non-normal mode
            if (blendParams.getBlendMode() != GLBlendMode.NORMAL) {
                // The same vertical mirror as in drawLayerWithCallback, but it is not undone
                // because the canvas is released right after the draw.
                float[] savedMatrix = contentCanvas.getMatrix();
                float[] flipMatrix = new float[16];
                float[] combinedMatrix = new float[16];
                Matrix.setIdentityM(flipMatrix, 0);
                Matrix.setIdentityM(combinedMatrix, 0);
                Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 1.0f);
                Matrix.multiplyMM(combinedMatrix, 0, flipMatrix, 0, savedMatrix, 0);
                contentCanvas.setMatrix(combinedMatrix);
            }

            drawTarget.drawBlended(contentCanvas, blendParams);
            contentCanvas.release();
        }
    }


    @Override
    public SyncTimestamp getVisitTime() {
        return visitTime;
    }

    @Override
    public void setVisitTime(SyncTimestamp visitTime) {
        this.visitTime = visitTime;
    }

    /**
     * 是否暂停
     *
     * @return true:暂停
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Slots are keyed by material id, so each material owns one slot.
     */
    protected RenderSlot slotForMaterial(BaseMaterial2 material) {
        return slotForKey(material.getId());
    }

    protected RenderSlot slotForKey(String key) {
        // Linear scan; if several slots share a key, the last one wins.
        RenderSlot slot = null;
        for (RenderSlot item : slots) {
            if (item == null) continue;
            if (key.equals(item.key)) {
                slot = item;
            }
        }
        // An unknown key gets a new, empty slot, which the caller fills.
        if (slot == null) {
            slot = new RenderSlot(key);
            slots.add(slot);
        }
        // Every lookup marks the slot as used this frame, which keeps recycleSlots from freeing
        // it. Repeated lookups add duplicates, which do not affect the contains check.
        activeSlots.add(slot);
        return slot;
    }

    /**
     * Text content is rendered through beginMaterial into currentSlot, then either composited at
     * once with the wrapper's blend mode or left open for a later flush. Any other content is
     * taken as the last queued canvas and drawn with the wrapper's blend mode and animated alpha.
     */
    @Override
    public void onTextWrapper(TextWrapper textWrapper) {
        if (destroyed || paused) return;
        RenderContext drawTarget = rootTarget;
        boolean needsLayer = false;

        // Children below overlayCount draw onto the last pending canvas
        if (overlayCount > 0
                && textWrapper.getParent().getIndexOfChild(textWrapper) < overlayCount
                && !pendingCanvases.isEmpty()) {
            RenderNode lastRenderer = pendingCanvases.get(pendingCanvases.size() - 1);
            drawTarget = findTargetFor(lastRenderer);
            needsLayer = true;
        }

        if (textWrapper.getContent() instanceof TextMaterial) {
            TextMaterial textMaterial = (TextMaterial) textWrapper.getContent();
            // Disabled text draws nothing and leaves the queue untouched.
            if (!textMaterial.isRenderEnabled()) return;
            if (textWrapper.getBlendMode() != GLBlendMode.NORMAL
                    || needsLayer) {
                // The open slot is flushed first so it is not blended with the text's mode. The
                // text slot is then composited with the wrapper's blend mode at alpha 1.
                drawLayer(drawTarget, GLBlendMode.NORMAL, 1.0f);
                Painter painter = textMaterial.getRenderer();
                beginMaterial(textMaterial, painter);
                painter.endRender();
                drawLayer(drawTarget, textWrapper.getBlendMode(), 1.0f);
            } else {
                // For a normal blend outside the overlay path, the text stays in currentSlot until
                // the next flush.
                Painter painter = textMaterial.getRenderer();
                beginMaterial(textMaterial, painter);
                painter.endRender();
            }
        } else {
            List<RenderNode> list = takeAllCanvases();
            if (list.size() <= 0)
                return;
            // Only the last queued canvas is used; earlier ones taken here are not requeued.
            RenderNode rendererCanvas = list.get(list.size() - 1);
            // 形状装饰类素材需要应用变换
            if (textWrapper.getContent() instanceof ShapeDecor
                    || (textWrapper.getContent() instanceof MaskDecor
                    && ((MaskDecor) textWrapper
                    .getContent()).getContent() instanceof ShapeDecor)) {
                // Only shape decorations, directly or inside a mask decor, take the wrapper
                // transform here; other content keeps the matrix set by its own callback.
                rendererCanvas.setMatrix(textWrapper.getTransform().getMatrix());
            }
            // 将本次绘制的内容利用GPU绘制到目标上
            BlendParams blendParams = new BlendParams();
            blendParams.setBlendMode(textWrapper.getBlendMode());
            blendParams.setAlpha(textWrapper.getAnimatedAlpha());

            drawTarget.drawBlended(rendererCanvas, blendParams);
            rendererCanvas.release();
        }
    }

    /**
     * Applies a filter material to the most recent output. The open slot is flushed to root, the
     * queue is put back unchanged, and the material draws its filter through the shared pipeline
     * onto the target that owns the last queued canvas. With an empty queue, only filters directly
     * under the root apply, to rootCanvas; any other filter draws nothing.
     */
    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {
        if (destroyed || paused) return;
        if (filterMaterial.getParent() == null) return;
        // 将之前的图像绘制完毕
        drawLayer(rootTarget, GLBlendMode.NORMAL, 1.0f);

        List<RenderNode> filterRenderList = takeAllCanvases();
        // 回收所有Canvas
        for (RenderNode canvas : filterRenderList) {
            recycleCanvas(canvas);
        }

        RenderContext overlayTarget = null;
        if (filterRenderList.size() > 0) {
            RenderNode prevLayer = filterRenderList.get(filterRenderList.size() - 1);
            overlayTarget = findTargetFor(prevLayer);
        } else if (filterMaterial.getParent() instanceof RootMaterial) {
            overlayTarget = rootTarget;
        }

        if (overlayTarget != null) {
            filterMaterial.drawFilter(overlayTarget, filterPipeline);
        }
    }

    /**
     * Draws a lace painter as a mask over the latest output. The target is the owner of the last
     * queued canvas, or rootCanvas when the queue is empty, and the queue is put back unchanged.
     * Returns at once when the lace has no path.
     */
    @Override
    public void onLaceMaterial(LaceMaterial laceMaterial) {
        if (destroyed || paused) return;
        if (laceMaterial.getLacePath() == null)
            return;
        List<RenderNode> layerRendererList = takeAllCanvases();
        // 回收所有Canvas
        for (RenderNode canvas : layerRendererList) {
            recycleCanvas(canvas);
        }
        RenderContext target = null;
        if (layerRendererList.size() > 0) {
            RenderNode pendingRenderer = layerRendererList.get(layerRendererList.size() - 1);
            target = findTargetFor(pendingRenderer);
        } else
            target = rootTarget;

        if (target != null) {
            Painter lacePainter = laceMaterial.getPainter();
            if (!lacePainter.isPrepared()) {
                lacePainter.prepare();
            }
            RenderSlot slot = slotForMaterial(laceMaterial);
            // The slot shape is the lace's interior size, so the painter records in interior
            // units.
            Shape shape = new FixedShapeSize(laceMaterial.getInteriorWidth(),
                    laceMaterial.getInteriorHeight());
            boolean slotChanged = prepareMediaSlot(slot, lacePainter, shape);
            // The painter is re-recorded only when the slot was rebuilt, the painter is not
            // prepared, or it reports a change. A painter already rendered this frame is not
            // recorded again, but the slot is still refreshed from it.
            if (slotChanged || !lacePainter.isPrepared()
                    || lacePainter.isChanged()) {
                if (!lacePainter.isRendered()) {
                    lacePainter.beginRender();
                    scaleToInteriorSize(laceMaterial,
                            lacePainter.getCanvas());
                    lacePainter.endRender();
                }
                slot.target.clearColor(0f, 0f, 0f, 0f);
                slot.target.drawNode(slot.sourceNode);
            }
            float[] flipSlotCanvasMatrix = new float[16];
            Matrix.setIdentityM(flipSlotCanvasMatrix, 0);
            Matrix.scaleM(flipSlotCanvasMatrix, 0, 1.0f, -1.0f, 1.0f);
            // The mirrored matrix replaces any earlier one before the masked draw, which is not
            // reversed and uses alpha 1.
            slot.canvas.setMatrix(flipSlotCanvasMatrix);
            slot.canvas.setShape(shape);
            // 以蒙版方式绘制到目标上
            BlendParams blendParams = new BlendParams();
            blendParams.setMasked(true);
            blendParams.setReverse(false);
            blendParams.setAlpha(1);
            target.drawBlended(slot.canvas, blendParams);
        }
    }

    /**
     * Duplicates the latest output. The queue is put back, the slot whose canvas is the last
     * queued one is found, and that slot's source node is drawn into the replica's own canvas,
     * which is appended to the queue. Nothing happens with an empty queue or when no slot owns the
     * last canvas.
     */
    @Override
    public void onReplicaMaterial(ReplicaMaterial replicaMaterial) {
        if (destroyed || paused) return;
        List<RenderNode> replicaList = takeAllCanvases();
        if (replicaList.size() <= 0)
            return;
        // 回收所有Canvas
        for (RenderNode canvas : replicaList) {
            recycleCanvas(canvas);
        }
        RenderNode pendingCanvas = replicaList.get(replicaList.size() - 1);
        // Find the source node of the slot whose canvas is the pending canvas
        RenderNode baseRenderCanvas = null;
        // The replica copies the matching slot's sourceNode, its raw input, rather than the canvas
        // that holds its composited result.
        for (RenderSlot matcher : slots) {
            if (matcher.canvas == pendingCanvas) {
                baseRenderCanvas = matcher.sourceNode;
                break;
            }
        }
        if (baseRenderCanvas != null) {
            RenderSlot slot = slotForMaterial(replicaMaterial);
            // sourceNode holds the copied canvas only as an identity marker. The replica canvas
            // and target are rebuilt whenever a different canvas is copied, sized like the source
            // but with the replica's own shape.
            if (slot.sourceNode == null || slot.sourceNode != pendingCanvas) {
                if (slot.canvas != null) slot.canvas.release();
                if (slot.target != null) slot.target.destroy();
                slot.sourceNode = pendingCanvas;
                int width = baseRenderCanvas.getWidth();
                int height = baseRenderCanvas.getHeight();
                Shape shape = replicaMaterial.getShape();
                slot.canvas = new RenderCanvas(shape, width, height);
                slot.canvas.init();
                slot.target = createNamedTarget(slot.canvas, " replica material ");
            }
            // Clear old content and redraw from source
            slot.target.clearColor(0f, 0f, 0f, 0f);
            slot.target.drawNode(baseRenderCanvas);
            // Queued after the originals, so later callbacks see the replica as the newest output.
            recycleCanvas(slot.canvas);
        }
    }

    /**
     * Composites a layout's children, read from the queue in order. They go straight onto
     * rootCanvas, or, when a direct child is a filter, into the layout's own slot, whose canvas is
     * then queued for filtering. A space child with a draw decorate gets that decorate below or
     * above its canvas.
     */
    @Override
    public void onLayoutMaterial(LayoutMaterial layoutMaterial) {
        if (destroyed || paused) return;
        Shape shape = layoutMaterial.getShape();
        if (shape == null) return;
        // Detect if any direct child is a FilterMaterial.
        boolean hasFilterChild = false;
        if (layoutMaterial.getMaterialSize() > 0) {
            for (int i = 0; i < layoutMaterial.getMaterialSize(); i++) {
                BaseMaterial2 child = layoutMaterial.getMaterial(i);
                if (child != null && child.getMainMaterial() instanceof FilterMaterial) {
                    hasFilterChild = true;
                    break;
                }
            }
        }
        // 图层变换
        Transform transform = layoutMaterial.getTransform();
        RenderContext target;
        RenderSlot slot;
        List<RenderNode> list;
        // Without a filter child, rootCanvas is cleared to opaque black and the newest background
        // is drawn mirrored onto it. All pending backgrounds are then released and the list
        // emptied, so later wrappers no longer see them.
        if (!hasFilterChild) {
            // Draw directly to rootCanvas
            target = rootTarget;
            clearToBlack(target);
            if (pendingCanvases.size() > 0) {
                RenderNode pendingLayer = pendingCanvases
                        .get(pendingCanvases.size() - 1);
                float[] flipRootCanvasMatrix = new float[16];
                Matrix.setIdentityM(flipRootCanvasMatrix, 0);
                Matrix.scaleM(flipRootCanvasMatrix, 0, 1.0f, -1.0f, 1.0f);
                pendingLayer.setMatrix(flipRootCanvasMatrix);
                target.drawNode(pendingLayer);
                for (RenderNode canvas : pendingCanvases) canvas.release();
                pendingCanvases.clear();
            }
            slot = null;
        } else {
            // A suffix is appended to the id so this key does not clash with a slot keyed by the
            // bare id.
            String key = layoutMaterial.getId() + "layout_material";
            slot = slotForKey(key);
            if (slot.canvas == null) {
                slot.canvas = new RenderCanvas(shape, viewSize.x, viewSize.y);
                slot.canvas.init();
                slot.target = createNamedTarget(slot.canvas, "layoutCanvas");
            }
            target = slot.target;
            // Cleared to transparent each frame so the children composite onto an empty layer.
            target.clearColor(0, 0, 0, 0f);
        }

        // Queue position i is matched to layout child i, so the queue should hold one canvas per
        // child, in child order.
        list = takeAllCanvases();
        // 将所有子素材依次按各自混合模式绘制
        for (RenderNode sRenderer : list) {
            // 素材
            BaseMaterial2 baseMaterial = layoutMaterial
                    .getChild(list.indexOf(sRenderer));
            if (transform.isTransformed()) {
                // 将子素材的矩阵乘上布局的矩阵
                float[] layoutMatrix = new float[16];
                Matrix.setIdentityM(layoutMatrix, 0);
                // Layout matrix times child matrix: the child's own transform applies first and
                // the layout transform after it.
                Matrix.multiplyMM(layoutMatrix, 0,
                        RenderNode.toGLMatrix(layoutMaterial.getTransform().getMatrix()), 0,
                        sRenderer.getMatrix(), 0);
                sRenderer.setMatrix(layoutMatrix);
            }
            // 获取素材透明度
            BlendParams blendParams = null;
            if (sRenderer instanceof RenderCanvas) {
                RenderCanvas temp = (RenderCanvas) sRenderer;
                float alpha = temp.getAlpha();
                // Only RenderCanvas children carry an alpha; at exactly 1, a plain draw is used.
                if (alpha != 1.0f)
                    blendParams = new BlendParams().setAlpha(alpha);
            }
            RenderSlot spaceSlot = null;
            boolean drawOnTop = false;

            // Decorates are drawn only when the layout's space blur radius is 0.
            if (layoutMaterial.getSpaceBlurRadius() == 0 && baseMaterial != null
                    && baseMaterial.getMainMaterial() instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) baseMaterial
                        .getMainMaterial();
                SpaceDrawDecorate spaceDrawDecorate = spaceMaterial
                        .getSpaceDrawDecorate();
                if (spaceDrawDecorate != null) {
                    Shape spaceShape = spaceDrawDecorate.getShape();
                    Painter spaceTexture = spaceDrawDecorate.getRenderer();
                    // 准备画布和容器
                    if (!spaceTexture.isPrepared()) {
                        spaceTexture.prepare();
                    }
                    String spaceSlotKey = spaceDrawDecorate.getMaterialId();
                    spaceSlot = slotForKey(spaceSlotKey);
                    // Only the decorate's source node is prepared. It is drawn directly with the
                    // child's matrix and with crop bypassed.
                    boolean slotChanged = prepareSourceSlot(spaceSlot, spaceTexture, spaceShape);
                    if (slotChanged || !spaceTexture.isPrepared()
                            || spaceTexture.isChanged()) {
                        // Recorded scaled to the space material's shape when the slot was rebuilt
                        // or the painter is unprepared or changed, unless it already rendered this
                        // frame.
                        if (!spaceTexture.isRendered()) {
                            spaceTexture.beginRender();
                            Shape spaceMaterialShape = spaceMaterial.getShape();
                            scaleToShape(spaceMaterialShape,
                                    spaceTexture.getCanvas());

                            spaceTexture.endRender();
                        }
                    }
                    spaceSlot.sourceNode.setShape(spaceShape);
                    spaceSlot.sourceNode.setCropBypassed(true);
                    spaceSlot.sourceNode.setMatrix(sRenderer.getMatrix());
                    if (spaceDrawDecorate.isDrawToBg()) {
                        // 绘制到图层下方
                        drawSlot(target, spaceSlot, blendParams);
                    } else {
                        // A top decorate is drawn only after the child.
                        drawOnTop = true;
                    }
                }
            }

            // 绘制图层
            if (blendParams == null)
                target.drawNode(sRenderer);
            else
                target.drawBlended(sRenderer, blendParams);

            if (drawOnTop) {
                drawSlot(target, spaceSlot, blendParams);
                spaceSlot.sourceNode.setCropBypassed(false);
            }
            // Child canvases are released after drawing and do not return to the queue.
            sRenderer.release();
        }

        // In the filter case, the layout slot canvas takes the layout shape and transform and is
        // queued as the newest output.
        if (slot != null) {
            slot.canvas.setShape(shape);
            slot.canvas.setMatrix(layoutMaterial.getTransform().getMatrix());
            recycleCanvas(slot.canvas);
        }
    }

    /**
     * Handles three cases. A painter-backed PIP texture with an active motion filter is rendered
     * into its own slot and queued. A curve effect copies the newest output into a view-sized slot
     * whose crop carries the effect transform. A direct effect with a motion-blur filter copies
     * the newest output slightly shrunk. Anything else draws nothing.
     */
    @Override
    public void onAnimationMaterial(AnimateMaterial animateMaterial) {
        if (destroyed || paused) return;
        if (animateMaterial.getParent() == null)
            return;
        BaseMaterial2 parent = animateMaterial.getParent().getNodeFace();
        if (parent instanceof PIPWrapper) {
            PIPWrapper pipWrapper = (PIPWrapper) parent;
            Painter renderer = resolveCanvas(pipWrapper);
            if (pipWrapper.getContent() instanceof TextureMaterial
                    && renderer != null) {
                if (hasMotionAnimation(pipWrapper)) {
                    // Flush rootCanvas content first
                    drawLayer(rootTarget, GLBlendMode.NORMAL, 1.0f);
                    // Render material into its own slot
                    renderMaterial(pipWrapper, renderer, pipWrapper.getAnimatedAlpha());
                    // If beginMaterial opened no slot, nothing is queued.
                    if (isSlotEmpty())
                        return;
                    currentSlot.target.clearColor(0f, 0f, 0f, 0f);
                    currentSlot.target.drawNode(currentSlot.sourceNode);
                    if (currentSlot.canvas != null) recycleCanvas(currentSlot.canvas);
                }
                // A painter-backed PIP texture never falls through to the strategies, with or
                // without motion.
                return;
            }
        }
        AnimateEffect strategy = animateMaterial.getStrategy();
        if (strategy instanceof CurveAnimateEffect) {
            FixedShapeSize shape = new FixedShapeSize(viewWidth, viewHeight);
            CurveAnimateEffect effect = (CurveAnimateEffect) strategy;
            List<RenderNode> list = takeAllCanvases();
            if (list.size() > 0) {
                RenderNode lastRenderer = list.get(list.size() - 1);
                // The slot is created once at view size and reused. Its canvas is mirrored and
                // receives a copy of the newest output.
                RenderSlot slot = slotForMaterial(animateMaterial);
                if (slot.canvas == null) {
                    slot.canvas = new RenderCanvas(shape, viewSize.x, viewSize.y);
                    slot.canvas.init();
                    slot.target = createNamedTarget(slot.canvas, " animationMaterial ");
                }

                float[] flipAnimationSlotMatrix = new float[16];
                Matrix.setIdentityM(flipAnimationSlotMatrix, 0);
                Matrix.scaleM(flipAnimationSlotMatrix, 0, 1.0f, -1.0f, 1.0f);
                slot.canvas.setMatrix(flipAnimationSlotMatrix);
                slot.canvas.setShape(shape);
                slot.target.clearColor(0f, 0f, 0f, 0f);
                slot.target.drawNode(lastRenderer);
                // Earlier queued canvases go back first and the slot canvas last, so the slot
                // becomes the newest output; the copied source is not requeued.
                for (int i = 0, n = list.size() - 1; i < n; i++) {
                    RenderNode c = list.get(i);
                    recycleCanvas(c);
                }
                recycleCanvas(slot.canvas);
                // The effect transform's matrix is updated before the aspect correction is
                // multiplied into it.
                effect.getTransform().updateMatrix();
                slot.canvas.setShape(screenShape);
                float cr = this.aspectRatio;
                float[] m = effect.getTransform().getMatrix();
                float[] mat = new float[16];
                Matrix.setIdentityM(mat, 0);
                // Compensate for the view aspect ratio
                if (cr <= 1f) {
                    // Portrait example, ratio 0.5: x is scaled by 2 and then shifted by -0.25 in
                    // the scaled space, so x becomes 2x - 0.5. A landscape ratio of 2 does the
                    // same on y: y becomes 2y - 0.5.
                    Matrix.scaleM(mat, 0, 1f / cr, 1f, 1f);
                    Matrix.translateM(mat, 0, -(1f - cr) / 2f, 0f, 0f);
                } else {
                    Matrix.scaleM(mat, 0, 1f, cr, 1f);
                    Matrix.translateM(mat, 0, 0f, -(1f - 1f / cr) / 2f, 0f);
                }
                float[] product = new float[16];
                // The correction multiplies from the left, so it applies after the effect
                // transform. The result is copied back into the effect's matrix array before it
                // becomes the slot crop.
                Matrix.multiplyMM(product, 0, mat, 0, m, 0);
                System.arraycopy(product, 0, m, 0, 16);
                slot.canvas.setCrop(effect.getTransform());
            }
        } else if (strategy instanceof DirectAnimateEffect) {
            FilterMaterial motionBlurFilter = null;
            int bi = 0;
            // Only the first MOTION_BLUR child is used.
            while (bi < animateMaterial.getMaterialSize()) {
                BaseMaterial2 bm = animateMaterial.getMaterial(bi);
                if (bm instanceof FilterMaterial
                        && ((FilterMaterial) bm).getFilterType()
                        == GPUFilterType.MOTION_BLUR) {
                    motionBlurFilter = (FilterMaterial) bm;
                    break;
                }
                bi++;
            }
            if (motionBlurFilter != null) {
                // 获取混合系数
                float k = motionBlurFilter.getFilterAnimated()
                        .scaleBy(motionBlurFilter.getFilterMix());
                // A factor of exactly 0 returns before the queue is touched.
                if (k == 0)
                    return;
                List<RenderNode> list = takeAllCanvases();
                if (list.size() > 0) {
                    RenderNode baseRenderCanvas = list.get(list.size() - 1);
                    RenderSlot slot = slotForMaterial(animateMaterial);
                    float width = baseRenderCanvas.getWidth();
                    float height = baseRenderCanvas.getHeight();
                    // 判定是否创建
                    if (slot.canvas == null || slot.sourceNode != baseRenderCanvas) {
                        // Rebuilt when missing or when a different canvas is copied; sourceNode
                        // only records identity.
                        slot.sourceNode = baseRenderCanvas;
                        FixedShapeSize slotShape = new FixedShapeSize(width, height);
                        slot.canvas = new RenderCanvas(slotShape, (int) width, (int) height);
                        slot.canvas.init();
                        slot.target = createNamedTarget(slot.canvas, " animationMaterial");
                    }
                    // The slot canvas takes over the source's shape, crop and matrix, so it is
                    // composited where the source would have been.
                    slot.canvas.setShape(baseRenderCanvas.getShape());
                    slot.canvas.setCrop(baseRenderCanvas.getCrop());
                    slot.canvas.setMatrix(baseRenderCanvas.getMatrix());
                    slot.target.clearColor(0f, 0f, 0f, 0f);
                    // The source's shape is replaced by its pixel size before it is drawn into the
                    // slot.
                    baseRenderCanvas.setShape(new FixedShapeSize(width, height));
                    float[] flipAnimationBaseMatrix = new float[16];
                    Matrix.setIdentityM(flipAnimationBaseMatrix, 0);
                    // sx shrinks the copy by 8 * k pixels relative to the source width. Width 1080
                    // and k 0.5 give sx = 1 - 4 / 1080, about 0.9963. Y is mirrored as well.
                    float sx = 1.0f - k * 8.0f / width;
                    Matrix.scaleM(flipAnimationBaseMatrix, 0, sx, -sx, 1.0f);
                    baseRenderCanvas.setMatrix(flipAnimationBaseMatrix);
                    slot.target.drawNode(baseRenderCanvas);
                    for (int i = 0, n = list.size() - 1; i < n; i++) {
                        RenderNode c = list.get(i);
                        recycleCanvas(c);
                    }
                    recycleCanvas(slot.canvas);
                }
            }
        }
    }

    /**
     * Masks the newest output with a mask painter. Content that is not a shape decor is first
     * rendered into its own slot and queued. The last queued canvas is then the scene, or
     * rootCanvas when the queue is empty. Brushes other than MASK filter a copy of the scene and
     * mask that copy, which is drawn back over the scene between the optional start and end styles
     * of a rect mask.
     */
    @Override
    public void onMaskDecor(MaskDecor maskDecor) {
        if (destroyed || paused) return;

        boolean shapeHolder = maskDecor.getContent() instanceof ShapeDecor;
        boolean textMaterial = maskDecor.getMainMaterial() instanceof TextMaterial;

        RenderCanvas textCanvas = null;
        if (!shapeHolder) {
            if (textMaterial) {
                TextMaterial text = (TextMaterial) maskDecor.getMainMaterial();
                // The open slot is flushed to root before the text is rendered, so the text render
                // starts a fresh slot.
                drawLayer(rootTarget, GLBlendMode.NORMAL, 1.0f);
                Painter renderer = text.getRenderer();
                beginMaterial(text, renderer);
                renderer.endRender();
                if (isSlotEmpty())
                    return;
                // The text slot is taken over and currentSlot cleared, so no later flush
                // composites it onto root.
                RenderSlot textSlot = currentSlot;
                currentSlot = null;
                textSlot.target.clearColor(0f, 0f, 0f, 0f);
                if (maskDecor.getParent() != null) {
                    // The text canvas takes the parent's shape when there is a parent.
                    Shape textInterior = maskDecor.getParent().getShape();
                    textSlot.canvas.setShape(textInterior);
                }
                textSlot.target.drawNode(textSlot.sourceNode);
                textCanvas = textSlot.canvas;
            } else {
                drawLayer(rootTarget, GLBlendMode.NORMAL, 1.0f);
                currentSlot = null;
                Painter renderer = resolveCanvas(maskDecor);
                if (renderer != null) {
                    if (!renderer.isPrepared()) {
                        renderer.prepare();
                    }
                    // An image painter is recorded into a slot keyed by the decor's hash code only
                    // when it has not rendered yet; otherwise this branch queues nothing.
                    if (!renderer.isRendered()) {
                        renderer.beginRender();
                        String imgKey = (maskDecor.hashCode() + "_c2d");
                        RenderSlot imgSlot = slotForKey(imgKey);
                        Shape imgShape = maskDecor.getShape();
                        prepareMediaSlot(imgSlot, renderer, imgShape);
                        renderer.endRender();
                        imgSlot.target.clearColor(0f, 0f, 0f, 0f);
                        imgSlot.target.drawNode(imgSlot.sourceNode);
                        textCanvas = imgSlot.canvas;
                    }
                }
            }
            // The content canvas joins the queue, so it becomes the scene below.
            if (textCanvas != null) {
                recycleCanvas(textCanvas);
            }
        }

        List<RenderNode> list = takeAllCanvases();
        // The queue is put back unchanged; the scene is only read from it.
        for (RenderNode canvas : list) recycleCanvas(canvas);
        RenderNode maskSceneCanvas = null;
        RenderContext renderTarget = null;
        if (list.size() > 0) {
            maskSceneCanvas = list.get(list.size() - 1);
            renderTarget = findTargetFor(maskSceneCanvas);
        }
        // Without a pending canvas the root canvas is masked
        boolean rootFallback = (maskSceneCanvas == null);
        // The open slot is flushed to root first, so root holds everything drawn so far before it
        // is masked.
        if (rootFallback) {
            drawLayer(rootTarget, GLBlendMode.NORMAL, 1.0f);
            maskSceneCanvas = rootCanvas;
            renderTarget = rootTarget;
        }
        if (renderTarget != null) {
            MaskBrush maskBrush = maskDecor.getMaskBrush();
            float[] savedMatrix = null;
            RenderCanvas replicaSlot = null;
            RenderContext blendTarget = renderTarget;
            // For non-MASK brushes, the scene matrix is saved, the scene is drawn into a replica,
            // and the brush's filter runs on that replica. The mask below then blends into the
            // replica instead of the scene.
            if (maskBrush.getBrushType()
                    != MaskBrush.BrushType.MASK) {
                savedMatrix = maskSceneCanvas.getMatrix();
                // Copy the scene into a replica and apply the brush filter there
                String replicaKey = (maskDecor + "clone");
                // One replica slot per decor, keyed by the decor's string form. It is rebuilt at
                // the scene's pixel size whenever the scene canvas changes.
                RenderSlot replicaSlotVisit = slotForKey(replicaKey);
                if (replicaSlotVisit.sourceNode == null
                        || replicaSlotVisit.sourceNode != maskSceneCanvas) {
                    if (replicaSlotVisit.canvas != null) replicaSlotVisit.canvas.release();
                    if (replicaSlotVisit.target != null) replicaSlotVisit.target.destroy();
                    replicaSlotVisit.sourceNode = maskSceneCanvas;
                    int rw = maskSceneCanvas.getWidth();
                    int rh = maskSceneCanvas.getHeight();
                    FixedShapeSize replicaShape = new FixedShapeSize(rw, rh);
                    replicaSlotVisit.canvas = new RenderCanvas(replicaShape, rw, rh);
                    replicaSlotVisit.canvas.init();
                    replicaSlotVisit.target = createNamedTarget(replicaSlotVisit.canvas, " replica material ");
                }
                replicaSlot = replicaSlotVisit.canvas;
                replicaSlotVisit.target.clearColor(0f, 0f, 0f, 0f);
                float[] flipRootMaskSourceMatrix = new float[16];
                Matrix.setIdentityM(flipRootMaskSourceMatrix, 0);
                // The copy is mirrored only when the visit is both playable and ready; otherwise
                // it is drawn with identity.
                if (visitTime.isPlayable() && visitTime.isReady()) {
                    Matrix.scaleM(flipRootMaskSourceMatrix, 0, 1.0f, -1.0f, 1.0f);
                }
                maskSceneCanvas.setMatrix(flipRootMaskSourceMatrix);
                replicaSlotVisit.target.drawNode(maskSceneCanvas);
                maskBrush.drawFilter(
                        replicaSlotVisit.target, filterPipeline);
                blendTarget = replicaSlotVisit.target;
                float[] resetMatrix = new float[16];
                Matrix.setIdentityM(resetMatrix, 0);
                // The scene gets identity after copying; the saved matrix is restored at the end.
                maskSceneCanvas.setMatrix(resetMatrix);
            }
            Painter maskPainter = maskDecor.getMaskRenderer();
            if (!maskPainter.isPrepared()) {
                maskPainter.prepare();
            }
            RenderSlot maskSlot = slotForMaterial(maskDecor);
            Shape maskShape = maskDecor.getShape();
            if (maskShape != null) {
                boolean maskRedrawn;
                // The mask slot is redrawn when prepareMediaSlot rebuilt it or the painter is
                // unprepared or changed. maskRedrawn records whether the painter was actually
                // re-recorded, which forces the rect styles to refresh too.
                if (!prepareMediaSlot(maskSlot, maskPainter, maskShape) && maskPainter.isPrepared()
                        && !maskPainter.isChanged()) {
                    maskRedrawn = false;
                } else {
                    if (!maskPainter.isRendered()) {
                        maskPainter.beginRender();
                        if (!shapeHolder && textMaterial) {
                            // Text masks are scaled to the interior size; other masks use the
                            // shape geometry through applyInteriorScale.
                            scaleToInteriorSize(maskDecor, maskPainter.getCanvas());
                        } else {
                            applyInteriorScale(maskDecor, maskPainter.getCanvas());
                        }
                        maskPainter.endRender();
                        maskRedrawn = true;
                    } else {
                        maskRedrawn = false;
                    }
                    maskSlot.target.clearColor(0f, 0f, 0f, 0f);
                    maskSlot.target.drawNode(maskSlot.sourceNode);
                }
                maskSlot.canvas.setShape(maskShape);
                // Apply the mask's own transform only for text materials.
                if (!shapeHolder && textMaterial) {
                    maskSlot.canvas.setMatrix(maskDecor.getTransform().getMatrix());
                }
                float[] savedMaskMatrix = null;
                // The mask is mirrored when it blends into the replica of a non-root scene, and
                // its matrix is restored after the draw.
                if (!rootFallback && maskBrush.getBrushType() != MaskBrush.BrushType.MASK) {
                    savedMaskMatrix = maskSlot.canvas.getMatrix();
                    float[] flipMaskSlotMatrix = new float[16];
                    float[] combinedMaskSlotMatrix = new float[16];
                    Matrix.setIdentityM(flipMaskSlotMatrix, 0);
                    Matrix.setIdentityM(combinedMaskSlotMatrix, 0);
                    Matrix.scaleM(flipMaskSlotMatrix, 0, 1.0f, -1.0f, 1.0f);
                    Matrix.multiplyMM(combinedMaskSlotMatrix, 0, flipMaskSlotMatrix, 0, savedMaskMatrix, 0);
                    maskSlot.canvas.setMatrix(combinedMaskSlotMatrix);
                }
                BlendParams blendParams = new BlendParams();
                blendParams.setMasked(true);
                blendParams.setReverse(maskBrush.isReverse());
                // Reverse comes from the brush and alpha from the decor's animation.
                blendParams.setAlpha(maskDecor.getAnimatedAlpha());
                blendTarget.drawBlended(maskSlot.canvas, blendParams);
                if (savedMaskMatrix != null)
                    maskSlot.canvas.setMatrix(savedMaskMatrix);

                // Start style of the rect mask shape
                MaskShape maskStyle = maskDecor.getMaskStyle();
                boolean isRectDecor = (maskStyle instanceof MaskShapeRect);
                if (isRectDecor) {
                    MaskShapeRect rectStyle = (MaskShapeRect) maskStyle;
                    // Both styles are drawn onto the scene target, giving the order start style,
                    // replica, end style.
                    if (rectStyle.isStartStyleEnabled()) {
                        Painter preRender = rectStyle.getStartStylePainter();
                        if (!preRender.isPrepared()) preRender.prepare();
                        RenderSlot preSlot = slotForKey(maskDecor.getId() + "_puzzle_style_pre");
                        boolean preChanged = prepareMediaSlot(preSlot, preRender, maskShape);
                        if (maskRedrawn || preChanged || !preRender.isPrepared() || preRender.isChanged()) {
                            if (!preRender.isRendered()) {
                                preRender.beginRender();
                                applyInteriorScale(maskDecor, preRender.getCanvas());
                                preRender.endRender();
                            }
                            preSlot.target.clearColor(0f, 0f, 0f, 0f);
                            preSlot.target.drawNode(preSlot.sourceNode);
                        }
                        renderTarget.drawNode(preSlot.canvas);
                    }
                }
                // Replica overlay (non-mask brush only)
                if (replicaSlot != null) {
                    // The filtered, masked replica is drawn over the scene.
                    renderTarget.drawNode(replicaSlot);
                }
                // End style of the rect mask shape
                if (isRectDecor) {
                    MaskShapeRect rectStyle = (MaskShapeRect) maskStyle;
                    if (rectStyle.isEndStyleEnabled()) {
                        Painter postRender = rectStyle.getEndStylePainter();
                        if (!postRender.isPrepared()) postRender.prepare();
                        RenderSlot postSlot = slotForKey(maskDecor.getId() + "_puzzle_style_post");
                        boolean postChanged = prepareMediaSlot(postSlot, postRender, maskShape);
                        if (maskRedrawn || postChanged || !postRender.isPrepared() || postRender.isChanged()) {
                            if (!postRender.isRendered()) {
                                postRender.beginRender();
                                applyInteriorScale(maskDecor, postRender.getCanvas());
                                postRender.endRender();
                            }
                            postSlot.target.clearColor(0f, 0f, 0f, 0f);
                            postSlot.target.drawNode(postSlot.sourceNode);
                        }
                        renderTarget.drawNode(postSlot.canvas);
                    }
                }
            }
            // The scene matrix is restored whether or not a mask shape was present.
            if (savedMatrix != null) maskSceneCanvas.setMatrix(savedMatrix);
        }
    }

    /**
     * Draws a shape decoration into its own slot. The main content (text, a painter image or the
     * last queued canvas) is drawn once per decor item through that item's transform and crop
     * rect. An optional background, an optional mask and the frame are then layered on top, and
     * the slot canvas is queued with the decor's transform.
     */
    @Override
    public void onShapeDecor(ShapeDecor holder) {
        if (destroyed || paused) return;
        Shape maskShape = holder.getShape();
        ShapeStyle shapeStyle = holder.getShapeStyle();
        if (maskShape == null || shapeStyle == null) return;

        String key = (shapeStyle.getMaterialId() + "_decor_shape");
        RenderSlot slot = slotForKey(key);
        RenderContext target;
        // A freshly created slot forces every item's crop rect to be recomputed below.
        boolean freshSlot = (slot.canvas == null);
        if (freshSlot) {
            slot.canvas = new RenderCanvas(maskShape, viewSize.x, viewSize.y);
            slot.canvas.init();
            slot.target = createNamedTarget(slot.canvas, "ShapeDecorCanvas");
        }
        target = slot.target;
        slot.canvas.setShape(maskShape);

        List<MediaRectItem> rectList = holder.getDecorItems();
        Painter renderer = resolveCanvas(holder);

        RenderNode mainCanvas;
        RenderNode backCanvas = null;
        List<RenderNode> renderList = takeAllCanvases();
        int mainIndex;
        int backIndex;

        boolean textMaterial = holder.getMainMaterial() instanceof TextMaterial;
        if (textMaterial) {
            // Text: the open slot is flushed, the text is rendered into a new slot, and that slot
            // is taken over directly.
            drawLayer(rootTarget, GLBlendMode.NORMAL, 1.0F);
            TextMaterial text = (TextMaterial) holder.getMainMaterial();
            Painter textRenderer = text.getRenderer();
            beginMaterial(text, textRenderer);
            textRenderer.endRender();
            RenderSlot textSlot = currentSlot;

            currentSlot = null;
            // The last pending canvas is the background if the first item has one.
            backIndex = (rectList.size() > 0
                    && rectList.get(0).resource != null)
                    ? renderList.size() - 1 : -1;

            if (textSlot != null) {
                textSlot.target.clearColor(0f, 0f, 0f, 0f);
                float[] textMatrix = new float[16];
                BaseMaterial2 parent = holder.getParent();
                // Scale y by the parent shape's height/width ratio
                float heightMultiplier = parent != null
                        ? parent.getShapeHeight() / parent.getShapeWidth() : 1.0f;
                // Y is scaled by the parent's height over width; a 1000x500 parent gives 0.5. The
                // source matrix is reset to identity after the draw so the scale does not carry
                // over.
                Matrix.setIdentityM(textMatrix, 0);
                Matrix.scaleM(textMatrix, 0, 1.0f, heightMultiplier, 1.0f);
                textSlot.sourceNode.setMatrix(textMatrix);
                textSlot.target.drawNode(textSlot.sourceNode);
                Matrix.setIdentityM(textMatrix, 0);
                textSlot.sourceNode.setMatrix(textMatrix);
                mainCanvas = textSlot.canvas;
            } else {
                // textSlot is null when the text painter had already rendered, which leaves no
                // main content.
                mainCanvas = null;
            }
            mainIndex = -1;
        } else {
            drawLayer(rootTarget, GLBlendMode.NORMAL, 1.0F);
            if (renderer == null) {
                // No painter: the last pending canvas is the main content
                mainIndex = renderList.size() - 1;
                // With a background resource, the canvas before the main one is the background.
                if (rectList != null && rectList.size() > 0
                        && rectList.get(0).resource != null) {
                    backIndex = renderList.size() - 2;
                } else {
                    backIndex = -1;
                }
                mainCanvas = null;
            } else {
                // With a painter, the main content comes from the painter's image slot, built with
                // the outline shape; the last queued canvas can still be the background.
                backIndex = rectList.size() > 0
                        && rectList.get(0).resource != null
                        ? renderList.size() - 1 : -1;
                if (!renderer.isPrepared()) {
                    renderer.prepare();
                }
                if (!renderer.isRendered()) {
                    renderer.beginRender();
                    String imgKey = (shapeStyle.getMaterialId() + "_c2d");
                    RenderSlot imgSlot = slotForKey(imgKey);
                    Shape outline = holder.getShapeOutline();
                    prepareMediaSlot(imgSlot, renderer, outline);
                    renderer.endRender();
                    imgSlot.target.clearColor(0f, 0f, 0f, 0f);
                    imgSlot.target.drawNode(imgSlot.sourceNode);
                    mainCanvas = imgSlot.canvas;
                } else {
                    mainCanvas = null;
                }
                mainIndex = -1;
            }
        }

        // Canvases picked as main or background stay out of the queue; all others are put back in
        // order.
        for (RenderNode item : renderList) {
            if (mainIndex != -1
                    && renderList.indexOf(item) == mainIndex) {
                mainCanvas = item;
            } else if (backIndex != -1
                    && renderList.indexOf(item) == backIndex) {
                backCanvas = item;
            } else {
                recycleCanvas(item);
            }
        }
        // The decor slot is cleared to transparent before the items are drawn.
        target.clearColor(0f, 0f, 0f, 0f);
        // All layering below, including the hand-off of the slot canvas, happens only when the
        // item list is not null.
        if (rectList != null) {
            // 每个区域绘制一次主内容
            for (MediaRectItem chunkItem : rectList) {
                if (mainCanvas != null) {
                    mainCanvas.setShape(holder.getShapeOutline());
                    // Each item's transform is converted to a GL matrix and mirrored in y after
                    // it.
                    float[] chunkMatrix = RenderNode.toGLMatrix(chunkItem.transform.getMatrix());
                    float[] flipChunkMatrix = new float[16];
                    float[] combinedChunkMatrix = new float[16];
                    Matrix.setIdentityM(flipChunkMatrix, 0);
                    Matrix.setIdentityM(combinedChunkMatrix, 0);
                    Matrix.scaleM(flipChunkMatrix, 0, 1.0f, -1.0f, 1.0f);
                    Matrix.multiplyMM(combinedChunkMatrix, 0, flipChunkMatrix, 0, chunkMatrix, 0);
                    mainCanvas.setMatrix(combinedChunkMatrix);
                    BlendParams blendParams = new BlendParams();
                    RectF chunkRect = chunkItem.getRect();
                    // The item's crop rect is computed once and cached on the item; a fresh slot
                    // recomputes it.
                    if (freshSlot || chunkItem.rectCache == null && chunkRect != null) {
                        RectF imageRect = new RectF(chunkRect);
                        float angle = chunkItem.rotation;
                        // Any non-zero multiple of 90, including 180 and 270, applies the same -90
                        // degree rotation, followed by a shift by the interior height.
                        if (angle != 0 && angle % 90 == 0) {
                            android.graphics.Matrix rotationMatrix = new android.graphics.Matrix();
                            rotationMatrix.postRotate(-90, 0, 0);
                            rotationMatrix.postTranslate(0,
                                    holder.getInteriorHeight());
                            rotationMatrix.mapRect(imageRect);
                        }
                        // Top and bottom are flipped against the interior height: with height
                        // 1000, a rect from 100 to 300 becomes 700 to 900.
                        float top = holder.getInteriorHeight()
                                - imageRect.bottom;
                        float bottom = holder.getInteriorHeight()
                                - imageRect.top;
                        float[] newPoints = new float[]{imageRect.left,
                                top, imageRect.right, bottom};
                        android.graphics.Matrix matrix = new android.graphics.Matrix();
                        // For example, a 1080x1920 target gives a scaler of 0.96, so x 500 maps to
                        // 480 before the aspect step.
                        float scaler = Math.max(target.getWidth(),
                                target.getHeight()) / 2000f;
                        float targetRatio = target.getAspectRatio();
                        float shapeRatio = maskShape.getAspectRatio();
                        PointF shapePointF = Shape.shapeFrame(
                                maskShape.getWidth(),
                                maskShape.getHeight());
                        PointF targetPointF = Shape.shapeFrame(
                                target.getWidth(),
                                target.getHeight());

                        matrix.postScale(scaler, scaler);
                        // If the shape's aspect ratio is larger than the target's, y is rescaled
                        // by the ratio of their frame heights; otherwise x is rescaled by the
                        // ratio of their frame widths.
                        if (shapeRatio > targetRatio) {
                            matrix.postScale(1f,
                                    targetPointF.y / shapePointF.y);
                        } else {
                            matrix.postScale(
                                    targetPointF.x / shapePointF.x,
                                    1f);
                        }
                        matrix.mapPoints(newPoints);
                        // The int casts truncate toward zero.
                        chunkItem.rectCache =
                                new int[]{(int) newPoints[0],
                                        (int) newPoints[1],
                                        (int) newPoints[2],
                                        (int) newPoints[3]};
                    }
                    // Unless the item allows removal, drawing is clipped to the cached rect over
                    // an opaque black background.
                    if (!chunkItem.isRemoveEnabled()) {
                        blendParams.setCropRect(chunkItem.rectCache);
                        blendParams.setBackground(0f, 0f, 0f, 1f);
                    }
                    blendParams.setAlpha(holder.getAnimatedAlpha());
                    target.drawBlended(mainCanvas, blendParams);
                }
            }
            // Only a main canvas taken from the queue is released; text and image slot canvases
            // belong to their slots.
            if (mainIndex != -1 && mainCanvas != null) mainCanvas.release();
            // 背景层
            if (backCanvas != null) {
                MediaRectItem firstItem = rectList.get(0);
                backCanvas.setMatrix(firstItem.backgroundTransform.getMatrix());
                BlendParams p = new BlendParams();
                GLBlendMode mode = firstItem.blendMode;
                // A missing blend mode defaults to ADD; alpha is fixed at 1.
                p.setBlendMode(mode == null ? GLBlendMode.ADD : mode);
                p.setAlpha(1f);
                target.drawBlended(backCanvas, p);
                backCanvas.release();
            }

            Painter maskPainter = holder.getMaskPainter();
            if (maskPainter != null) {
                if (!maskPainter.isPrepared()) {
                    maskPainter.prepare();
                }
                String maskkey = (shapeStyle.getMaterialId() + "_mask");
                RenderSlot maskSlot = slotForKey(maskkey);
                boolean slotChanged = prepareMediaSlot(
                        maskSlot, maskPainter, maskShape);
                // Re-recorded only when the slot was rebuilt or the painter is unprepared or
                // changed, and not if it already rendered this frame. The masked draw happens
                // every time.
                if (slotChanged || !maskPainter.isPrepared() || maskPainter.isChanged()) {
                    if (!maskPainter.isRendered()) {
                        maskPainter.beginRender();
                        applyInteriorScale(holder, maskPainter.getCanvas());
                        maskPainter.endRender();
                    }
                    maskSlot.target.clearColor(0f, 0f, 0f, 0f);
                    maskSlot.target.drawNode(maskSlot.sourceNode);
                }
                BlendParams params = new BlendParams();
                params.setMasked(true);
                target.drawBlended(maskSlot.canvas, params);
            }
            Painter framePainter = holder.getFramePainter();

            // The frame is drawn last, over content, background and mask.
            if (!framePainter.isPrepared()) {
                framePainter.prepare();
            }
            String keyString = (shapeStyle.getMaterialId() + "_frame");
            RenderSlot borderSlot = slotForKey(keyString);
            boolean borderSlotChanged = prepareMediaSlot(
                    borderSlot, framePainter, maskShape);
            if (borderSlotChanged || !framePainter.isPrepared() || framePainter.isChanged()) {
                if (!framePainter.isRendered()) {
                    framePainter.beginRender();
                    applyInteriorScale(holder, framePainter.getCanvas());
                    framePainter.endRender();
                }
                borderSlot.target.clearColor(0f, 0f, 0f, 0f);
                borderSlot.target.drawNode(borderSlot.sourceNode);
            }
            float borderAlpha = holder.getAnimatedAlpha();
            // The border canvas is mirrored only for this draw, and its matrix is restored
            // afterwards; alpha 1 uses a plain draw.
            float[] oldBorderMatrix = borderSlot.canvas.getMatrix();
            float[] flipBorderMatrix = new float[16];
            float[] combinedBorderMatrix = new float[16];
            Matrix.setIdentityM(flipBorderMatrix, 0);
            Matrix.setIdentityM(combinedBorderMatrix, 0);
            Matrix.scaleM(flipBorderMatrix, 0, 1.0f, -1.0f, 1.0f);
            Matrix.multiplyMM(combinedBorderMatrix, 0, flipBorderMatrix, 0, oldBorderMatrix, 0);
            borderSlot.canvas.setMatrix(combinedBorderMatrix);
            if (borderAlpha != 1F) {
                BlendParams trans = new BlendParams()
                        .setAlpha(borderAlpha);
                target.drawBlended(borderSlot.canvas,
                        trans);
            } else {
                target.drawNode(borderSlot.canvas);
            }
            borderSlot.canvas.setMatrix(oldBorderMatrix);
            // The slot canvas carries the decor's transform when it is queued.
            slot.canvas.setMatrix(holder.getTransform().getMatrix());
            recycleCanvas(slot.canvas);
        }
    }

    /**
     * Clips a space's content. The last queued canvas is kept as background content and the rest
     * are requeued. Content is drawn into a slot sized by the style's canvas size, and for a valid
     * space the clip painter's output is applied as a mask. The slot canvas is queued with the
     * space's alpha and transform.
     */
    @Override
    public void onSpaceMaterial(SpaceMaterial spaceMaterial) {
        if (destroyed || paused) return;
        // 当前空间
        BaseMaterial2 parentMaterial = spaceMaterial.getParent();
        if (spaceMaterial.getChildSize() == 0 || parentMaterial == null)
            return;
        SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
        if (spaceStyle == null) return;
        Shape spaceShape = spaceStyle.getClipShape();
        if (spaceShape == null) return;
        float[] spaceMatrix = RenderNode.toGLMatrix(spaceMaterial.getTransform().getMatrix());
        List<RenderNode> renderList = takeAllCanvases();
        RenderNode backCanvas = null;
        // Keep only the last canvas, recycle the rest
        int drawIndex = renderList.size() - 1;
        // drawIndex is -1 for an empty queue, so nothing is kept.
        for (RenderNode item : renderList) {
            if (drawIndex != -1
                    && renderList.indexOf(item) == drawIndex) {
                backCanvas = item;
            } else {
                recycleCanvas(item);
            }
        }

        String spaceKey = (spaceStyle.getMaterialId() + "space_material");
        RenderSlot slot = slotForKey(spaceKey);
        RenderContext target;
        // Created on first use with the style's canvas size.
        if (slot.canvas == null) {
            Point canvasSize = spaceStyle.getCanvasSize();
            slot.canvas = new RenderCanvas(spaceShape, canvasSize.x,
                    canvasSize.y);
            slot.canvas.init();
            slot.target = createNamedTarget(slot.canvas, "ShapeDecorCanvas");
        }
        target = slot.target;
        slot.canvas.setShape(spaceShape);

        if (target != null) {
            target.bind();
            // An invalid space skips clipping: it draws the content only, then does the same
            // alpha, transform and queue hand-off as below.
            if (!spaceMaterial.isSpaceValid()) {
                drawSpaceFallback(target, spaceMaterial, backCanvas);
                // The kept background is disposed after use instead of being requeued.
                if (backCanvas != null) backCanvas.dispose();
                slot.canvas.setAlpha(spaceMaterial.getAnimatedAlpha());
                slot.canvas.setMatrix(spaceMatrix);
                recycleCanvas(slot.canvas);
                return;
            }
            Painter renderer = spaceMaterial
                    .getClipPainter();
            if (!renderer.isPrepared()) {
                renderer.prepare();
            }
            String textureKey = (spaceStyle.getMaterialId() + "clip_texture");
            RenderSlot textureSlot = slotForKey(textureKey);
            FixedShapeSize slotShape = new FixedShapeSize(spaceShape.getWidth(),
                    spaceShape.getHeight());
            boolean changed = prepareMediaSlot(textureSlot, renderer,
                    slotShape);
            // When the space is its parent's only child, the clip slot is redrawn every frame.
            boolean singleChild = parentMaterial.getChildSize() == 1;
            if (changed || !renderer.isPrepared() || renderer.isChanged() || singleChild) {
                if (!renderer.isRendered()) {
                    renderer.beginRender();
                    scaleToShape(spaceShape, renderer.getCanvas());
                    renderer.endRender();
                }
                textureSlot.target.clearColor(0f, 0f, 0f, 0f);
                textureSlot.target.drawNode(textureSlot.sourceNode);
            }
            float[] flipClipNodeMatrix = new float[16];
            Matrix.setIdentityM(flipClipNodeMatrix, 0);
            Matrix.scaleM(flipClipNodeMatrix, 0, 1.0f, -1.0f, 1.0f);
            textureSlot.canvas.setMatrix(flipClipNodeMatrix);
            textureSlot.canvas.setShape(slotShape);

            BlendParams blendParams = new BlendParams();
            blendParams.setMasked(true);
            blendParams.setReverse(false);
            blendParams.setAlpha(1);
            // Content is drawn first, then the clip mask is blended over it, not reversed, at
            // alpha 1.
            drawSpaceFallback(target, spaceMaterial, backCanvas);
            target.drawBlended(textureSlot.canvas, blendParams);
            if (backCanvas != null) backCanvas.dispose();

        }
        slot.canvas.setAlpha(spaceMaterial.getAnimatedAlpha());
        slot.canvas.setMatrix(spaceMatrix);
        recycleCanvas(slot.canvas);
    }

    /**
     * Produces a background layer and adds it to pendingCanvases instead of the queue. The layer
     * is either a full-view color fill or the newest queued canvas redrawn over opaque black with
     * the wrapper's shape and transform.
     */
    @Override
    public void onBgWrapper(BackgroundWrapper bgWrapper) {
        if (destroyed || paused) return;

        if (bgWrapper.getContent() instanceof ColorMaterial) {
            ColorMaterial color = (ColorMaterial) bgWrapper.getContent();

            RenderSlot slot = slotForMaterial(bgWrapper);
            ensureSlotSize(slot);
            slot.canvas.setShape(screenShape);

            // Fill slot with the color and push it to the pending list
            slot.target.clearColor(color.getFRed(), color.getFGreen(), color.getFBlur(), 1f);
            // Pending canvases stay until resetFrame or the video-layer or layout callbacks
            // consume them.
            pendingCanvases.add(slot.canvas);
            return;
        }

        List<RenderNode> list = takeAllCanvases();
        if (list.size() <= 0)
            return;
        RenderNode sourceCanvas;
        // Earlier queued canvases are put back; only the last one becomes the background.
        if (list.size() > 1) {
            // 回收所有获取的FBO
            for (int i = 0, n = list
                    .size() - 1; i < n; i++) {
                recycleCanvas(list
                        .get(i));
            }
            sourceCanvas = list
                    .get(list.size() - 1);
        } else {
            sourceCanvas = list.get(0);
        }

        // 准备当前图层
        RenderSlot slot = slotForMaterial(bgWrapper);
        // The slot canvas stays at view size with the screen shape; the wrapper's own shape goes
        // to the source instead.
        ensureSlotSize(slot);
        // 形状
        sourceCanvas.setShape(bgWrapper.getShape());
        // 图层变换
        sourceCanvas.setMatrix(bgWrapper.getTransform().getMatrix());

        slot.canvas.setShape(screenShape);

        // Clear slot and draw scene
        slot.target.clearColor(0, 0, 0, 1f);
        slot.target.drawNode(sourceCanvas);

        // Push to pending — composited onto rootCanvas later
        pendingCanvases.add(slot.canvas);

        // The source is released once its copy is in the slot.
        sourceCanvas.release();
    }

    /**
     * Blends the newest queued canvas with the wrapper's transform, blend mode and alpha. Root
     * children blend onto rootCanvas; other wrappers blend onto the owner of the second-newest
     * canvas. Returns while skipFrame is set.
     */
    @Override
    public void onBlandWrapper(BlendWrapper blendWrapper) {
        if (destroyed || paused) return;
        if (skipFrame) return;
        boolean isRoot = blendWrapper.getParent() instanceof RootMaterial;
        if (isRoot) {
            // Flush current content to rootCanvas before compositing
            drawLayer(rootTarget, GLBlendMode.NORMAL, 1.0F);
        }
        List<RenderNode> list = takeAllCanvases();
        if (list.size() <= 0)
            return;
        RenderNode sourceCanvas = list
                .get(list.size() - 1);
        // 设置变换矩阵
        sourceCanvas.setMatrix(blendWrapper.getTransform().getMatrix());

        // ---- determine draw target ----
        RenderContext drawTarget;
        if (isRoot) {
            drawTarget = rootTarget;
        } else {
            drawTarget = null;
            // Non-root blending needs two queued canvases, and the second-newest is the base,
            // found through its slot. Earlier canvases and then the base are put back, so the base
            // becomes the newest output again.
            if (list.size() >= 2) {
                // The second-to-last canvas is the base content
                RenderNode baseCanvas = list.get(list.size() - 2);
                drawTarget = findTargetFor(baseCanvas);
                for (int i = 0; i < list.size() - 2; i++) {
                    RenderNode pending = list.get(i);
                    if (pending != null) {
                        recycleCanvas(pending);
                    }
                }
                recycleCanvas(baseCanvas);
            }
        }

        if (drawTarget != null) {
            BlendParams blendParams = new BlendParams();
            blendParams.setBlendMode(blendWrapper.getBlendMode());
            // Uses the static alpha, not the animated one.
            blendParams.setAlpha(blendWrapper.getAlpha());
            // Flip vertically while blending with a non-normal mode on the root
            if (blendParams.getBlendMode() != GLBlendMode.NORMAL && isRoot) {
                float[] savedMatrix = sourceCanvas.getMatrix();
                float[] flipMatrix = new float[16];
                float[] combinedMatrix = new float[16];
                Matrix.setIdentityM(flipMatrix, 0);
                Matrix.setIdentityM(combinedMatrix, 0);
                Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 1.0f);
                Matrix.multiplyMM(combinedMatrix, 0, flipMatrix, 0, savedMatrix, 0);
                sourceCanvas.setMatrix(combinedMatrix);
            }
            drawTarget.drawBlended(sourceCanvas, blendParams);
            sourceCanvas.release();
        }
    }


    /**
     * Renders a decoded texture into its material slot and queues the result, waiting for the
     * matching video frame during playback.
     */
    @Override
    public void onTextureMaterial(TextureMaterial textureMaterial) {
        if (destroyed || paused) return;
        Shape shape = textureMaterial.getShape();
        if (shape == null) return;
        FrameSource textureMediaPart = textureMaterial
                .getTextureMediaPart();
        if (textureMediaPart == null) return;
        VideoMedia textureMedia = textureMediaPart.getVideoSource();
        RevisionTarget texture = textureMedia
                .getRevisionTarget();
        if (texture == null) return;

        if (textureMedia instanceof FlippableSource) {
            FlippableSource cs = (FlippableSource) textureMedia;
            cs.setMirror(textureMaterial.isTextureMirror());
            cs.setFlip(textureMaterial.isTextureFlip());
            cs.apply();
        }

        // Painter-backed textures return here and are drawn by the wrapper callbacks.
        if (resolveCanvas(textureMaterial) != null)
            return;
        // 初始化
        if (!texture.isPrepared()) {
            texture.prepare();
        }
        MediaPart textureActualMediaPart = textureMediaPart.getSourcePart();
        // Only media with a positive duration wait; during playback the wait is capped at 6000 ms.
        if (textureActualMediaPart != null && textureActualMediaPart.getDuration() > 0
                && !paused) {
            if (visitTime.isPlayable()) {
                waitForVideoFrame(textureMedia, 6000L);
            } else if (!visitTime.isKeyFrame()) {
                // Outside playback and keyframes, a target with a valid status but no frame
                // timestamp blocks display for the rest of the frame and draws nothing.
                if (texture.getStatus() != -1 && texture.getTimestamp() == -1L) {
                    blockDisplay = true;
                    return;
                }
            }
        }
        Transform transform = textureMaterial.getTransform();
        TransformBase crop = textureMaterial.getTextureCrop();

        RenderSlot slot;
        slot = slotForMaterial(textureMaterial);
        if (textureMaterial.getParent() != null
                && textureMaterial.getParent().getParent() instanceof VideoLayerMaterial) {
            // Each texture under a video layer overwrites skipFrame, so the last one visited
            // decides. The flag is true when that texture has no frame yet.
            skipFrame = texture.getTimestamp() == -1L;
        }
        // A childless texture inside a space queues only its source node, with shape, crop and
        // matrix applied, and no offscreen copy.
        if (textureMaterial.getParent() instanceof SpaceMaterial
                && textureMaterial.getMaterialSize() == 0) {
            // Inside a space: pass the source node on without a canvas
            prepareSourceSlot(slot, texture, shape);
            slot.sourceNode.setShape(shape);
            slot.sourceNode.setCrop(crop);
            slot.sourceNode.setMatrix(transform.getMatrix());
            recycleCanvas(slot.sourceNode);
        } else {
            prepareMediaSlot(slot, texture, shape);
            slot.canvas.setShape(shape);
            slot.canvas.setCrop(crop);
            slot.canvas.setMatrix(transform.getMatrix());
            float alpha = 0f;
            slot.target.clearColor(0f, 0f, 0f, 0f);
            float animatedAlpha = textureMaterial.getAnimatedAlpha();
            // Alpha stays 0 unless the target is a BitmapSaver or has a frame timestamp. Animated
            // alpha 0.6 with a frame draws at 0.6, while a target without a frame draws fully
            // transparent. Exactly 1 uses a plain draw.
            if (texture instanceof BitmapSaver
                    || texture.getTimestamp() != -1L) {
                alpha = animatedAlpha;
            }
            if (alpha != 1f) {
                slot.target.drawBlended(
                        slot.sourceNode,
                        new BlendParams().setAlpha(alpha));
            } else {
                slot.target.drawNode(slot.sourceNode);
            }
            recycleCanvas(slot.canvas);
        }
        Runnable recoverBitmapRun = textureMaterial
                .getTextureToBitmapRun();
        // Bitmap recovery runs last, after the slot has been drawn.
        if (recoverBitmapRun != null) {
            recoverBitmapRun.run();
        }
    }

    /**
     * Re-renders the painter content of a PIP wrapper for a chroma-key decor into a slot and
     * queues its canvas. The open slot is flushed to root first. If the main texture has a
     * bitmap-recovery callback, a first pass in the decor's own shape runs before that callback,
     * then the full-screen pass follows.
     */
    @Override
    public void onChromaKeyDecor(ChromaKeyDecor chromaKeyDecor) {
        if (destroyed || paused) return;

        BaseMaterial2 parent = chromaKeyDecor.getNodeFace();
        if (!(parent instanceof PIPWrapper)) return;
        PIPWrapper pipWrapper = (PIPWrapper) parent;

        Painter renderer = resolveCanvas(pipWrapper);

        if (renderer == null) return;

        // Flush current content to rootCanvas
        drawLayer(rootTarget, GLBlendMode.NORMAL, 1.0f);

        Runnable recoverBitmapRun = null;
        if (chromaKeyDecor.getMainMaterial() instanceof TextureMaterial) {
            TextureMaterial mainTexture = (TextureMaterial) chromaKeyDecor.getMainMaterial();
            recoverBitmapRun = mainTexture.getTextureToBitmapRun();
        }

        if (recoverBitmapRun != null) {
            renderMaterialTo(
                    chromaKeyDecor.getShape(), chromaKeyDecor, renderer, 1.0f,
                    false);
            if (isSlotEmpty())
                return;
            currentSlot.target.clearColor(0, 0, 0, 0f);
            currentSlot.target.drawNode(currentSlot.sourceNode);
            recoverBitmapRun.run();
        }
        renderMaterial(chromaKeyDecor, renderer, 1.0f);

        if (isSlotEmpty())
            return;
        currentSlot.target.clearColor(0, 0, 0, 0f);
        currentSlot.target.drawNode(currentSlot.sourceNode);
        if (currentSlot.canvas != null)
            recycleCanvas(currentSlot.canvas);

        // Cleared so the queued slot is not composited again by a later flush.
        currentSlot = null;
    }

    /**
     * Prepare the slot's source node, canvas and target for the given texture.
     *
     * @return true if the slot was recreated
     */
    protected boolean prepareMediaSlot(RenderSlot slot, RevisionTarget revision, Shape shape) {
        // Reuse requires both the same revision target behind sourceNode and an existing canvas.
        RenderNode layer = slot.sourceNode;
        if (layer != null && layer.getRevisionTarget() == revision && slot.canvas != null)
            return false;
        slot.release();
        int width = revision.getWidth();
        int height = revision.getHeight();
        // The source layer uses the shape's origin size, while the canvas keeps the shape itself
        // and the target's pixel size; a 1920x1080 video gives a 1920x1080 canvas.
        FixedShapeSize bufferShape = new FixedShapeSize(shape.getOriginWidth(), shape.getOriginHeight());
        slot.sourceNode = new RevisionLayer(bufferShape, revision);
        slot.sourceNode.init();
        slot.canvas = new RenderCanvas(shape, width, height);
        slot.canvas.init();
        slot.target = createRootTarget(slot.canvas);
        return true;
    }

    /**
     * Prepare only the slot's source node for the given texture.
     *
     * @return true if the source node was recreated
     */
    protected boolean prepareSourceSlot(
            RenderSlot slot, RevisionTarget revision, Shape shape) {
        // Reuse requires only the same revision target. After a rebuild, slot.release has cleared
        // canvas and target, so callers draw sourceNode directly.
        RenderNode layer = slot.sourceNode;
        if (layer != null && layer.getRevisionTarget() == revision)
            return false;
        slot.release();
        int width = revision.getWidth();
        int height = revision.getHeight();
        slot.sourceNode = new RevisionLayer(shape, revision);
        slot.sourceNode.init();
        return true;
    }

    /**
     * Release slots not used in the last frame and dirty transition slots.
     */
    protected void recycleSlots() {
        // Runs from resetFrame. Slots that no lookup touched since the previous reset are released
        // and removed, so a material skipped for one frame gets a fresh, empty slot and must
        // repaint.
        ArrayList<RenderSlot> unused = new ArrayList<>();
        for (RenderSlot slot : slots) {
            if (!activeSlots.contains(slot)) {
                unused.add(slot);
            }
        }
        boolean released = false;
        for (RenderSlot slot : unused) {
            if (slot != null) {
                slot.release();
                slots.remove(slot);
                released = true;
            }
        }
        // Dirty transition slots are released but remain as fields, ready for ensureSlotSize to
        // rebuild.
        if (transFromSlot.dirty) {
            transFromSlot.release();
            released = true;
        }
        if (transToSlot.dirty) {
            transToSlot.release();
            released = true;
        }
        // The shared pools are recycled only after something was released; the shader cache is
        // trimmed every frame.
        if (released) {
            TargetPool.getInstance().recycle();
            ShaderCache.getInstance().recycle();
        }
        ShaderCache.getInstance().trim();
        // Cleared last so the next pass records its own usage.
        activeSlots.clear();
    }

    /**
     * Release all GL resources. Must be called on the GL thread.
     */
    public void release() {
        // Only the first call does anything. Counting down readyLatch makes a waiting
        // waitForVideoFrame return on its next check.
        if (destroyed) return;
        destroyed = true;
        readyLatch.countDown();
        for (RenderSlot slot : slots)
            slot.release();
        slots.clear();
        transFromSlot.release();
        transToSlot.release();
        rootCanvas.release();
        rootTarget.destroy();
        filterPipeline.reset();
        compositor.release();
        TargetPool.getInstance().release();
        ShaderCache.getInstance().release();
    }

    private void beginMaterial(BaseMaterial2 material, Painter texture) {
        // Opens a slot for a painter and begins recording; callers call endRender afterwards. Does
        // nothing without a painter or a parent.
        BaseMaterial2 base = material.getParent();
        if (texture == null || base == null)
            return;
        String key;
        // TextureMaterial main materials are tagged "TEXT" and all others "TEXTURE". If the open
        // slot carries the other tag, it is flushed to root before a new one opens.
        if (material.getMainMaterial() instanceof TextureMaterial)
            key = "TEXT";
        else
            key = "TEXTURE";
        RenderSlot lastSlot = currentSlot;
        if (lastSlot != null && !key.equals(lastSlot.tag)) {
            // Flush the current slot to rootCanvas when the material kind changes.
            drawLayer(rootTarget, GLBlendMode.NORMAL, 1.0F);
        }
        // 初始化媒体容器
        if (!texture.isPrepared()) {
            texture.prepare();
        }
        // A painter that already rendered is not restarted, and currentSlot is left as it was.
        if (!texture.isRendered()) {
            texture.beginRender();
            // 分配槽位
            RenderSlot slot = slotForMaterial(material);
            Shape shape;
            // Text is laid out in its parent's shape; everything else uses the full screen shape.
            if (material.getMainMaterial() instanceof TextMaterial) {
                // text uses the parent's shape
                shape = base.getShape();
            } else {
                shape = screenShape;
            }
            // With a null shape, recording has begun but no slot becomes current.
            if (shape != null) {
                prepareMediaSlot(slot, texture, shape);
                // 激活当前槽位
                currentSlot = slot;
                currentSlot.tag = key;
            }
        }
    }

    /**
     * Runs segmentation effects on the newest output. The open slot is flushed, the queue is put
     * back, and the newest canvas is stretched into a square capture for the segmenter. Each
     * effect then draws onto the target that owns that canvas, using a clone of the canvas for
     * mask-based effects.
     */
    @Override
    public void onSegmenterMaterial(SegmenterMaterial segmenterMaterial) {
        if (destroyed || paused) return;
        if (segmenterMaterial.getParent() == null)
            return;
        drawLayer(rootTarget, GLBlendMode.NORMAL, 1.0f);

        List<RenderNode> layerRendererList = takeAllCanvases();
        for (RenderNode canvas : layerRendererList) {
            recycleCanvas(canvas);
        }
        if (layerRendererList.size() <= 0)
            return;
        EffectGroup effectGroup = segmenterMaterial.getEffecter();
        if (effectGroup == null)
            return;
        RenderNode pendingRenderer = layerRendererList
                .get(layerRendererList.size() - 1);
        RenderContext target = findTargetFor(pendingRenderer);
        // Capture canvas for segmentation
        RenderSlot captureSlot = slotForMaterial(segmenterMaterial);
        // Created once as a square of the capture size; 256 gives a 256x256 canvas.
        if (captureSlot.canvas == null) {
            int outSize = segmenterMaterial.getCaptureSize();
            float captureSize = outSize;
            FixedShapeSize captureShape = new FixedShapeSize(captureSize, captureSize);
            captureSlot.canvas = new RenderCanvas(captureShape, outSize, outSize);
            captureSlot.canvas.init();
            captureSlot.target = createNamedTarget(captureSlot.canvas, "segmentMaterial");
        }

        // Effects run on the current thread only during playable visits.
        effectGroup.setRunOnCurrentThread(visitTime.isPlayable());

        float scaleFactor = pendingRenderer.getShape().getAspectRatio();
        effectGroup.updateScale(scaleFactor, segmenterMaterial.getCaptureSize());

        captureSlot.target.clearColor(0f, 0f, 0f, 0f);
        float[] viewportMat = new float[16];
        float[] savedMatrix = pendingRenderer.getMatrix();
        Matrix.setIdentityM(viewportMat, 0);
        // Stretch the pending layer to a square capture
        if (scaleFactor >= 1) {
            // A ratio of about 1.78 scales y by 1.78, while a ratio of 0.5625 scales x by about
            // 1.78.
            Matrix.scaleM(viewportMat, 0, 1f, scaleFactor, 1f);
        } else {
            Matrix.scaleM(viewportMat, 0, 1f / scaleFactor, 1f, 1f);
        }
        pendingRenderer.setMatrix(viewportMat);
        captureSlot.target.drawNode(pendingRenderer);
        // captureFrame runs right after the capture canvas has been drawn.
        segmenterMaterial.captureFrame();

        // Copy of the pending layer used by mask effects
        RenderSlot cloneSlot = null;
        if (effectGroup.hasMaskEffect()) {
            cloneSlot = slotForKey(segmenterMaterial.getId() + "clone");
            // Built on first use only; it is redrawn from the pending canvas with an identity
            // matrix every frame.
            if (cloneSlot.sourceNode == null) {
                cloneSlot.sourceNode = pendingRenderer;
                int sw = pendingRenderer.getWidth();
                int sh = pendingRenderer.getHeight();
                cloneSlot.canvas = new RenderCanvas(pendingRenderer.getShape(), sw, sh);
                cloneSlot.canvas.init();
                cloneSlot.target = createNamedTarget(cloneSlot.canvas, " replica material ");
            }
            cloneSlot.target.clearColor(0f, 0f, 0f, 0f);
            Matrix.setIdentityM(viewportMat, 0);
            pendingRenderer.setMatrix(viewportMat);
            cloneSlot.target.drawNode(pendingRenderer);
        }
        if (target != null) {
            // With removal enabled the target is cleared to transparent; otherwise the segmenter's
            // filter is drawn onto it first.
            if (effectGroup.isRemoveEnabled()) {
                target.clearColor(0f, 0f, 0f, 0f);
            } else {
                segmenterMaterial.drawFilter(target, filterPipeline);
            }

            for (EffectNode effectNode : effectGroup.getEffects()) {

                // Path layers record into the decorate painter in the decorate shape and draw its
                // source node with crop bypassed; they do not need the clone.
                if (effectNode.isPathLayer()) {
                    Painter decoratePainter = segmenterMaterial
                            .getSourcePainter();
                    if (decoratePainter != null) {
                        if (!decoratePainter.isPrepared()) {
                            decoratePainter.prepare();
                        }
                        String pathKey = segmenterMaterial.getId() + "_decorate";
                        RenderSlot pathSlot = slotForKey(pathKey);
                        prepareSourceSlot(pathSlot, decoratePainter, segmenterMaterial.getDecorateShape());
                        if (!decoratePainter.isRendered()) {
                            decoratePainter.beginRender();
                            scaleToShape(segmenterMaterial.getDecorateShape(), decoratePainter.getCanvas());
                            effectNode.draw(decoratePainter.getCanvas());
                            decoratePainter.endRender();
                        }
                        pathSlot.sourceNode.setCropBypassed(true);
                        target.drawNode(pathSlot.sourceNode);
                        pathSlot.sourceNode.setCropBypassed(false);
                    }
                    continue;
                }

                // All other effects need the clone, which exists only when a mask effect is
                // present.
                if (cloneSlot == null)
                    continue;

                if (effectNode.usesGpu()) {
                    filterPipeline.setFilterType(effectNode.getFilterType());
                    effectNode.setGpuFilter(filterPipeline.getFilter());
                    cloneSlot.target.drawFilter(filterPipeline);
                }
                if (effectNode.isBlurLayer()) {
                    Painter maskTexture = segmenterMaterial.getMaskPainter();
                    if (!maskTexture.isPrepared()) {
                        maskTexture.prepare();
                    }
                    String maskKey = segmenterMaterial.getId() + "_mask";
                    RenderSlot maskSlot = slotForKey(maskKey);
                    // Without a mask shape, the pending matrix is restored before returning, which
                    // skips the remaining effects.
                    if (segmenterMaterial.getMaskShape() == null) {
                        pendingRenderer.setMatrix(savedMatrix);
                        return;
                    }
                    boolean maskChanged = prepareSourceSlot(
                            maskSlot, maskTexture, segmenterMaterial.getDecorateShape());
                    if (maskChanged || !maskTexture.isPrepared()
                            || maskTexture.isChanged()) {
                        if (!maskTexture.isRendered()) {
                            maskTexture.beginRender();
                            scaleToShape(segmenterMaterial.getDecorateShape(), maskTexture.getCanvas());
                            effectNode.draw(maskTexture.getCanvas());
                            maskTexture.endRender();
                        }
                    }
                    BlendParams blendParams = new BlendParams();
                    blendParams.setMasked(true);
                    cloneSlot.target.drawBlended(maskSlot.sourceNode, blendParams);
                }
                // The clone canvas is drawn onto the target once for each effect that is not a
                // path layer.
                target.drawNode(cloneSlot.canvas);
            }
        }
        // The pending canvas matrix is restored for later callbacks.
        pendingRenderer.setMatrix(savedMatrix);
    }

    /**
     * RenderSlot — 渲染槽位
     * <p>
     * 管理一组 sourceNode + canvas + target
     */
    static class RenderSlot {
        /**
         * Lookup key compared by slotForKey.
         */
        String key;
        /**
         * Can also hold a borrowed canvas that serves only as an identity marker, as in the
         * replica, clone and motion-blur code.
         */
        RenderNode sourceNode;    // source layer — reads the texture
        RenderCanvas canvas;          // canvas drawn by target
        RenderContext target;    // render target

        /** 素材类别标记（TEXT/TEXTURE） */
        String tag;

        public RenderSlot(String key) {
            this.key = key;
        }

        /**
         * Release GL resources (must be called on GL thread)
         */
        public void release() {
            // The source node is released only when its revision target is a Painter; other source
            // nodes are dropped without release. All three fields are nulled, so a second call
            // does nothing, while key and tag survive.
            if (canvas != null) {
                canvas.release();
            }
            if (target != null) {
                target.destroy();
            }
            if (sourceNode != null
                    && sourceNode.getRevisionTarget() instanceof Painter) {
                sourceNode.release();
            }
            sourceNode = null;
            canvas = null;
            target = null;
        }
    }

    /**
     * Transition-specific slot — not part of the regular slot list
     */
    static class TransitionSlot extends RenderSlot {
        /** 标记下次回收时释放 */
        boolean dirty;

        public TransitionSlot(String key) {
            super(key);
        }

        @Override
        public void release() {
            super.release();
            // dirty is cleared by every release, including those made from release() and
            // resizeView-independent paths alike.
            dirty = false;
        }
    }
}
