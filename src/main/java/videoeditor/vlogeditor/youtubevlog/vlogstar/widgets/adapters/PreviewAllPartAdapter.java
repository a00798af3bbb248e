/*
 * Builds a strip of thumbnails spread across the parts of an EditorVideoProject, with a spacer
 * item before and after them. Each part gets a share of thumbCount thumbnails from its length,
 * held in videoIcons. getThumb turns a thumb index into a part and a frame, switches the decoding
 * source when that part's source differs, and draws the frame scaled and centred into a
 * thumb-sized bitmap. Thumbs are made one at a time on a single-thread executor and set on their
 * image view through a Handler. release() sets isRelease, which getThumb checks between its steps,
 * recycles the shared cacheFrame under the lock getThumb holds, and shuts the executor down.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.BitmapUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.alriro.ffplayerlib.core.VideoGrabber;
import mobi.alriro.ffplayerlib.core.AbsVideoSource;
import mobi.alriro.ffplayerlib.core.PictureSource;
import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.part.VideoPart;
import utils.DensityUtil;
import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class PreviewAllPartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One entry per part; frameNumber is that part's share of the thumbnails, not a frame index.
     */
    public class PreviewIconData{
        public VideoPart videoPart;
        public int frameNumber;
    }

    private static final int START_HOLDER = 1;
    private static final int THUMB_HOLDER = 2;
    private static final int END_HOLDER = 3;

    /**
     * Number of thumb items. getItemCount adds the two spacers, so 8 thumbs give 10 items, with
     * thumbs at positions 1 to 8.
     */
    private int thumbCount = 8;

    /**
     * Given in the units DensityUtil.dip2px takes. The constructors replace them with the values DensityUtil.dip2px returns.
     */
    private int thumbWidth = 40;
    private int thumbHeight = 50;

    public int getThumbWidth() {
        return thumbWidth;
    }

    /**
     * Width of the start spacer and base width of the end spacer; half the screen width unless
     * setLeftMagin changes it.
     */
    private int leftMagin;

    private EditorVideoProject videoProject;
    /**
     * Part chosen by the latest getThumb call. It persists between calls and is only assigned
     * during getThumb's part search.
     */
    private VideoPart videoPart;
    /**
     * Written by release() and read by getThumb on the executor thread, hence volatile; once true,
     * getThumb returns null.
     */
    private volatile boolean isRelease;
    /**
     * Decoding target reused by every thumbnail of one source: a bitmap from the picture for
     * pictures, or a bitmap of the show size filled from pixs for video. It is replaced only in
     * replacePlaySource and recycled in release().
     */
    private Bitmap cacheFrame;

    /**
     * Uses the looper of the thread that builds the adapter, so finished thumbnails are set on
     * their view from that thread.
     */
    private Handler handler = new Handler();
    private List<ThumbHolder> thumbHolders;

    /**
     * Raw frame bytes for the current non-picture source, sized 2 bytes per pixel to match the RGB_565
     * cacheFrame.
     */
    private byte[] pixs;

    /**
     * The source that cacheFrame and pixs belong to; it is compared by identity to decide when
     * replacePlaySource has to run.
     */
    private AbsVideoSource previewSource;

    /**
     * getThumb walks this list on the executor thread while setThumbCount can rebuild it from the
     * caller's thread, so the walk holds the list's lock.
     */
    private List<PreviewIconData> videoIcons = Collections.synchronizedList(new ArrayList<PreviewIconData>());

    /**
     * When true, the end spacer is 40 dp wider than the start spacer; only the four-argument
     * constructor sets it.
     */
    private boolean isPadding = false;

    /**
     * One thread, so thumbnails are produced one at a time in the order they were bound. release()
     * sets it to null.
     */
    private ExecutorService executorService;

    public PreviewAllPartAdapter(Context context, EditorVideoProject videoProject) {
        this.context = context;
        this.videoProject = videoProject;

        long totalLength = videoProject.getTotalTime();

        // Spread the thumbnails over the parts in proportion to their length
        for(VideoPart videoPart: videoProject.getVideoParts()){
            double frameNumber = videoPart.getLengthInTime()/totalLength*10.0*thumbCount/10.0;

            PreviewIconData previewIconData = new PreviewIconData();
            previewIconData.videoPart = videoPart;
            previewIconData.frameNumber = (int)Math.round(frameNumber);
            videoIcons.add(previewIconData);
        }

        thumbWidth = DensityUtil.dip2px(context, thumbWidth);
        thumbHeight = DensityUtil.dip2px(context, thumbHeight);
        thumbHolders = new ArrayList<>();

        leftMagin = DensityUtil.getScreenWidth(context)/2;

        isPadding = false;

        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Same as the first constructor but with a given thumb size. It also adds 40 (through DensityUtil.dip2px)
     * to the end spacer.
     */
    public PreviewAllPartAdapter(Context context, EditorVideoProject videoProject, int width, int height) {
        this.context = context;
        this.videoProject = videoProject;

        long totalLength = videoProject.getTotalTime();

        for(VideoPart videoPart: videoProject.getVideoParts()){
            double frameNumber = videoPart.getLengthInTime()/totalLength*10.0*thumbCount/10.0;

            PreviewIconData previewIconData = new PreviewIconData();
            previewIconData.videoPart = videoPart;
            previewIconData.frameNumber = (int)Math.round(frameNumber);
            videoIcons.add(previewIconData);
        }

        thumbWidth = DensityUtil.dip2px(context, width);
        thumbHeight = DensityUtil.dip2px(context, height);
        thumbHolders = new ArrayList<>();
        leftMagin = DensityUtil.getScreenWidth(context)/2;

        isPadding = true;

        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public int getItemCount() {
        return thumbCount+2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof StartHolder) {
            // The spacer only has a size. Because getLeftFillWidth is read here, a later
            // setLeftMagin reaches every start spacer bound after it.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(getLeftFillWidth(), thumbHeight);
            holder.itemView.setLayoutParams(layoutParams);
        }else if(holder instanceof ThumbHolder) {
            final ImageView imageView = (ImageView) holder.itemView;
            // Holder views are reused, so the previous thumbnail is passed to
            // BitmapUtils.clearImageView before a new one is requested. The placeholder background
            // shows until the new one arrives.
            BitmapUtils.clearImageView(imageView);

            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(thumbWidth, thumbHeight);
            imageView.setLayoutParams(layoutParams);

            // After release() the executor is null and no new work is queued.
            if(executorService != null)
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Positions 1 to thumbCount map to thumb indexes 0 to thumbCount-1. A null
                        // result, from a release or from no matching part, leaves the placeholder
                        // in place.
                        final Bitmap bmp = getThumb(position-1);
                        if(bmp == null)return;

                        // Scaled on the executor thread to half the thumb size in each direction;
                        // a 120 by 150 pixel thumb becomes 60 by 75. The view's layout params
                        // still give it the full size.
                        final Bitmap bitmap = Bitmap.createScaledBitmap(bmp,thumbWidth/2,thumbHeight/2,true);


                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                                // The full-size bitmap is recycled on the handler's thread once
                                // the scaled copy has been set.
                                bmp.recycle();
                            }
                        });
                    }
                });
        }else{
            // End spacer: the start width, plus 40 dp converted to pixels when isPadding is set.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(getLeftFillWidth()+DensityUtil.dip2px(context, isPadding?40:0), thumbHeight);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    public int getLeftFillWidth() {
        return  leftMagin;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and the last position are spacers; every position in between is a thumb.
        if(position == 0){
            return START_HOLDER;
        }else if(position == getItemCount()-1){
            return END_HOLDER;
        }else{
            return THUMB_HOLDER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == START_HOLDER) {
            View view = new View(context);
            return new StartHolder(view);
        }
        if(viewType == THUMB_HOLDER){
            // Each thumb holder is recorded so release() can pass its image view to BitmapUtils.a.
            ImageView imageView = new IgnoreRecycleImageView(context);
            // The placeholder is a background, so it shows behind the image until the thumbnail is
            // set.
            imageView.setBackgroundResource(R.mipmap.img_placeholder);

            ThumbHolder thumbHolder = new ThumbHolder(imageView);
            thumbHolders.add(thumbHolder);
            return thumbHolder;
        }
        View view = new View(context);
        return new EndHolder(view);
    }

    private Context context;

    /**
     * Synchronized on the adapter, so it never overlaps another getThumb call or the cacheFrame
     * recycling in release(). It finds the part by walking the cumulative shares, seeks that
     * part's frame, and draws cacheFrame into a new thumb-sized RGB_565 bitmap. Whenever one of
     * its checks finds isRelease set, it returns null.
     */
    private synchronized Bitmap getThumb(int index){
        if(isRelease) return null;

        int partFrame = 0;
        int partShare = 1;
        synchronized (videoIcons) {
            int currLengthFrame = 0;
            // Kept so the loop can send indexes left over by rounding to the final part.
            PreviewIconData lastIcon = videoIcons.isEmpty() ? null : videoIcons.get(videoIcons.size() - 1);

            for (PreviewIconData previewIconData : videoIcons) {
                currLengthFrame += previewIconData.frameNumber;

                // The last part also takes any index left over by rounding.
                if (index < currLengthFrame || previewIconData == lastIcon) {
                    VideoPart videoPart = previewIconData.videoPart;
                    if (previewSource != videoPart.getVideoSource()) {
                        // Runs only when the source changes, so consecutive thumbs from one source
                        // reuse cacheFrame and pixs.
                        replacePlaySource(videoPart.getVideoSource());
                    }
                    this.videoPart = videoPart;
                    // Index within this part. With shares 3 and 5, index 4 passes the first part
                    // (cumulative 3) and lands in the second at cumulative 8, giving partFrame 5 -
                    // (8 - 4) = 1.
                    partFrame = previewIconData.frameNumber - (currLengthFrame - index);
                    partShare = previewIconData.frameNumber;
                    if (previewIconData == lastIcon)
                        partShare = Math.max(partShare, thumbCount - (currLengthFrame - previewIconData.frameNumber));
                    break;
                }
            }
        }

        // An index past every share is given to the last part above.
        if(videoPart == null) return null;
        if(isRelease) return null;

        // A new bitmap on each call; the caller scales it and then recycles it.
        Bitmap result = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);

        // The step is the part's frame length divided by the part's share. For 240 frames and a
        // share of 3 the step is 80, so partFrame 1 gives start + 80.
        int currFrame = videoPart.getStartFrameIndex() + Math.round((float)videoPart.getFrameLength() / Math.max(1, partShare))*partFrame;
        Canvas canvas = new Canvas(result);

        Matrix matrix = new Matrix();
        float thumbRatio = (float)thumbWidth/thumbHeight;

        // release() may have run since the last check. result has not been handed out yet, so it
        // is recycled here.
        if(isRelease){
            if(!result.isRecycled())
                result.recycle();

            return null;
        }

        // Without a usable cacheFrame, result is returned with no frame drawn on it.
        if (cacheFrame != null && !cacheFrame.isRecycled()) {
            // Locks the frame bitmap while its size is read and video pixels are copied into it.
            synchronized (cacheFrame) {

                int width = cacheFrame.getWidth();
                int height = cacheFrame.getHeight();

                if (previewSource instanceof PictureSource) {
                    float scale = 1;
                    // Centre-crop: the relatively shorter side is fitted, the other overflows, and
                    // the translate centres it. A 40 by 50 thumb (ratio 0.8) and a 100 by 200
                    // picture (ratio 0.5) give scale 0.4, so the image is 40 by 80 and is shifted
                    // up by 15.
                    if (thumbRatio > (float) width / height) {
                        scale = (float) thumbWidth / width;
                    } else {
                        scale = (float) thumbHeight / height;
                    }

                    matrix.setScale(scale, scale);
                    matrix.postRotate(0, thumbWidth / 2, thumbHeight / 2);
                    matrix.postTranslate((thumbWidth - width * scale) / 2, (thumbHeight - height * scale) / 2);
                } else {
                    VideoGrabber grabber = previewSource.getVideoGrabber();
                    if (grabber == null) return null;

                    int angle = grabber.getRotation();


                    // For 90 or 270 degree video, width and height are swapped so the ratio test
                    // uses the displayed orientation.
                    if (angle == 90 || angle == 270) {
                        int t = height;
                        height = width;
                        width = t;
                    }

                    float scale;
                    if (thumbRatio > (float) width / height) {
                        scale = (float) thumbWidth / width;
                        if (angle == 90 || angle == 270) {
                            scale = (float) thumbHeight / width;
                        }
                    } else {
                        scale = (float) thumbHeight / height;
                    }

                    matrix.setScale(scale, scale);

                    // Rotates about the thumb centre, then centres the scaled size with the same
                    // half-of-leftover offset used for pictures.
                    matrix.postRotate(angle, thumbWidth / 2, thumbHeight / 2);
                    matrix.postTranslate((thumbWidth - width * scale) / 2, (thumbHeight - height * scale) / 2);

                    // The seek, read and copy run after the matrix is set but before drawing, so
                    // the frame drawn below is currFrame of this part, decoded into pixs and
                    // copied into cacheFrame.
                    grabber.seekFrame(currFrame);

                    grabber.readFrame(pixs);

                    ByteBuffer byteBuffer = ByteBuffer.wrap(pixs);
                    if (cacheFrame != null && byteBuffer != null && !cacheFrame.isRecycled())
                        cacheFrame.copyPixelsFromBuffer(byteBuffer);

                }
            }
        }

        // Checked again before drawing, because the seek and read may be slow.
        if(isRelease){
            if(!result.isRecycled())
                result.recycle();

            return null;
        }
        if (cacheFrame != null)
            canvas.drawBitmap(cacheFrame, matrix, null);

        matrix.postTranslate(thumbWidth,0);
        return result;
    }

    /**
     * Order matters. isRelease is set first so running and queued getThumb calls stop early. The
     * holder views are cleared next. cacheFrame is then recycled inside synchronized(this), which
     * waits for a running getThumb to finish. The executor is shut down last.
     */
    public void release(){
        isRelease = true;

        for(ThumbHolder holder:thumbHolders){
            View thumbView = holder.itemView;
            if(thumbView instanceof ImageView){
                BitmapUtils.clearImageView((ImageView)thumbView);
            }
        }

        thumbHolders.clear();

        synchronized (this) {
            if (cacheFrame != null && !cacheFrame.isRecycled()) {
                cacheFrame.recycle();
                cacheFrame = null;
            }
        }

        // Tasks already queued still run after shutdown, but getThumb returns null for them
        // because isRelease is set.
        if(executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
    }

    /**
     * Called from getThumb while it holds the adapter lock and the videoIcons lock, so cacheFrame
     * and pixs are never swapped during another thumbnail build.
     */
    private void replacePlaySource(AbsVideoSource source) {
        // The previous source's grabber gets seekFrame(0) before it is dropped.
        if(previewSource != null && previewSource.getVideoGrabber() != null) {
            previewSource.getVideoGrabber().seekFrame(0);
        }

        previewSource = source;
        int videoWidth = previewSource.getShowWidth();
        int videoHeight = previewSource.getShowHeight();

        if(cacheFrame != null && !cacheFrame.isRecycled()){
            cacheFrame.recycle();
            cacheFrame = null;
        }

        // Pictures supply a bitmap already sized for the thumb and need no pixs. Video needs a
        // buffer of the show size at 2 bytes per pixel; 1280 by 720 gives 1,843,200 bytes.
        pixs = null;
        if(previewSource instanceof PictureSource){
            cacheFrame = ((PictureSource) previewSource).getBitmap(thumbWidth,thumbHeight);
        }else{
            pixs = new byte[videoWidth * videoHeight * 2];
            // A non-positive show width or height falls back to a 100 by 100 frame bitmap.
            if(videoWidth > 0 && videoHeight > 0)
                // 为预览器创建bitmap对象
                cacheFrame =  Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
            else
                cacheFrame =  Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
        }
    }

    public class StartHolder extends RecyclerView.ViewHolder{

        public StartHolder(View itemView) {
            super(itemView);
        }
    }

    public class ThumbHolder extends RecyclerView.ViewHolder{

        public ThumbHolder(View itemView) {
            super(itemView);
        }
    }

    public class EndHolder extends RecyclerView.ViewHolder{

        public EndHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only spacers bound after this call use the new width.
     */
    public void setLeftMagin(int leftMagin) {
        this.leftMagin = leftMagin;
    }

    /**
     * Width of the thumbs alone, without spacers: thumbCount times thumbWidth in pixels.
     */
    public int getShowPartWidth(){
        return thumbWidth*thumbCount;
    }

    public int getShowPartHeight(){
        return thumbHeight;
    }

    /**
     * Recomputes every part's share for the new count. getItemCount follows the new count at once,
     * and this method sends no change notification itself.
     */
    public void setThumbCount(int thumbCount) {
        this.thumbCount = thumbCount;

        long totalLength = videoProject.getTotalTime();

        videoIcons.clear();
        for(VideoPart videoPart: videoProject.getVideoParts()){
            double frameNumber = videoPart.getLengthInTime()/totalLength*10.0*thumbCount/10.0;

            PreviewIconData previewIconData = new PreviewIconData();
            previewIconData.videoPart = videoPart;
            previewIconData.frameNumber = (int)Math.round(frameNumber);
            videoIcons.add(previewIconData);
        }
    }
}
