/*
 * Holds a time-ordered list of keyframes for the material it is attached to and replays them
 * during playback. setParent registers the layer as an observer of the parent and makes the
 * parent's node face the subject. addKeyframe then uses a KeyframeBuilder to snapshot that
 * subject, replacing any keyframe that lies within half of findKeyframeRange. On each play-time
 * update the layer picks the keyframe at or before the time and the one after it, converts the
 * time to source time through any play-speed node found from the subject, and sends the
 * KeyframeRender to visit the subject. Children are re-sorted by key timestamp whenever their
 * count changes, and the lookups rely on that order.
 */
package biz.renvania.ffplayerlibx.keyframe;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.base.MaterialChange;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.wrappers.PIPWrapper;
import biz.renvania.ffplayerlibx.materials.wrappers.TextWrapper;
import biz.renvania.ffplayerlibx.mementos.materials.KeyframeLayerMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

import app.decor.ShapeDecor;
import app.decor.MaskDecor;
import app.decor.PlaySpeedDecor;

import timeline.ParentClassFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 关键帧层
 */
public class KeyframeLayerMaterial extends BaseMaterial implements MaterialObserver {

    //连接的素材
    protected BaseMaterial2 nowSubject;
    //构建者
    protected KeyframeBuilder builder;
    //渲染器
    protected KeyframeRender render;
    //时间
    protected SyncTimestamp playTime;
    //查找关键帧的范围
    protected long findKeyframeRange = 200;

    private boolean isReleased;


    /**
     * Only KeyframeMaterial children are accepted; anything else returns false and is not added.
     */
    @Override
    public boolean addChild(BaseMaterial2 baseMaterial) {
        if (!(baseMaterial instanceof KeyframeMaterial)) {
            return false;
        }
        return super.addChild(baseMaterial);
    }

    /**
     * 添加关键帧
     */
    public void addKeyframe(SyncTimestamp syncTimestamp) {

        if (nowSubject != null) {

            // The nearby keyframe is looked up before the new one is added, so the search cannot
            // return the new keyframe; the old one is removed only after the new one is in place.
            KeyframeMaterial nowKeyframe = getKeyframe(syncTimestamp.getPlayTime());

            // The builder is reused, so the keyframe must be taken with getResult before the next
            // build replaces it.
            builder.buildKeyframe(nowSubject, syncTimestamp);
            KeyframeMaterial keyframe = builder.getResult();
            addChild(keyframe);

            if (nowKeyframe != null) {
                delChild(nowKeyframe);
            }
        }

    }

    /**
     * 获取关键帧
     */
    public KeyframeMaterial getKeyframe(long mTime) {

        // When a play-speed node is found from the subject, the builder stored content-time keys,
        // so the query time is converted the same way before comparing. nowSubject must be
        // non-null here; addKeyframe only calls this in that case.
        ParentClassFinder classFinder = new ParentClassFinder(PlaySpeedDecor.class, nowSubject);
        nowSubject.acceptAction(classFinder);
        PlaySpeedDecor speedDecor = (PlaySpeedDecor) classFinder.getMatched();
        if (speedDecor != null) {
            mTime = speedDecor.toContentTime(mTime);
        }

        // The match window is open at both ends: with the default range of 200, a query at 1000
        // matches only keys from 901 to 1099.
        long halfTime = findKeyframeRange / 2;

        // Children are sorted ascending by key, so the earliest keyframe inside the window is
        // returned.
        for (int i = 0; i < getChildSize(); i++) {
            KeyframeMaterial child = getChild(i);
            long keyTimestamp = child.getKeyTimestamp();
            if (mTime - halfTime < keyTimestamp && keyTimestamp < mTime + halfTime) {
                return child;
            }
        }

        return null;
    }

    public BaseMaterial2 getNowSubject() {
        return nowSubject;
    }

    public void setFindKeyframeRange(long findKeyframeRange) {
        this.findKeyframeRange = findKeyframeRange;
    }

    /**
     * 获取子素材
     */
    @Override
    public KeyframeMaterial getChild(int index) {
        return (KeyframeMaterial) super.getChild(index);
    }

    @Override
    public boolean addChild(BaseMaterial2... baseMaterials) {
        // A single non-keyframe in the batch rejects the whole call before anything is added.
        for (BaseMaterial2 baseMaterial : baseMaterials) {
            if (!(baseMaterial instanceof KeyframeMaterial)) {
                return false;
            }
        }
        return super.addChild(baseMaterials);
    }

    @Override
    public boolean addChild(int index, BaseMaterial2 baseMaterial) {
        if (!(baseMaterial instanceof KeyframeMaterial)) {
            return false;
        }
        return super.addChild(index, baseMaterial);
    }

    @Override
    protected void onAcceptAction(MaterialVisitor materialActor) {

    }

    @Override
    protected BaseMaterial2 instanceCloneMaterial() {
        return new KeyframeLayerMaterial();
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        return new KeyframeLayerMaterialMeo();
    }

    @Override
    protected void onChangedChildCount() {
        super.onChangedChildCount();

        // Sorting under the children lock keeps key timestamps ascending after every add or
        // delete, which getKeyframe and onUpdatePlayTime depend on. Keyframes with equal
        // timestamps keep their relative order, because Collections.sort is stable.
        synchronized (children) {
            Collections.sort(children, (o1, o2) -> {
                KeyframeMaterial keyframe1 = (KeyframeMaterial) o1;
                KeyframeMaterial keyframe2 = (KeyframeMaterial) o2;

                if (keyframe1.getKeyTimestamp() == keyframe2.getKeyTimestamp()) {
                    return 0;
                }
                if (keyframe1.getKeyTimestamp() > keyframe2.getKeyTimestamp()) {
                    return 1;
                }
                return -1;
            });
        }
    }

    @Override
    protected void onIniMaterial() {
        // The builder, the render and the play-time holder are created once and reused for every
        // keyframe build and playback update.
        builder = new KeyframeBuilder();
        render = new KeyframeRender();
        playTime = new SyncTimestamp();
        setInfinite(true);
    }

    @Override
    public void onMaterialUpdated(BaseMaterial2 baseMaterial2, MaterialChange materialChange) {

        if (isReleased) {
            return;
        }

        // A new parent means a new subject (the outermost node, as in setParent), and its state
        // stores are re-keyed to the new ids.
        if (materialChange == MaterialChange.PARENT_CHANGE) {
            replaceNowSubject(baseMaterial2.getNodeFace());
        }

        // Drops each keyframe whose start time the subject's main material no longer contains; i
        // is stepped back because deleting a child shifts the next one into the current index.
        if (materialChange == MaterialChange.TIMING_CHANGE) {
            for (int i = 0; i < getChildSize(); i++) {
                BaseMaterial2 child = getChild(i);
                if (nowSubject != null && !nowSubject.getMainMaterial().contains(child.getStartTime())) {
                    delChild(child);
                    i--;
                }
            }
        }

    }

    @Override
    protected void onUpdatePlayTime(SyncTimestamp playTime) {
        if (isReleased) {
            return;
        }

        // The time is copied into the layer's own SyncTimestamp, which is later converted and
        // handed to the render, so the caller's object is left unchanged.
        this.playTime.setPlayTime(playTime.getPlayTime());
        if (nowSubject == null || getChildSize() == 0) {
            return;
        }

        // Takes a snapshot of the sorted children into a local list, which the search and the
        // indexOf step below work on.
        List<KeyframeMaterial> children = new ArrayList<>();
        for (int i = 0; i < getChildSize(); i++) {
            children.add(getChild(i));
        }

        KeyframeMaterial keyframeNow = null;
        KeyframeMaterial keyframeCur = null;
        // Because the keys ascend, the last key at or before the time wins. With keys 100, 500 and
        // 900 at time 600, keyframeCur is 500 and keyframeNow is 900; at time 1000, keyframeNow
        // stays null.
        for (KeyframeMaterial child : children) {
            long keyTimestamp = child.getKeyTimestamp();
            if (keyTimestamp <= this.playTime.getPlayTime()) {
                keyframeCur = child;
            }
        }

        // Before the first key, for example at time 50, the first keyframe is used on its own and
        // keyframeNow stays null.
        if (keyframeCur == null) {
            keyframeCur = children.get(0);
        } else {
            int index = children.indexOf(keyframeCur);
            if (index < children.size() - 1) {
                index++;
                keyframeNow = children.get(index);
            }
        }

        render.setRecentKeyframe(keyframeCur, keyframeNow);

        // The selection above used the unconverted play time; only the time given to the render is
        // converted to source time.
        ParentClassFinder classFinder = new ParentClassFinder(PlaySpeedDecor.class, this.nowSubject);
        nowSubject.acceptAction(classFinder);
        PlaySpeedDecor speedDecor = (PlaySpeedDecor) classFinder.getMatched();
        if (speedDecor != null) {
            this.playTime.setPlayTime(speedDecor.toSourceTime(this.playTime.getPlayTime()));
        }
        render.setPlayTime(this.playTime);
        if (nowSubject != null) {
            nowSubject.acceptAction(render);
        }


    }

    /**
     * 替换连接目标
     */
    protected void replaceNowSubject(BaseMaterial2 baseMaterial2) {
        // A null subject or the same subject is ignored, so the stores are not re-keyed twice.
        if (baseMaterial2 == null || nowSubject == baseMaterial2) {
            return;
        }

        this.nowSubject = baseMaterial2;

        // Visits the new subject so that each keyframe store saved under a node's clone-source id
        // is moved to that node's current id.
        ReplaceCloneIDActor replaceCloneIDActor = new ReplaceCloneIDActor();
        nowSubject.acceptAction(replaceCloneIDActor);
    }

    @Override
    public void setParent(BaseMaterial2 parentEntity) {
        super.setParent(parentEntity);

        if (isReleased) {
            return;
        }

        if (parentEntity != null) {
            // Subscribing to the parent lets onMaterialUpdated follow later parent and timing
            // changes.
            parentEntity.addObserver(this);
            BaseMaterial2 nodeFace = parentEntity.getNodeFace();
            replaceNowSubject(nodeFace);
        }

    }

    /**
     * Visitor that moves each keyframe's stores from a visited node's clone-source id to its
     * current id.
     */
    private class ReplaceCloneIDActor extends MaterialVisitorAdapter {

        private SyncTimestamp timestamp;

        public ReplaceCloneIDActor() {
            timestamp = new SyncTimestamp();
            // It uses a fixed visit time of -1; only the node ids matter for re-keying.
            timestamp.setPlayTime(-1);
        }

        private void replaceTarget(BaseMaterial2 target) {

            //遍历所有关键帧
            for (int i = 0; i < getChildSize(); i++) {
                KeyframeMaterial child = getChild(i);
                // Only stores filed under the clone-source id move. A keyframe without such a
                // store is left unchanged, and any store already under the new id is overwritten.
                StateStore stateStore = child.getStateStore(target.getCloneFromId());
                if (stateStore != null) {
                    child.delStateStore(target.getCloneFromId());
                    child.addStateStore(target.getId(), stateStore);
                }
            }

        }

        @Override
        public SyncTimestamp getVisitTime() {
            return timestamp;
        }

        @Override
        public void onFilterMaterial(FilterMaterial filterMaterial) {
            replaceTarget(filterMaterial);
        }

        @Override
        public void onMaskDecor(MaskDecor maskDecor) {
            replaceTarget(maskDecor);
        }

        @Override
        public void onPIPWrapper(PIPWrapper pipWrapper) {
            replaceTarget(pipWrapper);
        }

        @Override
        public void onPlaySpeedDecor(PlaySpeedDecor speedDecor) {
            // Play-speed nodes are re-keyed as well, even though the builder files no store for
            // them.
            replaceTarget(speedDecor);
        }

        @Override
        public void onShapeDecor(ShapeDecor animatedHolder) {
            replaceTarget(animatedHolder);
        }

        @Override
        public void onTextMaterial(TextMaterial textMaterial) {
            replaceTarget(textMaterial);
        }

        @Override
        public void onTextWrapper(TextWrapper textWrapper) {
            replaceTarget(textWrapper);
        }

        @Override
        public void onTextureMaterial(TextureMaterial textureMaterial) {
            replaceTarget(textureMaterial);
        }

        @Override
        public void setVisitTime(SyncTimestamp syncTimestamp) {
            this.timestamp = syncTimestamp;
        }
    }

}
