/*
 * Shows a two-button confirmation dialog from the dialog_cancel_watermark layout, and sets four of
 * its text views to the application's text font. Both buttons share one click listener supplied by
 * the caller. That listener must be set through setOnClickListener before the dialog is first
 * created, because onCreate reads the field only once.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

public class CancelWatermarkDialog extends Dialog {
    /**
     * Shared by both buttons, so the caller tells them apart by view id. If it is null, the
     * buttons get no click handler.
     */
    private View.OnClickListener listener;

    public CancelWatermarkDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel_watermark);
        findViewById(R.id.txt_cancel_agree).setOnClickListener(listener);
        findViewById(R.id.txt_cancel_break).setOnClickListener(listener);
        ((TextView) findViewById(R.id.top_text)).setTypeface(VlogUApplication.TextFont);
        ((TextView) findViewById(R.id.text_content)).setTypeface(VlogUApplication.TextFont);
        ((TextView) findViewById(R.id.txt_cancel_agree)).setTypeface(VlogUApplication.TextFont);
        ((TextView) findViewById(R.id.txt_cancel_break)).setTypeface(VlogUApplication.TextFont);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
