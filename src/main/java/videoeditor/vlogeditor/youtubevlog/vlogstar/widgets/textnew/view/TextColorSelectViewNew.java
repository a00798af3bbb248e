/*
 * Draws a fixed, non-scrolling row of color swatches from one of three hex-string palettes and
 * maps a horizontal pixel position to the swatch under it. A caller drives selection through
 * dispatchColorAt, using getColorSize and getItemWidth to know the row's extent, and the chosen
 * color goes to the ColorSelectListener. The last position passed in is kept, so switching
 * palettes with setColors reports the color at the same spot in the new palette.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import utils.DensityUtil;

public class TextColorSelectViewNew extends View {
    /**
     * Static, so shared by all instances; each of the three palettes holds 23 newline-separated
     * colors.
     */
    private static final Map<Integer, String> palettes = new HashMap<Integer, String>() {{
        put(0, getBasicColor());
        put(1, getMacaronColor());
        put(2, getMorandiColor());
    }};
    private Paint paint;
    private float itemWidth, itemHeight;
    private RectF itemRect;
    private float cornerRadius;

    private int[] colors;
    private ColorSelectListener listener;

    public TextColorSelectViewNew(Context context) {
        this(context, (AttributeSet) null);
    }

    public TextColorSelectViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Allocates colors only on the first call and overwrites it in place afterwards, relying on
     * every palette having the same count.
     */
    private void parseColors(String color) {
        String[] colorStr = color.split("\\n");
        if (colors == null) {
            colors = new int[colorStr.length];
        }
        for (int i = 0; i < colorStr.length; i++) {
            colors[i] = Color.parseColor(colorStr[i]);
        }
    }

    private void initView() {
        // Palette 0 is parsed first, so colors is set before any draw or dispatch.
        parseColors(palettes.get(0));
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        itemWidth = DensityUtil.dip2px(getContext(), 15);
        itemHeight = DensityUtil.dip2px(getContext(), 30);
        cornerRadius = DensityUtil.dip2px(getContext(), 4);
        itemRect = new RectF();
    }

    private static String getBasicColor() {
        return "#FFFFFF\n" +
                "#CCCCCC\n" +
                "#666666\n" +
                "#000000\n" +
                "#F5CEC4\n" +
                "#E89D8F\n" +
                "#D24F53\n" +
                "#B02324\n" +
                "#FFE985\n" +
                "#FBD735\n" +
                "#EFAF5E\n" +
                "#ED793A\n" +
                "#E83222\n" +
                "#F9DFE3\n" +
                "#F09BB4\n" +
                "#EA5098\n" +
                "#FB1362\n" +
                "#D39ED3\n" +
                "#B856AA\n" +
                "#A70086\n" +
                "#610384\n" +
                "#1498FF\n" +
                "#335AA6\n";
    }

    private static String getMacaronColor() {
        return "#FFFADEE2\n" +
                "#FFFCDA9A\n" +
                "#FFD9F1F1\n" +
                "#FFFAD4AF\n" +
                "#FFFDAFAB\n" +
                "#FFB6E3EA\n" +
                "#FFFFB998\n" +
                "#FFFCD8CA\n" +
                "#FFAECAE0\n" +
                "#FFF8A48C\n" +
                "#FFE9AFE2\n" +
                "#FFFCDED4\n" +
                "#FFE1F0F3\n" +
                "#FFBDC59B\n" +
                "#FFD1EDDA\n" +
                "#FFFFCED1\n" +
                "#FFFDE297\n" +
                "#FFFDE7D6\n" +
                "#FFF6F6CF\n" +
                "#FF9CCAC7\n" +
                "#FF63B8C7\n" +
                "#FFE6D3F6\n" +
                "#FFFBF1D7\n";
    }

    private static String getMorandiColor() {
        return "#FFF6F4E9\n" +
                "#FFD7D7D7\n" +
                "#FF9FA0A0\n" +
                "#FF828181\n" +
                "#FFAC9EA0\n" +
                "#FFC3AEBD\n" +
                "#FF9274AB\n" +
                "#FF3C2E45\n" +
                "#FFA4C2C6\n" +
                "#FF71C2CF\n" +
                "#FF508CA7\n" +
                "#FF007AAF\n" +
                "#FFBEBBA2\n" +
                "#FF88906B\n" +
                "#FF878636\n" +
                "#FF625A13\n" +
                "#FFD9C8B4\n" +
                "#FFCCA594\n" +
                "#FFB18C71\n" +
                "#FF9A6B61\n" +
                "#FFBEB292\n" +
                "#FF9E896C\n" +
                "#FFB58C50\n";
    }

    /**
     * Last x passed to dispatchColorAt, replayed by setColors after a palette switch.
     */
    private int position;

    public void dispatchColorAt(int x) {
        if (colors == null) {
            return;
        }

        position = x;
        // Truncating x / itemWidth gives the swatch under x: with 30 px swatches, x = 95 gives
        // index 3. A negative index is raised to 0, so positions left of the row pick the first
        // color.
        int index = (int) (x / itemWidth);
        if (index < 0) {
            index = 0;
        }

        int color = colors[index];
        if (listener != null) {
            listener.onSelectColor(color);
        }
    }

    public int getColorSize() {
        if (colors == null) {
            return 0;
        }
        return colors.length;
    }

    public float getItemWidth() {
        return itemWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (colors == null) {
            return;
        }

        int size = colors.length;
        // Swatches start at x = 0 and are centered vertically. In the first and last cases, a
        // rounded rectangle plus a plain rectangle keeps only the outer corners rounded.
        float x = 0;
        float y = (getHeight() - itemHeight) / 2;
        for (int index = 0; index < size; index++) {
            itemRect.set(x, y, x + itemWidth, y + itemHeight);
            x += itemWidth;
            paint.setColor(colors[index]);
            if (index == 0) {
                canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, paint);
                canvas.drawRect(itemRect.left + cornerRadius, itemRect.top, itemRect.right, itemRect.bottom, paint);
            } else if (index == size - 1) {
                canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, paint);
                canvas.drawRect(itemRect.left, itemRect.top, itemRect.right - cornerRadius, itemRect.bottom, paint);
            } else {
                canvas.drawRect(itemRect, paint);
            }

        }
    }

    public void setColors(int index) {
        // Unknown keys are ignored; otherwise the new palette is parsed and the color at the
        // remembered position is sent to the listener at once.
        String color = palettes.get(index);
        if (TextUtils.isEmpty(color)) {
            return;
        }
        parseColors(color);
        dispatchColorAt(position);
        invalidate();
    }

    public void setListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    public interface ColorSelectListener {
        void onSelectColor(int color);
    }


    /**
     * Sets the same field as setListener, so whichever of the two is called last decides the
     * listener.
     */
    public void setTextColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }
}
