/*
 * Represents an audio track in the material tree and does no work on time updates or child
 * changes. A visitor receives it through onAudioMaterial. Clones and splits come back typed as
 * AudioMaterial, and snapshots use AudioMaterialMeo.
 */
package biz.renvania.ffplayerlibx.materials;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.AudioMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 音频的素材
 */

public class AudioMaterial extends BaseMaterial {
    @Override
    protected void onIniMaterial() {

    }

    /**
     * Routes the visitor to its audio-specific callback so the visitor can treat audio apart from
     * visual materials.
     */
    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onAudioMaterial(this);
    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp syncTime) {

    }

    @Override
    protected void onChangedMaterialsCount() {

    }

    @Override
    protected void onChangedChildCount() {

    }

    @Override
    public AudioMaterial clone() {
        return (AudioMaterial) super.clone();
    }

    /**
     * Gives the clone path a fresh, empty AudioMaterial to fill.
     */
    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new AudioMaterial();
    }

    @Override
    public AudioMaterial splitByTime(long splitTime) {
        return (AudioMaterial) super.splitByTime(splitTime);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new AudioMaterialMeo();
    }
}
