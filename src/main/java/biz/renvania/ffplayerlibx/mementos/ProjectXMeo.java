/*
 * Holds the saved state of a whole project: the root material's memento and the aspect ratio, both
 * stored and returned unchanged through plain accessors.
 */
package biz.renvania.ffplayerlibx.mementos;

import biz.renvania.ffplayerlibx.mementos.materials.RootMaterialMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 工程的备忘录：根素材的备忘录和画面比例
 */
public class ProjectXMeo extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    private RootMaterialMeo rootMaterialMeo;

    /**
     * Stays 0 until setAspectRatio is called.
     */
    private float aspectRatio;

    public RootMaterialMeo getRootMaterialMeo() {
        return rootMaterialMeo;
    }

    public void setRootMaterialMeo(RootMaterialMeo rootMaterialMeo) {
        this.rootMaterialMeo = rootMaterialMeo;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
