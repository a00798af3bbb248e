package speedmedia;

/**
 * 可以变速播放的媒体部分
 */
public interface SpeedMediaPart {

    /**
     * @param speed 播放速率，1为正常速度
     */
    void setSpeed(float speed);
}
