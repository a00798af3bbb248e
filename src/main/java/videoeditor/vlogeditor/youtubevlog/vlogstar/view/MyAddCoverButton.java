/*
 * Draws a square cover button straight onto a caller's canvas: a thumbnail under a translucent
 * rounded mask, with a label and an edit icon on top. updateCover picks the image from a track
 * material and bakes it into a rounded square. If the cover child's path has changed, that image
 * is decoded; if there is no cover child, the cached icon of the first clip under the video layer
 * is used. updateDrawData fills iconRect, which starts empty, so draw and isClick do nothing
 * useful until it has run. draw also recycles the bitmap that the last updateCover replaced, and
 * release recycles the current and unrounded bitmaps.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.TrackMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.VideoIconPool2;

import app.decode.BitmapDecoder;

import com.fentalix.onlinemusic.R;

import utils.DensityUtil;

/**
 * 添加封面按钮
 */
public class MyAddCoverButton {

    private Context context;

    /**
     * Both update methods always set these equal, truncating the float size to whole pixels.
     */
    protected int width;
    protected int height;

    /**
     * 编辑图标
     */
    private Drawable editDrawable;
    /**
     * 编辑图标大小
     */
    protected int editDrawableSize;
    /**
     * 文本
     */
    private String text;
    private Paint textPaint;
    private float textX;
    private float textY;
    /**
     * 图标
     */
    private Bitmap coverIconBitmap;
    /**
     * The bitmap replaced by the last successful updateCover, kept until the next draw call
     * recycles it.
     */
    private Bitmap lastCoverIconBitmap;
    /**
     * 无圆角图
     */
    private Bitmap noRoundCoverIconBitmap;
    private Rect iconRect;
    private Paint iconPaint;
    /**
     * 编辑图标位置
     */
    private Rect editRect;
    /**
     * 圆角值
     */
    private float round;
    /**
     * 遮罩
     */
    private Paint maskPaint;
    /**
     * Reused by draw so the mask rectangle is not allocated on every frame.
     */
    private RectF drawRectF;
    /**
     * 封面资源
     */
    private MediaPath coverPath;

    /**
     * Scratch rect that receives the label's text bounds in updateDrawData.
     */
    private Rect rect;
    private Rect outRect;
    private Rect outRect2;
    private Path path;
    private Rect destRect;
    private Rect destRect2;
    private Rect containerRect;
    private Rect containerRect2;

    /**
     * Reads its context from the static TrackConfig.context, so that must be set before any
     * instance is built.
     */
    public MyAddCoverButton() {
        this.context = TrackConfig.context;
        this.editDrawableSize = (int) context.getResources().getDimension(R.dimen.qb_px_48);
        this.iconRect = new Rect();
        this.editRect = new Rect();

        this.maskPaint = new Paint();
        this.maskPaint.setStyle(Paint.Style.FILL);
        // The 0x33 alpha gives about 20% black, the same value setAlpha(255) produces (255 * 0.2 =
        // 51).
        this.maskPaint.setColor(Color.parseColor("#33000000"));

        this.editDrawable = ContextCompat.getDrawable(context, R.mipmap.img_cover_edit);
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTypeface(TrackConfig.textTypeface);
        this.textPaint.setColor(Color.parseColor("#D5D5D5"));
        this.textPaint.setTextSize(context.getResources().getDimension(R.dimen.qb_px_13));
        this.iconPaint = new Paint();
        this.text = context.getString(R.string.cover);
        drawRectF = new RectF();
        rect = new Rect();
        outRect = new Rect();
        outRect2 = new Rect();
        path = new Path();
        destRect = new Rect();
        destRect2 = new Rect();
        containerRect = new Rect();
        containerRect2 = new Rect();

    }


    /**
     * The mask, label and edit icon are drawn whenever iconRect is non-empty, even with no bitmap,
     * and the whole bitmap is scaled into iconRect; any exception is printed and swallowed.
     */
    public void draw(Canvas canvas) {
        try {
            if (iconRect.width() > 0 && iconRect.height() > 0) {
                if (coverIconBitmap != null && !coverIconBitmap.isRecycled()) {
                    canvas.drawBitmap(coverIconBitmap, new Rect(0, 0, coverIconBitmap.getWidth(), coverIconBitmap.getHeight()), iconRect, iconPaint);
                }
                drawRectF.set(iconRect);
                canvas.drawRoundRect(drawRectF, round, round, maskPaint);
                canvas.drawText(text, textX, textY, textPaint);
                editDrawable.draw(canvas);
            }
            // Runs even when iconRect is empty, so a replaced bitmap is freed on the first draw
            // after updateCover.
            if(lastCoverIconBitmap != null && !lastCoverIconBitmap.isRecycled()){
                lastCoverIconBitmap.recycle();
                lastCoverIconBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Coordinates are truncated to int, and Rect.contains excludes the right and bottom edges.
     */
    public boolean isClick(float x, float y) {
        return iconRect.contains((int) x, (int) y);
    }


    /**
     * Returns true only when a new rounded bitmap was built. It returns false with no
     * VideoLayerMaterial child, when an unchanged cover needs no redraw, when no image is found,
     * or when round or size is not positive; in each false case the old bitmap stays.
     */
    public boolean updateCover(BaseMaterial2 trackMaterial, float size, float round) {
        this.width = this.height = (int) size;
        this.round = round;
        boolean hasCover = false;
        boolean hasChangedCover = false;
        VideoLayerMaterial videoLayerMaterial = null;
        for (int i = 0; i < trackMaterial.getChildSize(); i++) {
            BaseMaterial2 material = trackMaterial.getChild(i);
            // If several cover children exist, the last one wins; paths are compared by reference,
            // not by string.
            if (material instanceof CoverMaterial && material.getMediaPart() != null) {
                MediaPath mediaPath = material.getMediaPart().getMediaPath();
                hasCover = true;
                if (coverPath != mediaPath) {
                    coverPath = mediaPath;
                    hasChangedCover = true;
                }
            }
            if (material instanceof VideoLayerMaterial) {
                videoLayerMaterial = (VideoLayerMaterial) material;
            }
        }
        if (videoLayerMaterial == null) {
            return false;
        }
        // Clearing the path makes a cover added later count as changed and lets the clip-icon
        // fallback run now.
        if (!hasCover) {
            coverPath = null;
        }
        int w = Math.max(width, height);
        Bitmap bitmap = null;
        if (hasChangedCover) {
            // A cover that is not an image leaves bitmap null while coverPath stays set, so the
            // fallback is skipped and the method returns false.
            if (coverPath != null && coverPath.getMediaType() == MediaPath.MediaType.IMAGE) {
                Uri uri = Uri.parse(coverPath.getPath());
                bitmap = BitmapDecoder.decode(context, uri, w);
            }
        }
        // The fallback runs only when the track has no cover child at all.
        if (bitmap == null && coverPath == null) {
            if (videoLayerMaterial.getChildSize() > 0) {
                BaseMaterial2 firstMaterial = videoLayerMaterial.getChild(0);
                BaseMaterial2 topCoverMaterial = null;
                BaseMaterial2 childCoverMaterial = null;
                // For a layout clip the icon comes from child(0).child(0), for a track clip from
                // child(0), and otherwise from the first child itself.
                if (firstMaterial.getMainMaterial() instanceof LayoutMaterial) {
                    childCoverMaterial = firstMaterial.getChild(0);
                    if(childCoverMaterial != null){
                        topCoverMaterial = childCoverMaterial.getChild(0);
                    }else {
                        topCoverMaterial = null;
                    }
                } else if (firstMaterial.getMainMaterial() instanceof TrackMaterial) {
                    topCoverMaterial = firstMaterial.getChild(0);
                }else {
                    topCoverMaterial = firstMaterial;
                }
                if (topCoverMaterial == null) {
                    return false;
                }
                VideoIconPool2 videoIconPool = VideoIconPool2.getInstance();
                if (videoIconPool == null) {
                    return false;
                }
                MediaPart mediaPart = topCoverMaterial.getMediaPart();
                if (mediaPart != null) {
                    // The pool is keyed by media path and start time; if nothing is cached yet,
                    // bitmap stays null and the call returns false.
                    VideoIconPool2.IconEntry iconEntry = videoIconPool.getIcon(mediaPart.getMediaPath().getPath(), mediaPart.getStartTime());
                    if (iconEntry != null && iconEntry.bitmap != null && !iconEntry.bitmap.isRecycled()) {
                        try {
                            // A failure here leaves bitmap null, which ends in the false branch
                            // below.
                            bitmap = Bitmap.createBitmap(iconEntry.bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // A positive round is required, so round 0 returns false even when a bitmap was found.
        if (bitmap != null && w > 0 && round > 0) {
            Bitmap outBit = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
            Canvas canvasOut = new Canvas(outBit);
            Path roundPath = new Path();
            roundPath.addRoundRect(0, 0, w, w, (int) round, (int) round, Path.Direction.CCW);
            canvasOut.clipPath(roundPath);
            Rect inRect = new Rect();
            // Centre-crops to a square, e.g. 1280x720 gives min 720 and inRect (280, 0, 1000,
            // 720), which is then scaled to w by w.
            int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Gravity.apply(Gravity.CENTER, min, min, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), inRect);
            try {
                if (!bitmap.isRecycled()) {
                    canvasOut.drawBitmap(bitmap, inRect, new Rect(0, 0, w, w), null);
                    // The unclipped source is kept for getNoRoundCoverIconBitmap.
                    noRoundCoverIconBitmap = bitmap;
                }
                // The old bitmap is not recycled here, because draw may still be using it; draw
                // frees it later.
                lastCoverIconBitmap = coverIconBitmap;
                this.coverIconBitmap = outBit;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return true;
    }

    public Bitmap getCoverIconBitmap() {
        return coverIconBitmap;
    }

    public Bitmap getNoRoundCoverIconBitmap() {
        return noRoundCoverIconBitmap;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 更新绘制数据
     */
    public void updateDrawData(float right, float bottom, float size) {
        // Right-aligns the button 10dp inside `right`, e.g. right 500, padding 30px, size 120
        // gives left 350.
        this.width = this.height = (int) (size);
        int padding = DensityUtil.dip2px(context, 10);
        int left = (int) right - padding - width;
        int y = (int) (bottom + (size - height) / 2);
        iconRect.set(left, y, width + left, height + y);
        int topOffset = (int) context.getResources().getDimension(R.dimen.qb_px_18);
        // The icon is 0.87 of its size wide, centred, and raised by topOffset; e.g. width 120 and
        // size 48 give a 41.76px-wide box starting 39px from left.
        editRect.set((int) (left + (width - editDrawableSize * 0.87) / 2), (int) (y + (height - editDrawableSize) / 2f) - topOffset, (int) ((int) (left + (width - editDrawableSize * 0.87) / 2) + editDrawableSize * 0.87), (int) (y + (height + editDrawableSize) / 2f) - topOffset);
        editDrawable.setBounds(editRect);

        if (!TextUtils.isEmpty(text)) {
            rect.setEmpty();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            // getTextBounds measures from the baseline origin, so rect.left and rect.top are
            // subtracted to centre the glyphs; textY is then moved 10dp down.
            textX = iconRect.left + (width - rect.width()) / 2f - rect.left;
            textY = iconRect.top + (height - rect.height()) / 2f - rect.top + DensityUtil.dip2px(context, 10);
        }
    }

    /**
     * True until the first successful updateCover.
     */
    public boolean isNotDrawIcon() {
        return coverIconBitmap == null;
    }

    public void setAlpha(int alpha) {
        editDrawable.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        iconPaint.setAlpha(alpha);
        // The mask keeps 20% of the requested alpha, matching its initial opacity at full alpha.
        maskPaint.setAlpha((int) (alpha * 0.2f));
    }

    /**
     * Fields are not nulled, but the isRecycled checks make draw skip a recycled cover bitmap.
     */
    public void release() {
        if (coverIconBitmap != null && !coverIconBitmap.isRecycled()) {
            coverIconBitmap.recycle();
        }
        if(noRoundCoverIconBitmap != null && !noRoundCoverIconBitmap.isRecycled()){
            noRoundCoverIconBitmap.recycle();
        }
    }
}
