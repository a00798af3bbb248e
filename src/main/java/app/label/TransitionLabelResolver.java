/*
 * Gives a transition material's group name as primary text and its resource name as secondary
 * text. Both are found by scanning the transition manager for the first resource whose transition
 * type equals the material's filter type. Any other material or an unmatched type gives null.
 */
package app.label;

import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import app.labelsource.TextProvider;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TransRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.TransitionManager;

/**
 * 获取转场的名字信息
 */
public class TransitionLabelResolver implements TextProvider {

    /**
     * Looked up once from the application context when the resolver is built, and shared by both
     * methods.
     */
    private final TransitionManager transitionManager;

    public TransitionLabelResolver(){
         transitionManager = TransitionManager.getInstance(VlogUApplication.context);
    }

    @Override
    public String getPrimaryText(BaseMaterial2 material) {
        //转场
        if (material instanceof VideoTransitionMaterial) {
            VideoTransitionMaterial transitionMaterial = (VideoTransitionMaterial) material;
            for (int i = 0; i < transitionManager.getCount(); i++) {
                TransRes transRes = transitionManager.getRes(i);
                // Types are compared with ==, so the lowest matching index wins when several
                // resources share a type; getSecondaryText repeats the same scan.
                if (transitionMaterial.getFilterType() == transRes.getVideoTransType()) return transRes.getGroupName();
            }
        }
        return null;
    }

    @Override
    public String getSecondaryText(BaseMaterial2 material) {
        //转场
        if (material instanceof VideoTransitionMaterial) {
            VideoTransitionMaterial transitionMaterial = (VideoTransitionMaterial) material;
            for (int i = 0; i < transitionManager.getCount(); i++) {
                TransRes transRes = transitionManager.getRes(i);
                if (transitionMaterial.getFilterType() == transRes.getVideoTransType()) return transRes.getName();
            }
        }
        return null;
    }
}
