/*
 * Draws a collage track as stacked horizontal strips, one per filled region of a LayoutMaterial
 * template, each strip tiled with thumbnails from its own source media. loadClips reads up to four
 * regions into ClipInfo records and splits the track height among them. It runs at construction
 * and on every onUpdate, so the layers follow the template after each update. draw walks those
 * records top to bottom, asks VideoIconPool2 for a cached icon for each tile and hands it to
 * drawBitmapSlice. ClipInfo.getThumbnails creates pool entries and requests missing icons from
 * MediaPool, which is how draw later finds bitmaps; both paths share time2pix and pix2time.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.materialtracks.MediaPool;
import biz.renvania.materialtracks.VideoIconPool2;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.VideoTrackStreamer;
import biz.renvania.materialtracks.tracks.widgets.TrackWidget;

import media.FrameSource;

import config.AppConfig;

import utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼图轨道绘制组件
 * 轨道高度等分显示每个拼图片段的缩略图
 */
public class CollageTrackWidget extends TrackWidget {

    // 拼图片段信息（收集时刻从模板获取，每个片段可能有不同素材）
    private List<ClipInfo> clips = new ArrayList<>();
    // 每个片段的绘制高度
    private float layerHeight;
    // 层间距
    private float layerGap = DensityUtil.dip2px(AppConfig.context, 2);
    // 绘制相关
    private RectF destRect;
    /**
     * Reused by every drawBitmapSlice call instead of allocating rects per tile; draw and the
     * slice method share these rects and the paint.
     */
    private Rect srcRect;
    /**
     * Paint used for every tile bitmap; setAlpha changes only this paint, so it fades all the
     * layers together.
     */
    private Paint bgPaint;
    /**
     * MediaPool singleton that supplies the tile width in pixels and loads icons for
     * getThumbnails.
     */
    private MediaPool trackManager;

    public CollageTrackWidget(BaseTrack track) {
        super(track);
        // Clips are read at once, so a draw before the first onUpdate already has its layers.
        loadClips();
        destRect = new RectF();
        srcRect = new Rect();
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#2B2C2D"));
        trackManager = MediaPool.getInstance();
    }

    /**
     * 加载拼图Part中的片段（最多4个）
     * 每个片段对应模板中的一个区域（可能用不同的素材）
     */
    private void loadClips() {
        // Only a LayoutMaterial part yields clips; any other part leaves the list empty and gives
        // one layer of full track height.
        BaseMaterial2 part = streamer.getPart();
        List<ClipInfo> collectedClips = new ArrayList<>();

        if (part instanceof LayoutMaterial) {
            BaseMaterial2 layoutTemplate = part;

            // 遍历模板中的区域（最多4个）
            int maxClips = 4;
            // Regions past the fourth are ignored, and a region that is null, has no child or has
            // no media adds no layer, so there can be fewer layers than regions.
            for (int i = 0; i < layoutTemplate.getChildSize() && i < maxClips; i++) {
                BaseMaterial2 clipPart = layoutTemplate.getChild(i);

                SpaceMaterial space = null;
                // Timing comes from the region only when it is a SpaceMaterial; otherwise
                // positionTime stays 0 and the strip starts at the part's left edge.
                if (clipPart instanceof SpaceMaterial){
                    space = (SpaceMaterial) clipPart;
                }

                BaseMaterial2 getChid=null;
                if (clipPart!=null &&clipPart.getChildSize() > 0) {
                      getChid=clipPart.getChild(0);
                }

                if(getChid!=null){

                    MediaPart mediaPart = getChid.getMediaPart();
                    if(mediaPart!=null) {
                        mediaPart = mediaPart.getSourcePart();

                        ClipInfo clipInfo = new ClipInfo();
                        clipInfo.localPath = mediaPart.getMediaPath().getPath();
                        // A clip needs a FrameSource for its range and media type; without one
                        // texturePart stays null and the check below drops the clip.
                        if (mediaPart instanceof FrameSource) {
                            clipInfo.texturePart = (FrameSource) mediaPart;
                            clipInfo.startTime = clipInfo.texturePart.getRangeStart();
                            clipInfo.endTime = clipInfo.texturePart.getRangeEnd();
                        }
                        if (space!=null){
                            // This delay becomes the strip's horizontal offset through time2pix in
                            // draw.
                            clipInfo.positionTime = space.getDelayUpdateTime();
                        }

                        if (clipInfo.localPath != null && clipInfo.texturePart != null) {
                            collectedClips.add(clipInfo);
                        }
                    }
                }
            }
        }

        // 按区域数量等分显示高度
        if (collectedClips.size() > 0) {
            // Example: a track height of 120 with three clips gives 40 per layer; if the gap came
            // to 6 px each layer becomes 34, and draw moves down by 34 + 6 for each layer.
            layerHeight = streamer.getTrackHeight() / collectedClips.size();
            // 需要减去间距
            if (collectedClips.size() > 1) {
                layerHeight -= layerGap;
            }
        } else {
            // 默认单个高度
            layerHeight = streamer.getTrackHeight();
        }

        // The list is replaced rather than edited, so a caller still holding the list from
        // getClips keeps iterating the old records.
        clips = collectedClips;
    }

    @Override
    public void onUpdate() {
        loadClips();
    }

    @Override
    public void draw(Canvas canvas) {
        // 每帧缩略图的像素宽度
        int thumbTimeDuration = trackManager.getIconWidth();

        // This is the part rectangle's width; thumbWidth below adds it to left, giving the right
        // edge that drawBitmapSlice cuts tiles against.
        float drawHeight = drawPartRect.width();
        float visibleStart = streamer.getVisibleStart();
        float visibleEnd = streamer.getVisibleEnd();

        // 计算每帧缩略图对应的时长
        long pixTime = pix2time(thumbTimeDuration);
        if (pixTime == 0) {
            pixTime = 100;
        }

        // The first layer starts at the streamer's top, and each later clip sits layerHeight plus
        // layerGap lower.
        float y = streamer.getTopValue();

        // 遍历每个片段区域（绘制图层）
        for (ClipInfo clipInfo : clips) {
            // 计算这个片段的起始位置
            // 将起始时间对齐到 pixTime 的整数倍
            long alignedTime = (clipInfo.startTime / pixTime) * pixTime;
            // Tile times start from startTime rounded down to a multiple of pixTime, for example
            // 2350 with pixTime 1000 gives 2000, matching the timestamps getThumbnails requests;
            // the strip starts positionTime, converted to pixels, right of the part's left edge.
            int startPx = (int) time2pix(clipInfo.positionTime);
            int x = (int) (drawPartRect.left + startPx);
            float thumbWidth = drawPartRect.left + drawHeight;

            // Enough tiles to cover the rest of the track width, plus one; for example width 1000,
            // startPx 200 and tile width 60 give 13 + 1 = 14.
            int thumbCount = (int) ((streamer.getTrackWidth() - startPx) / (double) thumbTimeDuration) + 1;

            VideoIconPool2 pool = VideoIconPool2.getInstance();
            // Without a pool nothing can be drawn, so all remaining layers are skipped as well.
            if (pool == null) break;

            // Holds the last usable bitmap of this layer, so a tile whose icon is missing or
            // recycled repeats the previous frame instead of leaving a gap; tiles before the first
            // found icon stay empty.
            Bitmap lastIcon = null;

            for (int j = 0; j < thumbCount; j++) {
                // 使用对齐的起始时间加上 j * pixTime，确保每个缩略图的时间戳都是 pixTime 的整数倍
                long sourcePosition = alignedTime + (long) j * pixTime;

                // A still image has one frame, so every tile looks up the icon at position 0.
                if (clipInfo.texturePart.getMediaType()== MediaPath.MediaType.IMAGE){
                    sourcePosition =0;
                }
                // Only tiles within three tile widths of the visible range are drawn; x still
                // advances for the others, so later tiles keep their positions.
                float safeMinX = visibleStart - thumbTimeDuration * 3;
                float safeMaxX = visibleEnd + thumbTimeDuration * 3;

                if ((safeMinX <= x && x <= safeMaxX)) {
                    VideoIconPool2.IconEntry iconEntry = pool.getIcon(clipInfo.localPath, sourcePosition);
                    if (iconEntry != null) {
                        if (iconEntry.bitmap != null && !iconEntry.bitmap.isRecycled()) {
                            lastIcon = iconEntry.bitmap;
                        }
                        drawBitmapSlice(canvas,lastIcon, x, y, thumbTimeDuration, layerHeight, thumbWidth);
                    } else {
                        drawBitmapSlice(canvas,lastIcon, x, y, thumbTimeDuration, layerHeight, thumbWidth);
                    }
                }
                x += thumbTimeDuration;
            }

            // 更新Y坐标，下一个片段在下一层
            y += layerHeight + layerGap;
        }
    }
    /**
     * Draws one tile of a layer, center-cropping the bitmap vertically to the layer height and
     * cutting it horizontally at drawEnd. Example: a 100 px tall bitmap in a 40 px layer gives
     * offsetY 30, so source rows 30 to 70 fill the layer. The bitmap's monitor is held while
     * isRecycled is checked and the bitmap is drawn.
     */
    protected void drawBitmapSlice(
            Canvas canvas,
            Bitmap bitmap,
            float drawStart,
            float top,
            float size,
            float layerHeight,
            float drawEnd) {
        if (bitmap != null) {
            synchronized (bitmap) {

                //draw bitmap
                if (!bitmap.isRecycled()) {

                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    int offsetY =0;
                    // When the bitmap is no taller than the layer, offsetY stays 0 and the whole
                    // height is stretched into the layer; a difference under 2 px also gives 0
                    // after the int cast.
                    if(layerHeight<bitmapHeight){
                        offsetY =(int) ((bitmapHeight- layerHeight)/2);
                    }

                    if(offsetY!=0) {
                        bitmapHeight=(int)layerHeight;
                    }

                    // A tile that crosses drawEnd shows only its left part, with a source width
                    // equal to the visible width, so it is cut rather than squeezed; a tile lying
                    // wholly past drawEnd draws nothing.
                    if (drawStart + size > drawEnd) {
                        float visibleWidth = drawEnd - drawStart;
                        if (0 < visibleWidth && visibleWidth <= size) {
                            srcRect.set(
                                    0,
                                    offsetY,
                                    (int) visibleWidth,
                                    offsetY+bitmapHeight );
                            destRect.set(
                                    drawStart,
                                    top,
                                    drawStart + visibleWidth,
                                    top + layerHeight);
                            canvas.drawBitmap(
                                    bitmap,
                                    srcRect,
                                    destRect,
                                    bgPaint);
                        }
                    } else {
                        srcRect.set(
                                0,
                                offsetY,
                                bitmapWidth,
                                offsetY+bitmapHeight);
                        // A full tile keeps the bitmap's own pixel width on screen; only its
                        // height is scaled to the layer.
                        destRect.set(
                                drawStart,
                                top,
                                drawStart + bitmapWidth,
                                top + layerHeight);
                        canvas.drawBitmap(
                                bitmap,
                                srcRect,
                                destRect,
                                bgPaint);
                    }
                }
            }
        }
    }

    /**
     * 单个片段的信息（每个区域可能有不同的素材）
     */
    public class ClipInfo {
        /**
         * Key used to look up this clip's icons in VideoIconPool2.
         */
        String localPath;
        FrameSource texturePart;
        long startTime;
        long endTime;
        /**
         * Horizontal start of the strip, in the same units that time2pix takes.
         */
        long positionTime;

        /**
         * 获取这个片段的缩略图列表
         * 每个片段可能使用不同的素材，所以需要独立获取
         */
        public List getThumbnails() {
            List<VideoIconPool2.IconEntry> thumbnails = new ArrayList<>();

            if (texturePart == null || texturePart.getMediaPath() == null) {
                return thumbnails;
            }

            if (!texturePart.getMediaPath().existLocal()) {
                return thumbnails;
            }

            if (!streamer.isVisible()) {
                return thumbnails;
            }

            float visibleStart = streamer.getVisibleStart();
            float visibleEnd = streamer.getVisibleEnd();

            if (visibleEnd < streamer.getLeftValue()) {
                return null;
            } else if (visibleStart > streamer.getRightValue()) {
                return null;
            }

            // 每帧缩略图的像素宽度
            int thumbTimeDuration = trackManager.getIconWidth();

            // 计算基准位置（这个片段在轨道上的X坐标）
            int baseX = (int) (drawPartRect.left + time2pix(positionTime));

            // 计算这个片段的缩略图数量
            long totalDuration = texturePart.getDuration();
            long pixTime = pix2time(thumbTimeDuration);
            // A zero time step would make the count and the alignment divide by zero, so no
            // entries are produced.
            if (pixTime == 0) return thumbnails;

            // Tiles cover the media's whole duration, unlike draw, which counts by track width: a
            // duration of 9500 with pixTime 1000 gives 9 + 1 = 10 tiles.
            int thumbCount = (int) (totalDuration / pixTime) + 1;
            // 将起始时间对齐到 pixTime 的整数倍
            long alignedTime = (startTime / pixTime) * pixTime;

            VideoIconPool2 pool = VideoIconPool2.getInstance();
            if (pool == null) return thumbnails;

            for (int i = 0; i < thumbCount; i++) {
                // 使用对齐的起始时间加上 i * pixTime，确保每个缩略图的时间戳都是 pixTime 的整数倍
                long sourcePosition = alignedTime + (long) i * pixTime;
                int x = (int) (baseX + i *thumbTimeDuration);

                float safeMinX = visibleStart - thumbTimeDuration * 3;
                float safeMaxX = visibleEnd + thumbTimeDuration * 3;

                if ((safeMinX <= x && x <= safeMaxX)) {

                    if (texturePart.getMediaType()== MediaPath.MediaType.IMAGE){
                        sourcePosition =0;
                    }
                    // 从图标池获取缩略图
                    VideoIconPool2.IconEntry iconEntry = pool.getIcon(localPath,sourcePosition);
                    if (iconEntry == null) {
                        // A new entry stores round(sourcePosition / 1000 / 5) as its position, and
                        // the first division is on integers: 12400 becomes 12, then 2.4, which
                        // rounds to 2.
                        iconEntry = new VideoIconPool2.IconEntry(localPath, Math.round(sourcePosition / 1000L / 5.0F));
                        pool.addIcon(iconEntry);
                    }
                    thumbnails.add(iconEntry);
                }
            }

            // 异步加载缩略图
            List<VideoIconPool2.IconEntry> normalIconList = new ArrayList<>(thumbnails);
            for( VideoIconPool2.IconEntry iconEntry : normalIconList) {
                Bitmap iconBitmap = iconEntry.bitmap;
                if (iconBitmap == null) {
                    if (!iconEntry.loaded) {
                        // loaded is set before the request and cleared in the callback, so while a
                        // load is pending, later calls do not request the same entry again.
                        iconEntry.loaded = true;
                        trackManager.loadIcon(texturePart, iconEntry.position, bitmap -> {
                            pool.postLoadIcon(iconEntry, bitmap);
                            iconEntry.loaded = false;

                            BaseTrack.TrackRepainter animRepeater = streamer.getAnimRepeater();
                            // After the bitmap is handed to the pool, the finish listener asks the
                            // track's repainter to refresh thumbnails; with a null repainter it
                            // does nothing.
                            pool.setOnFinishListener(() -> {
                                if (animRepeater == null) {
                                    return;
                                }
                                animRepeater.thumbnailUpdate();
                            });
                        });
                    }
                }
                else{
                    if (iconBitmap.isRecycled()) {
                        thumbnails.remove(iconEntry);
                    }
                }
            }

            return thumbnails;
        }
    }

    /**
     * 获取所有片段信息
     */
    public List getClips() {
        // Returns the live list, which loadClips replaces rather than edits.
        return clips;
    }

    /**
     * 时间转像素
     */
    protected double time2pix(double time) {
        // Example: a time of 2500 with a pixel scale of 60 gives 150 pixels.
        return time / 1000.0 * streamer.getPxTimeScale();
    }

    /**
     * 像素转时间
     */
    protected long pix2time(double pix) {
        // Uses the streamer's VideoTimeConverter when it has one; otherwise this is the inverse of
        // time2pix, so 150 pixels at scale 60 give 2500.
        if (streamer.getTimePixConvert() instanceof VideoTrackStreamer.VideoTimeConverter) {
            return ((VideoTrackStreamer.VideoTimeConverter) streamer.getTimePixConvert()).pixToTime(pix);
        }
        return (long) (pix / streamer.getPxTimeScale() * 1000.0);
    }

    @Override
    public void setAlpha(int alpha) {
        bgPaint.setAlpha(alpha);
    }
}
