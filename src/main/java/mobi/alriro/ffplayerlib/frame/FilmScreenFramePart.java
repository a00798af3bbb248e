/*
 * Draws black bands over the top and bottom 12% of the canvas, with white rounded squares inside
 * them that scroll sideways with the play time like film sprocket holes.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A film strip: black bands at the top and bottom with sprocket holes running along them.
 */
public class FilmScreenFramePart extends FramePart {

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FilmScreenFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
        bandPaint.setColor(Color.BLACK);
        holePaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas, long playTime) {
        float band = canvas.getHeight() * 0.12f;
        float hole = scaled(canvas, 24);
        float step = hole * 2f;
        canvas.drawRect(0, 0, canvas.getWidth(), band, bandPaint);
        canvas.drawRect(0, canvas.getHeight() - band, canvas.getWidth(), canvas.getHeight(), bandPaint);
        // Holes move one step every 500 ms. The modulo keeps the shift between 0 and one step, so
        // the loop always starts just left of the canvas and no gap opens at the left edge.
        float shift = (playTime - startTime) * step / 500f % step;
        for (float x = -step + shift; x < canvas.getWidth(); x += step) {
            // Centres each hole vertically in its band. The bottom hole uses the same offset
            // measured from the bottom band's top.
            float top = (band - hole) / 2f;
            canvas.drawRoundRect(x, top, x + hole, top + hole, hole / 4f, hole / 4f, holePaint);
            float bottom = canvas.getHeight() - band + top;
            canvas.drawRoundRect(x, bottom, x + hole, bottom + hole, hole / 4f, hole / 4f, holePaint);
        }
    }
}
