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
 * 素材的访问者
 */
public interface MaterialVisitor {

    /**
     * Time of the visit. DecoratorMaterial.acceptAction skips the whole visit when this returns
     * null. A play time of -1 makes it visit without checking whether the content covers that
     * time.
     */
    SyncTimestamp getVisitTime();

    /**
     * Sets the time that getVisitTime reports. MaterialVisitorAdapter ignores it and always
     * reports -1, so a subclass relying on a real visit time must override both methods.
     */
    void setVisitTime(SyncTimestamp timestamp);

    /**
     * 访问根素材
     *
     * @param rootMaterial 根素材
     */
    void onRootMaterial(RootMaterial rootMaterial);

    /**
     * 访问动画素材
     * @param animateMaterial 动画素材
     */
    void onAnimationMaterial(AnimateMaterial animateMaterial);

    /**
     * 访问花边素材
     * @param laceMaterial 花边素材
     */
    void onLaceMaterial(LaceMaterial laceMaterial);

    /**
     * 访问间距素材
     * @param spaceMaterial 间距素材
     */
    void onSpaceMaterial(SpaceMaterial spaceMaterial);

    /**
     * 访问排版素材
     * @param layoutMaterial 排版素材
     */
    void onLayoutMaterial(LayoutMaterial layoutMaterial);


    /**
     * 访问视频图层素材
     * @param layerMaterial 视频图层素材
     */
    void onVideoLayerMaterial(VideoLayerMaterial layerMaterial);

    /**
     * 获取视频转场素材
     *
     * @param transMaterial 视频转场素材
     */
    void onVideoTransMaterial(VideoTransitionMaterial transMaterial);

    /**
     * 获取滤镜素材
     *
     * @param filterMaterial 滤镜素材
     */
    void onFilterMaterial(FilterMaterial filterMaterial);

    /**
     * 获取抠图素材
     *
     * @param segmenterMaterial 抠图素材
     */
    void onSegmenterMaterial(SegmenterMaterial segmenterMaterial);

    /**
     * 访问音频素材
     * @param audioMaterial 音频素材
     */
    void onAudioMaterial(AudioMaterial audioMaterial);

    /**
     * 访问画框素材
     * @param canvasFrameMaterial 画框素材
     */
    void onCanvasFrameMaterial(CanvasFrameMaterial canvasFrameMaterial);

    /**
     * 访问文本素材
     * @param textMaterial 文本素材
     */
    void onTextMaterial(TextMaterial textMaterial);


    /**
     * 访问封面素材
     * @param coverMaterial 封面素材
     */
    void onCoverMaterial(CoverMaterial coverMaterial);

    /**
     * 获取形状修饰
     *
     * @param shapeDecor 形状修饰
     */
    void onShapeDecor(ShapeDecor shapeDecor);

    /**
     * 获取遮罩修饰
     *
     * @param maskDecor 遮罩修饰
     */
    void onMaskDecor(MaskDecor maskDecor);

    /**
     * 获取色彩键修饰
     *
     * @param chromaKeyDecor 色彩键修饰
     */
    void onChromaKeyDecor(ChromaKeyDecor chromaKeyDecor);

    /**
     * 获取播放倍速修饰
     *
     * @param playSpeedDecor 播放倍速修饰
     */
    void onPlaySpeedDecor(PlaySpeedDecor playSpeedDecor);

    /**
     * 获取画中画包裹器
     *
     * @param pipWrapper 画中画包裹器
     */
    void onPIPWrapper(PIPWrapper pipWrapper);

    /**
     * 获取背景包裹器
     *
     * @param bgWrapper 背景包裹器
     */
    void onBgWrapper(BackgroundWrapper bgWrapper);

    /**
     * 获取混合包裹器
     *
     * @param blendWrapper 混合包裹器
     */
    void onBlandWrapper(BlendWrapper blendWrapper);

    /**
     * Visit a text wrapper. Like the other callbacks, it is reached through the material's own
     * acceptAction. VideoTransitionMaterial, for instance, calls onVideoTransMaterial from
     * onAcceptAction.
     */
    void onTextWrapper(TextWrapper textWrapper);

    /**
     * 获取复制素材
     *
     * @param replicaMaterial 复制素材
     */
    void onReplicaMaterial(ReplicaMaterial replicaMaterial);

    /**
     * 资源素材
     * @param textureMaterial 素材
     */
    void onTextureMaterial(TextureMaterial textureMaterial);

}
