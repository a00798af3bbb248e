package player;

import android.graphics.SurfaceTexture;

import media.Timeline;

/**
 * 视频播放器接口定义
 * 
 * 该接口定义了视频播放器需要实现的基本功能，包括播放控制、状态查询、回调事件等。
 * 任何视频播放器实现类都应该实现此接口。
 * 
 * 主要功能：
 * 1. 播放控制：开始、停止、暂停、释放、seek等
 * 2. 回调管理：进度回调、大小变化回调、播放器事件回调、循环状态回调
 * 3. 播放器配置：速度调节、选项设置、SurfaceTexture设置、数据源设置
 * 4. 状态查询：播放状态、准备状态、当前位置、视频长度、缓冲位置等
 * 5. 视频信息：获取视频宽度
 * 
 */
public interface VideoPlayer {
    /**
     * 开始播放
     */
    void start();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 释放播放器资源
     */
    void release();

    /**
     * 跳转到指定位置
     * 
     * @param position 目标位置
     */
    void seekTo(long position);

    /**
     * 设置SurfaceTexture
     * 
     * @param surfaceTexture SurfaceTexture
     */
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    /**
     * 设置播放器事件监听器
     * 
     * @param listener 播放器事件监听器
     */
    void setPlayerListener(PlayerEventListener listener);

    /**
     * 设置数据源
     * 
     * @param isLocal 是否是本地视频数据源
     * @param path 视频数据源路径
     */
    void setDataSource(boolean isLocal, String path);

    /**
     * 设置播放速度
     * 
     * @param speed 播放速度
     * @return 是否设置成功
     */
    boolean setSpeed(float speed);

    /**
     * 设置播放选项
     * 
     * @param options 播放选项
     * @return 是否设置成功
     */
    boolean setOptions(com.bykv.vk.openvk.ez.ez.ez.hxw.b_2 options);

    /**
     * 获取当前播放的位置
     * 
     * @return 当前播放的位置
     */
    int getCurrentPosition();

    /**
     * 准备播放器
     */
    void prepare();

    /**
     * 判断是否是正在播放
     * 
     * @return 是否是正在播放
     */
    boolean isPlaying();

    /**
     * 判断是否准备好播放
     * 
     * @return 是否准备好播放
     */
    boolean isPrepared();

    /**
     * 获取视频信息
     * 
     * @return 视频信息
     */
    PlayerView getVideoInfo();

    /**
     * 获取视频长度
     * 
     * @return 视频长度
     */
    long getVideoLength();

    /**
     * 获取视频宽度
     * 
     * @return 视频宽度
     */
    int getVideoWidth();

    /**
     * 获取缓冲位置
     * 
     * @return 缓冲位置
     */
    long getBufferedPosition();

    /**
     * 获取缓冲时长
     * 
     * @return 缓冲时长
     */
    long getBufferedDuration();

    /**
     * 获取视频时间线信息
     * 
     * @return 视频时间线信息
     */
    Timeline getTimeline();

    /**
     * 判断是否是循环播放
     * 
     * @return 是否是循环播放
     */
    boolean isLooping();

    /**
     * 进度回调接口
     * 
     * 用于监听播放过程中的进度变化事件，包括开始、暂停、恢复、完成和进度更新。
     */
    public interface ProgressListener {
        /**
         * 开始播放回调
         */
        void onStart();

        /**
         * 暂停播放回调
         */
        void onPause();

        /**
         * 恢复播放回调
         */
        void onResume();

        /**
         * 播放完成回调
         */
        void onComplete();

        /**
         * 播放进度更新回调
         * 
         * @param currentPosition 当前播放位置
         * @param duration 视频总时长
         */
        void onProgress(long currentPosition, long duration);
    }

    /**
     * 视频大小变化回调接口
     */
    public interface SizeListener {
        /**
         * 视频大小变化回调
         * 
         * @param mediaWidth 媒体宽度
         * @param mediaHeight 媒体高度
         */
        void onSizeChanged(int mediaWidth, int mediaHeight);
    }

    /**
     * 播放器事件回调接口
     * 
     * 用于监听播放器内部事件，包括准备完成、缓冲、seek、错误等。
     */
    public interface PlayerEventListener {
        /**
         * 准备完成事件回调
         */
        void onReady();

        /**
         * 缓冲事件回调
         * 
         * @param position 当前播放的位置
         * @param event 当前播放的事件
         */
        void onBuffering(long position, int event);

        /**
         * seek事件回调
         * 
         * @param playtime 当前播放的时间
         * @param pos seek的时间
         */
        void onSeek(long playtime, long pos);

        /**
         * 播放错误事件回调
         */
        void onError();

        /**
         * 播放错误事件回调，出错时的时间和错误码
         * 
         * @param ts 当前播放的时间
         * @param errorCode 播放错误码
         */
        void onErrorAt(long ts, int errorCode);
    }

    /**
     * 循环播放回调接口
     */
    public interface LoopListener {
        /**
         * 循环播放状态变化回调
         * 
         * @param isLoop 循环播放状态
         */
        void onLoopChanged(boolean isLoop);
    }
}
