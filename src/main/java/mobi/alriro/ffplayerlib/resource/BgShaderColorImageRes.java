/*
 * Draws a square vertical gradient on demand, both as the full image and, when no icon file loads,
 * as the icon. It saves its name, fit and image fields plus the background type as a
 * BgImageMemento. The gradient colours are not part of that memento, so restoreFromMemento leaves
 * whatever colours the object already holds.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.BgImageMemento;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BgResType;

/**
 * Gradient background drawn from two or three colours, top to bottom. Without a centre colour
 * the gradient runs straight from the start to the end colour.
 */
public class BgShaderColorImageRes extends BackgroundRes {

    /**
     * Side of the full image in px; the fallback icon uses 800 / 8 = 100 px.
     */
    private static final int IMAGE_SIZE = 800;

    private BgResType bgType = BgResType.COLOR;
    private int color;
    private int startColor;
    private int endColor;
    /**
     * Boxed so that null can mean no centre stop; once setCenterColor is called it stays set,
     * because nothing here clears it.
     */
    private Integer centerColor;

    @Override
    public Bitmap getLocalImageBitmap() {
        return createGradientBitmap(IMAGE_SIZE);
    }

    @Override
    public Bitmap getIconBitmap() {
        // A named icon file wins when it loads; an empty name or a null bitmap falls back to a
        // drawn 100 px gradient.
        if (getIconFileName() != null && getIconFileName().length() > 0) {
            Bitmap icon = super.getIconBitmap();
            if (icon != null) {
                return icon;
            }
        }
        return createGradientBitmap(IMAGE_SIZE / 8);
    }

    private Bitmap createGradientBitmap(int size) {
        int[] colors;
        if (centerColor != null) {
            colors = new int[]{startColor, centerColor, endColor};
        } else {
            colors = new int[]{startColor, endColor};
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gradient runs from the top edge (y 0) to the bottom (y size), and null positions
        // spread the colours evenly, so a centre colour sits at the middle.
        paint.setShader(new LinearGradient(0, 0, 0, size, colors, null, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, size, size, paint);
        return bitmap;
    }

    @Override
    public ObjectMemento createMemento() {
        BgImageMemento memento = new BgImageMemento();
        memento.setName(getName());
        memento.setFitType(getFitType());
        memento.setImageFileName(getImageFileName());
        memento.setImageType(getImageType());
        memento.setBgType(bgType);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Any other memento type is ignored, and the object keeps its state.
        if (memento instanceof BgImageMemento) {
            BgImageMemento imageMemento = (BgImageMemento) memento;
            setName(imageMemento.getName());
            setFitType(imageMemento.getFitType());
            setImageFileName(imageMemento.getImageFileName());
            setImageType(imageMemento.getImageType());
            bgType = imageMemento.getBgType();
        }
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    public BgResType getBgType() {
        return bgType;
    }

    public void setBgType(BgResType bgType) {
        this.bgType = bgType;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setCenterColor(int centerColor) {
        this.centerColor = centerColor;
    }
}
