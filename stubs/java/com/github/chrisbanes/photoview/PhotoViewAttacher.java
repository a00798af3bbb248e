// Stand-in for PhotoView's com.github.chrisbanes.photoview.PhotoViewAttacher (JitPack library, not served).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private float scale = MIN_SCALE;

    PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public float getMinimumScale() {
        return MIN_SCALE;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Zooms to scale (clamped to 1..3) around the focal point in view coordinates.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        imageView.setPivotX(focalX);
        imageView.setPivotY(focalY);
        imageView.setScaleX(this.scale);
        imageView.setScaleY(this.scale);
    }
}
