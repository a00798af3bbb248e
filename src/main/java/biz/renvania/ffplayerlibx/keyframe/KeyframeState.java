/*
 * Base for keyframe states. Each instance holds its own values at keyTimestamp, a link to the next
 * keyframe (toState), a scratch animState that receives interpolated values, and a default-value
 * state. iniState must run before getAnimState because it creates animState through the subclass
 * factory. Until then the subclasses' onUpdateAnimTime returns early and getAnimState returns
 * null. setToState calls the onUpdateToState hook after storing the link.
 */
package biz.renvania.ffplayerlibx.keyframe;

import android.view.animation.Interpolator;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 关键帧状态
 */
public abstract class KeyframeState extends ObjectMemento {

    private static final long serialVersionUID = 1L;

    // 当前关键帧点的时间戳
    protected long keyTimestamp=-1;
    // 目标状态
    protected KeyframeState toState;
    // 动态状态
    protected KeyframeState animState;
    // 默认值状态
    protected KeyframeState defValueSate;

    /**
     * 设置目标状态
     * @param toState 目标状态
     */
    public void setToState(KeyframeState toState) {
        this.toState = toState;
        onUpdateToState();
    }

    /**
     * 获取该数值状态
     * @return KeyframeState
     */
    public KeyframeState getAnimState(long timeStamp){
        // The same animState object comes back on every call, so a caller holding it sees its
        // values overwritten by the next call.
        onUpdateAnimTime(timeStamp);
        return animState;
    }

    /**
     * 平移值
     * @param mov
     */
    public void move(long mov){
        // Shifts only this keyframe, e.g. 1000 with mov -200 gives 800. A linked toState keeps its
        // own timestamp.
        this.keyTimestamp+=mov;
    }

    public long getKeyTimestamp() {
        return keyTimestamp;
    }

    /**
     * 初始化
     * @param keyTimestamp 时间戳
     */
    public KeyframeState iniState(long keyTimestamp){
        this.keyTimestamp=keyTimestamp;
        // A subclass may return an existing defValueSate here, as AdjustFilterState does, so a
        // repeated iniState can keep the first default object.
        defValueSate=createDefaultSate();
        animState=createPlaySate();
        return this;
    }

    /**
     * 更新目标状态
     */
    protected abstract void onUpdateToState();

    /**
     * 更新关键帧状态动画
     */
    protected abstract void onUpdateAnimTime(long timeStamp);

    protected abstract Interpolator createInterpolator();

    /**
     * 创建播放状态
     * @return KeyframeState
     */
    protected abstract KeyframeState createPlaySate();

    /**
     * 创建默认状态
     * @return KeyframeState
     */
    protected abstract KeyframeState createDefaultSate();

    @Override
    protected abstract KeyframeState clone();
}
