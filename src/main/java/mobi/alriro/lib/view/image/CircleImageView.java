/*
 * Clips the view through an outline provider that reads clipOutLines and clipRadius each time the
 * outline is rebuilt, so the setters change the shape by invalidating the outline.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * An image view clipped to a circle, or to a rounded rectangle once setClipOutLines(true) and a
 * corner radius are given.
 */
public class CircleImageView extends IgnoreRecycleImageView {

    private boolean clipOutLines;
    private int clipRadius;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so the provider and clipping are in place however the view
     * is created.
     */
    private void init() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth();
                int h = view.getHeight();
                if (clipOutLines) {
                    // With clipOutLines on and a radius of 0 this is a plain rectangle.
                    outline.setRoundRect(0, 0, w, h, clipRadius);
                } else {
                    // The circle uses the shorter side, centred: a 200 by 100 view gives size 100,
                    // left 50 and top 0, so the oval spans x 50 to 150.
                    int size = Math.min(w, h);
                    int left = (w - size) / 2;
                    int top = (h - size) / 2;
                    outline.setOval(left, top, left + size, top + size);
                }
            }
        });
        // Without this the outline would only shape the shadow, not clip the drawn image.
        setClipToOutline(true);
    }

    public void setClipOutLines(boolean clipOutLines) {
        this.clipOutLines = clipOutLines;
        invalidateOutline();
    }

    public void setClipRadius(int clipRadius) {
        this.clipRadius = clipRadius;
        invalidateOutline();
    }
}
