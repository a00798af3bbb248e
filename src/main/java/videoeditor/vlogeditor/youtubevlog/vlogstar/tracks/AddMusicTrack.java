/*
 * Draws the timeline row that holds the background-music lane: a rounded background, filled
 * rectangles over the spans already taken by the tracks in the shared list, an add hint (icon plus
 * text) that moves with horizontal scroll, and filled strips on either side. layout must run
 * before draw, since it stores the scroll offset, sets bounds from the given edges and vertical
 * offset, and rebuilds clipPath from a copy of the track list. setAlpha fades all paints and the
 * icon together, with the background and text kept at or below the alpha their starting colours
 * had. containsPoint hit-tests bounds grown by 5dp on every side.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.BaseTrack;

import com.fentalix.onlinemusic.R;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtil;

/**
 * Nhạc nền
 */
public class AddMusicTrack {

    // 绘制图标的 Rect，以避免在 Draw 方法中重复创建对象
    private final Rect iconRect;
    // 尺寸和位置属性
    private float scrollOffset;
    // 绘制工具和资源
    private final Context context;
    /**
     * Shared list of tracks, read only in layout, where a copy is iterated and each element is
     * cast to BaseTrack, so an element of any other type throws ClassCastException there.
     */
    private final List tracks;
    private final int iconSize;
    private final int rowHeight;
    private final int iconHeight;
    private final int topOffset;
    // 颜色属性
    private final int innerPadding;
    private final String hintText;
    private final int backgroundAlpha;
    private final int textAlpha;
    private int backgroundColor;
    private int secondaryColor;
    private RectF bounds;
    private RectF trackRect;
    private Paint backgroundPaint;
    private Paint secondaryPaint;
    private Paint textPaint;
    private Paint overlayPaint;
    private Paint dividerPaint;
    private Drawable addIcon;
    private RectF clipBounds;
    private int maxAlpha;
    // 已有音轨区域组成的路径
    private Path clipPath;


    /**
     * Reads its Context from TrackConfig.context, so that must be set before construction; every
     * dp size is converted to pixels here once.
     */
    public AddMusicTrack(List tracks) {
        // 初始化上下文
        context = TrackConfig.context;
        this.tracks = tracks;

        // 初始化轨道高度
        rowHeight = (int) context.getResources().getDimension(R.dimen.track_audio_height);

        // 初始化 Rect 对象
        iconRect = new Rect();

        // 设置图标尺寸
        iconSize = DensityUtil.dip2px(context, 21);
        // The factor 1.0 keeps the icon square: iconHeight is the same pixel count as iconSize.
        iconHeight = (int) (iconSize * 1.0F);

        // 初始化边距和内边距
        topOffset = DensityUtil.dip2px(context, 5);
        innerPadding = DensityUtil.dip2px(context, 5);

        // 初始化颜色
        backgroundColor = Color.parseColor("#1E2D40");
        secondaryColor = Color.parseColor("#32373C");

        // 初始化绘图工具
        bounds = new RectF();

        // 设置填充画笔
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(DensityUtil.dip2px(context, 1));
        backgroundPaint.setStyle(Paint.Style.FILL);

        // 设置边框画笔
        secondaryPaint = new Paint();
        secondaryPaint.setColor(secondaryColor);
        secondaryPaint.setStyle(Paint.Style.FILL);

        // 初始化文字相关
        textPaint = new Paint();
        textPaint.setTypeface(TrackConfig.textTypeface);
        textPaint.setColor(Color.parseColor("#6EA1DD"));
        textPaint.setTextSize(DensityUtil.dip2px(context, 11.8f));

        // 设置提示覆盖矩形画笔
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.parseColor("#283D57"));
        overlayPaint.setStyle(Paint.Style.FILL);

        // 设置两侧区域画笔
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.sound_divider_color));
        dividerPaint.setStyle(Paint.Style.FILL);

        // 初始化矩形相关
        maxAlpha = 255;

        // 初始化图标
        addIcon = context.getResources().getDrawable(R.drawable.ic_mission_add_mate);
        addIcon.setAlpha(maxAlpha);


        // 初始化提示文本
        hintText = context.getString(R.string.click_add_music);
        // textAlpha and backgroundAlpha (below) record the alpha of the starting colours and act
        // as ceilings in setTextAlpha and setAlpha.
        textAlpha = Color.alpha(textPaint.getColor());

        // 初始化剪裁相关
        clipBounds = new RectF();
        clipPath = new Path();

        // 保存初始透明度
        backgroundAlpha = Color.alpha(backgroundColor);

        // 初始化 RectF
        trackRect = new RectF();
    }

    // --- 绘制方法 ---

    public void draw(Canvas canvas) {

        // 绘制背景矩形
        if (bounds.width() > 0 && bounds.height() > 0) {
            // Skipped until layout has given bounds a positive width and height, since bounds
            // starts as an empty RectF.
            canvas.drawRoundRect(bounds, innerPadding, innerPadding, backgroundPaint);
        }

        // 绘制已有音轨所占区域
        canvas.drawPath(clipPath, overlayPaint);


        // 绘制提示信息
        if (hintText != null) {
            // 保存画布状态，准备滚动效果
            int saveCount = canvas.save();
            // 应用滚动偏移，使提示文字和图标随滚动移动
            canvas.translate(-scrollOffset, 0);

            // 计算提示图标的绘制位置（屏幕中央偏右）
            float halfWidth = DensityUtil.getScreenWidth(context) / 2.0f;

            // 垂直居中
            int iconTop = (int) (bounds.top + (rowHeight - iconHeight) / 2.0f);

            // 图标左边位于半屏宽度 + 5dp
            int iconLeft = (int) (halfWidth + DensityUtil.dip2px(context, 5));

            // 设置图标边界
            iconRect.set(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconHeight);
            // The icon bounds are copied from iconRect before iconRect is reused for the text area
            // on the next line, so this order matters: swapping the two steps would put the icon
            // at the text position.
            addIcon.setBounds(iconRect);


            // 文字区域从图标左侧 15dp 处开始
            iconRect.set(iconLeft + DensityUtil.dip2px(context, 15), iconTop, iconLeft + iconSize, iconTop + iconHeight);

            // getTextBounds gives the tight box relative to the baseline, with r.top negative for
            // glyphs above it. Subtracting r.top turns a centred box top into a baseline, e.g. row
            // 60, r.height 20, r.top -16 gives textY = top + 20 + 16 = top + 36, minus 0.5dp.
            Rect r = new Rect();
            textPaint.getTextBounds(hintText, 0, hintText.length(), r);

            // 文本位置计算：文字区域左边界 + 8dp
            float textX = iconRect.left + r.left + DensityUtil.dip2px(context, 8);

            // 文本位置计算：垂直居中
            float textY = bounds.top + (rowHeight - r.height()) / 2.0f - r.top;

            // Y轴微调
            textY -= DensityUtil.dip2px(context, 0.5f);

            // 计算提示总宽度
            int totalWidth = r.width() + iconRect.width() + DensityUtil.dip2px(context, 23);

            // 判断是否绘制提示：滚动位置与提示宽度的比较，和音轨末端是否接近屏幕中心，两者恰有一个成立时绘制
            boolean shouldDrawTip = (int) scrollOffset - DensityUtil.getScreenWidth(context) / 2 < totalWidth;

            // The hint shows when exactly one test holds. Example with a half screen of 540 and
            // totalWidth 200: offset 300 gives -240 < 200, the second test fails as the offset is
            // not negative, so it shows. Offset 800 gives 260, so it is hidden. Offset -100 with a
            // bounds width of 500 makes both true (-140 < 10dp), so it is hidden.
            if (shouldDrawTip ^ (scrollOffset < 0 && (int) (scrollOffset + bounds.width() - DensityUtil.getScreenWidth(context) / 2) < DensityUtil.dip2px(context, 10))) {
                // 绘制文字
                canvas.drawText(hintText, textX, textY, textPaint);

                // 绘制图标
                addIcon.draw(canvas);
            }

            // 恢复画布状态
            canvas.restoreToCount(saveCount);

            // 绘制音轨两侧的区域
            if (getFillAlpha() >= 255) {
                // Drawn after restoreToCount, so these strips ignore the scroll translation. They
                // appear only while the background paint is fully opaque and disappear as soon as
                // setAlpha fades it.
                RectF rect = bounds;
                // 绘制左侧区域
                canvas.drawRect(-totalWidth, rect.top, rect.left, rect.bottom, dividerPaint);

                // 绘制右侧区域
                canvas.drawRect(rect.right, rect.top, rect.right + DensityUtil.getScreenWidth(context), rect.bottom, dividerPaint);
            }
        }
    }

    // --- Setters / Getters ---

    public int getFillAlpha() {
        // Reports the background alpha, which setAlpha caps at backgroundAlpha; draw compares it
        // with 255 to decide on the side strips.
        return backgroundPaint.getAlpha();
    }

    /**
     * Pads a copy so bounds itself is not enlarged. With 5dp = 15px and bounds 100..400, x from 85
     * up to but not including 415 hits. The coordinates are truncated to int first.
     */
    public boolean containsPoint(float x, float y) {
        RectF rect = new RectF(bounds);
        float p = DensityUtil.dip2px(context, 5);
        rect.left -= p;
        rect.top -= p;
        rect.right += p;
        rect.bottom += p;

        return rect.contains((int) x, (int) y);
    }

    /**
     * One value fades every element. The background is capped at backgroundAlpha and the icon at
     * maxAlpha (255), while the overlay and secondary paints take the value as given.
     */
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(Math.min(alpha, backgroundAlpha));
        overlayPaint.setAlpha(alpha);
        addIcon.setAlpha(Math.min(alpha, maxAlpha));
        setTextAlpha(alpha);
        secondaryPaint.setAlpha(alpha);
    }

    public void setTextAlpha(int alpha) {
        // Raising alpha above the text colour's own alpha has no effect because of this cap.
        alpha = Math.min(alpha, textAlpha);
        textPaint.setAlpha(alpha);
    }

    // --- 布局方法 ---

    public void layout(float sX, float sY, float widthNum, float offset, boolean checkLocked) {
        // 记录滚动偏移
        scrollOffset = sX;

        // 计算主轨道的垂直坐标（顶部 + topOffset）
        int topCoord = (int) (offset + topOffset);

        // 获取轨道内边距
        float padding = (int) context.getResources().getDimension(R.dimen.track_video_streamer_padding);

        // 定义整个轨道区域的左右边界
        float leftBound = sY + padding;
        // The left edge comes from sY and the right edge from widthNum, each moved inward by the
        // padding dimension, which is truncated to whole pixels first.
        float rightBound = widthNum - padding;

        // 应用边界：设置轨道的主绘制区域
        bounds.set(leftBound, topCoord, rightBound, topCoord + rowHeight);

        // 处理内部轨道，更新路径以覆盖内部轨道区域
        List tracks1 = new ArrayList<>(this.tracks);

        // The loop iterates the snapshot copied above, so it sees the list as it was when layout
        // started; both branches reset clipPath, so no rectangle from an earlier layout survives.
        if (tracks1.size() > 0) {
            // 清空路径
            clipPath.reset();

            for (Object trackObj : tracks1) {
                BaseTrack track = (BaseTrack) trackObj;

                float trackLeft = track.getLeftValue();
                float trackRight = track.getRightValue();

                // 内部轨道左边界不能小于 (leftBound + padding)
                if (trackLeft < leftBound + innerPadding) {
                    // Example: leftBound 40 and innerPadding 15 turn a track left of 20 into 55.
                    trackLeft = leftBound + innerPadding;
                }
                // 内部轨道右边界不能大于 (rightBound - padding)
                if (trackRight > rightBound - innerPadding) {
                    // Example: rightBound 1000 and innerPadding 15 turn a track right of 1100 into
                    // 985; a track lying wholly outside ends up with a width of zero or less and
                    // is dropped below.
                    trackRight = rightBound - innerPadding;
                }

                // 设置临时矩形并添加到路径
                trackRect.set(trackLeft, bounds.top, trackRight, bounds.bottom);

                // 仅添加有效轨道（宽度和高度大于 0）
                if (trackRect.width() > 0 && trackRect.height() > 0) {
                    // Every rectangle is added in the same direction, so with the default winding
                    // fill, rectangles that overlap are filled as their union.
                    clipPath.addRect(trackRect, Path.Direction.CCW); // 逆时针顺序
                }
            }

            // 关闭路径
            clipPath.close();
        } else {
            // 没有内部轨道，直接重置路径
            clipPath.reset();
        }

        // 更新文字透明度
        textPaint.setAlpha(addIcon.getAlpha());
    }
}
