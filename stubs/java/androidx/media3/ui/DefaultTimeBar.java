// Stand-in for androidx.media3.ui.DefaultTimeBar (androidx.media3:media3-ui, not served).
// A plain seek bar: a track with the buffered and played parts and a round scrubber.
package androidx.media3.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Media3's ad-group markers and arrow-key seeking are left out of this stub.
 */
public class DefaultTimeBar extends View implements TimeBar {
    private final Paint unplayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bufferedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CopyOnWriteArraySet<OnScrubListener> listeners = new CopyOnWriteArraySet<>();
    private final float barHeight;
    private final float scrubberRadius;

    private long duration;
    private long position;
    private long bufferedPosition;
    private boolean scrubbing;
    private long scrubPosition;

    public DefaultTimeBar(Context context) {
        this(context, null);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The colours, bar height and scrubber radius are fixed here, and attrs is only passed on.
     * Media3's DefaultTimeBar reads these from its XML attributes.
     */
    public DefaultTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = 4 * density;
        scrubberRadius = 6 * density;
        unplayedPaint.setColor(0x33FFFFFF);
        bufferedPaint.setColor(0xCCFFFFFF);
        playedPaint.setColor(0xFFFFFFFF);
        setFocusable(true);
    }

    @Override
    public void addListener(OnScrubListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(OnScrubListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        invalidate();
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        if (scrubbing && duration <= 0) {
            stopScrubbing(true);
        }
        invalidate();
    }

    private float barLeft() {
        return getPaddingLeft() + scrubberRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - scrubberRadius;
    }

    private float xOf(long time) {
        float left = barLeft();
        float width = Math.max(0, barRight() - left);
        if (duration <= 0) {
            return left;
        }
        long clamped = Math.max(0, Math.min(time, duration));
        return left + width * clamped / duration;
    }

    private long positionAt(float x) {
        float left = barLeft();
        float width = barRight() - left;
        if (width <= 0 || duration <= 0) {
            return 0;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - left) / width));
        return (long) (fraction * duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float top = centerY - barHeight / 2;
        float bottom = centerY + barHeight / 2;
        float left = barLeft();
        canvas.drawRect(left, top, barRight(), bottom, unplayedPaint);
        if (duration <= 0) {
            return;
        }
        long shown = scrubbing ? scrubPosition : position;
        canvas.drawRect(left, top, xOf(Math.max(bufferedPosition, shown)), bottom, bufferedPaint);
        float playedX = xOf(shown);
        canvas.drawRect(left, top, playedX, bottom, playedPaint);
        canvas.drawCircle(playedX, centerY, scrubbing ? scrubberRadius * 1.5f : scrubberRadius, playedPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) Math.ceil(scrubberRadius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            // Any press on the view starts a scrub in this stub, while media3 starts one only when
            // the press lands within the seek bar's bounds.
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                scrubbing = true;
                scrubPosition = positionAt(event.getX());
                setPressed(true);
                for (OnScrubListener listener : listeners) {
                    listener.onScrubStart(this, scrubPosition);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrubbing) {
                    scrubPosition = positionAt(event.getX());
                    for (OnScrubListener listener : listeners) {
                        listener.onScrubMove(this, scrubPosition);
                    }
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    stopScrubbing(event.getActionMasked() == MotionEvent.ACTION_CANCEL);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void stopScrubbing(boolean canceled) {
        scrubbing = false;
        setPressed(false);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (!canceled) {
            position = scrubPosition;
        }
        for (OnScrubListener listener : listeners) {
            listener.onScrubStop(this, scrubPosition, canceled);
        }
        invalidate();
    }
}
