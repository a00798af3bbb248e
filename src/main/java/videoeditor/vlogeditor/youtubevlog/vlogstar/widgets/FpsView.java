package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;

import utils.PrefsHelper;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * The frame-rate panel: picks the frame rate the video is exported at (24, 30 or 60 fps). The
 * rate is the project's output, whichever clip is selected; the export panel starts from it.
 */
public class FpsView extends FrameLayout {

    private static final String PREFS_NAME = "Prefs";
    private static final String KEY_OUTPUT_FPS = "output_fps";
    private static final int DEFAULT_FPS = 30;

    private final ProjectEditor projectX;

    public FpsView(Context context, ProjectEditor projectX, BaseMaterial2 selectMaterial) {
        super(context);
        this.projectX = projectX;
        LayoutInflater.from(context).inflate(R.layout.fps_view, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((TextView) findViewById(R.id.title)).setTypeface(VlogUApplication.TextFont);
        RadioGroup fpsGroup = findViewById(R.id.video_export_fps);
        fpsGroup.check(radioIdOf(getOutputFps(context)));
        showDuration(getOutputFps(context));
        fpsGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int fps = fpsOf(checkedId);
            PrefsHelper.putInt(getContext(), PREFS_NAME, KEY_OUTPUT_FPS, fps);
            showDuration(fps);
        });
    }

    /**
     * How many frames the video will have at this rate.
     */
    private void showDuration(int fps) {
        TextView info = findViewById(R.id.text_view);
        long duration = projectX != null ? projectX.getTotalDuration() : 0;
        info.setText(fps + " fps  ·  " + (duration * fps / 1000) + " frames");
    }

    /**
     * The frame rate the user picked for the output, 30 until one is picked.
     */
    public static int getOutputFps(Context context) {
        int fps = PrefsHelper.getInt(context, PREFS_NAME, KEY_OUTPUT_FPS);
        return fps == 24 || fps == 30 || fps == 60 ? fps : DEFAULT_FPS;
    }

    /**
     * The radio button (in fps_view and video_export_view) that stands for the rate.
     */
    public static int radioIdOf(int fps) {
        if (fps == 24) {
            return R.id.video_export_fps_24;
        } else if (fps == 60) {
            return R.id.video_export_fps_60;
        }
        return R.id.video_export_fps_30;
    }

    private static int fpsOf(int radioId) {
        if (radioId == R.id.video_export_fps_24) {
            return 24;
        } else if (radioId == R.id.video_export_fps_60) {
            return 60;
        }
        return 30;
    }
}
