/*
 * A track part for an image-type clip. It takes its height from the image track dimension, draws a
 * 16dp square icon near the left of its body clipped to that body, and switches the left and right
 * thumb backgrounds between pressed and normal variants. setPart attaches a single KeyframeWidget
 * the first time a material is set and then calls refresh, which just runs update. preDrawSelect
 * draws that widget using the selection stroke's alpha. The alpha given to setAlpha is stored so
 * drawWidgets can apply it to the icon each frame.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.widgets.KeyframeWidget;

import com.fentalix.onlinemusic.R;

import utils.DensityUtil;

public class IconTrack extends StreamerTrackPart {

    // 颜色常量
    private static final int SELECTED_COLOR = Color.parseColor("#ABD077");
    private static final int DEFAULT_COLOR = Color.parseColor("#ABD077");

    // 默认透明度
    private int alpha = 255;

    // 上下文
    protected Context trackContext;

    // 尺寸和边界
    private RectF trackBounds;
    private Rect drawBounds; // 用于 Drawable 的绘制边界
    protected int thumbWidth;
    private int thumbHeight;

    // 绘制相关
    private Drawable iconDrawable;
    private Paint paint;
    private Paint dimPaint;
    private float strokeWidth;

    public IconTrack() {
        // 初始化上下文
        trackContext = TrackConfig.context;

        // 初始化颜色
        fillPaint.setColor(SELECTED_COLOR);
        thumbPaint.setColor(DEFAULT_COLOR);

        // 初始化 RectF 对象
        trackBounds = new RectF();
        drawBounds = new Rect(); // 初始化 Drawable 边界

        // 初始化轨道高度
        trackHeight = trackContext.getResources().getDimension(R.dimen.track_image_height);

        // 初始化画笔
        paint = new Paint();

        dimPaint = new Paint();
        dimPaint.setAlpha(100);

        // 设置图标的尺寸
        int iconWidthPx = DensityUtil.dip2px(trackContext, 16);
        thumbWidth = iconWidthPx;
        thumbHeight = iconWidthPx;
        strokeWidth = DensityUtil.dip2px(trackContext, 2.5F);
        iconDrawable = trackContext.getResources().getDrawable(R.drawable.ic_common_clip_tiktok);

    }

    // 在轨道左侧绘制图标
    @Override
    protected void drawWidgets(Canvas canvas) {
        // 1. 获取当前画布的保存计数，方便后续恢复
        int saveCount = canvas.save();

        // 2. 定义裁剪区域为轨道边界
        trackBounds.set(bodyRect);
        // The clip crops the icon when the body is narrower than the 7dp inset plus visibleOffset
        // plus the icon width.
        canvas.clipRect(trackBounds);

        // 3. 绘制图标（Drawable）
        if (iconDrawable != null) {
            // 设置透明度
            iconDrawable.setAlpha(alpha);

            // 设置图标的位置和大小
            float iconLeft = bodyRect.left + DensityUtil.dip2px(trackContext, 7) + visibleOffset;
            // Centring uses location.height(): with a height of 60 and a 48px icon, the top is
            // bodyRect.top + 6.
            float iconTop = bodyRect.top + (location.height() - thumbHeight) / 2.0F;
            int left = (int) iconLeft;
            int top = (int) iconTop;
            drawBounds.set(left, top, left + thumbWidth, top + thumbHeight);

            // 设置 Drawable 的绘制边界并绘制
            iconDrawable.setBounds(drawBounds);
            iconDrawable.draw(canvas);
        }

        // 4. 恢复到之前保存的画布状态 (取消裁剪)
        canvas.restoreToCount(saveCount);
    }

    public void refresh() {
        // 只需要重新调用 update() 即可让布局和绘制数据更新
        update();
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {
        if (trackWidget != null) {
            // Gives the keyframe widget the selection stroke's alpha, so it fades together with
            // the selection outline.
            trackWidget.setAlpha(selectStrokePaint.getAlpha());
            trackWidget.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // Kept for drawWidgets, which applies it to the icon drawable just before drawing rather
        // than here.
        this.alpha = alpha; // 更新当前透明度
    }

    @Override
    public void setPart(BaseMaterial2 part) {
        super.setPart(part);

        // This guard keeps one widget across repeated setPart calls; only the first call creates
        // and registers it.
        if (trackWidget == null) {
            trackWidget = new KeyframeWidget(this);
            addTrackWidget(trackWidget);
        }
        refresh();
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    protected void updateThumbState() {
        float thumb = 10;

        // A thumb counts as pressed when its value is within 10px of its pixel position, e.g. left
        // 100 and leftPix 105 gives pressed, while leftPix 115 gives normal; the right thumb
        // follows the same rule.
        if (Math.abs(getLeftValue() - getLeftPix()) < thumb) {
            leftThumbIcon = ContextCompat.getDrawable(trackContext, R.drawable.bg_track_stream_clip_left_pressed);
        } else {
            leftThumbIcon = ContextCompat.getDrawable(trackContext, R.drawable.bg_track_stream_clip_left_normal);
        }
        if (Math.abs(getRightValue() - getRightPix()) < thumb) {
            rightThumbIcon = ContextCompat.getDrawable(trackContext, R.drawable.bg_track_stream_clip_right_pressed);
        } else {
            rightThumbIcon = ContextCompat.getDrawable(trackContext, R.drawable.bg_track_stream_clip_right_normal);
        }

    }
}
