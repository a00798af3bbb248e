/*
 * Wraps an inner content material and forwards nearly everything to it: timing, geometry, parent,
 * children, observers, media part and notifications. This lets the decorator stand in the tree as
 * if it were the content. Content that arrives inside a MaterialWrapper is unwrapped one level
 * before it is stored, and onIniContent runs each time content is set. A visit goes to the content
 * first, then to the decorator's own hook, then to the animated materials gathered by
 * visitTracker. A memento nests the content's memento inside the decorator's, and restoring either
 * reuses or rebuilds the content before setting it again.
 */
package biz.renvania.ffplayerlibx.materials.base;

import android.text.TextUtils;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.animate.AnimateMaterialGroup;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaterialDecorMeo;

import geometry.Shape;
import geometry.Transform;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public abstract class DecoratorMaterial extends BaseMaterial2 {
    /**
     * Null after the no-argument constructor. Most forwarding methods dereference it without a
     * check; only the notify methods and release guard against null.
     */
    protected BaseMaterial2 content;
    /**
     * Collects animated materials on each accepted visit, then replays the visitor on them after
     * the content and this decorator.
     */
    protected final AnimateMaterialGroup visitTracker = new AnimateMaterialGroup();

    /**
     * Leaves content null, so setContent or restoreFromMemento must run before any forwarding
     * call.
     */
    public DecoratorMaterial() {
    }

    public BaseMaterial2 getContent(){
        return content;
    }

    /**
     * onIniContent runs from inside this constructor, before a subclass's own field initialisers
     * have run.
     */
    public DecoratorMaterial(BaseMaterial2 content) {
        content = unwrapContent(content);
        this.content = content;
        onIniContent(this.content);
    }

    /**
     * Unwraps only one level, so a wrapper nested inside another wrapper stays wrapped. A null
     * argument is returned as is.
     */
    protected BaseMaterial2 unwrapContent(BaseMaterial2 content) {
        if (content instanceof MaterialWrapper) {
            content = ((MaterialWrapper) content).getContent();
        }
        return content;
    }

    /**
     * Records only the source id and does not call super.onClone.
     */
    @Override
    protected void onClone(BaseMaterial2 material) {
        material.cloneFromId = id;
    }

    @Override
    protected void onSetMediaPart(MediaPart mediaPart) {
        content.setMediaPart(mediaPart);
    }

    @Override
    public boolean contains(long time) {
        return content.contains(time);
    }

    @Override
    public long getDuration() {
        return content.getDuration();
    }

    @Override
    public long getEndTime() {
        return content.getEndTime();
    }

    @Override
    public void move(long move) {
        content.move(move);
    }

    /**
     * The parent is stored on the content, and getParent reads it back from there, so the
     * decorator and its content share one parent.
     */
    @Override
    protected void setParent(BaseMaterial2 parent) {
        content.setParent(parent);
    }

    /**
     * Unlike most forwarders, every notify method checks for null content and then does nothing.
     */
    @Override
    protected void notifyUpdateMaterialTiming() {
        if (content != null) {
            content.notifyUpdateMaterialTiming();
        }
    }

    @Override
    public void notifyUpdateMaterial(MaterialChange change) {
        if (content != null) {
            content.notifyUpdateMaterial(change);
        }
    }

    @Override
    public void notifyUpdateMaterialCount() {
        if (content != null) {
            content.notifyUpdateMaterialCount();
        }
    }

    @Override
    public void notifyUpdateMediaPart() {
        if (content != null) {
            content.notifyUpdateMediaPart();
        }
    }

    @Override
    public void notifyUpdateTransform() {
        if (content != null) {
            content.notifyUpdateTransform();
        }
    }

    @Override
    public void notifyUpdateShape() {
        if (content != null) {
            content.notifyUpdateShape();
        }
    }

    @Override
    public void notifyUpdateChildCount() {
        if (content != null) {
            content.notifyUpdateChildCount();
        }
    }

    @Override
    public float getInteriorWidth() {
        return content.getInteriorWidth();
    }

    @Override
    public float getInteriorHeight() {
        return content.getInteriorHeight();
    }

    @Override
    public float getShapeWidth() {
        return content.getShapeWidth();
    }

    @Override
    public float getShapeHeight() {
        return content.getShapeHeight();
    }

    @Override
    public Transform getTransform() {
        return content.getTransform();
    }

    @Override
    public Shape getShape() {
        return content.getShape();
    }

    @Override
    public BaseMaterial2 getMainMaterial() {
        return content.getMainMaterial();
    }

    @Override
    public BaseMaterial2 getNodeFace() {
        return content.getNodeFace();
    }

    @Override
    protected void setNodeFace(BaseMaterial2 nodeFace) {
        content.setNodeFace(nodeFace);
    }

    @Override
    public MediaPart getMediaPart() {
        return content.getMediaPart();
    }

    @Override
    public void setShape(Shape shape) {
        content.setShape(shape);
    }

    @Override
    public BaseMaterial2 getParent() {
        return content.getParent();
    }

    @Override
    public long getStartTime() {
        return content.getStartTime();
    }

    /**
     * The content is advanced first, then the decorator's own base update runs.
     */
    @Override
    public void updatePlayTime(SyncTimestamp timestamp) {
        content.updatePlayTime(timestamp);
        super.updatePlayTime(timestamp);
    }

    /**
     * A null visit time means nothing is visited. A time of -1, which is the adapter's default,
     * skips the time check. Infinite content is visited at any time. Otherwise the visit goes
     * ahead only when the content's span contains the time.
     */
    @Override
    public void acceptAction(MaterialVisitor visitor) {
        SyncTimestamp timestamp = visitor.getVisitTime();
        long time;
        if (timestamp != null)
            time = timestamp.getPlayTime();
        else return;
        if (!content.isInfinite() && time != -1 &&
                !contains(time)) {// 传递的时间不为-1的情况下
            return;
        }
        visitTracker.collectAnimateMaterials(this);
        content.acceptAction(visitor);
        onAcceptAction(visitor);
        visitTracker.acceptVisitor(visitor);
    }

    /**
     * The base release runs first, then the content is released.
     */
    @Override
    public void release() {
        super.release();
        if (content != null) {
            content.release();
        }
    }

    /**
     * Called by the constructor, by setContent and, through setContent, by restoreFromMemento. It
     * always receives the content after unwrapping.
     */
    protected abstract void onIniContent(BaseMaterial2 content);

    public void setContent(BaseMaterial2 content) {
        content = unwrapContent(content);
        this.content = content;
        onIniContent(content);
    }




    @Override
    public BaseMaterial2 getChild(int index) {
        return content.getChild(index);
    }

    @Override
    public int getChildSize() {
        return content.getChildSize();
    }

    @Override
    public boolean addChild(BaseMaterial2 c) {
        return content.addChild(c);
    }

    @Override
    public boolean addChild(int index, BaseMaterial2 c) {
        return content.addChild(index, c);
    }

    @Override
    public boolean addChild(BaseMaterial2... cs) {
        return content.addChild(cs);
    }

    @Override
    public boolean addChild(int index, BaseMaterial2... cs) {
        return content.addChild(index, cs);
    }

    @Override
    public BaseMaterial2 delChild(int index) {
        return content.delChild(index);
    }

    @Override
    public boolean delChild(BaseMaterial2 v) {
        return content.delChild(v);
    }

    @Override
    public int getIndexOfChild(BaseMaterial2 c) {
        return content.getIndexOfChild(c);
    }

    /* observer */

    @Override
    public MaterialObserver getObserver(int index) {
        return content.getObserver(index);
    }

    @Override
    public int getObserverCount() {
        return content.getObserverCount();
    }

    /**
     * Observers are stored on the content, so scanning the decorator's observer list or the
     * content's list gives the same entries.
     */
    @Override
    public void addObserver(MaterialObserver observer) {
        content.addObserver(observer);
    }

    @Override
    public boolean delObserver(MaterialObserver observer) {
        return content.delObserver(observer);
    }

    @Override
    public BaseMaterial2 getMaterial(int index) {
        return content.getMaterial(index);
    }

    @Override
    public int getMaterialSize() {
        return content.getMaterialSize();
    }

    @Override
    public boolean addMaterial(BaseMaterial2 c) {
        return content.addMaterial(c);
    }

    @Override
    public boolean addMaterial(BaseMaterial2... cs) {
        return content.addMaterial(cs);
    }

    @Override
    public boolean addMaterial(int index, BaseMaterial2 c) {
        return content.addMaterial(index, c);
    }

    @Override
    public boolean addMaterial(int index, BaseMaterial2... cs) {
        return content.addMaterial(index, cs);
    }

    @Override
    public BaseMaterial2 delMaterial(int index) {
        return content.delMaterial(index);
    }

    @Override
    public boolean delMaterial(BaseMaterial2 c) {
        return content.delMaterial(c);
    }

    @Override
    public int getIndexOfMaterial(BaseMaterial2 c) {
        return content.getIndexOfMaterial(c);
    }

    /**
     * Start, end and infinite flags live only on the content; the decorator keeps no timing of its
     * own.
     */
    @Override
    public void setStartTime(long startTime) {
        content.setStartTime(startTime);
    }

    @Override
    public void setEndTime(long endTime) {
        content.setEndTime(endTime);
    }

    @Override
    public void setInfinite(boolean infinite) {
        content.setInfinite(infinite);
    }

    @Override
    public boolean isInfinite() {
        return content.isInfinite();
    }

    /**
     * Ignores anything that is not a MaterialDecorMeo. The id is restored first. The existing
     * content is reused, or a new one is created from the nested memento when there is none. The
     * content then restores its own state, and setContent runs onIniContent again.
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (!(memento instanceof MaterialDecorMeo)) {
            return;
        }
        MaterialDecorMeo meo = (MaterialDecorMeo) memento;
        onRestoreFromMemento(meo);
        BaseMaterial2 content = this.content;
        MaterialPartMeo contentMeo = meo.getContentMeo();
        if (content == null) {
            content = contentMeo.instanceMaterialObject();
        }
        if (content == null) {
            return;
        }
        content.restoreFromMemento(contentMeo);
        setContent(content);
    }

    /**
     * The id is applied only when it is non-empty; super is not called.
     */
    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        String id = memento.getMaterialId();
        if (!TextUtils.isEmpty(id)) {
            setId(id);
        }
    }

    /**
     * Writes the mark, the id and the content's own memento; when content is null, no nested
     * memento is stored.
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo meo) {
        if (!(meo instanceof MaterialDecorMeo)) {
            return;
        }
        meo.setOriginatorMark(mementoMark);
        meo.setMaterialId(id);
        BaseMaterial2 content = this.content;
        if (content != null) {
            ((MaterialDecorMeo) meo).setContentMeo(content.createMemento());
        }
    }
}
