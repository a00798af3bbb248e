/*
 * Draws a strip of frame thumbnails across a track's part rectangle and asks the icon pools to
 * decode any frames that are missing. draw walks right from the part's left edge in steps of the
 * pool icon width. It maps each step to a source time through pix2time and speed, looks up an
 * entry in VideoIconPool2 and blits it with drawIcon. updateVideoIcons runs the same walk,
 * registers empty entries for missing times and has MediaPool decode them, then repaints through
 * the track's repainter. Both read startSourceTime, speed and the streamer's visible range, so the
 * setters must run before the strip matches the clip's trim.
 */
package biz.renvania.materialtracks.tracks.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.materialtracks.MediaPool;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.VideoIconPool2;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.VideoTrackStreamer;
import media.FrameSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频缩略图s
 */
public class VideoThumbnailWidget extends TrackWidget {


    /**
     * Key for every VideoIconPool2 lookup. It stays null when the part has no MediaPart, and then
     * draw paints nothing.
     */
    private String sourcePath;
    private MediaPart mediaPart;

    /**
     * Paint used for every thumbnail blit. Its alpha, set through setAlpha, fades the whole strip,
     * while its fill colour plays no part in drawing bitmaps.
     */
    private Paint paint;
    /**
     * Reused source and destination rectangles for the cropped last thumbnail, so drawIcon
     * allocates nothing per call.
     */
    private RectF iconRect;
    private Rect drawRect;

    /**
     * Multiplies the source time covered by one icon width. At speed 2, a thumbnail that spans 500
     * ms of timeline steps 1000 ms through the source.
     */
    private float speed = 1; //变速
    private long startSourceTime; //从起始多长开始
    private long endSourceTime; //从起始多长结束

    private MediaPool thumbnailLoader;

    /**
     * Last usable bitmap found. A slot whose entry is missing, unloaded or recycled is drawn with
     * this instead, and it persists across draw calls, so a slot can show a frame from an earlier
     * slot.
     */
    private Bitmap lastBitmap = null;

    /**
     * When true, draw picks entries with roughFind over the cached iconList instead of asking the
     * pool for each exact time.
     */
    private boolean roughFindEnabled = false;

    public void setRoughFind(boolean roughFind) {
        roughFindEnabled = roughFind;
    }

    //回调返回的缩略图，修改了roughFind为true，可以尝试依靠此缓存，快速渲染
    private final List iconList = new ArrayList<VideoIconPool2.IconEntry>();

    /**
     * Makes a draw call that overlaps another one on this widget return at once, rather than share
     * lastBitmap and iconList with it.
     */
    private final AtomicBoolean drawing = new AtomicBoolean(false);

    public VideoThumbnailWidget(BaseTrack baseTrack) {
        super(baseTrack);
        // The media part comes from the track's part. If it is null, both sourcePath and mediaPart
        // stay null.
        MediaPart mediaPart = baseTrack.getPart().getMediaPart();
        if (mediaPart != null) {
            sourcePath = mediaPart.getMediaPath().getPath();
            this.mediaPart = mediaPart;
        }
        iconRect = new RectF();
        drawRect = new Rect();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#6E6E6E"));

        // Shared MediaPool singleton. It supplies the icon width and decodes missing frames.
        thumbnailLoader = MediaPool.getInstance();
    }


    /**
     * Positions are compared as time / 5000. With start 10000, end 30000 and sourceTime 12000, the
     * window is [2, 6] and the first listed entry at position 2.4 or above wins. If nothing
     * matches, the pool is asked for startSourceTime.
     */
    private VideoIconPool2.IconEntry roughFind(List<VideoIconPool2.IconEntry> iconList,
                                               long sourceTime) {
        //时间比较
        long startIndex = (long) (startSourceTime / 1000.0 / 5.0);
        long endIndex = (long) (endSourceTime / 1000.0 / 5.0);
        // The first entry in list order that falls in the window wins, not the nearest one, so the
        // result depends on the order in which the pool fills the list.
        for (VideoIconPool2.IconEntry entry : iconList) {
            if (startIndex <= entry.position
                    && entry.position <= endIndex
                    && entry.position >= sourceTime / 1000.0f / 5.0f) {
                return entry;
            }
        }
        VideoIconPool2 pool = VideoIconPool2.getInstance();
        if (pool == null)
            return null;
        // When nothing matches, the lookup uses startSourceTime and not sourceTime, so every
        // unmatched slot asks for the clip's first frame.
        return pool.getIcon(sourcePath, startSourceTime);
    }


    @Override
    public void onUpdate() {

    }

    @SuppressWarnings("all")
    @Override
    public void draw(Canvas canvas) {
        // Sets the flag only if it was clear. The finally block below resets it on every exit
        // path, including the early returns.
        if (!drawing.compareAndSet(false, true)) {
            return;
        }
        try {
            int iconWidth = thumbnailLoader.getIconWidth();
            // x is the left edge of the current slot, truncated to whole pixels. partRight is the
            // clip edge that drawIcon crops the last thumbnail against.
            int x = (int) drawPartRect.left;
            float partRight = x + drawPartRect.width();

            //每个缩略图多长毫秒
            long sourceGap = (long) (pix2time(iconWidth) * speed);//缩略图所能表示的毫秒数

            // A zero gap, from extreme zoom or a speed of 0, would make the divisions below throw,
            // so it is forced to 100 ms.
            if (sourceGap == 0) {
                sourceGap = 100;
            }

            // Slots are enough to cover the whole track width plus one partial slot. A width of
            // 1000 with 120 px icons gives 8 + 1 = 9 slots.
            int iconCount = (int) (streamer.getTrackWidth() / (double) iconWidth) + 1;


            // Snaps the trim start down to a multiple of the gap. With a start of 1250 and a gap
            // of 500 it gives 1000, so slot times stay on the gap grid.
            long startTime = sourceGap * (startSourceTime / sourceGap);


            //显示的范围，用来剔除
            float left = streamer.getVisibleStart();
            // Visible range in track pixels, used below to skip slots far off screen.
            float right = streamer.getVisibleEnd();

            if (sourcePath == null)
                return;

            if (mediaPart == null || mediaPart.getMediaPath() == null)
                return;

            VideoIconPool2 pool = VideoIconPool2.getInstance();
            if (pool != null) {
                // Loads the pool's entries for this path into iconList, which roughFind then
                // scans.
                pool.getIcons(sourcePath, iconList);

                long maxTime = 0;
                if (mediaPart.getMediaSource() != null) {
                    // The total duration is floored to the gap grid, e.g. 7300 ms with a 1000 ms
                    // gap gives 7000. Without a media source maxTime stays 0, so every slot clamps
                    // to time 0.
                    maxTime = mediaPart.getMediaSource().getTotalDuration() / sourceGap * sourceGap;
                }

                //绘制缩略图
                for (int i = 0; i < iconCount; i++) {
                    // Only slots whose left edge lies within three icon widths of the visible
                    // range are looked up and drawn. x still advances for skipped slots, so later
                    // slots keep their positions.
                    if ((left - iconWidth * 3 <= x && x <= right + iconWidth * 3)) {
                        MediaPath.MediaType mediaType = mediaPart.getMediaPath().getMediaType();

                        //获取图片中的某一个
                        long iconTime = (startTime + sourceGap * i);
                        // Slots beyond the source's end repeat the last gridded frame.
                        if (iconTime > maxTime) {
                            iconTime = maxTime;
                        }

                        // A still image has a single frame, so every slot shows time 0.
                        if (mediaType == MediaPath.MediaType.IMAGE) {
                            iconTime = 0;
                        }

                        VideoIconPool2.IconEntry entry = null;
                        if (!roughFindEnabled) {
                            entry = pool.getIcon(sourcePath, iconTime);
                        } else {
                            entry = roughFind(iconList, iconTime);
                        }

                        // Only a live bitmap replaces lastBitmap. Until one is found, lastBitmap
                        // may stay null, and then drawIcon draws nothing.
                        if (entry != null && entry.bitmap != null && !entry.bitmap.isRecycled()) {
                            lastBitmap = entry.bitmap;
                        }

                        drawIcon(canvas, lastBitmap, x, iconWidth, partRight);
                    }
                    x += iconWidth;
                }
            }

        } finally {
            // Resetting in finally keeps the guard from staying set after an early return or an
            // exception.
            drawing.set(false);
        }
    }

    protected void drawIcon(Canvas canvas, Bitmap bitmap, float x, float iconWidth, float partRight) {
        if (bitmap == null)
            return;
        // Centres the thumbnail on the track. With a thumbnail height of 60 and a track height of
        // 40, y sits 10 px above the part top, so the image overhangs by 10 px on each side.
        float y = drawPartRect.top - (TrackConfig.getThumbHeight() - streamer.getTrackHeight()) / 2.0F;

        if (bitmap.isRecycled())
            return;

        // The last slot is cropped to partRight. With x at 900, a 120 px icon and partRight at
        // 960, only the left 60 px of the bitmap are drawn into a 60 px wide target.
        if (x + iconWidth > partRight) {
            float iWidth = partRight - x;
            if (0 < iWidth && iWidth <= iconWidth) {
                drawRect.set(0, 0, (int) iWidth, bitmap.getHeight());
                iconRect.set(x, y, x + iWidth, y + bitmap.getHeight());
                canvas.drawBitmap(bitmap, drawRect, iconRect, paint);
            }
        } else {
            // Slots that fit are drawn at the bitmap's own size, with no scaling.
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }


    protected long pix2time(double pix) {
        // A VideoTimeConverter does the conversion itself. Otherwise pixels are divided by the
        // scale and multiplied by 1000, so 120 px at a scale of 60 gives 2000.
        if (streamer.getTimePixConvert() instanceof VideoTrackStreamer.VideoTimeConverter) {
            VideoTrackStreamer.VideoTimeConverter converter = (VideoTrackStreamer.VideoTimeConverter) streamer.getTimePixConvert();
            return converter.pixToTime(pix);
        }
        return (long) (pix / streamer.getPxTimeScale() * 1000.0);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStartSourceTime(long startSourceTime) {
        this.startSourceTime = startSourceTime;
    }

    public void setEndSourceTime(long endSourceTime) {
        this.endSourceTime = endSourceTime;
    }


    public List<VideoIconPool2.IconEntry> updateVideoIcons() {
        // Returns null when there is no media path or the visible range lies wholly outside the
        // part. It returns an empty list when the streamer is hidden, the path is null or the gap
        // is zero.
        if (mediaPart == null || mediaPart.getMediaPath() == null) {
            return null;
        }
        List<VideoIconPool2.IconEntry> iconsList = new ArrayList<>();

        if (!streamer.isVisible()) {
            return iconsList;
        }

        if (sourcePath == null) return iconsList;

        float left = streamer.getVisibleStart();
        float right = streamer.getVisibleEnd();

        //可视范围没有节点
        if (right < streamer.getLeftValue()) {
            return null;
        }

        //超出右边界
        if (left > streamer.getRightValue()) {
            return null;
        }


        int iconWidth = thumbnailLoader.getIconWidth();
        int x = (int) drawPartRect.left;


        //绘制缩略图
        //包含原总时长
        long materialDuration = mediaPart.getDuration();
        //每个缩略图可以表示的毫秒数
        long sourceDTime = (long) (pix2time(iconWidth) * speed);

        if (sourceDTime == 0) {
            return iconsList;
        }
        //每个元素的时间偏移量，就是长
        int count = (int) (materialDuration / sourceDTime) + 1;

        // Uses the same grid snapping and end clamping as draw, so both ask the pool for the same
        // times.
        long startTime = startSourceTime / sourceDTime * sourceDTime;

        long maxTime = 0;
        if (mediaPart.getMediaSource() != null) {
            maxTime = mediaPart.getMediaSource().getTotalDuration() / sourceDTime * sourceDTime;
        }


        VideoIconPool2 pool = VideoIconPool2.getInstance();
        if (pool == null) return null;
        for (int i = 0; i < count; i++) {
            long time = startTime + sourceDTime * i;

            // Uses the same three-icon margin around the visible range as draw, so the entries
            // prepared here are the ones draw will look up.
            if ((left - iconWidth * 3 <= x && x <= right + iconWidth * 3)) {

                //获取图片中的某一个
                MediaPath.MediaType mediaType = mediaPart.getMediaPath().getMediaType();


                if (time > maxTime) {
                    time = maxTime;
                }

                if (mediaType == MediaPath.MediaType.IMAGE) {
                    time = 0;
                }

                VideoIconPool2.IconEntry entry = pool.getIcon(sourcePath, time);
                // A missing time gets an empty placeholder entry registered in the pool. Its
                // position is time / 5000 rounded, so 12000 ms becomes round(2.4) = 2.
                if (entry == null) {//如果是缩略图不存在
                    entry = new VideoIconPool2.IconEntry(sourcePath, Math.round(time / 1000f / 5.0f));
                    pool.addIcon(entry);
                }
                iconsList.add(entry);
            }
            x += iconWidth;
        }


        // Second pass over the collected entries. It starts a load for each entry that has no
        // bitmap and no load in flight, and drops entries whose bitmap was recycled.
        for (int p = 0; p < iconsList.size(); p++) {
            VideoIconPool2.IconEntry iconEntry = iconsList.get(p);

            if (iconEntry.bitmap == null && iconEntry.loaded == false && (mediaPart.getMediaSource() instanceof FrameSource)) {
                // Marking the entry as loading before the request keeps later calls from
                // requesting the same frame again until the callback clears the flag.
                iconEntry.loaded = true;

                // The callback stores the bitmap through the pool, clears the flag and installs a
                // finish listener on the pool that asks the track's repainter for a thumbnail
                // repaint.
                thumbnailLoader.loadIcon((FrameSource) mediaPart.getMediaSource(), iconEntry.position, bitmap -> {
                    pool.postLoadIcon(iconEntry, bitmap);
                    iconEntry.loaded = false;
                    BaseTrack.TrackRepainter repainter = streamer.getAnimRepeater();
                    pool.setOnFinishListener(() -> {
                        if (repainter != null) {
                            repainter.thumbnailUpdate();
                        }
                    });
                });
            } else if (iconEntry.bitmap != null && iconEntry.bitmap.isRecycled()) {
                // After removing an entry, p is stepped back so that the entry which slides into
                // this index is still checked.
                iconsList.remove(p);
                p--;
            }
        }
        return iconsList;
    }

}
