/*
 * Draws an animated frame overlay onto an Android Canvas. loadFrame, or a memento restore, builds
 * a CanvasPainter whose draw callback is drawFrame. It also picks a FramePart subclass by matching
 * substrings of the frame path. onUpdatePlayTime stores the play time and forwards it to the
 * painter, and drawFrame hands that time to the frame part. Start, end and move edits on the
 * material are passed on to the frame part so its time window follows the material.
 */
package biz.renvania.ffplayerlibx.materials;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;

import config.AppConfig;
import biz.renvania.ffplayerlibx.RenderOptions;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.mementos.materials.CanvasFrameMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import mobi.alriro.ffplayerlib.frame.AntMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.BatHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.BoneHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.Close2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.CloseScreenFramePart;
import mobi.alriro.ffplayerlib.frame.DropGifFramePart;
import mobi.alriro.ffplayerlib.frame.Easter02FramePart;
import mobi.alriro.ffplayerlib.frame.Easter03FramePart;
import mobi.alriro.ffplayerlib.frame.Easter05FramePart;
import mobi.alriro.ffplayerlib.frame.FilmScreenFramePart;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.frame.GhostHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.GifFramePart;
import mobi.alriro.ffplayerlib.frame.HWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.LoveFramePart;
import mobi.alriro.ffplayerlib.frame.MonochGifFramePart;
import mobi.alriro.ffplayerlib.frame.Open2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.OpenScreenFramePart;
import mobi.alriro.ffplayerlib.frame.PumpkinHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SkullHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.WitchHWMaskFramePart;

import painter.Painter;
import painter.CanvasPainter;
import video.source.ComposedVideoSource;
import utils.DensityUtil;

/**
 * 在画布上的边框
 */

public class CanvasFrameMaterial extends BaseMaterial {

    /**
     * Canvas部分
     */
    private Paint paint = new Paint();

    /**
     * Assigned only by loadFrame and onRestoreFromMemento. One of them must run before
     * onUpdatePlayTime, which dereferences it.
     */
    private Painter renderer;
    private FramePart framePart;

    private long playTime;

    /**
     * Kept so clones and mementos can rebuild the frame part at the same size.
     */
    private int viewWidth;
    private int viewHeight;

    public CanvasFrameMaterial() {
        // With the CLEAR transfer mode, drawPaint wipes the whole canvas to transparent, so each
        // frame starts without the previous frame's pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onCanvasFrameMaterial(this);
    }

    /**
     * Stores the time that drawFrame passes to the frame part, and also pushes it to the painter.
     */
    @Override
    protected void onUpdatePlayTime(SyncTimestamp syncTime) {
        playTime = syncTime.getPlayTime();
        renderer.setPlayTime(playTime);
    }

    @Override
    protected void onChangedMaterialsCount() {

    }

    @Override
    protected void onChangedChildCount() {

    }

    @Override
    public CanvasFrameMaterial clone() {
        return (CanvasFrameMaterial) super.clone();
    }

    @Override
    public CanvasFrameMaterial splitByTime(long splitTime) {
        return (CanvasFrameMaterial) super.splitByTime(splitTime);
    }

    /**
     * The copy gets its own painter and frame part, rebuilt from the same path and view size, not
     * shared objects. If no frame was loaded, the copy gets no renderer.
     */
    @Override
    protected void onClone(BaseMaterial2 target) {
        super.onClone(target);
        if (target instanceof CanvasFrameMaterial) {
            CanvasFrameMaterial cMaterial = (CanvasFrameMaterial) target;
            if (framePart != null) {
                cMaterial.loadFrame(framePart.getPath(), viewWidth, viewHeight);
            }
        }
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new CanvasFrameMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new CanvasFrameMaterialMeo();
    }

    /**
     * The path is stored only when a frame part exists, so a material without a frame leaves the
     * memento's path as it was.
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);
        if (!(materialPartMeo instanceof CanvasFrameMaterialMeo)) {
            return;
        }

        CanvasFrameMaterialMeo cMeo = (CanvasFrameMaterialMeo) materialPartMeo;
        if (framePart != null) {
            cMeo.setFramePath(framePart.getPath());
        }
        cMeo.setPlayTime(playTime);
        cMeo.setViewWidth(viewWidth);
        cMeo.setViewHeight(viewHeight);
    }

    /**
     * Size fields are restored before createFramePart runs because the part is built with them. A
     * fresh painter is always created. A null or empty stored path leaves framePart unchanged.
     */
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        if (!(materialPartMeo instanceof CanvasFrameMaterialMeo)) {
            return;
        }

        CanvasFrameMaterialMeo cMeo = (CanvasFrameMaterialMeo) materialPartMeo;
        this.playTime = cMeo.getPlayTime();
        this.viewHeight = cMeo.getViewHeight();
        this.viewWidth = cMeo.getViewWidth();
        // Uses the same painter setup as loadFrame, with the draw callback bound to drawFrame
        // through a method reference.
        renderer = new CanvasPainter(() -> RenderOptions.getInstance().getRenderSize());
        ((CanvasPainter) renderer).setDrawCallback(this::drawFrame);
        String tPath = cMeo.getFramePath();
        if (!TextUtils.isEmpty(tPath)) {
            framePart = createFramePart(tPath);
        }
    }

    public FramePart getFramePart() {
        return framePart;
    }

    /**
     * Keeps the frame part's end time in step with the material.
     */
    @Override
    protected void onSetEndTime(long endTime) {
        super.onSetEndTime(endTime);
        if (framePart != null) {
            framePart.setEndTime(endTime);
        }
    }

    /**
     * Keeps the frame part's start time in step with the material.
     */
    @Override
    protected void onSetStartTime(long startTime) {
        super.onSetStartTime(startTime);
        if (framePart != null) {
            framePart.setStartTime(startTime);
        }
    }

    /**
     * Shifts the frame part together with the material's timeline position.
     */
    @Override
    protected void onMove(long currentLocationTime) {
        super.onMove(currentLocationTime);
        if (framePart != null) {
            framePart.move(currentLocationTime);
        }
    }

    /**
     * Clears the canvas, then rotates about its centre by the transform's rotation, then draws the
     * part at the stored playTime. For example, rotation 90 on a 1080x1920 canvas pivots at (540,
     * 960). Without a frame part only the clear happens.
     */
    public void drawFrame(Canvas canvas) {
        canvas.drawPaint(paint);
        canvas.rotate(getTransform().getRotation(), canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        if (framePart != null) {
            framePart.draw(canvas, playTime);
        }
    }

    public Painter getRenderer() {
        return renderer;
    }

    /**
     * The size must be stored before createFramePart, which reads viewWidth and viewHeight. Each
     * call replaces both the painter and the frame part.
     */
    public void loadFrame(String path, int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.renderer = new CanvasPainter(() -> RenderOptions.getInstance().getRenderSize());
        ((CanvasPainter) renderer).setDrawCallback(new Painter.DrawCallback() {
            @Override
            public void draw(Canvas canvas) {
                CanvasFrameMaterial.this.drawFrame(canvas);
            }
        });
        framePart = createFramePart(path);
    }

    /**
     * Picks the part type from substrings of the path, taking the first match. The "15.webp",
     * "11.webp", "12.webp" and "13.webp" checks must stay ahead of the general ".webp" check;
     * otherwise ".../11.webp" would become a plain GifFramePart, not a MonochGifFramePart. Only
     * the webp types receive the Android context. A path that matches nothing returns null.
     */
    private FramePart createFramePart(String path) {
        FramePart part = null;
        if (path == null) {
            return null;
        }
        // The value passed first to every part constructor is the screen width reported by
        // DensityUtil.
        int drawFps = DensityUtil.getScreenWidth(AppConfig.context);
        Context context = AppConfig.context;

        if (path.contains("15.webp")) {
            part = new LoveFramePart(drawFps, context, path, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("11.webp")) {  // 黑白滤镜
            part = new MonochGifFramePart(drawFps, context, path, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("12.webp") || path.contains("13.webp")) { //水珠
            part = new DropGifFramePart(drawFps, context, path, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains(".webp")) {
            part = new GifFramePart(drawFps, context, path, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("close_screen")) {
            part = new CloseScreenFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("film_screen")) {
            part = new FilmScreenFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("close2_screen")) {
            part = new Close2ScreenFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("open_screen")) {
            part = new OpenScreenFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("open2_screen")) {
            part = new Open2ScreenFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_01")) {
            part = new HWMaskFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_02")) {
            part = new BatHWMaskFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_03")) {
            part = new SkullHWMaskFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_04")) {
            part = new SpiderHWMaskFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_05")) {
            part = new PumpkinHWMaskFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_06")) {
            part = new BoneHWMaskFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_07")) {
            part = new SpiderMoveHWMaskFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_08")) {
            part = new AntMoveHWMaskFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_09")) {
            part = new WitchHWMaskFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("hw_10")) {
            part = new GhostHWMaskFramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("easter02")) {
            part = new Easter02FramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("easter03")) {
            part = new Easter03FramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        } else if (path.contains("easter05")) {
            part = new Easter05FramePart(drawFps, getStartTime(), getEndTime(), viewWidth, viewHeight);
        }

        // Recording the path on the part lets clones and mementos find it later through getPath.
        if (part != null) {
            part.setPath(path);
        }
        return part;
    }

    /**
     * 用匹配的素材来同步数据
     *
     * @param baseMaterial 匹配素材
     */
    public void syncWithMaterial(BaseMaterial2 baseMaterial) {
        // Rotation defaults to 0. It is taken from the media source only when the matched
        // material's media is a ComposedVideoSource. The shape is copied only for a non-null
        // material. The transform is always given zero translation, that rotation and unit scale,
        // so a null argument leaves rotation 0 and the shape untouched.
        int rotation = 0;
        if (baseMaterial != null) {
            MediaPart mediaPart = baseMaterial.getMediaPart();
            if (mediaPart != null) {
                MediaSource mediaSource = mediaPart.getMediaSource();
                if (mediaSource instanceof ComposedVideoSource) {
                    ComposedVideoSource composedVideoSource = (ComposedVideoSource) mediaSource;
                    rotation = composedVideoSource.getRotation();
                }
            }
            setShape(baseMaterial.getShape());
        }
        getTransform().translate(0, 0);
        getTransform().setRotation(rotation);
        getTransform().scale(1, 1);
    }

    /**
     * Takes on the parent's shape when attached. Detaching with null keeps the current shape.
     */
    @Override
    protected void setParent(BaseMaterial2 parent) {
        super.setParent(parent);
        if (parent != null) {
            setShape(parent.getShape());
        }
    }
}
