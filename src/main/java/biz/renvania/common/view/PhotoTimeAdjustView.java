/*
 * Lets the user set how long one still-image material lasts, using a seek bar, and optionally
 * apply that length to every image in the video layer. The constructor inflates the layout and
 * builds a ValueAnimator that is never started: it only maps seek-bar progress to milliseconds. A
 * background CallbackThread then searches that mapping for the position that matches the
 * material's current duration and posts initSeekBar to the main thread. The initial search, the
 * commit after a drag and apply-to-all all share the playbackThread field, which stays non-null
 * while a task runs, so a new task is refused until the running one clears it.
 */
package biz.renvania.common.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import biz.renvania.common.R;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.base.MaterialGroup;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import app.edit.MaterialEditHost;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The only constructor needs the material, project, seek listener and host, so this view cannot be
 * inflated from XML, and the lint check for that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class PhotoTimeAdjustView extends FrameLayout {

    /**
     * Material whose end time is rewritten when the user commits a duration.
     */
    private final BaseMaterial2 material;

    private final ProjectX projectX;

    private TextView titleText;
    private TextView picDurationText;
    private TextView maxDurationText;
    private TextView currentDurationText;

    private ImageView backImage;

    private SimpleDateFormat timeFormat;

    private View rootLayout;
    private View allApplyView;
    private View btnBackView;

    private SeekBar seekBar;

    private long selectedDuration = -1; // -1: no duration picked on the seek bar yet
    /**
     * Set to true by a drag commit or by apply-to-all, and read through isChanged.
     */
    private boolean changed = false;

    /**
     * Lookup curve from progress to milliseconds; setCurrentPlayTime is only used to read a value,
     * and the animator is never run.
     */
    private ValueAnimator progressAnimator;

    /**
     * Material length read once at construction, in milliseconds, as the 30 * 1000 comparison and
     * formatSeconds both assume.
     */
    private long totalDuration;

    private final SeekListener seekListener;

    private Handler handler;

    private final MaterialEditHost videoLayerHost;

    /**
     * Non-null while a background task runs; CallbackThread clears it when the task ends, and
     * every entry point returns early while it is set.
     */
    private Thread playbackThread;

    public interface SeekListener {
        void seekTime(long time);
    }


    /**
     * initViews must run first because initTimeline writes into the text views it looks up.
     */
    public PhotoTimeAdjustView(Context context, BaseMaterial2 material, ProjectX projectX, SeekListener seekListener, MaterialEditHost videoLayerHost) {
        super(context);
        this.material = material;
        this.projectX = projectX;
        this.seekListener = seekListener;
        this.videoLayerHost = videoLayerHost;

        initViews();
        initTimeline();
        bindClicks();
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_time_seek_bar, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rootLayout = findViewById(R.id.root_layout);
        seekBar = findViewById(R.id.seek_bar);
        picDurationText = findViewById(R.id.pic_dur_time_txt);
        currentDurationText = findViewById(R.id.current_duration);
        titleText = findViewById(R.id.title_tv);
        backImage = findViewById(R.id.back_image);
        maxDurationText = findViewById(R.id.max_duration);

        allApplyView = findViewById(R.id.all_apply);
        btnBackView = findViewById(R.id.btn_back);

        timeFormat = new SimpleDateFormat("ss.S", Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    private void initTimeline() {
        handler = new Handler(Looper.getMainLooper());

        // The slider tops out at 30 s unless the material is longer, in which case its own length
        // becomes the top. For example, 12000 ms gives 30 and 45000 ms gives 45.
        totalDuration = material.getDuration();

        float maxDur = 30;
        if (totalDuration > 30 * 1000F) {
            maxDur = totalDuration / 1000F;
        }

        picDurationText.setText(formatSeconds(totalDuration));
        // Labels the 0.5 s lower end of the animator range used below.
        currentDurationText.setText(String.format(Locale.getDefault(), "%.1fs", 0.5F));
        maxDurationText.setText(String.format(Locale.getDefault(), "%.1fs", maxDur));


        // With AccelerateInterpolator's default factor, value = 500 + (maxDur*1000 - 500) *
        // (t/1000)^2. For maxDur 30 and t = 500 that is 500 + 29500 * 0.25 = 7875 ms.
        progressAnimator = ValueAnimator.ofInt((int) (0.5 * 1000F), (int) (maxDur * 1000F));
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new AccelerateInterpolator());

        // Finding the matching progress loops the animator 1001 times, so it runs off the main
        // thread. Its result reaches the bar through the handler.
        playbackThread = new CallbackThread(this::computeSeekProgress);
        playbackThread.start();

    }

    private void bindClicks() {

        // swallow clicks on the panel background
        rootLayout.setOnClickListener(v -> {
        });
        allApplyView.setOnClickListener(this::onApplyAllClick);
    }

    /**
     * max is the position found by computeSeekProgress and is applied as the current progress, not
     * as the bar's maximum. The listener is attached afterwards, so this initial setProgress does
     * not fire onProgressChanged and selectedDuration stays -1.
     */
    private void initSeekBar(int max) {
        seekBar.setProgress(max);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private void seekToStart() {
                seekListener.seekTime(material.getStartTime());
            }

            // Runs on a CallbackThread. It rewrites the end time as start + selectedDuration, then
            // posts seekToStart to the view's queue so the listener is called on the main thread.
            private void commitSelectedDuration() {
                changed = true;

                ProjectX.ProjectEvent materialChangeEvent = ProjectX.ProjectEvent.MATERIAL_CHANGE;
                materialChangeEvent.setTag("cancel_save_to_draft");

                material.setEndTime(material.getStartTime() + selectedDuration);
                projectX.notifyProjectEvent(materialChangeEvent);

                post(this::seekToStart);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same progress-to-milliseconds curve as the search. With maxDur 30,
                // progress 292 gives 500 + 29500 * 0.085264 = 3015 ms, shown as "03.0s".
                progressAnimator.setCurrentPlayTime(progress);
                selectedDuration = (Integer) progressAnimator.getAnimatedValue();
                picDurationText.setText(formatSeconds(selectedDuration));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Drops the commit if another background task is still running, including the
                // initial search.
                if (playbackThread != null) {
                    return;
                }
                playbackThread = new CallbackThread(this::commitSelectedDuration);
                playbackThread.start();
            }
        });
    }

    /**
     * Steps t from 0 to 1000 and keeps the first t whose mapped value reaches totalDuration; the
     * maxSeek == -1 check makes later iterations do nothing. For 3000 ms with maxDur 30: t = 291
     * maps to 2998 and t = 292 maps to 3015, so the result is 292.
     */
    private void computeSeekProgress() {
        int maxSeek = -1;


        for (int i = 0; i <= 1000; i++) {
            if (maxSeek == -1) {
                progressAnimator.setCurrentPlayTime(i);
                if ((int) progressAnimator.getAnimatedValue() >= totalDuration) {
                    maxSeek = i;
                }
            }
        }

        final int finalMaxSeek = maxSeek;
        // The view must be touched on the main thread, so the result is handed over through the
        // main-looper handler.
        handler.post(()->{
            initSeekBar(finalMaxSeek);
        });

    }


    /**
     * Ignored while another background task holds playbackThread.
     */
    private void onApplyAllClick(View view) {

        if (playbackThread != null) {
            return;
        }

        playbackThread = new CallbackThread(this::applyImageDuration);
        playbackThread.start();
    }

    /**
     * Runs on a CallbackThread. Automatic change notification on the host is paused while end
     * times are rewritten, then a single MATERIAL_CHANGE is sent.
     */
    private void applyImageDuration() {

        MaterialGroup videoMaterialGroup = videoLayerHost.getVideoLayerMaterial();

        videoLayerHost.disableAutoNotifyChange();

        for (int i = 0; i < videoMaterialGroup.getChildSize(); i++) {
            // This local is the layer's child and hides the material field; the end time set below
            // belongs to this child.
            BaseMaterial2 material = videoMaterialGroup.getChild(i);
            BaseMaterial2 mainMaterial = material.getMainMaterial();

            // Children whose main material has no media part are skipped, because their media type
            // cannot be read.
            if (mainMaterial.getMediaPart() == null) {
                continue;
            }

            // Children are changed only when the host reports a video-texture material and the
            // child's main media is an IMAGE.
            if (videoLayerHost.isVideoTextureMaterial()
                    && mainMaterial.getMediaPart().getMediaPath().getMediaType() == MediaPath.MediaType.IMAGE) {


                // Until the bar has been moved, selectedDuration is -1, so the material's original
                // length is applied instead.
                material.setEndTime(material.getStartTime() +
                        (selectedDuration == -1 ? totalDuration : selectedDuration));
            }

        }

        videoLayerHost.enableAutoNotifyChange();

        ProjectX.ProjectEvent materialChangeEvent = ProjectX.ProjectEvent.MATERIAL_CHANGE;
        materialChangeEvent.setTag("cancel_save_to_draft");
        projectX.notifyProjectEvent(materialChangeEvent);

        changed = true;

        // The toast and seekTime need the main thread, so they go through the handler with a 300
        // ms delay after the change event.
        handler.postDelayed(this::notifyAppliedToAll, 300);
    }

    private void notifyAppliedToAll() {
        seekListener.seekTime(material.getStartTime());
        Toast.makeText(getContext(), getResources().getString(R.string.apply_to_all), Toast.LENGTH_LONG).show();
    }

    /**
     * Thread that runs one Runnable and then clears playbackThread. That reset is what lets the
     * next commit or apply-all start.
     */
    private class CallbackThread extends Thread {

        private final Runnable task;

        public CallbackThread(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            super.run();
            if (task != null) {
                task.run();
            }
            // This also runs after the initial search, which is why the first drag can commit.
            playbackThread = null;
        }
    }


    public PhotoTimeAdjustView setBtnBackListener(OnClickListener listener) {
        if (btnBackView != null) {
            btnBackView.setOnClickListener(listener);
        }
        return this;
    }

    public PhotoTimeAdjustView setBackImage(@DrawableRes int resId) {
        if (backImage != null) {
            backImage.setImageResource(resId);
        }
        return this;
    }

    public PhotoTimeAdjustView setTimeTypeface(Typeface typeface) {
        if (picDurationText != null) {
            picDurationText.setTypeface(typeface);
        }
        if (currentDurationText != null) {
            currentDurationText.setTypeface(typeface);
        }

        return this;
    }

    public PhotoTimeAdjustView setTitleTypeface(Typeface typeface) {
        if (titleText != null) {
            titleText.setTypeface(typeface);
        }
        return this;
    }

    public PhotoTimeAdjustView setTitleText(@StringRes int resId) {
        if (titleText != null) {
            titleText.setText(resId);
        }
        return this;
    }

    /**
     * Truncates to whole milliseconds and prints zero-padded seconds plus the tenths digit. For
     * example, 7875 becomes "07.8s" and 500 becomes "00.5s".
     */
    public String formatSeconds(double duration) {
        long ms = (long) duration;
        return String.format(Locale.getDefault(), "%02d.%d", ms / 1000, ms % 1000 / 100) + "s";
    }

    /**
     * INVISIBLE keeps the button's layout space, and the listener is removed so a tap on the
     * hidden area does nothing.
     */
    public PhotoTimeAdjustView hideApplyAll() {
        if (allApplyView != null) {
            allApplyView.setVisibility(View.INVISIBLE);
            allApplyView.setOnClickListener(null);
        }
        return this;
    }


    /**
     * True once a drag commit or apply-to-all has run on this instance.
     */
    public boolean isChanged() {
        return changed;
    }
}
