/*
 * Sorts the root material's children and attached materials into drawing groups each time the
 * project reports a material change. Children before the first video layer are leading, video
 * layers are the panel group, and a cover becomes the single overlay. The remaining children, plus
 * every attached material that is not a background wrapper, are trailing. The lists are
 * copy-on-write, so each iterator handed out is a snapshot that a later rebuild does not disturb.
 */
package biz.renvania.ffplayerlibx.view;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 素材分组集合定义
 */
public class MaterialGroups implements ProjectX.ProjectListener {

    /**
     * Index among the root's children of the first video layer, or -1 when there is none; it is
     * rewritten on each material change.
     */
    private int firstGroupIndex = 0;

    /**
     * 背景集合
     */
    private List wrapperMaterials = new CopyOnWriteArrayList();

    /**
     * 视频之前的
     */
    private List leadingMaterials = new CopyOnWriteArrayList();

    /**
     * 与视频在一个分组内的
     */
    private List panelMaterials = new CopyOnWriteArrayList();

    /**
     * 视频之后的
     */
    private List trailingMaterials = new CopyOnWriteArrayList();

    /**
     * 遮罩层素材
     */
    private BaseMaterial2 overlayMaterial;

    public Iterator wrapperIterator() {
        return wrapperMaterials.iterator();
    }

    public Iterator leadingIterator() {
        return leadingMaterials.iterator();
    }

    public BaseMaterial2 getOverlayMaterial() {
        return overlayMaterial;
    }

    public Iterator trailingIterator() {
        return trailingMaterials.iterator();
    }

    public int getFirstGroupIndex() {
        return firstGroupIndex;
    }

    public Iterator panelIterator() {
        return panelMaterials.iterator();
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent event) {
        // Every other event type leaves the groups as they were.
        switch (event){
            case MATERIAL_CHANGE:
                break;
            default:
                return;
        }
        BaseMaterial rootMaterial = projectX.getRootMaterial();

        List tmpBgWrapperMaterial = new ArrayList<>();
        List tmpLeadingList = new ArrayList<>();
        List tmpPanelMaterial = new ArrayList<>();
        List tmpTrailingList = new ArrayList<>();
        BaseMaterial2 tmpOverlayMaterial = null;

        int childSize = rootMaterial.getChildSize();
        // 找到第一个分组的下标
        int firstGroupIndex = -1;
        // The scan runs to the end, but the -1 guard keeps the first match; children [text, video,
        // sticker, video] give 1.
        for (int i = 0; i < childSize; i++) {
            BaseMaterial2 child = rootMaterial.getChild(i);
            // 找到第一个分组
            if (child instanceof VideoLayerMaterial && firstGroupIndex == -1) {
                firstGroupIndex = i;
            }
        }
        this.firstGroupIndex = firstGroupIndex;

        // 按顺序装配分组素材
        for (int i = 0; i < childSize; i++) {
            BaseMaterial2 child = rootMaterial.getChild(i);
            if (child instanceof VideoLayerMaterial) {
                tmpPanelMaterial.add((VideoLayerMaterial) child);
            }else if(child instanceof CoverMaterial){
                tmpOverlayMaterial = child;
            } else if (i < firstGroupIndex) {
                tmpLeadingList.add(child);
            } else {
                tmpTrailingList.add(child);
            }
        }

        int materialSize = rootMaterial.getMaterialSize();
        // Attached materials are read after all children, so non-background ones end up behind the
        // trailing children.
        for (int i = 0; i < materialSize; i++) {
            BaseMaterial2 material = rootMaterial.getMaterial(i);
            if (material instanceof BackgroundWrapper) {
                tmpBgWrapperMaterial.add((BackgroundWrapper) material);
            } else {
                tmpTrailingList.add(material);
            }
        }

        // The temporary lists are fully built before any live list is touched, so an exception
        // while sorting leaves the previous grouping intact.
        wrapperMaterials.clear();
        wrapperMaterials.addAll(tmpBgWrapperMaterial);

        leadingMaterials.clear();
        leadingMaterials.addAll(tmpLeadingList);

        panelMaterials.clear();
        panelMaterials.addAll(tmpPanelMaterial);

        trailingMaterials.clear();
        trailingMaterials.addAll(tmpTrailingList);

        overlayMaterial = tmpOverlayMaterial;
    }
}
