/*
 * Draws and clips a collage cell as a plain rectangle, a rounded rectangle or a circle.
 * updateSpaceShape sizes shapeRect from the fitted size of the clip shape, inset by blurRadius.
 * refreshSpace turns that rect into shapePath, which getClipPath returns. drawContent fills the
 * same geometry with fillPaint, so the fill and the clip agree. Of this class's own fields, only
 * the circular flag goes into the memento and into clones.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.mementos.materials.collage.BaseSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.RectSpaceStyleMeo;

import layoutcontrol.GestureListener;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import org.jetbrains.annotations.NotNull;

import geometry.Shape;

/**
 * 规则形状SpaceStyle
 *
 */
public class RectSpaceStyle extends SpaceStyle {

    private boolean circular;

    private RectF tempRect;

    /**
     * 矩形位置
     */
    private RectF shapeRect;

    /**
     * 裁剪后的区域
     */
    private Path shapePath;

    public RectSpaceStyle() {
        super();
        tempRect = new RectF();
        shapeRect = new RectF();
        shapePath = new Path();
    }

    /**
     * 更新布局
     *
     * @param layoutRect 布局矩形
     */
    @Override
    protected void onLayoutRect(@NonNull RectF layoutRect) {
        // Shrinks layoutRect in place by the padding on each side, but caps each inset at half the
        // side minus 10, so at least 20 units remain. Example: width 100 and padding 60 give a cap
        // of 40, so the width becomes 20; padding 30 gives a width of 40. A side already under 20
        // gets a negative cap, and its edges move outwards to a width of 20.
        float padding = spaceGroup.getSpacePadding();
        float widthWeight = layoutRect.width();
        if (padding > (widthWeight / 2 - 10)) {
            layoutRect.left += widthWeight / 2 - 10;
            layoutRect.right -= widthWeight / 2 - 10;
        } else {
            layoutRect.left += padding;
            layoutRect.right -= padding;
        }

        // Height is measured separately and follows the same cap rule as the width.
        float heightWeight = layoutRect.height();
        if (padding > (heightWeight / 2 - 10)) {
            layoutRect.top += heightWeight / 2 - 10;
            layoutRect.bottom -= heightWeight / 2 - 10;
        } else {
            layoutRect.top += padding;
            layoutRect.bottom -= padding;
        }
    }

    @Override
    public void refreshSpace() {
        super.refreshSpace();
        // The path is only rebuilt for a positive size; otherwise the previous shapePath stays in
        // use.
        if (shapeRect != null && shapeRect.width() > 0 && shapeRect.height() > 0) {
            Path p = new Path();
            if (circular) {
                // The circle is centred in shapeRect with a radius of half the shorter side minus
                // 5, so it sits 5 units inside the rect.
                p.addCircle(shapeRect.left + shapeRect.width() / 2, shapeRect.top + shapeRect.height() / 2,
                        Math.min(shapeRect.width(), shapeRect.height()) / 2 - 5, Path.Direction.CCW);
            } else {
                // Corner radius is half the shorter side times roundScale. Example: 200x100 with
                // roundScale 0.5 gives 50 / 2 * 0.5 = 25.
                float round = Math.min(shapeRect.width(), shapeRect.height()) / 2 * roundScale;
                p.addRoundRect(shapeRect, round, round, Path.Direction.CCW);
            }
            shapePath = p;
        }
    }

    @Override
    public void setPosition(float tx, float ty) {
        // tx and ty act as scale factors about the origin, applied to the current location rect.
        // Example: (10,20,50,60) with 2 and 0.5 becomes (20,10,100,30).
        RectF locationRect = new RectF();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(tx, ty);
        fillLocationRect(locationRect);
        scaleMatrix.mapRect(locationRect);
        setLocationRect(locationRect);
    }

    public boolean isCircular() {
        return circular;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        // Rebuilds shapePath at once so the clip follows the new flag.
        refreshSpace();
    }

    public void setRoundness(float scale) {

    }

    @Override
    public void onEditBegin(@NonNull @NotNull GestureListener gestureListener) {

    }

    @Override
    public void onEditEnd(@NonNull @NotNull GestureListener gestureListener) {

    }

    @Override
    public void stretchRight(float dx) {
        // Each stretch moves one edge of layoutLocation by the delta and then relayouts; the other
        // three stretch methods work the same way.
        layoutLocation.right += dx;
        updateLayout();
    }

    @Override
    public void stretchLeft(float dx) {
        layoutLocation.left += dx;
        updateLayout();
    }

    @Override
    public void stretchBottom(float dy) {
        layoutLocation.bottom += dy;
        updateLayout();
    }

    @Override
    public void stretchTop(float dy) {
        layoutLocation.top += dy;
        updateLayout();
    }

    @Override
    public void onSelect(@NonNull @NotNull GestureListener gestureListener) {

    }

    @Override
    public void onDeselect(@NonNull @NotNull GestureListener gestureListener) {

    }

    @Override
    public Path getOutlinePath() {
        return null;
    }

    @Override
    public void restoreFromMemento(@NonNull ObjectMemento objectMemento) {
        // A memento of another type is ignored entirely, including the base-class state. circular
        // is set before the base restore runs.
        if (!(objectMemento instanceof RectSpaceStyleMeo)) {
            return;
        }

        this.circular = ((RectSpaceStyleMeo) objectMemento).isCircular();

        super.restoreFromMemento(objectMemento);
    }

    @Override
    public Path getClipPath() {
        return shapePath;
    }


    @NonNull
    @Override
    protected BaseSpaceStyleMeo createStyleMemento() {
        RectSpaceStyleMeo meo = new RectSpaceStyleMeo();
        meo.setCircular(circular);
        return meo;
    }

    @Override
    public boolean isLocked() {
        // Without a spaceGroup the style never reports locked; otherwise circular, any rounding or
        // a blur mask filter locks it.
        if (spaceGroup == null) return false;
        return circular || roundScale != 0 || blurMaskFilter != null;
    }

    @NonNull
    @Override
    public SpaceStyle instanceClone() {
        RectSpaceStyle style = new RectSpaceStyle();
        style.circular = circular;
        return style;
    }

    @Override
    public void drawContent(@NonNull @NotNull Canvas canvas) {
        Paint paint = fillPaint;
        // Uses the same circle and radius formulas as refreshSpace, so the fill matches the clip
        // path; roundScale 0 falls back to a plain rectangle.
        if (circular) {
            canvas.drawCircle(shapeRect.left + shapeRect.width() / 2, shapeRect.top + shapeRect.height() / 2,
                    Math.min(shapeRect.width(), shapeRect.height()) / 2 - 5, paint);
            return;
        }

        if (roundScale != 0) {
            float round = Math.min(shapeRect.width(), shapeRect.height()) / 2 * roundScale;
            canvas.drawRoundRect(shapeRect, round, round, paint);
        } else {
            canvas.drawRect(shapeRect, paint);
        }
    }

    /**
     * 更新名块形状
     */
    @Override
    public void updateSpaceShape() {
        Shape shape = getClipShape();
        // shapeRect is placed at the origin with the clip shape's fitted size, then inset by
        // blurRadius on every side. Example: a fitted 300x200 with blurRadius 10 gives
        // (10,10,290,190). This does not rebuild shapePath; that happens in refreshSpace.
        PointF size = Shape.fitSize(shape.getWidth(), shape.getHeight());

        tempRect.set(0, 0, size.x, size.y);

        shapeRect.set(tempRect);
        shapeRect.left += blurRadius;
        shapeRect.top += blurRadius;
        shapeRect.right -= blurRadius;
        shapeRect.bottom -= blurRadius;
    }
}
