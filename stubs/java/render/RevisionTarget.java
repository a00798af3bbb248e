// Stand-in for the player library's GL frame target (texture + revision stamp): holds the last
// frame handed to it as a Bitmap, with the frame's time stamp (ms), its size and a status
// (-1 failed, 0 empty, 1 holding a frame).
package render;

import android.graphics.Bitmap;

public class RevisionTarget {

    protected int width;
    protected int height;
    protected long timestamp = -1;
    protected int status;
    protected Bitmap frame;
    private boolean prepared;

    public RevisionTarget() {
    }

    public RevisionTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getAspectRatio() {
        return height == 0 ? 1f : (float) width / height;
    }

    /** Time stamp (ms) of the frame held, -1 when none. */
    public long getTimestamp() {
        return timestamp;
    }

    public int getStatus() {
        return status;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void prepare() {
        prepared = true;
    }

    /** Takes a decoded frame; the target's size follows the frame. */
    public synchronized void putFrame(Bitmap bitmap, long timestamp) {
        if (bitmap == null) {
            status = -1;
            return;
        }
        frame = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.timestamp = timestamp;
        status = 1;
    }

    public synchronized Bitmap getFrame() {
        return frame;
    }

    public synchronized void destroy() {
        frame = null;
        timestamp = -1;
        status = 0;
        prepared = false;
    }
}
