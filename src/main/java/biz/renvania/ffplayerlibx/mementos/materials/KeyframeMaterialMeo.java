/*
 * Saves a keyframe material's timestamp and a map of state stores keyed by string, on top of the
 * common material fields.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.keyframe.KeyframeMaterial;
import biz.renvania.ffplayerlibx.keyframe.StateStore;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import java.util.Map;

/**
 * 关键帧素材的备忘录
 */
public class KeyframeMaterialMeo extends MaterialPartMeo {

    private static final long serialVersionUID = 1L;

    private long keyTimestamp;

    /**
     * Null until set.
     */
    private Map<String, StateStore> stateStoreMap;

    /**
     * Only the timestamp is passed to the new KeyframeMaterial; the state map is not passed here.
     */
    @Override
    public BaseMaterial2 instanceMaterialObject() {
        return new KeyframeMaterial(keyTimestamp);
    }

    public long getKeyTimestamp() {
        return keyTimestamp;
    }

    public void setKeyTimestamp(long keyTimestamp) {
        this.keyTimestamp = keyTimestamp;
    }

    public Map<String, StateStore> getStateStoreMap() {
        return stateStoreMap;
    }

    /**
     * Keeps the given map reference without copying it.
     */
    public void setStateStoreMap(Map<String, StateStore> stateStoreMap) {
        this.stateStoreMap = stateStoreMap;
    }
}
