package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * Asks whether to download the online media a project still lacks: a message with a positive
 * and a negative button. The dialog shows itself when created; the callers then hand in the
 * button listeners, which decide themselves when to dismiss it.
 */
public class DownloadDialog extends Dialog {

    private final TextView positiveBtn;

    private final TextView negativeBtn;

    public DownloadDialog(Context context) {
        this(context, R.string.more_materials, R.string.ok, R.string.cancel);
    }

    public DownloadDialog(Context context, @StringRes int messageId, @StringRes int positiveId, @StringRes int negativeId) {
        super(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        view.findViewById(R.id.dialog_custom_title).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_custom_content_no_title).setVisibility(View.GONE);
        TextView message = view.findViewById(R.id.dialog_custom_content);
        negativeBtn = view.findViewById(R.id.dialog_custom_cancel);
        positiveBtn = view.findViewById(R.id.dialog_custom_confirm);
        message.setText(messageId);
        positiveBtn.setText(positiveId);
        negativeBtn.setText(negativeId);
        message.setTypeface(VlogUApplication.TextFont);
        positiveBtn.setTypeface(VlogUApplication.TextFont);
        negativeBtn.setTypeface(VlogUApplication.TextFont);
        setContentView(view);
        show();
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveBtn.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeBtn.setOnClickListener(listener);
    }
}
