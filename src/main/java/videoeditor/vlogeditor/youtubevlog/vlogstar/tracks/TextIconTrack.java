/*
 * Shows a text part as a purple bar that holds an icon followed by the part's text on one line.
 * The text is read again from the TextWrapper's TextMaterial on every drawWidgets call. Both
 * drawings are clipped to bodyRect and shifted by visibleOffset, so they stay in the visible part
 * of the bar. setAlpha stores the alpha so it can be reapplied after the dimmed state has forced
 * 100.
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
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.widgets.KeyframeWidget;

import utils.DensityUtil;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * 带图标的轨道类
 */

public class TextIconTrack extends BaseMaterialTrack {

    /**
     * Both sides are set to 16dp in the constructor.
     */
    private int iconWidth, iconHeight;

    protected Paint textPaint;

    //画布可视区域
    private RectF clipBounds;

    //icon宽高，在绘制范围内
    private Rect iconBounds;

    protected Drawable iconDrawable;

    protected Context context3;

    /**
     * Remembered so drawWidgets can return to it when the track is not dimmed.
     */
    private int alpha = 255;

    private boolean dimmed;

    private String text;


    public TextIconTrack() {
        super();
        context3 = TrackConfig.context;
        fillPaint.setColor(Color.parseColor("#BD97FF"));
        thumbPaint.setColor(Color.parseColor("#CCFFA8A8"));
        textPaint = new Paint();
        textPaint.setTypeface(TrackConfig.textTypeface);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DensityUtil.dip2px(context3, 10));

        clipBounds = new RectF();
        iconBounds = new Rect();

        //设置icon
        iconDrawable = context3.getResources().getDrawable(R.mipmap.text_track_icon);

        trackHeight = context3.getResources().getDimension(R.dimen.track_height);
        //icon的宽高
        iconWidth = DensityUtil.dip2px(context3, 16);
        iconHeight = DensityUtil.dip2px(context3, 16);

    }


    @Override
    protected void drawWidgets(Canvas canvas) {
        if (part instanceof TextWrapper) {
            // If the part is not a TextWrapper, or it has no material or characters, the text from
            // an earlier draw is kept.
            TextMaterial textMaterial = (TextMaterial) ((TextWrapper) part).getContent();
            if (textMaterial != null && textMaterial.getCharSequence() != null) {
                text = "" + textMaterial.getCharSequence().toString();
                // Carriage returns and line feeds are removed, so text spanning several lines is
                // drawn as a single run.
                text = text.replaceAll("[\r\n]", "");
            }
        }

        int canvasSaved2 = canvas.save();

        // Dimming overrides the stored alpha with 100 for both icon and text; the stored value
        // returns as soon as dimmed is false.
        if (dimmed) {
            iconDrawable.setAlpha(100);
            textPaint.setAlpha(100);
        } else {
            iconDrawable.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }
        clipBounds.set(bodyRect);
        canvas.clipRect(clipBounds);
        //绘制icon
        float iconX = bodyRect.left + DensityUtil.dip2px(context3, 7) + visibleOffset;
        // The icon is centred vertically on location's height but offset from bodyRect.top.
        float iconY = bodyRect.top + (location.height() - iconHeight) / 2;
        iconBounds.set((int) iconX, (int) iconY, (int) iconX + iconWidth, (int) iconY + iconHeight);
        iconDrawable.setBounds(iconBounds);
        iconDrawable.draw(canvas);
        //绘制文字
        if (text != null) {
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            // The text starts 24dp from the body edge, just after the 16dp icon that starts at
            // 7dp. Subtracting bounds.left removes the glyphs' own left bearing.
            float x = bodyRect.left - bounds.left + DensityUtil.dip2px(context3, 24) + visibleOffset;
            // The baseline is placed so the text bounds sit centred, with -bounds.top turning a
            // top edge into a baseline. For example, with a height of 40 and bounds of height 10
            // and top -9, y = top + 15 + 9 + 2dp.
            float y = bodyRect.top + (location.height() - bounds.height()) / 2 - bounds.top + DensityUtil.dip2px(context3, 2);
            canvas.drawText(text, x, y, textPaint);
        }
        canvas.restoreToCount(canvasSaved2);
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {
        if (trackWidget != null) {
            trackWidget.setAlpha(selectStrokePaint.getAlpha());
            trackWidget.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to the paint and drawable at once, and also into the field, so the next
        // non-dimmed draw keeps it.
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        iconDrawable.setAlpha(alpha);
        this.alpha = alpha;
    }

    @Override
    public void setPart(BaseMaterial2 part) {
        super.setPart(part);
        // The keyframe widget is created only once, however many times a part is set;
        // preDrawSelect draws it with the selection stroke's alpha.
        if (trackWidget == null) {
            trackWidget = new KeyframeWidget(this);
            addTrackWidget(trackWidget);

        }

    }


    @Override
    protected void updateThumbState() {
        // The thumb shows its selected icon when it is within 10.0 of its drag limit.
        if (Math.abs(getLeftValue() - getLeftPix()) < 10.0F) {
            leftThumbIcon = ContextCompat.getDrawable(context3, R.mipmap.text_icon_left_thumb_selected);
        } else {
            leftThumbIcon = ContextCompat.getDrawable(context3, R.mipmap.text_icon_left_thumb);
        }
        if (Math.abs(getRightValue() - getRightPix()) < 10.0F) {
            rightThumbIcon = ContextCompat.getDrawable(context3, R.mipmap.text_icon_right_thumb_selected);
        } else {
            rightThumbIcon = ContextCompat.getDrawable(context3, R.mipmap.text_icon_right_thumb);
        }
    }
}
