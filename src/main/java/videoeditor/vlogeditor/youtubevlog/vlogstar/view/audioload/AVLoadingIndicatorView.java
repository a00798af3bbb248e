/*
 * Paints four bars whose heights follow a sine wave over an 800 ms cycle, each a quarter cycle
 * from the one before. Each frame computes the heights from the time since startTime and schedules
 * the next frame while running and visible. pauseAnimation freezes that time, and on resume it
 * shifts startTime so the motion continues from the same point.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.audioload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "playing" indicator of a sound row: a few bars that rise and fall while the sound plays.
 * Paused, the bars stand still.
 */
public class AVLoadingIndicatorView extends View {

    private static final int BAR_COUNT = 4;
    private static final long CYCLE_MS = 800;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean paused;
    private long pausedTime;
    private long startTime = System.currentTimeMillis();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#FF348DF7"));
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Stops the bars where they are (true), or lets them move again (false).
     */
    public void pauseAnimation(boolean pause) {
        if (pause == paused) {
            return;
        }
        long now = System.currentTimeMillis();
        if (pause) {
            pausedTime = now;
        } else {
            // Moves the start forward by the paused span. Paused at 1000 ms and resumed at 1500,
            // startTime grows by 500, so the bars pick up where they stopped.
            startTime += now - pausedTime;
        }
        paused = pause;
        // Redraws once. On resume this restarts the frame loop, which stops scheduling itself
        // while paused.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The bars fill a centred square. Size 40 gives 10 px slots, each holding a centred 6 px
        // bar with 2 px on either side.
        int size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2f;
        float bottom = getPaddingTop() + (height + size) / 2f;
        float slot = size / (float) BAR_COUNT;
        float barWidth = slot * 0.6f;
        long time = (paused ? pausedTime : System.currentTimeMillis()) - startTime;
        for (int i = 0; i < BAR_COUNT; i++) {
            double phase = 2 * Math.PI * ((time % CYCLE_MS) / (double) CYCLE_MS + i / (double) BAR_COUNT);
            // Height runs from 30% to 100% of the square. At time 0, bar 0 is at 65% and bar 1 at
            // 100%.
            float scale = 0.3f + 0.7f * (float) (0.5 + 0.5 * Math.sin(phase));
            float x = left + i * slot + (slot - barWidth) / 2f;
            canvas.drawRect(x, bottom - size * scale, x + barWidth, bottom, paint);
        }
        if (!paused && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
