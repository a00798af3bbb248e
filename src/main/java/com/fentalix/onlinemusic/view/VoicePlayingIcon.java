/*
 * Runs a 900 ms animator from 0 to 2π, repeating forever; each update stores the phase and
 * redraws, and onDraw turns the phase into bar heights. stop cancels the animator and sets the
 * phase back to 0, and detaching from the window calls stop.
 */
package com.fentalix.onlinemusic.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * "Now playing" icon: a few bars moving up and down while started.
 */
public class VoicePlayingIcon extends View {
    /**
     * The width is cut into 2 × 4 − 1 = 7 equal slots: bars sit in the even slots, with gaps in
     * the odd ones.
     */
    private static final int BARS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public VoicePlayingIcon(Context context) {
        this(context, null);
    }

    public VoicePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        // A running animator is kept, so repeated start calls do not restart the motion.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // At rest the bars keep fixed heights, those of phase 0.
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) (BARS * 2 - 1);
        float height = getHeight();
        for (int i = 0; i < BARS; i++) {
            // Height is 0.3 to 1.0 of the view, from |sin| of the phase, with each bar 0.9 rad
            // behind the one before. Example at phase 0: bar 0 is at 0.3 and bar 1 at 0.3 + 0.7 ×
            // sin 0.9 ≈ 0.85.
            float level = 0.3f + 0.7f * (float) Math.abs(Math.sin(phase + i * 0.9));
            float left = i * 2 * slot;
            // Bars grow up from the bottom edge.
            canvas.drawRect(left, height * (1f - level), left + slot, height, paint);
        }
    }
}
