package track.layout;

import biz.renvania.materialtracks.tracks.BaseTrack;

/**
 * 轨道布局策略。
 */
public abstract class TrackLayout {

    /**
     * This is the y position the layout starts from, and subclasses place rows relative to it.
     */
    protected float offset;

    // 全局的y轴偏移量
    public void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * 布局轨道
     * 
     * @param newTrack 需要布局的轨道
     * @param head 轨道的头节点
     */
    abstract void layoutTracks(BaseTrack newTrack, StreamerTrackRow head);
}
