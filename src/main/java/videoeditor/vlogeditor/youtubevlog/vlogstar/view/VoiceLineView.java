/*
 * Draws a horizontal bar across the middle of the view and a wave over it whose height follows
 * volume. start() runs a thread that calls postInvalidate every 45 ms until the view is paused or
 * stopped. Each onDraw goes through lineChange, which advances the wave's phase and moves volume,
 * so the wave changes only while frames are drawn. setVolume raises targetVolume, and volume falls
 * back to 10 when no new level passes the threshold.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

import utils.DensityUtil;

public class VoiceLineView extends View implements Runnable {
    private int middleLineColor;
    private Thread thread;
    private int voiceLineColor;
    private float middleLineHeight;
    private Paint paint;
    private Paint paintVoicLine;
    private int sensibility;
    private float maxVolume;
    private float translateX;
    private boolean isViewAlive;
    private boolean isPause;
    private boolean isSet;
    private float amplitude;
    private float volume;
    private float targetVolume;
    /**
     * Holds one Path per wave index j. drawVoiceLine needs at least one entry, which every
     * constructor ensures by building ten.
     */
    List<Path> paths;

    public VoiceLineView(final Context context) {

        super(context);
        // All constructors set the same defaults. Those given an AttributeSet call initAtts,
        // which creates paths; this one creates them here.
        middleLineColor = -16777216;
        voiceLineColor = -16777216;
        middleLineHeight = 4.0f;
        sensibility = 4;
        maxVolume = 100.0f;
        translateX = 0.0f;
        isViewAlive = true;
        isPause = false;
        isSet = false;
        amplitude = 1.0f;
        volume = 10.0f;
        targetVolume = 1.0f;
        paths = new ArrayList<>();
        for (int i = 0; i < 10; ++i) {
            paths.add(new Path());
        }
    }

    public VoiceLineView(final Context context, final AttributeSet set) {
        super(context, set);
        middleLineColor = -16777216;
        voiceLineColor = -16777216;
        middleLineHeight = 4.0f;
        sensibility = 4;
        maxVolume = 100.0f;
        translateX = 0.0f;
        isViewAlive = true;
        isPause = false;
        isSet = false;
        amplitude = 1.0f;
        volume = 10.0f;
        targetVolume = 1.0f;
        paths = null;
        this.initAtts(context, set);
    }

    public VoiceLineView(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        middleLineColor = -16777216;
        voiceLineColor = -16777216;
        middleLineHeight = 4.0f;
        sensibility = 4;
        maxVolume = 100.0f;
        translateX = 0.0f;
        isViewAlive = true;
        isPause = false;
        isSet = false;
        amplitude = 1.0f;
        volume = 10.0f;
        targetVolume = 1.0f;
        paths = null;
        this.initAtts(context, set);
    }

    private void drawMiddleLine(final Canvas canvas) {
        if (paint == null) {
            (paint = new Paint()).setColor(middleLineColor);
            paint.setAntiAlias(true);
        }
        canvas.save();
        // The bar is middleLineHeight tall and centred on half the height, so a height of 100 and
        // a bar of 4 span y 48 to 52.
        canvas.drawRect(0.0f, this.getHeight() / 2 - middleLineHeight / 2.0f, (float) this.getWidth(), this.getHeight() / 2 + middleLineHeight / 2.0f, paint);
        canvas.restore();
    }

    private void drawVoiceLine(final Canvas canvas) {
        this.lineChange();
        if (paintVoicLine == null) {
            (paintVoicLine = new Paint()).setColor(voiceLineColor);
            paintVoicLine.setAntiAlias(true);
            paintVoicLine.setStyle(Paint.Style.STROKE);
            paintVoicLine.setStrokeWidth((float) DensityUtil.dip2px(VlogUApplication.context, 1.0f));
        }
        canvas.save();
        final int centerY = this.getHeight() / 2;
        for (int i = 0; i < paths.size(); ++i) {
            paths.get(i).reset();
            paths.get(i).moveTo(0.0f, (float) (this.getHeight() / 2));
        }
        for (float x = (float) (this.getWidth() - 1); x >= 0.0f; x -= 1.0f) {
            // This equals 4·volume·(x/w)·(1−x/w), which is 0 at both edges and exactly volume at x
            // = w/2, so the wave tapers toward the ends.
            amplitude = volume * 4.0f * x / this.getWidth() - volume * 4.0f * x * x / this.getWidth() / this.getWidth();
            for (int j = 1; j <= paths.size(); ++j) {
                // The phase is x in degrees minus 1.22^j, converted to radians, minus translateX.
                // translateX grows by 1 each frame, which slides the wave.
                final double offset = amplitude * Math.sin((x - Math.pow(1.22, j)) * 3.141592653589793 / 180.0 - translateX);
                // The y value is centerY + offset·(2j − 15)/n; for j = 1 and ten paths, that is
                // centerY − 1.3·offset.
                paths.get(j - 1).lineTo(x, (float) (j * 2 * offset / paths.size() - offset * 15.0 / paths.size() + centerY));
            }
        }
        // Only the first path, the j = 1 curve, is stroked.
        canvas.drawPath(paths.get(0), paintVoicLine);
        canvas.restore();
    }

    private void initAtts(final Context context, final AttributeSet set) {
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, R.styleable.voiceView);
        final int parseColor = Color.parseColor("#3290FF");
        voiceLineColor = obtainStyledAttributes.getColor(7, parseColor);
        maxVolume = obtainStyledAttributes.getFloat(0, 90.0f);
        sensibility = obtainStyledAttributes.getInt(6, 4);
        middleLineColor = obtainStyledAttributes.getColor(1, parseColor);
        middleLineHeight = obtainStyledAttributes.getDimension(2, 4.0f);
        paths = new ArrayList<>();
        for (int i = 0; i < 10; ++i) {
            paths.add(new Path());
        }
        obtainStyledAttributes.recycle();
    }

    private void lineChange() {
        ++translateX;
        // While a level is pending, volume climbs each frame by a thirtieth of the height until it
        // reaches targetVolume, for example by 10 per frame at a height of 300.
        if (volume < targetVolume && isSet) {
            volume += this.getHeight() / 30;
        } else {
            // Otherwise isSet is cleared and volume steps down each frame, and it is reset to 10
            // once it reaches 10 or less.
            isSet = false;
            if (volume <= 10.0f) {
                volume = 10.0f;
            } else if (volume < this.getHeight() / 30) {
                volume -= this.getHeight() / 60;
            } else {
                volume -= this.getHeight() / 30;
            }
        }
    }

    protected void onDetachedFromWindow() {
        isViewAlive = false;
        super.onDetachedFromWindow();
    }

    protected void onDraw(final Canvas canvas) {
        this.drawMiddleLine(canvas);
        this.drawVoiceLine(canvas);
    }

    public void pause() {
        isPause = true;
    }

    /**
     * Both branches sleep 45 ms, but only the unpaused one asks for a redraw. The loop ends within
     * one sleep of isViewAlive becoming false, and an interrupt is printed while the loop carries
     * on.
     */
    public void run() {
        while (isViewAlive) {
            if (isPause) {
                try {
                    Thread.sleep(45L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                this.postInvalidate();
                try {
                    Thread.sleep(45L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setVolume(int level) {
        // Scaling by 0.7 and capping at 70 makes every level of 100 or more act as 70.
        level = (int) (level * 0.7);
        if (level > 70) {
            level = 70;
        }
        final float scaledLevel = level;
        // Only levels above maxVolume·sensibility/25 set a target. For example, with maxVolume 90
        // and sensibility 4, level 50 becomes 35, which beats the threshold of 14.4; at a height
        // of 300 it gives a targetVolume of 300·35/2/90 ≈ 58.3.
        if (scaledLevel > maxVolume * sensibility / 25.0f) {
            isSet = true;
            targetVolume = this.getHeight() * level / 2 / maxVolume;
        }
    }

    public void start() {
        // Starts a thread if none is running. Otherwise it only resumes the running one.
        isViewAlive = true;
        // A stopped thread still inside its 45 ms sleep counts as alive. A quick stop followed by
        // start therefore reuses that thread rather than starting a second one.
        if (thread == null || !thread.isAlive()) {
            isPause = false;
            (thread = new Thread(this)).start();
        } else {
            isPause = false;
        }
    }

    public void stop() {
        isPause = true;
        isViewAlive = false;
    }
}
