/*
 * Shows a confirm prompt for reversing one video part, then the reversal's progress. prepare must
 * run first. It stores the project, the part and the caller's listener, and it switches the
 * project into reverse mode. The confirm button builds a recorder and starts it. In the recorder's
 * callbacks, start swaps the two-button row for a single cancel button and records the output
 * path, progress updates the ring and the percentage text, and stop passes the path to the
 * listener and dismisses. Each dismissal of the shown dialog reaches the listener's cancel through
 * the dismiss listener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mobi.alriro.ffplayerlib.core.VideoRecorder;
import mobi.alriro.ffplayerlib.core.RecordProgressListener;
import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.tools.VideoReverse;
import mobi.alriro.ffplayerlib.tools.SoftwareVideoReverse;
import mobi.alriro.ffplayerlib.tools.MediaCodecVideoReverse;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.event.EventManager;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.RoundProgress;

/**
 * 反向进度
 */
public class ReverseDialog extends Dialog {
    private TextView dialogContent,cancal, start, cancal2, progressTxt;
    private RoundProgress roundProgress;
    private LinearLayout cancelLayout;
    private VideoPart videoPart;
    private EditorVideoProject videoProject;
    private VideoRecorder recorder;
    private ReverseDialogListener dialogListener;

    private DecimalFormat df = new DecimalFormat("#0.0");
    /**
     * Static, so output paths from every dialog instance collect here for delReverseVideo. Entries
     * are added in the recorder's start callback.
     */
    private static List<String> VideoPathList = new ArrayList<>();

    public ReverseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Kept so the recorder callbacks can look up string resources.
     */
    private Context context;


    /**
     * Deletes each recorded file, skipping null entries and files that no longer exist. The result
     * of delete is not checked, and the paths stay in the list afterwards.
     */
    public static void delReverseVideo() {
        if (VideoPathList != null) {
            for (String str : VideoPathList) {
                if (str != null) {
                    File file = new File(str);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }



    /**
     * Runs from the confirm button. MediaCodecVideoReverse is used from API 18 up,
     * SoftwareVideoReverse below it.
     */
    private void startReverse(){
        EventManager.getEventManagerInstance().setReverseTotal();
        if (Build.VERSION.SDK_INT >= 18) {
            recorder = new MediaCodecVideoReverse(videoProject, videoPart, null);
        } else {
            recorder = new SoftwareVideoReverse(videoProject, videoPart, null);
        }

        // Creates the folder before starting if it is absent. Whether mkdirs succeeded is not
        // checked.
        File f = new File("/sdcard/VlogU");
        if (!f.exists()) {
            f.mkdirs();
        }
        recorder.start(new RecordProgressListener() {
            @Override
            public void codingProgress(int currentPos) {
                roundProgress.setProgress(currentPos);
                // currentPos counts tenths of a percent. For example, 500 becomes 500 / 1000 * 100
                // = 50.0, which is rounded up to two places and shown as "50.00%".
                BigDecimal b = new BigDecimal(currentPos / 1000f * 100);
                float f = b.setScale(2, BigDecimal.ROUND_UP).floatValue();
                String s = String.format(Locale.US, "%.2f", f) + "%";

                progressTxt.setText(s);

                // The text is grey while the position is zero or less and blue once it is
                // positive.
                if (currentPos > 0) {
                    progressTxt.setTextColor(0xFF3290FF);
                } else {
                    progressTxt.setTextColor(0xFFD5D5D5);
                }
            }

            @Override
            public void onError() {
                // Only makes outside touches able to cancel again. The recorder field and the
                // reverse mode are left unchanged.
                setCanceledOnTouchOutside(true);
            }

            @Override
            public void start() {
                // Once encoding begins, the back key can no longer dismiss. The only exit is
                // cancal2, which this callback shows in place of the confirm and cancel row.
                setCancelable(false);
                dialogContent.setText(context.getResources().getString(R.string.transcoding));
                String str = videoProject.getOutputPath();
                // Recorded so delReverseVideo can remove the reversed file later.
                VideoPathList.add(str);
                cancelLayout.setVisibility(View.GONE);
                cancal2.setVisibility(View.VISIBLE);
            }

            @Override
            public void stop() {
                setCancelable(true);
                // finish is called before dismiss, so the listener gets finish(path) and then
                // cancel() from the dismiss listener.
                if (dialogListener != null) {
                    dialogListener.finish(videoProject.getOutputPath());
                }
                dismiss();
                videoProject.setReverseMode(VideoReverse.ReverseMode.NONE);
                // With recorder cleared, a later cancal2 tap will not call cancel on a finished
                // recorder.
                recorder = null;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reverse);
        roundProgress = (RoundProgress) findViewById(R.id.progress);
        dialogContent = (TextView) findViewById(R.id.dialog_custom_content);
        cancal = (TextView) findViewById(R.id.dialog_custom_cancel);
        start = (TextView) findViewById(R.id.dialog_custom_confirm);
        cancal2 = (TextView) findViewById(R.id.cancel);
        cancelLayout = (LinearLayout) findViewById(R.id.cancel_layout);
        progressTxt = (TextView) findViewById(R.id.progress_text);

        cancal.setTypeface(VlogUApplication.TextFont);
        start.setTypeface(VlogUApplication.TextFont);
        cancal2.setTypeface(VlogUApplication.TextFont);
        progressTxt.setTypeface(VlogUApplication.TextFont);
        dialogContent.setTypeface(VlogUApplication.ThemeFont);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startReverse();
            }
        });

        cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancal2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the listener's cancel. After that the reverse mode is
                // reset and any running recorder is cancelled.
                dismiss();
                videoProject.setReverseMode(VideoReverse.ReverseMode.NONE);
                if (recorder != null) {
                    recorder.cancel();

                }
            }
        });


        // Fires for every way the dialog closes: cancal, cancal2, the back key and stop.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogListener != null) {
                    dialogListener.cancel();
                }
            }
        });

        // Starting state: outside touches are ignored, and the back key can cancel until the
        // recorder's start callback turns it off.
        dialogContent.setText(context.getResources().getString(R.string.is_transcoding));
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }


    /**
     * Must be called before the confirm button is pressed, because startReverse and the cancel
     * buttons read videoProject. Sets the reverse mode and order to REVERSE at once. Only stop() and cancal2 reset
     * the reverse mode to NONE.
     */
    public void prepare(EditorVideoProject project, VideoPart videoPart,ReverseDialogListener dialogListener) {
        this.videoProject = project;
        this.videoPart = videoPart;
        videoProject.setReverseMode(VideoReverse.ReverseMode.REVERSE);
        videoProject.setReverseOrder(VideoReverse.ReverseOrder.REVERSE);
        this.dialogListener = dialogListener;
    }

    public interface ReverseDialogListener {
        void cancel();

        void finish(String path);
    }
}
