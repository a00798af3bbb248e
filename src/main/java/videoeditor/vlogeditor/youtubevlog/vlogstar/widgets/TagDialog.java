package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * A small tag shown over a screen. hide fades it out; getDelay tells how long that takes.
 */
public class TagDialog extends Dialog {
    private static final long HIDE_DELAY = 300;

    public TagDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    public long getDelay() {
        return HIDE_DELAY;
    }

    @Override
    public void hide() {
        View decor = getWindow() != null ? getWindow().getDecorView() : null;
        if (decor == null || !isShowing()) {
            super.hide();
            return;
        }
        decor.animate().alpha(0f).setDuration(HIDE_DELAY).withEndAction(TagDialog.super::hide).start();
    }
}
