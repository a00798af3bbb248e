/*
 * Declares what an editing screen offers to material editors: the current video layer, switching
 * automatic change notification on and off, and, through the nested effect host, effect and
 * video-texture checks, fade-in and fade-out animators, effect preview with pause and play time,
 * the filter list, and filter names saved per filter type.
 */
package app.edit;

import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import java.util.List;

public interface MaterialEditHost {

    VideoLayerMaterial getVideoLayerMaterial();

    void enableAutoNotifyChange();

    void disableAutoNotifyChange();

    boolean isVideoTextureMaterial();

    public interface EffectEditHost {

        boolean isVideoTextureMaterial(BaseMaterial2 material);

        boolean isEffectMaterial(BaseMaterial2 material);

        AnimateMaterial getFadeInAnimatorMaterial();

        AnimateMaterial getFadeOutAnimatorMaterial();

        void previewEffect(int position, long waitTime, EffectPreviewCallback callBack);

        void pausePreview();

        long getNowPlayTime();

        List getFilterList();

        String getFilterName(String filterType);

        void saveFilterName(String filterType, String filterName);
    }
}
