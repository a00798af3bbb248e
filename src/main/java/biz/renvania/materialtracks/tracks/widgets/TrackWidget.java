/*
 * Base for drawables attached to a track: update copies the track's part rectangle into
 * drawPartRect and then calls onUpdate, so subclasses lay out against the latest rectangle.
 */
package biz.renvania.materialtracks.tracks.widgets;

import android.graphics.Canvas;
import android.graphics.RectF;

import biz.renvania.materialtracks.tracks.BaseTrack;

/**
 * 轨道的组件基类
 */
public abstract class TrackWidget {
	protected RectF drawPartRect;
	protected BaseTrack streamer;
	
	public TrackWidget(BaseTrack streamer){
		this.streamer = streamer;
		drawPartRect = new RectF();
	}
	
	public void update(RectF r) {
		this.drawPartRect.set(r);
		onUpdate();
	}
	
	protected abstract void onUpdate();

	public abstract void draw(Canvas canvas);
	
	public void setAlpha(int alpha){}
}
