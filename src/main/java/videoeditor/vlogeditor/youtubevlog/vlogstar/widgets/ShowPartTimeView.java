/*
 * Draws recorded time parts as full-height colored bars on a timeline, placing each time at x by
 * its ratio to totalTime times viewWidth. A part whose end is Long.MAX_VALUE counts as open and is
 * drawn up to playTime. Colors come from a five-entry palette by list index and are cached per
 * part hash, so a part keeps its first color. setTotalTime and setViewWidth do not redraw, but
 * setPlayTime does, so the scale should be set before play times arrive. getSelectPart returns the
 * most recently added part.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimePart;

public class ShowPartTimeView extends View {

    private Paint paint;
    private RectF rect;
    private int viewWidth;
    private List<TimePart> partList = new ArrayList<>();
    private long playTime;
    private long totalTime;
    private int[] colors = {
            Color.parseColor("#E2FFFC00"),
            Color.parseColor("#E200FFC6"),
            Color.parseColor("#E2D400FF"),
            Color.parseColor("#E2FF75BA"),
            Color.parseColor("#E200EDFF")
    };
    /**
     * Raw map from a part's hashCode to the color it was first drawn with. Parts with equal hash
     * codes share one entry.
     */
    private HashMap colorCache;

    public ShowPartTimeView(Context context) {
        super(context);
        initPaint();
    }

    public ShowPartTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
        colorCache = new HashMap();
    }

    public void addPart(TimePart part) {
        // No redraw happens here, so the new part appears on the next setPlayTime or other
        // invalidation.
        partList.add(part);
    }

    public int getPartListSize() {
        return partList.size();
    }

    public TimePart getSelectPart() {
        if(partList == null || partList.size() <= 0){
            return null;
        }
        // Returns the last added part, or null when none has been added.
        return partList.get(partList.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(partList == null){
            return;
        }
        int count = 0;
        for (TimePart part : partList) {
            // Wraps the palette index, so the sixth part is offered colors[0] again.
            if(count >= colors.length){
                count = 0;
            }
            // 每个片段首次绘制时分配颜色并缓存，保持颜色稳定
            Integer color = (Integer) colorCache.get(part.hashCode());
            if(color == null) {
                colorCache.put(part.hashCode(), colors[count]);
                paint.setColor(colors[count]);
            } else {
                paint.setColor(color.intValue());
            }
            // For example, a start of 2000 with totalTime 10000 and viewWidth 500 gives x = 0.2 *
            // 500 = 100. A totalTime of 0 yields infinite or NaN coordinates, so it must be set
            // first.
            float left = (float) (part.getStartTime() / (double) totalTime) * viewWidth;
            float right;
            // 未结束的片段绘制到当前播放时间
            if (part.getEndTime() == Long.MAX_VALUE) {
                right = (float) (playTime / (double) totalTime) * viewWidth;
            } else {
                right = (float) (part.getEndTime() / (double) totalTime) * viewWidth;
            }
            rect.set(left, 0, right, getHeight());
            canvas.drawRect(rect, paint);
            count++;
        }

    }


    public void setPlayTime(long playTime) {
        this.playTime = playTime;
        if(partList == null){
            return;
        }
        invalidate();
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * The width comes from the caller rather than from the view, so it must match the drawn width
     * for the bars to line up.
     */
    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }
}
