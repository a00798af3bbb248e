/*
 * Maps points from a material's shape coordinates up through its ancestors into the space below a
 * chosen root, and maps normalized coordinates to pixels. At each level a 2000-unit span is scaled
 * onto the parent's larger shape dimension, moved to the parent's shape center and passed through
 * the parent's and then the material's transform. shape2Px treats -1000 to 1000 as the full pixel
 * range.
 */
package timeline;

import android.graphics.Matrix;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import geometry.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * 形状转换工具类，用于坐标点在不同素材坐标系之间转换
 */
public class ShapeConverter {

    private BaseMaterial2 materialPart;

    public ShapeConverter(BaseMaterial2 materialPart) {
        this.materialPart = materialPart;
    }

    /**
     * 将坐标点从子素材坐标系转换到父素材坐标系
     */
    private Vertex2d convertParentSize(BaseMaterial2 materialPart, Vertex2d point) {
        BaseMaterial2 parent = materialPart.getParent();
        if (parent == null) {
            return point;
        }
        Shape parentShape = parent.getShape();
        Vertex2d axisCenter = parentShape.getCenter();
        // Example: a parent of 1000 × 500 gives a scale of 0.5, so (200,-100) becomes (100,-50)
        // before being moved to the center.
        float parentSize = Math.max(parent.getShapeWidth(), parent.getShapeHeight());

        float scale = parentSize / 2000f;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(axisCenter.getX(), axisCenter.getY());
        // postConcat applies each transform after the earlier steps: parent transform first, then
        // the material's own.
        matrix.postConcat(parent.getTransform().getMatrix());
        matrix.postConcat(materialPart.getTransform().getMatrix());

        float[] dst = {0, 0};
        // A null point becomes (0,0) without going through the matrix.
        if (point != null) {
            float[] pointArrays = point.toArrays();
            matrix.mapPoints(pointArrays);
            dst = pointArrays;
        }
        return new Vertex2d(dst[0], dst[1]);
    }

    /**
     * 将坐标从当前素材坐标系转换到画布坐标系
     */
    public Vertex2d convertCanvasSize(BaseMaterial2 rootMaterial, Vertex2d src) {
        BaseMaterial2 currentMaterial = this.materialPart;
        BaseMaterial2 parentMaterial = this.materialPart.getParent();
        Vertex2d vertex2d = convertParentSize(currentMaterial, src);

        // For material M with parent P under root R, M is converted, then P, and the loop stops at
        // R. If rootMaterial is not an ancestor, it climbs until the parent is null.
        while (parentMaterial != null && parentMaterial != rootMaterial) {
            currentMaterial = parentMaterial;
            BaseMaterial2 nextParent = currentMaterial.getParent();
            vertex2d = convertParentSize(currentMaterial, vertex2d);
            parentMaterial = nextParent;
        }
        return vertex2d;
    }

    public Vertex2d convertTextureSize(BaseMaterial2 rootMaterial, Vertex2d src) {
        return null;
    }

    /**
     * 将形状的所有顶点转换到目标坐标系
     */
    public List<Vertex2d> convertVertexShape(BaseMaterial2 parentMaterial) {
        List<Vertex2d> vertices = new ArrayList<>();
        Shape materialShape = this.materialPart.getShape();
        if (materialShape != null) {
            // Vertices are added in reverse index order; a null shape gives an empty list.
            for (int index = materialShape.getVertexCount() - 1; index >= 0; index--) {
                vertices.add(convertCanvasSize(parentMaterial, materialShape.getVertex(index)));
            }
        }
        return vertices;
    }

    /**
     * 将标准化坐标转换为像素坐标
     */
    public Vertex2d shape2Px(int pixelScale, Vertex2d vertex2d) {
        float[] coordinates = vertex2d.toArrays();
        Matrix matrix = new Matrix();
        matrix.postScale(1.0F, 1.0F);
        // Example with pixelScale 1080: (0,0) becomes (1000,1000) and then (540,540); (-1000,1000)
        // becomes (0,1080).
        matrix.postTranslate(1000, 1000);
        matrix.mapPoints(coordinates);
        float scale = pixelScale / 2000f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scale, scale);
        scaleMatrix.mapPoints(coordinates);
        return new Vertex2d(coordinates[0], coordinates[1]);
    }
}
