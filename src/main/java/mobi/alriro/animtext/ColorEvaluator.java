/*
 * Interpolates each RGB channel linearly and formats the result as upper-case hex; any alpha in
 * the inputs is dropped.
 */
package mobi.alriro.animtext;

import android.animation.TypeEvaluator;
import android.graphics.Color;

/**
 * Blends two "#RRGGBB" colors channel by channel and gives the result in the same form.
 */
public class ColorEvaluator implements TypeEvaluator<String> {

    @Override
    public String evaluate(float fraction, String startValue, String endValue) {
        int start = Color.parseColor(startValue);
        int end = Color.parseColor(endValue);
        // The cast truncates: going from #000000 to #FF8000 at 0.5 gives 127, 64 and 0, so
        // "#7F4000".
        int r = (int) (Color.red(start) + (Color.red(end) - Color.red(start)) * fraction);
        int g = (int) (Color.green(start) + (Color.green(end) - Color.green(start)) * fraction);
        int b = (int) (Color.blue(start) + (Color.blue(end) - Color.blue(start)) * fraction);
        // Clamping keeps fractions outside 0..1 in range.
        return String.format("#%02X%02X%02X", clamp(r), clamp(g), clamp(b));
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
