/*
 * Loads an image from a file or content Uri as an upright, size-limited, square bitmap.
 * loadSquareBitmap first reads a rotation angle: from EXIF for file Uris, and for content Uris
 * from the MediaStore orientation column, or else from EXIF at the resolved file path. It then
 * reads only the image bounds and decodes a subsampled copy from a second stream. It passes that
 * copy to rotateAndScale, which rotates it and caps its longer side, and finally centre-crops the
 * result to a square. Each intermediate bitmap is recycled as soon as a distinct successor exists.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

public abstract class BitmapLoader {

    /**
     * Returns null if the Uri cannot be opened or decoded; orientation lookup failures are
     * swallowed and leave the image unrotated.
     */
    public static Bitmap loadSquareBitmap(Context context, Uri itemUri, int maxSize) {
        Bitmap loadBitmap = null;
        // -1 marks an unknown angle; rotateAndScale treats it like 0 and skips rotation.
        int degree = -1;
        Log.i("MyData", " itemUri "+itemUri.toString());
        // For file Uris the EXIF tag is read straight from the path; any error leaves degree at
        // -1.
        if (itemUri.getScheme().equalsIgnoreCase("file")) {
            try {
                ExifInterface ei = new ExifInterface(itemUri.getPath());
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                degree = (int) BitmapUtils.exifOrientationToDegrees(orientation);
            } catch (Exception ex) {
            }
        } else if (itemUri.getScheme().equalsIgnoreCase("content")) {
            try {
                // readUriOrientation returns -1 itself when it finds no row; only an exception
                // thrown here triggers the EXIF fallback below.
                degree = BitmapUtils.readUriOrientation(context, itemUri);
            } catch (Exception ex) {
                try {
                    // Fallback: resolve the content Uri to a file path and read EXIF there, as for
                    // file Uris.
                    String filePath = BitmapUtils.getUriFilePath(context, itemUri);
                    ExifInterface ei = new ExifInterface(filePath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    degree = (int) BitmapUtils.exifOrientationToDegrees(orientation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            InputStream is = context.getContentResolver().openInputStream(itemUri);
            // Reads width and height without allocating pixels; this consumes the stream, so a
            // second stream is opened for the real decode.
            BitmapFactory.Options opts = BitmapUtils.decodeBoundsOnly(is);
            is.close();
            int bitmapHeight = opts.outHeight;
            int bitmapWidth = opts.outWidth;
            float scaleRatio = 1;
            // Ratio of long side to short side, always at least 1, truncated by the int cast
            // below: 4000x3000 gives 1.33 → 1, so scale equals maxSize; 4000x1000 gives 4, so
            // scale is 4 × maxSize.
            if (bitmapHeight > bitmapWidth) {
                scaleRatio = ((float) bitmapHeight) / ((float) bitmapWidth);
            } else {
                scaleRatio = ((float) bitmapWidth) / ((float) bitmapHeight);
            }
            //强制小图设置
            int scale = ((int) scaleRatio) * maxSize;
            is = context.getContentResolver().openInputStream(itemUri);
            // The bounds in opts pick the sample size for a scale × scale request; e.g. 4000x3000
            // with scale 1000 samples by 4, giving about 1000x750.
            loadBitmap = BitmapUtils.decodeSampledStream(is, opts, scale, scale);
            is.close();
            //旋转缩放
            loadBitmap = rotateAndScale(loadBitmap, degree, scale);

            //强制变正方形
            int bitmapWidth2 = loadBitmap.getWidth();
            int bitmapHeight2 = loadBitmap.getHeight();
            Bitmap tempBitmap = loadBitmap;
            // Centre-crops to a square whose side is the shorter dimension: 800x600 gives x = 100,
            // y = 0, side 600; 600x800 gives x = 0, y = 100. Equal sides keep the full image.
            loadBitmap = Bitmap.createBitmap(loadBitmap,
                    bitmapWidth2 > bitmapHeight2 ? ((bitmapWidth2 - bitmapHeight2) / 2) : 0,
                    bitmapWidth2 <= bitmapHeight2 ? ((bitmapHeight2 - bitmapWidth2) / 2) : 0,
                    bitmapWidth2 > bitmapHeight2 ? bitmapHeight2 : bitmapWidth2,
                    bitmapWidth2 > bitmapHeight2 ? bitmapHeight2 : bitmapWidth2, null, false);
            //回收原图
            if (tempBitmap != loadBitmap) {
                // createBitmap can hand back the source itself when the crop covers it whole, so
                // only a distinct source is recycled and the returned bitmap stays usable.
                tempBitmap.recycle();
            }

        } catch (Exception ex) {
            // If opening or decoding throws, loadBitmap is still null here and null is returned.
            ex.printStackTrace();
        }


        return loadBitmap;
    }

    /**
     * 缩放和旋转
     *
     * @param srcBitmap 原图
     * @param degree    角度
     * @param maxSize   限制的最大尺寸 注意这里给的最大尺寸是长和宽中大的那个
     * @return {@link Bitmap}
     */
    protected static Bitmap rotateAndScale(Bitmap srcBitmap, int degree, int maxSize) {
        // Takes ownership of srcBitmap: it is recycled whenever a new bitmap replaces it, so
        // callers must only use the returned bitmap.
        Bitmap rotatedBitmap = srcBitmap;
        if (degree != -1 && degree != 0) {
            Matrix matrix = new Matrix();
            // Rotation builds a new bitmap through the matrix; any degree other than -1 and 0
            // takes this path, such as 90, 180 or 270 from EXIF or the MediaStore value.
            matrix.setRotate(degree, srcBitmap.getWidth(), srcBitmap.getHeight());
            rotatedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);

            if (rotatedBitmap != srcBitmap) {
                if (!srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
            }
        }

        // 获取原始宽高
        int originWidth = rotatedBitmap.getWidth();
        int originHeight = rotatedBitmap.getHeight();

        // A longer side below maxSize keeps the original size; otherwise the longer side is
        // capped. With maxSize 800, 2000x1000 becomes 800x400 and 1000x2000 becomes 400x800. A
        // square uses the height branch, and a side exactly equal to maxSize also ends up
        // unchanged.
        int width;
        int height;

        // 如果最大边小于规定最大值，使用原始图
        if (Math.max(rotatedBitmap.getWidth(), rotatedBitmap.getHeight()) < maxSize) {
            width = originWidth;
            height = originHeight;
        } else {
            // 宽高比
            float ratio = (float) rotatedBitmap.getWidth() / (float) rotatedBitmap.getHeight();
            // 判断宽图还是窄图
            if (ratio > 1) {
                // 宽图的宽度最大肯定是最大值
                width = Math.min(originWidth, maxSize);
                // 那么高度就是最大值宽度 / 宽高比
                height = (int) (width / ratio);
            } else {
                // 高度同理
                height = Math.min(originHeight, maxSize);
                // 这里是乘
                width = (int) (height * ratio);
            }
        }


        Bitmap scaledBitmap;
        // On OutOfMemoryError the scale is retried at 90%, 80% and then 60% of the target, e.g.
        // 800 wide becomes 720, 640, 480; an error on the last try propagates to the caller.
        try {
            scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, width, height, true);
        } catch (OutOfMemoryError error) {
            try {
                scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, (int) (width * 0.9f),
                        (int) (height * 0.9f), true);
            } catch (OutOfMemoryError error1) {
                try {
                    scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, (int) (width * 0.8f),
                            (int) (height * 0.8f), true);
                } catch (OutOfMemoryError error2) {
                    scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, (int) (width * 0.6f),
                            (int) (height * 0.6f), true);
                }
            }
        }

        int dstBitmapWidth = scaledBitmap.getWidth();
        int dstBitmapHeight = scaledBitmap.getHeight();
        Log.v("t", "" + dstBitmapWidth + dstBitmapHeight);
        //回收原图
        if (rotatedBitmap != scaledBitmap) {
            // createScaledBitmap can return the same object when the size is unchanged, which the
            // identity check keeps from being recycled.
            rotatedBitmap.recycle();
        }
        return scaledBitmap;
    }

}
