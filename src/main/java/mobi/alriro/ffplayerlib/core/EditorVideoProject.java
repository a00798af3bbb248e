package mobi.alriro.ffplayerlib.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.tools.VideoReverse;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;

/**
 * The edited video of the older editor: its clips, sounds, filters, touch animations, frames and
 * stickers on one time line, its background and shape, the export quality, and how often a clip
 * was reversed.
 */
public class EditorVideoProject extends VideoProject {

    private final List<AudioPart> audioParts = new ArrayList<>();
    private final List<FilterPart> filterParts = new ArrayList<>();
    private final List<AbsTouchAnimPart> touchAnimParts = new ArrayList<>();
    private final List<VideoSticker> videoStickers = new ArrayList<>();
    private BackgroundRes backgroundRes;
    private float aspectRatio = 1f;
    private boolean originalAspect = true;
    private ExportDpi exportDpi = ExportDpi.DPI_720;
    private int bitrate;
    private int quality;
    private int reverseTotal;
    private int reverseSuccess;
    private VideoReverse.ReverseMode reverseMode = VideoReverse.ReverseMode.NONE;
    private VideoReverse.ReverseOrder reverseOrder = VideoReverse.ReverseOrder.NONE;

    /** Total length in ms: the end of the last clip. */
    public long getTotalTime() {
        long end = 0;
        for (VideoPart part : videoParts) {
            end = Math.max(end, part.getEndTime());
        }
        return end;
    }

    public List<VideoPart> getVideoParts() {
        return videoParts;
    }

    public int getVideoPartCount() {
        return videoParts.size();
    }

    public VideoPart getVideoPart(int index) {
        return videoParts.get(index);
    }

    public int getAudioPartCount() {
        return audioParts.size();
    }

    public AudioPart getAudioPart(int index) {
        return audioParts.get(index);
    }

    public List<FilterPart> getFilterParts() {
        return filterParts;
    }

    public List<AbsTouchAnimPart> getTouchAnimParts() {
        return touchAnimParts;
    }

    public List<VideoSticker> getVideoStickers() {
        return videoStickers;
    }

    /** Adds a filter part. */
    public void addFilterPart(FilterPart part) {
        if (!filterParts.contains(part)) {
            filterParts.add(part);
        }
    }

    /** Removes a filter part. */
    public void removeFilterPart(FilterPart part) {
        filterParts.remove(part);
    }

    /** Removes a touch animation. */
    public void removeTouchAnimPart(AbsTouchAnimPart part) {
        touchAnimParts.remove(part);
    }

    /**
     * Adds a part to the list of its kind: sound, filter, touch animation, frame or sticker.
     */
    public void addPart(TimedPart part) {
        if (part instanceof AudioPart) {
            if (!audioParts.contains(part)) {
                audioParts.add((AudioPart) part);
            }
        } else if (part instanceof FilterPart) {
            addFilterPart((FilterPart) part);
        } else if (part instanceof AbsTouchAnimPart) {
            if (!touchAnimParts.contains(part)) {
                touchAnimParts.add((AbsTouchAnimPart) part);
            }
        } else if (part instanceof VideoSticker) {
            if (!videoStickers.contains(part)) {
                videoStickers.add((VideoSticker) part);
            }
        } else if (part instanceof TimelinePart) {
            if (!framePartList.contains(part)) {
                framePartList.add((TimelinePart) part);
            }
        }
    }

    /** Removes a frame part (or any other drawn part). */
    public void removeFramePart(TimedPart part) {
        framePartList.remove(part);
        videoStickers.remove(part);
    }

    /** Removes a part of any kind. */
    public void removePart(TimedPart part) {
        audioParts.remove(part);
        filterParts.remove(part);
        touchAnimParts.remove(part);
        removeFramePart(part);
    }

    public BackgroundRes getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(BackgroundRes backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    /** Whether the video keeps the shape of its first clip. */
    public boolean isOriginalAspect() {
        return originalAspect;
    }

    /** Width over height of the video. */
    public float getAspectRatio() {
        if (originalAspect && !videoParts.isEmpty()) {
            VideoPart first = videoParts.get(0);
            if (first.getVideoHeight() > 0) {
                return first.getVideoWidth() / (float) first.getVideoHeight();
            }
        }
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        this.originalAspect = false;
    }

    public ExportDpi getExportDpi() {
        return exportDpi;
    }

    public void setExportDpi(ExportDpi dpi) {
        exportDpi = dpi;
    }

    /** Export bitrate in bit/s. */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    /** Export quality level. */
    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getQuality() {
        return quality;
    }

    public int getReverseTotal() {
        return reverseTotal;
    }

    public void setReverseTotal(int reverseTotal) {
        this.reverseTotal = reverseTotal;
    }

    public int getReverseSuccess() {
        return reverseSuccess;
    }

    public void setReverseSuccess(int reverseSuccess) {
        this.reverseSuccess = reverseSuccess;
    }

    /**
     * Sets what the player does; starting a reverse picks a fresh output file.
     */
    public void setReverseMode(VideoReverse.ReverseMode mode) {
        if (mode == VideoReverse.ReverseMode.REVERSE && reverseMode != mode) {
            prepare();
        }
        reverseMode = mode;
    }

    public void setReverseOrder(VideoReverse.ReverseOrder order) {
        reverseOrder = order;
    }

    /** Index of the frame showing at the time (ms). */
    public int getFrameNumber(long time) {
        return (int) (time * getFrameRate() / 1000);
    }

    /** Time (ms) of the frame index. */
    public long getFrameTime(int frame) {
        return frame * 1000L / getFrameRate();
    }

    /** The time (ms) as m:ss.s. */
    public String formatTime(double time) {
        long tenths = Math.round(time / 100.0);
        long minutes = tenths / 600;
        double seconds = (tenths % 600) / 10.0;
        return String.format(Locale.US, "%d:%04.1f", minutes, seconds);
    }
}
