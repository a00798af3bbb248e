/*
 * Builds a modal progress dialog in code: a white row holding a spinner and, when the "text"
 * argument is set, a black label. The back key and outside touches cannot cancel it, and once
 * started its window background is made transparent so only the padded row shows.
 */
package mobi.alriro.lib.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Modal progress dialog: a spinner with the text passed in the "text" argument.
 */
public class ProcessDialogFragment extends DialogFragment {

    public ProcessDialogFragment() {
        // Blocks cancelling with the back key, so only code can dismiss the dialog.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the content is set, which is why it sits here rather than in onStart.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 16 dp converted to pixels for the current density, used for all padding.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                inflater.getContext().getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(inflater.getContext()));
        Bundle args = getArguments();
        // With no arguments or no text, only the spinner shows.
        String text = args != null ? args.getString("text") : null;
        if (text != null) {
            TextView textView = new TextView(inflater.getContext());
            textView.setText(text);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(pad, 0, 0, 0);
            layout.addView(textView);
        }
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The transparent window removes the default frame around the white row.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
