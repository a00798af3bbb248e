/*
 * Derives a duration as end minus start, floored at zero, so an end before the start yields 0 and
 * never a negative length.
 */
package m8;

import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 从素材备忘录得出素材的时长
 */
public class DurationConverter {

    /**
     * 结束时间减开始时间；备忘录为空时为0
     */
    public static long convert(MaterialPartMeo meo) {
        if (meo == null) {
            return 0;
        }
        return Math.max(0, meo.getEndTime() - meo.getStartTime());
    }
}
