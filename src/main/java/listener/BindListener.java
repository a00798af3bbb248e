package listener;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

/**
 * Told which material an editor panel has just bound (added or picked), so the editor can select it.
 */
public interface BindListener {

    void bindMaterial(BaseMaterial2 material);
}
