// Stand-in for the player library's frame target fed from a Bitmap (a texture uploaded from the
// bitmap): holds the bitmap as the frame, stamped with the play time it was last shown at.
package app.saver;

import android.graphics.Bitmap;

import render.RevisionTarget;

public class BitmapSaver extends RevisionTarget {

    public BitmapSaver(int width, int height) {
        super(width, height);
    }

    /** The frame is shown at the play time (ms). */
    public synchronized void updateTime(long time) {
        timestamp = time;
    }

    public synchronized void release() {
        Bitmap bitmap = frame;
        destroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
