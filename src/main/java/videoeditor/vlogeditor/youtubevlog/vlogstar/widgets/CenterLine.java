package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import biz.renvania.materialtracks.TrackConfig;

import com.fentalix.onlinemusic.R;

import app.editor.track.TrackType;

/**
 * The play position line in the middle of the tracks view. While a clip edge is dragged the
 * point holds the edge's x and a second line follows it there.
 */
public class CenterLine {

    private final Paint linePaint;
    private final Paint pointPaint;
    private Point point;

    public CenterLine() {
        float width = TrackConfig.context.getResources().getDimension(R.dimen.track_cent_line_width);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(width);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint = new Paint(linePaint);
    }

    public void draw(Canvas canvas, TrackType trackMode) {
        float centerX = canvas.getWidth() / 2f;
        float bottom = canvas.getHeight();
        canvas.drawLine(centerX, 0, centerX, bottom, linePaint);
        Point p = point;
        if (p != null) {
            canvas.drawLine(p.x, 0, p.x, bottom, pointPaint);
        }
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setAlpha(int alpha) {
        linePaint.setAlpha(alpha);
    }
}
