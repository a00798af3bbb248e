/*
 * Callback receiving a PlayerView together with its content View.
 */
package player;

import android.view.View;

public interface ViewListener {
    void onViewEvent(PlayerView view, View content);
}
