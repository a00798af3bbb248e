/*
 * Draws a speed ruler of 21 ticks, indices 0 to 20, mapped to playback speeds from 1/4x to 4x,
 * with an indicator bar that marks the chosen speed. Tick i sits at centerWhite + (i - 10) *
 * spacing and the indicator at centerWhite + deviation, so after a snap deviation = (selectIndex -
 * 10) * spacing. Dragging moves the indicator freely; releasing snaps it to a tick and reports
 * that tick's speed to the listener. setSpeed and setMaxSpeed set the same state from code, and
 * ticks and drags above maxSpeedMultiple are cut off.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import utils.DensityUtil;

public class VariableSpeedBar extends View {
    /**
     * These size defaults are replaced in initView by values converted from dp and sp.
     */
    private int textSize = 18;

    private int indicatorColor = 0xff4A90E2;
    private int indicatorWhite = 3;
    private int indicatorHeight = 60;

    private int scaleColor = 0xff666666;
    private int scaleWhite = 3;
    private int scaleHeight = 20;

    private int scaleKeyColor = 0xffffffff;
    private int scaleKeyWhite = 3;
    private int scaleKeyHeight = 40;

    /**
     * Distance above the centre line at which the labels are drawn.
     */
    private int textSpacing = 60;
    /**
     * Pixel gap between neighbouring ticks, and also the unit in which deviation moves.
     */
    private int spacing = 30;
    /**
     * Indicator offset from centerWhite in pixels, from -10 * spacing up to maxDeviation.
     */
    private int deviation = 0;

    private int height;
    private int white;
    private int centerWhite;
    private int centerHeight;

    private Paint paint;
    private RectF indicatorRectf;
    /**
     * Largest offset a drag may reach: the offset of the highest tick whose speed does not exceed
     * maxSpeedMultiple.
     */
    private int maxDeviation;
    private int textColor = 0xff666666;
    private int textSelectColor = 0xffffffff;
    /**
     * Index of the selected tick, 0 to 20; the matching label is drawn in textSelectColor.
     */
    private int selectIndex = 10;
    private OnVaribleSpeedListenter listenter;
    private float maxSpeedMultiple = 4;
    private float downX = 0;

    public VariableSpeedBar(Context context) {
        super(context);
        initView(null);
    }

    public VariableSpeedBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public VariableSpeedBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VariableSpeedBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * Width of str in pixels at the paint's current text size, so callers set the size first;
     * onDraw uses half of it to centre a label on its tick.
     */
    private int getTextWhite(String str) {
        Rect bounds = new Rect();
        paint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }

    /**
     * Sizes are converted to pixels before maxDeviation is computed, because getSpeed multiplies
     * by spacing.
     */
    private void initView(AttributeSet attrs) {
        maxSpeedMultiple = 4;

        indicatorWhite = DensityUtil.dip2px(getContext(), 3);
        indicatorHeight = DensityUtil.dip2px(getContext(), 30);
        scaleWhite = DensityUtil.dip2px(getContext(), 1);
        scaleHeight = DensityUtil.dip2px(getContext(), 5);
        scaleKeyWhite = DensityUtil.dip2px(getContext(), 1);
        scaleKeyHeight = DensityUtil.dip2px(getContext(), 8);
        textSize = DensityUtil.sp2px(getContext(), 8);
        spacing =DensityUtil.dip2px(getContext(), 10);
        textSpacing = DensityUtil.dip2px(getContext(), 20);

        paint = new Paint();
        paint.setARGB(255, 255, 255, 255);
        paint.setStyle(Paint.Style.FILL);
        indicatorRectf = new RectF();

        // getSpeed also writes selectIndex and deviation, so this call leaves both at the 4x tick
        // (20 and 10 * spacing) until setSpeed or a drag changes them.
        maxDeviation = getSpeed(maxSpeedMultiple);
    }

    /**
     * Maps a speed to a tick, stores selectIndex and deviation and returns deviation. At 1x and
     * above a value drops to the tick at or below it (1.5 gives index 12, 1.4x); at 0.9x and below
     * it rises to the tick at or above it (0.42 gives index 4, 0.45x).
     */
    public int getSpeed(float SpeedMultiple) {
        if (SpeedMultiple >= 4) {
            selectIndex =20;
            deviation = 10 * spacing;
        } else if (SpeedMultiple >= 3.6f) {
            selectIndex =19;
            deviation = 9 * spacing;
        } else if (SpeedMultiple >= 3.2f) {
            selectIndex =18;
            deviation = 8* spacing;
        } else if (SpeedMultiple >= 2.8f) {
            selectIndex =17;
            deviation = 7 * spacing;
        } else if (SpeedMultiple >= 2.4f) {
            selectIndex =16;
            deviation = 6* spacing;
        } else if (SpeedMultiple >= 2) {
            selectIndex = 15;
            deviation = 5 * spacing;
        } else if (SpeedMultiple >= 1.8f) {
            selectIndex = 14;
            deviation = 4* spacing;
        } else if (SpeedMultiple >= 1.6f) {
            selectIndex = 13;
            deviation = 3 * spacing;
        } else if (SpeedMultiple >= 1.4f) {
            selectIndex = 12;
            deviation = 2* spacing;
        } else if (SpeedMultiple >= 1.2f) {
            selectIndex = 11;
            deviation = spacing;
        } else if (SpeedMultiple >= 1) {
            selectIndex = 10;
            deviation = 0;
        }else if (SpeedMultiple <= 0.25) {
            selectIndex = 0;
            deviation = -10 * spacing;
        }else if (SpeedMultiple <= 0.3f) {
            selectIndex = 1;
            deviation = -9 * spacing;
        }else if (SpeedMultiple <= 0.35f) {
            selectIndex = 2;
            deviation = -8* spacing;
        }else if (SpeedMultiple <= 0.4f) {
            selectIndex = 3;
            deviation = -7 * spacing;
        }else if (SpeedMultiple <= 0.45f) {
            selectIndex = 4;
            deviation = -6* spacing;
        }else if (SpeedMultiple <= 0.5f) {
            selectIndex = 5;
            deviation = -5 * spacing;
        }else if (SpeedMultiple <= 0.6f) {
            selectIndex = 6;
            deviation = -4* spacing;
        }else if (SpeedMultiple <= 0.7f) {
            selectIndex = 7;
            deviation = -3 * spacing;
        }else if (SpeedMultiple <= 0.8f) {
            selectIndex = 8;
            deviation = -2* spacing;
        }else if (SpeedMultiple <= 0.9f) {
            selectIndex = 9;
            deviation = -spacing;
        } else {
            // Values between the scale steps keep the current state
            return 0;
        }

        return deviation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Tick x is startPos + spacing * (i + 1) = centerWhite + (i - 10) * spacing, because
        // startPos is centerWhite - 11 * spacing. With spacing 30, tick 0 lies 300px left of
        // centre and tick 10 on it.
        for (int i = 0; i <21; i++) {
            // Ticks run in rising speed, so the loop stops at the first one above
            // maxSpeedMultiple; with a maximum of 2, ticks 0 to 15 are drawn and 16 (2.4x) is not.
            if (getIndexToSpeed(i)>maxSpeedMultiple) break;
            int dimension = 11 * 2 * spacing;
            int startPos = centerWhite - dimension / 2;
            if (i == 0 || i == 5 || i == 10 || i == 15 || i == 20) {//刻度-关键尺
                paint.setColor(scaleKeyColor);
                paint.setStrokeWidth(scaleKeyWhite);
                canvas.drawLine(startPos + spacing * (i+1), centerHeight - scaleKeyHeight,
                        startPos + spacing * (i+1), centerHeight + scaleKeyHeight, paint);
                // The text colour is reset to textColor for each label, so only the label whose
                // index equals selectIndex is highlighted.
                paint.setTextSize(textSize);
                paint.setColor(textColor);
                if (i == 0) {
                    if (selectIndex == 0) paint.setColor(textSelectColor);
                    // The label is centred on its tick by shifting it left by half its measured
                    // width, and sits textSpacing above the centre line.
                    canvas.drawText("1/4x",
                            startPos + spacing * (i + 1) - getTextWhite("1/4x") / 2,
                            centerHeight - textSpacing,
                            paint);
                } else if (i == 5) {
                    if (selectIndex == 5) paint.setColor(textSelectColor);
                    canvas.drawText("1/2x",
                            startPos + spacing * (i + 1) - getTextWhite("1/2x") / 2,
                            centerHeight - textSpacing,
                            paint);
                } else if (i == 10) {
                    if (selectIndex == 10) paint.setColor(textSelectColor);
                    canvas.drawText("1x",
                            startPos + spacing * (i + 1) - getTextWhite("1x") / 2,
                            centerHeight - textSpacing,
                            paint);
                } else if (i == 15) {
                    if (selectIndex == 15) paint.setColor(textSelectColor);
                    canvas.drawText("2x",
                            startPos + spacing * (i + 1) - getTextWhite("2x") / 2,
                            centerHeight - textSpacing,
                            paint);
                } else if (i == 20) {
                    if (selectIndex == 20) paint.setColor(textSelectColor);
                    canvas.drawText("4x",
                            startPos + spacing * (i + 1) - getTextWhite("4x") / 2,
                            centerHeight - textSpacing,
                            paint);
                }
            }else {//刻度-普通刻度
                paint.setColor(scaleColor);
                paint.setStrokeWidth(scaleWhite);
                canvas.drawLine(startPos + spacing * (i+1), centerHeight - scaleHeight,
                        startPos + spacing * (i+1), centerHeight + scaleHeight, paint);
            }
        }

        paint.setColor(indicatorColor);
        paint.setStrokeWidth(indicatorWhite);
        // The indicator is a rounded bar indicatorWhite wide and indicatorHeight tall, centred on
        // centerWhite + deviation; it is drawn after the ticks so it lies on top of them.
        indicatorRectf.set(centerWhite - indicatorWhite / 2f + deviation, centerHeight - indicatorHeight / 2f,
                centerWhite + indicatorWhite / 2f + deviation, centerHeight + indicatorHeight / 2f);
        canvas.drawRoundRect(indicatorRectf, indicatorWhite, indicatorWhite, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        white = w;
        height = h;
        // The centre is pulled half a dp left of the view's midpoint, and every tick and the
        // indicator are placed relative to it.
        centerWhite = white / 2 - DensityUtil.dip2px(getContext(), 0.5f);
        centerHeight = height / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down changes nothing; the indicator moves only on move events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The finger's offset is measured from half of DensityUtil.getScreenWidth, while the
            // ticks are drawn around centerWhite, which comes from the view's own width.
            deviation = (int) (event.getX() - DensityUtil.getScreenWidth(getContext()) / 2);
            // Clamped to the outermost ticks at ±10 * spacing, e.g. ±300 with spacing 30.
            if (deviation > 10 * spacing || deviation < -10 * spacing) {
                if (deviation >= 10 * spacing) {
                    deviation = 10 * spacing;
                } else if (deviation <= -10 * spacing) {
                    deviation = -10 * spacing;
                }
            }

            // Then capped at maxDeviation; only the upper end follows setMaxSpeed, and the lower
            // end stays at -10 * spacing.
            if (deviation >= maxDeviation) {
                deviation = maxDeviation;
            }

            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Snaps to the nearest tick. Java's remainder keeps the sign of deviation, so each
            // side is checked separately and exact halves round toward the centre. With spacing
            // 30: 50 becomes 60, 45 becomes 30, -50 becomes -60.
            int surplus = deviation % spacing;
            if (surplus != 0) {
                if (surplus > spacing / 2) {
                    deviation = ((deviation / spacing) + 1) * spacing;
                } else if (surplus < -spacing / 2) {
                    deviation = ((deviation / spacing) - 1) * spacing;
                } else {
                    deviation = (deviation / spacing) * spacing;
                }
            }

            // After snapping, deviation is a multiple of spacing no larger than 10 * spacing, so
            // this equals 10 + deviation / spacing. With spacing 30, deviation 60 gives |60 - 300|
            // / 30 = 8 and index 12.
            selectIndex =  20-Math.abs(deviation - 10 * spacing) / spacing;

            invalidate();

            // The release uses the deviation left by the last move, so a tap with no move reports
            // the current tick again. Speeds follow the same bands as getIndexToSpeed, e.g. index
            // 12 gives 1 + 2 * 0.2 = 1.4.
            if (listenter != null) {
                if(selectIndex<=5){//0.25f-0.5f
                    listenter.onVaribleSpeed(0.25f + selectIndex * 0.05f);
                }else if(selectIndex<=10){//0.6-1.0f
                    listenter.onVaribleSpeed(0.5f + (selectIndex-5) * 0.1f);
                }else if(selectIndex<=15){//1.2f-2.0f
                    listenter.onVaribleSpeed(1 + (selectIndex-10) * 0.2f);
                }else if(selectIndex<=20){//2.4-4.0
                    listenter.onVaribleSpeed(2 + (selectIndex-15) * 0.4f);
                }

            }
        }

        return true;
    }

    /**
     * Indices 0-5 step 0.05 from 0.25, 6-10 step 0.1 from 0.5, 11-15 step 0.2 from 1 and 16-20
     * step 0.4 from 2, so index 20 gives 4; any index above 20 gives 0.
     */
    public float getIndexToSpeed(int index) {
        if (index <= 5) {
            return 0.25f + index * 0.05f;
        } else if (index <= 10) {
            return 0.5f + (index - 5) * 0.1f;
        } else if (index <= 15) {
            return 1 + (index - 10) * 0.2f;
        } else if (index <= 20) {
            return 2 + (index - 15) * 0.4f;
        }
        return 0;
    }

    /**
     * The listener is called only when a drag ends; setSpeed does not call it.
     */
    public void setListenter(OnVaribleSpeedListenter listenter) {
        this.listenter = listenter;
    }

    public void setMaxSpeed(float maxSpeedMultiple){
        this.maxSpeedMultiple = maxSpeedMultiple;

        if (maxSpeedMultiple > 4)
            this.maxSpeedMultiple = 4;

        // The value returned here is replaced below, but getSpeed's writes to selectIndex and
        // deviation remain, so the stored state moves to the tick for the new maximum, and no
        // redraw is requested.
        maxDeviation = getSpeed(this.maxSpeedMultiple);
        int maxIndex = 0;
        while (maxIndex < 20 && getIndexToSpeed(maxIndex + 1) <= this.maxSpeedMultiple) maxIndex++;
        maxDeviation = (maxIndex - 10) * spacing;
    }

    /**
     * Every band here rounds a value up to the next tick, unlike getSpeed: 1.3 gives index 12
     * (1.4x) here but 11 there. The speed is first capped at maxSpeedMultiple, and the listener is
     * not told.
     */
    public void setSpeed(float SpeedMultiple) {
        if (SpeedMultiple > maxSpeedMultiple) SpeedMultiple = maxSpeedMultiple;

        if (SpeedMultiple <= 0.25) {
            selectIndex = 0;
            deviation = -10 * spacing;
        }else if (SpeedMultiple <= 0.3f) {
            selectIndex = 1;
            deviation = -9 * spacing;
        }else if (SpeedMultiple <= 0.35f) {
            selectIndex = 2;
            deviation = -8* spacing;
        }else if (SpeedMultiple <= 0.4f) {
            selectIndex = 3;
            deviation = -7 * spacing;
        }else if (SpeedMultiple <= 0.45f) {
            selectIndex = 4;
            deviation = -6* spacing;
        }else if (SpeedMultiple <= 0.5f) {
            selectIndex = 5;
            deviation = -5 * spacing;
        }else if (SpeedMultiple <= 0.6f) {
            selectIndex = 6;
            deviation = -4* spacing;
        }else if (SpeedMultiple <= 0.7f) {
            selectIndex = 7;
            deviation = -3 * spacing;
        }else if (SpeedMultiple <= 0.8f) {
            selectIndex = 8;
            deviation = -2* spacing;
        }else if (SpeedMultiple <= 0.9f) {
            selectIndex = 9;
            deviation = -spacing;
        }else if (SpeedMultiple <= 1) {
            selectIndex = 10;
            deviation = 0;
        }else if (SpeedMultiple <= 1.2f) {
            selectIndex = 11;
            deviation = spacing;
        } else if (SpeedMultiple <= 1.4f) {
            selectIndex = 12;
            deviation = 2 * spacing;
        } else if (SpeedMultiple <= 1.6f) {
            selectIndex = 13;
            deviation = 3 * spacing;
        } else if (SpeedMultiple <= 1.8f) {
            selectIndex = 14;
            deviation = 4 * spacing;
        } else if (SpeedMultiple <= 2.0f) {
            selectIndex = 15;
            deviation = 5 * spacing;
        } else if (SpeedMultiple <= 2.4f) {
            selectIndex = 16;
            deviation = 6 * spacing;
        } else if (SpeedMultiple <= 2.8f) {
            selectIndex = 17;
            deviation = 7 * spacing;
        } else if (SpeedMultiple <= 3.2f) {
            selectIndex = 18;
            deviation = 8 * spacing;
        } else if (SpeedMultiple <= 3.6f) {
            selectIndex = 19;
            deviation = 9 * spacing;
        } else if (SpeedMultiple <= 4f) {
            selectIndex = 20;
            deviation = 10 * spacing;
        }

        // Redraws so that the indicator and the highlighted label follow the new index.
        invalidate();
    }

    /**
     * Receives the snapped tick's speed, from 0.25 to 4, each time a drag is released.
     */
    public interface OnVaribleSpeedListenter {
        void onVaribleSpeed(float SpeedMultiple);
    }
}
