package mobi.alriro.ffplayerlib.resource;

import android.graphics.Matrix;

/**
 * Where a sticker stands at a time (ms): a keyframe holding the sticker's matrix.
 */
public class StickerShowState {

    public long startTime;
    public final Matrix matrix;

    public StickerShowState(long startTime, Matrix matrix) {
        this.startTime = startTime;
        this.matrix = new Matrix(matrix);
    }
}
