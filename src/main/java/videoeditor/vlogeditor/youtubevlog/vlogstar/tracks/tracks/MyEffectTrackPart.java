/*
 * Draws one effect's time span as a colored bar on a timeline track and turns handle drags into
 * new start and end times on the effect it wraps. Pixel geometry lives in location, which the post
 * and set methods move. updateDrawData and draw derive the handle rectangles and the touch area
 * from location, and the select and contains methods hit-test against those derived rectangles.
 * changeStartTime and changeEndTime write times back to the filter, touch animation or frame part,
 * keeping the span at least minTotalTime long. setPart picks the display name and icon by matching
 * the part against entries of the resource manager.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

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
import mobi.alriro.videotracks.t.k;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class MyEffectTrackPart extends OverlayVideoTrackPart {

    protected Context context;
    private Paint paint;
    private Paint textPaint;
    private Paint thumbBarPaint;
    private RectF rect;
    private RectF location;
    private RectF leftThumbRect;
    private RectF rightThumbRect;
    protected RectF partTouchRect;

    private Drawable thumbLeft;
    private Drawable thumbRight;

    /**
     * These sizes start in dp and the constructor converts them to pixels in place, so after
     * construction they hold pixels.
     */
    private int thumbBarHeigth = 49;
    private int thumbBarWidth = 20;
    private int thumbBarRound = 2;
    protected float thumbWidth;

    /**
     * Shortest span, in the part's time units, that changeStartTime and changeEndTime allow.
     */
    private long minTotalTime = 500;
    private float dip1 = 2;

    private static String[] colors = new String[]{
            "#B270c6ff",
            "#B2fd62ff",
            "#B2ffe57d",
            "#B2ff93a2",
            "#B24cfcd5",
    };

    private Drawable icon;
    private int iconWidth;
    private int iconHeight;
    protected float iconLeftMagin;
    private Rect iconRect;
    private String name;

    public MyEffectTrackPart(int index) {
        // Indexes past the palette wrap around, e.g. index 7 with five colors picks colors[2];
        // smaller indexes are used as given.
        if (index >= colors.length) {
            index = index % colors.length;
        }
        this.context = r.a;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(colors[index]));

        thumbBarPaint = new Paint();
        thumbBarPaint.setStyle(Paint.Style.FILL);
        thumbBarPaint.setColor(Color.WHITE);

        textPaint = new Paint();
        textPaint.setTypeface(r.b);
        textPaint.setColor(Color.parseColor("#4A4A4A"));
        textPaint.setTextSize(DensityUtil.dip2px(context, 12));

        dip1 = DensityUtil.dip2px(context, dip1);

        rect = new RectF();
        leftThumbRect = new RectF();
        rightThumbRect = new RectF();
        partTouchRect = new RectF();
        location = new RectF();

        iconRect = new Rect();
        thumbBarHeigth = DensityUtil.dip2px(context, thumbBarHeigth);
        thumbBarWidth = DensityUtil.dip2px(context, thumbBarWidth);
        thumbBarRound = DensityUtil.dip2px(context, thumbBarRound);

        // The handle width copies the already converted bar width, so this line must follow the
        // dip2px step above.
        thumbWidth = thumbBarWidth;

        thumbLeft = context.getResources().getDrawable(R.mipmap.img_effect_select_left);
        thumbRight = context.getResources().getDrawable(R.mipmap.img_effect_select_right);

    }

    /**
     * 设置结束时间
     *
     * @param time
     */
    @Override
    public void changeEndTime(long time) {
        // Clamps the end so the span stays at least minTotalTime: with start 1000 and a request of
        // 1300, the gap of 300 is under 500, so the end becomes 1500.
        time = (time - part.getStartTime()) >= minTotalTime ? time : (minTotalTime + part.getStartTime());
        if (part instanceof FilterPart) {
            FilterPart filterPart = (FilterPart) part;
            filterPart.setEndTime(time);

        } else if (part instanceof AbsTouchAnimPart) {
            AbsTouchAnimPart part = (AbsTouchAnimPart) this.part;
            long endTime = part.getEndTime();
            part.setEndTime(time);
            // Touch samples are added only when the span grows, every 20 units from the old end to
            // the new one inclusive; e.g. an old end of 2000 and a new end of 2065 touch at 2000,
            // 2020, 2040 and 2060. Shrinking the span adds nothing.
            if (time > endTime) {
                for (long i = endTime; i <= time; i += 20) {
                    part.touch(0, 0, i);
                }
            }
        } else if (part instanceof FramePart) {
            ((FramePart) part).setEndTime(time);
        }
    }

    /**
     * 设置开始时间
     *
     * @param time
     */
    @Override
    public void changeStartTime(long time) {

        // Mirrors the end clamp: with end 3000 and a request of 2800, the gap of 200 is under 500,
        // so the start becomes 2500.
        time = (part.getEndTime() - time) >= minTotalTime ? time : (part.getEndTime() - minTotalTime);
        if (part instanceof FilterPart) {
            FilterPart filterPart = (FilterPart) part;
            filterPart.setStartTime(time);

        } else if (part instanceof AbsTouchAnimPart) {
            AbsTouchAnimPart part = (AbsTouchAnimPart) this.part;
            long startTime = part.getStartTime();
            part.setStartTime(time);
            // Touch samples are added only when the start moves earlier, filling from the new
            // start up to the old one in steps of 20.
            if (startTime > time) {
                for (long i = time; i <= startTime; i += 20) {
                    part.touch(0, 0, i);
                }
            }
        } else if (part instanceof FramePart) {
            ((FramePart) part).setStartTime(time);
        }
    }

    /**
     * @param range 这个特效的引用线
     */
    @Override
    public boolean contains(k range) {
        // Both edges are widened by the inherited paddings before the overlap test against the
        // range's left and right values.
        double left = location.left-leftPadding;
        double right = location.right+rightPadding;
        double lineLeft = range.getLeftValue();
        double lineRight = range.getRightValue();
        // Returns true when either range edge falls inside the padded bar or the range encloses
        // it; e.g. a bar at 100..200 and a range at 150..300 match through the range's left edge.
        return left <= lineLeft && lineLeft <= right
                || left <= lineRight && lineRight <= right
                || lineLeft <= left && right <= lineRight;
    }


    @Override
    public void draw(Canvas canvas) {

        // A selected bar is drawn opaque with a handle image on each side; an unselected one uses
        // alpha 178 and has no handles.
        if (isSelect) {
            paint.setAlpha(255);

            // The fill starts 2px left of location so that it meets the left handle without a gap.
            rect.set(location.left - 2, location.top, location.right, location.bottom);
            canvas.drawRect(rect, paint);

            // Half the difference between handle height and bar height, so the handles stick out
            // equally above and below; e.g. a 147px handle on a 90px bar gives 28.5px on each
            // side.
            float leftMagin = thumbBarHeigth - (location.bottom - location.top);
            leftMagin = leftMagin / 2;

            // These rectangles overwrite the ones from updateDrawData, so while the bar is
            // selected the handle hit areas sit fully outside the bar edges.
            leftThumbRect.set(location.left - thumbBarWidth,
                    location.top - leftMagin,
                    location.left,
                    location.bottom + leftMagin);
            rightThumbRect.set(location.right, location.top - leftMagin, location.right + thumbBarWidth, location.bottom + leftMagin);

            thumbLeft.setBounds((int) leftThumbRect.left, (int) leftThumbRect.top, (int) leftThumbRect.right, (int) leftThumbRect.bottom);
            thumbLeft.draw(canvas);

            thumbRight.setBounds((int) rightThumbRect.left, (int) rightThumbRect.top, (int) rightThumbRect.right, (int) rightThumbRect.bottom);
            thumbRight.draw(canvas);
        } else {
            paint.setAlpha(178);
            rect.set(location.left, location.top, location.right, location.bottom);
            canvas.drawRect(rect, paint);
        }

    }

    @Override
    public float getBottomValue() {
        return location.bottom;
    }

    @Override
    public float getLeftValue() {
        return location.left;
    }
    @Override
    public float getRightValue() {
        return location.right;
    }
    @Override
    public float getTopValue() {
        return location.top;
    }

    @Override
    public void postBottomMobile(float diffY) {
        super.postBottomMobile(diffY);
        updateDrawData();
    }

    /**
     * Shifts the bar opposite to the scroll distance; no derived rectangles are refreshed here.
     */
    public synchronized void postEffectXScroll(float diffX){
        location.left-=diffX;
        location.right-=diffX;
    }

    public synchronized void postMove(float distanceX) {


    }

    /**
     * 左边条拖拽
     *
     * @param offsetX
     */
    @Override
    public synchronized void postLeftThumb(float offsetX) {
        // The move applies only if the left edge stays strictly left of the right edge; otherwise
        // nothing changes, including the handle rectangles.
        if ((location.left + offsetX) < location.right) {
            location.left += offsetX;
            updateDrawData();
        }
    }

    /**
     * 按偏移量调整位置数据
     *
     * @param dL
     * @param dT
     * @param dR
     * @param dB
     */
    @Override
    public synchronized void postLocationData(float dL, float dT, float dR, float dB) {
        // Adds each delta to its own edge without calling updateDrawData, so the handle and touch
        // rectangles keep their old positions until update or a thumb move.
        location.left += dL;
        location.right += dR;
        location.top += dT;
        location.bottom += dB;
    }

    @Override
    public void postRightThumb(float offsetX) {
        // Uses the same guard as the left handle: the right edge must stay strictly right of the
        // left edge.
        if ((location.right + offsetX) > location.left) {
            location.right += offsetX;
            updateDrawData();
        }
    }

    @Override
    public void postTopMobile(float diffY) {
        super.postTopMobile(diffY);
        updateDrawData();
    }

    @Override
    public boolean selectLeftThumb(float x, float y) {
        // Tests against whichever of draw or updateDrawData last set this rectangle.
        return leftThumbRect.contains(x, y);
    }

    @Override
    public boolean selectRightThumb(float x, float y) {
        return rightThumbRect.contains(x, y);
    }

    @Override
    public boolean selectTrackPart(float x, float y) {
        return location.contains(x, y);
    }

    @Override
    public void setBottomMoblie(float value) {

        // The height stays trackHeight because the top is recomputed from the new bottom.
        location.bottom = value;

        location.top = location.bottom - trackHeight;

    }

    @Override
    public synchronized void setLocation(float starX, float endX) {
        // Changes only the horizontal extent; top and bottom are left as they are.
        this.location.left = starX;
        this.location.right = endX;
    }

    public synchronized void setLocationData(float left, float top, float right, float bottom) {
        this.location.left = left;
        this.location.right = right;
        this.location.top = top;
        this.location.bottom = bottom;
    }

    @Override
    public void setPart(TimedPart part) {
        super.setPart(part);

        WBManager wbManager = r.g;

        // Each branch scans the manager's entries and stops at the first match. If nothing
        // matches, name keeps its earlier value, while the icon and its size are set regardless.
        if (part instanceof FilterPart) {
            FilterPart filterPart = (FilterPart) part;
            for (int i = 0; i < wbManager.getCount(); i++) {
                if (wbManager.getRes(i) instanceof FilterRes) {
                    FilterRes res = (FilterRes) wbManager.getRes(i);
                    // Filters are matched by GPU filter type.
                    if (res.getGpuFilterType() == filterPart.getFilterType()) {
                        name = res.getName();
                        break;
                    }
                }
            }
            icon = context.getResources().getDrawable(R.mipmap.img_effect_edittop);
            iconWidth = DensityUtil.dip2px(context, 8);
            iconHeight = DensityUtil.dip2px(context, 12);
        } else if (part instanceof AbsTouchAnimPart) {
            for (int i = 0; i < wbManager.getCount(); i++) {
                WBRes fgRes = wbManager.getRes(i);
                if (fgRes instanceof TouchAnimRes) {
                    TouchAnimRes t = (TouchAnimRes) wbManager.getRes(i);
                    // A touch animation matches when the part's runtime class equals the
                    // resource's class.
                    if (part.getClass() == t.getaClass()) {
                        name = fgRes.getName();
                        break;
                    }
                }

            }
            icon = context.getResources().getDrawable(R.mipmap.img_effect_frame_edittop);
            iconWidth = DensityUtil.dip2px(context, 11);
            iconHeight = DensityUtil.dip2px(context, 13);
        } else if (part instanceof FramePart) {
            for (int i = 0; i < wbManager.getCount(); i++) {
                WBRes fgRes = wbManager.getRes(i);
                if (fgRes instanceof FrameRes) {
                    FramePart framePart = (FramePart) part;
                    FrameRes res = (FrameRes) wbManager.getRes(i);
                    // A frame matches when the resource's frame path contains the part's path as a
                    // substring; a part with a null path never matches.
                    if (framePart.getPath() != null && res.getFramePath().contains(framePart.getPath())) {
                        name = fgRes.getName();
                        break;
                    }
                }
            }
            icon = context.getResources().getDrawable(R.mipmap.img_effect_frame_edittop);
            iconWidth = DensityUtil.dip2px(context, 11);
            iconHeight = DensityUtil.dip2px(context, 13);
        }
    }

    @Override
    public void setSmall(boolean small) {
        // Ignores the argument and always passes false, so this method never puts the bar into the
        // small state.
        super.setSmall(false);

    }

    @Override
    public void setTopMobile(float value) {
        location.top = value;
        location.bottom = value + trackHeight;
    }

    @Override
    public void setVisibleRange(float visibleStart, float visibleEnd) {
        super.setVisibleRange(visibleStart, visibleEnd);

        // iconLeftMagin is how far the bar's left edge lies before the visible start, e.g.
        // visibleStart 100 and a left edge at 40 give 60; it is 0 once the left edge is visible.
        float lValue = getLeftValue();
        if (lValue < this.visibleStart) {
            iconLeftMagin = visibleStart - lValue;
        } else {
            iconLeftMagin = 0;
        }

    }

    @Override
    public void update() {
        super.update();
        updateDrawData();
    }

    @Override
    protected void updateDrawData() {
        float top = location.top;
        float bottom = location.bottom;

        float dip1 = DensityUtil.dip2px(context, 1);
        float dip2 = DensityUtil.dip2px(context, 1);

        // 两侧滑块向内缩进的距离
        float padding = leftPadding + dip1;

        // Each handle overlaps the bar by padding: the left one ends padding inside location.left,
        // the right one starts padding inside location.right, and both extend 1dp above and below
        // the bar.
        float rLeft = location.left - thumbWidth + padding;
        float rRight = location.right - padding;
        leftThumbRect.set(rLeft, top - dip2, rLeft + thumbWidth, bottom + dip2);
        rightThumbRect.set(rRight, top - dip2, rRight + thumbWidth, bottom + dip2);

        // The touch area grows 7dp on every side, so touches just outside the bar still land on
        // it.
        float touchMagin = DensityUtil.dip2px(context, 7);
        partTouchRect.set(location.left - touchMagin, location.top - touchMagin,
                location.right + touchMagin, location.bottom + touchMagin);
    }

    @Override
    public void movePart(float tempX, float tempY) {

    }

    @Override
    public void postCenterMobile(float diffX, float diffY) {

    }


    public boolean contains(float x, float y) {
        // rect is set only in draw, so this hit test follows the last drawn bar and is empty
        // before the first draw.
        return rect.contains(x, y);
    }


    @Override
    public void setAlpha(int alpha) {

    }


    public void release() {

    }
}
