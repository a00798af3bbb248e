/*
 * Answers state questions about a material whose parent is a video layer and whose main material
 * is a video texture. isAnimated tests that shape, and the two other material checks call it first
 * so that their cast is reached only when it holds. Selection needs a video-type texture path
 * containing reverse, removal needs an animation type different from the default, and enablement
 * depends only on the editor having a player.
 */
package app.label;

import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import app.playback.ProjectEditor;
import app.labelsource.StateChecker;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;

public class ReverseVideoChecker implements StateChecker {

    /**
     * May be null; isEnabled then returns false.
     */
    private ProjectEditor playbackHost;


    public ReverseVideoChecker(ProjectEditor playbackHost) {
        this.playbackHost = playbackHost;
    }

    @Override
    public boolean isSelectable(BaseMaterial2 material) {
        if (!isAnimated(material)) {
            return false;
        }
        VideoTextureMaterial textureMat = (VideoTextureMaterial) material.getMainMaterial();
        // The texture's own media part is examined here, not the material's media part.
        MediaPart mediaPart = textureMat.getTextureMediaPart();
        if (mediaPart == null) {
            return false;
        }

        MediaPath mediaPath = mediaPart.getMediaPath();
        if (mediaPath == null) {
            return false;
        }

        if (mediaPath.getMediaType() != MediaPath.MediaType.VIDEO) {
            return false;
        }
        // A null path gives false instead of throwing.
        return mediaPath.getPath() != null && mediaPath.getPath().contains("reverse");
    }

    @Override
    public boolean isAnimated(BaseMaterial2 material) {
        boolean aBoolean = material.getParent() instanceof VideoLayerMaterial && material.getMainMaterial() instanceof VideoTextureMaterial;
        return aBoolean;
    }

    @Override
    public boolean isRemovable(BaseMaterial2 material) {
        if (!isAnimated(material)) {
            return false;
        }
        VideoTextureMaterial textureMaterial = (VideoTextureMaterial) material.getMainMaterial();
        return textureMaterial.getAnimType() != textureMaterial.getDefaultAnimType();
    }

    @Override
    public boolean isEnabled() {
        if (playbackHost == null) {
            return false;
        }
        return playbackHost.getPlayer() != null;
    }
}
