/*
 * Drives DrawingManager's doodle panel inside a Robolectric activity with native graphics, so
 * bitmaps hold real pixels. A 400x300 preview sits in a 400x600 root, and the manager is built
 * over both, prepared, and its panel shown and laid out. One horizontal stroke is dispatched as
 * touch events to the panel's first child, and the view labelled Done is clicked. The result
 * handed to onDrawingToSticker is kept in a one-slot array, then checked for the canvas size,
 * bounds around the stroke and a bitmap cropped to those bounds.
 */
package drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The doodle panel the editor opens for DRAWING: a stroke drawn over the preview comes back, on
 * "Done", as a picture of the stroked part with its place on the canvas.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingManagerTest {

    /**
     * EXACTLY specs followed by a layout at the origin give views their sizes without a real
     * window pass.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Down time and event time are the same instant. The event is recycled after dispatch because
     * obtain takes it from a pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The first text view showing text in view's tree, or null. */
    public static View findText(View view, String text) {
        // contentEquals compares against the CharSequence from getText, which need not be a
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first in child index order, so the first match in that order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aStrokeComesBackAsAPictureOfTheStrokedPart() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(app);
        FrameLayout preview = new FrameLayout(app);
        root.addView(preview, new RelativeLayout.LayoutParams(400, 300));
        app.setContentView(root, new ViewGroup.LayoutParams(400, 600));
        layout(root, 400, 600);
        // The anonymous callback can only capture effectively final locals, so it writes the
        // result into this array slot.
        DrawingResult[] results = new DrawingResult[1];
        DrawingManager manager = new DrawingManager(preview, root, null, time -> { });
        manager.setCallback(new DrawingListener.Callback() {
            @Override
            public void onCloseDrawing() {
            }

            @Override
            public void onDrawingToSticker(DrawingResult result) {
                results[0] = result;
            }
        });
        manager.prepare();
        // Runs main-thread work posted during prepare before the panel is read.
        ShadowLooper.idleMainLooper();
        ViewGroup panel = (ViewGroup) manager.getDrawingView();
        panel.setVisibility(View.VISIBLE);
        // A second layout is needed after the panel is made visible, so that the canvas gets the
        // preview's 400x300 size.
        layout(root, 400, 600);
        View canvas = panel.getChildAt(0);
        assertEquals(400, canvas.getWidth());
        assertEquals(300, canvas.getHeight());

        // The stroke runs from (100,100) to (200,100), a horizontal line at y = 100.
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 200, 100);
        touch(canvas, MotionEvent.ACTION_UP, 200, 100);
        findText(panel, "Done").performClick();
        // Delivers whatever the Done click posted, so the callback has run before the result is
        // read.
        ShadowLooper.idleMainLooper();

        DrawingResult result = results[0];
        assertNotNull(result);
        assertEquals(400f, result.sourceWidth, 0f);
        assertEquals(300f, result.sourceHeight, 0f);
        // The bounds must reach past both stroke ends and enclose y = 100 while staying under 100
        // px tall, so the result is the stroked part rather than the whole canvas.
        assertTrue(result.bounds.left < 100 && result.bounds.right > 200);
        assertTrue(result.bounds.top < 100 && result.bounds.bottom > 100 && result.bounds.height() < 100);
        assertEquals(result.bounds.width(), result.bitmap.getWidth());
        assertEquals(result.bounds.height(), result.bitmap.getHeight());
        // (150,100) is the middle of the stroke. Subtracting the bounds' left and top moves it
        // into bitmap coordinates: with left 90 and top 90 it becomes pixel (60,10).
        assertEquals(Color.WHITE, result.bitmap.getPixel(150 - result.bounds.left, 100 - result.bounds.top));
    }
}
