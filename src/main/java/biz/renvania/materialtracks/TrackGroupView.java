/*
 * Draws a rounded panel under an owning track, with a title beside it, and holds one AnimateTrack
 * per animation material of that track's part. setTrack syncs the child list with the part's
 * materials and pushes the scale to each child. draw repositions the panel from the track's
 * current edges on every call and lays the children on it. selectedTrack is cleared by
 * clearSelect, and by setTrack when that child's material is gone.
 */
package biz.renvania.materialtracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import config.AppConfig;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.tracks.AnimateTrack;
import biz.renvania.materialtracks.tracks.BaseTrack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import utils.DensityUtil;

/**
 * 轨道组视图：在所属轨道下方绘制背景与标题，并管理一组 {@link AnimateTrack} 动画子轨道。
 */
public class TrackGroupView {

    private BaseTrack.TrackRepainter animRepeater;
    private BaseTrack.TimePixConvert timePixConvert;

    private List<AnimateTrack> tracks;
    private AnimateTrack selectedTrack;
    private BaseTrack track;

    private RectF bgRect;

    private Paint bgPaint;
    private Paint fillPaint;
    /**
     * Starts at 0, so text and panel are drawn fully transparent until setAlpha is called.
     */
    private int alpha;
    private float cornerRadius;
    private Paint textPaint;
    private float textWidth;
    private String title;
    /**
     * Starts false, so draw does nothing until setVisible(true).
     */
    private boolean visible;
    private float gap;
    private float titleHeight;
    /**
     * Last scale passed to setTrack, reused by clearSelect.
     */
    private float pxTimeScale;

    public TrackGroupView(BaseTrack.TrackRepainter animRepeater, BaseTrack.TimePixConvert timePixConvert) {
        this.animRepeater = animRepeater;
        this.timePixConvert = timePixConvert;

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#393939"));
        bgRect = new RectF();
        cornerRadius = DensityUtil.dip2px(AppConfig.context, 8f);

        titleHeight = DensityUtil.dip2px(AppConfig.context, 32f);
        gap = DensityUtil.dip2px(AppConfig.context, 8f);

        tracks = new ArrayList<>();

        textPaint = new Paint();
        textPaint.setTypeface(TrackConfig.textTypeface);
        textPaint.setColor(Color.parseColor("#868687"));
        textPaint.setTextSize(DensityUtil.sp2px(AppConfig.context, 9f));

        title = AppConfig.context.getResources().getString(R.string.anim);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 取消选中状态，并按当前轨道重新同步子轨道
     */
    public void clearSelect() {
        if (selectedTrack != null) {
            selectedTrack.setSelect(false);
        }
        selectedTrack = null;
        // Running setTrack again with the stored track and scale rebuilds the child list from the
        // part's current materials.
        setTrack(track, pxTimeScale);
    }

    /**
     * Each child gets the shared repainter and converter, so its redraws and time-to-pixel mapping
     * follow the group's.
     */
    protected AnimateTrack createTrack(BaseMaterial2 part, float pxTimeScale) {
        AnimateTrack animateTrack = new AnimateTrack();
        animateTrack.setPxTimeScale(pxTimeScale);
        animateTrack.setPart(part);
        animateTrack.setAnimRepeater(animRepeater);
        animateTrack.setTopAnimEnable(false);
        animateTrack.setTimePixConvert(timePixConvert);
        animateTrack.update();
        return animateTrack;
    }

    /**
     * 绘制轨道区域（背景 + 子轨道 + 标题）
     */
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }

        // 根据所属轨道的位置更新背景区域
        if (track != null) {
            // The panel spans the track's width and sits gap below its bottom, titleHeight tall;
            // with no track it keeps its last position.
            float tcL = track.getLeftValue();
            float tcV = track.getBottomValue() + gap;
            float tcR = track.getRightValue();
            float tcH = titleHeight;
            bgRect.set(tcL, tcV, tcR, tcV + tcH);
        }

        // 绘制标题文字（位于背景区域左侧，使用刚更新的 bgRect）
        if (title != null) {
            // This uses the bgRect that was just moved to follow the owning track above.
            textWidth = textPaint.measureText(title);
            Rect textRect = new Rect();
            textPaint.setAlpha(alpha);
            textPaint.getTextBounds(title, 0, title.length(), textRect);
            // The title is right-aligned 7dp to the left of the panel.
            float textX = bgRect.left - textWidth - DensityUtil.dip2px(AppConfig.context, 7f);
            // textRect.top is the negative ascent, so subtracting it moves the baseline down to
            // center the text in the band. For a 64 px band, 20 px text height and top -16, the
            // baseline is bgRect.top + 22 + 16 + 1dp.
            float textY = bgRect.top + (titleHeight - textRect.height()) / 2f - textRect.top + DensityUtil.dip2px(AppConfig.context, 1f);
            canvas.drawText(title, textX, textY, textPaint);
        }

        // 绘制背景圆角矩形
        bgPaint.setAlpha(alpha);
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);

        // 绘制子轨道（跳过选中子轨道，最后绘制）
        for (AnimateTrack animateTrack : tracks) {
            // Every child, the selected one included, is vertically centered in the title band
            // before drawing.
            animateTrack.setTopMobile(bgRect.top + (titleHeight - animateTrack.getTrackHeight()) / 2f);
            if (animateTrack == selectedTrack) {
                continue;
            }
            animateTrack.draw(canvas);
        }

        // Drawing the selected child last puts it above its siblings.
        if (selectedTrack != null) {
            selectedTrack.draw(canvas);
        }
    }

    /**
     * 获取所有子轨道列表
     *
     * @return 轨道组中所有 AnimateTrack 的列表
     */
    public List getTracks() {
        return tracks;
    }

    /**
     * 获取当前选中的子轨道
     *
     * @return 选中的子轨道，若无则返回 null
     */
    public AnimateTrack getSelectedTrack() {
        return selectedTrack;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setVisible(boolean isChoice) {
        this.visible = isChoice;
    }

    /**
     * 更新缩放比例，仅更新所有 AnimateTrack 的像素时间比例。
     *
     * @param newScale 新的像素/毫秒缩放比例
     */
    public void updateScale(float newScale) {
        // Does nothing while no track is bound, even if children remain.
        if (track != null) {
            for (AnimateTrack animateTrack : tracks) {
                animateTrack.setPxTimeScale(newScale);
                animateTrack.update();
            }
        }
    }

    /**
     * 绑定轨道，通过 diff 增量更新子轨道列表。
     * <p>
     * <b>Diff 流程</b>：
     * <ol>
     *     <li>从轨道的素材中提取当前所有 {@link AnimateMaterial} 材质</li>
     *     <li>移除子轨道列表中不再存在的旧材质</li>
     *     <li>找出新增的材质（已存在的跳过）</li>
     *     <li>为每个新材质创建 {@link AnimateTrack} 子轨道</li>
     * </ol>
     * </p>
     *
     * @param track       所属轨道
     * @param pxTimeScale 像素/毫秒缩放比例
     */
    public void setTrack(BaseTrack track, float pxTimeScale) {
        // Passing null removes all children and clears the selection, because the material list
        // then stays empty.
        this.track = track;
        this.pxTimeScale = pxTimeScale;

        List<AnimateMaterial> animMaterials = new ArrayList<>();
        if (track != null) {
            BaseMaterial2 group = track.getPart();
            if (group != null) {
                for (int i = 0; i < group.getMaterialSize(); i++) {
                    BaseMaterial2 child = group.getMaterial(i);
                    if (child instanceof AnimateMaterial) {
                        animMaterials.add((AnimateMaterial) child);
                    }
                }
            }
        }

        // ===== 移除不存在的旧轨道 =====
        Iterator<AnimateTrack> iterator = tracks.iterator();
        while (iterator.hasNext()) {
            AnimateTrack animateTrack = iterator.next();
            // The removal check uses contains (equals), while the add check below compares by
            // reference.
            if (!animMaterials.contains(animateTrack.getPart())) {
                if (animateTrack == selectedTrack) {
                    selectedTrack = null;
                }
                // Removing the selected child also clears selectedTrack, so draw does not paint a
                // track that was dropped.
                iterator.remove();
            }
        }

        // ===== 添加新轨道 =====
        List<AnimateMaterial> newAnim = new ArrayList<>();
        for (AnimateMaterial material : animMaterials) {
            boolean isExits = false;
            for (AnimateTrack animateTrack : tracks) {
                if (animateTrack.getPart() == material) {
                    isExits = true;
                    break;
                }
            }
            if (!isExits) {
                newAnim.add(material);
            }
        }

        // New children are appended after existing ones, so the existing order is kept.
        for (AnimateMaterial material : newAnim) {
            AnimateTrack animateTrack = createTrack(material, pxTimeScale);
            tracks.add(animateTrack);
        }

        // 按当前比例更新所有子轨道
        updateScale(pxTimeScale);
    }
}
