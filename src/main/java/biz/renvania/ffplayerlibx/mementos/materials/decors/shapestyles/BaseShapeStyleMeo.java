/*
 * Abstract saved state for a shape style: it keeps the style's material id and a list of media
 * render-block mementos, and each subclass supplies instanceShapeStyle to build its matching live
 * style object.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import shapestyle.ShapeStyle;

import java.util.List;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 形状样式的备忘录对象
 */
public abstract class BaseShapeStyleMeo extends ObjectMemento {


    private static final long serialVersionUID = 1L;

    /**
     * 需要绘制的媒体渲染块备忘录列表
     */
    private List<MediaRectMeo> mediaRectMeoList;

    /**
     * 样式的id
     */
    private String materialId;

    /**
     * 获取媒体渲染块备忘录的列表
     *
     * @return 媒体渲染块备忘录的列表
     */
    public List<MediaRectMeo> getMediaRectMeoList() {
        // Returns the stored list itself, not a copy, so changes to it change this memento; it is
        // null until setMediaRectMeoList is called.
        return mediaRectMeoList;
    }


    /**
     * 获取样式实体类
     *
     * @return 样式实体类
     */
    public abstract ShapeStyle instanceShapeStyle();


    public void setMediaRectMeoList(List<MediaRectMeo> mediaRectMeoList) {
        this.mediaRectMeoList = mediaRectMeoList;
    }


    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }
}
