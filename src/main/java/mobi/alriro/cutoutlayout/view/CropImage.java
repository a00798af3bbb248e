/*
 * Builds a new ARGB bitmap the size of the source in which only the pixels inside a path keep the
 * source color and the rest stay transparent. Both public methods build that path in bitmap
 * coordinates and pass it to mask; the source bitmap itself is left as it is.
 */
package mobi.alriro.cutoutlayout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import shape.ShapePath;

/**
 * Masks a cropped bitmap to an oval or to a shape; what lies outside becomes transparent.
 */
public class CropImage {

    public static Bitmap toOvalBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Path path = new Path();
        // The oval is inscribed in the bitmap's full bounds, so a non-square bitmap gives an
        // ellipse.
        path.addOval(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), Path.Direction.CW);
        return mask(bitmap, path);
    }

    /**
     * The shape is stretched over the whole bitmap.
     */
    public static Bitmap toShapeBitmap(Context context, Bitmap bitmap, ShapePath shapePath) {
        if (bitmap == null) {
            return null;
        }
        if (shapePath == null || shapePath.getPath() == null) {
            // With no usable shape, the same bitmap object is returned unmasked.
            return bitmap;
        }
        RectF bounds = new RectF();
        shapePath.getPath().computeBounds(bounds, true);
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // FILL scales each axis on its own: shape bounds of 10 x 20 mapped onto 300 x 200 scale x
        // by 30 and y by 10.
        matrix.setRectToRect(bounds, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), Matrix.ScaleToFit.FILL);
        Path path = new Path();
        // Transforms into a new path, so the ShapePath's own path keeps its coordinates.
        shapePath.getPath().transform(matrix, path);
        return mask(bitmap, path);
    }

    private static Bitmap mask(Bitmap bitmap, Path path) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Paints the path opaque to serve as the destination. SRC_IN then keeps source pixels only
        // where that destination has alpha, so anti-aliased edges come out partly transparent.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
