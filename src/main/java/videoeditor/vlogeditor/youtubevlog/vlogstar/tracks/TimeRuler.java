/*
 * Draws the time scale strip above the tracks, plus a gradient shadow band and an indicator block
 * centered on the screen. Callers set a TimeConverter for pixel and millisecond mapping. setScale
 * then picks a tick interval from the zoom, setVisibleRange turns the visible pixel span into a
 * padded time window, and drawTicks draws dots and tick lines for that window. drawTicks does
 * nothing until a converter is set. setVisibleRange pads by the interval chosen in the latest
 * setScale, so calling setScale first keeps the two in step. Paints and formats are built once in
 * the constructor and reused on every draw.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import biz.renvania.materialtracks.TrackConfig;

import com.fentalix.onlinemusic.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import utils.DensityUtil;

/**
 * 绘制轨道时间刻度
 *
 */
public class TimeRuler {
    /**
     * Timeline length in milliseconds, set by setScale; drawTicks divides it by tickInterval to
     * choose between the two tick layouts.
     */
    protected long currentTime;
    /**
     * Read when the instance is created, before the constructor body runs, so TrackConfig.context
     * must already be set or the resource lookups below fail.
     */
    protected Context context = TrackConfig.context;

    /**
     * 时间测量的高度
     */
    protected float measureHeight = context.getResources().getDimension(R.dimen.track_time_measure_height);

    /**
     * Band height is the measure area plus 6dp; the shadow rect, the indicator and the gradient's
     * end point all use it.
     */
    protected int rulerHeight = (int) (measureHeight + DensityUtil.dip2px(context, 6));

    protected TimeConverter timeConverter;

    private long visibleStartTime;
    private long visibleEndTime;

    private float scaleX;
    private float scaleY;

    /**
     * Applies only until the first setScale call replaces it.
     */
    private long tickInterval = 10000L;
    /**
     * Spacings are in milliseconds and never decrease, so the first entry that setScale matches is
     * the smallest one wide enough for 10dp; drawTicks also branches on the indexes.
     */
    private long[] tickIntervals = {
            100L, 500L, 1000, 1000, 5000,
            10000L, 30000L, 60000L, 300000L, 600000L, 1800000L, 3600000L};
    private int scaleLevel;//表示单位刻度的时间越短，放大倍数越大

    protected float majorTickLength = DensityUtil.dip2px(context, 3);//主刻度线高度
    protected float minorTickLength = DensityUtil.dip2px(context, 3.5f);//子刻度线高度
    private float tickStrokeWidth = DensityUtil.dip2px(context, 1.5f);//主刻度线宽度
    private float subTickStrokeWidth = DensityUtil.dip2px(context, 2f);//子刻度线宽度

    protected Paint tickPaint; //主刻度线画笔
    protected Paint subTickPaint; //子刻度线画笔
    protected Paint pointPaint; //点画笔
    protected Paint textPaint;
    protected Paint highlightPaint;
    protected Paint timePaint;
    protected Paint labelPaint;
    private SimpleDateFormat secondsFormat;
    protected SimpleDateFormat minuteFormat;
    protected SimpleDateFormat hourFormat;
    protected SimpleDateFormat millisFormat;

    protected Paint indicatorPaint;
    protected Rect indicatorRect;
    protected int indicatorWidth;//指示器的宽度
    protected int indicatorHeight;//指示器的高度

    protected Paint shadowPaint;//轨道宿主视图上面的阴影效果
    protected Rect shadowRect;

    public void drawTicks(Canvas canvas, float dy) {
        if (timeConverter == null) return;

        // The tick line runs from measureTop for minorTickLength, which centers it vertically in
        // the measure area, and dots sit at the exact middle; dy shifts all of it down.
        float measureTop = (measureHeight - minorTickLength) / 2;
        float measureBottom = measureHeight / 2;

        // 当前时长包含的刻度数
        int limit = (int) (currentTime / tickInterval);
        // Aligns down to a multiple of the interval; Java division truncates toward zero, so a
        // negative start rounds up, e.g. -350 with an interval of 100 gives -300.
        long startTime = visibleStartTime / tickInterval * tickInterval; // 左边界
        // A timeline at most four intervals long (e.g. 35000 ms at 10000 gives 3) gets a dot and a
        // line at every interval, capped at 30; longer ones get small dots, capped at 100, plus
        // coarser marks below.
        if (limit <= 4) {
            int count = 0;
            while (startTime < visibleEndTime && count < 30) {

                float x = (float) timeConverter.time2pix(startTime);
                canvas.drawPoint(x, measureBottom + dy, pointPaint);
                canvas.drawLine(x, measureTop + dy, x, measureTop + minorTickLength + dy, tickPaint);
                startTime += tickInterval;
                count++;
            }
        } else {
            int count = 0;
            while (startTime < visibleEndTime && count < 100) {
               canvas.drawPoint((float)timeConverter.time2pix(startTime), measureBottom + dy, subTickPaint);
                startTime += tickInterval;
                count++;
            }
            //为更大的时间间隔画刻度
            if (scaleLevel < 8) {
                // round turns false once a non-zero tick at index 1, 4 or 8 and above is drawn,
                // and from then on indexes 2, 3, 5, 6 and 7 draw only their zero tick; e.g. at
                // level 0 a visible 500 ms tick clears it, so the 1000 ms levels are skipped while
                // 5000 ms ticks still draw.
                boolean round = true;
                for(int i = scaleLevel + 1; i < tickIntervals.length; i++) {
                    long interval = tickIntervals[i];
                    startTime = visibleStartTime / interval * interval;
                     count = 0;
                    while (startTime < visibleEndTime && count < 30) {
                        double pix = timeConverter.time2pix(startTime);
                        // Time zero always gets a full tick, whatever the level.
                        if (startTime == 0) {
                            float x = (float) pix;
                            canvas.drawPoint(x, measureBottom + dy, pointPaint);//小点
                            canvas.drawLine(x, measureTop + dy, x, measureTop + minorTickLength + dy, tickPaint);//大刻度
                        } else {
                            if (i >= 8) {
                                float x = (float) pix;
                                canvas.drawPoint(x, measureBottom + dy, pointPaint);
                                canvas.drawLine(x, measureTop + dy, x, measureTop + minorTickLength + dy, tickPaint);
                                round = false;
                            } else if (i == 4) {
                                float x = (float) pix;
                                canvas.drawPoint(x, measureBottom + dy, pointPaint);//小点
                                canvas.drawLine(x, measureTop + dy, x, measureTop + minorTickLength + dy, tickPaint);//大刻度
                                round = false;
                            } else if (i == 1) {
                                float x = (float) pix;
                                canvas.drawPoint(x, measureBottom + dy, pointPaint);//小点
                                canvas.drawLine(x, measureTop + dy, x, measureTop + minorTickLength + dy, tickPaint);//大刻度
                                round = false;
                            } else {
                                if(round) {
                                    float x = (float) pix;
                                    canvas.drawPoint(x, measureBottom + dy, pointPaint);//小点
                                    canvas.drawLine(x, measureTop + dy, x, measureTop + minorTickLength + dy, tickPaint);//大刻度
                                }
                            }
                        }
                        startTime += interval;
                        count++;
                    }
                }
            }
        }
    }

    public void drawShadow(Canvas canvas, float dx, float dy) {
        // save and restore keep the shift local to this call; translating by the rounded -dx moves
        // the origin dx pixels to the left.
        canvas.save();
        canvas.translate(-Math.round(dx), 0);
        int viewWidth = DensityUtil.getScreenWidth(context);
        // Covers one screen width at full ruler height; the gradient shader in shadowPaint
        // supplies the fade.
        shadowRect.set(0, 0, viewWidth, rulerHeight);
        canvas.drawRect(shadowRect, shadowPaint);
        canvas.restore();
    }

    public void drawIndicator(Canvas canvas) {
        int viewWidthHalf = DensityUtil.getScreenWidth(context) / 2;
        // The left edge halves the width with integer math and the right edge with float math, so
        // an odd width such as 195 px spans from the middle minus 97 to the middle plus 97; the
        // height is 80% of rulerHeight from the top.
        indicatorRect.set(viewWidthHalf - indicatorWidth / 2, 0, (int) (viewWidthHalf + indicatorWidth / 2f), (int) (rulerHeight * 0.8f));
        canvas.drawRect(indicatorRect, indicatorPaint);
    }


    public int getRulerHeight() {
        return rulerHeight;
    }

    /**
     * Only the tick line and text paints change; pointPaint and subTickPaint keep their alpha, so
     * the dots stay as they are.
     */
    public void setAlpha(int alpha) {
        tickPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        highlightPaint.setAlpha(alpha);
        timePaint.setAlpha(alpha);
    }

    public void setTimeConverter(TimeConverter timeConverter) {
        this.timeConverter = timeConverter;
    }

    /**
     * 根据可见区域的像素范围设置可见的时间范围
     */
    public void setVisibleRange(float left, float right) {
        if(timeConverter == null) return;
        // Widens the window by one interval on each side so ticks just off screen still draw; it
        // uses the interval from the latest setScale.
        this.visibleStartTime = timeConverter.pix2time(left) - tickInterval;
        this.visibleEndTime = timeConverter.pix2time(right) + tickInterval;
    }

    public void setScale(float scaleX, float scaleY, long currentTime) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.currentTime = currentTime;
        //根据scaleX算出每个刻度对应的时间
        //10dp屏幕上表示的数值
        long ms = (long) ((DensityUtil.dip2px(context, 10) / scaleX) * 1000.0);
        // If ms exceeds the largest entry, nothing matches and the previous interval and level
        // stay.
        for(int i = 0; i < tickIntervals.length; i++) {
            long inv = tickIntervals[i];
            if(ms <= inv) {
                this.tickInterval = inv;
                this.scaleLevel = i;
                break;
            }
        }
    }

    /**
     * 时间转换器
     */
    public interface TimeConverter {
        /**
         * pix2time gives milliseconds for an x position and time2pix does the reverse; drawTicks
         * and setVisibleRange do all their mapping through these two methods.
         */
        long pix2time(double pix);
        double time2pix(double time);
    }

    public TimeRuler() {
        tickPaint = new Paint();
        tickPaint.setStrokeWidth(tickStrokeWidth);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        subTickPaint = new Paint();
        subTickPaint.setStrokeWidth(subTickStrokeWidth);
        subTickPaint.setStrokeCap(Paint.Cap.ROUND);

        pointPaint = new Paint();
        pointPaint.setColor(context.getResources().getColor(R.color.time_ruler_point_color));
        pointPaint.setStrokeWidth(subTickStrokeWidth);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint();
        textPaint.setTextSize(DensityUtil.dip2px(context, 11));
        textPaint.setTypeface(TrackConfig.iconTypeface);

        highlightPaint = new Paint();
        highlightPaint.setColor(TrackConfig.getBackgroundColor());
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(0xFF00FF00);

        timePaint = new Paint();
        timePaint.setTextSize(DensityUtil.dip2px(context, 10.3f));
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTypeface(TrackConfig.iconTypeface);

        labelPaint = new Paint();
        labelPaint.setTextSize(DensityUtil.dip2px(context, 10.3f));
        labelPaint.setTypeface(TrackConfig.iconTypeface);

        // These formats render durations as clock times; a whole-hour zone offset leaves minutes
        // and seconds unchanged, and the H pattern uses GMT+0 so hours count from 0.
        secondsFormat = new SimpleDateFormat("ss", Locale.US);
        secondsFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        minuteFormat = new SimpleDateFormat("mm:ss", Locale.US);
        minuteFormat.setTimeZone(TimeZone.getTimeZone("GMT+12:00"));
        hourFormat = new SimpleDateFormat("H:mm:ss", Locale.US);
        hourFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        millisFormat = new SimpleDateFormat("mm:ss.S", Locale.US);
        millisFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        tickPaint.setColor(Color.parseColor("#585757"));
        subTickPaint.setColor(Color.parseColor("#585757"));
        textPaint.setColor(Color.parseColor("#585757"));
        timePaint.setColor(Color.parseColor("#585757"));
        labelPaint.setColor(Color.parseColor("#585757"));

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(context.getResources().getColor(R.color.time_ruler_point_color));
        indicatorRect = new Rect();
        indicatorWidth = DensityUtil.dip2px(context, 65);//指示器的宽度
        indicatorHeight = DensityUtil.dip2px(context, 38);//指示器的高度

        shadowPaint = new Paint();
        shadowPaint.setColor(TrackConfig.getBackgroundColor());
        shadowRect = new Rect();
        // Vertical gradient from the top down to rulerHeight: solid up to 80% of the height, then
        // fading to transparent at the bottom; CLAMP holds the end colors outside that range.
        LinearGradient lg = new LinearGradient(DensityUtil.getScreenWidth(context) / 2f, 0, DensityUtil.getScreenWidth(context) / 2f, rulerHeight, new int[] {
                Color.parseColor("#232323"),
                Color.parseColor("#232323"),
                Color.parseColor("#11232323"),
                Color.parseColor("#00232323")
        },new float[] {
                0,
                0.8f,
                0.85f,
                1f
        }, Shader.TileMode.CLAMP);
        shadowPaint.setShader(lg);
    }
}
