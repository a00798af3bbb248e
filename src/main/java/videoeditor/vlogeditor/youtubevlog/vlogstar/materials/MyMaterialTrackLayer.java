/*
 * Decides which materials the change tracker treats as effects, and adds top-level adjustment
 * filters to its mix list after each project update. Wrappers for blending always count as
 * effects. Segmenters count unless they are flagged as not being an effect. Filters other than
 * adjustment filters also count. Canvas frames count when a registered frame resource's path
 * contains the frame's path.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.materialtracks.MaterialChangeTracker;
import biz.renvania.materialtracks.TrackConfig;

import java.util.List;

import mobi.alriro.ffplayerlib.frame.FramePart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.FilterRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FrameRes;
import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.FilterGroupRes;

public class MyMaterialTrackLayer extends MaterialChangeTracker {

    @Override
    protected boolean isEffectMaterial(BaseMaterial2 baseMaterial) {
        // The resource manager is read from a static setting, so it must be set before tracking
        // starts.
        WBManager wbManager = TrackConfig.wbManager;

        if (baseMaterial instanceof BlendWrapper) {
            return true;
        }

        if (baseMaterial instanceof SegmenterMaterial) {
            // A segmenter counts as an effect unless it reports that it is not one.
            return !((SegmenterMaterial) baseMaterial).isNotEffect();
        }

        // Any filter here returns true, whether or not a registered filter resource has the same
        // filter type.
        if (baseMaterial instanceof FilterMaterial && !(baseMaterial instanceof AdjustFilterMaterial)) {
            FilterMaterial filterMaterial = (FilterMaterial) baseMaterial;
            for (int i = 0; i < wbManager.getCount(); i++) {
                WBRes res = wbManager.getRes(i);
                if (res instanceof FilterGroupRes) {
                    List<WBRes> list = ((FilterGroupRes) res).getResList();
                    for (int k = 0; list != null && k < list.size(); k++) {
                        WBRes res2 = list.get(k);
                        if (res2 instanceof FilterRes) {
                            FilterRes filterRes = (FilterRes) res2;
                            if (filterRes.getGpuFilterType() == filterMaterial.getFilterType()) {
                                return true;
                            }
                        }
                    }
                }
            }
            return true;
        }

        // Searches every filter group for a frame resource whose path contains the frame part's
        // path as a substring. A frame with no part or no path never matches.
        if (baseMaterial instanceof CanvasFrameMaterial) {
            for (int i = 0; i < wbManager.getCount(); i++) {
                WBRes res = wbManager.getRes(i);
                if (res instanceof FilterGroupRes) {
                    List<WBRes> list = ((FilterGroupRes) res).getResList();
                    for (int k = 0; list != null && k < list.size(); k++) {
                        WBRes res2 = list.get(k);
                        if (res2 instanceof FrameRes) {
                            FrameRes frameRes = (FrameRes) res2;
                            FramePart framePart = ((CanvasFrameMaterial) baseMaterial).getFramePart();
                            if (framePart != null && framePart.getPath() != null)
                                if (frameRes.getFramePath().contains(framePart.getPath()))
                                    return true;
                        }
                    }
                }
            }
        }

        // Anything not matched above, including adjustment filters, is not an effect here.
        return false;
    }


    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent eventType) {
        // The base class runs first, then each adjustment filter directly under the root is added
        // to mixMaterials; deeper materials are not examined.
        super.onUpdate(projectX, eventType);
        BaseMaterial rootMaterial = projectX.getRootMaterial();
        for (int i = 0; i < rootMaterial.getChildSize(); i++) {
            BaseMaterial2 material = rootMaterial.getChild(i);
            if (material instanceof AdjustFilterMaterial) {
                mixMaterials.add(material);
            }
        }
    }
}
