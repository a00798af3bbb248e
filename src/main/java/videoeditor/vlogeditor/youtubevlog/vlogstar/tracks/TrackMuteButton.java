package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import biz.renvania.materialtracks.MultipleTracksView;
import biz.renvania.materialtracks.TrackConfig;

import com.fentalix.onlinemusic.R;

import utils.DensityUtil;

/**
 * 用于处理轨道静音按钮逻辑、绘制和布局的抽象类。
 * <p>
 * 核心功能包括：动态计算按钮位置、根据状态切换图标，以及处理用户点击。
 */
public abstract class TrackMuteButton {

    // 用于绘制静音按钮图标的画笔
    private final Paint paint;
    private final Drawable muteDrawable;
    private final Drawable mutedDrawable;
    // 绘制按钮的矩形区域（由 update 方法计算并设置）
    private final Rect drawPartRect;
    // 上下文和尺寸
    protected Context context;
    protected int width; // 静音按钮图标宽度
    protected int height; // 静音按钮图标高度
    // 当前使用的图标
    private Drawable drawable;
    // 状态标记
    private boolean isHidden; // 按钮是否隐藏
    private boolean isSelected;
    private int maxAlpha;

    /**
     * 构造函数，初始化资源和画笔。
     */
    public TrackMuteButton() {
        context = TrackConfig.context;
        // 初始化用于绘制边界的 Rect，避免重复创建对象
        drawPartRect = new Rect();

        // 设置图标尺寸 (从资源文件获取)
        width = (int) context.getResources().getDimension(R.dimen.track_audio_mute_size);
        // The height always equals the width, so the button is square.
        height = Math.round(width);

        // 初始化绘图工具
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        // 获取 Drawable 资源
        muteDrawable = context.getResources().getDrawable(R.drawable.ic_mission_unmute_mate);
        mutedDrawable = context.getResources().getDrawable(R.drawable.ic_mission_muted_mate);
        // Only the muted icon is dimmed at load. A later setAlpha changes just the drawable that
        // is current at that moment.
        mutedDrawable.setAlpha(160);

        // 默认显示未静音图标
        setDrawable(muteDrawable);
    }


    /**
     * Bounds are empty until update has run once, so nothing visible is drawn before that.
     */
    public void draw(Canvas canvas) {
        // 绘制图标（图标的 bounds 已在 update 方法中设置）
        drawable.draw(canvas);
    }

    public int getAlpha() {
        return drawable.getAlpha();
    }

    public int getWidth() {
        return width;
    }

    /**
     * 检查给定坐标是否在按钮的可点击区域内。
     *
     * @param x 点击事件的 X 坐标。
     * @param y 点击事件的 Y 坐标。
     * @return 如果点击在按钮区域内，则返回 true。
     */
    public boolean isClick(float x, float y) {
        if (isHidden) {
            return false;
        }
        // 增加 8dp 的可点击区域边距，提高用户体验
        int clickPadding = DensityUtil.dip2px(context, 8);
        // Adds 8dp of slack on every side. The right and bottom edges are exclusive. A hidden
        // button never reports a click.
        return x >= drawPartRect.left - clickPadding &&
                x < drawPartRect.right + clickPadding &&
                y >= drawPartRect.top - clickPadding &&
                y < drawPartRect.bottom + clickPadding;
    }

    /**
     * 处理静音状态切换的抽象方法，由子类实现具体业务逻辑。
     */
    public abstract void click();

    /**
     * 判断当前是否处于静音状态的抽象方法，需要子类实现。
     *
     * @return 如果处于静音状态，则返回 true。
     */
    public abstract boolean isMute();

    /**
     * Only the current drawable changes. After update switches icons, the other icon keeps
     * whatever alpha it had before.
     */
    public void setAlpha(int alpha) {
        // 直接设置当前 Drawable 的透明度
        drawable.setAlpha(alpha);
    }

    /**
     * 设置要绘制的 Drawable 图标。
     *
     * @param drawable 要使用的 Drawable 对象。
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // 设置 Drawable 的绘制边界
        drawable.setBounds(drawPartRect);
    }

    /**
     * 设置按钮是否隐藏。
     *
     * @param hidden true 表示隐藏，false 表示显示。
     */
    public void setHidden(boolean hidden) {
        this.isHidden = hidden;
    }

    public void setHeightMode(MultipleTracksView.HeightMode mode) {

    }

    /**
     * 根据轨道的布局参数更新静音按钮的位置。
     *
     * @param leftMove          轨道的水平移动偏移量
     * @param topValue          轨道的顶部坐标
     * @param fixedHeight       轨道的固定高度
     * @param playheadToLeftDis 播放头到轨道左侧的距离
     */
    public void update(float leftMove, float topValue, float fixedHeight, float playheadToLeftDis) {
        // While hidden, the position and the chosen icon stay as they were at the last visible
        // update.
        if (isHidden) {
            return;
        }

        // 1. 计算 X 坐标：leftMove 减去 playheadToLeftDis，再向左偏移按钮占位宽度和 7dp 间距
        int extendWidth = DensityUtil.dip2px(context, 50);

        // The button is centred in a 50dp slot left of (leftMove − playheadToLeftDis), with a
        // further 7dp gap. At density 1 with width 24: (50 − 24)/2 + 24 = 37, plus 7, places x
        // 44px to the left.
        int x = (int) (leftMove - playheadToLeftDis - ((extendWidth - width) / 2f + width) - DensityUtil.dip2px(context, 7));

        // 2. 计算 Y 坐标：在轨道垂直方向居中对齐
        int y = (int) (topValue + (fixedHeight - height) / 2f);

        // 3. 设置 Drawable 的绘制边界
        drawPartRect.set(x, y, x + width, y + height);
        muteDrawable.setBounds(drawPartRect);
        mutedDrawable.setBounds(drawPartRect);

        // The icon is re-chosen from isMute on every update, so a state change made by click
        // appears at the next update.
        if (isMute()) {
            setDrawable(mutedDrawable);
        } else {
            setDrawable(muteDrawable);
        }
    }

}
