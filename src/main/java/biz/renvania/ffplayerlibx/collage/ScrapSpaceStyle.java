/*
 * Rectangular collage style with free location switched on, where the requested location rect is
 * kept separately from the rect actually applied. When the first child holds an image,
 * setLocationRect shrinks the request to the largest centred rect with the image's aspect ratio.
 * setPosition scales the kept request rather than the fitted rect, so repeated scaling starts each
 * time from what was asked for. The kept request is stored in the memento as a short string and
 * read back on restore.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.medias.base.ImageMedia;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.collage.BaseSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.ScrapSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.utils.MementosUtils;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class ScrapSpaceStyle extends RectSpaceStyle {

    /**
     * Last requested location before aspect fitting; written on every setLocationRect and on
     * restore.
     */
    private RectF originalRect;

    public ScrapSpaceStyle() {
        super();
        // Enables the aspect-fit branch of setLocationRect.
        setFreedomLocation(true);
    }

    @Override
    public void setPosition(float tx, float ty) {
        // Needs originalRect to have been set by setLocationRect or restore; scaling runs about
        // the origin, as in the parent class.
        RectF locationRect = new RectF(originalRect);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(tx, ty);
        scaleMatrix.mapRect(locationRect);
        setLocationRect(locationRect);
    }

    @Override
    public void restoreFromMemento(@NonNull ObjectMemento objectMemento) {
        if (!(objectMemento instanceof ScrapSpaceStyleMeo)) {
            return;
        }

        ScrapSpaceStyleMeo styleMeo = (ScrapSpaceStyleMeo) objectMemento;

        if (styleMeo.getOriRect() != null) {
            // Created lazily so that a memento without a stored rect leaves the field as it was.
            if (originalRect == null) {
                originalRect = new RectF();
            }
            MementosUtils.setRectFFromShotStr(originalRect, styleMeo.getOriRect());
        }

        super.restoreFromMemento(objectMemento);
    }

    @Override
    public void setLocationRect(RectF rectF) {

        // Fitting only happens with free location and at least one child, and only the first
        // child's media is looked at.
        if (isFreedomLocation() && space.getChildSize() >= 1) {
            MediaPart mediaPart = space.getChild(0).getMediaPart();
            MediaSource media;
            ImageMedia imageMedia = null;
            if (mediaPart != null && (media = mediaPart.getMediaSource()) instanceof ImageMedia) {
                imageMedia = (ImageMedia) media;
            }
            if (imageMedia != null) {
                int iw;
                int ih;
                // A quarter-turn rotation (90 or 270 degrees) swaps the image's width and height.
                if (imageMedia.getRotation() % 180 == 0) {
                    iw = imageMedia.getWidth();
                    ih = imageMedia.getHeight();
                } else {
                    iw = imageMedia.getHeight();
                    ih = imageMedia.getWidth();
                }

                // A wider image than the rect fills the width, otherwise the height. Example: a
                // 400x400 rect at the origin and an 800x400 image give ratio 2 > 1, so the size is
                // 400x200, centred as (0,100,400,300).
                float imageAspectRatio = iw / (float) ih;
                float rectAspectRatio = rectF.width() / rectF.height();

                Rect outRect = new Rect();
                // Gravity.apply works on integer rects, so the request is rounded first.
                Rect inpRect = new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));

                int width;
                int height;
                if (imageAspectRatio > rectAspectRatio) {
                    width = Math.round(rectF.width());
                    height = Math.round(width / imageAspectRatio);
                } else {
                    height = Math.round(rectF.height());
                    width = Math.round(height * imageAspectRatio);
                }

                Gravity.apply(Gravity.CENTER, width, height, inpRect, outRect);
                // The unfitted request is kept so that later scaling and the memento start from
                // it.
                originalRect = new RectF(rectF);
                rectF = new RectF(outRect);
            } else {
                originalRect = new RectF(rectF);
            }
        } else {
            // Otherwise the request is remembered and the rect passes through as given.
            originalRect = new RectF(rectF);
        }
        super.setLocationRect(rectF);
    }

    @NonNull
    @Override
    protected BaseSpaceStyleMeo createStyleMemento() {
        ScrapSpaceStyleMeo scrapSpaceStyleMeo = new ScrapSpaceStyleMeo();
        scrapSpaceStyleMeo.setCircular(isCircular());
        // oriRect is left out of the memento when nothing has been recorded yet.
        if (originalRect != null) {
            scrapSpaceStyleMeo.setOriRect(originalRect.toShortString());
        }
        return scrapSpaceStyleMeo;
    }

    @NonNull
    @Override
    public SpaceStyle instanceClone() {
        // The clone copies only the circular flag; originalRect is not carried over. setCircular
        // also rebuilds the clip path.
        RectSpaceStyle rectSpaceStyle = new ScrapSpaceStyle();
        rectSpaceStyle.setCircular(isCircular());
        return rectSpaceStyle;
    }
}
