package effect;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import java.util.concurrent.ExecutorService;

/**
 * Editing of an effect material's strength: the host gives the executor that runs the edit and
 * rebuilds the material's preview once it changed.
 */
public final class EffectEditor {

    private EffectEditor() {
    }

    public interface EffectEditHost {

        ExecutorService getExecutorService();

        void reMakeMaterial(BaseMaterial2 material);
    }
}
