/*
 * Decodes an image in two passes, first reading only its bounds and then decoding a sampled bitmap
 * from a freshly opened stream, and then rotates it by the orientation read from the media store
 * or from EXIF. open serves all three reads, and every I/O, permission or memory failure ends as a
 * null result.
 */
package app.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.bitmap.BitmapUtils;

/**
 * Decodes an image uri sampled down to about the given size and turned upright.
 */
public class BitmapDecoder {

    public static Bitmap decode(Context context, Uri uri, int size) {
        try {
            BitmapFactory.Options opts;
            // Bounds are read from their own stream because that stream is consumed; the second
            // pass reopens the uri.
            try (InputStream is = open(context, uri)) {
                opts = BitmapUtils.decodeBoundsOnly(is);
            }
            // Non-positive bounds mean the data could not be read as an image, so decoding stops
            // here.
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return null;
            }
            Bitmap bitmap;
            try (InputStream is = open(context, uri)) {
                bitmap = BitmapUtils.decodeSampledStream(is, opts, size, size);
            }
            if (bitmap == null) {
                return null;
            }
            int degrees = readDegrees(context, uri);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap may hand back the source itself when nothing changes, so only a
                // distinct source is recycled.
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            return bitmap;
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        // A uri without a scheme is taken as a plain file path.
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        InputStream is = context.getContentResolver().openInputStream(uri);
        if (is == null) {
            throw new IOException("cannot open " + uri);
        }
        return is;
    }

    private static int readDegrees(Context context, Uri uri) {
        // Content uris ask the orientation helper first; a negative answer or a runtime error
        // falls back to reading EXIF from the stream.
        if ("content".equals(uri.getScheme())) {
            try {
                int degrees = BitmapUtils.readUriOrientation(context, uri);
                if (degrees >= 0) {
                    return degrees;
                }
            } catch (RuntimeException ignored) {
            }
        }
        try (InputStream is = open(context, uri)) {
            ExifInterface exif = new ExifInterface(is);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return (int) BitmapUtils.exifOrientationToDegrees(orientation);
        } catch (IOException e) {
            return 0;
        }
    }
}
