/*
 * DialogFragment that inflates a fixed layout and hands the created view to a listener, which
 * fills in the content and wires actions. The listener is held in a plain field and must be set
 * before the view is created to be called; the window gets a transparent background so only the
 * layout draws.
 */
package biz.renvania.component.aicut;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import biz.renvania.component.R;

/**
 * Announces the AI cut feature. The host fills in fonts, images and the button's action once the
 * view exists.
 */
public class AICutUpdateDialog extends DialogFragment {

    public interface OnViewCreatedListener {
        void onViewCreated(View view);
    }

    private OnViewCreatedListener onViewCreatedListener;

    public void setOnViewCreatedListener(OnViewCreatedListener listener) {
        this.onViewCreatedListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A title-less window, requested here before any content view is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ai_cut_update, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a listener the inflated layout is shown untouched.
        if (onViewCreatedListener != null) {
            onViewCreatedListener.onViewCreated(view);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Runs in onStart, once the dialog window exists, replacing its default background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
