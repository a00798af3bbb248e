/*
 * Draws a horizontal speed scale from 1/4x to 4x with 31 ticks, seven of them labelled key ticks,
 * plus a draggable indicator with the current speed shown above it. onSizeChanged, setPadding and
 * setSpeed call refreshLocation, which sets the scale's horizontal span from the view size and
 * padding and places the indicator from selectSpeed. onDraw then paints the ticks, the indicator
 * and the readout from those fields. Dragging works the other way: onTouchEvent clamps and snaps
 * the touch x, refreshIndicatorLocation turns that x into selectSpeed, and on release the listener
 * gets the speed. The left half of the scale maps speed through its reciprocal and the right half
 * maps it linearly.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

import utils.DensityUtil;

/**
 * 变速刻度条
 */
public class VariableSpeedBar2 extends View {


    /**
     * Receives the selected speed only when the finger lifts or the gesture is cancelled, not
     * during the drag.
     */
    public interface OnVariableSpeedListener {
        void onVariableSpeed(float speed);
    }

    private Paint paint;
    private int width;
    private int height;


    /**
     * * 刻度线长度
     **/
    private int scaleHeight;
    private int scaleWidth;
    /**
     * 刻度尺关键刻度线 长度
     **/
    private int scaleKeyHeight = 60;
    /**
     * Like scaleKeyHeight above, this starting value is overwritten in initView with a dp-based
     * size.
     */
    private int scaleKeyWidth = 3;
    /**
     * 刻度尺上方 刻度值高度
     **/
    private int textSpacing;
    private int textSize;
    /**
     * 指示器宽高
     **/
    private int indicatorWidth;
    private int indicatorHeight;

    private int centerWidth;
    private int centerHeight;

    /**
     * Upper bound for selectSpeed; setMaxSpeed can lower it, and it limits dragging, which ticks
     * are drawn and speeds passed to setSpeed.
     */
    private float maxSpeedMultiple = 4F; //最大速度倍数

    private int textColor = 0xff666666;
    private int textSelectColor = 0xffffffff;
    private int indicatorColor = 0xff4a90e2;
    private int scaleKeyColor = 0xffffffff;
    private int scaleColor = 0xff666666;
    private RectF location;//刻度尺的范围
    private RectF scaleKeyRect;//关键刻度线的范围
    private RectF indicatorRect;//指示线范围

    /**
     * -1 means the indicator is not snapped to a key tick; 0..6 names the key tick whose label is
     * drawn in textSelectColor.
     */
    private int selectIndex = -1;
    /**
     * Current speed rounded to two decimals; 0 means no speed has been set or dragged yet, and
     * refreshLocation treats that as the default position.
     */
    private double selectSpeed = 0;
    /**
     * Indicator centre x in view pixels, measured from the view's left edge, so it includes the
     * left padding.
     */
    private float indicatorLocation = 0;

    private OnVariableSpeedListener listener;
    private DecimalFormat decimalFormat;

    /**
     * Measures with the paint's current text size, so the caller must set the size before
     * measuring.
     */
    private int getTextHeight(String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    private int getTextWidth(String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    /**
     * Converts all sizes from dp/sp to pixels for the current display; attrs is not read, so every
     * constructor ends up with the same sizes.
     */
    private void initView(AttributeSet attrs) {

        maxSpeedMultiple = 4f;

        paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTypeface(VlogUApplication.TextFont);

        location = new RectF();
        scaleKeyRect = new RectF();
        indicatorRect = new RectF();

        decimalFormat = new DecimalFormat("#.##");

        scaleKeyWidth = DensityUtil.dip2px(getContext(), 1);
        scaleKeyHeight = DensityUtil.dip2px(getContext(), 15);
        scaleWidth = DensityUtil.dip2px(getContext(), 1);
        scaleHeight = DensityUtil.dip2px(getContext(), 8);

        indicatorWidth = DensityUtil.dip2px(getContext(), 3);
        indicatorHeight = DensityUtil.dip2px(getContext(), 30);

        textSpacing = DensityUtil.dip2px(getContext(), 20);
        textSize = DensityUtil.sp2px(getContext(), 12);

    }


    public VariableSpeedBar2(Context context) {
        super(context);
        initView(null);
    }

    public VariableSpeedBar2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public VariableSpeedBar2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VariableSpeedBar2(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * 根据刻度索引值 计算出对应的速度值
     **/
    public float getIndexToSpeed(int index) {
        // Linear in 0.2 steps: index 5 gives 1.0 and index 10 gives 2.0.
        return 0.2f * index;
    }

    /**
     * Inverse of refreshLocation: turns indicatorLocation into selectSpeed and rebuilds
     * indicatorRect, but does not invalidate, so the caller has to.
     */
    private void refreshIndicatorLocation() {
        indicatorRect.set(indicatorLocation - indicatorWidth / 2f, centerHeight - indicatorHeight / 2f, indicatorLocation + indicatorWidth / 2f, centerHeight + indicatorHeight / 2f);

        float locationX = indicatorLocation - location.left;

        float half = location.width() / 2f;
        if (locationX < half) {
            //前半段 1/4x~1x 与后半段 1x~4x 的变化趋势不一致，分段计算
            float i = locationX / half;
            // On a 600px scale, locationX 100 gives i=1/3, speed 3 and selectSpeed 1/3; locationX
            // 0 gives 1/4 and locationX 300 gives 1.
            float speed = 3 - i * 3 + 1;
            selectSpeed = 1f / speed;
        } else {
            // Linear from 1x at the middle to 4x at the right end, e.g. locationX 450 of 600 gives
            // 0.5*3+1 = 2.5.
            selectSpeed = (locationX - half) / half * 3 + 1;
        }

        // Half-up rounding to two places turns 1/3 into 0.33, which is both what the readout shows
        // and what the listener receives.
        selectSpeed = new BigDecimal(selectSpeed).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (selectSpeed > maxSpeedMultiple) {
            selectSpeed = maxSpeedMultiple;
        }
    }


    /**
     * Maps selectSpeed to indicatorLocation; it needs width and centerHeight, which are set in
     * onSizeChanged.
     */
    private void refreshLocation() {
        location.set(0, centerHeight + scaleKeyHeight / 2f, width, centerHeight - scaleKeyHeight / 2f);
        location.left += getPaddingLeft();//根据padding值 确定位置
        location.right -= getPaddingRight();


        if (selectSpeed > maxSpeedMultiple) {
            selectSpeed = maxSpeedMultiple;
        }

        if (selectSpeed == 0) {//默认情况下指示器位置
            // A quarter of the width is halfway along the left half, the 0.4x point of the
            // reciprocal mapping, though selectSpeed itself stays 0 until a drag or setSpeed.
            indicatorLocation = location.left + location.width() / 4f;
        } else {
            if (selectSpeed > 1) {//使用if else  是为了拟合 两端速度总体 非线性增长趋势
                float half = location.width() / 2f;
                // Speed 2.5 on a 600px scale: 1.5/3*300+300 = 450.
                indicatorLocation = (float) ((selectSpeed - 1) / 3 * half) + half + location.left;
            } else {
                // Below 1x the left half is split into three equal zones, one per gap between key
                // ticks (1/4–1/3, 1/3–1/2, 1/2–1), and each zone inverts the reciprocal drag mapping.
                double area = location.width() / 2f / 3f;
                // Using 0.33 instead of 1/3 does no harm, because all three zone formulas reduce
                // to area*(4 - 1/speed); e.g. speed 0.5 gives area*2, the 1/2x key tick.
                if (selectSpeed <= 0.33f) {//区域1 处理
                    indicatorLocation = (float) (area - area * (1 / selectSpeed - 3) + location.left);
                } else if (selectSpeed <= 0.5f) {//区域2 处理
                    indicatorLocation = (float) (area - area * (1 / selectSpeed - 2) + area + location.left);
                } else if (selectSpeed <= 1) {//区域3 处理
                    indicatorLocation = (float) (area - area * (1 / selectSpeed - 1) + area * 2 + location.left);
                }
            }
        }

        indicatorRect.set(indicatorLocation - indicatorWidth / 2f, centerHeight - indicatorHeight / 2f, indicatorLocation + indicatorWidth / 2f, centerHeight + indicatorHeight / 2f);
        invalidate();
    }

    /**
     * Derives no state: it draws from location, indicatorRect and selectSpeed, so those must be
     * current before invalidate is called.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制关键刻度
        paint.setColor(Color.CYAN);
        paint.setStrokeWidth(scaleWidth);
        float keyAverage = location.width() / 6f; //7条关键刻度线 6等分
        float testScroll = location.width() / 30f;//31条刻度线 30等分
        String speedText = "";
        int j = 0;
        for (int i = 0; i < 31; i++) {
            // Linear value of tick i, from -2 at i=0 to 4 at i=30; on the right half it equals the
            // tick's speed, so with a max of 2, drawing stops after i=20, the 2x key tick.
            float current = (i - 15) * 0.2f + 1f;
            if (current > maxSpeedMultiple) {
                break;//最大值后面的刻度无需绘制
            }
            // Every fifth tick is a key tick; j counts them, so key tick j sits at the same x as
            // tick 5*j.
            if (i == 0 || i == 5 || i == 10 || i == 15 || i == 20 || i == 25 || i == 30) {
                paint.setColor(scaleKeyColor);
                // 刻度x位置
                scaleKeyRect.set(location.left + (keyAverage * j) - scaleKeyWidth / 2f, centerHeight - scaleKeyHeight / 2f, location.left + (keyAverage * j) + scaleKeyWidth / 2f, centerHeight + scaleKeyHeight / 2f);
                canvas.drawRect(scaleKeyRect, paint);//画出长线
                //绘制关键刻度文字
                paint.setTextSize(textSize);
                paint.setColor(textColor);
                // selectIndex is set only by snapping, so the highlighted label belongs to the key
                // tick the indicator sits on.
                if (selectIndex == j) {
                    paint.setColor(textSelectColor);
                }
                //每条关键刻度线对应一个文本
                if (j == 0) {
                    speedText = "1/4x";
                } else if (j == 1) {
                    speedText = "1/3x";
                } else if (j == 2) {
                    speedText = "1/2x";
                } else if (j == 3) {
                    speedText = "1x";
                } else if (j == 4) {
                    speedText = "2x";
                } else if (j == 5) {
                    speedText = "3x";
                } else if (j == 6) {
                    speedText = "4x";
                }
                // 关键刻度文字位置
                canvas.drawText(speedText, location.left + (keyAverage * j) - getTextWidth(speedText) / 2f, centerHeight + textSpacing + getTextHeight(speedText), paint);
                j++;
            } else {//小刻度没有文本
                paint.setColor(scaleColor);
                canvas.drawLine(location.left + (testScroll * i) - scaleWidth / 2f, centerHeight + scaleHeight / 2f, location.left + (testScroll * i) - scaleWidth / 2f, centerHeight - scaleHeight / 2f, paint);
            }
        }
        // 绘制指示器
        paint.setColor(indicatorColor);
        canvas.drawRect(indicatorRect, paint);
        //绘制滚动条上方显示的刻度倍速值
        paint.setColor(textSelectColor);
        // selectSpeed is already rounded, so this prints values such as 0.33x or 2.5x.
        speedText = selectSpeed + "x";
        canvas.drawText(speedText, indicatorLocation - getTextWidth(speedText)/ 2f, centerHeight - textSpacing  , paint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        centerWidth = width / 2 - DensityUtil.dip2px(getContext(), 0.5f);
        // Vertical centre of the scale, e.g. height 200 with scaleKeyHeight 45 gives (200-45)/2 =
        // 77 in integer division.
        centerHeight = (int) ((height - scaleKeyHeight) / 2);
        // The span depends on width, so the indicator is repositioned on every size change.
        refreshLocation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN alone does not move the indicator; the first MOVE or the UP does.
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            // For example, a 540px scale gives a snap radius of 540/30/3 = 6px.
            float testScroll = location.width() / 30f / 3;//吸附范围：普通刻度间距的 1/3
            // Touches beyond either end are clamped to that end, which lies on an end key tick and
            // snaps onto it.
            float touchX = Math.max(location.left, Math.min(location.right, event.getX()));
            if (touchX >= location.left - testScroll && touchX <= location.right + testScroll) {
                indicatorLocation = touchX;
                float half = location.width() / 2f;
                if (maxSpeedMultiple < 4f) {//如果少于4倍速 ，指示器拖动到指定范围之内不能再往前移动了
                    // Inverse of the right-half formula, e.g. a max of 2 on a 600px scale caps the
                    // indicator 400px past location.left.
                    float maxLocation = (maxSpeedMultiple - 1) / 3 * half + half + location.left;

                    if (indicatorLocation > maxLocation) {
                        indicatorLocation = maxLocation;
                    }

                }

                float keyAverage = location.width() / 6f;
                selectIndex = -1;
                // Key ticks are checked from left to right and the first one in range wins;
                // resetting selectIndex first clears the highlight when the indicator leaves a
                // key.
                for (int i = 0; i < 7; i++) {
                    if (Math.abs(indicatorLocation - (location.left + (keyAverage * i))) <= testScroll) { //进入关键刻度的吸附范围时自动对齐关键刻度
                        indicatorLocation = location.left + (keyAverage * i);
                        selectIndex = i;
                        break;
                    }
                }

                // Speed is derived from the snapped and capped position, so a snap to the 1/3x key
                // gives exactly 0.33.
                refreshIndicatorLocation();
                invalidate();
            }
        }


        //这是手指抬起通知 变速对象
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onVariableSpeed((float) selectSpeed);
            }
        }

        // Returning true keeps the gesture's later events coming to this view.
        return true;
    }


    /**
     * Only the upper limit of 4 is enforced; the call neither moves the indicator nor invalidates.
     */
    public void setMaxSpeed(float multiple) {
        maxSpeedMultiple = multiple;
        if (maxSpeedMultiple > 4f) {
            maxSpeedMultiple = 4f;
        }
    }


    public void setOnVariableSpeedListener(OnVariableSpeedListener listener) {
        this.listener = listener;
    }


    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        refreshLocation();
    }


    /**
     * Clamps and rounds the speed, places the indicator with refreshLocation, then snaps it to a
     * key tick in range; the snap leaves selectSpeed unchanged and no listener is called, e.g. 1.0
     * lands on key 3 and highlights 1x.
     */
    public void setSpeed(float defaultSpeed) {
        //自动将选择的速度 粘连到 最近的刻度线上
        selectSpeed = defaultSpeed > maxSpeedMultiple ? maxSpeedMultiple : defaultSpeed;
        selectSpeed = new BigDecimal(selectSpeed).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (selectSpeed > maxSpeedMultiple) {
            selectSpeed = maxSpeedMultiple;
        }

        //重新刷新位置
        refreshLocation();
        // location gets its width from onSizeChanged or setPadding, so the snap radius depends on
        // layout having happened.
        float testScroll = location.width() / 30f / 3;//吸附范围：普通刻度间距的 1/3
        float keyAverage = location.width() / 6f;
        selectIndex = -1;
        for (int i = 0; i < 7; i++) {
            if (Math.abs(indicatorLocation - (location.left + (keyAverage * i))) <= testScroll) { //进入关键刻度的吸附范围时自动对齐关键刻度
                indicatorLocation = location.left + (keyAverage * i);
                selectIndex = i;
                break;
            }
        }
    }


}
