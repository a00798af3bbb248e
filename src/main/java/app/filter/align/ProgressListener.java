/*
 * Callback that receives progress as a float ratio.
 */
package app.filter.align;

public interface ProgressListener {
    void onProgress(float ratio);
}
