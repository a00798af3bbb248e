// Stand-in for the player library's upload task of a decoded image into its texture: takes the
// bitmap decoded for a path and keeps it as the target's frame.
package app.savetask;

import android.graphics.Bitmap;

import app.saver.BitmapSaver;

public class BitmapSaveTask extends BitmapSaver {

    public BitmapSaveTask(int width, int height) {
        super(width, height);
    }

    public void putBitmap(Bitmap bitmap, String path) {
        putFrame(bitmap, 0);
    }
}
