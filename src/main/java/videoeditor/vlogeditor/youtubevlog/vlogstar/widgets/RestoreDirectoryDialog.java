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
 * Explains that the folder holding the saved drafts must be picked before they can be restored,
 * with a button that goes on to the folder picker and one that cancels. Both buttons report to the
 * listener set with setOnButtonClickListener.
 */
public class RestoreDirectoryDialog extends Dialog {
    private View.OnClickListener buttonClickListener;

    public RestoreDirectoryDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restore_directory_dialog);
        View.OnClickListener click = v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(v);
            }
        };
        findViewById(R.id.restore_directory_open).setOnClickListener(click);
        findViewById(R.id.restore_directory_cancel).setOnClickListener(click);
        ((TextView) findViewById(R.id.restore_directory_text)).setTypeface(VlogUApplication.DialogFont);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
    }
}
