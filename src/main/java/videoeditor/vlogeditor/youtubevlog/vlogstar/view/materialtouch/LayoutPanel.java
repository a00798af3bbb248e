/*
 * A transform panel for positioning a material in the layout, with the scale animation turned off.
 * Pinches that leave the material near its original size snap it to exactly 1. After a
 * single-pointer lift or cancel, it asks the listener to close the panel if no other touch
 * follows.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.os.Handler;
import android.view.MotionEvent;

import app.playback.ProjectEditor;

public class LayoutPanel extends MainTransformPanel {
    private long touchTimestamp = 0;
    protected LayoutPanelListener layoutPanelListener;
    public LayoutPanel(ProjectEditor projectEditor) {
        super(projectEditor);
        setEnableScaleAnim(false);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onPostScale(float scaleX, float scaleY) {
        // Only the X scale decides the snap, but both axes are reset. For example, 0.995 × 1.004 =
        // 0.99898, which is within 0.008 of 1, so the scale becomes (1, 1).
        float px = selectMaterial.getTransform().getScale()[0];
        // snap back to the original size when the result is close to 1
        if (Math.abs(1 - px * scaleX) < 0.008f) {
            selectMaterial.getTransform().setScale(1, 1);
        } else {
            selectMaterial.getTransform().postScale(scaleX, scaleY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event refreshes the timestamp, including the lift that schedules the check.
        touchTimestamp = System.currentTimeMillis();
        if (layoutPanelListener != null) {
            if (event.getPointerCount() == 1 && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                // close the panel if no further touch happens in the meantime
                new Handler().postDelayed(() -> {
                    // The 2800 ms threshold against the 3000 ms delay leaves slack for timer
                    // jitter. Any touch in the last 2.8 s stops the close.
                    if ((System.currentTimeMillis() - touchTimestamp) >= 2800) {
                        layoutPanelListener.onCancelPanel();
                    }
                }, 3000);
            }
        }
        return super.onTouchEvent(event);
    }

    public interface LayoutPanelListener {
        void onCancelPanel();
    }

    public void setLayoutPanelListener(LayoutPanelListener layoutPanelListener) {
        this.layoutPanelListener = layoutPanelListener;
    }
}
