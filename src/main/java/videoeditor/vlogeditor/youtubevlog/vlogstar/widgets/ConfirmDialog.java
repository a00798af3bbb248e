package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * Yes/no dialog. The layout must hold two buttons with the ids no and yes; both report to the
 * listener set with setOnButtonClickListener, which tells them apart by view id.
 */
public class ConfirmDialog extends Dialog {
    private final int layoutId;
    private View.OnClickListener buttonClickListener;

    public ConfirmDialog(@NonNull Context context) {
        this(context, R.layout.confirm_dialog);
    }

    public ConfirmDialog(@NonNull Context context, @LayoutRes int layoutId) {
        super(context, R.style.dialog);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        View.OnClickListener click = v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(v);
            }
        };
        setButton(R.id.no, click);
        setButton(R.id.yes, click);
    }

    private void setButton(int id, View.OnClickListener click) {
        View view = findViewById(id);
        if (view == null) {
            return;
        }
        view.setOnClickListener(click);
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(VlogUApplication.DialogFont);
        }
    }

    /**
     * May be set before or after show; a null listener makes both buttons do nothing.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
    }
}
