/*
 * Picks a color from the video picture. While visible, it draws a filled ring at the touch point
 * and reports the color of the matching pixel. A press takes a snapshot of the play view: a
 * TextureView's bitmap is read on the given executor, and any other view is drawn synchronously.
 * Each move maps the touch point into that snapshot and samples it, and lifting the finger
 * releases the snapshot. setPlayView and init must be called first, and the view starts hidden, so
 * the host has to show it.
 */
package biz.renvania.component.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import java.util.concurrent.Executor;

import biz.renvania.ffplayerlibx.ProjectX;

/**
 * A straw laid over the video: while shown, the user drags a ring over the picture and the color
 * under its centre is reported. The picture is read from the play view once per drag, on the
 * project's task thread.
 */
public class ColorPickerView extends View {

    public interface OnColorPickListener {
        void onColorPicked(int color);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View playView;
    private ProjectX projectX;
    private Executor executor;
    private OnColorPickListener listener;
    /**
     * Volatile because a TextureView snapshot is written on the executor thread and read on the
     * main thread.
     */
    private volatile Bitmap frame;
    /**
     * A value of -1 means no point yet; moveTo and onDraw do nothing until a touch sets it.
     */
    private float pointX = -1;
    private float pointY = -1;
    private int pickedColor = Color.WHITE;
    private final float radius;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring radius is 24 dp, e.g. 72 px at density 3, with a stroke one sixth of that (12
        // px).
        radius = 24 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(radius / 6f);
        ringPaint.setColor(Color.WHITE);
        setVisibility(GONE);
    }

    /**
     * The view whose picture is sampled.
     */
    public void setPlayView(View playView) {
        this.playView = playView;
    }

    public void init(ProjectX projectX, Executor executor) {
        this.projectX = projectX;
        this.executor = executor;
    }

    public void setOnColorPickListener(OnColorPickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot is taken before the first move, so for a non-TextureView source the
                // first sample already has a picture to read.
                grabFrame();
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX(), event.getY());
                // The snapshot lasts one drag only; the field is cleared before recycling, so
                // moveTo stops reading it.
                Bitmap old = frame;
                frame = null;
                if (old != null && !old.isRecycled()) {
                    old.recycle();
                }
                return true;
            default:
                return true;
        }
    }

    private void grabFrame() {
        final View source = playView;
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return;
        }
        if (source instanceof TextureView) {
            Runnable read = () -> {
                frame = ((TextureView) source).getBitmap();
                // Posted back to the UI thread to sample the latest point once the snapshot
                // arrives, because the moveTo on ACTION_DOWN found no bitmap yet.
                post(() -> moveTo(pointX, pointY));
            };
            if (executor != null) {
                executor.execute(read);
            } else {
                read.run();
            }
        } else {
            Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            source.draw(new Canvas(bitmap));
            frame = bitmap;
        }
    }

    private void moveTo(float x, float y) {
        if (x < 0 || y < 0) {
            return;
        }
        // Clamps the point into the view, e.g. x = 1200 on a 1080-wide view becomes 1079.
        pointX = Math.max(0, Math.min(x, getWidth() - 1));
        pointY = Math.max(0, Math.min(y, getHeight() - 1));
        Bitmap bitmap = frame;
        if (bitmap != null && !bitmap.isRecycled() && getWidth() > 0 && getHeight() > 0) {
            // Scales view coordinates to bitmap pixels, e.g. x = 500 on a 1080-wide view over a
            // 540-wide bitmap gives column 250.
            int bx = (int) (pointX * bitmap.getWidth() / getWidth());
            int by = (int) (pointY * bitmap.getHeight() / getHeight());
            bx = Math.max(0, Math.min(bx, bitmap.getWidth() - 1));
            by = Math.max(0, Math.min(by, bitmap.getHeight() - 1));
            // Forces full alpha, so a pixel of 0x00336699 is reported as 0xFF336699.
            pickedColor = bitmap.getPixel(bx, by) | 0xFF000000;
            if (listener != null) {
                listener.onColorPicked(pickedColor);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pointX < 0 || pointY < 0) {
            return;
        }
        fillPaint.setColor(pickedColor);
        // The fill shows the picked color, and the white ring is drawn over it so the circle stays
        // visible on any color.
        canvas.drawCircle(pointX, pointY, radius, fillPaint);
        canvas.drawCircle(pointX, pointY, radius, ringPaint);
    }
}
