/*
 * Draws a collage cell with an irregular outline made from a list of MaskShape paths.
 * updateSpaceShape sets interiorRect to the space's interior size; rebuildPath then scales and
 * places each mask inside that rect less blurRadius. It adds the area the masks leave, either as a
 * rounded rect or by XOR. The result is shifted by the blur offset and copied into clipPath before
 * refreshSpace runs. drawContent fills maskPath and getClipPath hands out a copy of it, while
 * getOutlinePath returns clipPath. Masks travel through the memento as JSON strings.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import androidx.annotation.NonNull;

import config.AppConfig;

import biz.renvania.ffplayerlibx.mementos.materials.collage.BaseSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.ShapeSpaceStyleMeo;

import com.google.gson.Gson;

import layoutcontrol.GestureListener;
import mask.MaskShape;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异形SpaceStyle
 *
 */
public class ShapeSpaceStyle extends SpaceStyle {

    /**
     * Mask list read by rebuildPath; setMasks replaces the list object itself.
     */
    private List<MaskShape> masks = new ArrayList<>();

    @Override
    public void setPosition(float tx, float ty) {
        // Maps the location rect from the largest square of the padded interior onto the largest
        // square of the interior less twice the layout padding, centring both. Example: padded
        // interior 400x300 gives max 300 and a shift of (-50,0); interior 500x400 with pd 10 gives
        // 480x380, aLength 380, scale 380/300 and a translate of (50,0).
        float w = spaceGroup.getPaddingInteriorWidth();
        float h = spaceGroup.getPaddingInteriorHeight();

        float pd = spaceGroup.getLayoutPadding();


        //最大容纳正方形
        float max = Math.min(w, h);

        float aLength = Math.min( spaceGroup.getInteriorWidth()-pd*2, spaceGroup.getInteriorHeight()-pd*2);
        float adx = spaceGroup.getInteriorWidth()-pd*2 - aLength;
        float ady = spaceGroup.getInteriorHeight()-pd*2 - aLength;



        //最大正方形的缩放比例
        float aScale = aLength / max;

        Matrix fitMatrix = new Matrix();
        fitMatrix.setScale(aScale, aScale);
        fitMatrix.postTranslate(adx/2,ady/2);


        RectF locationRect = new RectF();
        fillLocationRect(locationRect);

        Matrix centerMatrix = new Matrix();
        float dx = -(w - max) / 2;
        float dy = -(h - max) / 2;
        centerMatrix.setTranslate(dx, dy);
        // The centring shift must come before fitMatrix, so the rect is first expressed relative
        // to the square and only then scaled and offset.
        centerMatrix.mapRect(locationRect);

        fitMatrix.mapRect(locationRect);

        setLocationRect(locationRect);
    }

    /**
     * Combined mask geometry in interior coordinates; filled by drawContent and copied out by
     * getClipPath.
     */
    private Path maskPath;

    /**
     * Copy of maskPath made at the end of rebuildPath and returned as the outline.
     */
    private Path clipPath;

    public ShapeSpaceStyle() {
        super();
        maskPath = new Path();
        clipPath = new Path();
        // Size only, at the origin; set by updateSpaceShape before each rebuild.
        interiorRect = new RectF();
    }

    /**
     * 界面矩形
     */
    private RectF interiorRect;

    /**
     * 更新路径
     */
    public void rebuildPath() {
        // Work area is the interior inset by blurRadius on every side.
        RectF rectF = new RectF(interiorRect);
        rectF.left += blurRadius;
        rectF.top += blurRadius;
        rectF.right -= blurRadius;
        rectF.bottom -= blurRadius;


        // scaleRect stays the full work area as the reference for scaling; drawRect starts the
        // same and shrinks by the space each edge-aligned mask takes.
        RectF drawRect = new RectF(rectF);
        RectF scaleRect = new RectF(rectF);

        maskPath.reset();
        Iterator<MaskShape> iterator = masks.iterator();
        while (iterator.hasNext()) {
            MaskShape maskShape = iterator.next();

            Path p = maskShape.getPath();

            // Each mask's path is copied before being transformed, so the MaskShape keeps its own
            // path.
            Path maskPath2 = new Path(p);
            RectF pRect = new RectF();
            maskPath2.computeBounds(pRect, false);

            int shapeType = maskShape.getShapeType();
            // Bottom masks are scaled uniformly to the work width and shifted down by the leftover
            // height. Example: scaleRect 300x400 and a 100x20 mask give scale 3, size 300x60, a
            // shift of 340, and drawRect loses 60 at the bottom.
            if (shapeType == Gravity.BOTTOM) {
                //下对齐，增加顶部空间
                float scale = scaleRect.width() / pRect.width();
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scale, scale);
                maskPath2.transform(scaleMatrix);
                maskPath2.computeBounds(pRect, false);

                float dyb = scaleRect.height() - pRect.height();

                drawRect.bottom -= pRect.height();

                Matrix shiftMatrix = new Matrix();
                shiftMatrix.setTranslate(0, dyb);
                maskPath2.transform(shiftMatrix);


                maskPath.addPath(maskPath2);
            } else if (shapeType == Gravity.TOP) {
                //上对齐，增加底部空间
                float scale = scaleRect.width() / pRect.width();
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scale, scale);
                maskPath2.transform(scaleMatrix);
                maskPath2.computeBounds(pRect, false);

                float dyb = 0;
                drawRect.top += pRect.height();


                Matrix shiftMatrix = new Matrix();
                shiftMatrix.setTranslate(0, dyb);
                maskPath2.transform(shiftMatrix);

                maskPath.addPath(maskPath2);
            } else if (shapeType == Gravity.RIGHT) {
                //右对齐，增加左边空间
                float scale = scaleRect.height() / pRect.height();
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scale, scale);
                maskPath2.transform(scaleMatrix);
                maskPath2.computeBounds(pRect, false);

                float dxb = scaleRect.width() - pRect.width();

                drawRect.right -= pRect.width();

                Matrix shiftMatrix = new Matrix();
                shiftMatrix.setTranslate(dxb, 0);
                maskPath2.transform(shiftMatrix);
                maskPath.addPath(maskPath2);
            } else if (shapeType == Gravity.LEFT) {
                //左对齐，增加右边空间
                float scale = scaleRect.height() / pRect.height();
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scale, scale);
                maskPath2.transform(scaleMatrix);
                maskPath2.computeBounds(pRect, false);

                float dxb = 0;

                drawRect.left += pRect.width();

                Matrix shiftMatrix = new Matrix();
                shiftMatrix.setTranslate(dxb, 0);
                maskPath2.transform(shiftMatrix);
                maskPath.addPath(maskPath2);
            } else if (shapeType == 18) {
                //圆，居中对齐
                //正方形框
                float baseScale = Math.min(scaleRect.width(), scaleRect.height()); //最短边为基准

                float maxLen = Math.max(pRect.width(), pRect.height());

                Rect frameRect = new Rect(0, 0, (int) scaleRect.width(), (int) scaleRect.height());

                float scale = baseScale / maxLen;
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scale, scale);
                maskPath2.transform(scaleMatrix);
                maskPath2.computeBounds(pRect, false);

                Rect outRect = new Rect();
                Gravity.apply(Gravity.CENTER,
                        (int) pRect.width(),
                        (int) pRect.height(),
                        frameRect,
                        outRect);

                Matrix shiftMatrix = new Matrix();
                shiftMatrix.setTranslate(outRect.left, outRect.top);
                maskPath2.transform(shiftMatrix);
                maskPath.addPath(maskPath2);
            } else {

                // Any other type is stretched independently on each axis to fill the work area;
                // with rounding it is intersected with a rounded rect whose radius is the width
                // times roundScale.
                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scaleRect.width() / pRect.width(),
                        scaleRect.height() / pRect.height());
                maskPath2.transform(scaleMatrix);

                Path roundRectPath = new Path();
                if (roundScale != 0) {
                    float round = (scaleRect.width()) * roundScale;
                    roundRectPath.addRoundRect(new RectF(scaleRect), round, round, Path.Direction.CCW);
                    Path path = new Path();
                    path.op(maskPath2, roundRectPath, Path.Op.INTERSECT);

                    maskPath.addPath(path);
                } else {
                    maskPath.addPath(maskPath2);
                }
            }
        }


        //  处理四个角的圆角
        if (roundScale != 0 && masks.size() == 1) {
            int type = masks.get(0).getShapeType();
            float round = drawRect.width() * roundScale;
            if (type == Gravity.BOTTOM) {
                float[] radii = new float[]{round, round, round, round, 0, 0, 0, 0};
                maskPath.addRoundRect(drawRect, radii, Path.Direction.CCW);
            } else if (type == Gravity.TOP) {
                float[] radii = new float[]{0, 0, 0, 0, round, round, round, round};
                maskPath.addRoundRect(drawRect, radii, Path.Direction.CCW);
            } else if (type == Gravity.RIGHT) {
                float[] radii = new float[]{round, round, 0, 0, 0, 0, round, round};
                maskPath.addRoundRect(drawRect, radii, Path.Direction.CCW);
            } else if (type == Gravity.LEFT) {
                float[] radii = new float[]{0, 0, round, round, round, round, 0, 0};
                maskPath.addRoundRect(drawRect, radii, Path.Direction.CCW);
            }
        } else if (masks.size() != 1 || masks.get(0).getShapeType() != Gravity.CENTER && masks.get(0).getShapeType() != Gravity.NO_GRAVITY && masks.get(0).getShapeType() != 18) {
            // With several masks, or one mask of a type other than CENTER, NO_GRAVITY or 18,
            // drawRect is XORed with the masks to fill what they leave. A single mask with
            // rounding never gets here.
            Path rectPath = new Path();
            rectPath.addRect(drawRect, Path.Direction.CCW);
            maskPath.op(rectPath, Path.Op.XOR);
        }

        maskPath.close();
        clipPath.reset();

        //偏移绘制区域
        Matrix offsetMatrix = new Matrix();

        float maskScale;
        // Shifts the path by the blur inset, scaled by the aspect ratio on one axis. Example:
        // interior 200x400 gives ratio 0.5, and blurRadius 10 gives a translate of (20,10).
        float aspectRatio = interiorRect.width() / interiorRect.height();
        if (aspectRatio <= 1) {
            maskScale = blurRadius / aspectRatio;
            offsetMatrix.setTranslate(maskScale, blurRadius);
        } else {
            maskScale = blurRadius;
            offsetMatrix.setTranslate(maskScale, blurRadius / aspectRatio);
        }
        maskPath.transform(offsetMatrix);
        clipPath.addPath(maskPath);
        refreshSpace();
    }

    public void setMasks(List<MaskShape> masks) {
        // Stores the given list without copying it; nothing is redrawn until rebuildPath runs.
        this.masks = masks;
    }

    @Override
    public void onEditBegin(@NonNull @NotNull GestureListener gestureListener) {

    }

    @Override
    public void onEditEnd(@NonNull @NotNull GestureListener gestureListener) {

    }

    @Override
    public void stretchRight(float dx) {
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
        return clipPath;
    }

    @Override
    public void restoreFromMemento(@NonNull ObjectMemento objectMemento) {
        // A memento of another type is ignored, including the base-class state.
        if (!(objectMemento instanceof ShapeSpaceStyleMeo)) {
            return;
        }
        ShapeSpaceStyleMeo styleMeo = (ShapeSpaceStyleMeo) objectMemento;
       List<String> maskList =  styleMeo.getShapesMaskList();
        if(masks!=null){
            // Restored masks replace the current ones; entries whose pathString matches one
            // already added are dropped, and malformed JSON entries are logged and skipped.
            masks.clear();
        }
        if(maskList!=null&& !maskList.isEmpty()){
            for (String item : maskList) {
                try {
                    JSONObject jsonObject = new JSONObject(item);
                    boolean isSame = false;
                    String pathStr = jsonObject.optString("pathString", null);
                    for (MaskShape mask : masks) {
                        if (mask.getPathString() != null && mask.getPathString().equals(pathStr)) {
                            isSame = true;
                            break;
                        }
                    }
                    if (!isSame) {
                        MaskShape maskShape = MaskShape.fromJson(jsonObject, AppConfig.context, 2000.0F);
                        masks.add(maskShape);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        super.restoreFromMemento(objectMemento);
    }

    @Override
    public Path getClipPath() {
        // Returns a copy so that callers can transform it without changing maskPath.
        return maskPath == null ? null : new Path(maskPath);
    }

    @Override
    protected BaseSpaceStyleMeo createStyleMemento() {
        // Each mask becomes a JSON string; masks whose toJson throws or returns null are left out.
        ShapeSpaceStyleMeo styleMeo = new ShapeSpaceStyleMeo();

        Gson gson =  new Gson();
        JSONObject jSONObject = null;
        List<String> maskList = new ArrayList<>();
        for(MaskShape mask :masks){
            String  maskStr = null;
            try {
                jSONObject = mask.toJson();
                if(jSONObject!=null){
                    maskStr = jSONObject.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(maskStr!=null){
                maskList.add(maskStr);
            }
        }

        styleMeo.setShapesMaskList(maskList);
        return styleMeo;
    }

    @Override
    public boolean isLocked() {
        // This style always reports locked.
        return true;
    }

    @NonNull
    @Override
    public SpaceStyle instanceClone() {
        ShapeSpaceStyle shapeSpaceStyle = new ShapeSpaceStyle();
        // The new list holds the same MaskShape objects; the clone has no path until
        // updateSpaceShape runs on it.
        List<MaskShape> maskCopies = new ArrayList<>(masks);
        shapeSpaceStyle.setMasks(maskCopies);
        return shapeSpaceStyle;
    }

    @Override
    public void drawContent(@NonNull @NotNull Canvas canvas) {
        Paint paint = fillPaint;
        // The mask area is always filled; the stroke is drawn over it only when a spaceGroup
        // exists with non-zero space padding.
        canvas.drawPath(maskPath, paint);

        //绘制特殊的边框
        if (spaceGroup == null) return;
        if (spaceGroup.getSpacePadding() != 0) {

            canvas.drawPath(maskPath, strokePaint);
        }
    }

    /**
     * 更新名块形状
     */
    @Override
    public void updateSpaceShape() {
        // Rebuilds the whole path from the space's current interior size.
        interiorRect.set(0, 0, space.getInteriorWidth(), space.getInteriorHeight());
        rebuildPath();
    }
}
