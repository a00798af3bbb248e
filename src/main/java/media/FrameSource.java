/*
 * Wraps one image or video file as a media part. The path constructor reads the frame size,
 * rotation and length from the file, then sets the source range, range and start/end times to
 * 0..duration. A video with sound gets an AudioMediaPart on the same path, and each time or range
 * change is repeated onto it so the sound follows the picture. getPart lists this part, an
 * optional attached source and that audio part. setStartAndEndTime also moves the topmost parent
 * part's range, resizes the linked material and calls notifyUpdateMediaPart on the root material;
 * getVideoSource opens a decoder lazily, which onRelease frees.
 */
package media;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPartList;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.medias.base.RotatableMedia;
import biz.renvania.ffplayerlibx.medias.base.VideoMediaSource;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.ffplayerlibx.mementos.medias.TextureMediaPartMeo;

import app.media.FrameController;
import config.AppConfig;
import framesources.VideoFrameSource;
import imagesource.FlippableSource;
import mediaparts.AudioMediaPart;
import video.source.ComposedVideoSource;

/**
 * 画面的媒体部分（图片或视频）：打开时读取画面尺寸、旋转角和视频时长；图片默认时长为DEFAULT_IMAGE_DURATION。
 * 有声音的视频带一个同一区间的音频部分
 */
public class FrameSource extends MediaSource implements FrameController, MediaPartList, RotatableMedia {

    /**
     * In the same milliseconds as the video duration metadata.
     */
    public static final long DEFAULT_IMAGE_DURATION = 3000;

    private int frameWidth;

    private int frameHeight;

    private int rotation;

    /**
     * True only when a positive width and height were read from the file.
     */
    private boolean valid;

    /**
     * When set it is part 1 of the list, and getVideoSource prefers it if it is a
     * VideoMediaSource.
     */
    private MediaPart attachedSource;

    /**
     * Opened on first use by getVideoSource; cleared on release and in clones.
     */
    private VideoMediaSource videoSource;

    private AudioMediaPart audioPart;

    /**
     * 显示这段画面的素材
     */
    private BaseMaterial2 material;

    /**
     * Reads nothing, so size and rotation stay 0 and valid stays false.
     */
    public FrameSource() {
    }

    public FrameSource(MediaPath mediaPath) {
        this(mediaPath, DEFAULT_IMAGE_DURATION);
    }

    public FrameSource(MediaPath mediaPath, long imageDuration) {
        super(mediaPath);
        readInfo(imageDuration);
    }

    private void readInfo(long imageDuration) {
        MediaPath path = getMediaPath();
        // Without a path all fields keep their current values and no range is set.
        if (path == null || path.getPath() == null) {
            return;
        }
        long duration = imageDuration;
        if (path.getMediaType() == MediaPath.MediaType.VIDEO) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // If opening fails, the fields stay 0 and duration keeps imageDuration, so the
                // part still gets a usable length.
                retriever.setDataSource(path.getPath());
                frameWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                frameHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                // A missing or unreadable value gives 0 here, which the check after the branch
                // replaces with imageDuration.
                duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                valid = frameWidth > 0 && frameHeight > 0;
                // The audio part is made only once, not for the VideoFrameSource subclass, and
                // only when the file reports an audio track.
                if (audioPart == null && !(this instanceof VideoFrameSource)
                        && "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
                    audioPart = new AudioMediaPart(new MediaPath(path.getPath(), path.getLocationType(), MediaPath.MediaType.AUDIO));
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Released in finally so the retriever is freed even when reading failed; an
                    // error here is only logged.
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is decoded for its size, so no pixels are loaded; on a decode error
            // the bounds come back as -1 and valid ends false.
            options.inJustDecodeBounds = true;
            // Asset paths are opened through the app's AssetManager; without a context they fall
            // through to the file branch.
            if (path.getLocationType() == MediaPath.LocationType.ASSERT && AppConfig.context != null) {
                try (java.io.InputStream in = AppConfig.context.getAssets().open(path.getPath())) {
                    BitmapFactory.decodeStream(in, null, options);
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            } else {
                String file = path.getPath().startsWith("file://") ? Uri.parse(path.getPath()).getPath() : path.getPath();
                BitmapFactory.decodeFile(file, options);
            }
            frameWidth = options.outWidth;
            frameHeight = options.outHeight;
            valid = frameWidth > 0 && frameHeight > 0;
        }
        // Images and unreadable videos end with duration 0 or less here and fall back to
        // imageDuration.
        if (duration <= 0) {
            duration = imageDuration;
        }
        setSourceRange(0, duration);
        setRange(0, duration);
        // This is the override below; during construction material is still null, so only the base
        // call runs.
        setStartAndEndTime(0, duration);
    }

    private static int parseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    /**
     * 显示宽度，旋转90度的视频宽高互换
     */
    public int getWidth() {
        // A rotation of 90 or 270 swaps the sides: a 1920x1080 frame with rotation 90 reports
        // width 1080.
        return rotation % 180 != 0 ? frameHeight : frameWidth;
    }

    public int getHeight() {
        return rotation % 180 != 0 ? frameWidth : frameHeight;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * 本部分开始处在源媒体中的时间
     */
    @Override
    public long getStartOffset() {
        return getRangeStart();
    }

    /**
     * 媒体信息：旋转角、整个媒体的时长和是否可用
     */
    public MediaInfo getMediaInfo() {
        return new MediaInfo(rotation, getTotalDuration(), valid);
    }

    /**
     * Fixed values captured when getMediaInfo is called.
     */
    public static class MediaInfo {

        private final int rotation;

        private final long duration;

        private final boolean valid;

        MediaInfo(int rotation, long duration, boolean valid) {
            this.rotation = rotation;
            this.duration = duration;
            this.valid = valid;
        }

        public int getRotation() {
            return rotation;
        }

        public long getDuration() {
            return duration;
        }

        public boolean isValid() {
            return valid;
        }
    }

    /**
     * 附加提供画面的视频源
     */
    public void attachSource(MediaPart source) {
        this.attachedSource = source;
    }

    public MediaPart getAttachedSource() {
        return attachedSource;
    }

    /**
     * 组成画面的部分：本身，附加的视频源，以及视频的声音
     */
    @Override
    public int getPartSize() {
        // Counts 1 to 3: a video with sound and an attached source has 3 parts.
        return 1 + (attachedSource == null ? 0 : 1) + (audioPart == null ? 0 : 1);
    }

    @Override
    public MediaPart getPart(int index) {
        if (index == 0) {
            return this;
        }
        // Index 1 is the attached source when there is one, otherwise the audio part; index 2 is
        // the audio part.
        return index == 1 && attachedSource != null ? attachedSource : audioPart;
    }

    @Override
    public void setStartTime(long startTime) {
        // Keeps the audio part on the same timeline position as the picture.
        super.setStartTime(startTime);
        if (audioPart != null) {
            audioPart.setStartTime(startTime);
        }
    }

    @Override
    public void setEndTime(long endTime) {
        super.setEndTime(endTime);
        if (audioPart != null) {
            audioPart.setEndTime(endTime);
        }
    }

    public void setMaterial(BaseMaterial2 material) {
        this.material = material;
    }

    /**
     * 剪辑移动源部分的开始时：使用的源媒体区间从新的开始到原来的结束，显示它的素材随之改变时长
     * （后面的片段跟着移动），并通知工程保存
     */
    @Override
    public void setStartAndEndTime(long startTime, long endTime) {
        super.setStartAndEndTime(startTime, endTime);
        if (material == null) {
            return;
        }
        // Walks up to the outermost parent part and sets its range from the new start to this
        // part's current range end.
        MediaPart top = this;
        while (top.getParentPart() != null) {
            top = top.getParentPart();
        }
        top.setRange(startTime, getRangeEnd());
        // The material's length becomes this part's range length: start 1000 with range 500..3500
        // gives end 4000.
        material.setEndTime(material.getStartTime() + getRangeEnd() - getRangeStart());
        BaseMaterial2 root = material;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        // Walks up to the outermost material, which receives the notification.
        root.notifyUpdateMediaPart();
    }

    @Override
    public void setRange(long rangeStart, long rangeEnd) {
        super.setRange(rangeStart, rangeEnd);
        if (audioPart != null) {
            // Passes the range as read back after super, not the raw arguments, so picture and
            // sound end with the same values.
            audioPart.setRange(getRangeStart(), getRangeEnd());
        }
    }

    @Override
    public void setSourceRange(long sourceStart, long sourceEnd) {
        super.setSourceRange(sourceStart, sourceEnd);
        if (audioPart != null) {
            audioPart.setSourceRange(sourceStart, sourceEnd);
        }
    }

    /**
     * 解码画面的视频源：附加的视频源，没有时打开本媒体路径的视频源，图片为其静态画面源；其他媒体返回null
     */
    public VideoMediaSource getVideoSource() {
        // An attached VideoMediaSource is returned as is, without the cached decoder.
        if (attachedSource instanceof VideoMediaSource) {
            return (VideoMediaSource) attachedSource;
        }
        MediaPath path = getMediaPath();
        if (path == null || (path.getMediaType() != MediaPath.MediaType.VIDEO
                && path.getMediaType() != MediaPath.MediaType.IMAGE)) {
            return null;
        }
        if (videoSource == null) {
            // Video opens a ComposedVideoSource and an image a FlippableSource, once per part
            // until onRelease clears it.
            videoSource = path.getMediaType() == MediaPath.MediaType.VIDEO
                    ? new ComposedVideoSource() : new FlippableSource();
            videoSource.open(path);
        }
        return videoSource;
    }

    @Override
    public void setMute(boolean mute) {
        // Muting goes to the attached source and the audio part; this part's own frames carry no
        // sound.
        if (attachedSource instanceof FrameController) {
            ((FrameController) attachedSource).setMute(mute);
        }
        if (audioPart != null) {
            audioPart.setMute(mute);
        }
    }

    @Override
    protected void onRelease() {
        if (videoSource != null) {
            videoSource.release();
            videoSource = null;
        }
    }

    @NonNull
    @Override
    public MediaPart clone() {
        FrameSource part = (FrameSource) super.clone();
        // The copy is not linked to any material and has no open decoder, so its time changes
        // touch no material until setMaterial is called.
        part.material = null;
        part.videoSource = null;
        if (audioPart != null) {
            // The copy's audio part reference is replaced by audioPart.clone().
            part.audioPart = (AudioMediaPart) audioPart.clone();
        }
        return part;
    }

    @Override
    protected MediaPartXMeo instanceCreateMemento() {
        return new TextureMediaPartMeo();
    }

    @Override
    protected void onCreateMemento(MediaPartXMeo meo) {
        super.onCreateMemento(meo);
        if (audioPart != null) {
            // The audio part's state is nested inside this memento.
            meo.setAudioPartMeo(audioPart.createMemento());
        }
    }

    @Override
    protected void onRestoreFromMemento(MediaPartXMeo meo) {
        super.onRestoreFromMemento(meo);
        // The restored times are read first because readInfo resets every range to 0..duration;
        // passing se - ss keeps an image at its saved length.
        long start = getStartTime(), end = getEndTime();
        long rs = getRangeStart(), re = getRangeEnd();
        long ss = getSourceStart(), se = getSourceEnd();
        readInfo(se - ss);
        // Restored after readInfo, which may have just created the audio part for a video with
        // sound.
        if (audioPart != null && meo.getAudioPartMeo() != null) {
            audioPart.restoreFromMemento(meo.getAudioPartMeo());
        }
        // Reapplied in the same order readInfo uses; setStartAndEndTime also updates a linked
        // material.
        setSourceRange(ss, se);
        setRange(rs, re);
        setStartAndEndTime(start, end);
    }
}
