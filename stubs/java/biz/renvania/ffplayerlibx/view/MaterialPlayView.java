// Stand-in for the player library's GL preview view: holds the project's MaterialPlayer, passes
// play, pause and seek to it, reports its surface and size as the GL view does, and draws an
// empty (black) picture where the GL view renders the frames. A render request of the project
// draws a frame as the GL thread does: each texture drawn at the play time gets its frame target
// and runs the pixel read asked of it (TextureMaterial.putToBitmap).
package biz.renvania.ffplayerlibx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;
import render.RevisionTarget;

public class MaterialPlayView extends View {

    public interface SizeChangeListener {
        void onSizeChanged(int w, int h, int oldW, int oldH);
    }

    public interface FirstDrawListener {
        void onFirstDraw();
    }

    public interface ScreenshotCallback {
        void onScreenshot(Bitmap bitmap);
    }

    private MaterialPlayer player;
    private ProjectX project;
    private final ProjectX.ProjectListener renderRequestListener = (project, event) -> {
        if (event == ProjectX.ProjectEvent.REQUEST_RENDER) {
            post(this::drawFrame);
        }
    };
    private MaterialPlayer.PlayListener playListener;
    private boolean loopPlay;
    private DrawRenderer.RendererListener rendererListener;
    private SizeChangeListener sizeChangeListener;
    private FirstDrawListener firstDrawListener;
    private boolean firstDrawPending = true;
    private boolean skipRender;

    public MaterialPlayView(Context context) {
        super(context);
    }

    public MaterialPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPlayer(ProjectX project, MaterialGroups groups, PlayObserverX observer) {
        if (player != null) {
            player.release();
        }
        player = new MaterialPlayer(project);
        if (this.project != null) {
            this.project.delProjectEventListener(renderRequestListener);
        }
        this.project = project;
        project.addProjectEventListener(renderRequestListener);
        player.setLoop(loopPlay);
        player.setPlayListener(playListener);
        player.addPlayObserver(observer);
        refreshDraw();
    }

    public MaterialPlayer getPlayer() {
        return player;
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /** Pauses at once, without waiting for the frame being decoded. */
    public void pauseFF() {
        pause();
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void seek(long time) {
        if (player != null) {
            player.seek(time);
        }
        refreshDraw();
    }

    /**
     * @param dragging true while the user drags the time line
     */
    public void seek(long time, boolean dragging) {
        seek(time);
    }

    public void setLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
        if (player != null) {
            player.setLoop(loopPlay);
        }
    }

    public void setPlayListener(MaterialPlayer.PlayListener playListener) {
        this.playListener = playListener;
        if (player != null) {
            player.setPlayListener(playListener);
        }
    }

    public void setDrawRendererListener(DrawRenderer.RendererListener rendererListener) {
        this.rendererListener = rendererListener;
        if (rendererListener != null && isAttachedToWindow()) {
            rendererListener.onSurfaceCreated();
        }
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public void setFirstDrawListener(FirstDrawListener firstDrawListener) {
        this.firstDrawListener = firstDrawListener;
    }

    /** The first-draw listener hears of the next drawn frame. */
    public void putFirstDrawCallBack() {
        firstDrawPending = true;
        refreshDraw();
    }

    public void setGLSkipRender(boolean skipRender) {
        this.skipRender = skipRender;
        if (!skipRender) {
            refreshDraw();
        }
    }

    public void refreshDraw() {
        postInvalidate();
    }

    public void refresh() {
        refreshDraw();
    }

    /** The picture shown now, of the view's size; null before the view is laid out. */
    public void takeScreenshot(ScreenshotCallback callback) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            callback.onScreenshot(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        callback.onScreenshot(bitmap);
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        refreshDraw();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (project != null) {
            project.delProjectEventListener(renderRequestListener);
            project = null;
        }
    }

    private void drawFrame() {
        if (player == null || project == null || project.getRootMaterial() == null) {
            return;
        }
        SyncTimestamp drawTime = new SyncTimestamp().setPlayTime(player.getPlayTime());
        project.getRootMaterial().acceptAction(new MaterialVisitorAdapter() {
            @Override
            public SyncTimestamp getVisitTime() {
                return drawTime;
            }

            @Override
            public void onTextureMaterial(TextureMaterial texture) {
                Runnable pixelRead = texture.getTextureToBitmapRun();
                MediaSource media = texture.getTextureMediaPart() != null ? texture.getTextureMediaPart().getMediaSource() : null;
                if (pixelRead == null || media == null) {
                    return;
                }
                if (media.getRevisionTarget() == null) {
                    media.setTarget(new RevisionTarget(media.getWidth(), media.getHeight()));
                }
                pixelRead.run();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rendererListener != null) {
            rendererListener.onSurfaceCreated();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rendererListener != null) {
            rendererListener.onSurfaceDestroyed();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (skipRender) {
            return;
        }
        canvas.drawColor(Color.BLACK);
        if (firstDrawPending && firstDrawListener != null) {
            firstDrawPending = false;
            firstDrawListener.onFirstDraw();
        }
    }
}
