/*
 * Draws a strip of video thumbnails across a track part, with each tile thumbWidth pixels wide and
 * covering picTime ms of source time scaled by speed. updateVideoIcons works out which icons lie
 * near the visible range, adds missing pool entries and starts bitmap loads; draw then reads those
 * entries from VideoIconPool2 by exact or rough lookup. startSourceTime, endSourceTime and speed
 * are set from outside before drawing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.cutspace;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.materialtracks.MediaPool;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.VideoIconPool2;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.widgets.TrackWidget;

import media.FrameSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片多轨的缩略图
 */
public class SpaceThumbnailWidget extends TrackWidget {
    /**
     * Reused for the clipped last tile so drawIcon allocates nothing per frame.
     */
    private RectF lastDrawRect;
    private Rect lastBmpRect;

    private float speed = 1.f;

    /**
     * 展开点击时是否粗略显示图片 true：根据上次图片渲染 false：执行获取新图片
     */
    private boolean isRoughFind = false;


    private long startSourceTime;
    private long endSourceTime;

    private Paint paint;

    private MediaPool capture;

    private String videoPath;

    /**
     * Refilled from the pool on every draw; roughFind searches it.
     */
    List<VideoIconPool2.IconEntry> dataList = new ArrayList<>();

    private FrameSource texturePart;


    public SpaceThumbnailWidget(BaseTrack track) {
        super(track);
        // Path and frame source are taken from the underlying source part; without a media part
        // videoPath stays null, and draw paints only the background.
        MediaPart mediaPart = track.getPart().getMediaPart();
        if (mediaPart != null) {
            mediaPart = mediaPart.getSourcePart();
            videoPath = mediaPart.getMediaPath().getPath();
            if (mediaPart instanceof FrameSource) {
                texturePart = (FrameSource) mediaPart;
            }
        }
        lastDrawRect = new RectF();
        lastBmpRect = new Rect();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#6E6E6E"));
        capture = MediaPool.getInstance();

    }


    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }


    public List<VideoIconPool2.IconEntry> updateVideoIcons() {
        // Returns null when there is no local frame source or the part is fully off-screen, and an
        // empty list when picTime is 0 or no pool exists.
        if (texturePart == null || texturePart.getMediaPath() == null) return null;
        if (!texturePart.getMediaPath().existLocal()) {
            return null;
        }
        List<VideoIconPool2.IconEntry> list = new ArrayList<>();
        if (streamer.isVisible() && videoPath != null) {
            float leftScreenV = streamer.getVisibleStart();
            float rightScreenV = streamer.getVisibleEnd();
            if (rightScreenV < streamer.getLeftValue())
                return null;
            else if (leftScreenV > streamer.getRightValue())
                return null;

            int thumbWidth = capture.getIconWidth();
            int drawX = (int) drawPartRect.left;
            // For example, a 100 px thumb at 50 px/s gives picTime 2000 at speed 1. Start 3000 and
            // end 11000 give drawTime 8000, picNum 5 and an aligned startTime of 2000, so tiles
            // are at 2000, 4000 … 10000.
            long drawTime = endSourceTime - startSourceTime;
            long picTime = (long) (pix2time(thumbWidth) * speed);
            if (picTime == 0) return list;
            int picNum = (int) (drawTime / picTime) + 1;
            long startTime = startSourceTime / picTime * picTime;
            VideoIconPool2 pool = VideoIconPool2.getInstance();
            if (pool == null) return list;
            for (int i = 0; i < picNum; i++) {
                long position = startTime + i * picTime;
                // Tiles up to three thumb widths outside the visible range are also prepared.
                if (leftScreenV - 3 * thumbWidth <= drawX && drawX <= 3 * thumbWidth + rightScreenV) {
                    VideoIconPool2.IconEntry entry = pool.getIcon(videoPath, position);
                    if (entry == null) {
                        // The entry position is in 5-second units; for example, 12900 ms becomes
                        // 12 s, then 2.4, which rounds to 2.
                        entry = new VideoIconPool2.IconEntry(videoPath, Math.round(position / 1000L / 5.0F));
                        pool.addIcon(entry);
                    }
                    list.add(entry);

                }
                drawX += thumbWidth;
            }
            // The loop iterates a copy because entries with recycled bitmaps are removed from
            // list.
            ArrayList<VideoIconPool2.IconEntry> iconList = new ArrayList<>(list);
            for (VideoIconPool2.IconEntry e : iconList) {
                if (e.bitmap == null && !e.loaded) {
                    // The flag marks a load in flight so repeated updates do not request the same
                    // icon; the callback clears it.
                    e.loaded = true;
                    capture.loadIcon(texturePart, e.position, decoded -> {
                        pool.postLoadIcon(e, decoded);
                        e.loaded = false;
                        BaseTrack.TrackRepainter anim = streamer.getAnimRepeater();
                        if (anim != null) {
                            // Once loaded, the pool's finish listener triggers the track's
                            // thumbnail repaint.
                            pool.setOnFinishListener(anim::thumbnailUpdate);
                        }
                    });
                } else {
                    if (e.bitmap != null) {
                        if (e.bitmap.isRecycled()) {
                            list.remove(e);
                        }
                    }
                }
            }
        }
        return list;
    }


    @Override
    public void draw(Canvas canvas) {
        // The dark background is filled only at full opacity.
        if (paint.getAlpha() == 255)
            canvas.drawColor(Color.parseColor("#1b1b1b"));

        int thumbWidth = capture.getIconWidth();
        int drawX = (int) drawPartRect.left;
        RectF drawTrack = drawPartRect;
        float mRight = drawX + drawTrack.width();
        long drawTime = endSourceTime - startSourceTime;
        long picTime = (long) (pix2time(thumbWidth) * speed);
        // The fallback keeps the long divisions below from throwing on zero.
        if (picTime == 0) picTime = 100L;
        int picNum = (int) (drawTime / picTime) + 1;
        long startTime = startSourceTime / picTime * picTime;

        float leftScreenV = streamer.getVisibleStart();
        float rightScreenV = streamer.getVisibleEnd();
        Bitmap bmp = null;
        if (videoPath != null) {
            VideoIconPool2 pool = VideoIconPool2.getInstance();
            if (pool == null) return;
            pool.getIcons(videoPath, dataList);
            for (int i = 0; i < picNum; i++) {
                if (leftScreenV - 3 * thumbWidth <= drawX && drawX <= 3 * thumbWidth + rightScreenV) {
                    long time = startTime + i * picTime;
                    VideoIconPool2.IconEntry icon;
                    if (isRoughFind) {
                        icon = roughFind(dataList, time);
                    } else {
                        icon = pool.getIcon(videoPath, time);
                    }
                    if (icon != null) {
                        // If a tile's icon is missing or recycled, the previous tile's bitmap is
                        // reused, so gaps repeat their neighbour; tiles before the first found
                        // bitmap stay empty.
                        bmp = icon.bitmap != null && !icon.bitmap.isRecycled() ? icon.bitmap : bmp;
                        drawIcon(canvas, bmp, drawX, thumbWidth, mRight);
                    } else
                        drawIcon(canvas, bmp, drawX, thumbWidth, mRight);
                }
                drawX += thumbWidth;
            }
        }
    }


    protected void drawIcon(Canvas canvas, Bitmap bitmap, float drawX, float iconW, float mRight) {
        if (bitmap == null) return;
        // Centres the thumbnail on the track; for example, a thumb height of 60 and a track height
        // of 40 start 10 px above the part rect.
        float top = drawPartRect.top - (TrackConfig.getThumbHeight() - streamer.getTrackHeight()) / 2f;
        if (bitmap.isRecycled()) {
            return;
        }
        // The last tile is cut at mRight; for example, drawX 900, iconW 100 and mRight 950 draw
        // only the left 50 px of the bitmap.
        if (drawX + iconW > mRight) {
            float intersect = mRight - drawX;
            if (0 < intersect && intersect <= iconW) {
                lastBmpRect.set(0, 0, (int) intersect, bitmap.getHeight());
                lastDrawRect.set(drawX, top, drawX + intersect, top + bitmap.getHeight());
                canvas.drawBitmap(bitmap, lastBmpRect, lastDrawRect, paint);
            }
        } else {
            canvas.drawBitmap(bitmap, drawX, top, paint);
        }
    }

    @Override
    public void onUpdate() {

    }

    protected double time2pix(double time) {
        // pxTimeScale is pixels per second; pix2time below is its inverse in milliseconds.
        return time / 1000 * streamer.getPxTimeScale();
    }

    protected long pix2time(double pix) {
        return (long) (pix / streamer.getPxTimeScale() * 1000);
    }


    private VideoIconPool2.IconEntry roughFind(List<VideoIconPool2.IconEntry> list, long time) {
        // Works in 5-second units; for example, a source range of 7000–23000 gives 1–4, and a time
        // of 12000 gives 2. It returns the first cached entry in 2..4, or else the pool entry for
        // start.
        long start = (long) ((startSourceTime / 1000.0) / 5.0);
        long end = (long) ((endSourceTime / 1000.0) / 5.0);
        long sTime = time / 1000L / 5L;
        for (VideoIconPool2.IconEntry e : list) {
            if (start <= e.position && e.position <= end && e.position >= sTime) {
                return e;
            }
        }
        VideoIconPool2 pool = VideoIconPool2.getInstance();
        if (pool == null) return null;
        return pool.getIcon(videoPath, start);
    }

    /**
     * Together with the end time and speed, this sets the tile range; all default to 0, 0 and 1.
     */
    public void setStartSourceTime(long startSourceTime) {
        this.startSourceTime = startSourceTime;
    }

    public void setEndSourceTime(long endSourceTime) {
        this.endSourceTime = endSourceTime;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setRoughFind(boolean isRoughFind) {
        this.isRoughFind = isRoughFind;
    }
}
