/*
 * Builds the export panel from a layout and preselects a resolution and a frame rate. On the
 * export click it packs those choices into MaterialRecorder options and starts ShareActivity for a
 * result, passing the project through the static ShareSwap.inputProjectX slot. The exporting flag
 * blocks repeat clicks, and onWindowFocusChanged clears it once focus returns and that slot is
 * empty. The watermark row's visibility follows the VIP status and watermarkRemoved, which the
 * rewarded-ad listener sets.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.playback.ProjectEditor;

import billing.BillingController;

import biz.renvania.ffplayerlibx.exports.MaterialRecorder;

import mobi.alriro.ffplayerlib.core.ShapeControl;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.ShareActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.ad.RewardedAdHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.ShareSwap;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;

/**
 * The export panel: resolution and frame rate of the video, the watermark (which a non-VIP user
 * can remove by watching a rewarded ad), and the button that hands the project to ShareActivity.
 */
public class VideoExportView extends FrameLayout {

    private final Activity activity;
    private final ProjectEditor projectX;
    private final RadioGroup resolutionGroup;
    private final RadioGroup fpsGroup;
    private final TextView watermarkText;
    private final View watermarkLayout;
    private boolean exporting;
    private boolean watermarkRemoved;

    /**
     * One instance is built per view, so the object registered in the constructor is the same one
     * getShowRewardListener hands out. A reward sets watermarkRemoved and hides the row through
     * updateView.
     */
    private final RewardedAdHandler.RewardListener showRewardListener = () -> {
        watermarkRemoved = true;
        updateView();
    };

    public VideoExportView(Activity activity, ProjectEditor projectX) {
        super(activity);
        this.activity = activity;
        this.projectX = projectX;
        LayoutInflater.from(activity).inflate(R.layout.video_export_view, this, true);
        resolutionGroup = findViewById(R.id.video_export_resolution);
        fpsGroup = findViewById(R.id.video_export_fps);
        watermarkLayout = findViewById(R.id.video_export_watermark);
        watermarkText = findViewById(R.id.video_export_watermark_text);
        TextView exportButton = findViewById(R.id.video_export_btn);
        watermarkText.setTypeface(VlogUApplication.TextFont);
        exportButton.setTypeface(VlogUApplication.TextFont);

        // Low-end phones start at 720 and others at 1080; 480 is never preselected.
        resolutionGroup.check(VlogUApplication.isLowPhone ? R.id.video_export_720 : R.id.video_export_1080);
        fpsGroup.check(FpsView.radioIdOf(FpsView.getOutputFps(activity)));

        RewardedAdHandler rewardedHandler = RewardedAdHandler.getInstance();
        // Without a rewarded-ad handler no reward listener is registered, and a watermark tap then
        // does nothing.
        if (rewardedHandler != null) {
            rewardedHandler.addRewardListener(showRewardListener);
        }
        watermarkLayout.setOnClickListener(v -> {
            RewardedAdHandler handler = RewardedAdHandler.getInstance();
            // Once the watermark is removed, further taps show no ad.
            if (!watermarkRemoved && handler != null) {
                handler.showRewardedAd();
            }
        });
        exportButton.setOnClickListener(v -> export());
        updateView();
    }

    public RewardedAdHandler.RewardListener getShowRewardListener() {
        return showRewardListener;
    }

    /**
     * True from the export click until the user comes back to the editor.
     */
    public boolean isExporting() {
        return exporting;
    }

    /**
     * Shows the watermark row only to users who are not VIP and still have the watermark.
     */
    public void updateView() {
        boolean vip = BillingController.getInstance().isVipUser();
        watermarkLayout.setVisibility(vip || watermarkRemoved ? GONE : VISIBLE);
    }

    private void export() {
        // A second click while an export is under way is ignored, and so is a click with no
        // project.
        if (exporting || projectX == null) {
            return;
        }
        exporting = true;
        MaterialRecorder.Options options = new MaterialRecorder.Options();
        options.resolution = selectedResolution();
        options.frameRate = selectedFrameRate();
        options.bitRate = bitRateOf(options.resolution, options.frameRate);

        // The project travels through this static slot rather than the intent, and it is set
        // before the activity starts.
        ShareSwap.inputProjectX = projectX;
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra(ShareActivity.CODING_TYPE_KEY, ShareActivity.CODING_TYPE_EDIT_VIDEO);
        intent.putExtra(ShareActivity.OUT_PUT_CONFIG, options);
        activity.startActivityForResult(intent, EditActivity.SHARE_BACK);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The flag clears only when focus returns and ShareSwap.inputProjectX has been emptied. If
        // the slot still holds a project, the flag stays set and export clicks remain ignored.
        if (hasWindowFocus && exporting && ShareSwap.inputProjectX == null) {
            exporting = false;
        }
    }

    private ShapeControl selectedResolution() {
        int id = resolutionGroup.getCheckedRadioButtonId();
        if (id == R.id.video_export_480) {
            return ShapeControl.P480;
        } else if (id == R.id.video_export_720) {
            return ShapeControl.P720;
        }
        // Any other id, including -1 when nothing is checked, yields 1080.
        return ShapeControl.P1080;
    }

    private float selectedFrameRate() {
        int id = fpsGroup.getCheckedRadioButtonId();
        if (id == R.id.video_export_fps_24) {
            return 24;
        } else if (id == R.id.video_export_fps_60) {
            return 60;
        }
        // Any id other than 24 or 60 falls back to 30 fps.
        return 30;
    }

    /**
     * About 0.15 bits per pixel and frame, for a 16:9 picture of that resolution.
     */
    private static int bitRateOf(ShapeControl resolution, float frameRate) {
        long shortSide = resolution.value;
        // The long side comes from integer division: a short side of 720 gives 720 * 16 / 9 =
        // 1280, and 1080 gives 1920.
        long longSide = shortSide * 16 / 9;
        // The product is computed in long and float and clamped to Integer.MAX_VALUE before the
        // cast. With a short side of 720 at 30 fps, 720 * 1280 * 30 * 0.15 = 4,147,200 bits per
        // second.
        return (int) Math.min(Integer.MAX_VALUE, (long) (shortSide * longSide * frameRate * 0.15f));
    }
}
