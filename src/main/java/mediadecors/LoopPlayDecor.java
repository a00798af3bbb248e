/*
 * Maps a time offset into this part's range by wrapping around, so playback repeats the range; an
 * explicitly set speed multiple scales the offset first. Speed, its flag and stillEnd are saved to
 * and restored from a LoopPlayDecorMeo.
 */
package mediadecors;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;
import biz.renvania.ffplayerlibx.mementos.medias.decors.LoopPlayDecorMeo;

/**
 * 循环播放的修饰：素材比媒体区间长时从区间开始重复播放，可以设置倍速
 */
public class LoopPlayDecor extends MediaPart {

    private float speedMultiple = 1f;

    /**
     * Until a valid speed is set, offsets pass through unscaled even though speedMultiple holds 1.
     */
    private boolean setSpeedMultiple;

    /**
     * Only stored and saved here; toRangeTime does not read it.
     */
    private int stillEnd;

    public LoopPlayDecor() {
    }

    public LoopPlayDecor(MediaPart subPart) {
        super(subPart);
    }

    public float getSpeedMultiple() {
        return speedMultiple;
    }

    public void setSpeedMultiple(float speedMultiple) {
        // Zero or negative speeds are ignored and leave the flag unchanged.
        if (speedMultiple > 0) {
            this.speedMultiple = speedMultiple;
            this.setSpeedMultiple = true;
        }
    }

    public int getStillEnd() {
        return stillEnd;
    }

    public void setStillEnd(int stillEnd) {
        this.stillEnd = stillEnd;
    }

    @Override
    public long toRangeTime(long offset) {
        long length = getRangeEnd() - getRangeStart();
        // The cast truncates fractional milliseconds toward zero.
        long t = setSpeedMultiple ? (long) (offset * speedMultiple) : offset;
        if (length <= 0) {
            // An empty or reversed range maps every offset to its start, which also keeps floorMod
            // from dividing by zero.
            return getRangeStart();
        }
        // floorMod keeps the result in [start, end) even for negative offsets: range 1000..4000,
        // speed 2, offset 2000 gives t 4000, 4000 mod 3000 = 1000, result 2000.
        return getRangeStart() + Math.floorMod(t, length);
    }

    @Override
    protected MediaPartXMeo instanceCreateMemento() {
        LoopPlayDecorMeo meo = new LoopPlayDecorMeo();
        meo.setSpeedMultiple(speedMultiple);
        meo.setSetSpeedMultiple(setSpeedMultiple);
        meo.setStillEnd(stillEnd);
        return meo;
    }

    @Override
    protected void onRestoreFromMemento(MediaPartXMeo meo) {
        if (meo instanceof LoopPlayDecorMeo) {
            LoopPlayDecorMeo loopMeo = (LoopPlayDecorMeo) meo;
            speedMultiple = loopMeo.getSpeedMultiple();
            setSpeedMultiple = loopMeo.isSetSpeedMultiple();
            stillEnd = loopMeo.getStillEnd();
        }
    }
}
