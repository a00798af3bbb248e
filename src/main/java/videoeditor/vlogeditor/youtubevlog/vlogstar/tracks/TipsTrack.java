/*
 * Draws a filter track part as a filled bar labelled with the filter's tips name. setPart finds
 * that name by matching the filter material's media path against the local file paths of
 * FilterManager's resources. drawWidgets then draws the name clipped to the bar, and
 * updateThumbState switches the trim handle icons when an edge sits at its limit.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.materialtracks.TrackConfig;

import app.edit.OnlineFilterRes;
import mobi.alriro.lib.resource.manager.WBManager;

import com.fentalix.mediafilemanage.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterManager;

import utils.DensityUtil;

public class TipsTrack extends StreamerTrackPart {
    private Paint textPaint;
    private RectF textRect;
    private String tipsName;
    /**
     * Kept separately because the text paint is given this alpha on every draw, while
     * super.setAlpha handles the rest of the track.
     */
    private int alpha = 255;

    public TipsTrack() {

        fillPaint.setColor(Color.parseColor("#E5A87B"));
        // Track height comes from the filter track dimension resource.
        trackHeight = context.getResources().getDimension(R.dimen.track_filter_height);
        textPaint = new Paint();
        textPaint.setTypeface(TrackConfig.textTypeface);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DensityUtil.dip2px(context, 10));

        textRect = new RectF();
    }


    /**
     * Left empty, so nothing is drawn before the selected state.
     */
    @Override
    protected void preDrawSelect(Canvas canvas) {

    }



    @Override
    protected void updateThumbState() {

        // Each handle uses its value icon when that edge is within 10 px of getLeftPix or
        // getRightPix, and the plain icon otherwise.
        if (Math.abs(getLeftValue() - getLeftPix()) < 10) {
            leftThumbIcon = ContextCompat.getDrawable(context, R.drawable.icon_track_left_value);
        } else {
            leftThumbIcon = ContextCompat.getDrawable(context, R.drawable.icon_track_left);
        }
        if (Math.abs(getRightValue() - getRightPix()) < 10) {
            rightThumbIcon = ContextCompat.getDrawable(context, R.drawable.icon_track_right_value);
        } else {
            rightThumbIcon = ContextCompat.getDrawable(context, R.drawable.icon_track_right);
        }

    }

    @Override
    protected void drawWidgets(Canvas canvas) {

        // The save and restoreToCount pair undoes the clip, so text past the bar's edges is cut
        // off without affecting later drawing.
        int saveCount = canvas.save();
        textRect.set(bodyRect);
        canvas.clipRect(textRect);

        if (tipsName != null) {
            Rect textBound = new Rect();

            textPaint.getTextBounds(tipsName, 0, tipsName.length(), textBound);

            // Text starts 12 dp inside the bar's left edge, shifted by visibleOffset; subtracting
            // textBound.left keeps the glyph bearing from moving it.
            float textX = bodyRect.left - textBound.left + DensityUtil.dip2px(context, 12) +visibleOffset;
            // Centers the text bounds vertically in the bar and subtracts textBound.top, which is
            // negative above the baseline, to get the baseline, then lowers the text by 2 dp.
            float textY = bodyRect.top + (bodyRect.height() - textBound.height()) / 2 - textBound.top + DensityUtil.dip2px(context, 2);

            textPaint.setAlpha(alpha);
            canvas.drawText(tipsName,textX,textY,textPaint);
        }
        canvas.restoreToCount(saveCount);

    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        this.alpha = alpha;
    }

    @Override
    public void setPart(BaseMaterial2 part) {
        super.setPart(part);
        WBManager filterManager = FilterManager.getInstance(context);
        if (part instanceof FilterMaterial) {
            FilterMaterial filterPart = (FilterMaterial) part;
            MediaPart filterMediaPart = filterPart.getMediaPart();

            String filterPath = "";
            if (filterMediaPart != null){
                filterPath = filterMediaPart.getMediaPath().getPath();
            }
            for (int i = 0; i < filterManager.getCount(); i++) {
                OnlineFilterRes filter = (OnlineFilterRes) filterManager.getRes(i);
                // An empty path skips every resource; the first case-insensitive path match sets
                // the name and ends the search, and no match leaves any earlier tipsName in place.
                if (TextUtils.isEmpty(filterPath)||!filterPath.equalsIgnoreCase(filter.getLocalFilePath())) {
                    continue;
                }
                tipsName = filter.getTipsName();
                return;
            }
        }
    }
}
