/*
 * Fits a decoded bitmap into the padded content area, draws a crop window over it and turns that
 * window into an image-pixel rectangle for cropping. layoutImage sets imageMatrix and imageBounds,
 * the view-space area the image covers; resetCropWindow and fitWindow place cropWindow inside it,
 * and touch handling moves or resizes the window within the same bounds. Decoding and cropping
 * each run on a new thread and post their results through mainHandler, so the steps that replace
 * or recycle bitmaps and call listeners run on the main thread. cropSources lists bitmaps that
 * crops still read, so that replacing the image doesn't recycle them mid-crop.
 */
package mobi.alriro.cutoutlayout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import shape.ShapePath;

/**
 * Shows an image with a crop window on top. The window can be moved and resized by its corners,
 * kept at a fixed aspect ratio, and drawn as a rectangle, an oval or a loaded shape. Loading and
 * cropping run off the main thread; their listeners are called on the main thread.
 */
public class CropImageView extends View {

    /**
     * The shape changes only the window outline and, for SHAPE, its proportions; cropImageAsync
     * always returns the window's bounding rectangle.
     */
    public enum CropShape {
        RECTANGLE, OVAL, SHAPE
    }

    public interface OnSetImageUriCompleteListener {
        /**
         * error is null when the image loaded; on failure the image shown before is kept.
         */
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * The outcome of a crop: the cropped bitmap, or the error that stopped it.
     */
    public static class CropResult {
        private final Bitmap bitmap;
        private final Uri uri;
        private final Exception error;
        /**
         * In image pixels; it may be null when there was no image to crop.
         */
        private final Rect cropRect;

        CropResult(Bitmap bitmap, Uri uri, Exception error, Rect cropRect) {
            this.bitmap = bitmap;
            this.uri = uri;
            this.error = error;
            this.cropRect = cropRect;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Always null here: results are kept in memory, not saved.
         */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public Rect getCropRect() {
            return cropRect;
        }
    }

    /**
     * Longest side a decoded image may keep, reached by halving the sample size.
     */
    private static final int MAX_DECODE_SIZE = 2048;
    /**
     * Drag modes, set on touch down from hitTest and reset on up or cancel.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_LEFT_TOP = 2;
    private static final int TOUCH_RIGHT_TOP = 3;
    private static final int TOUCH_LEFT_BOTTOM = 4;
    private static final int TOUCH_RIGHT_BOTTOM = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageMatrix = new Matrix();
    private final RectF imageBounds = new RectF();
    private final RectF cropWindow = new RectF();
    private final Path shapeDrawPath = new Path();

    private Bitmap bitmap;
    /**
     * One entry per crop still running, so the same bitmap can appear more than once; a crop
     * started with no image adds null.
     */
    private final List<Bitmap> cropSources = new ArrayList<>();
    private CropShape cropShape = CropShape.RECTANGLE;
    private ShapePath shapePath;
    private boolean fixedAspectRatio;
    /**
     * The ratio is x : y, default 1 : 1, and is used only while fixedAspectRatio is true.
     */
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    private int touchMode = TOUCH_NONE;
    private float lastX;
    private float lastY;
    /**
     * Half the side of the square around each corner that grabs it.
     */
    private final float touchSlop;
    /**
     * Smallest side a corner drag leaves the window, before it is trimmed to the image.
     */
    private final float minWindowSize;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this gives a 48 px grab distance and an 80 px minimum side.
        touchSlop = 24 * density;
        minWindowSize = 40 * density;
        dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics()));
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        this.onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.onCropImageCompleteListener = listener;
    }

    /**
     * Decodes the image in the background, at most 2048 px on its longer side.
     */
    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext();
        // Each call starts its own thread; if two overlap, whichever finishes last is the image
        // shown.
        new Thread(() -> {
            Bitmap decoded = null;
            Exception error = null;
            try {
                decoded = decode(context, uri);
                if (decoded == null) {
                    // A stream that BitmapFactory cannot decode returns null rather than throwing,
                    // so it is turned into an error here.
                    error = new IllegalArgumentException("Cannot decode " + uri);
                }
            } catch (Exception e) {
                error = e;
            }
            final Bitmap result = decoded;
            final Exception failure = error;
            // Posting back to the main looper keeps setBitmap and the listener off the worker
            // thread.
            mainHandler.post(() -> {
                if (result != null) {
                    setBitmap(result);
                }
                if (onSetImageUriCompleteListener != null) {
                    onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, failure);
                }
            });
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        // For 5000 x 3000: 5000 > 2048, 2500 > 2048, 1250 stops, so sample 4 gives about 1250 x
        // 750. If the size is unknown, outWidth is -1 and sample stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The first stream was read through, so the image is opened again for the real decode.
        try (InputStream in = open(context, uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static InputStream open(Context context, Uri uri) throws Exception {
        // A URI with no scheme or the file scheme is read straight from its path; others go
        // through the ContentResolver.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new java.io.FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    private void setBitmap(Bitmap newBitmap) {
        // The old bitmap is recycled only if it is not the new one, not still being cropped and
        // not already recycled.
        if (bitmap != null && bitmap != newBitmap && !cropSources.contains(bitmap) && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = newBitmap;
        // The layout must come first because the crop window is fitted to the new imageBounds.
        layoutImage();
        resetCropWindow();
        invalidate();
    }

    /**
     * Fixes the crop window to the ratio x : y and fits it to the image again.
     */
    public void setAspectRatio(int x, int y) {
        // Non-positive values are ignored and keep the current ratio.
        if (x <= 0 || y <= 0) {
            return;
        }
        aspectRatioX = x;
        aspectRatioY = y;
        fixedAspectRatio = true;
        resetCropWindow();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        // Turning the ratio off leaves the window as it is.
        if (fixedAspectRatio) {
            resetCropWindow();
        }
        invalidate();
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        // Leaving SHAPE drops the shape. Setting SHAPE here without a path leaves shapePath null,
        // which shapeRatio treats as having no shape.
        if (cropShape != CropShape.SHAPE) {
            shapePath = null;
        }
        invalidate();
    }

    public ShapePath getShapePath() {
        return shapePath;
    }

    /**
     * Crops to the shape; the window takes the shape's proportions.
     */
    public void setShapePath(ShapePath shapePath) {
        this.shapePath = shapePath;
        // A null shape falls back to the rectangle.
        this.cropShape = shapePath != null ? CropShape.SHAPE : CropShape.RECTANGLE;
        if (shapePath != null && shapePath.getPath() != null) {
            RectF bounds = new RectF();
            shapePath.getPath().computeBounds(bounds, true);
            if (bounds.width() > 0 && bounds.height() > 0) {
                fitWindow(bounds.width() / bounds.height());
            }
        }
        invalidate();
    }

    /**
     * The whole image in its own pixels, or null before an image is loaded.
     */
    public Rect getWholeImageRect() {
        if (bitmap == null) {
            return null;
        }
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Turns the image a quarter turn clockwise.
     */
    public void rotateImage() {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // The rotated copy swaps width and height, and setBitmap then recycles the old image, lays
        // out again and resets the window.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        setBitmap(rotated);
    }

    /**
     * Crops at the image's own resolution.
     */
    public void getCroppedImageAsync() {
        cropImageAsync(0, 0);
    }

    /**
     * Crops and scales the result down to fit reqWidth x reqHeight (0 keeps the full size).
     */
    public void cropImageAsync(final int reqWidth, final int reqHeight) {
        // The bitmap and rectangle are captured on the calling thread, so later changes to the
        // view don't affect this crop.
        final Bitmap source = bitmap;
        final Rect rect = getCropRect();
        // Registering the source keeps setBitmap from recycling it while the worker reads it.
        cropSources.add(source);
        new Thread(() -> {
            CropResult result;
            try {
                if (source == null || rect == null || rect.width() <= 0 || rect.height() <= 0) {
                    throw new IllegalStateException("No image to crop");
                }
                // createBitmap can return the source itself when the rectangle covers all of it;
                // that case is copied so the result stays valid after the source is recycled.
                Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                if (cropped == source) {
                    cropped = source.copy(Bitmap.Config.ARGB_8888, false);
                }
                // Only shrinks, keeping proportions: a 1200 x 800 crop with a 600 x 600 limit gets
                // scale min(0.5, 0.75) = 0.5 and becomes 600 x 400.
                if (reqWidth > 0 && reqHeight > 0 && (cropped.getWidth() > reqWidth || cropped.getHeight() > reqHeight)) {
                    float scale = Math.min(reqWidth / (float) cropped.getWidth(), reqHeight / (float) cropped.getHeight());
                    int w = Math.max(1, Math.round(cropped.getWidth() * scale));
                    int h = Math.max(1, Math.round(cropped.getHeight() * scale));
                    Bitmap scaled = Bitmap.createScaledBitmap(cropped, w, h, true);
                    // Frees the intermediate crop but never the source.
                    if (scaled != cropped && cropped != source) {
                        cropped.recycle();
                    }
                    cropped = scaled;
                }
                result = new CropResult(cropped, null, null, rect);
            } catch (Exception e) {
                result = new CropResult(null, null, e, rect);
            }
            final CropResult done = result;
            mainHandler.post(() -> {
                cropSources.remove(source);
                // Once no crop uses the source and it is no longer shown, as after a rotate or a
                // new load, it is recycled here.
                if (source != null && source != bitmap && !cropSources.contains(source) && !source.isRecycled()) {
                    source.recycle();
                }
                if (onCropImageCompleteListener != null) {
                    onCropImageCompleteListener.onCropImageComplete(this, done);
                }
            });
        }).start();
    }

    /**
     * The crop window in image pixels.
     */
    private Rect getCropRect() {
        if (bitmap == null || imageBounds.width() <= 0) {
            return null;
        }
        // One scale serves both axes because layoutImage scales uniformly: a 2000 px wide image
        // shown 500 px wide gives 4, so a window 20 px in from the image's left edge starts at
        // pixel 80.
        float scale = bitmap.getWidth() / imageBounds.width();
        int left = Math.round((cropWindow.left - imageBounds.left) * scale);
        int top = Math.round((cropWindow.top - imageBounds.top) * scale);
        int right = Math.round((cropWindow.right - imageBounds.left) * scale);
        int bottom = Math.round((cropWindow.bottom - imageBounds.top) * scale);
        Rect rect = new Rect(left, top, right, bottom);
        // Clips the rounded values to the bitmap.
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
        resetCropWindow();
    }

    private void layoutImage() {
        // Cleared first so that with no bitmap or no size, imageBounds is empty and
        // resetCropWindow empties the window.
        imageMatrix.reset();
        imageBounds.setEmpty();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || w <= 0 || h <= 0) {
            return;
        }
        // Fit inside and centre: content 1000 x 800 with a 2000 x 1000 bitmap gives scale min(0.5,
        // 0.8) = 0.5, a 1000 x 500 image and a top offset of 150.
        float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
        float dw = bitmap.getWidth() * scale;
        float dh = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (w - dw) / 2f;
        float top = getPaddingTop() + (h - dh) / 2f;
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(left, top);
        imageBounds.set(left, top, left + dw, top + dh);
    }

    private void resetCropWindow() {
        if (imageBounds.isEmpty()) {
            cropWindow.setEmpty();
            return;
        }
        // A shape's proportions take precedence over a fixed ratio; with neither, the window
        // covers the whole image.
        float shapeRatio = shapeRatio();
        if (shapeRatio > 0) {
            fitWindow(shapeRatio);
        } else if (fixedAspectRatio) {
            fitWindow(aspectRatioX / (float) aspectRatioY);
        } else {
            cropWindow.set(imageBounds);
        }
    }

    private float shapeRatio() {
        if (cropShape != CropShape.SHAPE || shapePath == null || shapePath.getPath() == null) {
            return 0;
        }
        RectF bounds = new RectF();
        shapePath.getPath().computeBounds(bounds, true);
        return bounds.width() > 0 && bounds.height() > 0 ? bounds.width() / bounds.height() : 0;
    }

    /**
     * Centres the largest window of this width / height ratio that fits the image.
     */
    private void fitWindow(float ratio) {
        if (imageBounds.isEmpty() || ratio <= 0) {
            return;
        }
        float w = imageBounds.width();
        // Starts from the full width and falls back to the full height: a 1000 x 500 image with
        // ratio 1 gives h = 1000 > 500, so the window is 500 x 500, spanning x 250 to 750.
        float h = w / ratio;
        if (h > imageBounds.height()) {
            h = imageBounds.height();
            w = h * ratio;
        }
        float cx = imageBounds.centerX();
        float cy = imageBounds.centerY();
        cropWindow.set(cx - w / 2f, cy - h / 2f, cx + w / 2f, cy + h / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        if (cropWindow.isEmpty()) {
            return;
        }
        // Four bands, above, below, left and right of the window, dim only the image area outside
        // it.
        canvas.drawRect(imageBounds.left, imageBounds.top, imageBounds.right, cropWindow.top, dimPaint);
        canvas.drawRect(imageBounds.left, cropWindow.bottom, imageBounds.right, imageBounds.bottom, dimPaint);
        canvas.drawRect(imageBounds.left, cropWindow.top, cropWindow.left, cropWindow.bottom, dimPaint);
        canvas.drawRect(cropWindow.right, cropWindow.top, imageBounds.right, cropWindow.bottom, dimPaint);
        // The rectangle is always drawn; the oval or shape is drawn inside it as well.
        canvas.drawRect(cropWindow, borderPaint);
        if (cropShape == CropShape.OVAL) {
            canvas.drawOval(cropWindow, borderPaint);
        } else if (cropShape == CropShape.SHAPE && shapePath != null && shapePath.getPath() != null) {
            RectF bounds = new RectF();
            shapePath.getPath().computeBounds(bounds, true);
            if (bounds.width() > 0 && bounds.height() > 0) {
                Matrix matrix = new Matrix();
                // The shape is stretched to fill the window, as CropImage.toShapeBitmap stretches
                // it over a bitmap.
                matrix.setRectToRect(bounds, cropWindow, Matrix.ScaleToFit.FILL);
                shapePath.getPath().transform(matrix, shapeDrawPath);
                canvas.drawPath(shapeDrawPath, borderPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropWindow.isEmpty()) {
            // Returning false lets touches fall through to the parent when there is nothing to
            // drag.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                if (touchMode != TOUCH_NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch outside the window and its corners is not consumed, so the rest of that
                // gesture goes elsewhere.
                return touchMode != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MOVE) {
                    // Moves by the change since the previous event, not since the touch went down.
                    moveWindow(x - lastX, y - lastY);
                } else if (touchMode != TOUCH_NONE) {
                    resizeWindow(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                return true;
            default:
                return touchMode != TOUCH_NONE;
        }
    }

    /**
     * Corners are tested before the interior, so a touch near a corner resizes even inside the
     * window; when corner zones overlap on a small window, the earlier check wins.
     */
    private int hitTest(float x, float y) {
        if (near(x, y, cropWindow.left, cropWindow.top)) return TOUCH_LEFT_TOP;
        if (near(x, y, cropWindow.right, cropWindow.top)) return TOUCH_RIGHT_TOP;
        if (near(x, y, cropWindow.left, cropWindow.bottom)) return TOUCH_LEFT_BOTTOM;
        if (near(x, y, cropWindow.right, cropWindow.bottom)) return TOUCH_RIGHT_BOTTOM;
        if (cropWindow.contains(x, y)) return TOUCH_MOVE;
        return TOUCH_NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= touchSlop && Math.abs(y - py) <= touchSlop;
    }

    private void moveWindow(float dx, float dy) {
        // Clamps the shift so the window stays inside the image: 10 px from the left edge, dx =
        // -30 becomes -10.
        dx = Math.max(imageBounds.left - cropWindow.left, Math.min(dx, imageBounds.right - cropWindow.right));
        dy = Math.max(imageBounds.top - cropWindow.top, Math.min(dy, imageBounds.bottom - cropWindow.bottom));
        cropWindow.offset(dx, dy);
    }

    /**
     * Moves the dragged corner; the opposite corner stays. With a fixed or shape ratio the width
     * leads and the height follows.
     */
    private void resizeWindow(float x, float y) {
        boolean left = touchMode == TOUCH_LEFT_TOP || touchMode == TOUCH_LEFT_BOTTOM;
        boolean top = touchMode == TOUCH_LEFT_TOP || touchMode == TOUCH_RIGHT_TOP;
        float anchorX = left ? cropWindow.right : cropWindow.left;
        float anchorY = top ? cropWindow.bottom : cropWindow.top;
        // The finger is clamped to the image, but the minimum size below can still reach past it.
        x = Math.max(imageBounds.left, Math.min(x, imageBounds.right));
        y = Math.max(imageBounds.top, Math.min(y, imageBounds.bottom));
        float w = Math.max(minWindowSize, Math.abs(x - anchorX));
        float h = Math.max(minWindowSize, Math.abs(y - anchorY));
        float ratio = currentRatio();
        if (ratio > 0) {
            // The width leads: ratio 2 with w = 400 gives h = 200; if only 150 fits, h becomes 150
            // and w becomes 300.
            h = w / ratio;
            // The room available runs from the fixed corner to the image edge on the side being
            // dragged.
            float maxH = top ? anchorY - imageBounds.top : imageBounds.bottom - anchorY;
            float maxW = left ? anchorX - imageBounds.left : imageBounds.right - anchorX;
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
            if (w > maxW) {
                w = maxW;
                h = w / ratio;
            }
        }
        float l = left ? anchorX - w : anchorX;
        float t = top ? anchorY - h : anchorY;
        cropWindow.set(l, t, l + w, t + h);
        // Trims any part past the image, which the minimum size can produce near an edge.
        cropWindow.intersect(imageBounds);
    }

    private float currentRatio() {
        // In SHAPE mode the window keeps its current proportions, which setShapePath and
        // resetCropWindow set from the shape.
        if (cropShape == CropShape.SHAPE && cropWindow.height() > 0) {
            return cropWindow.width() / cropWindow.height();
        }
        if (fixedAspectRatio) {
            return aspectRatioX / (float) aspectRatioY;
        }
        return 0;
    }
}
