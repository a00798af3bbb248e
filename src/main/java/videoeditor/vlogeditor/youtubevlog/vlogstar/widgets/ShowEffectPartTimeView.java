/*
 * Draws each effect part's time span as a coloured bar across the view. Positions are scaled by
 * totalTime and by viewWidth, both of which the caller supplies. A part whose end time is
 * Long.MAX_VALUE is still open and stretches to the current play time, so the caller must update
 * playTime and redraw to make it grow. Colours come from a five-entry palette in list order and
 * are remembered per part hash code, so a part keeps its first colour. The most recently added
 * part counts as selected and gets arrow images on both edges. partList and partRectFList are
 * parallel lists that change together.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimedPart;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class ShowEffectPartTimeView extends View {
    //定义时间条颜色
    private int[] acolors={ Color.parseColor("#E2FFFC00"),Color.parseColor("#E200FFC6"),Color.parseColor("#E2D400FF"),Color.parseColor("#E2FF75BA"),Color.parseColor("#E200EDFF")};
    private Paint paint;
    private Rect rect;
    //将每个时间条颜色保存
    private HashMap<Integer,Integer> colorMap;
    //特效区域
    private List<TimedPart> partList;
    /**
     * Holds one rectangle per entry of partList at the same index. They are refilled on every
     * draw.
     */
    private List<RectF> partRectFList;

    //箭头样式
    private Drawable drawableLeft;
    private Drawable drawableRight;

    /**
     * Must be set to a nonzero value before drawing. With zero, the divisions in onDraw give
     * infinite or NaN coordinates.
     */
    private long totalTime;
    private long playTime;

    /**
     * Comes only from setViewWidth, not from layout. onSizeChanged updates just the height.
     */
    private int viewWidth=0;
    private int viewHeight=0;

    private int selectPos=0;//当前选中时间条

    public ShowEffectPartTimeView(Context context) {
        super(context);
        initView();
    }

    public ShowEffectPartTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShowEffectPartTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShowEffectPartTimeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        paint=new Paint();
        paint.setStyle(Paint.Style.FILL);
        rect =new Rect();
        colorMap=new HashMap<>();
        partList=new ArrayList<>();
        partRectFList=new ArrayList<>();
        drawableLeft=getResources().getDrawable(R.mipmap.img_choice_left);
        drawableRight=getResources().getDrawable(R.mipmap.img_choice_right);

    }

    /**
     * colorMap is not cleared, so a part added again keeps the colour it had before.
     */
    public void ClearPartList(){
        partList.clear();
        partRectFList.clear();
    }

    public void addPart(TimedPart part) {
        partList.add(part);
        partRectFList.add(new RectF());
    }

    /**
     * Matches by identity, not equals, and removes the same index from both lists so they stay
     * aligned.
     */
    public void delPart(TimedPart part){
        for (int i = 0; i <partList.size() ; i++) {
            if(part==partList.get(i)){
                partList.remove(i);
                partRectFList.remove(i);
            }
        }
    }

    public int getPartListSize(){
        if(partList==null)return 0;
        return partList.size();
    }
    /**
     * Returns the last part added, or null when there are none.
     */
    public TimedPart getSelectPart(){
        if(partList!=null&&partList.size()>0){
            return partList.get(partList.size()-1);
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //开始画
        if(partList!=null&&partList.size()>0){
            for (int i = 0; i < partList.size(); i++) {
                // Palette slot by position. For example, the seventh part (i = 6) gets acolors[1],
                // but only if its hash code has no colour stored yet.
                int temp_position = i % acolors.length;
                TimedPart part=partList.get(i);
                //判断是否已画过该片段
                Integer color=colorMap.get(part.hashCode());
                if(color==null){
                    colorMap.put(part.hashCode(),acolors[temp_position]);
                    paint.setColor(acolors[temp_position]);
                }else{
                    paint.setColor(color);
                }
                // For example, a start of 2000 in a total of 10000 on a 500-pixel width gives left
                // = 100.
                float left=(float) ((double)part.getStartTime()/totalTime)*viewWidth;
                float right;
                // An open part ends at the playhead rather than at a fixed time.
                if(part.getEndTime()== Long.MAX_VALUE){
                    right= (float) ((double)playTime/totalTime)*viewWidth;
                }else{
                    right= (float) ((double)part.getEndTime()/totalTime)*viewWidth;
                }
                partRectFList.get(i).set(left,0,right,getHeight());
                canvas.drawRect(partRectFList.get(i),paint);
                // The arrows mark the most recently added part, the one getSelectPart returns.
                if(partList.size()-1==i){
                    // The arrow is scaled to the full view height and keeps its aspect ratio. A
                    // 20x40 image at height 60 becomes 30 wide, and it is drawn just outside the
                    // bar's left edge.
                    float w=viewHeight*((float)drawableLeft.getMinimumWidth()/drawableLeft.getMinimumHeight());
                    drawableLeft.setBounds((int)(left-w),0, (int) left, (int) viewHeight);
                    drawableLeft.draw(canvas);
                    float w1=viewHeight*((float)drawableRight.getMinimumWidth()/drawableRight.getMinimumHeight());
                    drawableRight.setBounds((int)right,0, (int) (right+w1), (int) viewHeight);
                    drawableRight.draw(canvas);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Used only for the arrows; the bars take getHeight() directly.
        viewHeight = h;
    }

    public void setViewHeight(int viewHeight) {
    }

    /**
     * Affects only open-ended parts. It does not redraw, so the caller must invalidate afterwards.
     */
    public void setPlayTime(long playTime) {
        this.playTime=playTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }
}
