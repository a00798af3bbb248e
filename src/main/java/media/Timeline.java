package media;

/**
 * 视频播放器的时间线信息
 */
public interface Timeline {
}
