/*
 * Draws an effect, filter or frame material as a gradient bar with an icon and a name label.
 * setPart looks up the label among the resources in TrackConfig.wbManager: a blend wrapper is
 * matched by its media file path, a filter by its filter type, and a canvas frame by a frame path
 * that contains the part's path. In each case the first match wins, and the text is measured once.
 * update picks the icon from the part's position in the material tree. updateDrawData and
 * drawWidgets lay the icon out inside drawPartRect and place the label just after it.
 */
package biz.renvania.materialtracks.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.materialtracks.R;
import biz.renvania.materialtracks.TrackConfig;

import mobi.alriro.ffplayerlib.frame.FramePart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FrameRes;
import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import utils.DensityUtil;

public class EffectTrack extends TrackPartView {
    /**
     * Stays null when no resource matches, and in that case no label is drawn.
     */
    private String tipsText;
    private int iconWidth, iconHeight;
    private int drawAlpha = 255;
    private Paint textPaint;
    private int bgAlpha = 153;
    private Context context;
    /**
     * Filled in setPart and used by drawWidgets to place the label.
     */
    Rect textBounds = new Rect();
    private Rect iconRect;
    private RectF drawRect;
    private float iconLeftOffset;
    int textGap;
    private boolean showIcon = true;
    private Drawable icon;

    /**
     * iconWidth and iconHeight stay 0 until setPart sets them from the track_icon_height
     * dimension.
     */
    public EffectTrack() {
        context = TrackConfig.context;
        paint.setColor(Color.parseColor("#BB98ED"));

        textPaint = new Paint();
        textPaint.setTypeface(TrackConfig.textTypeface);
        textPaint.setColor(context.getResources().getColor(R.color.track_streamer_text_color));
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.track_streamer_text_size));

        iconRect = new Rect();
        drawRect = new RectF();

        icon = context.getResources().getDrawable(R.mipmap.img_effect_main);
        iconLeftOffset = DensityUtil.dip2px(context, 10);
        textGap = DensityUtil.dip2px(context, 8);
    }

    @Override
    public void setGradientColor(RectF rect, Paint paint) {
        LinearGradient gradientColor = new LinearGradient(0, rect.top, 0,
                rect.bottom, -2110985, -4482835,  Shader.TileMode.CLAMP);
        paint.setShader(gradientColor);
    }

    @Override
    public void changeEndTime(long time) {
        if (part != null) {
            long startTime = part.getStartTime();
            // A new end less than minTotalTime after the start, or before it, is replaced by
            // start + minTotalTime.
            if (time - startTime < minTotalTime) {
                time = startTime + minTotalTime;
            }
            if (part != null) {
                part.setEndTime(time);
            }
        }
    }

    @Override
    public void changeStartTime(long time) {
        if (part != null) {
            long endTime = part.getEndTime();
            // A new start less than minTotalTime before the end, or after it, is replaced by
            // end - minTotalTime.
            if (endTime - time < minTotalTime) {
                time = endTime - minTotalTime;
            }
            if (part != null) {
                part.setStartTime(time);
            }
        }
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {

    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        int saveC = canvas.save();
        drawRect.set(drawPartRect);
        canvas.clipRect(drawRect);
        // Alpha is applied just before drawing, so a drawable newly loaded by update still gets
        // the current alpha.
        if (icon != null) {
            icon.setAlpha(drawAlpha);
            int iconX = (int) (drawPartRect.left + iconLeftOffset + iconLeftMargin);
            int iconY = (int) (drawPartRect.top + (location.height() - iconHeight) / 2);
            iconRect.set(iconX, iconY, iconWidth + iconX, iconHeight + iconY);
            icon.setBounds(iconRect);
            icon.draw(canvas);
        }
        if (tipsText != null) {
            // Subtracting textBounds.left lines the first glyph's ink up exactly textGap past the
            // icon.
            float x = iconRect.right - textBounds.left + textGap;
            // bounds.top is negative relative to the baseline, so subtracting it places the
            // baseline such that the ink box is centred. For example, a height of 48 with bounds
            // top -20 and bottom 4 gives y = top + 12 + 20 = top + 32.
            float y = drawPartRect.top + (drawPartRect.height() - textBounds.height()) / 2 - textBounds.top;
            textPaint.setAlpha(drawAlpha);
            canvas.drawText(tipsText, x, y, textPaint);
        }
        canvas.restoreToCount(saveC);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        this.drawAlpha = alpha;
    }

    @Override
    public void setPart(BaseMaterial2 p) {
        super.setPart(p);

        WBManager wbManger = TrackConfig.wbManager;
        iconWidth = iconHeight = (int) context.getResources().getDimension(R.dimen.track_icon_height);

        // A blend wrapper is matched to an online resource whose local file path equals the
        // wrapped media's path.
        if (p instanceof BlendWrapper && p.getMediaPart() != null) {
            level = 1;
            String localFilePath = p.getMediaPart().getMediaPath().getPath();
            for(int i = 0; i < wbManger.getCount(); i++){
                if(wbManger.getRes(i) instanceof OnlineRes){
                    OnlineRes res = (OnlineRes) wbManger.getRes(i);
                    if(localFilePath.equals(res.getLocalFilePath())){
                        tipsText = res.getTipsName();
                        break;
                    }
                }
            }
        }
        else if (p instanceof FilterMaterial) {
            level = 1;
            FilterMaterial filterMaterial = (FilterMaterial) p;
            for(int i = 0; i < wbManger.getCount(); i++){
                if(wbManger.getRes(i) instanceof FilterRes){
                    FilterRes res = (FilterRes) wbManger.getRes(i);
                    // A filter is matched by equal filter type, and its label comes from the
                    // resource name.
                    if(res.getGpuFilterType() == filterMaterial.getFilterType()){
                        tipsText = res.getName();
                        break;
                    }
                }
            }
        }
        else if (p instanceof CanvasFrameMaterial) {
            for(int i = 0; i < wbManger.getCount(); i++){
                WBRes wbRes = wbManger.getRes(i);
                if(wbRes instanceof FrameRes) {
                    FrameRes res = (FrameRes) wbManger.getRes(i);
                    FramePart framePart = ((CanvasFrameMaterial) p).getFramePart();
                    // A frame is matched when the resource's frame path contains the part's frame
                    // path. This part kind alone also changes the bar colour.
                    if(framePart.getPath() != null && res.getFramePath().contains(framePart.getPath())){
                        tipsText = wbRes.getName();
                        break;
                    }
                }
            }
            level = 1;
            paint.setColor(Color.parseColor("#9C8077"));
        }
        if (tipsText != null) {
            // Measured once here, so that drawing does not have to measure the text on every
            // frame.
            textPaint.getTextBounds(tipsText, 0, tipsText.length(), textBounds);
        }
    }

    @Override
    public void update() {
        super.update();

        // Uses the main icon when the parent's face node is a VideoLayerMaterial and the all icon
        // when the parent is the RootMaterial. Otherwise it uses the pip icon, which includes the
        // case where there is no parent.
        if (part.getParent() != null && part.getParent().getNodeFace() instanceof VideoLayerMaterial)
            icon = context.getResources().getDrawable(R.mipmap.img_effect_main);
        else
        if (part.getParent() != null && part.getParent() instanceof RootMaterial)
            icon = context.getResources().getDrawable(R.mipmap.img_effect_all);
        else
            icon = context.getResources().getDrawable(R.mipmap.img_effect_pip);
    }

    @Override
    protected void updateDrawData() {
        super.updateDrawData();
        // Centres the icon vertically in drawPartRect, iconLeftOffset plus iconLeftMargin from the
        // bar's left edge. This keeps iconRect current even when the icon is null and drawWidgets
        // does not recompute it.
        int iconX = (int) (drawPartRect.left + iconLeftOffset + iconLeftMargin);
        int iconY = (int) (drawPartRect.top + (drawPartRect.height() - iconHeight) / 2);
        iconRect.set(iconX, iconY, iconWidth + iconX, iconHeight + iconY);
    }
}
