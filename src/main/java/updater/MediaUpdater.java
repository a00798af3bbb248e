package updater;

import android.content.Context;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import utils.TaskExecutor;

/**
 * Lays text materials out again once the media they were loaded with may have changed: update
 * records whether anything of the project was still waiting for its online copy when the text
 * was visited, refresh re-lays the text out on the executor and then, if something was waiting,
 * runs the given callback so the waiting materials get refreshed too.
 */
public class MediaUpdater {

    private final TaskExecutor executor;

    private final Map<TextMaterial, Boolean> waiting = Collections.synchronizedMap(new IdentityHashMap<>());

    public MediaUpdater(Context context, TaskExecutor executor) {
        this.executor = executor;
    }

    public void update(TextMaterial material, List<MediaPath> pendingPaths, List<BaseMaterial2> pendingMaterials) {
        waiting.put(material, !pendingPaths.isEmpty() || !pendingMaterials.isEmpty());
    }

    /**
     * A null callback only re-lays the text out.
     */
    public void refresh(TextMaterial material, Runnable onRefreshed) {
        Boolean wait = waiting.remove(material);
        executor.execute(() -> {
            material.refreshTextLocked();
            if (onRefreshed != null && Boolean.TRUE.equals(wait)) {
                onRefreshed.run();
            }
        });
    }
}
