/*
 * Represents one keyframe: a key timestamp plus a map from material id to the StateStore captured
 * for that material. It sits on the timeline as a one-unit span starting at the key. Cloning,
 * mementos and moves carry the map along with the timestamp.
 */
package biz.renvania.ffplayerlibx.keyframe;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.materials.KeyframeMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import java.util.HashMap;
import java.util.Map;

/**
 * 关键帧素材
 */
public class KeyframeMaterial extends BaseMaterial2 {

    //关键帧时间
    protected long keyTimestamp;

    /**
     * The map is created in onIniMaterial, and every map method here assumes it exists.
     */
    protected Map<String, StateStore> stateStoreMap;

    public KeyframeMaterial(long keyTimestamp) {
        // The span starts at the key and ends one unit later, so a key of 2000 spans 2000 to 2001.
        this.keyTimestamp = keyTimestamp;
        setStartTime(keyTimestamp);
        setEndTime(keyTimestamp + 1);
    }

    public void addStateStore(String targetID, StateStore stateStore) {
        stateStoreMap.put(targetID, stateStore);
    }

    public void delStateStore(String targetID) {
        stateStoreMap.remove(targetID);
    }

    public long getKeyTimestamp() {
        return keyTimestamp;
    }

    public StateStore getStateStore(String targetID) {
        return stateStoreMap.get(targetID);
    }

    @Override
    protected void onAcceptAction(MaterialVisitor materialActor) {

    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new KeyframeMaterial(keyTimestamp);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new KeyframeMaterialMeo();
    }

    @Override
    protected void onClone(BaseMaterial2 target) {
        super.onClone(target);

        if (!(target instanceof KeyframeMaterial)) {
            return;
        }

        KeyframeMaterial keyframe = (KeyframeMaterial) target;
        // Each StateStore is cloned into the target's map, so edits to the copy do not reach this
        // keyframe's stores.
        for (String targetID : stateStoreMap.keySet()) {
            keyframe.stateStoreMap.put(targetID, stateStoreMap.get(targetID).clone());
        }

    }

    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);

        if (!(materialPartMeo instanceof KeyframeMaterialMeo)) {
            return;
        }

        KeyframeMaterialMeo keyMeo = (KeyframeMaterialMeo) materialPartMeo;
        keyMeo.setKeyTimestamp(keyTimestamp);
        // The memento receives this map object itself, not a copy.
        keyMeo.setStateStoreMap(stateStoreMap);
    }

    @Override
    protected void onIniMaterial() {

        stateStoreMap = new HashMap<>();

    }

    @Override
    protected void onMove(long moveTime) {
        super.onMove(moveTime);

        // The key timestamp and every store shift by the same amount, so moving by 300 takes a key
        // of 1000 to 1300.
        keyTimestamp = keyTimestamp + moveTime;
        for (String key : stateStoreMap.keySet()) {
            StateStore stateStore = stateStoreMap.get(key);
            if (stateStore != null) {
                stateStore.move(moveTime);
            }
        }

    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialMeo) {
        super.onRestoreFromMemento(materialMeo);

        // The cast is unchecked, so this expects a KeyframeMaterialMeo; the restored map and key
        // replace the current ones.
        KeyframeMaterialMeo keyMeo = (KeyframeMaterialMeo) materialMeo;
        this.stateStoreMap = keyMeo.getStateStoreMap();
        this.keyTimestamp = keyMeo.getKeyTimestamp();
    }

    /**
     * 设置关键时间
     */
    public void setKeyTimestamp(long keyTimestamp) {
        // Only the key changes; the start and end times set by the constructor stay as they were.
        this.keyTimestamp = keyTimestamp;
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp playTime) {

    }
}
