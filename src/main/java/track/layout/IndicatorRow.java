/*
 * Draws one thin horizontal strip of rectangles, one per track, at a fixed y, 1.5 dp tall, in a
 * single color. setTracks turns tracks into TrackRect bounds from their left and right values,
 * buildPath merges the non-empty rectangles into one Path, and draw renders that Path shifted
 * vertically. draw only shows what the last buildPath produced, so setTracks or clear must be
 * followed by buildPath before drawing.
 */
package track.layout;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import biz.renvania.materialtracks.tracks.BaseTrack;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

import utils.DensityUtil;

/**
 * 轨道缩略行指示
 */
public class IndicatorRow {

    private final List rects = new ArrayList<>();
    private Path path;
    private Paint paint;
    private final int color;

    private final float y;
    private final float height;

    private Matrix matrix;

    public IndicatorRow(float y, int color) {
        this.y = y;
        this.color = color;
        this.height = DensityUtil.dip2px(VlogUApplication.context, 1.5f);

        path = new Path();
        paint = new Paint();
        paint.setColor(color);

        matrix = new Matrix();
    }

    public void setTracks(List tracks) {
        rects.clear();
        // The loop walks a copy, so its size stays fixed even if the passed list changes during
        // the pass; null entries add no rectangle.
        List tmpTracks = new ArrayList<>(tracks);
        for (int i = 0; i < tmpTracks.size(); i++) {
            TrackRect trackRect = new TrackRect(color);
            if (i >= tmpTracks.size()) {
                break;
            }
            BaseTrack track = (BaseTrack) tmpTracks.get(i);
            if (track != null) {
                trackRect.setLeft(track.getLeftValue());
                trackRect.setRight(track.getRightValue());
                trackRect.setTop(y);
                trackRect.setBottom(y + height);
                rects.add(trackRect);
            }
        }
    }

    public void clear() {
        rects.clear();
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void buildPath() {
        Path path = new Path();
        for (TrackRect trackRect : new ArrayList<TrackRect>(rects)) {
            // Rectangles with zero or negative width or height are left out, e.g. a track whose
            // right value equals its left value.
            if (trackRect != null && trackRect.rect != null && trackRect.rect.width() > 0 && trackRect.rect.height() > 0) {
                path.addRect(trackRect.rect, Path.Direction.CCW);
            }
        }
        path.close();
        this.path = path;
    }

    /**
     * The shared path is moved down by transY for this draw and moved back afterwards, so the
     * stored coordinates stay in row space between frames.
     */
    public void draw(Canvas canvas, float transY) {
        matrix.setTranslate(0, transY);
        path.transform(matrix);
        canvas.drawPath(path, paint);
        matrix.setTranslate(0, -transY);
        path.transform(matrix);
    }

    public List getRects() {
        return rects;
    }
}
