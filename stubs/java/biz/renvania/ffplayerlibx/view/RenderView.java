// Stand-in for the player library's offscreen EGL renderer (FBO) used by export. There is no GL
// here: it keeps a frame buffer Bitmap of the output size and, for the current play time, draws
// the visible texture materials of the project into it with android.graphics (images decoded
// with BitmapFactory, video frames read with MediaMetadataRetriever.getFrameAtTime, each fitted
// into the frame in the order of the material groups; transforms, filters, text and effects are
// not drawn), then hands the frame to the encoder surface.
package biz.renvania.ffplayerlibx.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.exports.MediaEncoder;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import config.AppConfig;

public class RenderView {

    private MaterialGroups materialGroups;
    private MediaEncoder surface;
    private Bitmap frameBuffer;
    private SyncTimestamp playTime = new SyncTimestamp();
    private volatile boolean canceled;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Map<String, Bitmap> images = new HashMap<>();
    private final Map<String, MediaMetadataRetriever> videos = new HashMap<>();

    public void setMaterialGroups(MaterialGroups materialGroups) {
        this.materialGroups = materialGroups;
    }

    /** Binds to the input surface of the encoder being prepared. */
    public void createSurface() {
        surface = MediaEncoder.getPreparedEncoder();
    }

    public void createFrameBuffer(int width, int height) {
        if (frameBuffer != null) {
            frameBuffer.recycle();
        }
        frameBuffer = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
    }

    public void setPlayTime(SyncTimestamp playTime) {
        this.playTime = playTime;
    }

    public void draw() {
        if (canceled || frameBuffer == null) {
            return;
        }
        Canvas canvas = new Canvas(frameBuffer);
        canvas.drawColor(Color.BLACK);
        long time = playTime.getPlayTime();
        if (materialGroups != null) {
            drawAll(canvas, materialGroups.wrapperIterator(), time);
            drawAll(canvas, materialGroups.leadingIterator(), time);
            drawAll(canvas, materialGroups.panelIterator(), time);
            drawAll(canvas, materialGroups.trailingIterator(), time);
            drawMaterial(canvas, materialGroups.getOverlayMaterial(), time);
        }
        if (surface != null) {
            surface.onFrameDrawn(frameBuffer, time);
        }
    }

    private void drawAll(Canvas canvas, Iterator iterator, long time) {
        while (iterator.hasNext()) {
            drawMaterial(canvas, (BaseMaterial2) iterator.next(), time);
        }
    }

    private void drawMaterial(Canvas canvas, BaseMaterial2 material, long time) {
        if (material == null || !material.contains(time)) {
            return;
        }
        if (material instanceof TextureMaterial) {
            drawFrame(canvas, material.getMediaPart(), time - material.getStartTime());
        }
        for (int i = 0; i < material.getChildSize(); i++) {
            drawMaterial(canvas, material.getChild(i), time);
        }
        for (int i = 0; i < material.getMaterialSize(); i++) {
            drawMaterial(canvas, material.getMaterial(i), time);
        }
    }

    /** Draws the media frame at the offset (ms) from the material's start, fitted into the frame. */
    private void drawFrame(Canvas canvas, MediaPart part, long offset) {
        MediaPath path = part == null ? null : part.getMediaPath();
        if (path == null || path.getPath() == null) {
            return;
        }
        Bitmap bitmap;
        if (path.getMediaType() == MediaPath.MediaType.VIDEO) {
            MediaPart source = part.getSourcePart();
            long mediaTime = Math.max(source.getRangeStart(), Math.min(source.getRangeStart() + offset,
                    Math.max(source.getRangeStart(), source.getRangeEnd())));
            bitmap = videoFrame(path.getPath(), mediaTime);
        } else {
            bitmap = image(path);
        }
        if (bitmap == null) {
            return;
        }
        float scale = Math.min((float) frameBuffer.getWidth() / bitmap.getWidth(),
                (float) frameBuffer.getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = (frameBuffer.getWidth() - w) / 2f;
        float top = (frameBuffer.getHeight() - h) / 2f;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), paint);
        if (path.getMediaType() == MediaPath.MediaType.VIDEO) {
            bitmap.recycle();
        }
    }

    private Bitmap videoFrame(String path, long timeMs) {
        MediaMetadataRetriever retriever = videos.get(path);
        try {
            if (retriever == null) {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                videos.put(path, retriever);
            }
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap image(MediaPath path) {
        if (images.containsKey(path.getPath())) {
            return images.get(path.getPath());
        }
        Bitmap bitmap = null;
        if (path.getLocationType() == MediaPath.LocationType.ASSERT && AppConfig.context != null) {
            try (InputStream in = AppConfig.context.getAssets().open(path.getPath())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String file = path.getPath().startsWith("file://") ? path.getPath().substring(7) : path.getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= frameBuffer.getWidth()
                    && options.outHeight / (sample * 2) >= frameBuffer.getHeight()) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(file, options);
        }
        images.put(path.getPath(), bitmap);
        return bitmap;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void release() {
        surface = null;
        materialGroups = null;
        for (Bitmap bitmap : images.values()) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        images.clear();
        for (MediaMetadataRetriever retriever : videos.values()) {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        videos.clear();
        if (frameBuffer != null) {
            frameBuffer.recycle();
            frameBuffer = null;
        }
    }
}
