/*
 * Passes speech-analysis progress, results and errors to the AI-cut progress dialog. Each callback
 * is posted through the activity's handler, so dialog and toast work runs on that handler's thread
 * rather than the caller's. An empty result shows a no-speech dialog, and an error closes the
 * progress dialog and shows a toast.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import biz.renvania.component.aicut.AICutProgressDialog;
import biz.renvania.component.aicut.NoSpeechDetectedDialog;

import app.speech.SpeechAnalyzer;

import java.util.List;
import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

class EditActivitySpeechCallback implements SpeechAnalyzer.AnalysisListener {
    final EditActivity activity;
    final AICutProgressDialog progressDialog;

    EditActivitySpeechCallback(EditActivity editActivity, AICutProgressDialog progressDialog) {
        activity = editActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onProgressUpdate(int progress) {
        activity.handler.post(() -> {
            // The check is made inside the posted task, not before posting, because the activity
            // may start finishing between the callback and the task running.
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                progressDialog.setProgress(progress);
            }
        });
    }

    @Override
    public void onComplete(final List<long[]> list) {
        activity.handler.post(() -> {
            if (activity.getFragmentManager() != null) {
                progressDialog.dismissAllowingStateLoss();
                // An empty list gets the no-speech dialog. A non-empty list only closes the
                // progress dialog here.
                if (list.size() == 0) {
                    try {
                        DialogFragment dialog = new NoSpeechDetectedDialog();
                        // Showing a dialog after the state is saved throws IllegalStateException,
                        // so the dialog is skipped then. The try/catch logs any other failure from
                        // show.
                        if (!activity.getSupportFragmentManager().isStateSaved()) {
                            dialog.show(activity.getSupportFragmentManager(), "NoSpeechDetectedDialog");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onError(Exception exc) {
        activity.handler.post(() -> {
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                // dismissAllowingStateLoss avoids the state-loss exception if the activity's state
                // has already been saved.
                progressDialog.dismissAllowingStateLoss();
                Toast.makeText(activity, R.string.speech_not_available, Toast.LENGTH_LONG).show();
            }
        });
    }
}
