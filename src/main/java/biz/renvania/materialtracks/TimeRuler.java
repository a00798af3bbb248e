/*
 * Draws the time ruler strip of a track timeline. updateScale picks the dot spacing and label
 * levels from the zoom and measures the text. setVisibleRange turns the visible pixel span into a
 * padded time window through the TimeConverter. drawTicks then plots dots and labels only inside
 * that window and within the duration. drawBackground fills the strip, and drawCursor paints
 * blurred end caps plus a "current/total" readout. The state lives in shared fields, so
 * setTimeConverter and updateScale must run before drawing to set the window, step and text
 * baseline.
 */
package biz.renvania.materialtracks;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import utils.DensityUtil;

/**
 * 时间标尺绘制
 */
public class TimeRuler {

    /**
     * Maps between timeline milliseconds and horizontal pixels: drawTicks places marks with
     * time2pix, and setVisibleRange finds the window with pix2time.
     */
    public interface TimeConverter {
        double time2pix(double time);
        long pix2time(double pix);
    }

    protected Context context;

    protected TimeConverter timeConverter;

    protected float rulerHeight;
    protected int rulerHeightPx;
    protected int measureBottom; //标尺部分的实际高度
    protected float bigTickSize;
    protected float midTickSize;
    private float thinStrokeWidth;
    protected float barHeight;
    private float tickStrokeWidth;

    protected Paint linePaint;
    protected Paint pointPaint;
    protected Paint cursorPaint;
    protected Paint playTextPaint;
    protected Paint backgroundPaint;
    protected Paint durationTextPaint;

    private SimpleDateFormat secondsFormat;
    protected SimpleDateFormat minuteFormat;
    protected SimpleDateFormat hourFormat;
    protected SimpleDateFormat hoursFormat;
    protected SimpleDateFormat millisFormat;
    protected List formatList;

    protected long duration;
    private long startTime;
    private long endTime;

    protected long currentTime;

    // Scale related variables
    private long timeStep = 10000; // 标尺刻度时间间隔 单位毫秒
    /**
     * Candidate spacings in ascending order: 100 ms, 1 s, 10 s, 1 min, 10 min and 1 h. updateScale
     * stores the chosen index in zoomLevel, and drawTicks labels the next two entries, so labels
     * are coarser than dots.
     */
    private long[] stepLevels = {100, 1000, 10000, 60000, 10 * 60_000, 60 * 60_000};
    private float pixelsPerSecond;
    private float pixelOffset;
    private int zoomLevel;

    /**
     * The -1 sentinel means not yet measured; updateScale sets it once and later calls keep it.
     */
    private float textBaseline = -1;

    protected Paint blurPaint;
    protected Rect cursorRect;

    protected Paint labelBgPaint;
    protected Rect bgRect;

    protected int handleSize;
    protected int handleWidth;

    private int viewWidth;

    private int paddingLeft;
    private int paddingTop;

    private float labelPadding;
    private int labelWidth;

    protected Rect labelBounds;
    protected Rect textBounds;
    protected RectF labelRect;

    /**
     * Every size and color is read through TrackConfig.context, so that context must be set before
     * a ruler is built.
     */
    public TimeRuler() {
        context = TrackConfig.context;
        rulerHeight = context.getResources().getDimension(R.dimen.track_time_measure_height);
        rulerHeightPx = (int) rulerHeight;
        measureBottom = (int) rulerHeight;
        bigTickSize = DensityUtil.dip2px(context, 3);
        midTickSize = DensityUtil.dip2px(context, 2);
        thinStrokeWidth = DensityUtil.dip2px(context, 1);
        barHeight = rulerHeight;
        tickStrokeWidth = DensityUtil.dip2px(context, 2);

        linePaint = new Paint();
        linePaint.setStrokeWidth(thinStrokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        pointPaint = new Paint();
        pointPaint.setStrokeWidth(tickStrokeWidth);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);

        cursorPaint = new Paint();
        cursorPaint.setColor(TrackConfig.getBackgroundColor());
        cursorPaint.setStrokeWidth(tickStrokeWidth);
        cursorPaint.setStrokeCap(Paint.Cap.ROUND);

        float playTxtSize = context.getResources().getDimension(R.dimen.play_text_font_size);
        playTextPaint = new Paint();
        playTextPaint.setTextSize(playTxtSize);
        playTextPaint.setTypeface(TrackConfig.iconTypeface);

        linePaint.setTextSize(playTxtSize);
        linePaint.setTypeface(TrackConfig.textTypeface);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(TrackConfig.getBackgroundColor());
        backgroundPaint.setStyle(Paint.Style.FILL);

        durationTextPaint = new Paint();
        durationTextPaint.setTextSize(playTxtSize);
        durationTextPaint.setStyle(Paint.Style.FILL);
        durationTextPaint.setTypeface(TrackConfig.textTypeface);

        secondsFormat = new SimpleDateFormat("ss", Locale.US);
        minuteFormat = new SimpleDateFormat("mm:ss", Locale.US);
        hourFormat = new SimpleDateFormat("H:mm.s", Locale.US);
        hoursFormat = new SimpleDateFormat("HH", Locale.US);
        millisFormat = new SimpleDateFormat("mm:ss.S", Locale.US);

        secondsFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        minuteFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        hourFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        hoursFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        // Ordered from finest to coarsest; drawTicks moves one entry forward for each higher label
        // level, so this order matters.
        formatList = new ArrayList<>();

        formatList.add(secondsFormat);
        formatList.add(minuteFormat);
        formatList.add(hourFormat);
        formatList.add(hoursFormat);

        int iconColor = context.getResources().getColor(R.color.track_time_measure_color);
        linePaint.setColor(iconColor);

        pointPaint.setColor(iconColor);
        durationTextPaint.setColor(iconColor);

        int playIconColor = context.getResources().getColor(R.color.track_time_measure_play_txt_color);
        playTextPaint.setColor(playIconColor);

        blurPaint = new Paint();
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaint.setColor(TrackConfig.getBackgroundColor());
        blurPaint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        cursorRect = new Rect();

        handleSize = DensityUtil.dip2px(context, 40f);
        handleWidth = DensityUtil.dip2px(context, 24f);
        labelBgPaint = new Paint();
        labelBgPaint.setColor(TrackConfig.getBackgroundColor());

        bgRect = new Rect();


        viewWidth = DensityUtil.getScreenWidth(context);

        paddingLeft = DensityUtil.dip2px(context, 12f);
        // Negative, so the blurred cursor rectangles begin slightly above the strip's top edge.
        paddingTop = - DensityUtil.dip2px(context, 4f);
        labelPadding = DensityUtil.dip2px(context, 10f);
        labelBounds = new Rect();
        textBounds = new Rect();

        labelRect = new RectF();
    }

    /**
     * Centers the text on xCoordinate. It first paints an opaque box in the label background
     * color, labelPadding wider on each side and as tall as the bar, which hides any tick dot
     * underneath.
     */
    private void drawLabel(Canvas canvas, String label, double xCoordinate) {

        linePaint.getTextBounds(label, 0, label.length(), textBounds);
        float left = (float) (xCoordinate - textBounds.width() / 2f);
        labelRect.set(left - labelPadding, 0, left + textBounds.width() + labelPadding, barHeight);
        canvas.drawRect(labelRect, labelBgPaint);
        canvas.drawText(label, (float) (xCoordinate - textBounds.width() / 2f), textBaseline, linePaint);
    }

    public void drawTicks(Canvas canvas) {

        // Without a converter marks cannot be placed, and a zero step would make the divisions
        // below throw.
        if (timeConverter == null || timeStep == 0) {
            return;
        }

        long totalTicks = duration / timeStep;
        // Rounds the start down to a step multiple by integer division, e.g. 23,400 with a 10,000
        // step gives 20,000. Truncation goes toward zero, so -1,500 with a 1,000 step gives
        // -1,000.
        long firstTick = startTime / timeStep * timeStep;

        long tickCount = 0;
        // At most 100 dots per frame. Negative times are stepped over but still count toward that
        // cap, and the walk stops once past the duration.
        while (firstTick < endTime && tickCount < 100) {
            if (firstTick < 0) {
                firstTick += timeStep;
                tickCount++;
                continue;
            }
            if (firstTick > duration) {
                break;
            }

            double xCoordinate = timeConverter.time2pix(firstTick);
            // Time zero gets no dot; the label pass writes "0s" at that spot.
            if (firstTick != 0) {
                canvas.drawPoint((float) xCoordinate, barHeight/2f, pointPaint);
            }
            firstTick += timeStep;
            tickCount++;
        }

        // Labels use the one or two levels just above the dot spacing. With a 1 s dot step
        // (zoomLevel 1), labels go every 10 s with the seconds format and every minute with the
        // next format; near the top of stepLevels the index check stops early. Where both levels
        // share a time, the later label covers the earlier one.
        int index = zoomLevel + 1;

        SimpleDateFormat textFormat = null;
        while (index <= zoomLevel + 2) {
            if (index >= stepLevels.length) {
                break;
            }
            long levelStep = stepLevels[index];
            if (levelStep <= 0) {
                break;
            }
            // The first level picks a format from its spacing: up to 10 s uses seconds, 10 min and
            // above uses the hour format, and anything between uses minutes. Each further level
            // takes the next entry in formatList.
            if (textFormat == null) {
                if (levelStep <= 10 * 1000) {
                    textFormat = secondsFormat;
                } else if (levelStep >= 10 * 60 * 1000) {
                    textFormat = hourFormat;
                } else {
                    textFormat = minuteFormat;
                }
            } else {
                int i = formatList.indexOf(textFormat);
                textFormat = (SimpleDateFormat) formatList.get(i + 1);
            }

            long stamp = startTime / levelStep * levelStep;
            long tickIndex = 0;
            // Up to 30 labels per level, with the same skip-negative and stop-past-duration rules
            // as the dot walk.
            while (stamp < endTime && tickIndex < 30) {
                if (stamp < 0) {
                    stamp = stamp + levelStep;
                    tickIndex++;
                    continue;
                }
                if (stamp > duration) {
                    break;
                }

                double xCoordinate = timeConverter.time2pix(stamp);
                if (stamp == 0) {
                    drawLabel(canvas, "0s", xCoordinate);
                    stamp = stamp + levelStep;
                    tickIndex++;
                    continue;
                }
                // The seconds and hours patterns print bare digits, so a unit letter is appended
                // to them.
                String levelStamp = textFormat.format(stamp);
                if (textFormat == secondsFormat) {
                    levelStamp = levelStamp + "s";
                }
                if (textFormat == hoursFormat) {
                    levelStamp = levelStamp + "h";
                }
                drawLabel(canvas, levelStamp, xCoordinate);
                stamp = stamp + levelStep;
                tickIndex++;
            }
            index++;
        }
    }

    /**
     * Fills a screen-wide strip of ruler height, shifted left by the rounded drawX. The restore
     * keeps that shift from affecting later drawing on the canvas.
     */
    public void drawBackground(Canvas canvas, float drawX, float exportDistance) {
        canvas.save();

        canvas.translate(-Math.round(drawX), 0);

        int screenW = DensityUtil.getScreenWidth(context);

        bgRect.set(0, 0, screenW, rulerHeightPx);
        canvas.drawRect(bgRect, labelBgPaint);


        //还原画布
        canvas.restore();

    }

    /**
     * The clamped time goes into currentTime, which the next updateScale measures to set
     * labelWidth, so the left cap's width follows the readout. Nothing is drawn while duration is
     * zero or negative.
     */
    public void drawCursor(Canvas canvas, long leftTime) {
        if (duration <= 0)
            return;
        if (leftTime < 0) {
            leftTime = 0;
        }
        currentTime = leftTime;


        // The left cap runs from paddingLeft minus labelWidth to 1.3 × paddingLeft plus
        // labelWidth, reaching past the left edge and covering the readout.
        cursorRect.set(paddingLeft - labelWidth, paddingTop, (int) (paddingLeft * 1.3f + labelWidth), measureBottom);
        canvas.drawRect(cursorRect, blurPaint);
        // The right cap starts handleWidth in from the right edge and extends past it.
        cursorRect.set(viewWidth - handleWidth, paddingTop, (int)(handleWidth * 1.5f + (viewWidth - handleWidth)), measureBottom);
        canvas.drawRect(cursorRect, blurPaint);

        if (leftTime < 0) {
            leftTime = 0;
        }
        // Under one hour (3,600,000 ms), both halves use the minute pattern; otherwise both use
        // the hour pattern, so the two sides of the slash always match.
        String durationString = ((duration<60*60*1000)?minuteFormat:hourFormat).format(leftTime) + '/' + ((duration<60*60*1000)?minuteFormat:hourFormat).format(duration);

        durationTextPaint.getTextBounds(durationString, 0, durationString.length(), labelBounds);
        // Subtracting labelBounds.left puts the first glyph's ink exactly at paddingLeft, whatever
        // the font's side bearing.
        canvas.drawText(durationString, paddingLeft - labelBounds.left, textBaseline, durationTextPaint);

    }

    public int getRulerHeightPx() {
        return rulerHeightPx;
    }

    public float getRulerHeight() {
        return rulerHeight;
    }

    /**
     * Only the line, play-text, background and duration-text paints fade; dots, label boxes and
     * blurred caps keep their alpha.
     */
    public void setPaintAlpha(int alpha) {
        linePaint.setAlpha(alpha);

        playTextPaint.setAlpha(alpha);

        backgroundPaint.setAlpha(alpha);

        durationTextPaint.setAlpha(alpha);
    }

    public void setPaintColor(int color) {
        backgroundPaint.setColor(color);
        cursorPaint.setColor(color);
    }


    public void setTimeConverter(TimeConverter timeConverter) {
        this.timeConverter = timeConverter;
    }


    /**
     * The arguments are pixel positions converted to times. Each side is widened by the current
     * timeStep so labels anchored just off screen still draw partly.
     */
    public void setVisibleRange(float startTime, float endTime) {
        if (timeConverter != null) {
            this.startTime = timeConverter.pix2time(startTime) - timeStep;
            this.endTime = timeConverter.pix2time(endTime) + timeStep;
        }
    }

    public void updateScale(float pixelsPerSecond, float pixelOffset, long duration) {
        this.pixelsPerSecond = pixelsPerSecond;
        this.pixelOffset = pixelOffset;
        this.duration = duration;
        // Determine appropriate time step based on scale
        long minPixelsBetweenTicks = (long) (DensityUtil.dip2px(context, 10f) / pixelsPerSecond * 1000.0);

        // Picks the smallest step at least as long as the time 10 dp spans. If 10 dp is 30 px at
        // 100 px per second, that time is 300 ms, so the step becomes 1,000 ms at zoomLevel 1.
        // Spans above one hour, or a zero pixelsPerSecond (the infinity casts to Long.MAX_VALUE),
        // match nothing and leave the previous step.
        for (int i = 0; i < stepLevels.length; i++) {
            if (minPixelsBetweenTicks <= stepLevels[i]) {
                timeStep = stepLevels[i];
                zoomLevel = i;
                break;
            }
        }
        // Measured once with the hour pattern to center text vertically. For example, a 40 px bar
        // with bounds top -20 and bottom 0 gives (40 - 20) / 2 + 20 = 30.
        if (textBaseline == -1) {
            String txt = hourFormat.format(0) + '/' + hourFormat.format(duration);
            Rect bounds = new Rect();
            durationTextPaint.getTextBounds(txt, 0, txt.length(), bounds);
            if (Math.abs(bounds.width() - labelWidth) > 3) {
                labelWidth = bounds.width();
            }
            textBaseline = ((barHeight - bounds.height()) / 2f - bounds.top);
        }

        // Re-measured on each call from the current readout, overriding labelWidth from the block
        // above.
        String durationString = ((duration<60*60*1000)?minuteFormat:hourFormat).format(currentTime) + '/' + ((duration<60*60*1000)?minuteFormat:hourFormat).format(duration);
        durationTextPaint.getTextBounds(durationString, 0, durationString.length(), labelBounds);
        labelWidth = labelBounds.width();
    }


}
