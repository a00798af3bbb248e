/*
 * Draws a horizontal progress bar whose filled length follows a position in thousandths of the
 * view width, with an optional thumb bitmap centred on its end. The view's size is taken from
 * onSizeChanged, setPosition stores a new value and triggers a redraw, and onDraw turns the stored
 * values into pixels.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;

import utils.DensityUtil;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class VideoProgress extends View {
    private Paint paint;

    /**
     * Thumb image, decoded once in initView without density scaling.
     */
    private Bitmap drawable;

    private OnControlListener listener;
    /**
     * Progress in thousandths: 0 draws nothing and 1000 fills the whole width.
     */
    private int position = 0;//单位：千分比
    private int white = 0;
    private int height = 0;
    /**
     * Replaced in initView by 1.5dp converted to pixels; it sets the bar thickness and the thumb's
     * vertical offset.
     */
    private int linearHeight = 2; // 播放线的高度

    private boolean isShowBitmap = false;
    private boolean isCanMove = false;

    public VideoProgress(Context context) {
        super(context);
        initView();
    }

    public VideoProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();

    }

    /**
     * All constructors call this to load the thumb and set up a solid opaque grey fill paint.
     */
    private void initView(){
        drawable = getBitmap(R.mipmap.video_progress_thumb);
        linearHeight = DensityUtil.dip2px(getContext(), 1.5f);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF979797);
    }

    /**
     * Opens the raw resource only so the TypedValue is filled with the resource's density, then
     * decodes with that density as the target and scaling off, so the bitmap keeps its pixel size.
     */
    public Bitmap getBitmap(int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        TypedValue value = new TypedValue();
        InputStream is = getResources().openRawResource(drawableId, value);
        try {
            is.close();
        } catch (IOException ignored) {
        }

        options.inTargetDensity = value.density;
        options.inScaled = false;
        return BitmapFactory.decodeResource(getResources(), drawableId, options);
    }

    public int getPosition() {
        return position;
    }

    public boolean isCanMove() {
        return isCanMove;
    }

    public void setCanMove(boolean canMove) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Maps thousandths to pixels. Example: width 600 and position 250 give 600 / 1000.0 × 250
        // = 150, so the bar covers x 0–150.
        int l = (int) (white / 1000.0 * position);
        // The bar sits just above the vertical centre line, linearHeight pixels tall.
        canvas.drawRect(0, height / 2 - linearHeight, l, height / 2, paint);

        if (isShowBitmap) {
            // Thumb is centred horizontally on the bar's end and raised by half the line height,
            // so its centre lines up with the bar.
            canvas.drawBitmap(drawable, l - drawable.getWidth() / 2, height / 2 - drawable.getHeight() / 2 - linearHeight / 2, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are cached here; until the first layout both are 0 and onDraw draws an
        // empty bar.
        white = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setListener(OnControlListener listener) {
        this.listener = listener;
    }

    /**
     * Values outside 0–1000 are not clamped, so they can draw past the view edge or give a
     * negative width.
     */
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public interface OnControlListener {
        void onControlUP(int position);

        void onControlDown();

        void onControlMove(int position);
    }
}
