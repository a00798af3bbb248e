/*
 * A picture-in-picture wrapper that saves its own translate, scale and rotate matrices in its
 * memento. On restore it puts these back together with alpha and blend mode. A clone wraps a clone
 * of the content. After a restore, a video whose rotation is -90 may have its rotation flipped,
 * depending on a flag stored in the memento.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.MixerMaterialMeo;

import geometry.Transform;

public class MixerWrapper extends PIPWrapper {

    public MixerWrapper() {
    }

    public MixerWrapper(BaseMaterial2 content) {
        super(content);
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        // The copy gets its own cloned content instead of sharing the original's.
        return new MixerWrapper(this.content.clone());
    }


    @Override
    protected MaterialWrapperMeo instanceCreateMemento() {
        return new MixerMaterialMeo();
    }

    /**
     * 创建备份
     *
     * @param materialPartMeo 备份对象
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo materialPartMeo) {
        super.onCreateMemento(materialPartMeo);

        // Only the memento type supplied by instanceCreateMemento gets the extra wrapper data.
        if (!(materialPartMeo instanceof MixerMaterialMeo)) {
            // 不是MixerMaterialMeo类型，不处理
            return;
        }

        MixerMaterialMeo materialMeo = (MixerMaterialMeo) materialPartMeo;

        //保存转换矩阵
        float[] wrapperTransArr = new float[9];
        float[] wrapperScaleArr = new float[9];
        float[] wrapperRotateArr = new float[9];
        getTransform().getTransMatValues(wrapperTransArr);
        getTransform().getScaleMatValues(wrapperScaleArr);
        getTransform().getRotateMatValues(wrapperRotateArr);
        materialMeo.setWrapperTransMatValues(wrapperTransArr);
        materialMeo.setWrapperScaleMatValues(wrapperScaleArr);
        materialMeo.setWrapperRotateMatValues(wrapperRotateArr);

        // Mementos written here are marked so that restoring them never changes the rotation.
        materialMeo.setIgnoreRotateBugStatus(true);
    }

    /**
     * 从备份中恢复
     *
     * @param materialPartMeo 备份对象
     */
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo materialPartMeo) {
        super.onRestoreFromMemento(materialPartMeo);

        if (!(materialPartMeo instanceof MixerMaterialMeo)) {
            // 不是MixerMaterialMeo类型，不处理
            return;
        }

        MixerMaterialMeo materialMeo = (MixerMaterialMeo) materialPartMeo;

        //恢复转换矩阵
        getTransform().setMatValues(materialMeo.getWrapperTransMatValues(),
                materialMeo.getWrapperScaleMatValues(), materialMeo.getWrapperRotateMatValues());

        //恢复透明度数据
        setAlpha(materialMeo.getAlpha());
        //恢复混合模式
        setBlendMode(materialMeo.getBlendMode());


        // Runs last, after the matrices have been restored, so it sees the restored rotation.
        fixVideoRotateBug(materialMeo);

    }


    /**
     * 修复视频旋转角度为-90度的问题。
     */
    private void fixVideoRotateBug(MixerMaterialMeo materialMeo) {
        //确保已经修复，不修复2次
        if (materialMeo.isIgnoreRotateBugStatus()) {
            // Every memento filled by onCreateMemento has this flag set. The flip can therefore
            // run only for mementos whose flag is still false.
            return;
        }

        if (materialMeo.getContentMeo() == null) {
            return;
        }

        MediaPartXMeo movieMeo = materialMeo.getContentMeo().getMediaPartXMeo();
        if (movieMeo == null) {
            return;
        }

        if (movieMeo.getMediaPath() == null) {
            //没有路径，不修复
            return;
        }
        MediaPath.MediaType mediaType = movieMeo.getMediaPath().getMediaType();
        // Only video content is checked; image or other media keep their rotation.
        if (mediaType != MediaPath.MediaType.VIDEO) {
            //不是视频，不修复
            return;
        }

        Transform transform = getTransform();
        if (transform != null) {
            float rotate = transform.getRotate();
            // A rotation of exactly -90 becomes 90; any other angle is left alone.
            if (rotate == -90) {
                transform.setRotation(-rotate);
            }
        }

    }
}
