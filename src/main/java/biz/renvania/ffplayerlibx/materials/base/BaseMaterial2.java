/*
 * A node in a timed material tree. Each node keeps a half-open time range, a parent, an ordered
 * list of children and a separate list of attached materials, along with a shape, a transform and
 * an optional media part. Mutators store the value, call a protected hook for subclasses, and then
 * tell the registered MaterialObserver instances which MaterialChange happened. Play-time updates,
 * release and visitor traversal all recurse depth first: children, then attached materials, then
 * the node itself. Clone, split, and memento save and restore copy the same state recursively, and
 * subclasses supply instances and behavior through the abstract hooks.
 */
package biz.renvania.ffplayerlibx.materials.base;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.animate.Animatable;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import geometry.FixedShapeSize;
import geometry.Shape;
import geometry.Transform;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 素材树的节点。
 * <p>
 * 每个素材有自己的时间范围[startTime, endTime)，一个父素材，两组子节点：
 * children（组成该素材内容的子素材，如轨道上的片段）和materials（附加在该素材上的素材，如滤镜、转场）。
 * 变化通过{@link MaterialObserver}通知观察者。
 */
public abstract class BaseMaterial2 implements Material, ObjectOriginator, Cloneable {

    /**
     * 备忘录中标记本类素材的值
     */
    protected long mementoMark = 1;

    /**
     * 素材id，克隆时重新生成
     */
    protected String id;

    /**
     * 克隆来源素材的id
     */
    protected String cloneFromId;

    /**
     * Inclusive lower bound used by contains, in the same units as the visitor's play time.
     */
    private long startTime;

    /**
     * Exclusive upper bound; for example, a start of 1000 and an end of 4000 give getDuration
     * 3000.
     */
    private long endTime;

    /**
     * When true, contains and acceptAction ignore the range, so the node matches every play time.
     */
    private boolean infinite;

    /**
     * Set by attach when the node joins another node's children or materials; detach clears it
     * only while it still points at the removing node.
     */
    private BaseMaterial2 parent;

    /**
     * Outermost node that stands for this one in the tree; null means the node stands for itself,
     * as getNodeFace shows.
     */
    private BaseMaterial2 nodeFace;

    /**
     * Assigned only through onSetMediaPart, so subclasses can intercept or replace the value.
     */
    private MediaPart mediaPart;

    /**
     * Starts as an empty Shape but may later be set to null; the width and height accessors then
     * report 0.
     */
    private Shape shape = new Shape();

    /**
     * Created once and then changed in place by clone and restore, never replaced, so a reference
     * from getTransform stays valid.
     */
    private final Transform transform;

    /**
     * Ordered content nodes. Insertions and removals lock on the list itself; index reads and size
     * checks do not.
     */
    protected final List<BaseMaterial2> children = new ArrayList<>();

    /**
     * Attached nodes, kept apart from children but using the same locking and notification
     * pattern.
     */
    private final List<BaseMaterial2> materials = new ArrayList<>();

    /**
     * Every access holds this list's monitor; notification iterates over a copied array instead of
     * the live list.
     */
    private final List<MaterialObserver> observers = new ArrayList<>();

    /**
     * 最近一次更新的播放时间
     */
    protected long playTime;

    /**
     * The id and transform are set before onIniMaterial runs, so the hook can use them. As usual
     * in Java, subclass field initializers have not run yet at that point.
     */
    public BaseMaterial2() {
        id = createId();
        transform = new Transform();
        onIniMaterial();
    }

    /**
     * Random UUID string, so each newly constructed node, clones included, starts with a fresh id
     * until setId or a memento overwrites it.
     */
    private static String createId() {
        return UUID.randomUUID().toString();
    }

    // ================================ 时间 ================================

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Uses the getters, so a subclass overriding getStartTime or getEndTime also changes the
     * duration.
     */
    public long getDuration() {
        return getEndTime() - getStartTime();
    }

    /**
     * The value is stored first, so onSetStartTime and then the TIMING_CHANGE observers both see
     * the new start.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        onSetStartTime(startTime);
        notifyUpdateMaterialTiming();
    }

    /**
     * Same order as setStartTime: store, then hook, then TIMING_CHANGE.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        onSetEndTime(endTime);
        notifyUpdateMaterialTiming();
    }

    /**
     * 是否包含给定时间，范围为[startTime, endTime)；无限长的素材总是包含
     */
    public boolean contains(long time) {
        // Half-open check: with a start of 1000 and an end of 4000, times 1000 and 3999 match,
        // while 4000 does not.
        if (isInfinite()) {
            return true;
        }
        return time >= getStartTime() && time < getEndTime();
    }

    /**
     * 在时间轴上平移素材
     *
     * @param dt 平移的时间
     */
    public void move(long dt) {
        // The shift happens inside the hook, so an override that also moves its content still
        // produces a single TIMING_CHANGE afterwards.
        onMove(dt);
        notifyUpdateMaterialTiming();
    }

    /**
     * 平移开始、结束时间，子类可以在调用之后移动自己的内容
     */
    protected void onMove(long dt) {
        // Example: start 1000, end 4000 and dt -500 give 500 and 3500, and the duration is
        // unchanged. Overrides must call super or the range will not move.
        startTime += dt;
        endTime += dt;
    }

    public boolean isInfinite() {
        return infinite;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    /**
     * 更新播放时间：先子素材，再附加素材，最后自己
     */
    public void updatePlayTime(SyncTimestamp timestamp) {
        // A null timestamp returns before playTime is touched and before any descendant is
        // visited.
        if (timestamp == null) {
            return;
        }
        playTime = timestamp.getPlayTime();
        // Iterating a copy lets a child's update add or remove siblings without a
        // ConcurrentModificationException on this list.
        for (BaseMaterial2 child : new ArrayList<>(children)) {
            child.updatePlayTime(timestamp);
        }
        for (BaseMaterial2 material : new ArrayList<>(materials)) {
            material.updatePlayTime(timestamp);
        }
        // The node's own hook runs last, after every child and attached material has taken the new
        // time.
        onUpdatePlayTime(timestamp);
    }

    // ================================ 树结构 ================================

    public String getId() {
        return id;
    }

    /**
     * Replaces the id without notifying observers.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getCloneFromId() {
        return cloneFromId;
    }

    public BaseMaterial2 getParent() {
        return parent;
    }

    /**
     * Each parent change, including the null set on removal, sends PARENT_CHANGE to the moved
     * node's own observers.
     */
    protected void setParent(BaseMaterial2 parent) {
        this.parent = parent;
        notifyUpdateMaterial(MaterialChange.PARENT_CHANGE);
    }

    /**
     * 主素材，即去掉包裹、修饰之后的素材
     */
    public BaseMaterial2 getMainMaterial() {
        // Here the node is its own main material; only an override returns something else.
        return this;
    }

    /**
     * 素材在树中的节点：被包裹时为最外层的包裹
     */
    public BaseMaterial2 getNodeFace() {
        // Falls back to this node when no face has been assigned.
        return nodeFace == null ? this : nodeFace;
    }

    protected void setNodeFace(BaseMaterial2 nodeFace) {
        this.nodeFace = nodeFace;
    }

    /**
     * The face is reset to the node itself, dropping any earlier assignment, before the parent is
     * set, so PARENT_CHANGE observers already see the reset face.
     */
    private void attach(BaseMaterial2 node) {
        node.setNodeFace(node);
        node.setParent(this);
    }

    /**
     * The guard keeps a node that has already been attached elsewhere from losing its new parent.
     */
    private void detach(BaseMaterial2 node) {
        if (node.getParent() == this) {
            node.setParent(null);
        }
    }

    /**
     * Searches by equals first, then retries with the node's face, so a node with a different face
     * finds the slot its face occupies. Null gives -1.
     */
    private int indexOf(List<BaseMaterial2> list, BaseMaterial2 m) {
        if (m == null) {
            return -1;
        }
        int index = list.indexOf(m);
        if (index == -1 && m.getNodeFace() != m) {
            index = list.indexOf(m.getNodeFace());
        }
        return index;
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public BaseMaterial2 getChild(int index) {
        if (index < 0 || index >= children.size()) {
            return null;
        }
        return children.get(index);
    }

    public int getChildSize() {
        return children.size();
    }

    public boolean addChild(BaseMaterial2 child) {
        return addChild(children.size(), child);
    }

    public boolean addChild(int index, BaseMaterial2 child) {
        // Rejects null, self and any index outside 0..size; an index equal to size appends. With 3
        // children, index 3 is accepted and index 4 returns false. Duplicate entries are not
        // filtered.
        if (child == null || child == this || index < 0 || index > children.size()) {
            return false;
        }
        synchronized (children) {
            children.add(index, child);
        }
        // attach runs after the insertion, and onChangedChildCount runs before observers hear
        // CHILD_COUNT_CHANGE.
        attach(child);
        notifyUpdateChildCount();
        return true;
    }

    public boolean addChild(BaseMaterial2... cs) {
        return addChild(children.size(), cs);
    }

    public boolean addChild(int index, BaseMaterial2... cs) {
        if (cs == null || index < 0 || index > children.size()) {
            return false;
        }
        // i advances only on insertion, so the kept nodes stay in argument order. Inserting [a,
        // null, b] at 0 puts a at 0 and b at 1 and returns true. The count notification fires
        // once, even when nothing was inserted.
        int i = index;
        for (BaseMaterial2 c : cs) {
            if (c != null && c != this) {
                synchronized (children) {
                    children.add(i++, c);
                }
                attach(c);
            }
        }
        notifyUpdateChildCount();
        return i > index;
    }

    /**
     * Returns the removed node, or null when the index is out of range; detach and the count
     * notification follow the removal.
     */
    public BaseMaterial2 delChild(int index) {
        if (index < 0 || index >= children.size()) {
            return null;
        }
        BaseMaterial2 child;
        synchronized (children) {
            child = children.remove(index);
        }
        detach(child);
        notifyUpdateChildCount();
        return child;
    }

    public boolean delChild(BaseMaterial2 child) {
        // Only the first matching entry is removed, because the position comes from indexOf.
        int index = indexOf(children, child);
        if (index == -1) {
            return false;
        }
        delChild(index);
        return true;
    }

    public int getIndexOfChild(BaseMaterial2 child) {
        return indexOf(children, child);
    }

    public BaseMaterial2 getMaterial(int index) {
        if (index < 0 || index >= materials.size()) {
            return null;
        }
        return materials.get(index);
    }

    public int getMaterialSize() {
        return materials.size();
    }

    public boolean addMaterial(BaseMaterial2 material) {
        return addMaterial(materials.size(), material);
    }

    /**
     * Same bounds and self checks as addChild; this method notifies through
     * onChangedMaterialsCount and MATERIALS_COUNT_CHANGE.
     */
    public boolean addMaterial(int index, BaseMaterial2 material) {
        if (material == null || material == this || index < 0 || index > materials.size()) {
            return false;
        }
        synchronized (materials) {
            materials.add(index, material);
        }
        attach(material);
        notifyUpdateMaterialCount();
        return true;
    }

    public boolean addMaterial(BaseMaterial2... ms) {
        return addMaterial(materials.size(), ms);
    }

    public boolean addMaterial(int index, BaseMaterial2... ms) {
        if (ms == null || index < 0 || index > materials.size()) {
            return false;
        }
        // Same ordering and return rule as the varargs addChild, with one MATERIALS_COUNT_CHANGE
        // after the loop.
        int i = index;
        for (BaseMaterial2 m : ms) {
            if (m != null && m != this) {
                synchronized (materials) {
                    materials.add(i++, m);
                }
                attach(m);
            }
        }
        notifyUpdateMaterialCount();
        return i > index;
    }

    /**
     * Returns null for an out-of-range index; otherwise it detaches the removed node and notifies
     * once.
     */
    public BaseMaterial2 delMaterial(int index) {
        if (index < 0 || index >= materials.size()) {
            return null;
        }
        BaseMaterial2 material;
        synchronized (materials) {
            material = materials.remove(index);
        }
        detach(material);
        notifyUpdateMaterialCount();
        return material;
    }

    public boolean delMaterial(BaseMaterial2 material) {
        // Uses the face-aware lookup, so it removes the first matching slot.
        int index = indexOf(materials, material);
        if (index == -1) {
            return false;
        }
        delMaterial(index);
        return true;
    }

    public int getIndexOfMaterial(BaseMaterial2 material) {
        return indexOf(materials, material);
    }

    // ================================ 媒体、形状、变换 ================================

    public MediaPart getMediaPart() {
        return mediaPart;
    }

    public void setMediaPart(MediaPart mediaPart) {
        // The hook does the assignment; MEDIA_PART_CHANGE is sent afterwards whether or not an
        // override stored the value.
        onSetMediaPart(mediaPart);
        notifyUpdateMediaPart();
    }

    protected void onSetMediaPart(MediaPart mediaPart) {
        this.mediaPart = mediaPart;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape shape) {
        // Null is stored too. In that case onSetShape is skipped, but notifyUpdateShape still
        // runs.
        this.shape = shape;
        if (shape != null) {
            onSetShape(shape);
        }
        notifyUpdateShape();
    }

    /**
     * Receives a non-null shape from setShape and from memento restore.
     */
    protected void onSetShape(Shape shape) {
    }

    /**
     * Runs inside notifyUpdateShape before the observers are called.
     */
    protected void onUpdateShape() {
    }

    public float getShapeWidth() {
        Shape shape = getShape();
        // A null shape reads as zero width; the same holds for height below.
        return shape == null ? 0 : shape.getWidth();
    }

    public float getShapeHeight() {
        Shape shape = getShape();
        return shape == null ? 0 : shape.getHeight();
    }

    /**
     * 内部可用于放置子素材的宽度
     */
    public float getInteriorWidth() {
        // Defaults to the shape width; a subclass can override it to report a smaller inner area.
        return getShapeWidth();
    }

    public float getInteriorHeight() {
        return getShapeHeight();
    }

    public Transform getTransform() {
        return transform;
    }

    /**
     * 动画数值，没有动画的素材返回null
     */
    public Animatable getAnimated() {
        // Returns null here; only an override supplies animated values.
        return null;
    }

    // ================================ 观察者 ================================

    public MaterialObserver getObserver(int index) {
        synchronized (observers) {
            // The bounds check and the get happen under one lock, so they see the same list size.
            if (index < 0 || index >= observers.size()) {
                return null;
            }
            return observers.get(index);
        }
    }

    public int getObserverCount() {
        synchronized (observers) {
            return observers.size();
        }
    }

    public void addObserver(MaterialObserver observer) {
        // Null is ignored. The same observer can be added twice and is then called twice per
        // change.
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public boolean delObserver(MaterialObserver observer) {
        synchronized (observers) {
            // List.remove(Object) drops only the first matching registration.
            return observers.remove(observer);
        }
    }

    /**
     * 通知所有观察者；通知过程中观察者可以增删观察者
     */
    public void notifyUpdateMaterial(MaterialChange change) {
        // The snapshot is taken under the lock and the callbacks run outside it. Observers can
        // therefore add or remove observers, with changes taking effect from the next
        // notification. Callbacks run on the caller's thread.
        MaterialObserver[] array;
        synchronized (observers) {
            array = observers.toArray(new MaterialObserver[0]);
        }
        for (MaterialObserver observer : array) {
            observer.onMaterialUpdated(this, change);
        }
    }

    /**
     * Sends TIMING_CHANGE without any extra hook, unlike the count and shape notifications.
     */
    protected void notifyUpdateMaterialTiming() {
        notifyUpdateMaterial(MaterialChange.TIMING_CHANGE);
    }

    public void notifyUpdateMaterialCount() {
        // The subclass hook runs before the observers, so they see any state it recomputes.
        onChangedMaterialsCount();
        notifyUpdateMaterial(MaterialChange.MATERIALS_COUNT_CHANGE);
    }

    public void notifyUpdateChildCount() {
        // Same order as the materials count notification: hook first, then CHILD_COUNT_CHANGE.
        onChangedChildCount();
        notifyUpdateMaterial(MaterialChange.CHILD_COUNT_CHANGE);
    }

    public void notifyUpdateMediaPart() {
        notifyUpdateMaterial(MaterialChange.MEDIA_PART_CHANGE);
    }

    /**
     * Edits made through getTransform send nothing on their own; this is the explicit notification
     * for them.
     */
    public void notifyUpdateTransform() {
        notifyUpdateMaterial(MaterialChange.TRANSFORM_CHANGE);
    }

    public void notifyUpdateShape() {
        onUpdateShape();
        notifyUpdateMaterial(MaterialChange.SHAPE_CHANGE);
    }

    /**
     * Runs after the materials list changes and before observers are told.
     */
    protected void onChangedMaterialsCount() {
    }

    /**
     * Runs after the children list changes and before observers are told.
     */
    protected void onChangedChildCount() {
    }

    // ================================ 访问者 ================================

    /**
     * 访问时间为-1或素材无限长时不检查时间；先访问子素材，再访问附加素材，最后访问自己
     */
    public void acceptAction(MaterialVisitor visitor) {
        // A null visit time aborts the whole subtree. Otherwise, a finite node whose range misses
        // the time returns before its descendants. For example, with a node at 1000..4000 and a
        // visit time of 5000, none of its children are visited, even if a child's own range would
        // match.
        SyncTimestamp visitTime = visitor.getVisitTime();
        if (visitTime == null) {
            return;
        }
        long time = visitTime.getPlayTime();
        if (!isInfinite() && time != -1 && !contains(time)) {
            return;
        }
        // Reads by index and re-reads the size on each pass, instead of iterating over a copy.
        for (int i = 0; i < getChildSize(); i++) {
            BaseMaterial2 child = getChild(i);
            if (child != null) {
                child.acceptAction(visitor);
            }
        }
        for (int i = 0; i < getMaterialSize(); i++) {
            BaseMaterial2 material = getMaterial(i);
            if (material != null) {
                material.acceptAction(visitor);
            }
        }
        // The node's own action runs after every descendant has accepted the visitor.
        onAcceptAction(visitor);
    }

    // ================================ 克隆、分割 ================================

    /**
     * 克隆素材：时间、形状、变换、媒体部分、子素材和附加素材都被复制，id重新生成
     */
    @NonNull
    @Override
    public BaseMaterial2 clone() {
        // State is copied onto the fresh instance by direct field writes, so setter hooks and
        // timing notifications are skipped. The shape is cloned and the transform values are
        // copied into the copy's own Transform. The media part, children and materials are copied
        // only when the new instance does not already have them. Children and materials are cloned
        // recursively and attached to the copy. CLONE_MATERIAL goes to this node's observers, not
        // the copy's.
        BaseMaterial2 material = (BaseMaterial2) instanceCloneMaterial();
        material.startTime = startTime;
        material.endTime = endTime;
        material.infinite = infinite;
        if (shape != null) {
            material.shape = shape.clone();
        }
        material.transform.set(transform);
        MediaPart mp = getMediaPart();
        if (mp != null && material.getMediaPart() == null) {
            material.setMediaPart(mp.clone());
        }
        if (material.getChildSize() == 0) {
            for (BaseMaterial2 child : children) {
                material.addChild(child.clone());
            }
        }
        if (material.getMaterialSize() == 0) {
            for (BaseMaterial2 m : materials) {
                material.addMaterial(m.clone());
            }
        }
        onClone(material);
        notifyUpdateMaterial(MaterialChange.CLONE_MATERIAL);
        return material;
    }

    @Override
    public mobi.alriro.ffplayerlib.core.CloneablePart clonePart() {
        return clone();
    }

    /**
     * 克隆之后的操作
     */
    protected void onClone(BaseMaterial2 material) {
        // Records the source id; overrides should call super to keep getCloneFromId working.
        material.cloneFromId = id;
    }

    /**
     * 在给定时间把素材分成两段：本素材保留前一段，返回后一段；时间不在素材内时返回null
     */
    public BaseMaterial2 splitByTime(long splitTime) {
        // Times on or outside the bounds return null, so both halves have a positive length. With
        // start 1000 and end 4000, splits at 1000 and 4000 return null and 2500 proceeds.
        if (splitTime <= getStartTime() || splitTime >= getEndTime()) {
            return null;
        }
        // For a split at 2500 on a node starting at 1000, the offset is 1500. toRangeTime maps it
        // into the media's own range to find the cut point.
        long offset = splitTime - getStartTime();
        // The clone is taken before anything changes, so the second half starts as an exact copy,
        // including the full media range and all children.
        BaseMaterial2 second = clone();
        MediaPart mp = getMediaPart();
        if (mp != null) {
            MediaPart secondPart = second.getMediaPart();
            long rangeStart = mp.getRangeStart();
            long rangeEnd = mp.getRangeEnd();
            long cut = mp.toRangeTime(offset);
            // This node keeps the media range from rangeStart to the cut, and the second half gets
            // the range from the cut to the original rangeEnd.
            mp.setRange(rangeStart, cut);
            if (secondPart != null) {
                secondPart.setRange(cut, rangeEnd);
            }
        }
        // With the example numbers, this node ends at 2500 and the second half spans 2500 to 4000.
        // Children are carried over unsplit.
        long endTime = getEndTime();
        setEndTime(splitTime);
        second.setStartTime(splitTime);
        second.setEndTime(endTime);
        notifyUpdateMaterial(MaterialChange.SPLIT_MATERIAL);
        return second;
    }

    // ================================ 备忘录 ================================

    @Override
    public long getOriginatorMark() {
        // Returns mementoMark, which subclasses may change to tag mementos of their own type.
        return mementoMark;
    }

    @Override
    public MaterialPartMeo createMemento() {
        // The subclass creates the concrete memento, and the shared fields are filled in
        // afterwards, so overrides of onCreateMemento should call super.
        MaterialPartMeo meo = instanceCreateMemento();
        onCreateMemento(meo);
        return meo;
    }

    /**
     * 保存通用的状态：id、时间、形状、变换、媒体部分、子素材、附加素材
     */
    protected void onCreateMemento(MaterialPartMeo meo) {
        // Saves the id, range, infinite flag, a cloned shape, the transform matrices and the media
        // memento. playTime, observers and cloneFromId are not saved.
        meo.setOriginatorMark(mementoMark);
        meo.setMaterialId(id);
        meo.setStartTime(getStartTime());
        meo.setEndTime(getEndTime());
        meo.setInfinite(isInfinite());
        Shape shape = getShape();
        if (shape != null) {
            meo.setShape(shape.clone());
        }
        Transform transform = getTransform();
        if (transform != null) {
            meo.setTransformValues(transform.getTransMatValues(), transform.getScaleMatValues(),
                    transform.getRotateMatValues());
        }
        MediaPart mp = getMediaPart();
        if (mp != null) {
            meo.setMediaPartXMeo(mp.createMemento());
        }
        List<MaterialPartMeo> childrenMeo = new ArrayList<>();
        // The draft is saved on its own thread while the editor may add a key or a layer.
        List<BaseMaterial2> childrenCopy;
        // The list is copied under its lock and each child's memento is built outside it. Each
        // nested createMemento then takes that child's own locks. The result is a snapshot of the
        // whole subtree.
        synchronized (children) {
            childrenCopy = new ArrayList<>(children);
        }
        for (BaseMaterial2 child : childrenCopy) {
            childrenMeo.add(child.createMemento());
        }
        meo.setChildrenMeo(childrenMeo);
        List<MaterialPartMeo> materialsMeo = new ArrayList<>();
        List<BaseMaterial2> materialsCopy;
        synchronized (materials) {
            materialsCopy = new ArrayList<>(materials);
        }
        for (BaseMaterial2 material : materialsCopy) {
            materialsMeo.add(material.createMemento());
        }
        meo.setMaterialsMeo(materialsMeo);
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored without changing anything.
        if (!(memento instanceof MaterialPartMeo)) {
            return;
        }
        MaterialPartMeo meo = (MaterialPartMeo) memento;
        onRestoreFromMemento(meo);
    }

    /**
     * 恢复通用的状态；子素材和附加素材由备忘录重新创建
     */
    protected void onRestoreFromMemento(MaterialPartMeo meo) {
        // A null or empty stored id keeps the node's current id.
        if (meo.getMaterialId() != null && !meo.getMaterialId().isEmpty()) {
            id = meo.getMaterialId();
        }
        // Direct assignment bypasses onSetStartTime and onSetEndTime; the single TIMING_CHANGE at
        // the end covers them.
        startTime = meo.getStartTime();
        endTime = meo.getEndTime();
        infinite = meo.isInfinite();
        // The shape is replaced only when the memento holds one; onSetShape is called, but no
        // SHAPE_CHANGE is sent.
        if (meo.getShape() != null) {
            shape = meo.getShape().clone();
            onSetShape(shape);
        }
        if (transform != null) {
            transform.setMatValues(meo.getTransMatValues(), meo.getScaleMatValues(), meo.getRotateMatValues());
        }
        MediaPartXMeo mediaMeo = meo.getMediaPartXMeo();
        // Goes through setMediaPart, so MEDIA_PART_CHANGE fires. A missing media memento leaves
        // the current part in place.
        if (mediaMeo != null) {
            MediaPart mp = mediaMeo.restoreMediaPart();
            if (mp != null) {
                setMediaPart(mp);
            }
        }
        // Removing from the end avoids index shifts. Observers get one CHILD_COUNT_CHANGE per
        // removal and one per addition, not a single summary.
        while (getChildSize() > 0) {
            delChild(getChildSize() - 1);
        }
        List<MaterialPartMeo> childrenMeo = meo.getChildrenMeo();
        if (childrenMeo != null) {
            for (MaterialPartMeo childMeo : childrenMeo) {
                // Each child is created from its memento's concrete type and fully restored before
                // it is added. Null entries and null instances are skipped.
                BaseMaterial2 child = childMeo == null ? null : childMeo.instanceMaterialObject();
                if (child != null) {
                    child.restoreFromMemento(childMeo);
                    addChild(child);
                }
            }
        }
        // Attached materials are rebuilt the same way as children, after the children are done.
        while (getMaterialSize() > 0) {
            delMaterial(getMaterialSize() - 1);
        }
        List<MaterialPartMeo> materialsMeo = meo.getMaterialsMeo();
        if (materialsMeo != null) {
            for (MaterialPartMeo materialMeo : materialsMeo) {
                BaseMaterial2 material = materialMeo == null ? null : materialMeo.instanceMaterialObject();
                if (material != null) {
                    material.restoreFromMemento(materialMeo);
                    addMaterial(material);
                }
            }
        }
        // Sent once at the end, after the whole subtree has been rebuilt.
        notifyUpdateMaterialTiming();
    }

    // ================================ 释放 ================================

    /**
     * 释放素材及其子素材、附加素材持有的资源
     */
    public void release() {
        // Copies guard against release hooks that add or remove nodes. The lists themselves are
        // left unchanged here.
        for (BaseMaterial2 child : new ArrayList<>(children)) {
            child.release();
        }
        for (BaseMaterial2 material : new ArrayList<>(materials)) {
            material.release();
        }
        onRelease();
    }

    /**
     * Runs after every descendant has been released.
     */
    protected void onRelease() {
    }

    /**
     * Called by setStartTime after the field is stored, so it receives the new value.
     */
    protected void onSetStartTime(long startTime) {
    }

    /**
     * Called by setEndTime after the field is stored, so it receives the new value.
     */
    protected void onSetEndTime(long endTime) {
    }

    // ================================ 子类实现 ================================

    protected abstract void onIniMaterial();

    /**
     * Called only when the visit-time check passes, after all descendants.
     */
    protected abstract void onAcceptAction(MaterialVisitor visitor);

    /**
     * Called after the descendants are updated, with playTime already set to the new value.
     */
    protected abstract void onUpdatePlayTime(SyncTimestamp timestamp);

    /**
     * clone casts the result to BaseMaterial2, so returning any other MaterialPart type throws
     * ClassCastException.
     */
    protected abstract MaterialPart instanceCloneMaterial();

    /**
     * Must return a fresh memento; onCreateMemento then fills in the shared fields.
     */
    protected abstract MaterialPartMeo instanceCreateMemento();

    @NonNull
    @Override
    public String toString() {
        // Uses the getters, so overridden timing shows up in the text.
        return getClass().getSimpleName() + " id=" + id + " startTime=" + getStartTime() + " endTime=" + getEndTime();
    }
}
