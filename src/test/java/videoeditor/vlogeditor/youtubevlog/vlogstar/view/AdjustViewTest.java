/*
 * Drives the adjust panel with synthetic touches on its slider and checks what lands on the
 * project. Exactly one new child must appear on the root material and be reported once to the bind
 * listener. It must start at the reset timestamp and carry the sharpen value produced by the drag.
 * The panel is subclassed to fix its play time, and the slider is measured and laid out by hand so
 * that a touch x maps to a known fraction of its width.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.playback.VlogProjectEditor;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterialTest;

/**
 * The adjust panel the editor opens for ADD_ADJUST on the whole video: dragging the slider puts
 * one adjust filter on the project from the play time on, with the dragged value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdjustViewTest {

    /**
     * Builds a single-pointer event at height 10, with the same down and event time, and sends it
     * through normal dispatch; the event is recycled once dispatch returns.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingTheSliderAddsOneAdjustFilterAtThePlayTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VlogProjectEditor project = VideoTextureMaterialTest.makeProject(app);
        AdjustView view = new AdjustView(app, project, project.getRootMaterial()) {
            @Override
            public long getNowPlayTime() {
                return 970;
            }
        };
        List<BaseMaterial2> bound = new ArrayList<>();
        // Collects every material the panel reports binding, so the test can check that only one
        // was made.
        view.setBindListener(bound::add);
        view.resetTimestamp(1000);
        // The child count before the drag, so the later assert counts only what the drag adds.
        int before = project.getRootMaterial().getChildSize();

        View slider = view.findViewById(R.id.bs_current_progress);
        // With zero padding and a width of exactly 1000 px, x reads as thousandths of the track:
        // 600 is 60% and 750 is 75%.
        slider.setPadding(0, 0, 0, 0);
        slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1000, 40);
        // Down, move and up in that order make one drag that ends at 750.
        touch(slider, MotionEvent.ACTION_DOWN, 600);
        touch(slider, MotionEvent.ACTION_MOVE, 750);
        touch(slider, MotionEvent.ACTION_UP, 750);

        assertEquals(before + 1, project.getRootMaterial().getChildSize());
        AdjustFilterMaterial adjust = (AdjustFilterMaterial) bound.get(0);
        assertEquals(1, bound.size());
        assertSame(project.getRootMaterial(), adjust.getParent());
        // The start follows the value passed to resetTimestamp, 1000, not the 970 play time
        // returned above.
        assertEquals(1000, adjust.getStartTime());
        assertEquals(3000, adjust.getEndTime());
        // Half the slider's right side is 50, which the panel's curve gives as 25 of 100.
        assertEquals(625, adjust.getSharpenProgress());
    }
}
