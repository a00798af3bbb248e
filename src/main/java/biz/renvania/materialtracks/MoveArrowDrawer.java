/*
 * Draws a down-pointing and an up-pointing arrow bitmap stacked at a set horizontal center. layout
 * must be called with the track's y before draw, because draw uses only downY and upY. The context
 * comes from TrackConfig, so TrackConfig must be set up before construction.
 */
package biz.renvania.materialtracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.bitmap.BitmapUtils;
import utils.DensityUtil;

public class MoveArrowDrawer {

    /**
     * Read once at construction, so later TrackConfig.setContext calls do not affect this object.
     */
    private Context context = TrackConfig.context;
    private float arrowHeight;
    private float arrowWidth;
    private Bitmap downArrow;
    private float trackY;
    private Bitmap upArrow;
    private Paint paint;
    private float centerX;
    private RectF drawRect;
    private float downY;
    private float upY;

    public MoveArrowDrawer() {
        downArrow = BitmapUtils.loadRawBitmap(context.getResources(), R.mipmap.img_move_arrow_d);
        upArrow = BitmapUtils.loadRawBitmap(context.getResources(), R.mipmap.img_move_arrow_u);
        arrowWidth = (float) DensityUtil.dip2px(context, 9.8f);
        arrowHeight = (float) DensityUtil.dip2px(context, 5.8f);
        drawRect = new RectF();
        paint = new Paint();
    }

    /**
     * 绘制图标
     */
    public void draw(Canvas canvas) {

        // Both arrows share this left edge, which centers them on centerX.
        float left = centerX - arrowWidth / 2f;

        drawRect.set(left, downY, left + arrowWidth, downY + arrowHeight);
        canvas.drawBitmap(downArrow, new Rect(0, 0, downArrow.getWidth(), downArrow.getHeight()), drawRect, paint);

        drawRect.set(left, upY, left + arrowWidth, upY + arrowHeight);
        canvas.drawBitmap(upArrow, new Rect(0, 0, upArrow.getWidth(), upArrow.getHeight()), drawRect, paint);

    }

    public float getCenterX() {
        return centerX;
    }

    public float getTrackY() {
        return trackY;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setCenterX(float xPosition) {
        centerX = xPosition;
    }

    public void setTrackY(float yPosition) {
        trackY = yPosition;
    }

    /**
     * The down arrow sits 5dp above trackY and the up arrow 57dp below it; trackY here is the
     * argument, not the field set by setTrackY.
     */
    public void layout(float trackY) {
        this.downY = trackY - DensityUtil.dip2px(context, 5f);
        this.upY = downY + (float) DensityUtil.dip2px(context, 57f);
    }

}
