/*
 * Shows the vip_dialog layout with a title and three unlock buttons that all forward to one
 * caller-set listener, plus a close button that dismisses it. The title and the listener may be
 * set before or after the views exist.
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
 * Dialog that offers to unlock a VIP item, either by watching a rewarded ad or by subscribing.
 */
public class VipDialog extends Dialog {
    private View.OnClickListener listener;
    private TextView titleText;
    /**
     * Holds a title set before onCreate, so it can be applied once the views are inflated.
     */
    private CharSequence title;

    public VipDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_dialog);
        titleText = findViewById(R.id.vip_dialog_title);
        titleText.setTypeface(VlogUApplication.DialogFont);
        if (title != null) {
            titleText.setText(title);
        }
        // The listener field is read at click time, so a listener set after show still takes
        // effect; with none set, a click does nothing.
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        };
        findViewById(R.id.unlock_vip_button).setOnClickListener(click);
        findViewById(R.id.unlock_vip_button_sub).setOnClickListener(click);
        findViewById(R.id.get_vip_by_sub_button).setOnClickListener(click);
        findViewById(R.id.vip_dialog_close).setOnClickListener(v -> dismiss());
    }

    public void setTitleText(CharSequence text) {
        title = text;
        // Before onCreate titleText is still null, so only the stored title is kept.
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    /**
     * The three buttons share this listener, which tells them apart by view id.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
