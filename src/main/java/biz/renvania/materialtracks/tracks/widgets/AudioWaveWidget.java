/*
 * Draws a filled audio waveform inside a track's part rectangle. The constructor asks the shared
 * AudioWaveCache to analyze the part's source media; its callback copies the cached points, builds
 * dpPath once at a fixed 100 px per second, notifies a finish listener, then posts updateDrawPath
 * through the track's repainter. updateDrawPath, also run by onUpdate whenever the track passes a
 * new rectangle, scales that base path to the track's current pixel scale and shifts it to the
 * rectangle and start source time. release() sets a flag that every stage checks, so results
 * arriving after it are dropped.
 */
package biz.renvania.materialtracks.tracks.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import config.AppConfig;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.materialtracks.AudioWaveCache;
import biz.renvania.materialtracks.tracks.BaseTrack;
import utils.DensityUtil;

import java.util.List;

public class AudioWaveWidget extends TrackWidget {

    private Path dpPath;


    /**
     * Fixed pixels-per-second at which dpPath is built, so a zoom change only needs a matrix
     * scale, not a rebuild from the points.
     */
    private double defPxScale = 100D;
    private MediaPart audioMediaPart;

    private List<AudioWaveCache.WavePoint> audioDBs;
    /**
     * Amplitude mapped to the full maxDrawHeight; replaced by the cache's maximum once data loads.
     */
    private double maxDB = 75;
    private float maxDrawHeight;

    /**
     * Source time in milliseconds that updateDrawPath aligns with the rectangle's left edge.
     */
    private long startSourceTime;
    private long endSourceTime;
    private long lastStartSourceTime;
    private long lastEndSourceTime;

    private AudioWaveCache audioTrackDbPool;
    private float trackHeight;

    protected Path drawPath;
    /**
     * Parameters of the current drawPath, compared on each update so an unchanged zoom and
     * position reuse the path.
     */
    private float drawScale = 1f;
    private float drawTransX;
    private float drawTransY;
    private Path drawSrcPath;

    public interface FinishListener {
        void onFinish();
    }

    protected boolean isReleased;


    protected Paint paint;

    private FinishListener finishListener;

    public AudioWaveWidget(BaseTrack track, float trackHeight) {
        this(track, trackHeight, null);
    }

    public AudioWaveWidget(BaseTrack track, float trackHeight,
                           FinishListener finishListener) {
        super(track);
        this.trackHeight = trackHeight;
        initPaint();
        onIniWave(finishListener);
    }

    private void updateDrawPath() {
        if (isReleased) {
            drawPath = null;
            return;
        }
        if (dpPath != null) {
            // The horizontal scale uses the track's pxTimeScale directly, even when a
            // TimePixConvert is set; at 50 px/s the ratio is 0.5 and the base path is halved in
            // width.
            float scaleX = (float) (streamer.getPxTimeScale() / defPxScale);
            // A ratio below 1e-5, such as 0 before a scale is set, or above 1e4 falls back to 1.
            if (1e-5 > scaleX || scaleX > 1e4f) {
                scaleX = 1f;
            }


            // Shift that puts the point at startSourceTime on the left edge: with left 40,
            // startSourceTime 2000 ms and 100 px/s, time2pix gives 200 and transX is -160, so that
            // point lands at 40.
            float transX = (float) (drawPartRect.left - time2pix(startSourceTime));
            float transY = drawPartRect.top;

            // NaN or offsets beyond 1e7 pixels fall back to 0.
            if (Float.isNaN(transX) || Math.abs(transX) > 10000000f) {
                transX = 0f;
            }
            if (Float.isNaN(transY) || Math.abs(transY) > 10000000f) {
                transY = 0f;
            }


            // A new path is made only when the built path, scale or offset changed. It is
            // transformed from a copy, so dpPath always stays at the build scale.
            Path srcPath = dpPath;
            if (srcPath != drawSrcPath || scaleX != drawScale || transX != drawTransX || transY != drawTransY) {
                drawSrcPath = srcPath;
                drawScale = scaleX;
                drawTransX = transX;
                drawTransY = transY;
                Path tDrawPath = new Path(srcPath);
                Matrix matrix = new Matrix();
                matrix.setScale(drawScale, 1f);
                matrix.postTranslate(drawTransX, drawTransY);
                tDrawPath.transform(matrix);
                // Checked again so a widget released while the path was being transformed keeps no
                // path.
                if (isReleased) {
                    drawPath = null;
                    return;
                }
                drawPath = tDrawPath;
            }


        }
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn before the first drawPath has been built.
        if (!isReleased && drawPath != null) {
            canvas.drawPath(drawPath, paint);
        }

    }

    /**
     * Runs from the constructor before onIniWave; the wave is at most 22 dp tall.
     */
    protected void initPaint() {
        drawPartRect = new RectF();
        audioTrackDbPool = AudioWaveCache.getInstance();
        paint = new Paint();
        paint.setColor(Color.parseColor("#466186"));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);
        maxDrawHeight = DensityUtil.dip2px(AppConfig.context, 22);
    }

    // 加载波形数据
    protected void onIniWave(
                             final FinishListener listener) {
        BaseMaterial2 part = streamer.getPart();
        // Without a part or a media part nothing is loaded and the wave stays empty.
        if (part != null && part.getMediaPart() != null) {
            audioMediaPart = part.getMediaPart().getSourcePart();
            audioTrackDbPool.analyze(audioMediaPart, new AudioWaveCache.WaveLoadCallback() {
                @Override
                public void onLoaded(String filePath) {
                    if (isReleased) {
                        dpPath = null;
                        return;
                    }
                    updateAudioDBs(filePath);
                    updateWave();
                    if (isReleased) {
                        dpPath = null;
                        return;
                    }
                    // A listener set through setFinishListener takes precedence over the one given
                    // to the constructor.
                    FinishListener target = finishListener != null ? finishListener : listener;
                    if (target != null) {
                        target.onFinish();
                    }
                    // Without a repainter the new path appears only on the next onUpdate.
                    BaseTrack.TrackRepainter streamerAnimRepeater = streamer.getAnimRepeater();
                    if (streamerAnimRepeater != null) {
                        streamerAnimRepeater.runInMainAndRepaint(new Runnable() {

                            @Override
                            public void run() {
                                updateDrawPath();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onUpdate() {
        updateDrawPath();
    }

    public void release() {
        isReleased = true;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        paint.setAlpha(alpha);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setEndSourceTime(long startSourceTime) {
        this.endSourceTime = startSourceTime;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setStartSourceTime(long startSourceTime) {
        this.startSourceTime = startSourceTime;
    }

    protected double time2pix(double time) {
        if (streamer.getTimePixConvert() != null) {
            return streamer.getTimePixConvert().time2pix(time);
        }
        return time / 1000d * streamer.getPxTimeScale();
    }


    /**
     * Ignores any TimePixConvert: 2000 ms at pxScale 100 gives 200 px.
     */
    protected double time2pix(double time, double pxScale) {

        return time / 1000d * pxScale;
    }

    public void updateAudioDBs(String audioPath) {
        AudioWaveCache cache = AudioWaveCache.getInstance();
        // The previous points are kept when the cache has no entry, no data or an empty point
        // list.
        if (audioMediaPart != null && cache.isCached(audioPath)) {
            AudioWaveCache.WaveformData data = cache.getCached(audioPath);
            if (data != null && data.getPoints() != null && data.getPoints().size() > 0) {
                audioDBs = data.getPoints();
                maxDB = data.getMaxAmplitude();
            }
        }
    }

    public void updateWave() {
        // Builds a closed outline: from (0, trackHeight) a polyline through each point, then
        // straight down to the baseline and back to x 0, so FILL paints the area under the wave.
        if (audioDBs == null || audioDBs.size() < 1 || audioMediaPart == null) {
            return;
        }
        Path tDpPath = new Path();
        final PointF lastP = new PointF(0, trackHeight);
        final PointF curP = new PointF();

        tDpPath.moveTo(lastP.x, lastP.y);
        for (AudioWaveCache.WavePoint p : audioDBs) {
            long timeMs = (long) p.timeMs;
            // Height is truncated to whole pixels: amplitude 37.5 with maxDB 75 and maxDrawHeight
            // 66 gives 33, so y is trackHeight - 33.
            int mh = (int) (p.amplitude / maxDB * maxDrawHeight);
            // x is the source time at defPxScale, e.g. 2000 ms gives 200 px. The start offset is
            // applied by the translation in updateDrawPath.
            double pix = time2pix(timeMs, defPxScale);
            curP.set((float) pix, trackHeight - mh);

            tDpPath.lineTo(curP.x, curP.y);
            // 已释放时放弃本次构建的路径
            if (isReleased) {
                // The partial path is discarded and dpPath keeps its previous value.
                return;
            }
        }
        // curP still holds the last point, so this drops the outline to the baseline under it.
        tDpPath.lineTo(curP.x, lastP.y);
        tDpPath.lineTo(lastP.x, lastP.y);
        tDpPath.close();
        dpPath = tDpPath;
    }

}
