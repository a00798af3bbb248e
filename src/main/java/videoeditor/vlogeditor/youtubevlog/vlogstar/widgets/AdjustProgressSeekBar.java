/*
 * Draws a thin horizontal track with a yellow filled part and a round thumb, and lets the user
 * drag the thumb to set a progress value from 0 to 1000. onDraw turns progress into pixel
 * rectangles, and onTouchEvent turns touch x back into progress using the trackRect that onDraw
 * builds, so a draw must happen before touches are handled. While a drag is under way, setProgress
 * from code is ignored, so the thumb does not jump under the finger.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import utils.DensityUtil;

public class AdjustProgressSeekBar extends View {

    private Paint bgPaint;
    private int bgColor = Color.parseColor("#FFFFFF");

    private Paint progressPaint;
    private int progressColor = Color.parseColor("#FFE052");

    // 圆角
    private int cornerRadius;
    /**
     * Used as a diameter: the thumb is drawn with radius thumbRadius / 2, and half of it is inset
     * at each end of the track.
     */
    private int thumbRadius;
    // progress is kept on a 0..1000 scale
    private int progress;
    /**
     * True while the thumb is being dragged.
     */
    private boolean touching;
    private float touchX;
    /**
     * Set to thumbRadius when the thumb is pressed, then counted down every 30 ms after the finger
     * lifts until it drops below cornerRadius.
     */
    private int fadeCounter;
    private Handler handler;

    /**
     * Its height is cornerRadius, so that value also sets the bar's thickness.
     */
    private RectF trackRect;
    private RectF progressRect;
    private RectF remainRect;
    private RectF thumbRect;

    public interface ProgressListener{

    }

    public AdjustProgressSeekBar(Context context, AttributeSet attrs) {
        super(context,attrs);
        handler = new Handler();
        progress = 0;
        this.cornerRadius = DensityUtil.dip2px(context,2.5f);
        this.thumbRadius = DensityUtil.dip2px(context,18);
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        progressRect = new RectF();
        remainRect = new RectF();
        thumbRect = new RectF();
    }

    public int getProgress(){
        return progress;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(trackRect == null){
            // Built only on the first draw, from the size at that moment. Example: a 400 x 60 px
            // view with thumbRadius 36 and cornerRadius 5 gives left 18, right 382 (width 364),
            // top 27.5, bottom 32.5.
            trackRect = new RectF(thumbRadius/2.0f,(getHeight() - cornerRadius)/2.0f,getWidth()-thumbRadius+thumbRadius/2.0f,(getHeight()-cornerRadius)/2.0f+cornerRadius);
        }

        progressRect.set(trackRect);
        // Progress 500 on that 364 px track puts the end of the fill at 18 + 182 = 200.
        progressRect.right = progressRect.left+trackRect.width()*progress/1000f;
        // Covers the fill minus its rounded left cap; drawn as a plain rect over the rounded fill,
        // it squares off the fill's right end.
        remainRect.set(progressRect);
        remainRect.left = remainRect.left+cornerRadius;
        // When the fill ends less than cornerRadius from the track's end, the square part's right
        // edge is set to cornerRadius / 2 (integer division) short of the track's right end.
        if((trackRect.width() - remainRect.width()) < cornerRadius*2){
            remainRect.right = trackRect.right-cornerRadius/2;
        }

        float thumbX = progressRect.right;
        float thumbY = progressRect.top + cornerRadius / 2.0f;
        // Keeps the thumb's centre at least half its drawn size inside both view edges.
        thumbX = (thumbX < (thumbRadius / 2.0f))?(thumbRadius/2.0f):thumbX;
        thumbX = (thumbX > (getWidth() - thumbRadius / 2.0f))?(getWidth() - thumbRadius / 2.0f):thumbX;
        // The touch hit area is a square as tall as the view, centred on the thumb.
        thumbRect.set(thumbX - getHeight() / 2.0f, thumbY - getHeight() / 2.0f, thumbX + getHeight() / 2.0f, thumbY + getHeight() / 2.0f);

        // 画背景
        canvas.drawRoundRect(trackRect,cornerRadius/2.0f,cornerRadius/2.0f,bgPaint);
        // 画进度条
        canvas.drawRoundRect(progressRect,cornerRadius/2.0f,cornerRadius/2.0f,progressPaint);
        canvas.drawRect(remainRect,progressPaint);
        // 画点
        canvas.drawCircle(thumbX,thumbY,thumbRadius / 2.0f, progressPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset on every event. Only a DOWN on the thumb or a MOVE leaves it true, and the return
        // value follows it.
        touching = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false for a DOWN outside the thumb means the framework sends no more
            // events of that gesture here, so a drag must start on the thumb.
            if(thumbRect.contains(event.getX(), event.getY())){
                touching = true;
                touchX = event.getX();
                // With the track above, x = 200 gives round(182 * 1000 / 364) = 500. Results
                // outside 0..1000 are dropped, not clamped, so progress keeps its last in-range
                // value.
                int p = Math.round((touchX - trackRect.left) * 1000 / trackRect.width());
                if(p>=0 && p<=1000){
                    progress = p;
                }
                fadeCounter = thumbRadius;
            }else {
                touching = false;
                fadeCounter = 0;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touching = true;
            touchX = event.getX();
            int p = Math.round((touchX - trackRect.left) * 1000 / trackRect.width());
            if(p>=0 && p<=1000){
                progress = p;
            }
            invalidate();
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            touching = false;
            // Runs once at once, then reposts itself every 30 ms, decrementing fadeCounter and
            // redrawing each time, while the counter is still at least cornerRadius.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fadeCounter--;
                    invalidate();
                    if (fadeCounter >= cornerRadius) {
                        handler.postDelayed(this, 30);
                    }
                }
            });
        }

        return touching;
    }

    public void setListener(ProgressListener listener){

    }

    public void setProgress(int progress){
        // Calls from code are ignored during a drag, and the value is not range-checked here.
        if(!touching){
            this.progress = progress;
            invalidate();
        }
    }
}
