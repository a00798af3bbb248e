/*
 * Clips its children to a rounded rectangle that shrinks toward the centred square as the current
 * scales move from 1 toward the start scales. The start scales are set once per animation, the
 * current scales on every frame, and dispatchDraw turns each pair into an inset.
 */
package com.fentalix.mediafilemanage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame with rounded corners that, while the preview zooms out of a square gallery cell,
 * narrows its visible area from its full size (scale 1) to the centred square (start scale).
 */
public class MyFrameLayout extends FrameLayout {
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private float roundRadius;
    private float startScaleX = 1f;
    private float startScaleY = 1f;
    private float mScaleX = 1f;
    private float mScaleY = 1f;

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Corner radius in dp.
     */
    public void setRoundRadius(int radiusDp) {
        // Converted to pixels once, here, by the display density.
        roundRadius = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setStartScaleX(float startScaleX) {
        this.startScaleX = startScaleX;
    }

    public void setStartScaleY(float startScaleY) {
        this.startScaleY = startScaleY;
    }

    public void setmScaleX(float scaleX) {
        this.mScaleX = scaleX;
        invalidate();
    }

    public void setmScaleY(float scaleY) {
        this.mScaleY = scaleY;
        invalidate();
    }

    /**
     * Fraction of the way the scale has moved from 1 toward start, clamped to 0..1: start 0.5 and
     * scale 0.75 give 0.5. A start of 1 means nothing to narrow.
     */
    private static float progress(float scale, float start) {
        if (start == 1f) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, (scale - 1f) / (start - 1f)));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float side = Math.min(w, h);
        // Inset is half the excess over the square side, times progress: a 300 by 200 frame has
        // side 200, so at progress 1 insetX is 50 and the centred 200 square stays visible.
        float insetX = (w - side) / 2f * progress(mScaleX, startScaleX);
        float insetY = (h - side) / 2f * progress(mScaleY, startScaleY);
        // With no rounding and no inset there is nothing to clip, so the path work is skipped.
        if (roundRadius <= 0 && insetX == 0 && insetY == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        clipRect.set(insetX, insetY, w - insetX, h - insetY);
        clipPath.reset();
        clipPath.addRoundRect(clipRect, roundRadius, roundRadius, Path.Direction.CW);
        // Save and restore keep the clip from leaking into whatever is drawn after the children.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
