/*
 * Static helpers for decoding bitmaps from streams, assets and raw resources, and for reading
 * rotation from EXIF or MediaStore. They also resolve content Uris to file paths, resize bitmaps,
 * round their corners and release an ImageView's bitmap. The sampled stream decode is a two-pass
 * pair: decodeBoundsOnly fills an Options object with the image size. decodeSampledStream then
 * uses those sizes, through calculateInSampleSize, to decode a smaller copy from a new stream.
 * readUriOrientation and getUriFilePath each query the content resolver for one column of the
 * first row.
 */
package app.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapUtils {

    public static boolean clearImageView(ImageView imageView) {
        // Returns true only when the view showed a BitmapDrawable, whose bitmap is then recycled;
        // null views and other drawables are left as they are.
        if (imageView == null) {
            return false;
        }
        Drawable drawable = imageView.getDrawable();
        if(drawable instanceof BitmapDrawable) {
            // The view and drawable are detached before the bitmap is recycled, so the view no
            // longer draws a recycled bitmap.
            imageView.setImageBitmap(null);
            BitmapDrawable bitmapDrawable = ((BitmapDrawable)drawable);
            bitmapDrawable.setCallback(null);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return true;
        }
        return false;
    }

    /**
     * 计算压缩比
     * SampleSize 大于等于1，当等于1的时候取出来的就是原图
     * 意思是压缩多少倍，比如现在传进去的reqWidth是原图的一半，那么压缩比就得等于2，压缩成原来的1/2
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Takes the larger of the two rounded side ratios: 4000x3000 for 1000x1000 gives round(4)
        // = 4 against round(3) = 3, so 4. Rounding can go down: 1400 wide for 1000 gives 1.4 → 1.
        // When both sides already fit, 1 is returned.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            float widthScale = width / (float) reqWidth;
            float heughtScale = height / (float) reqHeight;
            inSampleSize = Math.round(heughtScale) > Math.round(widthScale) ? Math.round(heughtScale) : Math.round(widthScale);
        }
        return inSampleSize;
    }

    /**
     * Maps only the three pure rotation tags to degrees; normal, undefined and mirrored
     * orientations all yield 0.
     */
    public static float exifOrientationToDegrees(int orientation) {
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90F;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180F;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270F;
        }
        return 0F;
    }

    public static Bitmap loadAssetBitmap(Resources res, String path) {
        Bitmap bitmap = null;
        // A null Resources logs and returns null; an asset that cannot be opened also yields null.
        if (res == null) {
            Log.e("loadBitmapList", "res=null");
            return bitmap;
        }
        try {
            InputStream inputStream = res.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("loadBitmapList", "e=" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * sampleSize applies to both sides, e.g. 2 gives a bitmap half as wide and half as high;
     * returns null on an IO failure.
     */
    public static Bitmap loadAssetBitmapSampled(Resources res, String path, int sampleSize) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = res.getAssets().open(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The caller's options object is passed through unchanged, so out fields such as outWidth are
     * written back into it.
     */
    public static Bitmap loadAssetBitmapWithOptions(Resources res, String path, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = res.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decodes at full size with default options; returns null if reading fails.
     */
    public static Bitmap loadRawBitmap(Resources res, int resid) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = res.openRawResource(resid);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns the orientation column of the first row, or -1 when the query throws
     * SQLiteException, gives no cursor or has no rows. Other exceptions reach the caller, which is
     * what triggers the EXIF fallback in BitmapLoader.
     */
    public static int readUriOrientation(Context context, Uri imageUri) {
        Cursor cursor = null;
        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        try {
            cursor =
                    context
                            .getContentResolver()
                            .query(imageUri, orientationColumn, null, null, null);
        } catch (SQLiteException ignored) {
            return -1;
        }
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            // The cursor is closed on every path after the query, including when getInt throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }


    public static Bitmap toRoundedCorners(final Bitmap bitmap, final float round) {

        // Produces a new ARGB_8888 bitmap of the same size; the source bitmap is left untouched.
        final Bitmap roundCornersBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(roundCornersBitmap);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The rounded rectangle acts as an opaque mask; only its alpha matters to the next step.
        canvas.drawRoundRect(rectF, round, round, paint);

        // SRC_IN keeps source pixels only where the mask was drawn, so the corners outside the
        // radius stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return roundCornersBitmap;
    }




    /**
     * 通过uri 获取文件路径(uri为content开头的情况)
     */
    public static String getUriFilePath(Context context, Uri uri) {
        // Stays empty when the query gives no cursor or no rows; a provider without the DATA
        // column makes getColumnIndexOrThrow throw instead.
        String data = "";
        String[] proj = {MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                //根据索引值获取图片路径
                data = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return data;
    }


    /**
     * Returns options with only the bounds filled; the stream has been read, so callers need a
     * fresh stream for decodeSampledStream.
     */
    public static BitmapFactory.Options decodeBoundsOnly(InputStream is) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        //设置inJustDecodeBounds为true后，decodeFile并不分配空间，但仍然可以计算出图片长度(outWidth)、宽度(outHeight)和MIME类型(outMimeType)
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opts);
        return opts;
    }


    /**
     * 等比缩放
     *
     * @param targetSize 目标边长，缩放后较大的一边等于该值
     * @return {@link Bitmap}
     */
    public static Bitmap scaleToFit(Bitmap bitmap,int targetSize) {
        // 获取原始宽高
        int originWidth = bitmap.getWidth();
        // Uses the smaller of the two side ratios so the whole image fits in a targetSize square;
        // it enlarges as readily as it shrinks.
        int originHeight = bitmap.getHeight();

        //目标边/原边长，取较小的缩放比例
        float ratioWidth = targetSize / (float) originWidth;
        float ratioHeight = targetSize / (float) originHeight;
        // Example: 400x200 with targetSize 100 gives ratios 0.25 and 0.5, picks 0.25, and the
        // result is 100x50.
        float ratio = ratioWidth < ratioHeight ? ratioWidth:ratioHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, true);
    }


    /**
     * 用一个InputStream来decode，而不是一个String类型的文件路径
     */
    public static Bitmap decodeSampledStream(InputStream is,BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        // Calculate inSampleSize
        opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        opts.inJustDecodeBounds = false;
        // opts must already hold outWidth and outHeight from decodeBoundsOnly, since the sample
        // size above is derived from them, and is must be a stream not yet read.
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // With inJustDecodeBounds cleared, this returns real pixels, or null if the data cannot be
        // decoded.
        return BitmapFactory.decodeStream(is, null, opts);
    }


}
