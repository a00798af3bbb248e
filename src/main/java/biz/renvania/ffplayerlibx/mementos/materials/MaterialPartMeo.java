/*
 * Base memento for every material. It keeps the material id, time span, infinite flag, shape,
 * three transform matrices as float arrays, the media part's memento, and two lists of nested
 * material mementos, so a saved material forms a tree. Subclasses add their own fields and
 * implement instanceMaterialObject to create the matching material object.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import java.util.List;

import geometry.Shape;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 素材的备忘录：id、时间、形状、变换、媒体部分以及子素材、附加素材的备忘录
 */
public abstract class MaterialPartMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private String materialId;

    private long startTime;

    private long endTime;

    /**
     * A separate flag; setting it does not change startTime or endTime.
     */
    private boolean infinite;

    /**
     * May be null, in which case getWidth and getHeight return 0.
     */
    private Shape shape;

    /**
     * The three matrix arrays are stored by reference exactly as given, and any of them may be
     * null.
     */
    private float[] transMatValues;

    private float[] scaleMatValues;

    private float[] rotateMatValues;

    /**
     * Null when no media part was saved.
     */
    private MediaPartXMeo mediaPartXMeo;

    /**
     * Both memento lists are null until set, so callers must handle null as well as an empty list.
     */
    private List<MaterialPartMeo> childrenMeo;

    private List<MaterialPartMeo> materialsMeo;

    /**
     * 备忘录写入时已按当前规则保存了旋转，恢复时不需要再修正
     */
    private boolean ignoreRotateBugStatus;

    /**
     * 创建对应的素材对象
     */
    public abstract BaseMaterial2 instanceMaterialObject();

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isInfinite() {
        return infinite;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * 形状的宽度，没有形状时为0
     */
    public float getWidth() {
        // With a shape 300 wide this returns 300; a null shape gives 0 instead of throwing.
        return shape == null ? 0 : shape.getWidth();
    }

    public float getHeight() {
        return shape == null ? 0 : shape.getHeight();
    }

    /**
     * Sets all three matrices in one call; there are no separate setters for them.
     */
    public void setTransformValues(float[] transMatValues, float[] scaleMatValues, float[] rotateMatValues) {
        this.transMatValues = transMatValues;
        this.scaleMatValues = scaleMatValues;
        this.rotateMatValues = rotateMatValues;
    }

    public float[] getTransMatValues() {
        return transMatValues;
    }

    public float[] getScaleMatValues() {
        return scaleMatValues;
    }

    public float[] getRotateMatValues() {
        return rotateMatValues;
    }

    public MediaPartXMeo getMediaPartXMeo() {
        return mediaPartXMeo;
    }

    /**
     * Stores the reference as given.
     */
    public void setMediaPartXMeo(MediaPartXMeo mediaPartXMeo) {
        this.mediaPartXMeo = mediaPartXMeo;
    }

    public List<MaterialPartMeo> getChildrenMeo() {
        return childrenMeo;
    }

    public void setChildrenMeo(List<MaterialPartMeo> childrenMeo) {
        this.childrenMeo = childrenMeo;
    }

    public List<MaterialPartMeo> getMaterialsMeo() {
        return materialsMeo;
    }

    public void setMaterialsMeo(List<MaterialPartMeo> materialsMeo) {
        this.materialsMeo = materialsMeo;
    }

    public boolean isIgnoreRotateBugStatus() {
        return ignoreRotateBugStatus;
    }

    public void setIgnoreRotateBugStatus(boolean ignoreRotateBugStatus) {
        this.ignoreRotateBugStatus = ignoreRotateBugStatus;
    }
}
