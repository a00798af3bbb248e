/*
 * Shows an effect part as a green bar with an icon and a tip label. setPart finds the label by
 * matching the part against resource catalogs: segment effects by name, and blends, frames and
 * filters through the groups in TrackConfig.wbManager. Segment parts also get their own colour and
 * level 2. The icon size is set only in setPart, so it is 0 by 0 until a part has been set.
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
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.materialtracks.TrackConfig;

import app.effect.EffectGroup;
import app.effect2.AdjustMaterial;

import java.util.List;

import mobi.alriro.ffplayerlib.frame.FramePart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FrameRes;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterGroupRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.SegmentItemManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.SegmentRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.BlendRes;

import utils.DensityUtil;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * 带图标的轨道类
 */

public class TipIconTrack extends BaseMaterialTrack {

    private Paint textPaint;
    //画布可视区域
    private RectF clipBounds;
    //icon宽高，在绘制范围内
    private Rect iconBounds;
    //icon的宽高
    private int iconWidth;
    private int iconHeight;
    private String tipText;
    private Drawable iconDrawable;
    private int alpha = 255;
    //全局的上下文
    private Context context2;

    public TipIconTrack() {
        super();
        context2 = TrackConfig.context;

        fillPaint.setColor(Color.parseColor("#74C0A7"));
        trackHeight = context2.getResources().getDimension(R.dimen.track_height);
        textPaint = new Paint();
        textPaint.setTypeface(TrackConfig.textTypeface);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DensityUtil.dip2px(context2, 10));

        clipBounds = new RectF();
        iconBounds = new Rect();

        //设置icon
        iconDrawable = context2.getResources().getDrawable(R.mipmap.tip_track_icon);

    }

    @Override
    public void changeEndTime(long endTime) {
        if (part != null) {
            long startTime = part.getStartTime();
            //如果小于最小值
            if (Math.abs(endTime - startTime) < minPartDuration) {
                //重置最小值
                endTime = startTime + minPartDuration;
            }
            if (part != null) {
                part.setEndTime(endTime);
            }
        }
    }

    @Override
    public void changeStartTime(long startTime) {
        if (part != null) {
            long endTime = part.getEndTime();

            // Same rule for the start: with end 5000 and a minimum of 500, a start of 4800 or 5200
            // becomes 4500.
            if (Math.abs(endTime - startTime) < minPartDuration) {
                startTime = endTime - minPartDuration;
            }
            if (part != null) {
                part.setStartTime(startTime);
            }
        }
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {

    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        int canvasSaved2 = canvas.save();
        clipBounds.set(bodyRect);
        canvas.clipRect(clipBounds);
        //绘制icon
        if (iconDrawable != null) {
            iconDrawable.setAlpha(alpha);
            float x = bodyRect.left + DensityUtil.dip2px(context2, 7) + visibleOffset;
            // Centred vertically on location's height; this value is the one drawn, since it
            // overwrites the bounds set in updateDrawData.
            float y = bodyRect.top + (location.height() - iconHeight) / 2;
            iconBounds.set((int) x, (int) y, (int) x + iconWidth, (int) y + iconHeight);
            iconDrawable.setBounds(iconBounds);
            iconDrawable.draw(canvas);
        }
        //绘制文字
        if (tipText != null) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(tipText, 0, tipText.length(), bounds);
            float x = bodyRect.left - bounds.left + DensityUtil.dip2px(context2, 24) + visibleOffset;
            // The baseline is placed so the label's bounds are centred in bodyRect, plus a 2dp
            // nudge, the same as in the other text tracks.
            float y = bodyRect.top + (bodyRect.height() - bounds.height()) / 2 - bounds.top + DensityUtil.dip2px(context2, 2);
            textPaint.setAlpha(alpha);
            canvas.drawText(tipText, x, y, textPaint);
        }

        canvas.restoreToCount(canvasSaved2);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        this.alpha = alpha;
    }

    @Override
    public void setPart(BaseMaterial2 part) {
        super.setPart(part);
        WBManager wbManager = TrackConfig.wbManager;
        iconWidth = DensityUtil.dip2px(context2, 16);
        iconHeight = DensityUtil.dip2px(context2, 16);

        // For a segment effect, the tip is the tips name of the first SegmentRes whose name equals
        // the effect group's name. The catalog search below is skipped, and tipText stays unset if
        // no name matches.
        if (part instanceof SegmenterMaterial) {
            //分段素材
            SegmenterMaterial segmenterMaterial = (SegmenterMaterial) part;
            EffectGroup effectGroup = segmenterMaterial.getEffecter();
            SegmentItemManager itemManager = SegmentItemManager.getInstance(VlogUApplication.context);
            for (int i = 0; i < itemManager.getCount(); i++) {
                SegmentRes res = itemManager.getRes(i);
                if (res.getName().equals(effectGroup.getName())) {
                    tipText = res.getTipsName();
                    break;
                }
            }
            fillPaint.setColor(Color.parseColor("#8F74C0"));


            level = 2;
            return;
        }

        // Stays empty unless the part is a BlendWrapper with a media part.
        String partPath = "";

        if (part instanceof BlendWrapper && part.getMediaPart() != null) {
            partPath = part.getMediaPart().getMediaPath().getPath();
        }


        boolean canReadTipText = false;
        //所有
        for (int i = 0; i < wbManager.getCount(); i++) {
            // The flag stops the search across groups once a frame or filter has matched. A blend
            // match breaks only the inner loop and leaves the flag false, so later groups are
            // still searched.
            if (!canReadTipText) {
                //组
                FilterGroupRes groupRes = (FilterGroupRes) wbManager.getRes(i);

                List<WBRes> resList = groupRes.getResList();
                for (int j = 0; j < resList.size(); j++) {
                    //子
                    WBRes res = resList.get(j);
                    if (res instanceof BlendRes) {
                        OnlineRes onlineRes = (OnlineRes) res;
                        if (partPath.equals(onlineRes.getLocalFilePath())) {
                            tipText = onlineRes.getTipsName();
                            break;
                        }
                    } else if (res instanceof FrameRes && part instanceof CanvasFrameMaterial) {
                        FrameRes frameRes = (FrameRes) res;
                        FramePart framePart = ((CanvasFrameMaterial) part).getFramePart();

                        // A frame matches when the resource's frame path contains the part's frame
                        // path, not only when they are equal.
                        if (framePart.getPath() != null && frameRes.getFramePath().contains(framePart.getPath())) {
                            tipText = res.getName();
                            canReadTipText = true;
                            break;
                        }
                    } else if (res instanceof FilterRes) {
                        FilterRes filterRes = (FilterRes) res;
                        // A filter match sets the flag but does not break, so a later filter in
                        // the same group with the same type replaces the tip.
                        if (part instanceof AdjustMaterial) {
                            GPUFilterType type = ((FilterMaterial) part).getFilterType();
                            if (filterRes.getGpuFilterType() == type) {
                                tipText = filterRes.getName();
                                canReadTipText = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 和背景一起处理
     */
    @Override
    protected void updateDrawData() {
        super.updateDrawData();
        //关键坐标数据，再刷新一遍坐标
        float x = bodyRect.left + DensityUtil.dip2px(context2, 7) + visibleOffset;
        // Centred on bodyRect's height so the bounds follow each layout pass; drawWidgets
        // recomputes them before drawing.
        float y = bodyRect.top + (bodyRect.height() - iconHeight) / 2;
        iconBounds.set((int) x, (int) y, (int) x + iconWidth, (int) y + iconHeight);
    }

    @Override
    protected void updateThumbState() {
        // The thumb shows its selected icon when it is within 10.0 of its drag limit.
        if (Math.abs(getLeftValue() - getLeftPix()) < 10.0F) {
            leftThumbIcon = ContextCompat.getDrawable(context2, R.mipmap.tip_left_thumb_selected);
        } else {
            leftThumbIcon = ContextCompat.getDrawable(context2, R.mipmap.tip_left_thumb);
        }
        if (Math.abs(getRightValue() - getRightPix()) < 10.0F) {
            rightThumbIcon = ContextCompat.getDrawable(context2, R.mipmap.tip_right_thumb_selected);
        } else {
            rightThumbIcon = ContextCompat.getDrawable(context2, R.mipmap.tip_right_thumb);
        }

    }
}
