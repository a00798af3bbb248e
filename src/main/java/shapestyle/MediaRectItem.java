/*
 * One media area of a shape style: its rectangle, transforms, blend mode and rotation. Only the
 * material id and the rectangle are saved to and restored from a memento.
 */
package shapestyle;

import android.graphics.RectF;

import biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles.MediaRectMeo;
import biz.renvania.ffplayerlibx.mementos.utils.MementosUtils;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;

import geometry.Transform;

import java.util.UUID;

/**
 * 形状样式中放置媒体的一块区域：所在矩形和媒体的变换
 */
public class MediaRectItem {

    /**
     * Each new item gets a random id, which restoring a memento replaces.
     */
    public String materialId = UUID.randomUUID().toString();

    public final RectF rect = new RectF();

    public final Transform transform = new Transform();

    /**
     * 区域中绘制的媒体资源，释放样式时清除
     */
    public Object resource;

    /**
     * 背景层的变换和混合模式
     */
    public final Transform backgroundTransform = new Transform();

    public GLBlendMode blendMode;

    /**
     * 区域的旋转角度
     */
    public float rotation;

    /**
     * 渲染时算出的裁剪区域（左、上、右、下，像素），区域改变时清空
     */
    public int[] rectCache;

    /**
     * 为true时内容不按区域裁剪
     */
    private boolean removeEnabled;

    public RectF getRect() {
        return rect;
    }

    public boolean isRemoveEnabled() {
        return removeEnabled;
    }

    public MediaRectMeo createMemento() {
        MediaRectMeo meo = new MediaRectMeo();
        meo.setMaterialId(materialId);
        // The rectangle is saved in its short string form, and MementosUtils parses that string
        // back on restore.
        meo.setRect(rect.toShortString());
        return meo;
    }

    public void restoreFromMemento(MediaRectMeo meo) {
        if (meo == null) {
            return;
        }
        // A null field in the memento leaves the current value unchanged.
        if (meo.getMaterialId() != null) {
            materialId = meo.getMaterialId();
        }
        if (meo.getRect() != null) {
            MementosUtils.setRectFFromShotStr(rect, meo.getRect());
            // rectCache is cleared because the crop it holds was worked out for the old rectangle.
            rectCache = null;
        }
    }
}
