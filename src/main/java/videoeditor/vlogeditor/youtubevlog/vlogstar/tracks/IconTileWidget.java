/*
 * Draws video thumbnail tiles for a VideoThumbnailWidget, cropping each bitmap equally from left
 * and right and stretching it to the full height of the part rectangle. The base widget supplies
 * each bitmap with its left edge, its tile size and the right edge past which nothing may be
 * drawn.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.widgets.VideoThumbnailWidget;

public class IconTileWidget extends VideoThumbnailWidget {
    /**
     * Rects and paint are reused across drawIcon calls rather than allocated for each tile.
     */
    private RectF destRect = new RectF();
    private Rect srcRect = new Rect();
    private Paint paint2 = new Paint();
    public IconTileWidget(BaseTrack tobTrack) {
        super(tobTrack);
    }
    /**
     * Draws one tile at drawStart, size pixels wide and cut at drawEnd, holding the bitmap's
     * monitor while it is checked and drawn; a part height of zero or less draws nothing.
     */
    @Override
    protected void drawIcon(
            Canvas canvas,
            Bitmap bitmap,
            float drawStart,
            float size,
            float drawEnd) {
        if (bitmap != null) {
            synchronized (bitmap) {
                float top = drawPartRect.top;

                //draw bitmap
                if (!bitmap.isRecycled()) {
                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();

                    float drawHeight = drawPartRect.height();
                    if (drawHeight <= 0) return;

                    // 计算横向裁剪偏移量
                    int offsetX = (int) ((bitmapWidth - (bitmapHeight / drawHeight * bitmapWidth)) / 2.0F);

                    if(offsetX < 0 || offsetX > bitmapWidth/2 ){
                        offsetX = 0;
                    }

                    if (drawStart + size > drawEnd) {
                        float visibleWidth = drawEnd - drawStart;
                        if (0 < visibleWidth && visibleWidth <= size) {
                            // realWidth is the tile size minus the offset, and falls back to the
                            // full bitmap width when it exceeds the bitmap or is smaller than the
                            // offset.
                            int realWidth = (int) (size-offsetX);
                            if(realWidth > bitmapWidth || realWidth < offsetX){
                                realWidth = bitmapWidth;
                            }
                            // The cropped source width is scaled by the visible fraction of the
                            // tile, with at least one pixel, so a partly visible tile shows its
                            // matching left part.
                            srcRect.set(
                                    offsetX,
                                    0,
                                    offsetX + Math.max(1, (int) ((realWidth - offsetX) * visibleWidth / size)),
                                    bitmap.getHeight());
                            destRect.set(
                                    drawStart,
                                    top,
                                    drawStart + visibleWidth,
                                    top + drawPartRect.height());
                            canvas.drawBitmap(
                                    bitmap,
                                    srcRect,
                                    destRect,
                                    paint2);
                        }
                    } else {
                        int realWidth = (int) (size-offsetX);
                        if(realWidth > bitmapWidth || realWidth < offsetX){
                            realWidth = bitmapWidth;
                        }
                        // For a whole tile the source runs from offsetX to realWidth, used as an
                        // absolute right edge, and is stretched over size pixels.
                        srcRect.set(
                                offsetX,
                                0,
                                realWidth,
                                bitmapHeight);
                        destRect.set(
                                drawStart,
                                top,
                                drawStart + size,
                                top + drawPartRect.height());
                        canvas.drawBitmap(
                                bitmap,
                                srcRect,
                                destRect,
                                paint2);
                    }
                }
            }
        }
    }

}
