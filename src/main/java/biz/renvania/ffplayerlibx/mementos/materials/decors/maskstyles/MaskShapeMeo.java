/*
 * Snapshot of one mask shape: the kind field picks which mask class instanceMaskStyle builds, and
 * the other fields hold position, scale, rotation, size, angle, radius, line data and a path as
 * JSON text for the restore step to read. This class does not tie any field to a kind; all fields
 * are stored for every kind.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles;

import mask.LinearMask;
import mask.MaskShape;
import mask.MaskShapeEllipse;
import mask.MaskShapeRect;
import mask.MaskShapeStar;
import mask.MirrorMask;

/**
 * 遮罩形状的备忘录，kind决定恢复时创建的形状
 */
public class MaskShapeMeo extends BaseMaskStyleMeo {

    private static final long serialVersionUID = 1L;

    public enum Kind {
        PATH,
        ELLIPSE,
        RECT,
        STAR,
        MIRROR,
        LINEAR
    }

    /**
     * Defaults to PATH, which instanceMaskStyle maps to a plain MaskShape through its default
     * branch.
     */
    private Kind kind = Kind.PATH;
    /**
     * position and lineCentPoint keep the array references given to their setters, not copies, and
     * stay null until set.
     */
    private float[] position;
    /**
     * scale, scaleX and scaleY start at 1 while the other numbers start at 0, so an untouched
     * memento carries a factor of 1 rather than 0.
     */
    private float scale = 1f;
    private float rotation;
    private int mode;
    private float maskAngle;
    private float maskRadius;
    private float[] lineCentPoint;
    /**
     * The path stays a JSON string; it is not parsed anywhere in this class.
     */
    private String pathJson;
    private float width;
    private float height;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float lineWidth;

    @Override
    public MaskShape instanceMaskStyle() {
        // Each kind but PATH has its own case; PATH falls to default and yields the base
        // MaskShape, and so would any Kind value that is added without a case.
        switch (kind) {
            case ELLIPSE:
                return new MaskShapeEllipse();
            case RECT:
                return new MaskShapeRect();
            case STAR:
                return new MaskShapeStar();
            case MIRROR:
                return new MirrorMask();
            case LINEAR:
                return new LinearMask();
            default:
                return new MaskShape();
        }
    }

    public Kind getKind() {
        return kind;
    }

    public void setKind(Kind kind) {
        this.kind = kind;
    }

    public float[] getPosition() {
        return position;
    }

    public void setPosition(float[] position) {
        this.position = position;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getMaskAngle() {
        return maskAngle;
    }

    public void setMaskAngle(float maskAngle) {
        this.maskAngle = maskAngle;
    }

    public float getMaskRadius() {
        return maskRadius;
    }

    public void setMaskRadius(float maskRadius) {
        this.maskRadius = maskRadius;
    }

    public float[] getLineCentPoint() {
        return lineCentPoint;
    }

    public void setLineCentPoint(float[] lineCentPoint) {
        this.lineCentPoint = lineCentPoint;
    }

    public String getPathJson() {
        return pathJson;
    }

    public void setPathJson(String pathJson) {
        this.pathJson = pathJson;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
