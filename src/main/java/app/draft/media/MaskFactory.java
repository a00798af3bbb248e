/*
 * Maps a mask type to a newly built mask shape that wraps the given decor, so each call returns
 * its own instance.
 */
package app.draft.media;

import mask.LinearMask;
import mask.MaskShape;
import mask.MaskShapeEllipse;
import mask.MaskShapeStar;
import mask.MirrorMask;

import app.decor.MaskDecor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.mask.MaskType;

public abstract class MaskFactory {

    public static MaskShape createMask(MaskType maskType, MaskDecor maskDecor) {
        MaskShape maskShape = null;
        //获取类实例
        switch (maskType) {
            case RECTANGLE:
                maskShape = new MaskShapeEllipse(maskDecor);
                break;
            case LINEAR:
                maskShape = new LinearMask(maskDecor);
                break;
            case MIRROR:
                maskShape = new MirrorMask(maskDecor);
                break;
            case ROUND:
                maskShape = new MaskShapeStar(maskDecor);
                break;
            // Types with no case here leave maskShape null, so callers must handle a null return.
            default:
                break;
        }
        return maskShape;
    }
}
