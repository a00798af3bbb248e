/*
 * During a timeline walk, picks out the mixer wrapper whose exact class is targetClass and whose
 * parent is the given parent. Every other kind of wrapper is handed to the base finder.
 */
package app.draft.media;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;

import timeline.ParentClassFinder;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.MixerWrapper;

/**
 * 查找所属的父类
 */
public class MixerWrapperSelector extends ParentClassFinder {

    public MixerWrapperSelector(Class targetClass, BaseMaterial2 parent) {
        super(targetClass, parent);
    }


    @Override
    public void onPIPWrapper(PIPWrapper pipWrapper) {
        // A MixerWrapper that fails either check is not passed on to the base finder. The parent
        // is compared by identity.
        if (pipWrapper instanceof MixerWrapper) {
            if (pipWrapper.getClass() == targetClass) {
                if (pipWrapper.getParent() == parent) {
                    matched = pipWrapper;
                }
            }
        } else {
            super.onPIPWrapper(pipWrapper);
        }
    }
}
