/*
 * Marks the keyframes of a track's material with bitmaps drawn across the track. onUpdate rebuilds
 * one item per child of the keyframe layer found for the material captured at construction, and
 * each item places itself at its keyframe's pixel position, centered vertically in the part
 * rectangle. draw paints items whose center lies strictly inside the track's horizontal extent,
 * then repaints the selected one on top with the pressed bitmap. findKeyframe asks the layer for
 * the keyframe at a time and stores the matching item as the selection.
 */
package biz.renvania.materialtracks.tracks.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.bitmap.BitmapUtils;
import app.decor.PlaySpeedDecor;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.keyframe.KeyframeMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.materialtracks.R;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.BaseTrack;
import timeline.MaterialUtils;
import utils.DensityUtil;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyframeWidget extends TrackWidget {
	protected Context context;
	private Bitmap normalBitmap;
	private Bitmap pressedBitmap;
	/**
	 * 关键帧显示宽度
	 */
	protected float keyframeSize = 15f;
	/**
	 * 关键帧位图显示的高度
	 */
	protected float keyframeBoxWidth;
	private Paint drawPaint;
	/**
	 * CopyOnWriteArrayList, so iteration in draw and findKeyframe works on a snapshot while
	 * onUpdate clears and refills the list.
	 */
	private List keyframes;
	private BaseMaterial2 part;
	
	KeyframeLayerMaterial keyframeLayer;
	
	private KeyframeItem selectedItem;
	
	public KeyframeWidget(BaseTrack streamer) {
		super(streamer);
		this.context = TrackConfig.context;
		this.normalBitmap = BitmapUtils.loadRawBitmap(context.getResources(),
				R.mipmap.img_part_keyframe);
		this.pressedBitmap = BitmapUtils.loadRawBitmap(context.getResources(),
				R.mipmap.img_part_keyframe_pressed);
		
		drawPaint = new Paint();
		drawPaint.setStyle(Paint.Style.FILL);
		// Both bitmaps are drawn with this paint, so they are transparent until setAlpha raises
		// its alpha.
		drawPaint.setAlpha(0);
		
		keyframes = new CopyOnWriteArrayList();
		// Captured once; a later setPart on the track is not seen here.
		part = streamer.getPart();
		keyframeSize = DensityUtil.dip2px(context, keyframeSize);
		
		// Passed to each item as its height: 15 dp at density 2 gives 30 px wide and about 41.6 px
		// tall.
		keyframeBoxWidth = keyframeSize * 1.386f;
		
	}
	
	public void draw(Canvas canvas) {
		KeyframeItem pressed = null;
		for (Iterator<KeyframeItem> iterator = keyframes.iterator(); iterator
				.hasNext();) {
			KeyframeItem keyframe = iterator.next();
			float x = keyframe.bounds.centerX();
			if (streamer.getLeftValue() < x && x < streamer.getRightValue()
					) {
				keyframe.drawNormal(canvas);
				// Items are rebuilt on every onUpdate, so the selection is matched by layer index
				// rather than by object.
				if(selectedItem != null && selectedItem.index == keyframe.index){
					pressed = keyframe;
				}
			}
			
		}
		// Drawn after all normal items so the pressed bitmap sits on top.
		if(pressed!=null){
			pressed.drawPressed(canvas);
		}
		
	}
	
	/**
	 * With no layer or no matching item the selection is cleared and null is returned.
	 */
	public KeyframeMaterial findKeyframe(long dmTime){
		KeyframeItem item = null;
		if(keyframeLayer!=null){
			KeyframeMaterial keyframe = this.keyframeLayer.getKeyframe(dmTime);
			for (Iterator<KeyframeItem> iterator = keyframes.iterator(); iterator
					.hasNext();) {
				KeyframeItem keyframeItem = iterator.next();
				if(keyframeItem.keyframe == keyframe){
					item = keyframeItem;
					break;
				}
			}
		}
		selectedItem = item;
		if(item!=null){
			return item.keyframe;
		}
		return null;
	}
	
	@Override
	protected void onUpdate() {
		keyframes.clear();
		keyframeLayer = MaterialUtils.findKeyframeLayer(part);
		if(keyframeLayer!=null){
			for (int i = 0; i < keyframeLayer.getChildSize(); i++) {
				KeyframeMaterial kfm = keyframeLayer.getChild(i);
				KeyframeItem item = new KeyframeItem(kfm, keyframeSize, keyframeBoxWidth);
				item.index = i;
				keyframes.add(item);
			}
			
			// Half an item's width as a time span, e.g. 30 px at 100 px/s gives 150 ms, handed to
			// the layer as its search range for getKeyframe.
			long dmTime = pix2time(keyframeSize/2f);
			keyframeLayer.setFindKeyframeRange(dmTime);
		}
		
		
	}
	
	/**
	 * 设置透明度
	 */
	public void setAlpha(int alpha){
		drawPaint.setAlpha(alpha);
	}
	
	protected double time2pix(double t) {
		if(streamer.getTimePixConvert() != null){
			return streamer.getTimePixConvert().time2pix(t);
		}
        return t / 1000d * streamer.getPxTimeScale();
    }
	
	protected long pix2time(double pix) {
		if(streamer.getTimePixConvert() != null){
			return streamer.getTimePixConvert().pix2time(pix);
		}
        return (long) (pix / streamer.getPxTimeScale() * 1000d);
    }
	
	private class KeyframeItem {
		
		
		protected KeyframeMaterial keyframe;
		protected Paint alphaPaint;
		protected RectF bounds;
		private float size;
		private float height;
		protected float positionX;
		protected RectF hitRect;
		private float hitSize;
		
		protected int index;
		
		public KeyframeItem(KeyframeMaterial keyframe, float size, float height) {
			this.keyframe = keyframe;
			this.size = size;
			this.height = height;
			initPaint();
			layout();
		}
		
		public void drawNormal(Canvas canvas){
			Rect src = new Rect(0, 0, normalBitmap.getWidth(), normalBitmap.getHeight());
			canvas.drawBitmap(normalBitmap, src, bounds, drawPaint);
		}
		
		/**
		 * A null keyframe maps to 0; for a PlaySpeedDecor part the timestamp is converted to
		 * source time before it is turned into pixels.
		 */
		public long getKeyTime(KeyframeMaterial keyframe){
			if(keyframe == null){
				return 0l;
			}
			long time = keyframe.getKeyTimestamp();
			if(part instanceof PlaySpeedDecor){
				time = ((PlaySpeedDecor) part).toSourceTime(time);
			}
			return time;
		}
		
		public void initPaint(){
			alphaPaint = new Paint();
			alphaPaint.setAlpha(180);
		}
		
		public void drawPressed(Canvas canvas){
			Rect src = new Rect(0, 0, pressedBitmap.getWidth(), pressedBitmap.getHeight());
			canvas.drawBitmap(pressedBitmap, src, bounds, drawPaint);
		}
		
		/**
		 * Reads drawPartRect, so items built in onUpdate use the rectangle just set by update. The
		 * bitmap box and an 8 dp square hit area are both centered on positionX and shifted down
		 * by 0.6 dp.
		 */
		public void layout(){
			float offsetY = DensityUtil.dip2px(context, 0.6f);
			long dmTime = getKeyTime(keyframe);
			positionX = (float) time2pix(dmTime);
			
			float centerY = drawPartRect.top + drawPartRect.height()*0.5f;
			this.hitSize = DensityUtil.dip2px(context, 8);
			
			bounds = new RectF(positionX - size/2f, centerY - height/2f + offsetY, 
					positionX + size/2f, centerY + height/2f + offsetY);
			
			hitRect = new RectF(positionX - hitSize/2f, 
					centerY - hitSize/2f + offsetY,
					positionX + hitSize/2f,
					centerY + hitSize/2f + offsetY);
		}
		
	}
	
}
