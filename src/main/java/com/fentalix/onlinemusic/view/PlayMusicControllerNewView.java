/*
 * Draws a background bar, the selected segment between two thumbs and a white playback segment,
 * and lets either thumb be dragged. onDraw lays out as well as paints: its first call puts the
 * thumbs at the two ends of the bar, and every call rebuilds the thumb and touch rectangles from
 * the thumb centres, so touches are tested against the last frame drawn. onTouchEvent picks a
 * thumb on down, moves it on move, and on up or cancel reports the range to the listener as
 * fractions of the bar.
 */
package com.fentalix.onlinemusic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A trim bar for a music clip: two thumbs pick the kept range and a third bar shows how far
 * playback has gone inside it.
 */
public class PlayMusicControllerNewView extends View {

    public interface OnMusicPlayControllerListener {
        /**
         * The kept range changed; both values are fractions 0..1 of the clip.
         */
        void onSelectRangeChanged(float startRatio, float endRatio);
    }

    protected int mWidth;
    protected int mHeight;
    /**
     * Size of a thumb's slot, 24 dp; the bar is inset by half of it at each end, and a thumb is
     * drawn half of it across.
     */
    protected float operationWidth;
    protected float operationHeight;
    /**
     * Length of the bar in pixels: view width minus one thumb slot, recomputed on every draw.
     */
    protected float bgBarWidth;
    protected float barHeight;
    /**
     * Thumb centres are in view pixels; the bar runs from operationWidth / 2 to operationWidth / 2
     * + bgBarWidth.
     */
    protected float mLeftThumbX;
    protected float mLeftThumbY;
    protected float mRightThumbX;
    protected float mRightThumbY;
    protected float mPlayThumbY;
    protected float mPlayEndX;
    protected float mPlayEndY;
    /**
     * X in view pixels where the playback segment ends; onDraw clamps it between the two thumbs.
     */
    protected float mPlayDistance;
    /**
     * Length of the selected range in pixels, the distance between the two thumbs.
     */
    protected float mValidDistance;
    /**
     * Cleared by the first draw; after that, in this class, only dragging moves the thumbs.
     */
    protected boolean isCreate = true;
    /**
     * When true, onDraw stops after the bars and draws no thumbs.
     */
    protected boolean showPlayThumb;
    /**
     * True puts the right thumb on top; set by whichever thumb was touched last.
     */
    protected boolean above;

    protected final Rect thumbLeftRect = new Rect();
    protected final Rect thumbRightRect = new Rect();
    /**
     * Each thumb's drawn square grown by 5 dp on every side, so a thumb is easier to hit than it
     * looks.
     */
    protected final Rect touchThumbLeftRect = new Rect();
    protected final Rect touchThumbRightRect = new Rect();
    protected final RectF bgBarRect = new RectF();
    protected final RectF selectRect = new RectF();
    protected final RectF playRect = new RectF();

    protected final Paint mBgBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPlayBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int bgBarColor = Color.parseColor("#33FFFFFF");
    protected int barColor = Color.parseColor("#99FFFFFF");

    protected Drawable left;
    protected Drawable right;

    private OnMusicPlayControllerListener listener;
    /**
     * 0 for none, 1 for the left thumb, 2 for the right one; set on down and cleared on up or
     * cancel.
     */
    private int dragging;

    public PlayMusicControllerNewView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayMusicControllerNewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Example at density 2: 48 px thumb slots and a 4 px high bar.
        float density = context.getResources().getDisplayMetrics().density;
        operationWidth = 24 * density;
        operationHeight = operationWidth;
        barHeight = 2 * density;
        mPlayBarPaint.setColor(Color.WHITE);
        left = thumb();
        right = thumb();
    }

    private static Drawable thumb() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.WHITE);
        return drawable;
    }

    public void setOnMusicPlayControllerListener(OnMusicPlayControllerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mWidth = getWidth();
        mHeight = getHeight();
        bgBarWidth = mWidth - operationWidth;
        mLeftThumbY = mHeight / 2.0F;
        mRightThumbY = mLeftThumbY;
        if (isCreate) {
            mLeftThumbX = operationWidth / 2.0F;
            // Example: at width 500 and density 2 the bar runs from 24 to 476, bgBarWidth is 452,
            // and the thumbs start at 24 and 476.
            mRightThumbX = mLeftThumbX + bgBarWidth;
            mValidDistance = bgBarWidth;
            // The playback segment starts at zero length, at the left thumb.
            mPlayDistance = mLeftThumbX;
            isCreate = false;
        }
        // Half the side of a thumb's square: 6 dp for a 24 dp slot, so each thumb is 12 dp across.
        float half = operationWidth / 4.0F;
        thumbLeftRect.set((int) (mLeftThumbX - half), (int) (mLeftThumbY - half), (int) (mLeftThumbX + half), (int) (mLeftThumbY + half));
        thumbRightRect.set((int) (mRightThumbX - half), (int) (mRightThumbY - half), (int) (mRightThumbX + half), (int) (mRightThumbY + half));
        int extra = (int) (5 * getResources().getDisplayMetrics().density);
        touchThumbLeftRect.set(thumbLeftRect.left - extra, thumbLeftRect.top - extra, thumbLeftRect.right + extra, thumbLeftRect.bottom + extra);
        touchThumbRightRect.set(thumbRightRect.left - extra, thumbRightRect.top - extra, thumbRightRect.right + extra, thumbRightRect.bottom + extra);

        mBgBarPaint.setColor(bgBarColor);
        mBarPaint.setColor(barColor);
        float radius = barHeight / 2.0F;
        bgBarRect.set(operationWidth / 2.0F, mHeight / 2.0F - radius, mWidth - operationWidth / 2.0F, mHeight / 2.0F + radius);
        canvas.drawRoundRect(bgBarRect, radius, radius, mBgBarPaint);
        selectRect.set(mLeftThumbX, mHeight / 2.0F - radius, mRightThumbX, mHeight / 2.0F + radius);
        canvas.drawRoundRect(selectRect, radius, radius, mBarPaint);
        // Kept between the thumbs. Example: thumbs at 100 and 300 with mPlayDistance 50 gives an
        // end of 100, an empty segment.
        mPlayEndX = Math.max(mLeftThumbX, Math.min(mPlayDistance, mRightThumbX));
        // One pixel taller on each side than the selected bar, so it stays visible on top of it.
        playRect.set(mLeftThumbX, mHeight / 2.0F - radius - 1, mPlayEndX, mHeight / 2.0F + radius + 1);
        canvas.drawRoundRect(playRect, radius, radius, mPlayBarPaint);
        if (showPlayThumb) {
            return;
        }
        left.setBounds(thumbLeftRect);
        right.setBounds(thumbRightRect);
        // The thumb touched last is drawn last, so where the thumbs overlap, the one being dragged
        // stays on top.
        if (above) {
            left.draw(canvas);
            right.draw(canvas);
        } else {
            right.draw(canvas);
            left.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When both touch areas hold the point, the left thumb wins because it is tested
                // first.
                if (touchThumbLeftRect.contains(x, y)) {
                    dragging = 1;
                    above = false;
                } else if (touchThumbRightRect.contains(x, y)) {
                    dragging = 2;
                    above = true;
                } else {
                    dragging = 0;
                    // Returning false on a miss declines the gesture, so this view gets no move or
                    // up for it and a parent can take the touch.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float min = operationWidth / 2.0F;
                float max = min + bgBarWidth;
                if (dragging == 1) {
                    // The left thumb stays between the start of the bar and the right thumb; the
                    // thumbs may meet, giving an empty range.
                    mLeftThumbX = Math.max(min, Math.min(event.getX(), mRightThumbX));
                } else if (dragging == 2) {
                    // The right thumb stays between the left thumb and the end of the bar.
                    mRightThumbX = Math.min(max, Math.max(event.getX(), mLeftThumbX));
                }
                mValidDistance = mRightThumbX - mLeftThumbX;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The guard keeps the division from reaching zero before the first draw or in a
                // view no wider than a thumb slot. Example with the bar at 24..476 (452 px): a
                // left thumb at 137 gives (137 − 24) / 452 = 0.25, and a right thumb at 476 gives
                // 1.0.
                if (dragging != 0 && listener != null && bgBarWidth > 0) {
                    float start = (mLeftThumbX - operationWidth / 2.0F) / bgBarWidth;
                    float end = (mRightThumbX - operationWidth / 2.0F) / bgBarWidth;
                    listener.onSelectRangeChanged(start, end);
                }
                dragging = 0;
                return true;
            default:
                // Other actions, such as extra pointers, go to the default handling.
                return super.onTouchEvent(event);
        }
    }
}
