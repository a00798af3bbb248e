/*
 * Replaces the parent music controller's drawing with a thin rounded bar: a background track, the
 * selected range between two thumbs, a play-progress overlay and the two thumb drawables.
 * onSizeChanged fixes sizes and loads the thumb images. onDraw recomputes every rectangle from the
 * inherited fields each frame, and on the first frame only it places the thumbs at the bar's ends.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.fentalix.onlinemusic.utils.MusicSysConfig;
import com.fentalix.onlinemusic.view.PlayMusicControllerNewView;

import utils.DensityUtil;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class VlogUPlayMusicControllerNewView extends PlayMusicControllerNewView {


    public VlogUPlayMusicControllerNewView(Context context) {
        super(context, null);
    }

    public VlogUPlayMusicControllerNewView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VlogUPlayMusicControllerNewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        mWidth = getWidth();
        mHeight = getHeight();
        // The usable width leaves half an operationWidth at each end for the thumbs.
        bgBarWidth = mWidth - operationWidth;

        if (MusicSysConfig.isMymovie) {
            mLeftThumbY = mHeight / 2;
        } else {
            mLeftThumbY = mHeight / 2;
        }
        mRightThumbY = mLeftThumbY;
        // First frame only: with width 1000 and operationWidth 100, bgBarWidth is 900, the left
        // thumb sits at x 50 and the right at 950, so the whole range starts selected.
        if (isCreate) {
            mPlayThumbY = mLeftThumbY;
            mPlayEndY = mLeftThumbY;
            mLeftThumbX = operationWidth / 2.0F;
            mValidDistance = bgBarWidth;
            mRightThumbX = mLeftThumbX + bgBarWidth;
            isCreate = false;
        }



        // Thumbs are squares half operationWidth wide, centred on their points, e.g. 25 to 75
        // around x 50 when operationWidth is 100. The isMymovie branch takes height from
        // operationHeight, which onSizeChanged sets equal to operationWidth.
        if (MusicSysConfig.isMymovie) {
            thumbLeftRect.set((int) (mLeftThumbX - operationWidth / 4.0F), (int) (mLeftThumbY - operationHeight / 4.0F),
                    (int) (mLeftThumbX + operationWidth / 4.0F), (int) (mLeftThumbY + operationHeight / 4.0F));
            thumbRightRect.set((int) (mRightThumbX - operationWidth / 4.0F), (int) (mRightThumbY - operationHeight / 4.0F),
                    (int) (mRightThumbX + operationWidth / 4.0F), (int) (mRightThumbY + operationHeight / 4.0F));
        } else {
            thumbLeftRect.set((int) (mLeftThumbX - operationWidth / 4.0F), (int) (mLeftThumbY - operationWidth / 4.0F),
                    (int) (mLeftThumbX + operationWidth / 4.0F), (int) (mLeftThumbY + operationWidth / 4.0F));
            thumbRightRect.set((int) (mRightThumbX - operationWidth / 4.0F), (int) (mRightThumbY - operationWidth / 4.0F),
                    (int) (mRightThumbX + operationWidth / 4.0F), (int) (mRightThumbY + operationWidth / 4.0F));
        }

        //扩展点击区域，考虑到点击体验,扩展5dp
        int temp = DensityUtil.dip2px(getContext(), 5);
        touchThumbLeftRect.set(thumbLeftRect.left - temp, thumbLeftRect.top - temp,
                thumbLeftRect.right + temp, thumbLeftRect.bottom + temp);
        touchThumbRightRect.set(thumbRightRect.left - temp, thumbRightRect.top - temp,
                thumbRightRect.right + temp, thumbRightRect.bottom + temp);

        mBgBarPaint.setColor(bgBarColor);
        mBarPaint.setColor(barColor);

        // Half the bar height is used as the corner radius, so each bar ends in full semicircles.
        float radio = barHeight / 2.0F;
        bgBarRect.set(operationWidth / 2.0F, mHeight / 2.0F - radio, mWidth - operationWidth / 2.0F, mHeight / 2.0F + radio);
        canvas.drawRoundRect(bgBarRect, radio, radio, mBgBarPaint);
        selectRect.set(mLeftThumbX, mHeight / 2.0F - radio, mRightThumbX, mHeight / 2.0F + radio);
        canvas.drawRoundRect(selectRect, radio, radio, mBarPaint);
        // Play progress runs from the left thumb to mPlayDistance, used as an absolute x. It is 1
        // px taller on each side so it covers the selection beneath.
        mPlayEndX = mPlayDistance;
        playRect.set(mLeftThumbX, mHeight / 2.0F - radio - 1, mPlayEndX, mHeight / 2.0F + radio + 1);
        canvas.drawRoundRect(playRect, radio, radio, mPlayBarPaint);
        // While showPlayThumb is set, the thumbs are not drawn at all.
        if (showPlayThumb) {
            return;
        }
        // The thumb drawn second lands on top where the two overlap, so above puts the right thumb
        // over the left.
        if (above) {
            left.setBounds(thumbLeftRect);
            left.draw(canvas);
            right.setBounds(thumbRightRect);
            right.draw(canvas);
        } else {
            right.setBounds(thumbRightRect);
            right.draw(canvas);
            left.setBounds(thumbLeftRect);
            left.draw(canvas);
        }

    }

    /**
     * Each size change reloads both thumb drawables, sets the bar to 2 dp and makes the thumbs
     * square. The bounds set here are replaced by the thumb rectangles on the next draw.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        operationHeight = operationWidth;
        barHeight = DensityUtil.dip2px(getContext(), 2);
        left = getResources().getDrawable(R.drawable.music_controller_thumb);
        right = getResources().getDrawable(R.drawable.music_controller_thumb);
        left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        invalidate();
    }

}
