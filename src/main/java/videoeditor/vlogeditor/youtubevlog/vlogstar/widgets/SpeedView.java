/*
 * Lets the user pick a playback speed for one clip with a seek bar and writes that speed into the
 * project. Progress 200 means 1X. Each 100 steps above it add 1X, and each 100 steps below it add
 * 1 to a divisor, so 100 means 1/2X. Releasing the bar updates the label and speedRatio on the UI
 * thread, then runs applySpeed on a worker thread. applySpeed edits the clip's material tree
 * between pauseNotifications and resumeNotifications and reports back through the Handler.
 * seekThread stays set until 300 ms after an edit, so releases in that window start no second
 * edit. On construction the bar is set from any existing PlaySpeedDecor.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;

import e0.FreezeWrapper;
import e0.ReverseWrapper;
import app.decor.PlaySpeedDecor;

import app.playback.ProjectEditor;

import timeline.ParentClassFinder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import listener.BindListener;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

// Speed editing panel: adjusts a material's playback speed with a seek bar
// and applies it through a PlaySpeedDecor.
public class SpeedView extends BaseView {
    private SimpleDateFormat timeFormat;
    private SeekBar seekBar;
    private TextView speedText;
    private ConstraintLayout freeArea;
    private FrameLayout backArea;
    private SpeedListener listener;
    /**
     * Speed multiple derived from the bar by updateSpeedText and read by applySpeed; 1 means
     * normal speed.
     */
    private float speedRatio = 1f;
    /**
     * Non-null while an edit runs or its 300 ms cool-down is pending; onStopTrackingTouch checks
     * it so edits never overlap.
     */
    private Thread seekThread;
    /**
     * Created on the thread that builds the view, so callbacks posted from the worker thread run
     * there.
     */
    private Handler handler = new Handler();
    /**
     * The clip being edited; applySpeed may replace it with the PlaySpeedDecor that now wraps it.
     */
    private BaseMaterial2 material;
    private ProjectEditor controller;

    public SpeedView(Context context, ProjectEditor controller, BaseMaterial2 material) {
        super(context);
        this.material = material;
        this.controller = controller;
        initView();
    }

    /**
     * Goes through the float's decimal string so BigDecimal sees the printed digits, then rounds
     * away from zero to two places, e.g. 1.3333334 becomes 1.34.
     */
    private float roundTwo(float value) {
        BigDecimal b = new BigDecimal(Float.toString(value));
        return b.setScale(2, BigDecimal.ROUND_UP).floatValue();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.item_view_speed, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A click anywhere on the panel confirms it by clicking btnConfirm.
        this.setOnClickListener(this::onSelfClick);
        // clickArea gets a listener that does nothing, so clicks there are consumed and do not
        // reach the panel's confirm-on-click listener.
        findViewById(R.id.clickArea).setOnClickListener(SpeedView::onEmptyClick);
        seekBar = findViewById(R.id.seekBar);
        speedText = findViewById(R.id.speedText);
        freeArea = findViewById(R.id.freeArea);
        backArea = findViewById(R.id.backArea);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            DecimalFormat df = new DecimalFormat("#.00");

            private void notifyChanged() {
                if (listener != null) {
                    listener.changeMaterial(material);
                }
            }

            // Runs on the Handler's thread 300 ms after an edit: passes the clip's start time to
            // the listener and clears seekThread so the next release can start an edit.
            private void finishSeek() {
                if (listener != null) {
                    listener.seekTime(material.getStartTime());
                }
                seekThread = null;
            }

            // Runs on seekThread. It detaches the clip's edge transitions, applies speedRatio
            // through a PlaySpeedDecor, then re-adds the transitions fitted to the new length, all
            // inside one beginEdit/endEdit.
            private void applySpeed() {
                Material currMaterial = material;
                BaseMaterial2 parentMaterial = currMaterial.getParent();
                // Without a parent there is nowhere to re-insert transitions or a new decor, so
                // nothing is edited, and seekThread is cleared at once with no cool-down.
                if (parentMaterial == null) {
                    handler.post(() -> seekThread = null);
                    return;
                }
                // Paired with resumeNotifications below; the single MATERIAL_CHANGE event is sent
                // only after all steps are done.
                controller.pauseNotifications();

                // Handle transitions
                VideoTransitionMaterial begTransition = null;
                VideoTransitionMaterial endTransition = null;
                // A transition counts as the leading one if the point half its own length after
                // the clip's start lies inside it, and as the trailing one if the point half its
                // length before the clip's end does. For example, a 1000 ms transition is tested
                // at start + 500 and at end - 500. If several match, the last one in child order
                // wins.
                for (int i = 0; i < parentMaterial.getMaterialSize(); i++) {
                    Material subTrans = parentMaterial.getMaterial(i);
                    if (subTrans instanceof VideoTransitionMaterial) {
                        if (subTrans.contains(currMaterial.getStartTime() + subTrans.getDuration() / 2)) {
                            begTransition = (VideoTransitionMaterial) subTrans;
                        }
                        if (subTrans.contains(currMaterial.getEndTime() - subTrans.getDuration() / 2)) {
                            endTransition = (VideoTransitionMaterial) subTrans;
                        }
                    }
                }
                // Both are detached before the speed changes the clip's length and are re-added
                // below, fitted to the new edges.
                if (begTransition != null) {
                    parentMaterial.delMaterial(begTransition);
                }
                if (endTransition != null) {
                    parentMaterial.delMaterial(endTransition);
                }

                // Each finder's result is tested for null below, and the first non-null one picks
                // how the speed is applied.
                ParentClassFinder speedFinder = new ParentClassFinder(PlaySpeedDecor.class, material);
                material.acceptAction(speedFinder);
                PlaySpeedDecor speedMaterial = (PlaySpeedDecor) speedFinder.getMatched();
                ParentClassFinder freezeFinder = new ParentClassFinder(FreezeWrapper.class, material);
                material.acceptAction(freezeFinder);
                FreezeWrapper freezeWrapper = (FreezeWrapper) freezeFinder.getMatched();
                ParentClassFinder reverseFinder = new ParentClassFinder(ReverseWrapper.class, material);
                material.acceptAction(reverseFinder);
                ReverseWrapper reverseWrapper = (ReverseWrapper) reverseFinder.getMatched();

                // An existing PlaySpeedDecor is reused. Otherwise one becomes the innermost content
                // of a freeze or reverse wrapper or another content wrapper, or takes the
                // material's own index in the parent.
                if (speedMaterial != null) {
                    speedMaterial.applySpeed(speedRatio);
                } else if (freezeWrapper != null) {
                    speedMaterial = new PlaySpeedDecor(freezeWrapper.getContent());
                    speedMaterial.applySpeed(speedRatio);
                    freezeWrapper.setContent(speedMaterial);
                    controller.getRootMaterial().notifyUpdateChildCount();
                } else if (reverseWrapper != null) {
                    speedMaterial = new PlaySpeedDecor(reverseWrapper.getContent());
                    speedMaterial.applySpeed(speedRatio);
                    reverseWrapper.setContent(speedMaterial);
                    controller.getRootMaterial().notifyUpdateChildCount();
                } else if (material instanceof biz.renvania.ffplayerlibx.materials.base.MaterialWrapper) {
                    speedMaterial = new PlaySpeedDecor(((biz.renvania.ffplayerlibx.materials.base.MaterialWrapper) material).getContent());
                    speedMaterial.applySpeed(speedRatio);
                    ((biz.renvania.ffplayerlibx.materials.base.MaterialWrapper) material).setContent(speedMaterial);
                } else {
                    // The material is swapped for a decor that wraps it, at the same child index.
                    // The field now points to the decor, so the listener callbacks and later edits
                    // use it.
                    speedMaterial = new PlaySpeedDecor(material);
                    speedMaterial.applySpeed(speedRatio);
                    int index = parentMaterial.getIndexOfChild(material);
                    parentMaterial.delChild(material);
                    parentMaterial.addChild(index, speedMaterial);
                    material = speedMaterial;
                }

                // Update transitions
                long halfDuration = speedMaterial.getDuration() / 2;
                if (begTransition != null) {
                    long newDuration = halfDuration - 100;
                    if (newDuration < begTransition.getDuration()) {
                        if (newDuration > 300) {
                            // The leading transition ends exactly at the clip's new start.
                            begTransition.setStartTime(speedMaterial.getStartTime() - newDuration);
                            begTransition.setEndTime(speedMaterial.getStartTime());
                            parentMaterial.addMaterial(begTransition);
                        }
                    } else {
                        begTransition.setStartTime(speedMaterial.getStartTime() - begTransition.getDuration());
                        begTransition.setEndTime(speedMaterial.getStartTime());
                        parentMaterial.addMaterial(begTransition);
                    }
                }
                if (endTransition != null) {
                    long newDuration = halfDuration - 100;
                    if (newDuration < endTransition.getDuration()) {
                        if (newDuration > 300) {
                            // The trailing transition ends exactly at the clip's new end.
                            endTransition.setStartTime(speedMaterial.getEndTime() - newDuration);
                            endTransition.setEndTime(speedMaterial.getEndTime());
                            parentMaterial.addMaterial(endTransition);
                        }
                    } else {
                        endTransition.setStartTime(speedMaterial.getEndTime() - endTransition.getDuration());
                        endTransition.setEndTime(speedMaterial.getEndTime());
                        parentMaterial.addMaterial(endTransition);
                    }
                }

                controller.resumeNotifications();
                if (begTransition != null || endTransition != null) {
                    // The tag is set on the event constant only when a transition was detached,
                    // and before the event is sent.
                    ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("Do not delete transitions");
                }
                controller.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);

                // Listener callbacks run on the Handler's thread, not on this worker; finishSeek
                // follows 300 ms later.
                handler.post(this::notifyChanged);
                handler.postDelayed(this::finishSeek, 300);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSpeedText(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Releases from 181 to 219 snap to exactly 1X; setProgress also refreshes the
                // label through onProgressChanged.
                if (Math.abs(progress - 200) < 20) {
                    progress = 200;
                    seekBar.setProgress(progress);
                }
                updateSpeedText(progress);
                // A release during a running edit or its cool-down still updates speedRatio and
                // the label but starts no new edit.
                if (seekThread != null) return;
                seekThread = new Thread(this::applySpeed);
                seekThread.start();
            }
        });

        // GMT keeps a millisecond count from being shifted by the device time zone when it is
        // formatted.
        timeFormat = new SimpleDateFormat("mm:ss.SS", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        ParentClassFinder speedFinder = new ParentClassFinder(PlaySpeedDecor.class, material);
        material.acceptAction(speedFinder);
        PlaySpeedDecor speedMaterial = (PlaySpeedDecor) speedFinder.getMatched();
        if (speedMaterial != null) {
            float speed = speedMaterial.getSpeedMultiple();
            int proValue = progressFromSpeed(speed);
            // The seek-bar listener is already attached, so this also sets speedText and
            // speedRatio to the stored speed. Without a PlaySpeedDecor, the layout's initial
            // progress stays.
            seekBar.setProgress(proValue);
        }
    }

    private void onSelfClick(View v) {
        findViewById(R.id.btnConfirm).performClick();
    }


    private static void onEmptyClick(View v) {
    }

    /**
     * Below 200 the divisor is (300 - progress) / 100: progress 100 gives 2, so speedRatio is 0.5
     * and the label reads 1/2.00X, and progress 0 gives 1/3.00X. From 200 up the speed is
     * (progress - 100) / 100, so 200 gives 1.00X and 350 gives 2.50X. Only the label is rounded;
     * speedRatio keeps the unrounded value.
     */
    private void updateSpeedText(float progress) {
        if (progress < 200) {
            float ratio = (200 - progress + 100) / 100;
            speedRatio = 1 / ratio;
            speedText.setText("1/" + String.format(Locale.US, "%.2f", roundTwo(ratio)) + "X");
        } else {
            speedRatio = (progress - 200 + 100) / 100;
            speedText.setText(String.format(Locale.US, "%.2f", roundTwo(speedRatio)) + "X");
        }
    }

    // Inverse of the progress-to-speed mapping in updateSpeedText
    private int progressFromSpeed(float speed) {
        int proValue;
        // Speed 2.5 gives 100 * 1.5 + 200 = 350. Speed 0.5 gives round((2 - 1) / 2 * 200) = 100,
        // and speed 1/3 gives 0.
        if (speed >= 1) {
            proValue = Math.round(100 * (speed - 1)) + 200;
        } else {
            proValue = Math.round((2 - (1 / speed - 1)) / 2f * 200f);
        }
        return proValue;
    }

    @Override
    public long getNowPlayTime() {
        return 0;
    }

    @Override
    public void setBackListener(OnClickListener onClickListener) {
        backArea.setOnClickListener(onClickListener);
    }

    @Override
    public void setBindListener(BindListener bindListener) {
    }

    @Override
    public void setFreeAreaListener(OnClickListener onClickListener) {
        freeArea.setOnClickListener(onClickListener);
    }

    /**
     * May be left unset; each callback checks for null first.
     */
    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    /**
     * changeMaterial receives the clip after an edit, which may be the new PlaySpeedDecor;
     * seekTime receives that clip's start time.
     */
    public interface SpeedListener {
        void changeMaterial(Material material);

        void seekTime(long startTime);
    }
}
