/*
 * Reads a video file's metadata without decoding any frames. MediaMetadataRetriever supplies
 * duration, width, height, rotation and, on API 28 and later, the frame count. MediaExtractor then
 * finds the first video track and takes its frame rate from the format, or estimates it from
 * sample timestamps, and derives the frame interval in milliseconds. Frame, track and seek methods
 * return fixed zero or null values, and the lifecycle methods do nothing. Any exception is
 * printed, leaving the fields with whatever values were set before it.
 */
package video.source;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import render.RevisionTarget;

import java.io.File;
import java.nio.ByteBuffer;

public class VideoMetadataSource extends BaseVideoSource {


    /**
     * When true, a summary line is logged after loading.
     */
    protected boolean verbose = false;

    @Override
    public RevisionTarget getFrameInfo() {
        return null;
    }

    @Override
    public int getTrackIndex() {
        return 0;
    }

    @Override
    public void readFrame(long l, byte[][] bytes) {

    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public void release() {

    }

    @Override
    public void prepare() {

    }


    @Override
    public long getFrameCount() {
        return frameCount;
    }

    @Override
    public float getFrameRate() {
        return frameRate;
    }


    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getStartOffset() {
        return 0;
    }


    @Override
    public long getDuration() {
        return duration;
    }


    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public double getFrameInterval() {
        return frameInterval;
    }


    @Override
    protected long resolveSeekTime(SyncTimestamp syncTimestamp) {
        return 0;
    }

    @Override
    protected long resolveClampedTime(SyncTimestamp syncTimestamp) {
        return 0;
    }

    @Override
    protected void loadMetadata(MediaPath mediaPath) {
        // A released source or a missing file leaves every field unchanged.
        if (isReleased()) {
            return;
        }
        try {
            File file = new File(mediaPath.getPath());
            if (!file.exists()) {
                return;
            }

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
            retriever.setDataSource(mediaPath.getPath());
            // A null or non-numeric duration throws here. The outer catch then handles it, after
            // the finally releases the retriever, and the frame-rate step is skipped.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            try {
                // The frame-count key exists only from API 28, and its own try keeps a parse
                // failure from aborting the rest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    String frameCountStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
                    if (frameCountStr != null) {
                        frameCount = Integer.parseInt(frameCountStr);
                    }
                }
            } catch (java.lang.Exception e) {
                e.printStackTrace();
            }

            // Empty width and height strings are skipped; rotation is checked only for null.
            if (widthStr != null&&!widthStr.equals("")) {
                width = Integer.parseInt(widthStr);
            }

            if (heightStr != null&&!heightStr.equals("")) {
                height = Integer.parseInt(heightStr);
            }

            if (rotationStr != null) {
                rotation = Integer.parseInt(rotationStr);
            }
            } finally {
                retriever.release();
            }

            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
            mediaExtractor.setDataSource(mediaPath.getPath());

            int trackCount = mediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first video track is read, because of the break below.
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    } else {
                        // Estimate the frame rate from the average gap between up to 20 sample timestamps.
                        mediaExtractor.selectTrack(i);
                        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
                        long startPTS = -1;
                        long endPTS = 0;
                        // This local shadows the frameCount field and counts timestamp gaps, not
                        // frames; the field is untouched.
                        int frameCount = 0;
                        while (mediaExtractor.readSampleData(buffer, 0) >= 0) {
                            long presentationTUs = mediaExtractor.getSampleTime();
                            // The first sample only sets startPTS. Gaps that are zero or negative
                            // are not counted, but startPTS still moves on.
                            if (startPTS != -1) {
                                if (presentationTUs - startPTS > 0) {
                                    endPTS += (presentationTUs - startPTS);
                                    frameCount++;
                                }
                            }
                            mediaExtractor.advance();
                            // Stops after 20 counted gaps.
                            if (frameCount >= 20) break;
                            startPTS = presentationTUs;
                        }
                        mediaExtractor.unselectTrack(i);
                        if (frameCount > 0) {
                            // The average gap is converted from microseconds to frames per second.
                            // For example, 20 gaps totalling 666,660 µs average 33,333 µs, which
                            // gives 30.0003 and rounds to 30.
                            double  frameRateTemp = 1d / ((double) endPTS / frameCount / 1000000d);
                            frameRate = (int) Math.round(frameRateTemp);
                        }
                    }
                    // Milliseconds per frame: 30 fps gives about 33.33. If frameRate is still 0,
                    // double division gives Infinity.
                    frameInterval = 1000d / frameRate;
                    break;
                }
            }
            } finally {
                mediaExtractor.release();
            }
            if (verbose) {
                // Logs the id, size, frame interval and path.
                Log.i("VideoMetadataSource", " id : " + id + " -> size : " + width + " x " + height + " -> waitTime : " + frameInterval + " -> path : " + mediaPath.getPath());
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void releaseResources() {

    }

}
