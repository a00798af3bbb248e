/*
 * Declares a single callback that receives a View.
 */
package app.speech;

import android.view.View;

/**
 * 查看资源
 */
public interface ViewCallback {
    void onView(View view);
}
