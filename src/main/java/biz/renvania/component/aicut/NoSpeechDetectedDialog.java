/*
 * Shows a one-button alert telling the user that the AI cut found no speech; the OK button only
 * dismisses the fragment, and nothing is reported back to the caller.
 */
package biz.renvania.component.aicut;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import biz.renvania.component.R;

/**
 * Tells that the AI cut found no speech in the clip.
 */
public class NoSpeechDetectedDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.speech_not_available)
                .setPositiveButton(R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
