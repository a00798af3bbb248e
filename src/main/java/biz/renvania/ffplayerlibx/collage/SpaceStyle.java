/*
 * Base shape of one collage space: subclasses supply the outline and clip paths, the drawing and
 * the memento type, while this class keeps the space's location in its layout group and turns
 * group settings into paints. updateLayout maps the stored location into parent coordinates and
 * writes it into the space's shape and into a blur-widened clip shape. It then refreshes blur,
 * corner and stroke settings and the space's shape before asking the CanvasPainter to redraw. The
 * painter sizes its canvas from the number of sibling spaces and draws through drawSpace.
 * setSpaceMaterial must run before layout or sizing, since both read space.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.RenderOptions;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.collage.BaseSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.utils.MementosUtils;

import painter.CanvasPainter;

import layoutcontrol.GestureListener;

import geometry.FixedShapeSize;
import geometry.SizeSupplier;
import geometry.Shape;

import java.util.UUID;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

import painter.Painter;

/**
 * 图层空间 样式
 */

public abstract class SpaceStyle implements GestureListener, ObjectOriginator {

    /**
     * Random UUID with hyphens removed; replaced on memento restore and not copied by clone.
     */
    protected String materialId;
    protected SpaceMaterial space; // 当前空间的素材

    protected LayoutMaterial spaceGroup; // 布局素材

    protected Paint fillPaint; //用来填充形状
    protected Paint strokePaint; //用来绘制路径
    private final Paint clearPaint;

    protected BlurMaskFilter blurMaskFilter; //边框模糊

    protected float roundScale; // 圆角比例

    protected float blurRadius; // 模糊半径
    /**
     * Location in the group's layout space, before transformMatrix and the padding offset are
     * applied.
     */
    protected RectF layoutLocation; //当前空间在所在容器的位置信息
    /**
     * Fixed shift of -1000 on both axes, applied first in updateLayout.
     */
    private final Matrix transformMatrix = new Matrix();

    private boolean freedomLocation;
    private final SizeSupplier sizeSupplier;
    protected FixedShapeSize spaceShape;
    private Painter visitTimeline;
    /**
     * Reused buffer for the blur-widened layout rect.
     */
    protected RectF locationCache;

    public SpaceStyle() {
        materialId = UUID.randomUUID().toString().replaceAll("-", "");
        layoutLocation = new RectF();
        transformMatrix.postTranslate(-1000f, -1000f);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(0);
        fillPaint.setColor(Color.BLACK);
        fillPaint.setAntiAlias(true);

        clearPaint = new Paint();
        // CLEAR wipes every pixel before each draw.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(100);
        // DST_OUT removes destination pixels where the stroke lands, so the stroke cuts the
        // padding out of drawn content; the width of 100 is replaced by updateStrokeWidth.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        strokePaint.setAntiAlias(true);
        // The square canvas side is 1.2 times the side of an equal share of the canvas area,
        // capped at the canvas width. E.g. a 1080x1920 canvas with 4 siblings gives
        // sqrt(1080*1920/4) = 720, times 1.2 = 864; with one sibling 1728 is capped to 1080. With
        // no parent the full canvas size is used.
        sizeSupplier = () -> {
            BaseMaterial2 parent = space.getParent();
            if(parent!=null){
                Point originPoint = RenderOptions.getInstance().getCanvasSize();
                Point p = new Point();
                int childSize = Math.round(space.getParent().getChildSize());
                if (childSize == 0) {
                    p.x = p.y = originPoint.x;
                } else {
                    int wh = (int) Math.round(Math.sqrt((originPoint.x * originPoint.y) / (double) childSize) * 1.2f);
                    if (wh > originPoint.x) {
                        wh = originPoint.x;
                    }
                    p.x = p.y = wh;
                }
                RenderOptions.getInstance().fitCanvasSize(p);
                return p;
            }
            return RenderOptions.getInstance().getCanvasSize();
        };
        CanvasPainter p = new CanvasPainter(sizeSupplier);
        p.setLooping(false);
        p.setDrawCallback(this::drawSpace);
        visitTimeline = p;
        spaceShape = new FixedShapeSize(1000, 1000);
        locationCache = new RectF();
    }

    protected void onLayoutRect(RectF location){

    }

    /**
     * Feeds the painter the wall-clock time as its play time, then refreshes the draw decorate's
     * shape.
     */
    public void refreshSpace() {
        visitTimeline.setPlayTime(System.currentTimeMillis());
        if(space!=null){
            SpaceDrawDecorate s = space.getSpaceDrawDecorate();
            if(s!=null){
                s.refreshShape();
            }
        }
    }

    public void setFreedomLocation(boolean freedomLocation) {
        this.freedomLocation = freedomLocation;
    }

    public abstract void setPosition(float x, float y);

    /**
     * spaceGroup changes only when the parent is a LayoutMaterial; otherwise the earlier group
     * stays.
     */
    public void setSpaceMaterial(SpaceMaterial space) {
        this.space = space;

        BaseMaterial2 spaceParent = space.getParent();
        if (spaceParent instanceof LayoutMaterial) {
            this.spaceGroup = (LayoutMaterial) spaceParent;
        }

    }

    /**
     * E.g. group blur 40 with interior width 500 on shape width 1000: ratio 0.5, radius 20, mask
     * radius 10, capped at a quarter of the smaller interior side. Zero blur removes the filter
     * from both paints; without a group nothing changes.
     */
    public void updateBlurMask() {
        if (spaceGroup != null) {
            float blurs = spaceGroup.getSpaceBlurRadius();
            if (blurs != 0) {
                float w = space.getInteriorWidth();
                float h = space.getInteriorHeight();
                float ratio = w / space.getShapeWidth();
                float minWh = Math.min(w,h);
                float maxRadius = minWh * 0.25f;
                float radius = blurs * ratio;
                float maskRadius = radius * .5f;
                if(maskRadius>maxRadius)maskRadius=maxRadius;
                blurMaskFilter = new BlurMaskFilter(maskRadius,
                        BlurMaskFilter.Blur.NORMAL);
                fillPaint.setMaskFilter(blurMaskFilter);
                strokePaint.setMaskFilter(blurMaskFilter);

                blurRadius = radius;
            } else {
                blurMaskFilter = null;
                fillPaint.setMaskFilter(null);
                strokePaint.setMaskFilter(null);
                blurRadius = 0;
            }
        }
    }

    public void updateLayout() {
        // Works on a copy so layoutLocation keeps its unmapped value.
        RectF layoutRect = new RectF(layoutLocation);
        transformMatrix.mapRect(layoutRect);
        BaseMaterial2 parentMaterial = space.getParent();


        float padding = 0;
        if(spaceGroup!=null){
            padding = spaceGroup.getLayoutPadding();
        }
        if (parentMaterial instanceof LayoutMaterial) {
            LayoutMaterial paLayoutMaterial = (LayoutMaterial) parentMaterial;
            // Repositioning is skipped while the group is drawing spaces or when the parent is not
            // a LayoutMaterial; the paint and shape updates after this block still run.
            if (!paLayoutMaterial.isSpaceDrawing()) {
                float pWidth = parentMaterial.getShapeWidth();
                float pHeigth = parentMaterial.getShapeHeight();
                Matrix inMatrix = new Matrix();
                // Net horizontal shift is -1000 + (2000 - width)/2 + padding = padding - width/2;
                // with a 1000-wide parent and padding 10, a left of 0 becomes -490.
                inMatrix.setTranslate((2000 - pWidth) * 0.5f + padding, (2000 - pHeigth) * 0.5f + padding);
                inMatrix.mapRect(layoutRect);
                onLayoutRect(layoutRect);
                Shape shape = space.getShape();
                if (shape instanceof FixedShapeSize) {
                    ((FixedShapeSize) shape).onLayoutRect(layoutRect);
                }
                float blur = paLayoutMaterial.getSpaceBlurRadius();
                if(blur!=0){
                    // 模糊时向外扩展裁剪区域
                    locationCache.set(layoutRect);
                    // E.g. blur 15 widens each side by 30, so getClipShape does not cut off the
                    // soft edge.
                    locationCache.left -= blur*2;
                    locationCache.top -= blur*2;
                    locationCache.right += blur*2;
                    locationCache.bottom += blur*2;
                    spaceShape.onLayoutRect(locationCache);
                }else {
                    spaceShape.onLayoutRect(layoutRect);
                }

            }
        }
        updateBlurMask();
        updateRoundScale();
        space.notifyUpdateShape();
        updateSpaceShape();

        updateStrokeWidth();
        // Runs last so the painter redraws with the new paints and shape.
        refreshSpace();
    }


    public void updateRoundScale() {
        if (spaceGroup != null) {
            float round = spaceGroup.getSpaceRound();
            // E.g. a group round of 100 gives 0.05.
            roundScale = round / 2000f;
        }
    }

    public abstract void updateSpaceShape();

    public void updateStrokeWidth() {
        float paddingScale = 0f;
        if (null != spaceGroup) {
            float padding = spaceGroup.getSpacePadding();
            // A stroke is centred on the path, so twice the padding, scaled into interior units,
            // cuts the full padding inside the outline; e.g. padding 10 at ratio 0.5 gives width
            // 10, and without a group the width is 0.
            paddingScale = padding * 2 * (space.getInteriorWidth() / space.getShapeWidth());
        }

        strokePaint.setStrokeWidth(paddingScale);
    }

    public abstract Path getClipPath();

    public abstract boolean isLocked();

    @Override
    public void fillLocationRect(RectF rectF) {
        rectF.set(layoutLocation);
    }

    @Override
    public SpaceStyle clone() {
        // Copies only geometry settings; materialId, space, group and paints come from the new
        // instance, and SpaceMaterial.onClone re-links it through setSpaceStyle.
        SpaceStyle spaceStyle = instanceClone();
        spaceStyle.roundScale = roundScale;
        spaceStyle.blurRadius = blurRadius;
        spaceStyle.layoutLocation = new RectF(layoutLocation.left, layoutLocation.top,
                layoutLocation.right, layoutLocation.bottom);
        spaceStyle.freedomLocation = freedomLocation;
        return spaceStyle;
    }

    public abstract SpaceStyle instanceClone();

    @Override
    public String getName() {
        return null;
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    @Override
    public BaseSpaceStyleMeo createMemento() {
        BaseSpaceStyleMeo meo = createStyleMemento();
        meo.setBlurRadius(blurRadius);
        // Stored as RectF.toShortString, which restoreFromMemento parses back through
        // MementosUtils.
        meo.setLayoutLocation(layoutLocation.toShortString());
        meo.setFreedomLocation(freedomLocation);
        meo.setRoundScale(roundScale);
        meo.setMaterialId(materialId);

        return meo;
    }

    public abstract void drawContent(Canvas canvas);

    protected abstract BaseSpaceStyleMeo createStyleMemento();

    public void drawSpace(Canvas canvas) {
        // Clears the whole canvas so drawContent starts from transparent pixels on each draw.
        canvas.drawPaint(clearPaint);
        drawContent(canvas);
    }

    public abstract Path getOutlinePath();

    public Painter getVisitTimeline() {
        return visitTimeline;
    }

    public Shape getClipShape(){
        // With blur active the widened spaceShape is the clip, so the blurred edge stays visible;
        // otherwise the space's own shape is used.
        if(blurMaskFilter!=null){
            return spaceShape;
        }
        return space.getShape();
    }

    public String getMaterialId() {
        return materialId;
    }

    public LayoutMaterial getSpaceGroup() {
        return spaceGroup;
    }

    @Override
    public void restoreFromMemento(ObjectMemento objectMemento) {
        // Other memento types are ignored and leave the style unchanged.
        if (!(objectMemento instanceof BaseSpaceStyleMeo)) {
            return;
        }
        BaseSpaceStyleMeo styleMeo = (BaseSpaceStyleMeo) objectMemento;

        materialId = styleMeo.getMaterialId();
        blurRadius = styleMeo.getBlurRadius();

        if (layoutLocation != null) {
            layoutLocation = new RectF();
        }
        MementosUtils.setRectFFromShotStr(layoutLocation, styleMeo.getLayoutLocation());

        freedomLocation = styleMeo.isFreedomLocation();
        roundScale = styleMeo.getRoundScale();

    }

    public Point getCanvasSize() {
        return sizeSupplier.get();
    }

    @Override
    public void setLocationRect(RectF rect) {
        // Copies the values into the stored location and lays the space out again at once.
        layoutLocation.set(rect);
        updateLayout();
    }

    public boolean isFreedomLocation() {
        return freedomLocation;
    }
}
