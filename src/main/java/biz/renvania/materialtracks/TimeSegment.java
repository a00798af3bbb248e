/*
 * Maps a time range in ms linearly onto a horizontal pixel range; segments can be linked through
 * next into a chain and tied to a track. The constructor derives ms per pixel once, pixelToTime
 * and timeToPixel convert with it, and the contains checks pick the segment that covers a given
 * pixel or time.
 */
package biz.renvania.materialtracks;

import biz.renvania.materialtracks.tracks.BaseTrack;

/**
 * 时间段映射
 */
public class TimeSegment {
    /**
     * 开始时间
     */
    long startTime;
    /**
     * 结束时间
     */
    long endTime;
    /**
     * 对应的横轴起始位置
     */
    double startPos;
    /**
     * 对应的横轴终点位置
     */
    double endPos;
    /**
     * 每个像素的时长
     */
    double timePerPixel;
    /**
     * 时间尺
     */
    double timeScale;

    BaseTrack track;
    /**
     * 下一个
     */
    TimeSegment next;


    public TimeSegment(long startTime, long endTime, double startPos, double endPos) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.startPos = startPos;
        this.endPos = endPos;

        // -1 marks a degenerate segment whose pixel or time span is at most 1; the converters then
        // return a fixed edge instead of dividing.
        double pixelDiff = endPos - startPos;
        if (Math.abs(pixelDiff) <= 1) {
            timePerPixel = -1;
            return;
        }
        long timeDiff = endTime - startTime;
        if (Math.abs(timeDiff) <= 1) {
            timePerPixel = -1;
            return;
        }

        // For 0 to 10000 ms across pixels 0 to 500 this gives 20 ms per pixel.
        timePerPixel = timeDiff / pixelDiff;
    }

    /**
     * 根据像素获取时间
     *
     * @param pixelPos 像素
     * @return 时间
     */
    public long pixelToTime(double pixelPos) {
        // At 20 ms per pixel, pixel 125 maps to startTime + 2500.
        if (timePerPixel == -1) return startTime;
        return startTime + (long) ((pixelPos - startPos) * timePerPixel);
    }

    /**
     * 判断像素位置是否在段内
     *
     * @param pixelPos 像素位置
     * @return 是否在段内
     */
    public boolean containsPixel(double pixelPos) {
        // Half-open range: endPos itself is outside the segment.
        return pixelPos >= startPos && pixelPos < endPos;
    }

    public TimeSegment getNext() {
        return next;
    }

    public TimeSegment setNext(TimeSegment next) {
        this.next = next;
        return this;
    }

    public BaseTrack getTrack() {
        return track;
    }

    public TimeSegment setTimeScale(double timeScale) {
        this.timeScale = timeScale;
        return this;
    }

    public TimeSegment setTrack(BaseTrack track) {
        this.track = track;
        return this;
    }

    /**
     * 根据时间获取像素
     *
     * @param time 时间
     * @return 像素
     */
    public double timeToPixel(double time) {
        if (timePerPixel == -1) return endPos;
        // The long cast cuts the offset to whole pixels: time 2510 at 20 ms per pixel gives
        // startPos + 125.
        return startPos + (long) ((time - startTime) / timePerPixel);
    }

    /**
     * 判断时间是否在段内
     *
     * @param time 时间
     * @return 是否在段内
     */
    public boolean containsTime(long time) {
        return time >= startTime && time < endTime;
    }
}
