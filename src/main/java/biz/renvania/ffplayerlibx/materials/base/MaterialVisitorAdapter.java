/*
 * Gives every MaterialVisitor callback an empty body, so a subclass overrides only the material
 * types it cares about and silently ignores the rest. The default visit time is a fresh timestamp
 * set to -1, which DecoratorMaterial.acceptAction treats as visiting regardless of time.
 * setVisitTime discards its argument, so a subclass that needs a real time must override both
 * methods together.
 */
package biz.renvania.ffplayerlibx.materials.base;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.collage.LaceMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.CanvasFrameMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.RootMaterial;
import biz.renvania.ffplayerlibx.materials.SegmenterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.BackgroundWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.BlendWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;

import app.decor.ShapeDecor;
import app.decor.ChromaKeyDecor;
import app.decor.MaskDecor;
import app.decor.PlaySpeedDecor;

/**
 * 素材访问者适配器
 */
public abstract class MaterialVisitorAdapter implements MaterialVisitor {
    /**
     * Returns a new timestamp on each call, so changing the returned object does not affect later
     * calls.
     */
    @Override
    public SyncTimestamp getVisitTime() {
        return new SyncTimestamp().setPlayTime(-1L);
    }

    /**
     * Drops the timestamp, which leaves getVisitTime at -1.
     */
    @Override
    public void setVisitTime(SyncTimestamp timestamp) {

    }

    /**
     * Empty, like every callback below; a visitor that keeps this default does nothing for root
     * materials.
     */
    @Override
    public void onRootMaterial(RootMaterial rootMaterial) {

    }

    @Override
    public void onAnimationMaterial(AnimateMaterial animateMaterial) {

    }

    @Override
    public void onLaceMaterial(LaceMaterial laceMaterial) {

    }

    @Override
    public void onSpaceMaterial(SpaceMaterial spaceMaterial) {

    }

    @Override
    public void onLayoutMaterial(LayoutMaterial layoutMaterial) {

    }

    public void onCollageMaterial(SpaceMaterial collageMaterial) {
    }

    @Override
    public void onVideoLayerMaterial(VideoLayerMaterial layerMaterial) {

    }

    /**
     * VideoTransitionMaterial.onAcceptAction calls this; the default ignores transitions.
     */
    @Override
    public void onVideoTransMaterial(VideoTransitionMaterial transMaterial) {

    }

    @Override
    public void onFilterMaterial(FilterMaterial filterMaterial) {

    }

    @Override
    public void onSegmenterMaterial(SegmenterMaterial segmenterMaterial) {

    }

    @Override
    public void onAudioMaterial(AudioMaterial audioMaterial) {

    }

    @Override
    public void onCanvasFrameMaterial(CanvasFrameMaterial canvasFrameMaterial) {

    }


    @Override
    public void onTextMaterial(TextMaterial textMaterial) {

    }

    @Override
    public void onCoverMaterial(CoverMaterial coverMaterial) {

    }

    @Override
    public void onShapeDecor(ShapeDecor shapeDecor) {

    }

    @Override
    public void onMaskDecor(MaskDecor maskDecor) {

    }

    @Override
    public void onChromaKeyDecor(ChromaKeyDecor chromaKeyDecor) {

    }

    @Override
    public void onPlaySpeedDecor(PlaySpeedDecor playSpeedDecor) {

    }

    @Override
    public void onPIPWrapper(PIPWrapper pipWrapper) {

    }

    @Override
    public void onBgWrapper(BackgroundWrapper bgWrapper) {

    }

    /**
     * Must keep the interface's exact name. Renaming only one side would stop it overriding and
     * break compilation of the adapter.
     */
    @Override
    public void onBlandWrapper(BlendWrapper blendWrapper) {

    }

    @Override
    public void onTextWrapper(TextWrapper textWrapper) {

    }

    @Override
    public void onReplicaMaterial(ReplicaMaterial replicaMaterial) {

    }

    /**
     * Empty default for texture materials; override to handle them.
     */
    @Override
    public void onTextureMaterial(TextureMaterial textureMaterial) {

    }
}
