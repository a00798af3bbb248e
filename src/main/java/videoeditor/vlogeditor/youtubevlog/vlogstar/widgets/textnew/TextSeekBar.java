/*
 * Draws a horizontal seek bar centred on zero. The track runs between the view's start and end
 * padding at half the height, and a dot marks its centre. The thumb is a line from that centre to
 * a handle circle. onSizeChanged lays out the track and anchors the thumb at the track centre, so
 * it has to run before moves or setProgress give useful positions. A drag turns the finger's
 * signed distance from the centre into a pixel offset for drawing and a scaled value for the
 * listener, so each half of the track spans maxValue units. The listener also hears when the
 * handle is pressed and when the touch ends.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import utils.DensityUtil;

public class TextSeekBar extends View {

    private SeekTrack track;
    private SeekThumb thumb;

    /**
     * Padding is read once in init, so later padding changes do not move the track.
     */
    private int paddingStart;
    private int paddingEnd;
    /**
     * Track length in pixels between the two paddings; set in onSizeChanged and used to bound drag
     * positions.
     */
    private int usableWidth;

    private OnSeekChangeListener seekChangeListener;


    public TextSeekBar(Context context) {
        this(context, null);
    }

    public TextSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The track and the thumb line both get a 4dp stroke here; the track's constructor sets
        // its paint from a strokeWidth field that is still zero, so this call supplies the visible
        // width.
        float strokeWidth = DensityUtil.dip2px(context, 4);

        track = new SeekTrack(context);
        thumb = new SeekThumb(getContext());
        track.setStrokeWidth(strokeWidth);
        thumb.setStrokeWidth(strokeWidth);

        paddingStart = getPaddingStart();
        paddingEnd = getPaddingEnd();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        track.draw(canvas);
        thumb.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: w=300 with 20px padding on each side gives usableWidth 260 and a track from
        // x=20 to x=280 at y=h/2.
        usableWidth = (w - paddingStart - paddingEnd);
        track.setStart(paddingStart, h / 2f);
        track.setEnd(paddingStart + usableWidth, h / 2f);
        // getCenter returns a new PointF, which the thumb keeps as its anchor; offsets are added
        // to it when the thumb draws.
        thumb.setStart(track.getCenter());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as scrolling containers from taking over the drag; this is
                // undone on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                float y = event.getY();
                // The press only reaches the listener when it lands inside the handle's hit
                // square; returning true in every case keeps the gesture coming, so later moves
                // still drag the thumb even if the press missed the handle.
                if (thumb.hitTest(x, y)) {
                    if (seekChangeListener != null) {
                        seekChangeListener.onThumbPressed(thumb);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (seekChangeListener != null) {
                    seekChangeListener.onThumbReleased(thumb);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves outside the track are consumed but leave the thumb and the value
                // unchanged.
                if (x < paddingStart || x > paddingStart + usableWidth) {
                    return true;
                }

                // Signed distance from the track centre: negative to the left, positive to the
                // right.
                float offset = event.getX() - track.getCenter().x;
                // snap tiny offsets around the center to zero
                if ((offset <= 0.5f && offset > 0) || (offset < 0 && offset > -0.5f)) {
                    offset = 0;
                }
                thumb.setOffset(offset);

                //计算value
                float rawValue = offset < 0 ? (float) Math.floor(offset * track.getScale()) : (float) Math.ceil(offset * track.getScale());
                thumb.setValue(rawValue);
                if (seekChangeListener != null) {
                    seekChangeListener.onProgressChanged(thumb.getValue());
                }

                // The thumb's position comes from its offset at draw time, so a redraw is needed
                // to show the move.
                invalidate();

                return true;
        }
        return true;
    }

    public void setProgress(float per) {
        // Converts a value back to pixels by dividing by the scale. Example: value 20 on a 260px
        // track gives an offset of 52px. Only the offset changes; the thumb's stored value keeps
        // its last dragged number, and the listener receives per unchanged. The track must already
        // be laid out, because the scale depends on its length.
        float rawValue = per < 0 ? (float) Math.floor(per / track.getScale()) : (float) Math.ceil(per / track.getScale());
        thumb.setOffset(rawValue);
        if (seekChangeListener != null) {
            seekChangeListener.onProgressChanged(per);
        }

        invalidate();
    }

    public void setSeekChangeListener(OnSeekChangeListener seekChangeListener) {
        this.seekChangeListener = seekChangeListener;
    }


    /**
     * Holds the background line and the white centre dot; maxValue is the value reached at either
     * end.
     */
    private static class SeekTrack {
        PointF start;
        PointF end;
        Paint linePaint;
        Paint dotPaint;
        int maxValue;
        float strokeWidth;
        float thumbRadius;

        public SeekTrack(Context context) {
            thumbRadius = DensityUtil.dip2px(context, 3);
            maxValue = 50 ;
            linePaint = new Paint();
            linePaint.setColor(Color.parseColor("#3E3E3E"));
            linePaint.setStrokeWidth(strokeWidth);
            linePaint.setStrokeCap(Paint.Cap.ROUND);

            dotPaint = new Paint();
            dotPaint.setAntiAlias(true);
            dotPaint.setColor(Color.WHITE);

            this.start = new PointF();
            this.end = new PointF();
        }


        public PointF getCenter() {
            // Midpoint of the track at the track's y; a new object is made on each call.
            return new PointF(start.x + (end.x - start.x) / 2, start.y);
        }

        public float getScale() {
            // Value units per pixel, doubled because each half of the track covers the full
            // maxValue. Example: 50 / 260 * 2 ≈ 0.385.
            return maxValue / (end.x - start.x) * 2;
        }

        public void setStrokeWidth(float strokeWidth) {
            linePaint.setStrokeWidth(strokeWidth);
        }

        public void setStart(float x, float y) {
            this.start.set(x, y);
        }

        public void setEnd(float x, float y) {
            this.end.set(x, y);
        }

        public void draw(Canvas canvas) {
            canvas.drawLine(start.x, start.y, end.x, end.y, linePaint);
            canvas.drawCircle(getCenter().x, getCenter().y, thumbRadius, dotPaint);
        }
    }

    /**
     * Pairs a value line from the anchor to anchor+offset with a handle at its end. The value is
     * stored on its own and is not derived from the offset, so callers keep the two consistent.
     */
    public static class SeekThumb {
        ThumbHandle handle;
        ValueLine line = new ValueLine();
        float offset;

        public SeekThumb(Context context) {

            handle = new ThumbHandle(context);
        }

        public void draw(Canvas canvas) {
            // The line end and the handle centre are worked out again on each draw, so setOffset
            // shows only after the next draw.
            line.setEnd(line.getStart().x + offset, line.getStart().y);
            line.draw(canvas);

            // setCenter also moves the hit square, so hitTest uses the position from the last
            // draw.
            handle.setCenter(new PointF(line.getStart().x + offset, line.getStart().y));
            handle.draw(canvas);
        }

        public void setColor(int color) {
            handle.setColor(color);
        }

        public float getValue() {
            return line.getValue();
        }

        public void setOffset(float offset) {
            this.offset = offset;
        }

        public void setValue(float value) {
            this.line.setValue(value);
        }

        public void setStart(PointF start) {
            this.line.setStart(start);
        }

        public void setStrokeWidth(float width) {
            line.setStrokeWidth(width);
        }

        public boolean hitTest(float x, float y) {
            return handle.hitTest(x, y);
        }
    }

    /**
     * Draws an 8dp circle but hit-tests against a square reaching 20dp from the centre on each
     * side, which gives a touch target larger than the visible handle.
     */
    private static class ThumbHandle {
        Paint paint;
        RectF bounds = new RectF();
        PointF center;
        float radius;
        float hitRadius;

        public ThumbHandle(Context context) {
            radius = DensityUtil.dip2px(context, 8);
            hitRadius = DensityUtil.dip2px(context, 20);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
        }

        public void draw(Canvas canvas) {
            // center is only set in setCenter, which SeekThumb.draw calls just before this.
            canvas.drawCircle(center.x, center.y, radius, paint);
        }

        public void setCenter(PointF center) {
            this.center = center;
            bounds.set(center.x - hitRadius, center.y - hitRadius, center.x + hitRadius, center.y + hitRadius);
        }

        public void setColor(int color) {
            paint.setColor(color);
        }

        public boolean hitTest(float x, float y) {
            return bounds.contains(x, y);
        }
    }

    /**
     * A plain line segment that also carries the thumb's value. start is the shared anchor object
     * set by SeekThumb; end is its own point.
     */
    private static class ValueLine {
        PointF start;
        PointF end;
        Paint paint;
        float value;
        public ValueLine() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#FFFFFF"));
            start = new PointF();
            end = new PointF();
        }

        public PointF getStart() {
            return start;
        }

        public void setStart(PointF start) {
            this.start = start;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public void setEnd(float endX, float endY) {
            this.end.set(endX, endY);
        }

        public void setStrokeWidth(float strokeWidth) {
            paint.setStrokeWidth(strokeWidth);
        }

        public void draw(Canvas canvas) {
            canvas.drawLine(start.x, start.y, end.x, end.y, paint);
        }
    }

    public void setThumbColor(int color) {
        thumb.setColor(color);
    }

    /**
     * Only onProgressChanged must be implemented; press and release default to doing nothing.
     */
    public interface OnSeekChangeListener {
        default void onThumbPressed(SeekThumb thumb) {
        }

        void onProgressChanged(float value);

        default void onThumbReleased(SeekThumb thumb) {
        }
    }
}
