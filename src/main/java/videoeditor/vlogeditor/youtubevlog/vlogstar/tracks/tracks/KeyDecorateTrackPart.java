/*
 * Draws a sticker's keyframe markers on top of its decorated track part and reports which keyframe
 * lies under a given time. update() rebuilds one holder per entry in the sticker's location list.
 * Each holder turns its key's start time into an x position and a hit-test time window through the
 * measure proxy. update() then registers a detector with the sticker that calls updateNowKeyframe.
 * draw() paints every marker, then repaints the selected keyframe in its selected look, and for a
 * touch-scale selection also its head and end keys. setTimeMeasureProxy must be called before
 * update(), because building a holder reads the proxy.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.bitmap.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimedPart;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.TouchVideoSticker;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import utils.DensityUtil;
import mobi.alriro.videotracks.t.k;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.VlogUMultipleTracksView;

/**
 * 贴纸关键帧缩略图
 */

public class KeyDecorateTrackPart extends DecorateTrackPart {
    /**
     * Converts between track pixels and times; every holder position and hit window is derived
     * from it.
     */
    private VlogUMultipleTracksView.MyTrackMeasureProxy timeMeasureProxy;
    /**
     * Rebuilt from scratch on each update() in the order of the sticker's location list, and that
     * order decides ties in updateNowKeyframe.
     */
    private List<ShowKeyHolder> showKeyHolderList;
    private Paint paint;
    private Bitmap keyImage;
    private Bitmap keyTouchImage;
    private Bitmap keyTouchSelectedImage;
    private Bitmap keySelectedImage;
    private Context context = VlogUApplication.context;
    private VideoSticker videoSticker;
    /**
     * Reused by draw() on every frame instead of a new rect per call.
     */
    private RectF clipRect;


    public KeyDecorateTrackPart(k videoTrack) {
        super(videoTrack);
        keyImage = BitmapUtils.loadRawBitmap(context.getResources(), R.mipmap.img_part_keyframe);
        keySelectedImage = BitmapUtils.loadRawBitmap(context.getResources(), R.mipmap.img_part_keyframe_pressed);
        keyTouchImage = BitmapUtils.loadRawBitmap(context.getResources(), R.mipmap.img_part_key_touch_track);
        keyTouchSelectedImage = BitmapUtils.loadRawBitmap(context.getResources(), R.mipmap.img_part_key_touch_track_pressed);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        showKeyHolderList = new ArrayList<>();
        clipRect = new RectF();
        if (videoTrack.getPart() instanceof VideoSticker) {
            videoSticker = (VideoSticker) videoTrack.getPart();
        }
    }

    /**
     * Geometry for one keyframe marker: an icon rect centered on the key's pixel position and a
     * time window around the key used for hit testing.
     */
    private class ShowKeyHolder {
        /**
         * Raw sizes here are replaced by their DensityUtil.dip2px results in onIni, so onIni must run only once
         * per holder.
         */
        private float keyWidth = 14;
        private float keyHeight = 19.3f;
        private float smallSize;
        protected Paint smallPaint;
        protected RectF rect;
        protected RectF smallRect;
        protected float left;
        protected StickerShowState key;
        protected long findStartTime;
        protected long findEndTime;

        /**
         * onIni must run before update because update sizes the rects from keyWidth and keyHeight
         * in pixels; a subclass's overrides of both run here, before its own constructor body.
         */
        public ShowKeyHolder(StickerShowState key) {
            this.key = key;
            onIni();
            update();

        }

        /**
         * Both ends are exclusive, so a time exactly equal to findStartTime or findEndTime does
         * not match.
         */
        public boolean containsTime(long time) {
            return findStartTime < time && time < findEndTime;
        }

        /**
         * Divides the pixel distance by the proxy's scale at the key's start time and multiplies
         * by 1000. For example, 7 px at a scale of 100 gives round(70.0) = 70.
         */
        protected long getPix2Time(float pix) {
            float scale = timeMeasureProxy.getVideoTrackPxTimeScale(key.startTime);
            float time = pix / scale * 1000;
            return Math.round(time);
        }

        public void draw(Canvas canvas) {
            canvas.drawBitmap(keyImage,
                    new Rect(0, 0, keyImage.getWidth(), keyImage.getHeight()),
                    rect, paint);
        }

        /**
         * Same icon and rect as draw(), but drawn through smallPaint with alpha 180, so it appears
         * translucent.
         */
        public void drawSmall(Canvas canvas) {
            canvas.drawBitmap(keyImage,
                    new Rect(0, 0, keyImage.getWidth(), keyImage.getHeight()),
                    rect, smallPaint);
        }


        /**
         * Shifts only the icon rect; left, smallRect and the time window keep their values until
         * the next update().
         */
        public void move(float deltaX) {
            rect.left += deltaX;
            rect.right += deltaX;
        }


        public void onIni() {
            keyWidth = DensityUtil.dip2px(context, keyWidth);
            keyHeight = DensityUtil.dip2px(context, keyHeight);
            smallPaint = new Paint();
            smallPaint.setAlpha(180);
        }

        public void selectedDraw(Canvas canvas) {
            canvas.drawBitmap(keySelectedImage,
                    new Rect(0, 0, keySelectedImage.getWidth(), keySelectedImage.getHeight()),
                    rect, paint);
        }

        /**
         * Centers the icon horizontally on the key's pixel position and vertically on the track,
         * moved down by 0.5 dp. The hit window is set to a quarter of the icon width on each side.
         * For example, a 28 px wide icon gives ±7 px, which getPix2Time turns into ±70 at scale
         * 100.
         */
        public void update() {
            long startTime = key.startTime;
            float offset = DensityUtil.dip2px(context, 0.5f);
            left = (float) timeMeasureProxy.time2pix(startTime);
            float top = getTopValue() + getTrackHeight() / 2.0f;
            smallSize = DensityUtil.dip2px(context, 8);
            rect = new RectF(left - keyWidth / 2.0f, top - keyHeight / 2.0f + offset, left + keyWidth / 2.0f, top + keyHeight / 2.0f + offset);
            smallRect = new RectF(left - smallSize / 2.0f, top - smallSize / 2.0f + offset, left + smallSize / 2.0f, top + smallSize / 2.0f + offset);
            findStartTime = startTime - getPix2Time(keyWidth / 4.0f);
            findEndTime = startTime + getPix2Time(keyWidth / 4.0f);
        }
    }

    /**
     * Marker for a touch-scale keyframe: head and end keys draw the touch icon and other keys draw
     * a small white dot. Its hit window spans the touch icon's width rather than a quarter-width
     * margin.
     */
    private class ShowTouchKeyHolder extends ShowKeyHolder {
        private float iconWidth;
        private float iconHeight;
        private float keySize;
        private float keySelectSize;
        private TouchVideoSticker.TouchScaleState touchScaleState;
        /**
         * Shadows the outer class's red paint; every draw in this holder uses this white one, and
         * its stroke width sets the dot size.
         */
        private Paint paint;
        private RectF rectTouch;
        private RectF rectSelectTouch;
        private float selectIconWidth;
        private float selectIconHeight;
        private float top;

        /**
         * onIni and update run inside super(...) before touchScaleState is assigned, so neither
         * may read it. These fields have no initializers, which is why the values onIni stores
         * during that call are kept.
         */
        public ShowTouchKeyHolder(TouchVideoSticker.TouchScaleState touchScaleState) {
            super(touchScaleState);
            this.touchScaleState = touchScaleState;
        }

        @Override
        public void onIni() {
            super.onIni();
            selectIconWidth = DensityUtil.dip2px(context, 10);
            selectIconHeight = DensityUtil.dip2px(context, 10);
            iconWidth = DensityUtil.dip2px(context, 8);
            iconHeight = DensityUtil.dip2px(context, 8);
            keySize = DensityUtil.dip2px(context, 2);
            keySelectSize = DensityUtil.dip2px(context, 8);
            paint = new Paint();
            paint.setStrokeWidth(keySize);
            paint.setColor(Color.WHITE);
        }

        @Override
        public void drawSmall(Canvas canvas) {

            // Keys that are neither head nor end draw nothing in the small view.
            if (touchScaleState.isHeadOrEnd) {
                canvas.drawBitmap(keyTouchImage,
                        new Rect(0, 0, keyTouchImage.getWidth(), keyTouchImage.getHeight()),
                        rectTouch, smallPaint);
            }
        }

        @Override
        public void draw(Canvas canvas) {

            if (touchScaleState.isHeadOrEnd) {
                canvas.drawBitmap(keyTouchImage,
                        new Rect(0, 0, keyTouchImage.getWidth(), keyTouchImage.getHeight()),
                        rectTouch, paint);
            } else {
                // drawPoint uses the paint's 2 dp stroke width, so this draws a dot of that size
                // on the track's center line.
                canvas.drawPoint(left, top, paint);
            }
        }

        @Override
        public void selectedDraw(Canvas canvas) {
            canvas.drawBitmap(keyTouchSelectedImage,
                    new Rect(0, 0, keyTouchSelectedImage.getWidth(), keyTouchSelectedImage.getHeight()),
                    rectSelectTouch, paint);
        }


        /**
         * Moves left and both touch rects but not the base rect, since none of this holder's draw
         * methods use the base rect.
         */
        @Override
        public void move(float deltaX) {
            left += deltaX;
            rectTouch.left += deltaX;
            rectTouch.right += deltaX;
            rectSelectTouch.left += deltaX;
            rectSelectTouch.right += deltaX;
        }

        /**
         * The parent pass supplies left, and both touch rects are centered on it. The hit window
         * is then replaced by the times at the 8 dp icon's left and right edges.
         */
        @Override
        public void update() {
            super.update();
            float centerY = getTopValue() + getTrackHeight() / 2.0f;
            float offset = DensityUtil.dip2px(context, 0.5f);
            rectSelectTouch = new RectF(left - selectIconWidth / 2, centerY - selectIconHeight / 2 + offset, left + selectIconWidth / 2, centerY + selectIconHeight / 2 + offset);
            rectTouch = new RectF(left - iconWidth / 2, centerY - iconHeight / 2 + offset, left + iconWidth / 2, centerY + iconHeight / 2 + offset);
            top = centerY + offset;

            findStartTime = timeMeasureProxy.pix2time(rectTouch.left);
            findEndTime = timeMeasureProxy.pix2time(rectTouch.right);
        }

    }


    /**
     * Markers appear only for a selected, full-size part whose sticker has keyframes enabled.
     * Drawing is clipped 2 dp inside the padded part bounds, so markers at the ends do not spill
     * past the edges.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!isSmall() && isSelect()) {
            if (videoSticker.isEnableKeyframe()) {
                int saveCount = canvas.save();
                long time = (long) DensityUtil.dip2px(context, 2);
                clipRect.set(getLeftValue() + getLeftPadding() + time,
                        getTopValue(), getRightValue() - getRightPadding() - time, getBottomValue());
                canvas.clipRect(clipRect);

                // Both stay -1 unless the selected keyframe is a touch-scale state; in that case
                // its head and end times mark two more keys to highlight.
                long touchTime = -1;
                long touchEndtime = -1;

                if (videoSticker.getNowSelectKeyframe() instanceof TouchVideoSticker.TouchScaleState) {
                    TouchVideoSticker.TouchScaleState touchScaleState = (TouchVideoSticker.TouchScaleState) videoSticker.getNowSelectKeyframe();
                    touchTime = touchScaleState.touchPartHeadTime;
                    touchEndtime = touchScaleState.touchPartEndTime;
                }
                ShowKeyHolder selectKeyHolder = null;
                ShowKeyHolder selectTouchKeyHolder = null;
                ShowKeyHolder selectTouchEndKeyHolder = null;
                // The selection is matched by identity first. Because of the else-if chain, the
                // selected key is never also taken as head or end, and a later holder with the
                // same start time replaces an earlier one.
                for (ShowKeyHolder showKeyHolder : showKeyHolderList) {
                    if (showKeyHolder.key == videoSticker.getNowSelectKeyframe()) {
                        selectKeyHolder = showKeyHolder;
                    } else if (showKeyHolder.key.startTime == touchTime) {
                        selectTouchKeyHolder = showKeyHolder;
                    } else if (showKeyHolder.key.startTime == touchEndtime) {
                        selectTouchEndKeyHolder = showKeyHolder;
                    }
                }
                // Every marker is drawn in its normal look first, so the selected looks painted
                // afterwards sit on top.
                for (ShowKeyHolder showKeyHolder : showKeyHolderList) {
                    showKeyHolder.draw(canvas);
                }
                if (selectKeyHolder != null) {
                    selectKeyHolder.selectedDraw(canvas);
                }
                if (selectTouchKeyHolder != null) {
                    selectTouchKeyHolder.selectedDraw(canvas);
                }
                if (selectTouchEndKeyHolder != null) {
                    selectTouchEndKeyHolder.selectedDraw(canvas);
                }
                canvas.restoreToCount(saveCount);
            }
        }
    }


    /**
     * Passes begin to every holder as the horizontal shift; end is not passed to the holders.
     */
    @Override
    public void movePart(float begin, float end) {
        super.movePart(begin, end);
        for (ShowKeyHolder showKeyHolder : showKeyHolderList) {
            showKeyHolder.move(begin);
        }
    }


    /**
     * Touch-scale states get the touch holder; every other state gets the plain icon holder.
     */
    public ShowKeyHolder createShowKeyHolder(StickerShowState key) {
        if (key instanceof TouchVideoSticker.TouchScaleState) {
            return new ShowTouchKeyHolder((TouchVideoSticker.TouchScaleState) key);
        } else {
            return new ShowKeyHolder(key);
        }
    }


    @Override
    public void setPart(TimedPart part) {
        super.setPart(part);
        if (part instanceof VideoSticker) {
            videoSticker = (VideoSticker) part;
        }
    }

    public void setTimeMeasureProxy(VlogUMultipleTracksView.MyTrackMeasureProxy timeMeasureProxy) {
        this.timeMeasureProxy = timeMeasureProxy;
    }

    /**
     * Builds new holders, so their positions follow the proxy's current mapping, then hands the
     * detector to the sticker so its lookups use this fresh list.
     */
    @Override
    public void update() {
        super.update();
        partHolder.update();
        showKeyHolderList.clear();

        for (StickerShowState key : videoSticker.getLocationList()) {
            ShowKeyHolder showKeyHolder = createShowKeyHolder(key);
            showKeyHolderList.add(showKeyHolder);
        }
        videoSticker.setFindKeyDetector(findKeyDetector);

    }

    /**
     * Lets the sticker ask for the keyframe at a playback position without knowing about holders;
     * it reads showKeyHolderList as it is at the time of the call.
     */
    private VideoSticker.FindKeyDetector findKeyDetector = currentPosition -> updateNowKeyframe(currentPosition);

    /**
     * Returns null when no window contains the time, the single match when exactly one does, and
     * otherwise the key whose start time is nearest. For example, at 1000 with matching keys at
     * 960 and 1030, the distances are 40 and 30, so 1030 wins. Collections.sort is stable, so
     * equal distances keep list order and the earlier entry wins.
     */
    public StickerShowState updateNowKeyframe(final long firstTime) {
        final List<ShowKeyHolder> selectKeyList = new ArrayList<>();
        StickerShowState selectShowState = null;

        for (ShowKeyHolder showKeyHolder : showKeyHolderList) {
            if (showKeyHolder.containsTime(firstTime)) {
                selectKeyList.add(showKeyHolder);
            }
        }
        if (selectKeyList.size() == 1) {
            selectShowState = selectKeyList.get(0).key;
        } else if (selectKeyList.size() > 1) {
            Collections.sort(selectKeyList, new Comparator<ShowKeyHolder>() {
                @Override
                public int compare(ShowKeyHolder lo, ShowKeyHolder ro) {
                    long ldis = Math.abs(lo.key.startTime - firstTime);
                    long rdis = Math.abs(ro.key.startTime - firstTime);

                    return (int) (ldis - rdis);
                }
            });
            selectShowState = selectKeyList.get(0).key;
        }


        return selectShowState;
    }


}
