/*
 * Represents one cell of a collage layout: it fits its child materials into its own interior,
 * shifts play time by a per-space delay, and forwards gesture and geometry calls to a SpaceStyle
 * that owns the cell's outline and clip painter. In updatePlayTime and acceptAction the incoming
 * timestamp is swapped for a ScaledTimestamp wrapper, which maps it through adjustPlayTime or
 * computeSpaceTime before children see it. Shape changes and child-count changes both re-run
 * updateChildScales. Clone and memento code carry the style, the draw decorate, the name and the
 * delay, and equality follows the name once one is set.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.RectF;

import biz.renvania.ffplayerlibx.ScaledTimestamp;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.WrappedTimestamp;
import biz.renvania.ffplayerlibx.animate.ScaleValue;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.medias.base.RotatableMedia;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.BaseSpaceStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.SpaceDrawDecorateMeo;
import biz.renvania.ffplayerlibx.mementos.materials.collage.SpaceMaterialMeo;
import biz.renvania.ffplayerlibx.view.PreviewRenderer;

import layoutcontrol.GestureListener;

import geometry.FixedShapeSize;
import geometry.Shape;
import geometry.Transform;

import layout.LayoutParams;

import painter.Painter;

/**
 * 拼贴布局中的空间素材
 */

public class SpaceMaterial extends BaseMaterial implements GestureListener {

    private SpaceStyle spaceStyle; // 当前空间的风格
    private SpaceDrawDecorate spaceDrawDecorate;
    private String spaceName; // 给空间的命名
    private LayoutParams spaceBounds; // 空间的参数
    /**
     * Milliseconds by which this space's timeline lags its parent's; both time-mapping methods
     * subtract it.
     */
    private long delayUpdateTime;//更新空间推迟的时间
    private ScaleValue animated; //图层动画使用


    /**
     * Used by updatePlayTime; spaceTime serves non-frame time bases and frameSpaceTime serves
     * FRAME.
     */
    private WrappedTimestamp spaceTime;
    /**
     * Used by acceptAction; kept apart from spaceTime so visits and play-time updates each
     * retarget their own wrapper.
     */
    private WrappedTimestamp time;

    private WrappedTimestamp frameSpaceTime;
    private WrappedTimestamp frameTime;



    @Override
    protected void onIniMaterial() {
        // Default 1000x1000 shape, replaced in place when SpaceStyle.updateLayout passes it a
        // layout rect.
        Shape shape = new FixedShapeSize(new RectF(0, 0, 1000, 1000));
        setShape(shape);

        animated = new ScaleValue();
        // Frame-based wrappers map through computeSpaceTime, which clamps early times to the
        // start; the others use adjustPlayTime, which maps early times to before the start.
        frameSpaceTime = new ScaledTimestamp(this::computeSpaceTime);
        spaceTime = new ScaledTimestamp(this::adjustPlayTime);
        frameTime = new ScaledTimestamp(this::computeSpaceTime);
        time = new ScaledTimestamp(this::adjustPlayTime);

    }



    public ScaleValue getAnimated() {
        return animated;
    }

    public float getAnimatedAlpha(){
        // Scales a base of 1 through the current animation value.
        return animated.scaleBy(1f);
    }

    @Override
    public String getName() {
        return spaceName;
    }

    /**
     * Two spaces with the same non-null name are equal whatever else differs, and hashCode hashes
     * that same name so equal spaces hash alike; without a name both methods fall back to the
     * superclass.
     */
    @Override
    public boolean equals(Object o) {
        String name = this.spaceName;
        if (name == null) {
            return super.equals(o);
        }
        if (o instanceof SpaceMaterial) {
            return name.equals(((GestureListener) o).getName());
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        String name = this.spaceName;
        if (name == null) {
            return super.hashCode();
        }
        return name.hashCode();
    }

    /**
     * These gesture and geometry calls forward to spaceStyle, so a style must be set before any of
     * them is called.
     */
    @Override
    public void detachSpaceItem(GestureListener item) {
        spaceStyle.detachSpaceItem(item);
    }

    @Override
    public void attachSpaceItem(GestureListener item) {
        spaceStyle.attachSpaceItem(item);
    }

    @Override
    public void setSpaceRadius(float x) {
        spaceStyle.setSpaceRadius(x);
    }

    @Override
    public void setSpaceRatio(float x) {
        spaceStyle.setSpaceRatio(x);
    }

    @Override
    public void setSpaceScale(float x) {
        spaceStyle.setSpaceScale(x);
    }

    @Override
    public void setLocationRect(RectF rect) {
        spaceStyle.setLocationRect(rect);
    }

    @Override
    public void fillLocationRect(RectF rect) {
        spaceStyle.fillLocationRect(rect);
    }

    @Override
    public void setSpaceAlpha(float alpha) {
        spaceStyle.setSpaceAlpha(alpha);
    }

    public void setName(String name) {
        this.spaceName = name;
    }

    /**
     * Puts pivot and location at the shape's centre so scaling and rotation act about the middle,
     * then refits children to the new interior size.
     */
    @Override
    protected void onUpdateShape() {
        super.onUpdateShape();

        Vertex2d center = getShape().getCenter();
        getTransform().setPivot(center.getX(), center.getY()).setLocation(center.getX(), center.getY());
        updateChildScales();
    }

    /**
     * An added or removed child needs its cover scale computed.
     */
    @Override
    protected void onChangedChildCount() {
        super.onChangedChildCount();
        updateChildScales();
    }

    @Override
    protected void setParent(BaseMaterial2 tag) {
        super.setParent(tag);
        // 设置父类时, 需要相应的更新样式
        if (spaceStyle != null) {
            // The group is read before setSpaceMaterial re-points the style, so a full relayout
            // runs only when the style had no LayoutMaterial group yet; super.setParent must run
            // first so the style sees the new parent.
            LayoutMaterial material = spaceStyle.getSpaceGroup();
            spaceStyle.setSpaceMaterial(this);
            if (material == null) {
                spaceStyle.updateLayout();
            }
        }

    }

    @Override
    public void acceptAction(MaterialVisitor action) {
        // Children see the wrapper instead of the original timestamp, and the original is put back
        // afterwards so the visitor's time is unchanged for later siblings; with no visit time
        // nothing below this space is visited.
        SyncTimestamp visitTime = action.getVisitTime();
        if (visitTime == null) {
            return;
        }
        WrappedTimestamp replace;
        if (visitTime.getTimeBase() == SyncTimestamp.TimeBase.FRAME) {
            replace = frameTime;
        } else {
            replace = time;
        }
        replace.setTarget(visitTime);
        action.setVisitTime(replace);
        super.acceptAction(action);
        action.setVisitTime(visitTime);
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp time) {
    }

    /**
     * Scales each non-fixed child so it covers the interior: a child whose aspect ratio exceeds
     * the space's is fitted to the interior height, otherwise to the width. E.g. a 1920x1080 child
     * in an 800x600 interior with a smaller space ratio gets 600/1080 ≈ 0.556, about 1067x600.
     */
    protected void updateChildScales() {
        float width = getInteriorWidth();
        float height = getInteriorHeight();

        float layoutRatio = getShape().getAspectRatio();

        for (int i = 0; i < getChildSize(); i++) {
            BaseMaterial2 child = getChild(i);
            Transform transform = child.getTransform();
            if (transform != null && !transform.isFixed()) {
                Shape shape = child.getShape();
                if (shape != null) {
                    float w = shape.getWidth();
                    float h = shape.getHeight();

                    float scale = 1;
                    float thisWidth = width;
                    float thisHeight = height;
                    float childLayoutRatio = layoutRatio;
                    // Only rotations of exactly ±90 or ±270 degrees swap interior width and height
                    // and invert the ratio; other angles, such as 450, are not swapped.
                    float childSpaceRatio = Math.abs(transform.getRotation());
                    // 旋转90度时宽高互换
                    if (childSpaceRatio == 90 || childSpaceRatio == 270) {
                        childLayoutRatio = 1f / layoutRatio;
                        thisWidth = height;
                        thisHeight = width;
                    }
                    float ratio = shape.getAspectRatio();
                    if (ratio > childLayoutRatio) {
                        scale = thisHeight / h;
                    }else {
                        scale = thisWidth / w;
                    }


                    // The negative Y scale flips the child vertically, and this overwrites any
                    // scale a gesture had set.
                    transform.setScale(scale, -scale);
                }
            }
        }
    }

    @Override
    public void onSelect(GestureListener item) {
        spaceStyle.onSelect(item);
    }

    @Override
    public void onDeselect(GestureListener item) {
        spaceStyle.onDeselect(item);
    }

    @Override
    protected void onAcceptAction(MaterialVisitor action) {
        // 对预览的渲染进行预绘制
        if (action instanceof PreviewRenderer) {
            // In a preview pass the first child of a LayoutMaterial marks the group as drawing
            // spaces, which makes SpaceStyle.updateLayout skip repositioning; every visitor then
            // receives onSpaceMaterial.
            BaseMaterial2 m = getParent();
            if (m instanceof LayoutMaterial) {
                LayoutMaterial lm = (LayoutMaterial) m;
                if (m.getIndexOfChild(this) == 0) {
                    lm.setSpaceDrawing(true);
                }
            }
        }
        action.onSpaceMaterial(this);
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new SpaceMaterial();
    }

    @Override
    protected void onClone(BaseMaterial2 materialEntity) {
        super.onClone(materialEntity);
        // Non-SpaceMaterial targets keep only the base copy; the style clone goes through
        // setSpaceStyle so it points at the copy, and spaceBounds and animated are not copied
        // here.
        if (!(materialEntity instanceof SpaceMaterial)) {
            return;
        }
        SpaceMaterial copy = (SpaceMaterial) materialEntity;
        if (spaceStyle != null) {
            copy.setSpaceStyle(spaceStyle.clone());
        }
        if (spaceDrawDecorate != null) {
            copy.setSpaceDrawDecorate(spaceDrawDecorate.duplicate());
        }
        copy.spaceName = spaceName == null ? null : new String(spaceName);
        copy.delayUpdateTime = delayUpdateTime;
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new SpaceMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);
        if (materialPartMeo instanceof SpaceMaterialMeo) {
            SpaceMaterialMeo meo = (SpaceMaterialMeo) materialPartMeo;
            if (spaceStyle != null) {
                meo.setSpaceStyleMeo(spaceStyle.createMemento());
            }

            meo.setSpaceName(spaceName);
            meo.setDelayUpdateTime(delayUpdateTime);

            if (spaceDrawDecorate != null) {
                SpaceDrawDecorateMeo spaceDrawDecorateMeo = spaceDrawDecorate.createMemento();
                meo.setSpaceDrawDecorateMeo(spaceDrawDecorateMeo);
            }
        }

    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);
        if (materialPartMeo instanceof SpaceMaterialMeo) {
            SpaceMaterialMeo meo = (SpaceMaterialMeo) materialPartMeo;

            BaseSpaceStyleMeo spaceStyleMeo = meo.getSpaceStyleMeo();
            if (spaceStyleMeo != null) {
                // setSpaceMaterial runs before restoreFromMemento so the style already knows its
                // space and group; the decorate likewise gets its parent before restoring.
                spaceStyle = spaceStyleMeo.instanceSpaceStyle();
                spaceStyle.setSpaceMaterial(this);
                spaceStyle.restoreFromMemento(spaceStyleMeo);
            }

            spaceName = meo.getSpaceName();
            delayUpdateTime = meo.getDelayUpdateTime();

            SpaceDrawDecorateMeo spaceDrawDecorateMeo = meo.getSpaceDrawDecorateMeo();
            if (spaceDrawDecorateMeo != null) {
                spaceDrawDecorate = spaceDrawDecorateMeo.instanceSpaceDrawDecorate();
                spaceDrawDecorate.setParent(this);
                spaceDrawDecorate.restoreFromMemento(spaceDrawDecorateMeo);
            }

        }
    }

    public SpaceStyle getSpaceStyle() {
        return spaceStyle;
    }

    /**
     * The style must be non-null; it is pointed back at this space, which also sets its group when
     * the parent is a LayoutMaterial.
     */
    public void setSpaceStyle(SpaceStyle spaceStyle) {
        this.spaceStyle = spaceStyle;
        spaceStyle.setSpaceMaterial(this);
    }

    public LayoutParams getSpaceBounds() {
        return spaceBounds;
    }

    /**
     * Validity comes directly from the style's lock state.
     */
    public boolean isSpaceValid() {
        return spaceStyle.isLocked();
    }




    @Override
    public void updatePlayTime(SyncTimestamp time) {
        // Times outside this material's span are dropped, so children are not updated for them.
        if (!contains(time.getPlayTime())) {
            return;
        }
        WrappedTimestamp replace;
        if (time.getTimeBase() == SyncTimestamp.TimeBase.FRAME) {
            replace = frameSpaceTime;
        } else {
            replace = spaceTime;
        }
        replace.setTarget(time);
        super.updatePlayTime(replace);
    }

    public SpaceDrawDecorate getSpaceDrawDecorate() {
        return spaceDrawDecorate;
    }

    /**
     * Null clears the decorate; otherwise it is attached and its shape refreshed at once.
     */
    public void setSpaceDrawDecorate(SpaceDrawDecorate spaceDrawDecorate) {
        this.spaceDrawDecorate = spaceDrawDecorate;
        if (spaceDrawDecorate != null) {
            spaceDrawDecorate.setParent(this);
            spaceDrawDecorate.refreshShape();
        }
    }

    public void setDelayUpdateTime(long delayUpdateTime) {
        this.delayUpdateTime = delayUpdateTime;
    }

    public void setSpaceBounds(LayoutParams spaceBounds) {
        this.spaceBounds = spaceBounds;
    }

    public long getDelayUpdateTime() {
        return delayUpdateTime;
    }

    /**
     * Resets each media child to its source's own rotation (0 when the source is not rotatable),
     * scale 1 and no translation, then refits, which replaces the scale of 1 with the cover scale.
     */
    public void resetChildTransforms() {
        for (int i = 0; i < getChildSize(); i++) {
            BaseMaterial2 m = getChild(i);
            MediaPart mp = m.getMediaPart();
            if(mp!=null){
                if(m.getTransform()!=null){
                    float r = 0;
                    MediaSource ms = mp.getMediaSource();
                    if(ms instanceof RotatableMedia){
                        r = ((RotatableMedia) ms).getRotation();
                    }
                    m.getTransform().setRotation(r)
                            .setScale(1,1)
                            .setTranslate(0,0);
                }
            }
        }
        updateChildScales();
    }

    /**
     * With start 1000 and delay 500, t = 1200 gives 900, before the start, while t = 2000 gives
     * 1500; negative times pass through unchanged.
     */
    protected long adjustPlayTime(long t) {
        if (t < 0) {
            return t;
        }
        if (t < getStartTime() + delayUpdateTime) {
            return getStartTime() - 100;
        }
        return t - delayUpdateTime;
    }

    /**
     * 按推迟时间换算空间的播放时间
     */
    protected long computeSpaceTime(long t) {
        if (t < 0) {
            return t;
        }
        // Unlike adjustPlayTime, early times clamp to the start: with start 1000 and delay 500, t
        // = 1200 gives 1000.
        if (t < getStartTime() + delayUpdateTime) {
            return getStartTime();
        }
        return t - delayUpdateTime;
    }

    /**
     * The style's CanvasPainter, which draws this space through SpaceStyle.drawSpace.
     */
    public Painter getClipPainter() {
        return spaceStyle.getVisitTimeline();
    }
}
