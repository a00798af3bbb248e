// Stand-in for the player library's GL preview view: holds the project's MaterialPlayer, passes
// play, pause and seek to it, reports its surface and size as the GL view does, and draws an
// empty (black) picture where the GL view renders the frames.
package biz.renvania.ffplayerlibx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;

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
