/*
 * Memento for a background wrapper material that adds no fields to MaterialWrapperMeo and only
 * builds a new BackgroundWrapper.
 */
package biz.renvania.ffplayerlibx.mementos.materials.wrappers;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;

/**
 * 作为其他素材的背景素材
 */
public class BgWrapperMeo extends MaterialWrapperMeo {

    private static final long serialVersionUID = 1L;

    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new BackgroundWrapper();
    }

}
