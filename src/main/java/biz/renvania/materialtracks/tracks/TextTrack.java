/*
 * Draws a track part that shows its text on a single line, clipped to the part and centred
 * vertically, starting a set margin in from the left. measureText() copies the text of a
 * TextWrapper's main TextMaterial, with line breaks removed, and caches its pixel bounds. It runs
 * from setPart() and update(), so the text and bounds drawWidgets uses are those of the last of
 * these calls. setPart() also creates one KeyframeWidget, drawn in the selection pass.
 */
package biz.renvania.materialtracks.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.materialtracks.R;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.widgets.KeyframeWidget;

import utils.DensityUtil;

/**
 * 带有文字的轨道
 */

public class TextTrack extends TrackPartView{

    protected Paint textPaint;
    private String text;
    Rect textBounds = new Rect();

    protected Context context = TrackConfig.context;

    private boolean dimmed;   //置灰显示
    private RectF clipBounds;

    private Rect bounds;
    private int iconSize;
    private int baseSize;
    private float padding;

    protected Drawable editIcon;

    int textMargin;   //文字离 icon 的间隔

    /**
     * Remembers the last alpha passed to setAlpha, so drawing can apply it again; it starts fully
     * opaque.
     */
    private int alpha = 255;   //透明度

    public TextTrack() {

        paint.setColor(Color.parseColor("#F59FBA"));

        textPaint = new Paint();
        textPaint.setTypeface(TrackConfig.textTypeface);
        textPaint.setColor(context.getResources().getColor(R.color.track_streamer_text_color));
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.track_streamer_text_size));

        clipBounds = new RectF();
        bounds = new Rect();
        editIcon = context.getResources().getDrawable(R.mipmap.img_new_text_edittop);
        iconSize = (int) context.getResources().getDimension(R.dimen.track_icon_height);
        baseSize = iconSize;
        padding = DensityUtil.dip2px(context, 10);

        textMargin = DensityUtil.dip2px(context, 8);
    }

    protected void measureText(){
        // If the part is not a TextWrapper, or its text is null, text keeps its previous value.
        if(part instanceof TextWrapper){
            TextWrapper textWrapper =  (TextWrapper)part;
            TextMaterial textMaterial = (TextMaterial)textWrapper.getMainMaterial();

            CharSequence charSequence = textMaterial.getCharSequence();
            if(charSequence != null){
                text = "" + charSequence.toString();
                // Removing CR and LF keeps the label on one line, since drawText does not wrap.
                text = text.replaceAll("[\r\n]","");
            }
        }

        String text = this.text;
        if(text != null) {
            // The bounds are measured from the baseline, so textBounds.top is negative for glyphs
            // above it.
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
        }
    }

    @Override
    protected void drawWidgets(Canvas canvas) {

        final int restore = canvas.save();

        if(dimmed) {
            editIcon.setAlpha(100);
            textPaint.setAlpha(100);
        } else {
            editIcon.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        clipBounds.set(drawPartRect);
        canvas.clipRect(clipBounds);

        // 绘制文字
        if(this.text != null) {
            // Subtracting textBounds.left makes the first glyph's ink start exactly textMargin
            // past iconLeftMargin.
            float left = drawPartRect.left + iconLeftMargin - textBounds.left + textMargin;
            // Works out a baseline that centres the ink. For a location height of 40 and bounds
            // top -14, bottom 4 (height 18), the baseline is at top + 11 + 14 = top + 25, so the
            // ink runs from top + 11 to top + 29.
            float top = drawPartRect.top + (location.height() - textBounds.height()) / 2 - textBounds.top;
            textPaint.setAlpha(alpha);
            canvas.drawText(this.text, left, top, textPaint);
        }

        canvas.restoreToCount(restore);
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {
        if (keyframe != null) {
            keyframe.setAlpha(selectPaint.getAlpha());
            keyframe.draw(canvas);
        }
    }

    @Override
    public void update() {
        super.update();
        measureText();
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // The value is also kept in the alpha field, so drawWidgets can reapply it on each draw.
        textPaint.setAlpha(alpha);
        editIcon.setAlpha(alpha);
        this.alpha = alpha;
    }

    @Override
    public void setPart(BaseMaterial2 part) {
        super.setPart(part);
        if(keyframe == null)
        {
            // Created on the first setPart only, so swapping parts does not add another keyframe
            // widget.
            keyframe = new KeyframeWidget(this);
            this.addTrackWidget(keyframe);
        }
        measureText();
    }
}
