package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class MaskScrollImageViewTouch extends ImageViewTouch {

    private Shader shader;
    private Paint paint;
    private Bitmap sourceBitmap;

    private Bitmap mask;

    private RectF viewBounds = new RectF();


    @SuppressWarnings("unused")
    public MaskScrollImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MaskScrollImageViewTouch(Context context) {
        super(context);
        initPaint();
    }

    /**
     * REPEAT on both axes tiles the bitmap past its edges; a null bitmap yields no shader.
     */
    private Shader createShader(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        return new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * A non-null drawable must be a bitmaps.BitmapProvider or the cast fails. A null one only
     * clears the shader field and does not call super.B.
     */
    @Override
    protected void B(final Drawable drawable) {
        if (drawable == null) {
            shader = null;
        } else {
            sourceBitmap = ((bitmaps.BitmapProvider) drawable).getBitmap();
            shader = createShader(sourceBitmap);
            paint.setShader(shader);
            super.B(drawable);
        }
    }

    @Override
    protected void G(double targetScale, double scale) {
        getBitmapRect();
        this.w.set((float) targetScale, (float) scale, 0, 0);
        RectF rect = this.w;

        float cx=rect.left;
        float cy=rect.top;
        I(cx,cy);
    }

    /**
     * Called from both constructors; MATRIX scale type leaves image placement to the view's
     * matrix, and filtering smooths scaled bitmap sampling.
     */
    protected void initPaint() {
        setScaleType(ScaleType.MATRIX);
        paint = new Paint();
        paint.setFilterBitmap(true);
    }

    public Bitmap getMask() {
        return mask;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int viewWidth=right-left;
        int viewHeight=bottom-top;
        viewBounds.set(0,0,viewWidth,viewHeight);
    }

    /**
     * The previous mask is recycled only when it differs from the new one and is not already
     * recycled, so passing the same bitmap again leaves it usable.
     */
    public void setMask(final Bitmap bitmap) {
        if (mask != null && mask != bitmap && !mask.isRecycled()) {
            mask.recycle();
            mask = null;
        }
        mask = bitmap;
    }

    public void setMyMinScale(final float min) {
        super.setMinScale(min);
    }
}
