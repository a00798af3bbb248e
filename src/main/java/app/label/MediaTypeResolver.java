/*
 * Classifies a material's main material into a fill type by its media path. Online media splits
 * into material video, color or texture, and local media into album video or album photo.
 */
package app.label;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import app.category.FillType;
import app.labelsource.StyleProvider;

/**
 * 获取资源类型信息
 */
public class MediaTypeResolver implements StyleProvider {

    /**
     * Returns null when the media part or media path is missing. Any local media that is not video
     * counts as an album photo, whatever its type.
     */
    private FillType resolveCategory(BaseMaterial2 material) {
        MediaPart mediaPart = material.getMediaPart();
        if (mediaPart == null) return null;
        MediaPath mediaPath = mediaPart.getMediaPath();
        if (mediaPath == null) return null;
        if (mediaPath.getOnlineUri() != null) {
            if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) return FillType.MATERIAL_VIDEO;
            else {
                // For online non-video media, a path containing color selects COLOR; every other
                // path selects TEXTURE.
                if (mediaPath.getPath().contains("color")) return FillType.COLOR;
                else return FillType.TEXTURE;
            }
        } else {
            if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) return FillType.ALBUM_VIDEO;
            return FillType.ALBUM_PHOTO;


        }
    }

    @Override
    public FillType getStyle(BaseMaterial2 material) {
        return resolveCategory(material.getMainMaterial());
    }

}
