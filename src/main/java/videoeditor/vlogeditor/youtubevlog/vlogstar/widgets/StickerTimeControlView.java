/*
 * A trim bar that sets a sticker's time range within a total duration. onDraw maps startTime and
 * endTime to pixels across viewWidth. It draws a tinted band with a bitmap handle at each end,
 * white lines along the top and bottom, and the range's duration as centred text. When a touch
 * goes down on a handle, later moves shift startTime or endTime in proportion to the finger's
 * travel. The range stays within 0 to totalTime and is never shorter than minimumTime. The
 * listener hears of start and end changes as they happen, and of a whole-range move when the
 * finger lifts. totalTime, viewWidth and both times must be set before the first draw.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.bitmap.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import utils.DensityUtil;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class StickerTimeControlView extends View{

    /**
     * All times are in the same millisecond units as startTime, endTime and totalTime.
     */
    public interface StickerControlListener{
        void onChangeStart(long newStartTime);
        void onChangeEnd(long newEndTime);
        void onMoveTime(long newStartTime,long newEndTime);
    }
    private Paint linePaint;
    //边框背景颜色
    private int bgColor= Color.parseColor("#33000000");
    //贴纸生存周期颜色
    private int lifeColor=Color.parseColor("#593290FF");
    //边框高度和宽度
    private int thumbWidth;
    /**
     * Both defaults are in dp and are converted to pixels in iniView.
     */
    private int thumbHeight=50;
    private int chumbWidth=15;

    private Bitmap sThumbBitmap;
    private Bitmap eThumbBitmap;

    //View的宽度
    private int viewWidth;

    private RectF sThumbRect;
    private RectF eThumbRect;

    private RectF cThumbRect;

    private Paint mLinearPaint;
    private int circularWidth;

    private long startTime;
    private long endTime;
    private long totalTime;

    private boolean touchFlag;//是否按下外框
    private float touchX;
    private int moveThumb;//1:start,2:end,3:center

    //最小持续时间
    private long minimumTime=500;

    private StickerControlListener listener;

    public StickerTimeControlView(Context context) {
        super(context);
        iniView();
    }

    public StickerTimeControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    Rect  rect;

    /**
     * Returns the height of the glyph bounds, which is used to centre the duration text
     * vertically.
     */
    private int getTextheight(String text){
        rect = new Rect();
        mLinearPaint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    private void iniView() {
        thumbWidth=DensityUtil.dip2px(getContext(),12);
        thumbHeight=DensityUtil.dip2px(getContext(),thumbHeight);
        chumbWidth=DensityUtil.dip2px(getContext(),15);
        linePaint=new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(lifeColor);
        // A stroke as wide as thumbHeight, drawn along y = thumbHeight / 2, fills a band from 0 to
        // thumbHeight.
        linePaint.setStrokeWidth(thumbHeight);
        sThumbRect=new RectF();
        eThumbRect=new RectF();
        cThumbRect=new RectF();

        sThumbBitmap= BitmapUtils.loadRawBitmap(getResources(), R.mipmap.img_choice_left);
        eThumbBitmap=BitmapUtils.loadRawBitmap(getResources(),R.mipmap.img_choice_right);

        mLinearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinearPaint.setStrokeWidth(DensityUtil.dip2px(getContext(),2));
        mLinearPaint.setColor(Color.WHITE);
        mLinearPaint.setTextSize(DensityUtil.sp2px(getContext(),12));
        circularWidth=DensityUtil.sp2px(getContext(),4);//圆弧最小直径
    }

    private SimpleDateFormat sdf;
    /**
     * Treats time as milliseconds. 75000 gives 1 minute, which is under 60, so the result is
     * "01:15". 3700000 gives 61 minutes, so the format becomes "01:01:40".
     */
    public String getTimeToStr(long time){
        long timeval= (time/1000)/60;
        if(timeval<60){
            sdf = new SimpleDateFormat("mm:ss");
        }else{
            sdf = new SimpleDateFormat("HH:mm:ss");
        }
        // the value is a duration, so format it without a local time zone offset
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        return sdf.format(new Date(time));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(bgColor);
        //先获取贴纸开始位置和结束位置
        float startPos=(float) ((double)startTime/totalTime)*viewWidth;
        float endPos=(float) ((double)endTime/totalTime)*viewWidth;

        float thumbMarginTop=thumbHeight/2f;
        float midPos=(startPos+endPos)/2f;
        // The start handle sits inside the range to the right of startPos, and the end handle sits
        // to the left of endPos.
        sThumbRect.set(startPos,0, startPos+thumbWidth,thumbHeight);
        eThumbRect.set(endPos-thumbWidth,0,endPos,thumbHeight);
        cThumbRect.set(midPos-chumbWidth/2f,0,midPos+chumbWidth/2f,thumbHeight);

        canvas.drawLine(startPos,thumbMarginTop,endPos,thumbMarginTop,linePaint);

        canvas.drawBitmap(sThumbBitmap,new Rect(0,0,sThumbBitmap.getWidth(),sThumbBitmap.getHeight()),sThumbRect,null);
        canvas.drawBitmap(eThumbBitmap,new Rect(0,0,eThumbBitmap.getWidth(),eThumbBitmap.getHeight()),eThumbRect,null);
        // The top and bottom edge lines are inset by circularWidth from each end of the range.
        canvas.drawLine(startPos+circularWidth,0,endPos-circularWidth,0,mLinearPaint);
        canvas.drawLine(startPos+circularWidth,getHeight(),endPos-circularWidth,getHeight(),mLinearPaint);

        String time=getTimeToStr(endTime-startTime);

        // Leading characters are dropped while the text is wider than the range minus one handle
        // bitmap's raw width. At most length passes run, so a very short range can leave little or
        // no text.
        float i = (endPos - startPos - sThumbBitmap.getWidth());
        for(int j=0;j<time.length();j++){
            if(mLinearPaint.measureText(time)>i){
                time=time.substring(1,time.length());
            }
        }
        canvas.drawText(time,midPos-mLinearPaint.measureText(time)/2,getHeight()/2f+getTextheight(time)/ 2,mLinearPaint);

        Paint paint1=new Paint();
        paint1.setColor(Color.TRANSPARENT);
        canvas.drawRect(cThumbRect,paint1);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN outside both handles means this view gets no further
        // events for that gesture, so only a press on a handle starts a drag.
        touchFlag=false;
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            int pad= DensityUtil.dip2px(getContext(),3);
            RectF sRect=new RectF(sThumbRect);
            sRect.left-=pad;
            sRect.right+=pad;
            RectF eRect=new RectF(eThumbRect);
            eRect.left-=pad;
            eRect.right+=pad;
            // The end handle is tested first, so it wins when the two padded handles overlap.
            if(eRect.contains(event.getX(),event.getY())){

                touchFlag=true;
                touchX=event.getX();
                moveThumb=2;
            }else if(sRect.contains(event.getX(),event.getY())){
                touchFlag=true;
                touchX=event.getX();
                moveThumb=1;
            }else{
                touchFlag=false;
            }
        }else if(event.getAction()==MotionEvent.ACTION_MOVE){
            touchFlag=true;
            float offset=event.getX()-touchX;
            // For example, a 50-pixel move on a 1000-pixel view over 20000 ms shifts the time by
            // 1000 ms.
            double timeOffset=(offset/viewWidth)*totalTime;
            if(moveThumb==1){
                // A rejected move leaves touchX unchanged, so the offset keeps growing from the
                // last accepted point. An accepted start that ends up too close to the end is
                // pulled back. With end 5000, a new start of 4800 becomes 4500.
                if(0<=startTime+timeOffset&&startTime+timeOffset<endTime){
                    startTime=(long)(startTime+timeOffset);
                    if(endTime-startTime<minimumTime){
                        startTime=endTime-minimumTime;
                    }

                    touchX=event.getX();
                    if(listener!=null)
                        listener.onChangeStart(startTime);
                }
            }else if(moveThumb==2){
                // The end cannot pass totalTime or reach startTime. If it ends up too close to the
                // start, it is pushed out to startTime plus minimumTime.
                if(totalTime>=endTime+timeOffset&&endTime+timeOffset>startTime){
                    endTime=(long)(endTime+timeOffset);
                    if(endTime-startTime<minimumTime){
                        endTime=startTime+minimumTime;
                    }
                    touchX=event.getX();
                    if(listener!=null)
                        listener.onChangeEnd(endTime);
                }
            }else if(moveThumb==3){
                startTime=(long)(startTime+timeOffset);
                endTime=(long)(endTime+timeOffset);
                touchX=event.getX();

            }

            invalidate();
        }else if(event.getAction()==MotionEvent.ACTION_UP){
            touchFlag=false;
            // Handle drags are reported during the move, so only a whole-range move is reported
            // when the finger lifts.
            if(moveThumb==3){
                if(listener!=null)
                    listener.onMoveTime(startTime,endTime);
            }
        }
        return touchFlag;
    }


    /**
     * The setters do not redraw, so the caller must invalidate after changing them.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setListener(StickerControlListener listener) {
        this.listener = listener;
    }
}
