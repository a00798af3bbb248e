/*
 * Holds one text label style: opacity, rounding, stroke width, dash flag and skew, plus the asset
 * path of the selected-state icon. Equality and hashing cover only rounding, stroke width, dash
 * and skew.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import java.util.Objects;

import mobi.alriro.lib.resource.WBRes;

public class TextLabelRes extends WBRes {

    private int opacity;
    private int round = 0;
    private int strokeWidth = 0;
    private boolean isDash = false;
    private float skewAngle = 0;
    private String selectedIconPath;

    public boolean isDash() {
        return isDash;
    }

    public void setDash(boolean dash) {
        isDash = dash;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setSelectedIconPath(String path){
        selectedIconPath=path;
    }

    /**
     * A null path yields null without touching the assets; otherwise the bitmap is read from the
     * asset path through the base class's resources.
     */
    public Bitmap getSelectedIcon() {
        if(selectedIconPath==null) return null;
        return BitmapUtils.loadAssetBitmap(getResources(),selectedIconPath);
    }

    public float getSkewAngle() {
        return skewAngle;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
    public int getStrokeWidth() {
        return strokeWidth;
    }
    public void setSkewAngle(float skewAngle) {
        this.skewAngle = skewAngle;
    }

    /**
     * The field initializers leave opacity at 0; this constructor sets it to 255, the same value
     * the manager passes.
     */
    public TextLabelRes() {
        this.round = 0;
        this.opacity = 255;
        this.strokeWidth = 0;
        this.isDash = false;
        this.skewAngle = 0;
    }

    /**
     * Leaves selectedIconPath null, so getSelectedIcon returns null until a path is set.
     */
    public TextLabelRes(int opacity, int round, int strokeWidth, boolean isDash, float skewAngle) {
        this.round = round;
        this.opacity = opacity;
        this.strokeWidth = strokeWidth;
        this.isDash = isDash;
        this.skewAngle = skewAngle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TextLabelRes res = (TextLabelRes) o;
        // Float.compare treats 0.0 and -0.0 as different and NaN as equal to itself, so a skew of
        // -0.0f does not equal 0f; icons and opacity are not compared.
        return round == res.round && strokeWidth == res.strokeWidth && isDash == res.isDash && Float.compare(res.skewAngle, skewAngle) == 0;
    }

    @Override
    public int hashCode() {
        // Opacity is left out to stay consistent with equals
        return Objects.hash(round, strokeWidth, isDash, skewAngle);
    }
}
