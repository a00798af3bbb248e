/*
 * Adds one full-size panel to rootLayout, holding a PaintView set exactly over toBmpLayout and a
 * tool bar below it with Close, colour swatches, Undo and Done. prepare must run before the panel
 * is shown: it clears the strokes and places the canvas after layout, and a layout listener places
 * it again whenever the preview changes size. Done copies the strokes, renders them into a bitmap
 * on disposeTack, crops it to the drawn area and posts the result back to the main thread; release
 * removes the panel and drops the callback.
 */
package drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import utils.TaskExecutor;

/**
 * The doodle panel of the editor. A canvas is laid exactly over the preview (toBmpLayout); the
 * strokes drawn on it are turned into a picture of the part that holds them when the user is done.
 */
public class DrawingManager {

    /**
     * Moves the player to a time, in milliseconds.
     */
    public interface SeekListener {
        void seek(long timeMs);
    }

    /**
     * One swatch per colour, left to right in this order.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFFF3B30, 0xFFFF9500, 0xFFFFCC00,
            0xFF34C759, 0xFF348DF7, 0xFFAF52DE};

    private final ViewGroup toBmpLayout;
    private final RelativeLayout rootLayout;
    /**
     * Runs the rendering of Done; when null, the bitmap is made on the calling thread.
     */
    private final TaskExecutor disposeTack;
    private final SeekListener seekListener;
    /**
     * Cleared by release; Close and Done do nothing while it is null.
     */
    private DrawingListener.Callback callback;
    private FrameLayout panel;
    private PaintView paintView;
    private View toolBar;

    public DrawingManager(ViewGroup toBmpLayout, RelativeLayout rootLayout, TaskExecutor disposeTack,
                          SeekListener seekListener) {
        this.toBmpLayout = toBmpLayout;
        this.rootLayout = rootLayout;
        this.disposeTack = disposeTack;
        this.seekListener = seekListener;
        // The preview is resized as the editor makes room for the panel; the canvas follows it.
        toBmpLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a size change re-places the canvas; posting lets the current layout pass finish
            // before positions and sizes are read.
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                rootLayout.post(this::placeCanvas);
            }
        });
    }

    public void setCallback(DrawingListener.Callback callback) {
        this.callback = callback;
    }

    /**
     * Builds the panel (once), lays the canvas over the preview and clears it. The panel stays
     * invisible until the caller shows it.
     */
    public void prepare() {
        Context context = rootLayout.getContext();
        // The views are created once; later calls reuse them and only reset visibility and
        // strokes.
        if (panel == null) {
            panel = new FrameLayout(context);
            // Clickable, so touches that miss the canvas and the bar stop at the panel instead of
            // reaching the views under it.
            panel.setClickable(true);
            paintView = new PaintView(context);
            panel.addView(paintView);
            toolBar = createToolBar(context);
            // The bar fills the panel, but the top margin set in placeCanvas starts it just below
            // the canvas.
            panel.addView(toolBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.addView(panel, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        panel.setVisibility(View.INVISIBLE);
        paintView.clear();
        // Posted because toBmpLayout may not be measured yet, and placeCanvas needs its size and
        // position.
        rootLayout.post(this::placeCanvas);
    }

    public View getDrawingView() {
        return panel;
    }

    public void release() {
        if (panel != null) {
            rootLayout.removeView(panel);
            // After release, the next prepare builds a new panel, and a placeCanvas still pending
            // returns early because paintView is null.
            panel = null;
            paintView = null;
        }
        callback = null;
    }

    /**
     * Converts the preview's window position into an offset inside rootLayout, which the panel
     * fills. Example: preview at (0, 180) in the window and root at (0, 80) gives a top margin of
     * 100, and the canvas takes the preview's exact width and height.
     */
    private void placeCanvas() {
        if (paintView == null) {
            return;
        }
        int[] target = new int[2];
        int[] root = new int[2];
        toBmpLayout.getLocationInWindow(target);
        rootLayout.getLocationInWindow(root);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(toBmpLayout.getWidth(), toBmpLayout.getHeight());
        params.leftMargin = target[0] - root[0];
        params.topMargin = target[1] - root[1];
        paintView.setLayoutParams(params);
        // The bar covers the tracks and tool bars below the canvas, as the editor's other panels do.
        FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams) toolBar.getLayoutParams();
        // Example: top margin 100 and height 600 start the bar at 700.
        barParams.topMargin = params.topMargin + params.height;
        toolBar.setLayoutParams(barParams);
    }

    private View createToolBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.BOTTOM);
        bar.setBackgroundColor(0xFF1E1E24);
        // 40 dp unit: text buttons are 80×40 dp, swatches share the remaining width equally at 20
        // dp high and sit 10 dp above the bottom.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        bar.addView(textButton(context, "Close", v -> close()), new LinearLayout.LayoutParams(size * 2, size));
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            // Changes the colour of later strokes only; each Stroke keeps its own Paint, so
            // existing strokes keep theirs.
            swatch.setOnClickListener(v -> paintView.setColor(color));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size / 2, 1f);
            params.setMargins(4, 0, 4, size / 4);
            bar.addView(swatch, params);
        }
        bar.addView(textButton(context, "Undo", v -> paintView.undo()), new LinearLayout.LayoutParams(size * 2, size));
        bar.addView(textButton(context, "Done", v -> done()), new LinearLayout.LayoutParams(size * 2, size));
        return bar;
    }

    private static TextView textButton(Context context, String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }

    private void close() {
        if (callback != null) {
            callback.onCloseDrawing();
        }
    }

    /**
     * Draws the strokes into a picture off the main thread and hands it to the callback.
     */
    private void done() {
        if (paintView == null || callback == null) {
            return;
        }
        // Kept in a local so the result still reaches this callback if release clears the field
        // while rendering runs.
        DrawingListener.Callback target = callback;
        // An empty canvas is reported at once as null, with no bitmap made.
        if (paintView.isEmpty()) {
            target.onDrawingToSticker(null);
            return;
        }
        // A copy of the list, so Undo or new strokes during rendering do not change what is drawn;
        // the Stroke objects themselves are shared.
        List<Stroke> strokes = new ArrayList<>(paintView.strokes);
        // At least 1 px each way, because Bitmap.createBitmap rejects a zero size.
        int width = Math.max(1, paintView.getWidth());
        int height = Math.max(1, paintView.getHeight());
        Runnable render = () -> {
            DrawingResult result = new DrawingResult();
            result.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result.bitmap);
            RectF bounds = new RectF();
            RectF strokeBounds = new RectF();
            for (Stroke stroke : strokes) {
                canvas.drawPath(stroke.path, stroke.paint);
                // Path bounds hold only the points, so half the stroke width is added on every
                // side. Example: a line from (10, 10) to (50, 10) at width 12 covers (4, 4, 56,
                // 16).
                stroke.path.computeBounds(strokeBounds, true);
                float half = stroke.paint.getStrokeWidth() / 2f;
                strokeBounds.inset(-half, -half);
                bounds.union(strokeBounds);
            }
            Rect rect = new Rect();
            // Rounded outward to whole pixels, so no painted edge is cut off.
            bounds.roundOut(rect);
            // Clipped to the canvas; when no stroke lies inside it, bounds become null and the
            // full-size bitmap is kept.
            if (!rect.intersect(0, 0, width, height)) {
                rect = null;
            } else if (rect.width() < width || rect.height() < height) {
                result.bitmap = Bitmap.createBitmap(result.bitmap, rect.left, rect.top, rect.width(), rect.height());
            }
            // Bounds and source size tell where the crop sits inside the width × height canvas.
            result.bounds = rect;
            result.sourceWidth = width;
            result.sourceHeight = height;
            // Posted to a view, so the callback runs on the main thread whichever thread rendered.
            rootLayout.post(() -> target.onDrawingToSticker(result));
        };
        if (disposeTack != null) {
            disposeTack.execute(render);
        } else {
            // Without an executor the rendering runs here, but the result is still posted.
            render.run();
        }
    }

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        /**
         * Round caps and joins give the lines smooth ends and corners.
         */
        Stroke(int color, float width) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(color);
            paint.setStrokeWidth(width);
        }
    }

    /**
     * The canvas: each touch from down to up is one stroke in the current colour.
     */
    private static class PaintView extends View {
        /**
         * Drawn in order on every frame and copied by done; undo removes the last entry.
         */
        final List<Stroke> strokes = new ArrayList<>();
        private int color = Color.WHITE;
        private final float strokeWidth;
        /**
         * The stroke under the finger, null between touches; moves that come without a down are
         * ignored.
         */
        private Stroke current;

        PaintView(Context context) {
            super(context);
            // Every stroke is 6 dp wide.
            strokeWidth = 6 * context.getResources().getDisplayMetrics().density;
        }

        void setColor(int color) {
            this.color = color;
        }

        void undo() {
            if (!strokes.isEmpty()) {
                strokes.remove(strokes.size() - 1);
                invalidate();
            }
        }

        void clear() {
            strokes.clear();
            current = null;
            invalidate();
        }

        boolean isEmpty() {
            return strokes.isEmpty();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A stroke is added on down, so even a tap counts as one and makes isEmpty
                    // false.
                    current = new Stroke(color, strokeWidth);
                    current.path.moveTo(x, y);
                    strokes.add(current);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (current != null) {
                        current.path.lineTo(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (current != null) {
                        current.path.lineTo(x, y);
                    }
                    current = null;
                    break;
                default:
                    break;
            }
            invalidate();
            // Returning true for every event keeps the whole gesture coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Stroke stroke : strokes) {
                canvas.drawPath(stroke.path, stroke.paint);
            }
        }
    }
}
