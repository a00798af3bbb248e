/*
 * A frame source limited to one part of a video, timed from zero for that part's length.
 */
package framesources;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import media.FrameSource;

/**
 * 视频的画面源：使用视频中[start, end)这一段
 */
public class VideoFrameSource extends FrameSource {

    public VideoFrameSource(MediaPath mediaPath, long start, long end) {
        super(mediaPath);
        // An empty or reversed range leaves the range and times as set by the superclass; for
        // example, start 1000 and end 4000 give times 0 to 3000.
        if (end > start) {
            setRange(start, end);
            setStartAndEndTime(0, getRangeEnd() - getRangeStart());
        }
    }
}
