package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * Tells the user a draft can no longer be opened, with a button to close and one to delete it.
 * Both buttons report to the listener set with setOnButtonClickListener.
 */
public class DamagedDraftDialog extends Dialog {
    private View.OnClickListener buttonClickListener;

    public DamagedDraftDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.damaged_draft_dialog);
        View.OnClickListener click = v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(v);
            }
        };
        findViewById(R.id.btn_ok).setOnClickListener(click);
        findViewById(R.id.btn_delete_draft).setOnClickListener(click);
        ((TextView) findViewById(R.id.damaged_draft_text)).setTypeface(VlogUApplication.DialogFont);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
    }
}
