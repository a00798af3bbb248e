/*
 * Draws a strip of video-frame thumbnails across a clip on a video track. collectThumbInfos lists
 * the group's child clips that have a frame source and a path, and onUpdate reruns it through the
 * MediaPool. Each ThumbInfo's loadThumbs creates pool entries for its visible frame positions and
 * requests missing bitmaps, and the load callbacks ask the track to repaint. draw only reads the
 * pool: it tiles icons from the clip rect's left edge, skips tiles far off screen and fills gaps
 * with the previous usable bitmap, while drawIcon crops and clips each tile.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.materialtracks.MediaPool;
import biz.renvania.materialtracks.VideoIconPool2;
import biz.renvania.materialtracks.tracks.VideoTrackStreamer;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.widgets.TrackWidget;

import media.FrameSource;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtil;

/**
 * 视频缩略图
 *
 */
public class VideoThumbWidget extends TrackWidget {
    private MediaPool thumbManager;
    private List<ThumbInfo> thumbInfos = new ArrayList<>();
    private Rect thumbSrcRect;
    private RectF thumbBounds;
    private Paint thumbPaint;
    private Paint borderPaint; //视频片段内部分镜之间的边框画笔

    public VideoThumbWidget(BaseTrack streamer) {
        super(streamer);
        collectThumbInfos();
        thumbPaint = new Paint();
        thumbSrcRect = new Rect();
        thumbBounds = new RectF();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.parseColor("#6E6E6E"));
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.parseColor("#2B2C2D"));
        borderPaint.setStrokeWidth(DensityUtil.dip2px(AppConfig.context, 2));
        thumbManager = MediaPool.getInstance();
    }

    /**
     * Builds a fresh list and assigns it in one step at the end, so draw never walks a half-filled
     * list; a part that is not a MaterialGroup leaves the list empty.
     */
    private void collectThumbInfos() {
        List<ThumbInfo> infos = new ArrayList<>();
        BaseMaterial2 part = streamer.getPart();
        if (part instanceof MaterialGroup) {
            for (int i = 0; i < part.getChildSize(); i++) {
                BaseMaterial2 child = part.getChild(i);
                if (child != null) { // 每个分镜
                    MediaPart mediaPart = child.getMediaPart();
                    if (mediaPart != null) {
                        MediaPart media = mediaPart.getMediaSource();
                        ThumbInfo info = new ThumbInfo();
                        info.mediaPart = mediaPart;
                        info.path = media.getMediaPath().getPath();
                        // Only FrameSource media are kept; other media leave the media field null
                        // and the check below drops them.
                        if (media instanceof FrameSource) {
                            info.media = (FrameSource) media;
                        }
                        if (info.path != null && info.media != null) {
                            info.startTime = info.media.getSourceStart();
                            info.endTime = info.media.getSourceEnd();
                            infos.add(info);
                        }
                    }
                }
            }
        }
        thumbInfos = infos;
    }


    public void draw(Canvas canvas) {
        // The dark backdrop is painted only at full opacity, so a faded track shows what lies
        // beneath it.
        if(thumbPaint.getAlpha() == 255) {
            canvas.drawColor(Color.parseColor("#1b1b1b"));
        }
        //一张图片的显示宽度为缩略图单位宽度的80%
        int iconWidth = (int) (thumbManager.getIconWidth() * 0.8f);
        // iconX keeps advancing across all ThumbInfos and is never reset, so each child clip's
        // tiles start where the previous clip's tiles ended.
        int iconX = (int) drawPartRect.left;
        float rightLimit = iconX + drawPartRect.width();
        float iconLeftX;
        float leftLimit = streamer.getVisibleStart();
        float rightLimit1 = streamer.getVisibleEnd();
        // Milliseconds covered by one tile; a zero result falls back to 100 ms so the divisions
        // below never divide by zero.
        long var = pix2time(iconWidth);
        if(var == 0) var = 100;
        for (ThumbInfo info : thumbInfos) {
            if (info == null) continue;
            long thumbMillis = info.startTime / var * var; //按一张图片对应的时长对齐
            // Example: var 1000, startTime 2500 and duration 3200 give thumbMillis 2000 and four
            // tiles at 2000, 3000, 4000 and 5000 ms.
            int eachWidth = (int) (info.mediaPart.getDuration() / var) + 1;
            VideoIconPool2 pool = VideoIconPool2.getInstance();
            // Without the pool nothing more can be drawn, so the loop over all clips stops.
            if(pool == null) break;
            Bitmap first = null; //上一张可用的图片，当前位置没有图片时用它补上
            for (int k = 0; k < eachWidth; k ++) {
                iconLeftX = iconX;
                // Tiles up to three tile widths beyond either visible edge still count as visible.
                if(leftLimit - iconWidth * 3 <= iconLeftX && iconLeftX <= iconWidth * 3 + rightLimit1) {  //如果该图片已经不在可见区域内了，就不用绘
                    MediaPath.MediaType type = info.media.getMediaType();
                    long pos = k * var + thumbMillis;
                    if(type == MediaPath.MediaType.IMAGE) {
                        pos = 0;
                    }
                    // draw never creates pool entries; a position without an entry or bitmap
                    // reuses the last usable bitmap, and a recycled bitmap is cleared from first
                    // and then skipped by drawIcon.
                    VideoIconPool2.IconEntry entry = pool.getIcon(info.path, pos);
                    if(entry != null) {
                        Bitmap allIcon = entry.bitmap;
                        if (allIcon == null || allIcon.isRecycled()) {
                            allIcon = first;
                        }
                        if (allIcon != null && allIcon.isRecycled()) {
                            first = null;
                        } else {
                            first = allIcon;
                        }
                        drawIcon(canvas, allIcon, iconLeftX, iconWidth, rightLimit);
                    } else {
                        if(first != null && first.isRecycled()) first = null;
                        drawIcon(canvas, first, iconLeftX, iconWidth, rightLimit);
                    }
                }
                iconX += iconWidth;
            }
        }
    }

    protected void drawIcon(Canvas canvas, Bitmap iconBmp, float iconX, float iconWidth, float rightLimit) {
        //按视图高度等比缩放后裁掉图片左右多出的部分；超过右边界时只绘制边界内的部分
        if(iconBmp != null) {
            float realTop = drawPartRect.top;
            if (!iconBmp.isRecycled()) {
                int bmpWidth = iconBmp.getWidth();
                int bmpHeight = iconBmp.getHeight();
                int middle;
                int realLeft;
                int realRight;
                float viewWidth = drawPartRect.height();
                // A zero-height rect would make the scale factor below divide by zero, so nothing
                // is drawn.
                if(viewWidth <= 0){
                    return;
                }
                // The factor is bitmap height over rect height, and middle is half of bmpWidth
                // times one minus that factor, reset to 0 outside 0 to bmpWidth/2; e.g. a 200x100
                // bitmap gives middle 50 in a 200 px tall rect and -100, reset to 0, in a 50 px
                // rect.
                float radio = bmpHeight / viewWidth;
                float actualWidth = bmpWidth - radio * bmpWidth;
                middle = (int) (actualWidth / 2);
                if (middle < 0 || middle > (bmpWidth / 2f)) {
                    middle = 0;
                }
                if (iconX + iconWidth > rightLimit) { //需要绘制的图片超过了右边界
                    float width = rightLimit - iconX;
                    // Only the part left of rightLimit is drawn: width is what remains and the
                    // source ends at width minus middle; a tile entirely past the edge gives width
                    // at or below 0 and draws nothing.
                    if (0 < width && width <= iconWidth) {
                        realLeft = middle;
                        realRight = (int) width - realLeft;
                        thumbSrcRect.set(
                                realLeft,
                                0,
                                realRight,
                                iconBmp.getHeight()
                        );
                        thumbBounds.set(
                                iconX,
                                realTop,
                                iconX + width,
                                realTop + drawPartRect.height()
                        );
                        canvas.drawBitmap(iconBmp, thumbSrcRect, thumbBounds, thumbPaint);
                    }
                } else {
                    realLeft = middle;
                    // The source right edge is iconWidth minus middle, set to bmpWidth when it
                    // overruns the bitmap or falls left of realLeft; e.g. iconWidth 120 with
                    // middle 50 takes source columns 50 to 70.
                    realRight = (int) (iconWidth - middle);
                    if(realRight > bmpWidth || realRight < realLeft){
                        realRight = bmpWidth;
                    }
                    thumbSrcRect.set(realLeft, 0, realRight, bmpHeight);
                    thumbBounds.set(
                            iconX,
                            realTop,
                            iconX + iconWidth,
                            realTop + drawPartRect.height()
                    );
                    canvas.drawBitmap(iconBmp, thumbSrcRect, thumbBounds, thumbPaint);
                }
            }
        }
    }

    public List<ThumbInfo> getThumbInfos() {
        return thumbInfos;
    }

    @Override
    public void onUpdate() {
        if(thumbManager != null) {
            // Rebuilds the child list through the pool's execute; draw keeps using the old list
            // until the new one is assigned.
            thumbManager.execute(this::collectThumbInfos);
        }
    }

    protected double time2pix(double time) {
        // pxTimeScale is pixels per second, so 1500 ms at 80 px/s gives 120 px.
        return time / 1000.0d * streamer.getPxTimeScale();
    }

    protected long pix2time(double pix) {
        // The streamer's VideoTimeConverter does the mapping when it has one; otherwise this is
        // the inverse of time2pix, e.g. 120 px at 80 px/s gives 1500 ms.
        if(streamer.getTimePixConvert() instanceof VideoTrackStreamer.VideoTimeConverter) {
            return ((VideoTrackStreamer.VideoTimeConverter) streamer.getTimePixConvert()).pixToTime(pix);
        } else {
            return (long) (pix / streamer.getPxTimeScale() * 1000.0d);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the thumbnail paint fades, and any value below 255 also skips the backdrop in draw.
        thumbPaint.setAlpha(alpha);
    }

    /**
     * 缩略图数据
     */
    public class ThumbInfo {
        FrameSource media; //缩略图对应的数据源
        String path; //缩略图原始数据源路径
        MediaPart mediaPart;

        /**
         * worker线程执行
         * @return 可见范围内的缩略图条目
         */
        public List loadThumbs() {
            // Missing media, a path not found locally or a hidden track give an empty list; a
            // visible span that misses the clip, or a missing pool, gives null.
            if (mediaPart == null || media == null || mediaPart.getMediaPath() == null ||
                    !mediaPart.getMediaPath().existLocal() || !streamer.isVisible()) return new ArrayList<>();
            List<VideoIconPool2.IconEntry> entries = new ArrayList<>();
            float left = streamer.getVisibleStart();
            float right = streamer.getVisibleEnd();
            if (right < streamer.getLeftValue()) {
                return null;
            }
            if (left > streamer.getRightValue()) {
                return null;
            }
            int thumbUnitWidth = thumbManager.getIconWidth(); //缩略图单位宽度
            int startX = (int) time2pix(mediaPart.getStartTime());
            long totalDuration = mediaPart.getDuration();
            long thumbUnitMillis = pix2time(thumbUnitWidth);
            if(thumbUnitMillis == 0) return entries;
            int eachWidth = (int) (totalDuration / thumbUnitMillis) + 1;
            // startTime here is this ThumbInfo's field, taken from the source start.
            long thumbMillis = startTime / thumbUnitMillis * thumbUnitMillis; //按一张缩略图对应的时长对齐
            VideoIconPool2 pool = VideoIconPool2.getInstance();
            if(pool == null) return null;
            for (int k = 0; k < eachWidth; k ++) {
                long pos = k * thumbUnitMillis + thumbMillis;
                // Uses the same three-tile margin as draw, but measured with the full tile width
                // rather than 80% of it.
                if (left - thumbUnitWidth * 3 <= startX && startX <= thumbUnitWidth * 3 + right) {
                    //对于图片不应该有1s取一次帧
                    if(media.getMediaType() == MediaPath.MediaType.IMAGE) {
                        pos = 0;
                    }
                    VideoIconPool2.IconEntry entry = pool.getIcon(path, pos);
                    if(entry == null) {
                        // A new entry's position is pos in whole seconds divided by 5 and rounded,
                        // e.g. pos 12500 gives 12 / 5 = 2.4, stored as 2.
                        entry = new VideoIconPool2.IconEntry(path, Math.round(pos / 1000L / 5F));
                        pool.addIcon(entry);
                    }
                    entries.add(entry);
                }
                startX += thumbUnitWidth;
            }
            // Iterates over a copy because entries with recycled bitmaps are removed from entries
            // inside the loop.
            for(VideoIconPool2.IconEntry entry : new ArrayList<>(entries)) {
                Bitmap en = entry.bitmap;
                // loaded marks a request in flight: it is set before loadIcon and cleared in the
                // callback, so repeated calls skip the entry in the meantime.
                if (en == null && !entry.loaded) {
                    entry.loaded = true; //加载中，避免重复加载
                    thumbManager.loadIcon(media, entry.position, bitmap -> {
                        pool.postLoadIcon(entry, bitmap);
                        entry.loaded = false;
                        BaseTrack.TrackRepainter repainter = streamer.getAnimRepeater();
                        // Each finished load installs the pool's finish listener, which asks the
                        // track's repainter, if there is one, to refresh thumbnails.
                        pool.setOnFinishListener(() -> {
                            if (repainter != null) {
                                repainter.thumbnailUpdate();
                            }
                        });
                    });
                } else if (en != null && en.isRecycled()) {
                    entries.remove(entry);
                }
            }
            return entries;
        }

        long startTime;
        long endTime;
    }
}
