/*
 * DialogFragment that builds its layout in code: a title, a 0 to 100 horizontal bar, a percent
 * label and a cancel text that runs the caller's callback and then dismisses. setProgress may be
 * called at any time; the value is kept in a field and pushed into the views only while they
 * exist, and onCreateView reads it back so a dialog whose view is built later still starts at the
 * latest value.
 */
package biz.renvania.component.aicut;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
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
import androidx.fragment.app.FragmentManager;

import biz.renvania.component.R;

/**
 * Shows the progress of the AI cut in percent, with a cancel button that stops it.
 */
public class AICutProgressDialog extends DialogFragment {

    private Runnable cancelCallback;
    private Typeface typeface;
    private ProgressBar progressBar;
    private TextView percentView;
    private int progress;

    /**
     * Builds and shows the dialog. The callback runs when the user cancels.
     */
    public static AICutProgressDialog showDialog(FragmentManager fragmentManager, Runnable cancelCallback, Typeface typeface) {
        AICutProgressDialog dialog = new AICutProgressDialog();
        dialog.cancelCallback = cancelCallback;
        dialog.typeface = typeface;
        // Not cancelable, so a back press cannot close it; only the cancel text ends it from the
        // user side.
        dialog.setCancelable(false);
        // The state-loss commit lets the dialog be shown even after the host has saved its state.
        fragmentManager.beginTransaction().add(dialog, "AICutProgressDialog").commitAllowingStateLoss();
        return dialog;
    }

    /**
     * Progress from 0 to 100.
     */
    public void setProgress(int progress) {
        // Clamps into 0 to 100, so 130 shows 100% and -5 shows 0%.
        this.progress = Math.max(0, Math.min(100, progress));
        // The views are null before onCreateView and after onDestroyView; then only the field
        // changes.
        if (progressBar != null) {
            progressBar.setProgress(this.progress);
        }
        if (percentView != null) {
            percentView.setText(this.progress + "%");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 16dp converted to pixels for this screen, used for the root padding and, halved
        // vertically, for the cancel text.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                inflater.getContext().getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.parseColor("#FF1E1E24"));

        TextView title = new TextView(inflater.getContext());
        title.setText(R.string.dlg_processing);
        title.setTextColor(Color.WHITE);
        root.addView(title);

        progressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        root.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        percentView = new TextView(inflater.getContext());
        percentView.setText(progress + "%");
        percentView.setTextColor(Color.LTGRAY);
        root.addView(percentView);

        TextView cancel = new TextView(inflater.getContext());
        cancel.setText(R.string.cancel);
        cancel.setTextColor(Color.WHITE);
        cancel.setPadding(pad, pad / 2, pad, pad / 2);
        // The callback runs first, then the dialog dismisses with a state-loss dismissal that
        // works even after state is saved.
        cancel.setOnClickListener(v -> {
            if (cancelCallback != null) {
                cancelCallback.run();
            }
            dismissAllowingStateLoss();
        });
        root.addView(cancel);

        // A null typeface leaves the default font on all three texts.
        if (typeface != null) {
            title.setTypeface(typeface);
            percentView.setTypeface(typeface);
            cancel.setTypeface(typeface);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references stops setProgress from touching a destroyed layout.
        progressBar = null;
        percentView = null;
        super.onDestroyView();
    }
}
