/*
 * Base class for shape styles that paint a decor's outline into two canvas layers, content and
 * overlay, and save or restore their settings as mementos. The constructor assigns a random id,
 * builds both CanvasPainters with drawContent and drawOverlay as callbacks, and calls the
 * subclass's initPaints. The shape is resolved lazily on the first applyTimestamp, because a
 * subclass's createShape may read the material set by setMaterial. release drops the shape, so the
 * next timestamp resolves it again. Each draw pass wipes the whole canvas before the subclass
 * paints.
 */
package shapestyle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import biz.renvania.ffplayerlibx.RenderOptions;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.BaseShapeStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.MediaRectMeo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.decor.ShapeDecor;
import painter.CanvasPainter;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import painter.Painter;
import geometry.Shape;

public abstract class ShapeStyle implements ObjectOriginator {
    protected List<MediaRectItem> children;
    protected Shape shape;
    protected Shape defaultShape;
    protected String materialId;
    /**
     * shapeWidth and shapeHeight hold the fitted, rounded size. rawWidth and rawHeight keep the
     * shape's own size.
     */
    protected float shapeWidth, shapeHeight;
    protected float rawWidth, rawHeight;
    protected Painter contentPainter;
    protected Painter overlayPainter;
    /**
     * Its CLEAR transfer mode makes drawPaint wipe every pixel of the canvas.
     */
    protected Paint clearPaint;

    protected ShapeDecor material;

    public ShapeStyle() {
        initDefaults();
    }

    private void resolveShape() {
        // If createShape returns null, shape stays null and the sizes keep their old values. The
        // next applyTimestamp then tries again.
        Shape originalShape = this.createShape();
        this.shape = originalShape;
        if (shape != null) {
            this.rawWidth = this.shape.getWidth();
            this.rawHeight = this.shape.getHeight();

            PointF target = Shape.fitSize(rawWidth, rawHeight);
            this.shapeWidth = Math.round(target.x);
            this.shapeHeight = Math.round(target.y);
            this.defaultShape = this.createDefaultShape();
        }
    }


    private void initDefaults() {
        // A random UUID with its dashes stripped, leaving 32 hex characters. restoreFromMemento
        // replaces it.
        this.materialId = UUID.randomUUID().toString().replaceAll("-", "");
        this.clearPaint = new Paint();
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The painter's size comes from a supplier that reads the render options singleton rather
        // than from a fixed value.
        this.contentPainter = new CanvasPainter(() -> {
            return RenderOptions.getInstance().getRenderSize();
        });
        ((CanvasPainter) this.contentPainter).setDrawCallback(this::drawContent);
        this.overlayPainter = new CanvasPainter(() -> {
            return RenderOptions.getInstance().getRenderSize();
        });
        ((CanvasPainter) this.overlayPainter).setDrawCallback(this::drawOverlay);
        this.children = new ArrayList<>();
        // Runs inside the base constructor, before the subclass's constructor body and field
        // initialisers, so subclass fields set there would be overwritten.
        this.initPaints();
    }

    protected abstract Shape createShape();

    protected abstract Shape createDefaultShape();

    /**
     * The subclass hook runs first, then the children's resources and the shape are dropped. The
     * painters and paints are kept.
     */
    public void release() {
        this.onRelease();
        if (this.children != null) {
            for (MediaRectItem rectImpl : this.children) {
                rectImpl.resource = null;
            }
        }
        this.shape = null;
    }

    public abstract ShapeStyle copy();

    protected abstract void onRelease();

    public void setMaterial(ShapeDecor material) {
        this.material = material;
    }

    public void applyTimestamp(SyncTimestamp timestamp) {
        // Lazy resolution: the material must be set before the first call, or the subclass's
        // createShape has nothing to read.
        if (this.shape == null) {
            resolveShape();
        }
        this.onTimestamp(timestamp);
    }

    protected abstract void onTimestamp(SyncTimestamp timestamp);

    @Override
    public BaseShapeStyleMeo createMemento() {
        // The subclass fills in its style values, then the children's mementos and the id are
        // added.
        BaseShapeStyleMeo meo = this.createEmptyMemento();
        List<MediaRectMeo> childrens = new ArrayList();
        for (MediaRectItem rectImpl : children) {
            childrens.add(rectImpl.createMemento());
        }
        meo.setMediaRectMeoList(childrens);
        meo.setMaterialId(this.materialId);
        return meo;
    }

    protected abstract BaseShapeStyleMeo createEmptyMemento();

    protected void drawContent(Canvas canvas) {
        canvas.drawPaint(this.clearPaint);
        this.drawContentShape(canvas);
    }

    protected abstract void drawContentShape(Canvas canvas);

    protected void drawOverlay(Canvas canvas) {
        canvas.drawPaint(this.clearPaint);
        this.drawOverlayShape(canvas);
    }

    protected abstract void drawOverlayShape(Canvas canvas);

    @Override
    public long getOriginatorMark() {
        // Every style reports the same mark, 0.
        return 0L;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of other types are ignored completely.
        if (memento instanceof BaseShapeStyleMeo) {
            BaseShapeStyleMeo meo = (BaseShapeStyleMeo) memento;
            this.materialId = meo.getMaterialId();
            List<MediaRectMeo> mediaRectMeoList = meo.getMediaRectMeoList();
            int childSize = this.children.size();
            int memSize = mediaRectMeoList.size();
            // The child list is rebuilt only when the counts differ. With 3 children and 3 saved
            // entries, the existing items are restored in place; with 2 saved entries, 2 fresh
            // items are created first.
            if (childSize != memSize) {
                this.children.clear();
                for (int j = 0; j < mediaRectMeoList.size(); ++j) {
                    MediaRectItem rectImpl = new MediaRectItem();
                    this.children.add(rectImpl);
                }
            }

            // Children and saved entries are paired by index, so their order must match the order
            // used when the memento was created.
            for (int i = 0; i < this.children.size(); ++i) {
                MediaRectItem rect = this.children.get(i);
                MediaRectMeo rectMeo = mediaRectMeoList.get(i);
                rect.restoreFromMemento(rectMeo);
            }
        }
    }

    public Painter getContentPainter() {
        return this.contentPainter;
    }

    public String getMaterialId() {
        return this.materialId;
    }

    public float getShapeHeight() {
        return this.shapeHeight;
    }

    public float getShapeWidth() {
        return this.shapeWidth;
    }

    public Painter getOverlayPainter() {
        return this.overlayPainter;
    }

    public Shape getDefaultShape() {
        return this.defaultShape;
    }

    public Shape getShape() {
        return this.shape;
    }

    public float getRawHeight() {
        return this.rawHeight;
    }

    public float getRawWidth() {
        return this.rawWidth;
    }

    public List<MediaRectItem> getChildren() {
        return this.children;
    }

    protected abstract void initPaints();
}
