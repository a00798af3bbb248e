/*
 * Debounces clicks: the first one runs its task 300 ms later on the thread whose Looper the
 * Handler was created on, and further clicks before then are dropped.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.os.Handler;

public class ClickDelayed {
    private Handler handler;
    private boolean isRunningClick=false;
    public ClickDelayed() {
        handler = new Handler();
    }
    public void click(Runnable runnable){
        if (isRunningClick) return;
        isRunningClick = true;
        handler.postDelayed(() -> {
            if(null != runnable)
            runnable.run();
            isRunningClick = false;
        }, 300);
    }
}
