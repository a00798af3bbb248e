/*
 * Draws an effect bar on the timeline, adds an icon and the effect's name inside it, and writes
 * edited start and end times back to the wrapped part. During thumb drags, lastLocation grows to
 * cover every extent the bar has had, until cancelShowOriPart clears it. For touch animation
 * parts, each time change discards the recorded touch data and regenerates it across the whole new
 * span. setPart resolves the name and icon by searching the resource list held in each group of
 * the resource manager.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.Random;

import mobi.alriro.ffplayerlib.core.TimedPart;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FrameRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TouchAnimRes;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;
import utils.DensityUtil;
import mobi.alriro.videotracks.r;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterGroupRes;

public class MyEffectTrackPart2 extends MyTouchTrackPartHolder {

    protected Context context = r.a;

    private Paint textPaint;//文字的画笔
    private static Random random = new Random();
    private Drawable icon;
    private int iconRecordedWidth;
    private int iconWidth;
    private int iconHeight;

    private Rect iconRect;//图标的实际位置

    private RectF clipRect;

    private String name;
    /**
     * Covers the bar's original extent plus the farthest edges reached while dragging thumbs; it
     * is null when no drag is being tracked.
     */
    private RectF lastLocation;

    private Paint lastPaint;

    private Paint fadePaint;

    private Path fadeLeftPath;
    private Path fadeRightPath;

    int fadeLeftPadding = 0;
    int fadeBottomPadding = 0;
    int fadeHeight = 0;
    int fadeWidth = 0;
    int fadeWidth2 = 0;


    public MyEffectTrackPart2() {
        super();
        // These colors are applied to paints owned by the holder superclass.
        paint.setColor(Color.parseColor("#6885FF"));
        thumbLinePaint.setColor(Color.parseColor("#6885FF"));

        smallPaint.setColor(Color.parseColor("#CCFFCF9D"));

        textPaint = new Paint();
        textPaint.setTypeface(r.b);
        textPaint.setColor(Color.parseColor("#EEEEEE"));
        textPaint.setTextSize(DensityUtil.dip2px(context, 12));

        iconRect = new Rect();
        clipRect = new RectF();

        iconRecordedWidth = DensityUtil.dip2px(context, 8.4f);//图标的实际宽度
        iconWidth = DensityUtil.dip2px(context, 11f);
        iconHeight = DensityUtil.dip2px(context, 12);

        // Overrides the inherited track height with 30dp converted to pixels.
        trackHeight = DensityUtil.dip2px(context, 30);
        lastPaint = new Paint();
        // Copies the fill color once at construction, so later changes to paint do not reach
        // lastPaint.
        lastPaint.setColor(paint.getColor());
        lastPaint.setAlpha(125);
        lastPaint.setStyle(Paint.Style.FILL);

        fadePaint = new Paint();
        fadePaint.setColor(0xFFeeeeee);
        fadePaint.setStyle(Paint.Style.FILL);

        fadeLeftPath = new Path();
        fadeRightPath = new Path();

        fadeLeftPadding = DensityUtil.dip2px(context, 7);
        fadeBottomPadding = DensityUtil.dip2px(context, 4);
        fadeHeight = DensityUtil.dip2px(context, 3.5f);

        fadeWidth = DensityUtil.dip2px(context, 13);
        fadeWidth2 = DensityUtil.dip2px(context, 17);
    }

    private WBRes getRes(TimedPart part) {
        WBManager wbManager = r.g;
        for (int i = 0; i < wbManager.getCount(); i++) {
            FilterGroupRes filterGroupRes = (FilterGroupRes) wbManager.getRes(i);
            for (int j = 0; j < filterGroupRes.getResList().size(); j++) {
                FramePart framePart = (FramePart) part;
            }
        }
        return null;
    }


    @Override
    public void cancelShowOriPart() {
       lastLocation = null;
    }

    /**
     * 设置结束时间
     *
     * @param time
     */
    @Override
    public void changeEndTime(long time) {
        if (part == null)
            return;
        // Keeps the end at least minTotalTime after the start; e.g. with a minimum of 500, start 0
        // and a request of 300 give an end of 500.
        time = (time - part.getStartTime()) >= minTotalTime ? time : (minTotalTime + part.getStartTime());
        if (part != null)
            part.setEndTime(time);
        // Touch data is cleared and rebuilt over the full span on every change, one touch every 20
        // units inclusive: start 0 and end 100 give six touches, at 0, 20, 40, 60, 80 and 100.
        if (part instanceof AbsTouchAnimPart) {
            AbsTouchAnimPart part = (AbsTouchAnimPart) this.part;
            part.clearAnimTouchData();
            long startTime = part.getStartTime();
            for (long i = startTime; i <= time; i += 20) {
                part.touch(0, 0, i);
            }
        }
    }


    /**
     * 设置开始时间
     *
     * @param time
     */
    @Override
    public void changeStartTime(long time) {
        if (part == null)
            return;

        // The end is read before the start changes, and it also bounds the refill loop below.
        long endTime = part.getEndTime();
        // With a minimum of 500, end 3000 and a request of 2800 move the start to 2500.
        time = (endTime - time) >= minTotalTime ? time : (endTime - minTotalTime);
        if (part != null)
            part.setStartTime(time);

        if (part instanceof AbsTouchAnimPart) {
            AbsTouchAnimPart part = (AbsTouchAnimPart) this.part;
            part.clearAnimTouchData();
            for (long i = time; i <= endTime; i += 20) {
                part.touch(0, 0, i);
            }
        }
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A small bar gets only the base drawing, with no icon or name.
        if (isSmall)
            return;
        int clipId = canvas.save();
        // Clipping to the bar, minus 3dp on the right, keeps the icon and long names from spilling
        // past the bar's end; restoreToCount below removes the clip.
        clipRect.set(location.left, location.top, location.right - DensityUtil.dip2px(context, 3), location.bottom);
        canvas.clipRect(clipRect);
        float drawLeftX = 0;
        // When the bar is selected, icon and name shift right by iconLeftMagin so they stay
        // visible while the bar's left part lies before the visible range.
        if (isSelect) {
            drawLeftX = iconLeftMagin;
        }

        float iconLeft = location.left + DensityUtil.dip2px(context, 3 + 5) + drawLeftX;

        // Centers the icon vertically in the bar; horizontally it starts 8dp in from the left
        // edge.
        float iconTop = location.top + (location.height() - iconHeight) / 2;

        iconRect.set((int) iconLeft, (int) iconTop, (int) iconLeft + iconWidth, (int) iconTop + iconHeight);


        if(icon!=null) {
            icon.setBounds(iconRect);
            icon.draw(canvas);
        }

        if (name != null) {
            Rect rect = new Rect();
            textPaint.getTextBounds(name, 0, name.length(), rect);
            // Subtracting rect.left lines up the glyphs' left bound with the bar edge before the
            // 30dp offset is added.
            float x = location.left-rect.left;

            x+=DensityUtil.dip2px(context,30)+drawLeftX;

            // rect.top is negative for text above the baseline, so subtracting it turns the
            // centered top into a baseline; e.g. bar top 0, height 90, bounds top -30 and height
            // 36 give 27 + 30, plus 2dp.
            float y = location.top+(location.height()-rect.height())/2-rect.top+DensityUtil.dip2px(context,2);
            canvas.drawText(name, x, y, textPaint);
        }
        canvas.restoreToCount(clipId);

    }


    @Override
    public float getTopValue() {
        return super.getTopValue();
    }

    @Override
    public void postLeftThumb(float offsetX) {
        // The first thumb move snapshots the bar; later moves only push lastLocation's left
        // further out. The check reads location before super moves it.
        if (lastLocation == null) {
            lastLocation = new RectF(location);
        } else if (lastLocation.left > location.left) {
            lastLocation.left = location.left;
        }
        super.postLeftThumb(offsetX);
    }

    @Override
    public void postRightThumb(float offsetX) {
        // Tracks the right edge the same way, keeping the farthest right edge seen.
        if (lastLocation == null) {
            lastLocation = new RectF(location);
        } else if (lastLocation.right < location.right) {
            lastLocation.right = location.right;
        }
        super.postRightThumb(offsetX);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        icon.setAlpha(alpha);
        fadePaint.setAlpha(alpha);
    }

    @Override
    public void setMove(boolean move) {
        super.setMove(move);
        // While moving, the bar is drawn at alpha 100; otherwise it is fully opaque.
        if (move) {
            paint.setAlpha(100);
        } else {
            paint.setAlpha(255);
        }
    }


    @Override
    public void setPart(TimedPart part) {
        super.setPart(part);

        WBManager wbManager = r.g;

        // Every manager entry is cast to FilterGroupRes and its list is searched. break leaves
        // only the inner loop, so a match in a later group overwrites name and the last matching
        // group wins.
        if (part instanceof FilterPart) {
            FilterPart filterPart = (FilterPart) part;
            for (int i = 0; i < wbManager.getCount(); i++) {
                FilterGroupRes fgRes = (FilterGroupRes) wbManager.getRes(i);
                for (int j = 0; j < fgRes.getResList().size(); j++) {
                    WBRes res = (WBRes) fgRes.getResList().get(j);


                    if (res instanceof FilterRes) {
                        FilterRes res1 = (FilterRes) res;
                        if (res1.getGpuFilterType() == filterPart.getFilterType()) {
                            name = res1.getName();
                            break;
                        }
                    }
                }
            }
            icon = context.getResources().getDrawable(R.mipmap.icon_bar_effect_1);
            iconWidth = DensityUtil.dip2px(context, 16);
            iconHeight = DensityUtil.dip2px(context, 16);
        } else if (part instanceof AbsTouchAnimPart) {
            for (int i = 0; i < wbManager.getCount(); i++) {
                FilterGroupRes fgRes = (FilterGroupRes) wbManager.getRes(i);
                for (int j = 0; j < fgRes.getResList().size(); j++) {
                    WBRes res = (WBRes) fgRes.getResList().get(j);

                    if (res instanceof TouchAnimRes) {
                        TouchAnimRes t = (TouchAnimRes) res;
                        if (part.getClass() == t.getaClass()) {
                            name = res.getName();
                            break;
                        }
                    }
                }

            }
            icon = context.getResources().getDrawable(R.mipmap.icon_bar_effect_2);
            iconWidth = DensityUtil.dip2px(context, 16);
            iconHeight = DensityUtil.dip2px(context, 16);
        } else if (part instanceof FramePart) {
            for (int i = 0; i < wbManager.getCount(); i++) {
                FilterGroupRes fgRes = (FilterGroupRes) wbManager.getRes(i);
                for (int j = 0; j < fgRes.getResList().size(); j++) {
                    WBRes res = (WBRes) fgRes.getResList().get(j);
                    if (res instanceof FrameRes) {
                        FramePart framePart = (FramePart) part;
                        FrameRes res1 = (FrameRes) res;
                        // A frame match needs a non-null part path that is contained in the
                        // resource's frame path.
                        if (framePart.getPath() != null && res1.getFramePath().contains(framePart.getPath())) {
                            name = res.getName();
                            break;
                        }
                    }

                }
            }
            icon = context.getResources().getDrawable(R.mipmap.icon_bar_effect_2);
            iconWidth = DensityUtil.dip2px(context, 16);
            iconHeight = DensityUtil.dip2px(context, 16);
        }
        Log.e("tag", "name name name=" + name);
    }

    @Override
    public void setSmall(boolean small) {
        // Always passes false, ignoring the argument.
        super.setSmall(false);
    }

    @Override
    public void update() {
        // Adds nothing beyond the holder's update.
        super.update();
    }
}
