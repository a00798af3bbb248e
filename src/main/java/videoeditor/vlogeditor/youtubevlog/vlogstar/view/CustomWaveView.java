/*
 * Draws a rounded bar holding the audio waveform of a Music track, or a loading SVG until the
 * waveform is ready, plus a vertical progress line at progress times the view width. The linked
 * MusicControllerView pushes playback progress in through updateProgress. Dragging moves the line,
 * pauses playback on touch down and seeks the player on release. onSizeChanged must run before
 * createAudioWaveWidget, because both the track's pixel scale and the SVG scale come from the bar
 * rectangle set there.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.widgets.AudioWaveWidget;

import com.caverock.androidsvg.SVG;
import com.fentalix.onlinemusic.localmusic.models.Music;

import utils.DensityUtil;

import factory.MaterialFactory;

import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.AudioTrack;

public class CustomWaveView extends View {

	/**
	 * Playback position as a fraction from 0 to 1 of the view width.
	 */
	private float progress = 0f;

	private MusicControllerView musicControllerView;

	/**
	 * Assigned only by the callback given to the AudioWaveWidget constructor; until then onDraw
	 * shows the SVG.
	 */
	private AudioWaveWidget currentAudioWave;

	private Paint paint;

	private AudioWaveWidget audioWave;

	private RectF rectF;

	/**
	 * Uniform SVG scale, set in onSizeChanged.
	 */
	private float scale;

	private float radius;

	/**
	 * Waveform height, 35 dp.
	 */
	private float height;

	/**
	 * Vertical inset of the bar from the view's top and bottom edges.
	 */
	private float padding;

	private SVG backgroundSvg;

	private Paint linePaint;

	/**
	 * Offset that pulls the progress line inward at either end.
	 */
	private float lineWidth;

	// 进度线的区域
	private RectF progressRectArea;

	// 滚动时为true
	private boolean isSeeking = false;

	/**
	 * X of the last handled touch event; each drag step is measured from it.
	 */
	private float touchStartX;

	public CustomWaveView(Context context) {
		this(context, null);
	}

	public CustomWaveView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setColor(Color.parseColor("#313131"));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeWidth(DensityUtil.dip2px(context, 2f));

		rectF = new RectF();
		progressRectArea = new RectF();

		radius = DensityUtil.dip2px(context, 5f);
		height = DensityUtil.dip2px(context, 35f);
		padding = DensityUtil.dip2px(context, 3.5f);

		lineWidth = DensityUtil.dip2px(getContext(), 2);

		// If the asset fails to load, backgroundSvg stays null and only the bar and progress line
		// are drawn.
		try {
			backgroundSvg = SVG.getFromAsset(getContext().getAssets(), "svg/music_loading.svg");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void createAudioWaveWidget(Music music) {
		AudioMaterial audioPart = MaterialFactory.createAudioMaterial(
				music.getLocalPath(),
				0,
				music.getDuration(),
				0,
				music.getDuration(),
				music.getTitle(),
				music.getArtist()
		);
		BaseTrack audioTrack = new AudioTrack();
		// Pixels per second, so the whole track fills the bar; a 600 px bar and 120000 ms give 600
		// / 120 = 5 px per second.
		float timeFactor = (float) (rectF.width() / (music.getDuration() / 1000.0));
		audioTrack.setPxTimeScale(timeFactor);
		audioTrack.setPart(audioPart);
		audioWave = new AudioWaveWidget(audioTrack, height, () -> {
			currentAudioWave = audioWave;
		});
		audioWave.setColor(Color.parseColor("#405B81"));
		// postInvalidate allows this to run from any thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		if (currentAudioWave != null) {
			// The widget is refit to the bar on every draw, so it follows size changes made after
			// creation.
			currentAudioWave.update(rectF);
			currentAudioWave.draw(canvas);
		} else if (backgroundSvg != null) {
			canvas.save();
			// Places the SVG at the bar's top-left corner and scales it uniformly.
			canvas.translate(rectF.left, rectF.top);
			canvas.scale(scale, scale);
			backgroundSvg.renderToCanvas(canvas);
			canvas.restore();
		}
		// Progress 0.25 on a 600 px view puts the line at x 150.
		float value = getWidth() * progress;
		progressRectArea.set(value - 10f, 0f, value + 10f, getHeight());
		// At either edge the round-capped line moves inward by lineWidth so that half of it is not
		// clipped.
		if (value <= 0) {
			canvas.drawLine(value + lineWidth, 0, value + lineWidth, getHeight(), linePaint);
		} else if (value >= getWidth()) {
			canvas.drawLine(value - lineWidth, 0, value - lineWidth, getHeight(), linePaint);
		} else {
			canvas.drawLine(value, 0, value, getHeight(), linePaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		// The bar spans the full width, inset by padding at top and bottom.
		rectF.set(0, 0 + padding, w, h - padding);
		if (backgroundSvg == null) return;
		// The smaller ratio fits the SVG in both dimensions; a 600 x 60 bar and a 300 x 40
		// document give min(2, 1.5) = 1.5.
		scale = Math.min(rectF.width() / backgroundSvg.getDocumentWidth(), rectF.height() / backgroundSvg.getDocumentHeight());
	}

	private float getRatio() {
		// Milliseconds per pixel, so 60000 ms over 600 px gives 100; without a controller this
		// returns 0, which makes a release seek to 0.
		if (musicControllerView == null) return 0;
		return musicControllerView.getDuration() / (float) getWidth();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float touchX = event.getX();
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// 按下时需要暂停
				if (musicControllerView != null && musicControllerView.isPlaying()) {
					// 暂停播放
					musicControllerView.pauseMusic();
				}
				touchStartX = touchX;
				isSeeking = true;
				// Returning true claims the gesture, so the MOVE and UP events arrive here.
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				if (!isSeeking) {
					return super.onTouchEvent(event);
				}
				float deltaX = touchX - touchStartX;
				// The drag is relative: on a 600 px view at progress 0.5, a 60 px move gives 0.6,
				// and the result is clamped to 0..1.
				float newProgress = Math.max(0, Math.min(1, progress + deltaX / getWidth()));
				updateProgress(newProgress);
				// Resetting the anchor makes each move add only its own step.
				touchStartX = touchX;
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isSeeking = false;
				if (musicControllerView != null) {
					// Seeks to the displayed progress; e.g. progress 0.5 on 600 px with 100 ms/px
					// seeks to 30000 ms. Cancel seeks too, and playback is not resumed.
					musicControllerView.seekTo((int) (progress * getWidth() * getRatio()));
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	/**
	 * Called by MusicControllerView while it is being constructed.
	 */
	public void setControllerView(MusicControllerView musicControllerView) {
		this.musicControllerView = musicControllerView;
	}

	public void updateProgress(float progress) {
		// Called both by the controller's polling loop and by dragging.
		this.progress = progress;
		postInvalidate();
	}
}
