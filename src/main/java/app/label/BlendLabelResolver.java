/*
 * Returns the name of the blend resource whose blend mode equals the picture-in-picture wrapper's
 * mode, or null for any other material or when no resource matches.
 */
package app.label;

import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;

import app.labelsource.TitleProvider;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.BlendMananger;

/**
 * 获取叠加模式的名字信息
 */
public class BlendLabelResolver implements TitleProvider {

    private final BlendMananger blendManager = BlendMananger.getInstance(VlogUApplication.context);

    @Override
    public String getTitle(BaseMaterial2 material) {
        if (material instanceof PIPWrapper) {
            GLBlendMode blendMode = ((PIPWrapper) material).getBlendMode();
            for (int i = 0; i < blendManager.getCount(); i++) {
                // Modes are compared with ==, and the lowest matching index wins when several
                // resources share a mode.
                if (blendMode == blendManager.getRes(i).getBlendMode()) return blendManager.getRes(i).getName();
            }
        }
        return null;
    }
}
