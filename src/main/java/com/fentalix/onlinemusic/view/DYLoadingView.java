/*
 * Runs a 700 ms animator that sweeps a fraction from 0 to 1 and back forever; each update stores
 * the fraction and redraws, and onDraw places the two circles at mirrored positions along the
 * width. stop cancels the animator and resets the fraction to 0, and detaching from the window
 * calls it so no animator keeps running for a removed view.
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
 * Loading indicator: two balls that keep swapping places, one passing in front of the other.
 */
public class DYLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public DYLoadingView(Context context) {
        this(context, null);
    }

    public DYLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Calling start again first drops the running animator, so only one ever drives the view.
        stop();
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(700);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE runs each repeat back from 1 to 0, so the balls swap places and return instead
        // of jumping back.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius fits three diameters across the width or the full height, whichever is
        // smaller; centres travel from one radius inside each edge. Example: in a 120×40 view the
        // radius is 20 and centres run from 20 to 100; at fraction 0.25 the pink ball is at 40 and
        // the blue one at 80.
        float radius = Math.min(getWidth() / 6f, getHeight() / 2f);
        float cy = getHeight() / 2f;
        float left = radius;
        float right = getWidth() - radius;
        float x1 = left + (right - left) * fraction;
        float x2 = right - (right - left) * fraction;
        paint.setColor(Color.parseColor("#FF3390FF"));
        // The blue ball is painted first, so the pink one covers it where they cross.
        canvas.drawCircle(x2, cy, radius, paint);
        paint.setColor(Color.parseColor("#FFFF4081"));
        canvas.drawCircle(x1, cy, radius, paint);
    }
}
