/*
 * Describes where a media file lives (SD card or assets) and what kind of media it is, with an
 * optional online address. existLocal checks for a local copy, and isAvailable also accepts the
 * online address as a fallback. Equality and hash code rest mainly on the path string.
 */
package biz.renvania.ffplayerlibx.medias.base;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;

/**
 * 媒体文件的路径：位置类型（SD卡或assets）、媒体类型，以及可选的在线地址
 */
public class MediaPath implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public enum LocationType {
        SDCARD,
        ASSERT
    }

    public enum MediaType {
        VIDEO,
        IMAGE,
        AUDIO,
        GIF,
        WEBP
    }

    /**
     * Null is allowed; every check below treats a null path as not present locally.
     */
    protected String mediaPath;

    protected LocationType locationType;

    protected MediaType mediaType;

    protected String onlineUri;

    /**
     * Defaults to the SD card location and the image type.
     */
    public MediaPath(String mediaPath) {
        this(mediaPath, LocationType.SDCARD, MediaType.IMAGE);
    }

    public MediaPath(String mediaPath, LocationType locationType) {
        this(mediaPath, locationType, MediaType.IMAGE);
    }

    public MediaPath(String mediaPath, MediaType mediaType) {
        this(mediaPath, LocationType.SDCARD, mediaType);
    }

    public MediaPath(String mediaPath, LocationType locationType, MediaType mediaType) {
        this.mediaPath = mediaPath;
        this.locationType = locationType;
        this.mediaType = mediaType;
    }

    public String getPath() {
        return mediaPath;
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getOnlineUri() {
        return onlineUri;
    }

    public void setOnlineUri(String onlineUri) {
        this.onlineUri = onlineUri;
    }

    /**
     * 本地文件是否存在；assets中的文件总是视为存在
     */
    public boolean existLocal() {
        // A null path is never local, even for an asset location.
        if (mediaPath == null) {
            return false;
        }
        // Asset paths are not checked on disk.
        if (locationType == LocationType.ASSERT) {
            return true;
        }
        String path = mediaPath;
        // A file URI is reduced to its path part before the disk check. A content URI is counted
        // as present without querying any resolver.
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        } else if (path.startsWith("content://")) {
            return true;
        }
        // Uri.getPath can return null, which counts as missing.
        return path != null && new File(path).exists();
    }

    /**
     * 本地存在或者可以从在线地址取得
     */
    public boolean isAvailable() {
        // An empty online address does not count as available.
        return existLocal() || (onlineUri != null && !onlineUri.isEmpty());
    }

    @NonNull
    @Override
    public MediaPath clone() {
        // Builds a new object instead of calling Object.clone and copies all four fields across.
        MediaPath path = new MediaPath(mediaPath, locationType, mediaType);
        path.onlineUri = onlineUri;
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaPath)) {
            return false;
        }
        MediaPath that = (MediaPath) o;
        // Location type is compared only when this path is non-null, so two null paths are equal
        // whatever their location. Media type and online address are never compared.
        return mediaPath != null ? mediaPath.equals(that.mediaPath) && locationType == that.locationType
                : that.mediaPath == null;
    }

    @Override
    public int hashCode() {
        // Uses only the path, so any two objects that equals accepts get the same hash.
        return mediaPath == null ? 0 : mediaPath.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return String.valueOf(mediaPath);
    }
}
