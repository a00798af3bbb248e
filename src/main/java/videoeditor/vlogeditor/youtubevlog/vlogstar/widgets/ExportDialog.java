/*
 * Runs a MediaCodecVideoReverse recorder over one clip of a VideoProject and shows its progress in
 * this dialog. The caller shows the dialog, so onCreate has found the views, and then calls
 * startExport. The recorder's stop callback reports finish with the project's output path. Both
 * onError and the cancel button go through cancelExport, which deletes the output file and reports
 * cancel. Once stop or cancelExport has run, the finished flag makes any further cancelExport do
 * nothing.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Locale;

import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.ffplayerlib.core.VideoRecorder;
import mobi.alriro.ffplayerlib.core.RecordProgressListener;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.tools.MediaCodecVideoReverse;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.RoundProgress;

/**
 * Writes a clip out reversed into the project's output file, showing the progress. The listener
 * hears finish with the output path, or cancel when the user stops it or it fails; a cancelled or
 * failed output file is deleted.
 */
public class ExportDialog extends Dialog {

    private RoundProgress roundProgress;
    private TextView progressText;
    private TextView contentText;
    private VideoProject project;
    private VideoRecorder recorder;
    private ExportListener listener;
    /**
     * Set by either ending. Once it is true, cancelExport returns at once, so a late cancel tap or
     * error deletes no finished file and reports nothing.
     */
    private boolean finished;

    public ExportDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reverse);
        roundProgress = findViewById(R.id.progress);
        progressText = findViewById(R.id.progress_text);
        contentText = findViewById(R.id.dialog_custom_content);
        TextView cancel = findViewById(R.id.cancel);
        contentText.setTypeface(VlogUApplication.ThemeFont);
        progressText.setTypeface(VlogUApplication.TextFont);
        cancel.setTypeface(VlogUApplication.TextFont);
        contentText.setText(R.string.is_transcoding);
        findViewById(R.id.cancel_layout).setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(v -> cancelExport());
        // Back presses and outside taps cannot dismiss the dialog, so the only way out is the
        // cancel button, which stops the recorder and cleans up.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Starts writing the clip of the project; the dialog should be showing.
     */
    public void startExport(VideoProject project, VideoPart part, ExportListener listener) {
        this.project = project;
        this.listener = listener;
        // Reset so that a dialog reused for a second export can be cancelled again.
        finished = false;
        recorder = new MediaCodecVideoReverse(project, part, null);
        recorder.start(new RecordProgressListener() {
            @Override
            public void start() {
                // The views stay null until onCreate has run, hence the checks in each callback.
                if (contentText != null) {
                    contentText.setText(R.string.transcoding);
                }
            }

            @Override
            public void codingProgress(int progress) {
                if (roundProgress != null) {
                    roundProgress.setProgress(progress);
                }
                if (progressText != null) {
                    // The progress is shown divided by ten with one decimal, so 456 reads "45.6%".
                    progressText.setText(String.format(Locale.US, "%.1f%%", progress / 10f));
                }
            }

            @Override
            public void stop() {
                finished = true;
                // Dropping the recorder here means cancelExport has nothing to cancel once the
                // recorder has stopped.
                recorder = null;
                dismissSafely();
                if (ExportDialog.this.listener != null) {
                    ExportDialog.this.listener.finish(project.getOutputPath());
                }
            }

            @Override
            public void onError() {
                cancelExport();
            }
        });
    }

    private void cancelExport() {
        if (finished) {
            return;
        }
        finished = true;
        if (recorder != null) {
            recorder.cancel();
            recorder = null;
        }
        // The output of a cancelled or failed run is removed, but only when a path was set and the
        // file exists.
        if (project != null && project.getOutputPath() != null) {
            File out = new File(project.getOutputPath());
            if (out.exists()) {
                out.delete();
            }
        }
        dismissSafely();
        if (listener != null) {
            listener.cancel();
        }
    }

    private void dismissSafely() {
        try {
            // dismiss on a window that is no longer attached throws IllegalArgumentException;
            // catching it lets the listener still be told.
            if (isShowing()) {
                dismiss();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public interface ExportListener {
        void finish(String outPath);

        void cancel();
    }
}
