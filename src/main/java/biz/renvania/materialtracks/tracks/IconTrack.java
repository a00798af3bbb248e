/*
 * Draws a track part with an icon bitmap near its left edge, scaled to fit the track height and
 * clipped to the part's rectangle. setPart() picks the icon source from the media path. Paths with
 * certain substrings are decoded straight from the file. Other paths are looked up in
 * TrackConfig.list: a local image resource gives its bitmap at once, while an online resource
 * starts an asynchronous Glide download that fills in the icon and asks for a redraw. setPart()
 * also creates one KeyframeWidget, drawn in the selection pass with the selection paint's alpha.
 */
package biz.renvania.materialtracks.tracks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.materialtracks.R;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.widgets.KeyframeWidget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import mobi.alriro.ffplayerlib.resource.OnlineRes;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import utils.DensityUtil;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 带有图标的轨道
 */

public class IconTrack extends TrackPartView {
    private Paint iconPaint;
    private RectF iconRect;
    /**
     * Stays null until a source is found; while it is null or recycled, drawWidgets draws nothing.
     */
    protected Bitmap icon = null;
    /**
     * Read from a dimension resource and used as the starting width of the icon box; drawWidgets
     * derives the real height from the bitmap's aspect ratio.
     */
    protected float iconHeight;
    protected Context context = TrackConfig.context;
    private float iconGap;

    private boolean dimmed;   //置灰显示
    private Paint dimPaint;
    private RectF clipBounds;

    // Constructor for creating a new IconTrack
    public IconTrack() {
        paint.setColor(Color.parseColor("#F59FBA"));
        clipBounds  = new RectF();
        iconRect = new RectF();
        iconHeight = context.getResources().getDimension(R.dimen.track_icon_height);
        iconPaint = new Paint();

        dimPaint = new Paint();
        // 100 of 255, so the icon is drawn at about 40% opacity when dimmed.
        dimPaint.setAlpha(100);

        iconGap = DensityUtil.dip2px(context, 8);
    }

    /**
     * 尝试从资源文件中，取图片加载到轨道
     */
    public void loadIconFromResource(String path) {
        // When the list is null, or nothing matches, the method returns and icon keeps its old
        // value. path must be non-null because it is dereferenced for each resource.
        if (TrackConfig.list != null) {
            List<WBManager> list = TrackConfig.list;
            for (int i = 0; i < list.size(); i++) {
                WBManager manager = list.get(i);
                for (int j = 0; j < manager.getCount(); j++) {
                    WBRes res = manager.getRes(j);
                    if (res instanceof WBImageRes) {
                        WBImageRes image = (WBImageRes) res;
                        // A local image must match the whole file name.
                        if (path.equals(image.getImageFileName())) {
                            // Found matching icon, load it into the track
                            icon = image.getIconBitmap();
                            break;
                        }
                    } else if (res instanceof OnlineRes) {
                        OnlineRes onlineRes = (OnlineRes) res;
                        // An online resource matches when the path contains "group_name" anywhere
                        // in it.
                        if (path.contains(onlineRes.getGroupName() + "_" + onlineRes.getName())) {
                            // Asks for RGB_565 to use less memory per pixel, a 0.1-size thumbnail
                            // first, and full disk caching. On failure Glide loads the black color
                            // resource in place of the bitmap.
                            RequestOptions options = new RequestOptions().format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565);
                            Glide.with(context)
                                    .asBitmap()
                                    .thumbnail(0.1f)
                                    .load(onlineRes.getUrl())
                                    .error(R.color.black)
                                    .apply(options)
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                    .into(new CustomTarget() {
                                        @Override
                                        public void onResourceReady(Object resource, Transition transition) {
                                            Bitmap bitmap = (Bitmap) resource;
                                            // This callback may come long after setPart returns;
                                            // invalidating the repeater makes the next frame pick
                                            // up the new icon.
                                            icon = bitmap;
                                            if (animRepeater != null) {
                                                animRepeater.invalidate();
                                            }
                                        }
                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {}
                                    });
                            // Stops the whole scan once a download has started; icon stays unset
                            // until the callback runs.
                            return;
                        }
                    }
                }
            }
        }
    }

    public void loadIconFile(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Subsampling decodes a smaller bitmap than the file holds. decodeFile returns null if the
        // file can't be decoded, which drawWidgets treats as having no icon.
        options.inSampleSize = 3;
        options.inJustDecodeBounds = false;

        icon = BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void drawWidgets(Canvas canvas) {
        if (icon == null || icon.isRecycled()) {
            return;
        }
        final int restore = canvas.save();

        float iconWidth = iconHeight;
        // This local iconHeight shadows the field. For a 200x100 bitmap with a 30 px box, the
        // width stays 30 and the height becomes 15.
        float iconHeight = (float) icon.getHeight() / (float) icon.getWidth() * iconWidth;

        // Keeps 4dp of headroom in the track height. For a 100x200 bitmap, a 30 px box gives a
        // height of 60; with a 20 px track at 1 px per dp the limit is 16, so the height becomes
        // 16 and the width 8.
        if(iconHeight > (trackHeight - DensityUtil.dip2px(context, 4))) {
            iconHeight = trackHeight - DensityUtil.dip2px(context, 4);
            iconWidth = (float) icon.getWidth() * iconHeight / (float) icon.getHeight();
        }

        clipBounds.set(drawPartRect);
        // Clipping to the part keeps the icon from spilling past a part narrower than the icon;
        // restoreToCount below removes the clip.
        canvas.clipRect(clipBounds);

        float left = drawPartRect.left + iconGap + iconLeftMargin ;
        // Centres the icon vertically in the track's location height. left and top are truncated
        // to whole pixels in the rectangle below.
        float top = drawPartRect.top + (location.height() - iconHeight) / 2;
        iconRect.set((int)left, (int)top, (int)left + iconWidth, (int)top + iconHeight);

        if(dimmed) {
            canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), iconRect, dimPaint);
        }
        else{
            canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), iconRect, iconPaint);
        }

        canvas.restoreToCount(restore);
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {
        if (keyframe != null) {
            // Makes the keyframe marks fade together with the selection highlight.
            keyframe.setAlpha(selectPaint.getAlpha());
            keyframe.draw(canvas);
        }
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // The null check lets this run before the constructor has created iconPaint.
        if(iconPaint != null) {
            iconPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setPart(BaseMaterial2 part) {
        super.setPart(part);
        if(keyframe == null)
        {
            keyframe = new KeyframeWidget(this);
            this.addTrackWidget(keyframe);
        }
        MediaPart mediaPart = part.getMediaPart();
        if (mediaPart != null) {
            String path = mediaPart.getMediaPath().getPath();
            if(path.contains("diySticker") || path.contains("giphy") || path.contains("sticker/nature_garden")){
                // The icon is loaded only once, so a later part with a different path keeps the
                // first icon.
                if(null == icon) {
                    this.loadIconFile(path);
                }
            } else{
                if(null == icon) {
                    this.loadIconFromResource(path);
                }
            }
        }
    }
}
