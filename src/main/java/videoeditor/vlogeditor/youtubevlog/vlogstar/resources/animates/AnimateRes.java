/*
 * Holds one animation choice. Besides the base resource data, it records the animation type, the
 * asset folder that holds its files, a tips label and a group label. AnimateManager.initAssetsItem
 * and putName fill these in.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources.animates;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;

import mobi.alriro.lib.resource.WBRes;

/**
 * 动画资源
 */
public class AnimateRes extends WBRes {


    private AnimateMaterial.AnimationType animationType;

    /**
     * Asset folder for this item, for example animate/curve_anim/main_in/<folder>, or .../none for
     * the leading entry.
     */
    private String rootPath;

    private String tipsName;

    /**
     * Group label set by putName and shared by every entry in one run; the run number goes into
     * name instead.
     */
    private String gName;



    public AnimateMaterial.AnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(AnimateMaterial.AnimationType animationType) {
        this.animationType = animationType;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }


    public String getTipsName() {
        return tipsName;
    }

    public void setTipsName(String tipsName) {
        this.tipsName = tipsName;
    }

    public String getgName() {
        return gName;
    }

    public void setgName(String gName) {
        this.gName = gName;
    }

}
