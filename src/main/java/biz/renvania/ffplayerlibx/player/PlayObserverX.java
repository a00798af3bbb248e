package biz.renvania.ffplayerlibx.player;

import biz.renvania.ffplayerlibx.SyncTimestamp;

/**
 * 播放状态观察者
 */
public interface PlayObserverX {

    /**
     * 播放时间更改
     */
    void updateNextTime(SyncTimestamp nextTimestamp);

}
