/*
 * An image button that turns a press into clicks. A release within 300 ms gives one performClick.
 * A longer hold makes a background thread post performClick to the main thread every 50 ms until
 * release. The pressed, pressTime and repeatThread fields are shared between the UI-thread touch
 * handler and that thread.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 自定义按钮
 */
public class CustomerBtn extends AppCompatImageView {
    private final Handler        handler     = new Handler(Looper.getMainLooper());
    private long       pressTime;
    private volatile boolean pressed;
    private volatile Thread repeatThread;

    public CustomerBtn(@NonNull Context context) {
        this(context, null);
    }

    public CustomerBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs on the thread started for each press. Clicks are posted through the main-looper handler
     * because performClick must run on the UI thread. E.g. a 450 ms hold posts clicks from about
     * 300 ms at 50 ms spacing, roughly three, and the release adds none because more than 300 ms
     * have passed.
     */
    private void repeatClickWhilePressed() {
        while (pressed && repeatThread == Thread.currentThread()) {
            long differenceTime = System.currentTimeMillis() - pressTime;
            if (differenceTime > 300L) {
                //按住超过300毫秒后连续触发点击
                handler.post(this::performClick);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                setPressed(true);
                pressed = true;
                pressTime = System.currentTimeMillis();
                // Each press starts its own thread, which exits once pressed becomes false or a newer press replaces it.
                repeatThread = new Thread(this::repeatClickWhilePressed);
                repeatThread.start();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setSelected(false);
                setPressed(false);
                // A cancel is handled like a release, so a short cancelled press still clicks.
                long differenceTime = System.currentTimeMillis() - pressTime;
                if (differenceTime <= 300L) {
                    performClick();
                }
                // Cleared after the tap check; the repeat thread sees it and exits.
                pressed = false;
                break;
        }
        // Returning true for every action keeps the rest of the gesture, including its up or
        // cancel, coming to this view.
        return true;
    }
}
