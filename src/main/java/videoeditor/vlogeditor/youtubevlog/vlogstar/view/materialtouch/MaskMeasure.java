/*
 * Computes the four corners of a mask's editing frame from the mask decor's current shape. Width,
 * height and scale are read from ellipse, star and rect shapes. A box of that size is placed so
 * its center falls on the mask center, scaled about that center, shifted by -1000 on both axes,
 * then rotated about its shifted center. The corners are returned as left-top, right-top,
 * right-bottom, left-bottom. The list is empty when the decor, its shape or its center is missing,
 * and the material argument is not used.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.materialtouch;

import android.graphics.Matrix;
import android.graphics.PointF;

import app.decor.MaskDecor;

import mask.MaskShape;
import mask.MaskShapeEllipse;
import mask.MaskShapeRect;
import mask.MaskShapeStar;

import biz.renvania.ffplayerlibx.graphics.utils.Vertex2d;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import timeline.ShapeConverter;

import java.util.ArrayList;
import java.util.List;

public class MaskMeasure extends ShapeConverter {

    private MaskDecor maskDecor;

    public MaskMeasure(MaskDecor maskDecor) {
        super(maskDecor);
        this.maskDecor = maskDecor;
    }

    @Override
    public List<Vertex2d> convertVertexShape(BaseMaterial2 material) {
        List<Vertex2d> vertex2dList = new ArrayList<>();
        // An empty list is the result when any input is missing.
        if (maskDecor == null) return vertex2dList;
        MaskShape maskShape = maskDecor.getMaskStyle();
        if (maskShape == null) return vertex2dList;
        PointF ptFunction = maskShape.getCenter();//中心点
        if (ptFunction == null) return vertex2dList;
        float rotate = maskShape.getRotate();
        // Shape types other than the three below keep zero size, so all four corners collapse onto
        // one point.
        float width = 0;
        float height = 0;
        float scaleX = 1f;
        float scaleY = 1f;
        if (maskShape instanceof MaskShapeEllipse) {
            MaskShapeEllipse ellipse = (MaskShapeEllipse) maskShape;
            width = ellipse.getWidth();
            height = ellipse.getHeight();
            scaleX = ellipse.getScaleX();
            scaleY = ellipse.getScaleY();
        }
        if (maskShape instanceof MaskShapeStar) {
            MaskShapeStar star = (MaskShapeStar) maskShape;
            width = star.getWidth();
            height = star.getHeight();
            scaleX = star.getScaleX();
            scaleY = star.getScaleY();
        }
        if (maskShape instanceof MaskShapeRect) {
            MaskShapeRect rect = (MaskShapeRect) maskShape;
            width = rect.getWidth();
            height = rect.getHeight();
            scaleX = rect.getScaleX();
            scaleY = rect.getScaleY();
        }


        float[] ltf = new float[]{0, 0, width, height};//左,上,右,下
        float[] center = {width / 2, height / 2};//中心点
        float[] lt = new float[]{ltf[0], ltf[1]};
        float[] rt = new float[]{ltf[2], ltf[1]};
        float[] rb = new float[]{ltf[2], ltf[3]};
        float[] lb = new float[]{ltf[0], ltf[3]};

        //旋转框的left,top操作靠参考点,变大/变小靠设定的中点,中点移动需要偏移基点值

        float tranx = (ptFunction.x * 2 - width) / 2;
        float trany = (ptFunction.y * 2 - height) / 2;

        Matrix setMark = new Matrix();
        setMark.postTranslate(tranx, trany);
        // Scaling about the mask center keeps that center fixed.
        setMark.postScale(scaleX, scaleY, ptFunction.x, ptFunction.y);
        // Every point is then shifted by -1000 on both axes. In the example above, the center ends
        // at (-500, -700).
        setMark.postTranslate(-1000f, -1000f);//去参考点,4个点都要减的
        // Scaling by 1 on both axes leaves the points unchanged.
        setMark.postScale(1f, 1f);//参考因子

        //映射实际的坐标值
        setMark.mapPoints(lt);
        setMark.mapPoints(rt);
        setMark.mapPoints(rb);
        setMark.mapPoints(lb);
        // The center is mapped with the same matrix, so the rotation pivot follows the shifted
        // box.
        setMark.mapPoints(center);

        //整体旋转
        Matrix rotateMark = new Matrix();
        // Only the four corners are rotated about the mapped center; the center itself is not
        // returned.
        rotateMark.setRotate(rotate, center[0], center[1]);
        rotateMark.mapPoints(lt);
        rotateMark.mapPoints(rt);
        rotateMark.mapPoints(rb);
        rotateMark.mapPoints(lb);
        // Corners are added clockwise on screen, where y grows downward, starting at the left-top
        // corner.
        vertex2dList.add(new Vertex2d(lt[0], lt[1]));
        vertex2dList.add(new Vertex2d(rt[0], rt[1]));
        vertex2dList.add(new Vertex2d(rb[0], rb[1]));
        vertex2dList.add(new Vertex2d(lb[0], lb[1]));
        return vertex2dList;
    }
}
