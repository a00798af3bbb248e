/*
 * Builds a horizontal strip of thumbnails for one VideoPart and reports the pixel sizes used to
 * lay that strip out. The constructor converts the default dp sizes to pixels and then calls
 * update. update picks thumbCount from the part's length and, when the ExecutorService is running,
 * queues drawPart on it. drawPart fills thumbCount cells from either a PictureSource bitmap or
 * frames read through the VideoGrabber, passes the result to a.c under iconFileName, and then
 * calls loadedFinish. getThumbBitmap and release pass that same iconFileName to a.b and a.d.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import d.a.a.e.a;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

import mobi.alriro.ffplayerlib.core.VideoGrabber;
import mobi.alriro.ffplayerlib.core.VideoTransition;
import mobi.alriro.ffplayerlib.core.PictureSource;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import utils.DensityUtil;

public class PartShowHandler
{
    public interface LoadListener 
    {
        void loadedFinish();
    }

    private VideoPart videoPart;
    private int thumbWidth = 40;
    private int thumbHeight = 50;
    private int showWidth, showHeight;
    private int transWidth = 40;
    /**
     * Can be fractional, such as 0.7 for short image parts, so widths computed as size times
     * thumbCount may cover only part of a cell.
     */
    private float thumbCount = 1.0f;
    private Context context;
    private ExecutorService executorService;
    /**
     * Built from toString(), so handlers whose parts return the same toString() share this key.
     */
    private String iconFileName;
    private boolean isTransition;
    
    private LoadListener loadListener;

    public PartShowHandler(Context context, VideoPart videoPart, ExecutorService pool, LoadListener loadListener)
    {
        this.context = context;
        this.videoPart = videoPart;
        this.executorService = pool;
        // Runs after videoPart is assigned, so toString() returns the part's string rather than
        // the "part_show_handler_def" fallback.
        iconFileName = "icons" + toString() + "jpg";
        // Order matters: the 40 and 50 defaults are passed to DensityUtil.dip2px first, and only then are the
        // thumb sizes overwritten as 80% of the results.
        showWidth = DensityUtil.dip2px(context, thumbWidth);
        showHeight = DensityUtil.dip2px(context, thumbHeight);
        transWidth = DensityUtil.dip2px(context, transWidth);
        thumbWidth = Math.round(showWidth * 0.8f);
        thumbHeight = Math.round(showHeight * 0.8f);
        this.loadListener = loadListener;
        // Called last so the sizes, pool and listener are all set before drawPart can run on the
        // pool.
        update();
    }

    private void drawPart()
    {
        // The width is truncated to an int. For example, a thumbWidth of 64 and a thumbCount of
        // 2.5 give 160 px, so the third cell is cut in half.
        Bitmap bm = Bitmap.createBitmap((int)(thumbWidth * thumbCount), thumbHeight, Bitmap.Config.RGB_565);
        if (videoPart.getVideoSource() instanceof PictureSource)
        {
            PictureSource vs = (PictureSource)videoPart.getVideoSource();
            Bitmap videoBit = null;
            int width = vs.getShowWidth();
            int height = vs.getShowHeight();
            // An early return skips both a.c and loadedFinish, so the listener never hears about
            // this attempt.
            if (width <= 0 || height <= 0)
            {
                return;
            }
            videoBit = vs.getBitmap(thumbWidth, thumbHeight);
            if(videoBit == null) {
                return;
            }

            width = videoBit.getWidth();
            height = videoBit.getHeight();
            float scaleSize = 1.0f;
            Canvas canvas = new Canvas(bm);
            // Takes the larger of the two scales so the image covers the whole cell. With a 64x80
            // cell and a 200x100 bitmap, the ratio 0.8 is not above 2, so the scale is 80/100 =
            // 0.8. That gives 160x80, centred at x offset -48 and cropped by the clip.
            if (((float) thumbWidth/(float) thumbHeight) > ((float) width/(float) height))

            {
                scaleSize = (float) thumbWidth/(float) width;
            }
            else
            {
                scaleSize = (float) thumbHeight/(float) height;
            }
            // Draws the same scaled bitmap into every cell, shifted right by thumbWidth*i. With
            // thumbCount 2.5 this runs for i = 0, 1 and 2.
            for (int i = 0;i < thumbCount;i++)
            {
                Matrix matrix = new Matrix();
                matrix.setScale(scaleSize, scaleSize);
                matrix.postTranslate((thumbWidth - width * scaleSize)/2.0f + thumbWidth * i, (thumbHeight - height * scaleSize)/2);
                // Saving, clipping to one cell and restoring keeps each overflowing draw from
                // spilling into the neighbouring cells.
                int clipSave = canvas.save();
                canvas.clipRect(thumbWidth * i, 0, thumbWidth * (i + 1), thumbHeight);

                canvas.drawBitmap(videoBit, matrix, null);
                canvas.restoreToCount(clipSave);
            }
            if (!videoBit.isRecycled())
            {
                videoBit.recycle();
            }
            a.c(iconFileName, bm);
            if (loadListener != null)
            {
                loadListener.loadedFinish();
            }
        }
        else
        {
            VideoGrabber grabber = videoPart.getVideoSource().getVideoGrabber();
            if (grabber == null)
            {
                return;
            }
            int w = grabber.getWidth();
            int h = grabber.getHeight();
            if (w <= 0 || h <= 0)
            {
                return;
            }
            float scaleSize = 1.0f;
            int rotation = grabber.getRotation();
            // Two bytes per pixel matches RGB_565, so the wrapped buffer holds exactly enough data
            // for copyPixelsFromBuffer to fill tmpBm.
            byte[] rgb = new byte[w * h * 2];
            Bitmap tmpBm = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            // Spaces the sampled frames evenly. A length of 300 frames with thumbCount 3 gives a
            // step of 100, so seeks go to start, start+100 and start+200.
            int frame = (int)(videoPart.getFrameLength() / thumbCount);
            Canvas canvas = new Canvas(bm);
            float imgRatio = (float) thumbWidth/(float) thumbHeight;
            // For 90 or 270 degrees the ratio uses h/w, and w and h are then swapped so scaling
            // and centring use the displayed orientation. tmpBm was created before the swap, so it
            // keeps the decoded size.
            float frameRatio = rotation == 90 || rotation == 270 ? (float)h/(float)w: (float)w/(float)h;
            if (rotation == 90 || rotation == 270)
            {
                int t = h;
                h = w;
                w = t; 
            }
            if (imgRatio > frameRatio)
            {
                scaleSize = (float)thumbWidth/(float)w;
            }
            else
            {
                scaleSize = (float)thumbHeight/(float)h;
            }
            for (int i = 0;i < thumbCount; i++)
            {
                grabber.seekFrame(videoPart.getStartFrameIndex() + frame * i);
                grabber.readFrame(rgb);
                tmpBm.copyPixelsFromBuffer(ByteBuffer.wrap(rgb));
                Matrix matrix = new Matrix();
                matrix.setScale(scaleSize, scaleSize);
                // Rotates around the first cell's centre (integer halves) after scaling and before
                // the per-cell horizontal shift.
                matrix.postRotate(rotation, thumbWidth/2, thumbHeight/2);
                matrix.postTranslate((thumbWidth - w * scaleSize)/2.0f + thumbWidth * i, (thumbHeight - h * scaleSize)/2);
                int clipSave = canvas.save();
                canvas.clipRect(thumbWidth * i, 0, thumbWidth * (i + 1), thumbHeight);
                canvas.drawBitmap(tmpBm, matrix, null);
                canvas.restoreToCount(clipSave);
            }
            // Seeks the grabber back to frame 0 once all thumbnails have been read.
            grabber.seekFrame(0);
            if (!tmpBm.isRecycled())
            {
                tmpBm.recycle();
            }
            a.c(iconFileName, bm);
            if (loadListener != null)
            {
                loadListener.loadedFinish();
            }
        }
    }
    public int getContentWidth()
    {
        // Truncated to whole pixels. It excludes the DensityUtil.dip2px(context, 6) and transWidth that
        // getWidth adds.
        return (int)(showWidth * thumbCount);
    }
    public int getFrameLength()
    {
        return videoPart.getFrameLength();
    }
    public VideoTransition getHeadTransition()
    {
        if (videoPart != null)
        {
            return videoPart.getHeadTransition();
        }
        return null;
    }
    public int getHeight()
    {
        return showHeight;
    }
    public double getLengthInTime()
    {
        return videoPart.getLengthInTime();
    }
    public int getShowWidth()
    {
        return showWidth;
    }
    public Bitmap getThumbBitmap()
    {
        return a.b(iconFileName);
    }
    public float getThumbCount()
    {
        return thumbCount;
    }
    public long getTransTime()
    {
        // Returns 0 when the part has no head transition.
        VideoTransition trans = videoPart.getHeadTransition();
        if (trans != null)
        {
            return trans.getDuration();
        }
        return 0;
    }
    public int getTransWidth()
    {
        return transWidth;
    }
    public VideoPart getVideoPart()
    {
        return videoPart;
    }
    public int getWidth()
    {
        return (int) (showWidth * thumbCount + DensityUtil.dip2px(context, 6) + transWidth);
    }
    public boolean isTransition()
    {
        return isTransition;
    }
    public void release()
    {
        a.d(iconFileName);
    }
    /**
     * Does not redraw, and the next update call recomputes thumbCount and overwrites this value.
     */
    public void setThumbCount(int count)
    {
        this.thumbCount = count;
    }
    public void setTransition(boolean isTrans)
    {
        this.isTransition = isTrans;
    }
    @Override
    public String toString()
    {
        if (videoPart != null)
        {
            return videoPart.toString();
        }
        return "part_show_handler_def";
    }
    public void update()
    {
        // Converts milliseconds to seconds. A 5 s image part gets 1.6 cells and a 90 s video gets
        // 5. The last video tier uses <, so exactly 240 s gets 8.
        double s = videoPart.getLengthInTime()/1000.0;
        if (videoPart instanceof ImageVideoPart) {
            if (s <= 2) {
                thumbCount = 0.7f;
            } else if (s <= 4) {
                thumbCount = 1.2f;
            } else if (s <= 6) {
                thumbCount = 1.6f;
            } else if (s <= 8) {
                thumbCount = 2.0f;
            } else {
                thumbCount = 2.5f;
            }
        } else {
            if (s <= 30) {
                thumbCount = 3f;
            } else if (s <= 60) {
                thumbCount = 4f;
            } else if (s <= 120) {
                thumbCount = 5f;
            } else if (s < 240) {
                thumbCount = 6f;
            } else {
                thumbCount = 8f;
            }
        }

        // With a null or shut-down pool, thumbCount still changes but nothing is drawn and
        // loadedFinish is not called.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    drawPart();
                }
            });
        }


    }
}
