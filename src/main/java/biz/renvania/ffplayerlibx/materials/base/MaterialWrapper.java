/*
 * Wraps one BaseMaterial2 and forwards almost all material behaviour to it: children, timing,
 * shape, parent, observers, media part and notifications. The wrapper and its content therefore
 * share one state. Content is assigned through iniContent, from the constructor, setContent or a
 * memento restore. Each assignment rejects another MaterialWrapper and then runs the subclass hook
 * onIniContent. During a visit the content is visited first, then the animate materials collected
 * from the wrapper get the same visitor, then onAcceptAction runs. Saving and restoring nest the
 * content's memento inside the wrapper's own memento.
 */
package biz.renvania.ffplayerlibx.materials.base;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.animate.AnimateMaterialGroup;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.wrappers.MaterialWrapperMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

import geometry.Shape;

/**
 * 素材包裹
 * <p>
 * 一个素材只允许添加一层MaterialWrapper，不能再次包装
 */
public abstract class MaterialWrapper extends BaseMaterial2 {

    /**
     * 其中的内容
     */
    protected BaseMaterial2 content;

    /**
     * 信息传递对象
     */
    private final AnimateMaterialGroup actorTransmit = new AnimateMaterialGroup();

    /**
     * 构造函数
     */
    public MaterialWrapper() {
        // Leaves content null. Delegating methods that dereference content without a check need
        // setContent to run first, or they throw NullPointerException.
        super();
    }

    public MaterialWrapper(BaseMaterial2 content) {
        super();
        // Uses the same check and hook as setContent, so a subclass's onIniContent already runs
        // during construction.
        iniContent(content);
    }

    /**
     * 初始化内容
     *
     * @param content 内容
     */
    protected void iniContent(BaseMaterial2 content) {
        // Only a direct MaterialWrapper is rejected. A null content passes, is stored, and is
        // still handed to onIniContent.
        if(content instanceof MaterialWrapper){
            throw new IllegalArgumentException("一个素材只允许添加一层MaterialWrapper，不能再次包装");
        }
        // Assigned before the hook, so inside onIniContent the delegating methods already reach
        // the new content.
        this.content = content;
        // 初始化内容
        onIniContent(content);
    }

    /**
     * 内容初始化之后的操作
     *
     * @param content 初始化好的素材
     */
    protected abstract void onIniContent(BaseMaterial2 content);

    /**
     * 是否包含时间
     *
     * @param time 时间
     * @return 是否包含
     */
    @Override
    public boolean contains(long time) {
        // The time range is the content's, so the wrapper is visited over exactly the content's
        // interval.
        return content.contains(time);
    }

    /**
     * 接受Visitor的递归
     *
     * @param materialVisitor 访问者
     */
    @Override
    public void acceptAction(MaterialVisitor materialVisitor) {
        // Without a visit time the visit ends here, and neither the content nor the subclass sees
        // this visitor.
        SyncTimestamp visitorTimestamp = materialVisitor.getVisitTime();
        if (visitorTimestamp == null) {
            return;
        }
        long time = visitorTimestamp.getPlayTime();
        // An infinite content or a play time of -1 skips the range check. Otherwise content
        // spanning 1000 to 5000 is visited at 3000 but skipped at 6000.
        if (content.isInfinite() || time == -1L || contains(time)) {
            // 收集信息
            actorTransmit.collectAnimateMaterials(this);

            // 先让内容接受访问
            content.acceptAction(materialVisitor);

            // 信息传递
            actorTransmit.acceptVisitor(materialVisitor);

            // Runs last, after both the content and the collected animate materials have handled
            // the visitor.
            onAcceptAction(materialVisitor);
        }
    }

    /**
     * 添加素材
     *
     * @param material 待添加的素材
     * @return 是否添加成功
     */
    @Override
    public boolean addMaterial(BaseMaterial2 material) {
        // Material operations go straight to the content, so sizes and indexes reported by the
        // wrapper are the content's.
        return content.addMaterial(material);
    }

    /**
     * 添加素材
     *
     * @param materials 待添加的素材
     * @return 是否添加成功
     */
    @Override
    public boolean addMaterial(BaseMaterial2... materials) {
        return content.addMaterial(materials);
    }

    /**
     * 删除指定的素材
     *
     * @param material 指定素材
     * @return 是否删除成功
     */
    @Override
    public boolean delMaterial(BaseMaterial2 material) {
        return content.delMaterial(material);
    }

    /**
     * 添加素材
     *
     * @param index    位置
     * @param material 待添加的素材
     * @return 是否成功
     */
    @Override
    public boolean addMaterial(int index, BaseMaterial2 material) {
        return content.addMaterial(index, material);
    }

    /**
     * 添加素材到给定位置
     *
     * @param index     位置
     * @param materials 待添加的素材
     * @return 是否成功
     */
    @Override
    public boolean addMaterial(int index, BaseMaterial2... materials) {
        return content.addMaterial(index, materials);
    }

    /**
     * 删除素材
     *
     * @param index 位置
     * @return 删除的素材
     */
    @Override
    public BaseMaterial2 delMaterial(int index) {
        return content.delMaterial(index);
    }

    /**
     * 获得指定对象，内容素材
     *
     * @param index 指定索引
     * @return 指定对象
     */
    @Override
    public BaseMaterial2 getMaterial(int index) {
        return content.getMaterial(index);
    }

    /**
     * 返回主素材
     *
     * @return 主素材
     */
    @Override
    public BaseMaterial2 getMainMaterial() {
        return content.getMainMaterial();
    }

    /**
     * 获得内容对象，内容素材
     *
     * @param material 指定对象
     * @return 对应的索引
     */
    @Override
    public int getIndexOfMaterial(BaseMaterial2 material) {
        return content.getIndexOfMaterial(material);
    }

    /**
     * 获得素材大小
     *
     * @return 素材大小
     */
    @Override
    public int getMaterialSize() {
        return content.getMaterialSize();
    }

    /**
     * 返回父素材
     *
     * @return 父素材
     */
    @Override
    public BaseMaterial2 getParent() {
        // Parent and node face are read and written on the content, so reparenting the wrapper
        // changes the content's link rather than a field of the wrapper.
        return content.getParent();
    }

    /**
     * 设置父素材
     *
     * @param parent 父素材
     */
    @Override
    protected void setParent(BaseMaterial2 parent) {
        content.setParent(parent);
    }

    /**
     * 添加子素材
     *
     * @param material 子素材
     * @return 添加是否成功
     */
    @Override
    public boolean addChild(BaseMaterial2 material) {
        return content.addChild(material);
    }

    /**
     * 添加子素材
     *
     * @param materials 子素材
     * @return 添加是否成功
     */
    @Override
    public boolean addChild(BaseMaterial2... materials) {
        return content.addChild(materials);
    }

    /**
     * 添加子素材到给定位置
     *
     * @param index    位置
     * @param material 子素材
     * @return 添加是否成功
     */
    @Override
    public boolean addChild(int index, BaseMaterial2 material) {
        return content.addChild(index, material);
    }

    /**
     * 添加子素材到给定位置
     *
     * @param index    位置
     * @param material 子素材
     * @return 添加是否成功
     */
    @Override
    public boolean addChild(int index, BaseMaterial2... material) {
        return content.addChild(index, material);
    }

    /**
     * 移除指定的子素材
     *
     * @param child 指定的子素材
     */
    @Override
    public boolean delChild(BaseMaterial2 child) {
        return content.delChild(child);
    }

    /**
     * 移除子素材
     *
     * @param index 指定位置
     */
    @Override
    public BaseMaterial2 delChild(int index) {
        return content.delChild(index);
    }

    /**
     * 返回子索引
     *
     * @param child 子素材
     * @return 子素材的索引
     */
    @Override
    public int getIndexOfChild(BaseMaterial2 child) {
        return content.getIndexOfChild(child);
    }

    /**
     * 返回子素材的数量
     *
     * @return 数量
     */
    @Override
    public int getChildSize() {
        return content.getChildSize();
    }

    /**
     * 返回子素材
     *
     * @param index 索引
     * @return 子素材
     */
    @Override
    public BaseMaterial2 getChild(int index) {
        return content.getChild(index);
    }

    /**
     * 获得素材的视觉节点
     *
     * @return 节点
     */
    @Override
    public BaseMaterial2 getNodeFace() {
        return content.getNodeFace();
    }

    /**
     * 设置自身对应的Face节点
     *
     * @param nodeFace 节点
     */
    @Override
    protected void setNodeFace(BaseMaterial2 nodeFace) {
        content.setNodeFace(nodeFace);
    }

    /**
     * 获得开始时间
     *
     * @return 开始时间
     */
    @Override
    public long getStartTime() {
        // Timing acts on the content: moving or retiming the wrapper changes the content's start
        // and end times directly.
        return content.getStartTime();
    }

    /**
     * 设置开始时间
     *
     * @param startTime 开始时间
     */
    @Override
    public void setStartTime(long startTime) {
        content.setStartTime(startTime);
    }

    /**
     * 获得结束时间
     *
     * @return 结束时间
     */
    @Override
    public long getEndTime() {
        return content.getEndTime();
    }

    /**
     * 设置结束时间
     *
     * @param endTime 结束时间
     */
    @Override
    public void setEndTime(long endTime) {
        content.setEndTime(endTime);
    }

    /**
     * 移动一段时间
     *
     * @param dt 移动时间
     */
    @Override
    public void move(long dt) {
        content.move(dt);
    }

    /**
     * 素材是否无限长
     *
     * @return 是否无限长
     */
    @Override
    public boolean isInfinite() {
        return content.isInfinite();
    }

    /**
     * 设置是否无限长
     *
     * @param infinited 是否无限长
     */
    @Override
    public void setInfinite(boolean infinited) {
        content.setInfinite(infinited);
    }

    /**
     * 获得素材时长
     *
     * @return 素材时长
     */
    @Override
    public long getDuration() {
        return content.getDuration();
    }

    /**
     * 设置Shape
     *
     * @param shape Shape
     */
    @Override
    public void setShape(Shape shape) {
        content.setShape(shape);
    }

    /**
     * 返回shape
     *
     * @return shape
     */
    @Override
    public Shape getShape() {
        return content.getShape();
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
    public void notifyUpdateShape() {
        // Unlike the getters and setters, the notification methods check for null content, so they
        // do not throw before content is set.
        if (content != null) {
            content.notifyUpdateShape();
        }
    }

    /**
     * 内容素材的内部宽度
     *
     * @return 内部宽度
     */
    @Override
    public float getInteriorWidth() {
        return content.getInteriorWidth();
    }

    /**
     * 内容素材的内部高度
     *
     * @return 内部高度
     */
    @Override
    public float getInteriorHeight() {
        return content.getInteriorHeight();
    }

    /**
     * 清除
     */
    @Override
    public void release() {
        // Releases the wrapper's own state first, then releases the content along with it.
        super.release();
        if (content != null) {
            content.release();
        }
    }

    /**
     * 更新变换相关信息
     */
    @Override
    public void notifyUpdateTransform() {
        if (content != null) {
            content.notifyUpdateTransform();
        }
    }

    /**
     * 更新素材数量相关信息
     */
    @Override
    public void notifyUpdateMaterialCount() {
        if (content != null) {
            content.notifyUpdateMaterialCount();
        }
    }

    /**
     * 更新子素材数量相关信息
     */
    @Override
    public void notifyUpdateChildCount() {
        if (content != null) {
            content.notifyUpdateChildCount();
        }
    }

    /**
     * content 的时间发生变化之后的操作
     */
    @Override
    protected void notifyUpdateMaterialTiming() {
        if (content != null) {
            content.notifyUpdateMaterialTiming();
        }
    }

    @Override
    public MediaPart getMediaPart() {
        return content.getMediaPart();
    }

    @Override
    protected void onSetMediaPart(MediaPart mediaPart) {
        // Setting the media part on the wrapper passes it to the content, and getMediaPart reads
        // it back from there.
        content.setMediaPart(mediaPart);
    }

    /**
     * 更新素材信息
     */
    @Override
    public void notifyUpdateMaterial(MaterialChange materialChange) {
        if (content != null) {
            content.notifyUpdateMaterial(materialChange);
        }
    }

    /**
     * 更新媒体部分信息
     */
    @Override
    public void notifyUpdateMediaPart() {
        if (content != null) {
            content.notifyUpdateMediaPart();
        }
    }

    public BaseMaterial2 getContent() {
        return content;
    }

    public void setContent(BaseMaterial2 content) {
        // Replacing content repeats the wrapper check and reruns onIniContent. The previous
        // content is not released here.
        iniContent(content);
    }

    @Override
    public void addObserver(MaterialObserver muteObserver) {
        content.addObserver(muteObserver);
    }

    @Override
    public boolean delObserver(MaterialObserver muteObserver) {
        return content.delObserver(muteObserver);
    }

    @Override
    public MaterialObserver getObserver(int index) {
        return content.getObserver(index);
    }

    @Override
    public int getObserverCount() {
        return content.getObserverCount();
    }

    /**
     * 创建管理器之后的操作
     *
     * @param memento 管理器
     */
    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        // Only a MaterialWrapperMeo receives the mark, the id and the nested content memento.
        // Other memento types are left untouched here.
        if (memento instanceof MaterialWrapperMeo) {
            memento.setOriginatorMark(mementoMark);
            memento.setMaterialId(id);
            // With null content no nested memento is stored, and a later restore then finds
            // nothing to restore.
            if (content != null) {
                ((MaterialWrapperMeo) memento).setContentMeo(content.createMemento());
            }
        }
    }

    /**
     * @param memento 管理器
     */
    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Any memento other than a MaterialWrapperMeo is ignored, leaving id and content
        // unchanged.
        if (memento instanceof MaterialWrapperMeo) {
            MaterialPartMeo materialPartMeo = (MaterialPartMeo) memento;

            onRestoreFromMemento(materialPartMeo);

            MaterialWrapperMeo materialWrapperMeo = (MaterialWrapperMeo) memento;

            BaseMaterial2 baseMaterial2 = content;

            MaterialPartMeo contentMeo = materialWrapperMeo.getContentMeo();
            if (contentMeo != null) {
                // An existing content is reused and restored in place. A new object is built from
                // the nested memento only when none is set.
                if (baseMaterial2 == null) {
                    baseMaterial2 = contentMeo.instanceMaterialObject();
                }

                if (baseMaterial2 != null) {
                    baseMaterial2.restoreFromMemento(contentMeo);

                    // Reassigning even the same object reruns onIniContent after its state is
                    // restored. If the instantiated object is itself a MaterialWrapper, iniContent
                    // throws IllegalArgumentException.
                    setContent(baseMaterial2);

                }
            }

        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        String materialId = memento.getMaterialId();
        // An empty or null saved id keeps the current id.
        if (!TextUtils.isEmpty(materialId)) {
            setId(materialId);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Embeds the content's own toString inside braces on a new line.
        return getClass().getSimpleName() + " id=" + id + " startTime=" + getStartTime() + " endTime=" + getEndTime() + "\n content:{" + content + "}";
    }


    @Override
    public void updatePlayTime(SyncTimestamp syncTimestamp) {

        // The content takes the new time before the superclass handles it for the wrapper.
        content.updatePlayTime(syncTimestamp);

        super.updatePlayTime(syncTimestamp);
    }

    /**
     * 克隆时记录来源素材的id
     *
     * @param material2 克隆出的素材
     */
    @Override
    protected void onClone(BaseMaterial2 material2) {
        // Only the source id is recorded on the clone here.
        material2.cloneFromId = id;
    }
}
