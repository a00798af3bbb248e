/*
 * Builds editor materials from local media. It derives a media type from the file suffix, fills a
 * texture material with a frame source sized and rotated to the media, and wraps such textures as
 * picture-in-picture, background or blend materials. It also builds audio materials whose source
 * range comes from the file's duration. fillTexture is the shared step behind most texture-based
 * methods. The class has no state beyond two fixed suffix tables and cannot be instantiated.
 */
package factory;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.EdgePixelMode;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import framesources.VideoFrameSource;
import geometry.FixedShapeSize;
import geometry.Shape;
import media.FrameSource;
import mediaparts.AudioMediaPart;
import mediaparts.StillEndMediaPart;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 创建常用素材：图片和视频素材、画中画、背景、混合、音频
 */
public class MaterialFactory {

    /**
     * Suffixes are compared after lower-casing, so MP4 and mp4 both map to video.
     */
    private static final String[] VIDEO_SUFFIXES = {"mp4", "3gp", "3g2", "mkv", "mov", "webm", "avi", "m4v",
            "ts", "flv", "wmv", "mpg", "mpeg"};

    private static final String[] AUDIO_SUFFIXES = {"mp3", "aac", "m4a", "wav", "ogg", "flac", "amr", "wma",
            "opus"};

    private MaterialFactory() {
    }

    /**
     * 本地文件的媒体路径，媒体类型由文件后缀决定
     */
    public static MediaPath createMediaPath(String path) {
        return new MediaPath(path, MediaPath.LocationType.SDCARD, getMediaType(path));
    }

    public static MediaPath createVideoMediaPath(String path) {
        return new MediaPath(path, MediaPath.LocationType.SDCARD, MediaPath.MediaType.VIDEO);
    }

    /**
     * Null, no dot, or a dot only in a directory name all fall back to image; for example,
     * /a.b/file gives image because its last dot comes before its last slash.
     */
    private static MediaPath.MediaType getMediaType(String path) {
        if (path == null) {
            return MediaPath.MediaType.IMAGE;
        }
        String name = path;
        // The query string is cut first, so clip.mp4?x=1 still ends in mp4.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return MediaPath.MediaType.IMAGE;
        }
        String suffix = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String s : VIDEO_SUFFIXES) {
            if (s.equals(suffix)) {
                return MediaPath.MediaType.VIDEO;
            }
        }
        for (String s : AUDIO_SUFFIXES) {
            if (s.equals(suffix)) {
                return MediaPath.MediaType.AUDIO;
            }
        }
        // gif and webp get their own types; any other suffix not in the tables, such as jpg, is
        // treated as image.
        if ("gif".equals(suffix)) {
            return MediaPath.MediaType.GIF;
        }
        if ("webp".equals(suffix)) {
            return MediaPath.MediaType.WEBP;
        }
        return MediaPath.MediaType.IMAGE;
    }

    /**
     * 整段媒体的图片或视频素材，时长为媒体的时长（图片为默认时长）
     */
    public static TextureMaterial createMaterial(MediaPath mediaPath) {
        return fillTexture(new TextureMaterial(), mediaPath, false);
    }

    /**
     * 结尾定格的素材：素材比媒体长时停在最后一帧
     */
    public static TextureMaterial createStillEndMaterial(MediaPath mediaPath) {
        return fillTexture(new TextureMaterial(), mediaPath, true);
    }

    public static CoverMaterial createCoverMaterial(MediaPath mediaPath) {
        return (CoverMaterial) fillTexture(new CoverMaterial(), mediaPath, false);
    }

    /**
     * The frame source sets the material's time span and size. For a video, a video frame source
     * covering 0 to the range end is attached only when its media info is valid; otherwise the
     * plain frame source is used alone.
     */
    private static TextureMaterial fillTexture(TextureMaterial material, MediaPath mediaPath, boolean stillEnd) {
        FrameSource frameSource = new FrameSource(mediaPath);
        if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
            VideoFrameSource videoFrameSource = new VideoFrameSource(mediaPath, 0, frameSource.getRangeEnd());
            if (videoFrameSource.getMediaInfo().isValid()) {
                frameSource.attachSource(videoFrameSource);
            }
        }
        // The still-end part wraps the frame source, so the material can outlast the media and
        // hold on its last frame.
        material.setMediaPart(stillEnd ? new StillEndMediaPart(frameSource) : frameSource);
        material.setStartTime(frameSource.getStartTime());
        material.setEndTime(frameSource.getEndTime());
        material.setShape(new FixedShapeSize(frameSource.getWidth(), frameSource.getHeight()));
        int rotation = frameSource.getRotation();
        // The media's rotation is undone by rotating the transform the other way; for example, 90
        // becomes -90.
        if (rotation != 0) {
            material.getTransform().setRotation(-rotation);
        }
        return material;
    }

    /**
     * 画中画图片：从0开始，持续duration
     */
    public static PIPWrapper createPIPWrapper(MediaPath mediaPath, long duration) {
        if (mediaPath == null || mediaPath.getPath() == null) {
            return null;
        }
        TextureMaterial texture = fillTexture(new TextureMaterial(), mediaPath, false);
        PIPWrapper wrapper = new PIPWrapper(texture);
        // The duration sets the end time directly, regardless of the media's own length.
        wrapper.setStartTime(0);
        wrapper.setEndTime(duration);
        return wrapper;
    }

    /**
     * 把素材包进画中画，时间与素材相同
     */
    public static PIPWrapper createPIPWrapper(BaseMaterial2 content) {
        if (content == null) {
            return null;
        }
        return new PIPWrapper(content);
    }

    /**
     * 纯色背景
     */
    public static BackgroundWrapper createColorBackground(String color) {
        return new BackgroundWrapper(new ColorMaterial(color));
    }

    /**
     * 平铺的图片背景；不是已存在的文件时按assets中的路径处理
     */
    public static BackgroundWrapper createTileBackground(String imagePath) {
        if (imagePath == null) {
            return null;
        }
        String file = imagePath.startsWith("file://") ? Uri.parse(imagePath).getPath() : imagePath;
        // Any path that is not an existing file is treated as an asset path.
        MediaPath.LocationType location = file != null && new File(file).exists()
                ? MediaPath.LocationType.SDCARD : MediaPath.LocationType.ASSERT;
        MediaPath mediaPath = new MediaPath(imagePath, location, MediaPath.MediaType.IMAGE);
        TextureMaterial texture = fillTexture(new TextureMaterial(), mediaPath, false);
        // REPEAT edge mode tiles the image beyond its own bounds.
        texture.setEdgePixelMode(EdgePixelMode.REPEAT);
        texture.setInfinite(true);
        return new BackgroundWrapper(texture);
    }

    /**
     * 模糊背景：素材画面的副本加上高斯模糊，始终显示在素材之下
     */
    public static BackgroundWrapper createBlurBackground(BaseMaterial2 material) {
        if (material == null) {
            return null;
        }
        BaseMaterial2 main = material.getMainMaterial();
        MediaPart mediaPart = main.getMediaPart();
        // Returns null when the main material has no media part to copy from.
        if (mediaPart == null) {
            return null;
        }
        TextureMaterial texture = new TextureMaterial();
        texture.setMediaPart(mediaPart.clone());
        // Times come from the given material, while shape and rotation come from its main
        // material.
        texture.setStartTime(material.getStartTime());
        texture.setEndTime(material.getEndTime());
        Shape shape = main.getShape();
        if (shape != null) {
            texture.setShape(shape.clone());
        }
        texture.getTransform().setRotation(main.getTransform().getRotation());
        texture.setInfinite(true);
        BackgroundWrapper wrapper = new BackgroundWrapper(texture);
        // The Gaussian blur filter is added to the wrapper after the texture, and both are marked
        // infinite.
        FilterMaterial blur = new FilterMaterial(GPUFilterType.GAUSSIAN_BLUR);
        blur.setInfinite(true);
        wrapper.addMaterial(blur);
        return wrapper;
    }

    /**
     * 混合素材：本地图片或视频，整个时间都显示
     */
    public static BlendWrapper createBlendWrapper(String localFilePath) {
        if (localFilePath == null) {
            return null;
        }
        TextureMaterial texture = fillTexture(new TextureMaterial(), createMediaPath(localFilePath), false);
        BlendWrapper wrapper = new BlendWrapper(texture);
        wrapper.setInfinite(true);
        return wrapper;
    }

    /**
     * 音频素材
     *
     * @param path      音频文件
     * @param startTime 在工程中的开始时间
     * @param endTime   在工程中的结束时间
     * @param clipStart 使用的音频区间的开始
     * @param clipEnd   使用的音频区间的结束
     * @param name      音乐名称
     * @param author    音乐作者
     */
    public static AudioMaterial createAudioMaterial(String path, long startTime, long endTime, long clipStart,
                                                    long clipEnd, String name, String author) {
        if (path == null) {
            return null;
        }
        AudioMediaPart mediaPart = new AudioMediaPart(new MediaPath(path, MediaPath.LocationType.SDCARD,
                MediaPath.MediaType.AUDIO));
        // The source range ends at the larger of clipEnd and the file's duration, so the clip end
        // always lies inside it; for example, clipEnd 8000 with an unreadable duration of 0 gives
        // a range of 0 to 8000.
        mediaPart.setSourceRange(0, Math.max(clipEnd, readDuration(path)));
        mediaPart.setRange(clipStart, clipEnd);
        mediaPart.setStartAndEndTime(startTime, endTime);
        // The name fills both the title and the music name, and the author becomes the subtitle.
        mediaPart.setTitle(name);
        mediaPart.setMusicName(name);
        mediaPart.setSubtitle(author);
        AudioMaterial material = new AudioMaterial();
        material.setMediaPart(mediaPart);
        material.setStartTime(startTime);
        material.setEndTime(endTime);
        return material;
    }

    /**
     * Returns 0 when the file can't be read, has no duration entry, or the entry isn't a number;
     * the retriever is released in every case.
     */
    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a decimal string of milliseconds.
            return duration == null ? 0 : Long.parseLong(duration.trim());
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
