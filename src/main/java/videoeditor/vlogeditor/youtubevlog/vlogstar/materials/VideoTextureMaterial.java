/*
 * Builds and maintains a texture material backed by a video or image frame source. It keeps the
 * media part's playback range in step with the material's start and end times, and it drives an
 * optional crop animation chosen by an anim type. The two factory methods wrap a FrameSource,
 * apply its size and inverted rotation, and set the times. The time hooks re-range the media part
 * and rebuild the crop animation, and the play-time hook feeds that animation a time relative to
 * the material start. Saving and restoring a memento carries the anim types and a flag that
 * controls a one-time rotation correction on restore.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials;

import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import mediaparts.StillEndMediaPart;

import framesources.VideoFrameSource;
import media.FrameSource;

import mobi.alriro.ffplayerlib.mementos.VideoAnimBuilderType;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.videoanims.AnimBuilder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.videoanims.CropAnimation;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.VideoMaterialMeo;

import geometry.FixedShapeSize;
import geometry.Transform;

/**
 * <b>功能描述：</b>视频/图片素材<br>
 */
public class VideoTextureMaterial extends TextureMaterial {
    // 模板动画类型
    private VideoAnimBuilderType animType = VideoAnimBuilderType.NONE;
    // 默认动画类型
    private VideoAnimBuilderType defaultAnimType = VideoAnimBuilderType.NONE;
    /**
     * Set to true only on the material returned by splitByTime.
     */
    private boolean isSplit;
    /**
     * Null whenever the anim type is NONE or null; otherwise rebuilt by updateCropAnim on every
     * type or time change.
     */
    private AnimBuilder animBuilder;

    /**
     * For video, a VideoFrameSource covering 0 to the frame source's range end is attached only
     * when its media info is valid; otherwise the bare frame source is used. Times, shape and
     * rotation come from the frame source. A nonzero rotation is applied negated, so a source
     * rotation of 90 gives a transform rotation of -90.
     */
    public static VideoTextureMaterial createMaterial(MediaPath mediaPath) {
        VideoTextureMaterial material = new VideoTextureMaterial();

        FrameSource frameSource = new FrameSource(mediaPath);
        if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
            VideoFrameSource videoFrameSource = new VideoFrameSource(mediaPath, 0, frameSource.getRangeEnd());
            if (videoFrameSource.getMediaInfo().isValid()) {
                frameSource.attachSource(videoFrameSource);
            }
        }
        material.setMediaPart(frameSource);
        material.setStartTime(frameSource.getStartTime());
        material.setEndTime(frameSource.getEndTime());
        material.setShape(new FixedShapeSize(frameSource.getWidth(), frameSource.getHeight()));
        float rotation = frameSource.getMediaInfo().getRotation();
        if (rotation != 0) {
            material.getTransform().setRotation(-rotation);// 顺时针转角度
        }
        return material;
    }

    //返回结尾定格的素材
    public static VideoTextureMaterial createStillEndMaterial(MediaPath mediaPath) {
        VideoTextureMaterial material = new VideoTextureMaterial();

        FrameSource frameSource = new FrameSource(mediaPath);
        if (mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
            VideoFrameSource videoFrameSource = new VideoFrameSource(mediaPath, 0, frameSource.getRangeEnd());
            if (videoFrameSource.getMediaInfo().isValid()) {
                frameSource.attachSource(videoFrameSource);
            }
        }
        material.setMediaPart(new StillEndMediaPart(frameSource));
        material.setStartTime(frameSource.getStartTime());
        material.setEndTime(frameSource.getEndTime());
        material.setShape(new FixedShapeSize(frameSource.getWidth(), frameSource.getHeight()));
        float rotation = frameSource.getMediaInfo().getRotation();
        if (rotation != 0) {
            material.getTransform().setRotation(-rotation);// 顺时针转角度
        }
        return material;
    }

    /**
     * Applies only when the memento lacks the ignore flag, the material is not square, the media
     * path is a video and the restored rotation is exactly -90, which is flipped to 90. Every
     * other angle is kept. Mementos written by onCreateMemento always carry the flag, so they skip
     * this.
     */
    private void fixVideoRotateBug(VideoMaterialMeo memento) {
        if (!memento.isIgnoreRotateBugStatus()) {//备忘录未标记时才修正旋转
            if (memento.getWidth() != memento.getHeight()) {
                MediaPartXMeo mediaPartMeo = memento.getMediaPartXMeo();
                if (mediaPartMeo != null && mediaPartMeo.getMediaPath() != null) {
                    MediaPath mediaPath = mediaPartMeo.getMediaPath();
                    if (mediaPath != null && mediaPath.getMediaType() == MediaPath.MediaType.VIDEO) {
                        Transform transform = this.getTransform();
                        if (transform != null) {
                            float rotate = transform.getRotation();
                            if (rotate == -90) {
                                transform.setRotation(-rotate);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the animation from scratch on each call. NONE or null clears the builder and resets
     * the crop matrix to identity so no earlier crop stays applied. The CropAnimation captures the
     * current duration, so this must be rerun after any time change.
     */
    private void updateCropAnim() {
        if (animType == null || animType == VideoAnimBuilderType.NONE) {
            animBuilder = null;
            Matrix.setIdentityM(getTextureCrop().getMatrix(), 0);
            return;
        }
        animBuilder = AnimBuilder.CreateAnimBuilderByType(animType);
        CropAnimation anim = new CropAnimation();
        anim.setDuration(getDuration());
        anim.setTextureCrop(getTextureCrop());

        FrameSource mp = getTextureMediaPart();
        if (mp != null) {
            anim.setSourceRotate(mp.getMediaInfo().getRotation());
        }

        animBuilder.builder(anim);
    }

    @Override
    protected void onIniMaterial() {
        super.onIniMaterial();
    }

    /**
     * Keeps the range start fixed and moves the end: range 1000..6000 with a new duration of 3000
     * becomes 1000..4000. Nothing is re-ranged or rebuilt while the duration is not positive or
     * the material has no parent.
     */
    @Override
    protected void onSetEndTime(long endTime) {
        super.onSetEndTime(endTime);
        if (this.getDuration() <= 0) {
            return;
        }
        if (this.getParent() == null) {
            return;
        }

        MediaPart mp = this.getMediaPart();
        if (mp != null && !(mp instanceof StillEndMediaPart)) {
            mp.setRange(mp.getRangeStart(), mp.getRangeStart() + getDuration());
        }

        updateCropAnim();
    }

    /**
     * Keeps the range end fixed and moves the start: range 1000..6000 with a new duration of 3000
     * becomes 3000..6000.
     */
    @Override
    protected void onSetStartTime(long startTime) {
        super.onSetStartTime(startTime);
        if (this.getDuration() <= 0) {
            return;
        }
        if (this.getParent() == null) {
            return;
        }

        MediaPart mp = this.getMediaPart();
        if (mp != null && !(mp instanceof StillEndMediaPart)) {
            mp.setRange(mp.getRangeEnd() - getDuration(), mp.getRangeEnd());
        }

        updateCropAnim();
    }

    @Override
    protected void onSetMediaPart(MediaPart mediaPart) {
        super.onSetMediaPart(mediaPart);
    }

    /**
     * The animation runs on time relative to the material start; for example, a play time of 5200
     * with a start of 5000 gives 200.
     */
    @Override
    protected void onUpdatePlayTime(SyncTimestamp playTime) {
       super.onUpdatePlayTime(playTime);
        if(animBuilder!=null){
            animBuilder.setCurrentPlayTime(playTime.getPlayTime()-getStartTime());
        }
    }

    /**
     * Both types are read before updateCropAnim so the rebuilt animation matches the restored
     * type. A missing default falls back to animType. The rotation fix runs after super has
     * restored the transform.
     */
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);

        if (memento instanceof VideoMaterialMeo) {
            VideoMaterialMeo videoMaterialMeo = (VideoMaterialMeo) memento;
            animType = videoMaterialMeo.getAnimType();
            defaultAnimType = videoMaterialMeo.getDefaultAnimType();
            if (defaultAnimType == null) {
                defaultAnimType = animType;
            }
            updateCropAnim();

            fixVideoRotateBug(videoMaterialMeo);
        }

    }

    /**
     * Setting the flag to true means a later restore of this memento skips fixVideoRotateBug.
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (memento instanceof VideoMaterialMeo) {
            VideoMaterialMeo videoMaterialMeo = (VideoMaterialMeo) memento;
            videoMaterialMeo.setAnimType(animType);
            videoMaterialMeo.setDefaultAnimType(defaultAnimType);
            videoMaterialMeo.setIgnoreRotateBugStatus(true);
        }
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new VideoMaterialMeo();
    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new VideoTextureMaterial();
    }

    /**
     * Only animType is carried to the clone, through setAnimType, which also builds the clone's
     * crop animation.
     */
    @Override
    protected void onClone(BaseMaterial2 material) {
        super.onClone(material);
        if (material instanceof VideoTextureMaterial) {
            ((VideoTextureMaterial) material).setAnimType(animType);
        }
    }

    public void setAnimType(VideoAnimBuilderType animType) {
        this.animType = animType;
        updateCropAnim();
    }

    /**
     * Makes the default the current type as well, which rebuilds the animation.
     */
    public void setDefaultAnimType(VideoAnimBuilderType animType) {
        this.defaultAnimType = animType;
        setAnimType(defaultAnimType);
    }

    public VideoAnimBuilderType getDefaultAnimType() {
        return defaultAnimType;
    }

    public VideoAnimBuilderType getAnimType() {
        return animType;
    }

    public boolean isSplit() {
        return isSplit;
    }

    /**
     * Whatever material super returns is marked as split.
     */
    @Override
    public VideoTextureMaterial splitByTime(long time) {
        VideoTextureMaterial m = (VideoTextureMaterial) super.splitByTime(time);
        m.isSplit = true;
        return m;
    }
}
