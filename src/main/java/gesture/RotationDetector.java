package gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two-finger twist. Feed it every touch event; while two or more fingers are down it
 * reports how far the line through the first two fingers has turned since the last reported step.
 */
public class RotationDetector {

    public interface OnRotateListener {
        /**
         * @return true when the step was used; otherwise the turn keeps adding up until it is
         */
        boolean onRotate(RotationDetector detector);
    }

    public static class SimpleOnRotateListener implements OnRotateListener {
        @Override
        public boolean onRotate(RotationDetector detector) {
            return false;
        }
    }

    private final OnRotateListener listener;

    private boolean inProgress;
    private float previousAngle;
    private float currentAngle;

    public RotationDetector(Context context, OnRotateListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    start(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() < 2) {
                    inProgress = false;
                    break;
                }
                if (!inProgress) {
                    start(event);
                    break;
                }
                currentAngle = angleOf(event);
                if (listener != null && listener.onRotate(this)) {
                    previousAngle = currentAngle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Turn since the last used step, in degrees, clockwise on screen (the direction of
     * {@link android.graphics.Matrix#postRotate(float)}).
     */
    public float getRotationDegrees() {
        float delta = currentAngle - previousAngle;
        while (delta > 180f) {
            delta -= 360f;
        }
        while (delta <= -180f) {
            delta += 360f;
        }
        return delta;
    }

    /**
     * The same turn counted counter-clockwise, as angles are in mathematics.
     */
    public float getRotationAngle() {
        return -getRotationDegrees();
    }

    private void start(MotionEvent event) {
        inProgress = true;
        previousAngle = currentAngle = angleOf(event);
    }

    private static float angleOf(MotionEvent event) {
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
