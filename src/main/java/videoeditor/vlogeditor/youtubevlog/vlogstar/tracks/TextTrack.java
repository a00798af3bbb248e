/*
 * Shows a pink bar carrying a fixed text label, given once to the constructor and never read from
 * the part. Both draw() and drawWidgets() clip to bodyRect and draw the label 12dp from the body's
 * left edge plus visibleOffset, centred vertically on the body height. The label's alpha comes
 * from the last setAlpha call, which is applied to the paint just before each draw.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import biz.renvania.materialtracks.TrackConfig;

import utils.DensityUtil;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * 文字轨道类
 */

public class TextTrack extends BaseMaterialTrack {

    private Paint textPaint;

    //画布可视区域
    private RectF clipBounds;

    private String text;

    private int alpha = 255;


    public TextTrack(String text) {
        super();
        fillPaint.setColor(Color.parseColor("#FE85D6"));
        trackHeight = context.getResources().getDimension(R.dimen.track_height);
        textPaint = new Paint();
        textPaint.setTypeface(TrackConfig.textTypeface);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DensityUtil.dip2px(context, 10));

        clipBounds = new RectF();
        // The text is fixed here; draw() uses it without a null check, so it must be non-null
        // whenever draw() runs.
        this.text = text;
    }

    /**
     * Left empty, so a selected TextTrack draws no keyframe widget.
     */
    @Override
    protected void preDrawSelect(Canvas canvas) {

    }


    @Override
    public void draw(Canvas canvas) {
        // The base drawing comes first, so the label is painted over the bar.
        super.draw(canvas);
        int canvasSaved2 = canvas.save();
        clipBounds.set(bodyRect);
        canvas.clipRect(clipBounds);
        //绘制文字
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        float x = bodyRect.left - bounds.left + DensityUtil.dip2px(context, 12) + visibleOffset;
        // The baseline is placed so the text bounds sit centred in bodyRect. Subtracting
        // bounds.top, which is negative for glyphs above the baseline, converts the top edge into
        // a baseline, and 2dp nudges it down.
        float y = bodyRect.top + (bodyRect.height() - bounds.height()) / 2 - bounds.top + DensityUtil.dip2px(context, 2);
        textPaint.setAlpha(alpha);
        canvas.drawText(text, x, y, textPaint);
        canvas.restoreToCount(canvasSaved2);
    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        int canvasSaved2 = canvas.save();
        clipBounds.set(bodyRect);
        canvas.clipRect(clipBounds);
        //绘制文字
        if (text != null) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            float x = bodyRect.left - bounds.left + DensityUtil.dip2px(context, 12) + visibleOffset;
            float y = bodyRect.top + (bodyRect.height() - bounds.height()) / 2 - bounds.top + DensityUtil.dip2px(context, 2);
            textPaint.setAlpha(alpha);
            canvas.drawText(text, x, y, textPaint);
        }
        canvas.restoreToCount(canvasSaved2);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // The alpha is only stored here and is applied to textPaint at draw time.
        this.alpha = alpha;
    }

    @Override
    protected void updateThumbState() {
        // The thumb shows its selected icon when it is within 10.0 of its drag limit.
        if (Math.abs(getLeftValue() - getLeftPix()) < 10.0F) {
            leftThumbIcon = ContextCompat.getDrawable(context, R.mipmap.text_left_thumb_selected);
        } else {
            leftThumbIcon = ContextCompat.getDrawable(context, R.mipmap.text_left_thumb);
        }
        if (Math.abs(getRightValue() - getRightPix()) < 10.0F) {
            rightThumbIcon = ContextCompat.getDrawable(context, R.mipmap.text_right_thumb_selected);
        } else {
            rightThumbIcon = ContextCompat.getDrawable(context, R.mipmap.text_right_thumb);
        }
    }
}
