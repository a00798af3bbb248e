/*
 * Keeps a transition's time span ending exactly where the video layer it observes ends, and keeps
 * its length within what that layer and its neighbours allow. When the observed layer reports a
 * timing change, the transition recomputes its largest allowed length and re-anchors its start and
 * end; trimStartTime runs the same limit when the user asks for a new length. During playback the
 * elapsed time inside the span is passed through an accelerate-decelerate animator into
 * animatedTime. The filter type and min/max values are carried through clone and memento.
 */
package biz.renvania.ffplayerlibx.materials;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.VideoTransMaterialMeo;

import mobi.alriro.lib.filter.gpu.GPUFilterType;

/**
 * 视频转场
 */
public class VideoTransitionMaterial extends BaseMaterial2 implements MaterialObserver {
    /**
     * Only copied by onClone and the memento methods; the length limits used here come from
     * calcTransDuration instead.
     */
    private long minDuration;
    private long maxDuration;

    protected GPUFilterType filterType = GPUFilterType.NOFILTER;

    /**
     * Last value produced by the animator, from 0 to the span's length; it is refreshed on every
     * onUpdatePlayTime.
     */
    private long animatedTime;
    private ValueAnimator animator;

    /**
     * Set only while onMaterialUpdated rewrites start and end; any timing notification raised in
     * that window is dropped.
     */
    private boolean updatingTiming;


    /**
     * 转场长度
     */
    private long selfDuration() {
        return getDuration();
    }

    /**
     * The allowed length is the smaller of the room left in this layer and the room left in the
     * next layer. Each room is half the layer when that side has no transition, or else the layer
     * minus that transition. For example, a 4000 layer with no earlier transition allows 2000, and
     * a 3000 next layer carrying a 1000 transition allows 2000, so the result is 2000. It returns
     * 1 if either parent is missing.
     */
    private long calcTransDuration(BaseMaterial2 videoLayer) {
        BaseMaterial2 rootMaterial = videoLayer.getParent();
        BaseMaterial2 collage = getParent();
        if (rootMaterial == null || collage == null) {
            return 1L;
        }

        int layerIndex = rootMaterial.getIndexOfChild(videoLayer);

        BaseMaterial2 prevLayer = rootMaterial.getChild(layerIndex - 1);
        BaseMaterial2 nextLayer = rootMaterial.getChild(layerIndex + 1);

        VideoTransitionMaterial prevTrans = null;
        if (prevLayer != null) {
            // Only the first VideoTransitionMaterial found among the previous layer's observers
            // counts; any later ones are ignored.
            for (int i = 0; i < prevLayer.getObserverCount(); i++) {
                MaterialObserver observer = prevLayer.getObserver(i);
                if (observer instanceof VideoTransitionMaterial) {
                    prevTrans = (VideoTransitionMaterial) observer;
                    break;
                }
            }
        }

        VideoTransitionMaterial nextTrans = null;
        if (nextLayer != null) {
            for (int i = 0; i < nextLayer.getObserverCount(); i++) {
                MaterialObserver observer = nextLayer.getObserver(i);
                if (observer instanceof VideoTransitionMaterial) {
                    nextTrans = (VideoTransitionMaterial) observer;
                    break;
                }
            }
        }

        long videoLen = videoLayer.getDuration();
        long nextLen = nextLayer != null ? nextLayer.getDuration() : 0L;
        long prevTransLen = prevTrans != null ? prevTrans.getDuration() : 0L;
        long nextTransLen = nextTrans != null ? nextTrans.selfDuration() : 0L;

        // A length of zero is treated the same as having no transition on that side.
        long videoMax = prevTransLen == 0 ? (videoLen / 2L) : (videoLen - prevTransLen);
        long nextMax = nextTransLen == 0 ? (nextLen / 2L) : (nextLen - nextTransLen);
        long transLen = Math.min(videoMax, nextMax);
        // Floors the result at 1. This also covers a negative value, which happens when a
        // neighbouring transition is longer than its layer.
        if (transLen < 1L) {
            transLen = 1L;
        }
        return transLen;
    }

    // region | 构造

    /**
     * 构造
     *
     * @param gpuFilterType 转场滤镜类型
     */
    public VideoTransitionMaterial(GPUFilterType gpuFilterType) {
        this.filterType = gpuFilterType;
    }


    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new VideoTransitionMaterial(filterType);
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new VideoTransMaterialMeo();
    }

    // endregion

    @Override
    protected void onIniMaterial() {
    }

    @Override
    protected void onRelease() {
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public long getAnimatedTime() {
        return animatedTime;
    }

    /**
     * Finds the parent child that has this transition among its observers. The requested length is
     * clamped to calcTransDuration, and the start is moved so the end stays fixed. For example,
     * with a request of 3000, a limit of 2000 and an end of 10000, the start becomes 8000. A
     * timing change is then announced on the owning layer. Nothing happens if there is no parent
     * or no owning layer.
     */
    public void trimStartTime(long time) {
        if (getParent() == null) {
            return;
        }
        BaseMaterial2 layer = null;
        BaseMaterial2 collage = getParent();
        for (int i = 0; i < collage.getChildSize(); i++) {
            BaseMaterial2 longLayer = collage.getChild(i);
            for (int j = 0; j < longLayer.getObserverCount(); j++) {
                MaterialObserver observer = longLayer.getObserver(j);
                if (observer == this) {
                    layer = longLayer;
                    break;
                }
            }

            if (layer != null) {
                break;
            }
        }

        if (layer == null) {
            return;
        }

        long maxDuration = calcTransDuration(layer);
        time = Math.min(maxDuration, time);
        setStartTime(getEndTime() - time);
        layer.notifyUpdateMaterial(MaterialChange.TIMING_CHANGE);
    }

    @Override
    protected void notifyUpdateMaterialTiming() {
        if (updatingTiming) {
            return;
        }
        super.notifyUpdateMaterialTiming();
    }

    @Override
    public VideoTransitionMaterial splitByTime(long splitTime) {
        return (VideoTransitionMaterial) super.splitByTime(splitTime);
    }

    @Override
    public VideoTransitionMaterial clone() {
        return (VideoTransitionMaterial) super.clone();
    }

    /**
     * filterType is already passed through the constructor by instanceCloneMaterial, so only the
     * two limits are copied here.
     */
    @Override
    protected void onClone(BaseMaterial2 material) {
        super.onClone(material);

        if (!(material instanceof VideoTransitionMaterial)) {
            return;
        }

        VideoTransitionMaterial trans = (VideoTransitionMaterial) material;
        trans.minDuration = minDuration;
        trans.maxDuration = maxDuration;
    }

    @Override
    protected void onAcceptAction(MaterialVisitor visitor) {
        visitor.onVideoTransMaterial(this);
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (!(memento instanceof VideoTransMaterialMeo)) {
            return;
        }
        VideoTransMaterialMeo meo = (VideoTransMaterialMeo) memento;
        meo.setFilterType(filterType);
        meo.setMinDuration(minDuration);
        meo.setMaxDuration(maxDuration);
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (!(memento instanceof VideoTransMaterialMeo)) {
            return;
        }

        VideoTransMaterialMeo meo = (VideoTransMaterialMeo) memento;
        filterType = meo.getFilterType();
        minDuration = meo.getMinDuration();
        maxDuration = meo.getMaxDuration();
    }

    /**
     * Rebuilds the animator when it is missing or its duration no longer matches the span. For
     * example, with a start of 8000, a duration of 2000 and a play time of 9000, the elapsed time
     * is 1000. The curve's midpoint gives 0.5, so animatedTime becomes 1000.
     */
    @Override
    protected void onUpdatePlayTime(SyncTimestamp timestamp) {
        if (animator == null || animator.getDuration() != getDuration()) {
            animator = ValueAnimator.ofInt(0, (int)getDuration());
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(getDuration());
        }

        long time = timestamp.getPlayTime() - getStartTime();
        animator.setCurrentPlayTime(time);
        animatedTime = ((int) animator.getAnimatedValue());
    }

    /**
     * Reacts only to TIMING_CHANGE. The current length is kept unless it exceeds the new limit,
     * and the span is pinned to the layer's end. For example, with an end of 10000, a current
     * length of 3000 and a limit of 2000, the span becomes 8000 to 10000.
     */
    @Override
    public void onMaterialUpdated(BaseMaterial2 entity, MaterialChange change) {
        if (change != MaterialChange.TIMING_CHANGE) {
            return;
        }
        long firstEndTime = entity.getEndTime();
        long maxDuration = calcTransDuration(entity);
        long transTime = Math.min(getDuration(), maxDuration);
        updatingTiming = true;
        setStartTime(firstEndTime - transTime);
        setEndTime(firstEndTime);
        updatingTiming = false;
    }
}
