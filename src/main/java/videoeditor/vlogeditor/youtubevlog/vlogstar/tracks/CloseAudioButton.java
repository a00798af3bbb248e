/*
 * Draws one of two mute icons at the right edge of a row and reports taps on it. update sets the
 * bounds of both drawables and the hit rectangle. draw then paints the open or closed drawable,
 * chosen by the flag that setOpenAudio changes. Until update runs, the rectangle is empty and
 * isClick returns false.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import utils.DensityUtil;
import mobi.alriro.videotracks.r;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

public class CloseAudioButton {
	protected Context context = r.a;

	protected int width = DensityUtil.dip2px(context, 20);
	protected int height = DensityUtil.dip2px(context, 18);
	private int rightPadding = DensityUtil.dip2px(context, 6);
	private Rect drawPartRect = new Rect();

	protected Drawable audioOpen;
	protected Drawable audioClose;
	private Paint paint = new Paint();

	private boolean isOpenAudio = true;

	public CloseAudioButton() {
		paint.setColor(Color.parseColor("#757575"));
		paint.setStyle(Paint.Style.FILL);

		audioOpen = context.getResources().getDrawable(R.mipmap.img_top_mute);
		audioClose = context.getResources().getDrawable(R.mipmap.img_top_mute_pressed);
	}

	public void draw(Canvas canvas) {
		if(isOpenAudio){
			audioOpen.draw(canvas);
		}else {
			audioClose.draw(canvas);
		}		
	}

	public int getWidth() {
		return width;
	}

	public boolean isClick(float x, float y) {
		return drawPartRect.contains((int) x, (int) y);
	}

	public boolean isOpenAudio() {
		return isOpenAudio;
	}

	public void setAlpha(int alpha){
		audioOpen.setAlpha(alpha);
		audioClose.setAlpha(alpha);
	}
	
	public void setOpenAudio(boolean isOpenAudio) {
		this.isOpenAudio = isOpenAudio;
	}

	/**
	 * 更新位置
	 * @param right
	 * @param height
	 * @param top
	 */
	public void update(float right,float height,float top){
		// The parameter height (the row) shadows the field, so this.height is the button's own
		// height. With right 300, padding 12, width 40, row height 100, top 0 and button height
		// 36, the rectangle is (248, 32, 288, 68).
		int left = (int) (right-(rightPadding+width));
		int rectTop = (int) (top+(height-this.height)/2);
		drawPartRect.set(
				left,
				rectTop,
				left+width,
				rectTop+this.height);

		audioOpen.setBounds(drawPartRect);
		audioClose.setBounds(drawPartRect);
	}

}
