/*
 * Draws one sticker clip on a timeline track. The parent paints the bar and handles, and this
 * class adds the sticker's bitmap as a thumbnail near the left edge when the part is not small.
 * setPart keeps the part only when it is a TouchVideoSticker; any other part leaves the previous
 * sticker in place.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import mobi.alriro.ffplayerlib.core.TimedPart;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import utils.DensityUtil;
import mobi.alriro.videotracks.r;

public class MyStickerTrackPart extends MyTouchTrackPartHolder {

    /**
     * When set, the thumbnail is drawn through hidePaint at half alpha instead of bmpPaint.
     */
    private boolean isHideIcon ;

    protected Context context = r.a;
    private RectF iconRect;
    private RectF clipRect;
    private TouchVideoSticker sticker;
    private float iconWidth;
    private float iconHeight;
    private Paint bmpPaint;
    private Paint hidePaint;
    public MyStickerTrackPart() {
        paint.setColor(Color.parseColor("#6885FF"));

        paint.setColor(0xff8CCBFC);
        thumbLinePaint.setColor(0xff8CCBFC);
        smallPaint.setColor(Color.parseColor("#CCE4B0E8"));
        clipRect = new RectF();
        iconRect = new RectF();
        iconWidth = DensityUtil.dip2px(context, 21);
        bmpPaint = new Paint();
        hidePaint = new Paint();
        // setAlpha never changes this paint, so a hidden thumbnail stays at alpha 128 whatever the
        // track alpha.
        hidePaint.setAlpha(128);

        trackHeight = DensityUtil.dip2px(context, 30);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!isSmall  ) {
            VideoSticker sticker = this.sticker;
            if (sticker != null) {
                Bitmap bitmap = sticker.getStickerBmp();
                if (bitmap != null && !bitmap.isRecycled()) {
                    int save = canvas.save();
                    float w = iconWidth;
                    // Scales the height by the bitmap's aspect ratio. If that exceeds the track
                    // height minus 2 dp, the height is capped and the width recomputed, e.g. width
                    // 63 with a 100x200 bitmap gives 126, which a cap of 84 turns into width 42.
                    float h = (float) bitmap.getHeight() / bitmap.getWidth() * w;
                    if(h > trackHeight -DensityUtil.dip2px(context, 2)){
                        h = trackHeight -DensityUtil.dip2px(context, 2);
                        w = bitmap.getWidth() * h / bitmap.getHeight() ;
                    }
                    // Clips 5 dp before the right edge so the thumbnail cannot spill out of a
                    // short bar.
                    clipRect.set(location.left, location.top, location.right - DensityUtil.dip2px(context, 5), location.bottom);
                    canvas.clipRect(clipRect);

                    float drawX = 0;
                    if (isSelect) {
                        drawX = iconLeftMagin;
                    }

                    float left = location.left + DensityUtil.dip2px(context, 8) + drawX;
                    float top = location.top + DensityUtil.dip2px(context, 3);
                    float bottom = location.bottom - DensityUtil.dip2px(context, 3);
                    // The drawn height is the bar minus 3 dp margins, and the width follows the
                    // w/h ratio, e.g. a 72 px height at a 42/84 ratio gives 36 px.
                    float right = (bottom - top) / h * w + left;

                    iconRect.set((int)left, (int)top, right, bottom);
                    if(isHideIcon){
                        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), iconRect, hidePaint);
                    }else {
                        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), iconRect, bmpPaint);
                    }

                    // Restores the canvas so the clip does not affect later drawing.
                    canvas.restoreToCount(save);
                }
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        bmpPaint.setAlpha(alpha);
    }

    public void setHideIcon(boolean hideIcon) {
        // Takes effect on the next draw.
        isHideIcon = hideIcon;
    }

    @Override
    public void setPart(TimedPart part) {
        super.setPart(part);
        if(part instanceof TouchVideoSticker){
            TouchVideoSticker localVideoSticker = (TouchVideoSticker) part;
            sticker = localVideoSticker;
        }
    }

    @Override
    public void setSmall(boolean isSmall) {
        // The argument is ignored and false is always passed, as in the music track part.
        super.setSmall(false);
    }

    @Override
    public void update() {
        super.update();
    }

}
