/*
 * Draws a horizontal row of equally spaced filled dots as a banner page indicator, with one dot
 * painted over in the selected colour. init reads the count, radius, spacing and colours from the
 * bannerDots styleable and computes the x of the first dot so the row is centred. onDraw then
 * steps right by dotsSpacing for each dot and places the selected dot index steps from the first.
 * setDotsCurrent stores the index and triggers a redraw.
 */
package com.fentalix.onlinemusic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.fentalix.onlinemusic.R;

import utils.DensityUtil;

public class BannerDotsView extends View {

    private Paint mPaint;

    private Paint selectPaint;
    // 圆个数
    private int dotsCount = 0;

    // 圆半径
    private float dotsRadius = 0;

    // 圆间距
    private float dotsSpacing = 0;

    // 圆心坐标x
    private float circleCenterX;

    // 圆颜色
    private int dotsColor;

    // 选中颜色
    private int dotsSelectColor;

    // 记录位置
    private int index;

    public BannerDotsView(Context context) {
        this(context, null);
    }

    public BannerDotsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerDotsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        //从资源文件中获取自定义的属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.bannerDots, 0, 0);
        // 从array 中获取属性
        dotsCount = array.getInteger(R.styleable.bannerDots_dotsCounts, 5);
        dotsRadius = array.getDimension(R.styleable.bannerDots_dotsRadius, 2.0f);
        dotsSpacing = array.getDimension(R.styleable.bannerDots_dotsSpacing, 5.0f);
        dotsColor = array.getColor(R.styleable.bannerDots_dotsColor, Color.RED);
        dotsSelectColor = array.getColor(R.styleable.bannerDots_dotsSelectColor, Color.GREEN);
        circleCenterX = array.getDimension(R.styleable.bannerDots_circleCenterX, 50.0f);
        // The x read just above is replaced here: the first centre sits half the row's span left
        // of the middle of the width from DensityUtil.getScreenWidth. For example, 5 dots with
        // spacing 20 and width 1080 give 540 - 40 = 500, so the centres run from 500 to 580.
        circleCenterX = DensityUtil.getScreenWidth(getContext()) / 2 - dotsSpacing * (dotsCount - 1) / 2;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(dotsColor);
        mPaint.setStyle(Paint.Style.FILL);

        // 用于标记banner处于哪个位置
        selectPaint = new Paint();
        selectPaint.setAntiAlias(true);
        selectPaint.setColor(dotsSelectColor);
        selectPaint.setStyle(Paint.Style.FILL);

        if (array != null) {
            array.recycle();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        float circleCenterXs = circleCenterX;

        for (int i = 0; i < dotsCount; i++) {
            // Every dot shares a fixed centre y of 8 px, whatever the view height.
            canvas.drawCircle(circleCenterXs, 8, dotsRadius, mPaint);
            circleCenterXs = circleCenterXs + dotsSpacing;
        }

        float selectCenterX = circleCenterX;
        // This loop gives circleCenterX + index * dotsSpacing; an index at or above dotsCount
        // lands past the last dot.
        for (int i = 0; i < index; i++) {
            selectCenterX = selectCenterX + dotsSpacing;
        }
        canvas.drawCircle(selectCenterX, 8, dotsRadius, selectPaint);
    }

    public void setCircleCenterX(int width) {
        // Same centring as init, but from a width the caller supplies; width / 2 is integer
        // division. setDotsCount does not recompute this, so call this after changing the count.
        circleCenterX = width / 2 - (dotsSpacing * (dotsCount - 1) / 2);
    }

    /**
     * 设置dots的个数
     */
    public void setDotsCount(int count) {
        this.dotsCount = count;
    }

    /**
     * banner的位置发生变化
     */
    public void setDotsCurrent(int index) {
        this.index = index;
        invalidate();
    }
}
