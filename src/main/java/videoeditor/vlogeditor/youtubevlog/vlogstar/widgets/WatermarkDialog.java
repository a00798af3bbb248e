/*
 * Shows the watermark_dialog layout and gives its title and its three option texts the dialog
 * font. It routes the three options to one caller-set listener and dismisses on the close button.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * Asks how to remove the watermark: by watching a rewarded ad, or by getting Pro. The options
 * share the listener set with setOnClickListener, which tells them apart by view id.
 */
public class WatermarkDialog extends Dialog {
    private View.OnClickListener listener;

    public WatermarkDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watermark_dialog);
        // The wrapper reads the listener when clicked, so it may be set before or after the dialog
        // is shown; with none set, a tap is ignored.
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        };
        // Every id here must be a TextView in the layout, since each one is cast and given a
        // typeface.
        int[] ids = {R.id.tv_saveWatermarkAd, R.id.tv_getRidofWatermark, R.id.tv_saveWatermark};
        for (int id : ids) {
            TextView view = findViewById(id);
            view.setOnClickListener(click);
            view.setTypeface(VlogUApplication.DialogFont);
        }
        ((TextView) findViewById(R.id.watermark_dialog_title)).setTypeface(VlogUApplication.DialogFont);
        findViewById(R.id.watermark_dialog_close).setOnClickListener(v -> dismiss());
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
