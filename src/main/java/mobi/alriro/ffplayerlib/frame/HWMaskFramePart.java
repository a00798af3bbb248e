package mobi.alriro.ffplayerlib.frame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Halloween mask: the edges of the video darken into a dusky orange vignette. The kinds below add
 * their figures around the edge, standing or crawling along it.
 */
public class HWMaskFramePart extends FramePart {

    protected final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint figurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HWMaskFramePart(int baseWidth, long startTime, long endTime, int viewWidth, int viewHeight) {
        super(baseWidth, startTime, endTime, viewWidth, viewHeight);
        figurePaint.setColor(Color.BLACK);
    }

    /** How many figures stand around the edge. */
    protected int figureCount() {
        return 0;
    }

    /** Whether the figures crawl along the edge while the part plays. */
    protected boolean crawling() {
        return false;
    }

    /** Draws one figure centred on (cx, cy). */
    protected void drawFigure(Canvas canvas, Paint paint, float cx, float cy, float size) {
    }

    @Override
    public void draw(Canvas canvas, long playTime) {
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        float radius = (float) Math.hypot(w, h) / 2f;
        maskPaint.setShader(new RadialGradient(w / 2f, h / 2f, radius,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, 0xCC2A1200},
                new float[]{0f, 0.6f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, maskPaint);

        int count = figureCount();
        float size = scaled(canvas, 70);
        float shift = crawling() ? (playTime - startTime) / 8000f : 0f;
        for (int i = 0; i < count; i++) {
            float t = (i / (float) count + shift) % 1f;
            float[] point = edgePoint(t, w, h, size);
            drawFigure(canvas, figurePaint, point[0], point[1], size);
        }
    }

    /** A point on the edge, inset by the figure size, t running 0..1 once around. */
    private static float[] edgePoint(float t, float w, float h, float inset) {
        float left = inset / 2f;
        float top = inset / 2f;
        float right = w - inset / 2f;
        float bottom = h - inset / 2f;
        float width = right - left;
        float height = bottom - top;
        float d = t * 2f * (width + height);
        if (d < width) {
            return new float[]{left + d, top};
        }
        d -= width;
        if (d < height) {
            return new float[]{right, top + d};
        }
        d -= height;
        if (d < width) {
            return new float[]{right - d, bottom};
        }
        d -= width;
        return new float[]{left, bottom - d};
    }
}
