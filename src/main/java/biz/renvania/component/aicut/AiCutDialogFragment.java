/*
 * Builds the confirmation dialog shown before the AI cut runs, laying out all its views in code.
 * onCreateDialog removes the window title. onCreateView assembles a vertical column of icon,
 * title, message and OK button. onViewCreated then passes the finished root to the ViewListener,
 * so the host can fill or restyle views by their ids. Both listeners are plain fields that must be
 * set before the dialog is shown. The OK button calls the ConfirmListener when one is set and
 * dismisses the dialog otherwise.
 */
package biz.renvania.component.aicut;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import biz.renvania.component.R;

/**
 * Asks before the AI cut runs on a clip: an icon, a title, a message and a confirm button.
 */
public class AiCutDialogFragment extends DialogFragment {

    /**
     * Receives the root view once it is built; its children can be found by the ids img_icon,
     * tx_title, tx_msg_title and tx_ok.
     */
    public interface ViewListener {
        void onViewCreated(View view);
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Held only in fields, not in the saved state, so a fragment the system recreates has no
     * listeners and its OK button just dismisses.
     */
    private ViewListener viewListener;
    private ConfirmListener confirmListener;

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Removing the title feature stops the window from reserving a title area above the
        // code-built layout.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int pad = dp(inflater, 16);
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.parseColor("#FF1E1E24"));

        ImageView icon = new ImageView(inflater.getContext());
        icon.setId(R.id.img_icon);
        root.addView(icon, new LinearLayout.LayoutParams(dp(inflater, 64), dp(inflater, 64)));

        TextView title = new TextView(inflater.getContext());
        title.setId(R.id.tx_title);
        title.setText(R.string.aicut);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(title);

        // No text is set here, so the message stays empty unless the ViewListener fills it.
        TextView message = new TextView(inflater.getContext());
        message.setId(R.id.tx_msg_title);
        message.setTextColor(Color.LTGRAY);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        root.addView(message);

        TextView ok = new TextView(inflater.getContext());
        ok.setId(R.id.tx_ok);
        ok.setText(R.string.ok);
        ok.setTextColor(Color.WHITE);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(pad, pad / 2, pad, pad / 2);
        // With a ConfirmListener set, the dialog is not dismissed here, so closing it is up to the
        // listener.
        ok.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            } else {
                dismiss();
            }
        });
        root.addView(ok);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewListener != null) {
            viewListener.onViewCreated(view);
        }
    }

    /**
     * Converts dp to pixels and truncates the result, e.g. 64 dp at density 2.625 gives 168 px.
     */
    private static int dp(LayoutInflater inflater, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                inflater.getContext().getResources().getDisplayMetrics());
    }
}
