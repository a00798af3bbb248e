package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.textnew;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Asks for the soft keyboard and watches it while a text is typed: an invisible full-height window
 * that the keyboard resizes, so its visible bottom is the keyboard's top. Once the window is up the
 * request is over and onDismissed is reported (once); the window stays to report each new keyboard
 * height until dismiss().
 */
public class InputDialog {

    public interface Listener {
        void onKeyboardHeightChanged(int kbHeight);

        void onDismissed();
    }

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final View content;
    private Listener listener;
    private int keyboardHeight;
    private int keyboardTop;
    private boolean requestDone;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::measureKeyboard;

    public InputDialog(Activity activity) {
        this.activity = activity;
        content = new View(activity);
        popupWindow = new PopupWindow(content, 0, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setOnDismissListener(() -> content.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener));
    }

    public InputDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public InputDialog show() {
        View parent = activity.getWindow().getDecorView();
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        parent.post(() -> {
            if (!popupWindow.isShowing() && !activity.isFinishing() && parent.getWindowToken() != null) {
                popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            }
            if (!requestDone && !activity.isFinishing()) {
                requestDone = true;
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        return this;
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The top of the keyboard, in screen pixels.
     */
    public int getKeyboardTop() {
        return keyboardTop;
    }

    private void measureKeyboard() {
        Rect rect = new Rect();
        content.getWindowVisibleDisplayFrame(rect);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int height = Math.max(0, screenHeight - rect.bottom);
        keyboardTop = rect.bottom;
        if (height != keyboardHeight) {
            keyboardHeight = height;
            if (listener != null) {
                listener.onKeyboardHeightChanged(height);
            }
        }
    }
}
