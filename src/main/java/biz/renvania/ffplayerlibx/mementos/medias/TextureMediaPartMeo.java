/*
 * Memento for an image media part that adds no fields and builds a new FrameSource from the stored
 * media path.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;

import media.FrameSource;

/**
 * 图片素材
 */
public class TextureMediaPartMeo extends MediaPartXMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public MediaPart instanceMediaObject() {
        return new FrameSource(getMediaPath());
    }

}
