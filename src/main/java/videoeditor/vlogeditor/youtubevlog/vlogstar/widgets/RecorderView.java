/*
 * Provides a panel that records voice-over onto an EditorVideoProject timeline and shows each take
 * as an overlay on a RecorderMultipleTracksView. A tap on the record image checks permission and
 * creates an AudioRecorder if there is none. Depending on the recorder's status, the tap then runs
 * startRecorder or pauseRecorder. Each fresh start adds a RecorderAudioPart at playNowTime to
 * recorderAudioParts, and while recording, setProgress stretches that part's end. When the
 * recorder reports a finished file, the newest part opens it and is handed to the listener. Undo
 * moves the newest part into the static undoAudiParts list and redo moves it back, so initData and
 * setListener must be called before any of these run.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.AudioDecoder;
import mobi.alriro.ffplayerlib.core.TimedPart;
import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import utils.DensityUtil;
import mobi.alriro.videotracks.MultipleTracksView;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.record.AudioRecorder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.RecorderMultipleTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.VlogUMultipleTracksView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.utils.AudioRecorderCheckState;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VoiceLineView;

/**
 * The back, redo and undo handlers and the recorder callbacks call listener and videoProject
 * directly, so the host sets both before the user can interact with the panel.
 */
public class RecorderView extends FrameLayout {
    VoiceLineView voiceLineView;
    private ImageView imgRecorder;
    private ImageView imgRecorder2;
    private ImageView imgRecorder3;
    RecorderMultipleTracksView multipleTracksView;
    TextView recorderTime;
    private View btnUndo;
    private View btnRedo;
    /**
     * Created while the view is being constructed, so posted work runs on that thread's looper.
     * The recorder callbacks route their text and part updates through it.
     */
    Handler handler = new Handler();
    OnRecorderListener listener;
    EditorVideoProject videoProject;
    AnimatorSet animatorSet;
    /**
     * This is the playhead position in the same time units as videoProject.getTotalTime and
     * formatTime. A newly started part begins here, and undo or redo moves it to the affected
     * part's start.
     */
    public long playNowTime;

    public void setListener(OnRecorderListener listener) {
        this.listener = listener;
    }

    /**
     * True only between a successful startRecorder and the next pauseRecorder. While it is true,
     * undo and redo clicks are ignored and setProgress extends the live overlay.
     */
    private boolean isRecording = false;
    private boolean isRecord = false;
    /**
     * This one threshold serves two checks. A start needs at least this much time left before the
     * project end, and a take whose last reported time is below it is discarded on pause.
     */
    private double miniTime = 500;
    /**
     * Holds the latest time reported by onRecording. It is reset to 0 when a new part is created,
     * and pauseRecorder compares it against miniTime.
     */
    double currentTime = 0;
    /**
     * Parts are kept in creation order, and the last element is the current take, as read by
     * getNowRecorderAudioPart. Undo takes from this end.
     */
    List<RecorderAudioPart> recorderAudioParts;

    /**
     * During recording, the overlay's end follows the playhead. For example, a part started at
     * 2000 has its end at 2010; setProgress(3500) then moves that end to 3500.
     */
    public void setProgress(long playNowTime) {
        this.playNowTime = playNowTime;
        multipleTracksView.setProgress(playNowTime);
        if (isRecording) {
            multipleTracksView.changeOverlayVideoTracksEnd(playNowTime);
        }
    }

    /**
     * Stores the time only, without moving the track view's progress.
     */
    public void setPlayNowTime(long playNowTime) {
        this.playNowTime = playNowTime;
    }

    public interface OnRecorderListener {
        void onLockPlay(boolean locked);

        void onStartPlay();

        void onPause();

        void moveFrameNumber(int frameNumber);

        void onPausePlay();

        void noPermissions();

        void onGoneMultipleTracksView(boolean gone);

        /**
         * Called from the handler after the recorded file has been opened into the part and the
         * part has been named after the file.
         */
        void onComplete(RecorderAudioPart recorderAudioPart, String path,String name);

        void onDelRecorderAudioPart(RecorderAudioPart recorderAudioPart);
        void onBack();
    }

    public RecorderView(Context context) {
        super(context);
        initLayout();
    }

    public RecorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public RecorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private AudioRecorder audioRecorder;

    /**
     * Every constructor calls this method. It inflates the layout, wires the record, back and
     * track handlers, starts a background permission probe, and draws the initial undo/redo state.
     */
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_recorder_view, this, true);
        imgRecorder = findViewById(R.id.img_recorder);
        imgRecorder2 = findViewById(R.id.img_recorder2);
        imgRecorder3 = findViewById(R.id.img_recorder3);
        multipleTracksView = findViewById(R.id.multiple_tracks_view);

        voiceLineView = findViewById(R.id.voicLine);
        recorderTime = findViewById(R.id.recorder_time);
        btnUndo = findViewById(R.id.btn_undo);
        btnRedo = findViewById(R.id.btn_redo);
        // The level meter stays hidden until a recording actually starts.
        voiceLineView.setVisibility(GONE);
        multipleTracksView.setViewType(VlogUMultipleTracksView.ViewType.AUDIO_RECORDER);
        findViewById(R.id.layout_select_music).setOnClickListener(null);
        // The list is created before refreshUndo runs at the end of this method, since that method
        // reads it.
        recorderAudioParts = new ArrayList<>();
        findViewById(R.id.img_back).setOnClickListener(v -> {
            listener.onBack();
        });
        ((TextView) findViewById(R.id.tv_undo)).setTypeface(VlogUApplication.TextFont);
        ((TextView) findViewById(R.id.tv_redo)).setTypeface(VlogUApplication.TextFont);

        imgRecorder.setOnClickListener(v -> {
            // The permission check is repeated while the state is unknown or denied, so permission
            // granted later lets the next tap go ahead.
            if (recordState == -2 || recordState == -1) {
                recordState = AudioRecorderCheckState.checkRecordState();
            }
            if (recordState == -1) {
                if(listener!=null){
                    listener.noPermissions();
                }
                return;
            }

            // The recorder is created lazily here. pauseRecorder and release set it back to null,
            // so the tap after a finished take builds a new recorder with a new listener.
            if (audioRecorder == null) {
                audioRecorder = new AudioRecorder();

                audioRecorder.setListener(new AudioRecorder.RecordStreamListener() {
                    @Override
                    public void onRecording(byte[] pcmBuffer, int bufferReadResult, double time) {
                        if (multipleTracksView != null) {
                            // Only currentTime and the posted text update are handled here; the
                            // formatted time is drawn through the handler.
                            currentTime = time;
                            handler.post(() -> {
                                recorderTime.setText(videoProject.formatTime(currentTime));
                            });

                            // The meter gets pcm2DB of this buffer truncated to int; for example,
                            // a mean absolute sample of 1000 gives 60.
                            voiceLineView.setVolume((int) pcm2DB(pcmBuffer, bufferReadResult));
                        }

                    }

                    @Override
                    public void onComplete(String filePath) {
                        // A result is applied only for a non-empty path to a file that exists;
                        // otherwise nothing happens.
                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                handler.post(() -> {
                                    // The posted block looks up the current part when it runs,
                                    // which is the last element of recorderAudioParts at that
                                    // moment.
                                    recorderTime.setText(videoProject.formatTime( getNowRecorderAudioPart().getLengthInTime()));
                                    AudioPart nowRecorderAudioPart = getNowRecorderAudioPart();
                                    nowRecorderAudioPart.getAudioSource().open(filePath);
                                    nowRecorderAudioPart.getAudioSource().setName(file.getName());
                                    listener.onComplete(getNowRecorderAudioPart(), filePath,file.getName());
                                    // Clears the track view's selected part holder once the take
                                    // has been handed over.
                                    multipleTracksView.setCurrentPartHolder(null);
                                });
                            }
                        }

                    }
                });
            }

            // Status picks the action. NO_READY or PAUSE leads to a start, START leads to a pause,
            // and any other status does nothing. In both branches, a missing listener makes the
            // tap do nothing.
            if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY
                    || audioRecorder.getStatus() == AudioRecorder.Status.STATUS_PAUSE) {

                if (listener == null)
                    return;
                startRecorder();
            } else if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_START) {
                if (listener == null)
                    return;
                pauseRecorder();
            }
        });
        // Most part and transition taps only unselect, so parts cannot stay selected in this
        // panel. Scrubbing forwards the frame to the host and updates playNowTime.
        multipleTracksView.setTracksListener(new MultipleTracksView.o() {
            @Override
            public void onAddVideoClick() {
                multipleTracksView.unSelectPart();
            }

            @Override
            public void onPausePlay() {
                if (listener != null) {
                    listener.onPause();
                }
            }

            @Override
            public void changePartTime(long partTime) {
                multipleTracksView.setProgress(partTime);
            }

            @Override
            public void moveFrameNumber(int frameOnTime) {
                listener.moveFrameNumber(frameOnTime);
                // The playhead is kept in time units by converting the scrubbed frame through the
                // project.
                playNowTime = videoProject.getFrameTime(frameOnTime);
            }

            @Override
            public void changeCutEnable(boolean cutEnable) {

            }

            @Override
            public void moveToTime(long longTimeHere) {

            }

            @Override
            public void onCancelSelect() {
                multipleTracksView.unSelectPart();
            }

            @Override
            public void onClickTransition(VideoPart videoPart) {
                multipleTracksView.unSelectPart();
            }

            @Override
            public void onClickVideoPart(VideoPart videoPart) {
                multipleTracksView.unSelectPart();
            }

            @Override
            public void onClickPart(TimedPart part) {

            }

            public void showEditPartPrompt(int type) {

            }

            public void showZoomPrompt() {

            }
        });

        // Field initializers run before the constructor body, so recordState is still -2 here. The
        // probe therefore always runs, 100 ms later on its own thread, and posts noPermissions if
        // access is denied.
        if (recordState == -2 || recordState == -1) {
            new Thread(() -> {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                recordState = AudioRecorderCheckState.checkRecordState();
                handler.post(() -> {
                    if (recordState == -1) {
                        if(listener!=null){
                            listener.noPermissions();
                        }
                    }
                });

            }).start();
        }
        // The redo state comes from the static list, so entries left by an earlier panel can
        // already enable redo.
        refreshUndo();

    }

    // -2 until checked; -1 means recording is not permitted
    private int recordState = -2;

    /**
     * Returns true only when the recorder actually starts. It needs an existing recorder in
     * NO_READY or PAUSE status and enough time left before the project end. listener.onPause is
     * called first, whatever the outcome.
     */
    public boolean startRecorder() {
        if (listener != null) {
            listener.onPause();
        }
        if (audioRecorder == null) {
            return false;
        }
        if (!(audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY || audioRecorder.getStatus() == AudioRecorder.Status.STATUS_PAUSE)) {
            return false;
        }
        // Starting is refused when playNowTime is within miniTime (500) of videoProject.getTotalTime(). For
        // example, with getTotalTime() at 10000, any playNowTime above 9500 shows the short-time toast and
        // returns false.
        if (playNowTime > videoProject.getTotalTime() - miniTime) {
            Toast.makeText(getContext(), getResources().getString(R.string.record_audio_short_time), Toast.LENGTH_LONG).show();
            return false;
        }
        // While recording, the back button is hidden and both undo and redo are drawn grey.
        findViewById(R.id.img_back).setVisibility(GONE);
        ((ImageView) findViewById(R.id.img_redo)).setImageResource(R.mipmap.img_music_redo);
        ((TextView) findViewById(R.id.tv_redo)).setTextColor(0xFF363636);
        ((ImageView) findViewById(R.id.img_undo)).setImageResource(R.mipmap.img_music_undo);
        ((TextView) findViewById(R.id.tv_undo)).setTextColor(0xFF363636);
        RecorderAudioPart newAudioPart = null;
        // Resuming from PAUSE reuses the current part. Otherwise a part spanning 10 units from the
        // playhead is added; for example, a playhead at 4000 gives 4000 to 4010, which setProgress
        // then stretches.
        if (audioRecorder.getStatus() != AudioRecorder.Status.STATUS_PAUSE) {
            currentTime = 0;
            recorderAudioParts.add(new RecorderAudioPart(new AudioDecoder(), playNowTime, playNowTime + 10));
            newAudioPart = getNowRecorderAudioPart();

            multipleTracksView.addOverlayVideo(getNowRecorderAudioPart());
            // The track view stays disabled until pauseRecorder, release or a failed start enables it again.
            multipleTracksView.setEnabled(false);
        }
        isRecording = true;
        isRecord = true;
        imgRecorder.setImageResource(R.mipmap.img_music_voiceover_off2);
        imgRecorder2.setImageResource(R.mipmap.img_music_voiceover_off2);
        imgRecorder3.setVisibility(View.VISIBLE);

        // createDefaultAudio runs before every startRecord call, including a resume.
        audioRecorder.createDefaultAudio();
        if (audioRecorder.startRecord()) {
            if (listener != null) {
                listener.onLockPlay(false);
                listener.onStartPlay();
            }
            voiceLineView.setVisibility(View.VISIBLE);
            voiceLineView.start();

            // The record image pulses by scaling from 1 to 1.3 about its center while fading from
            // 1 to 0, over 1400 ms and repeating until pauseRecorder clears it.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(700 * 2);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(700 * 2);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(700 * 2);
            animationSet.setRepeatCount(Animation.INFINITE);
            animationSet.setRepeatMode(Animation.INFINITE);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            imgRecorder.startAnimation(animationSet);
            return true;
        } else {
            // A failed start rolls back. It removes the part created by this call from the tracks
            // and the list, re-enables the tracks, restores back and undo/redo, and shows the
            // recorder status in a toast.
            isRecording = false;
            if (newAudioPart != null) {
                multipleTracksView.delOverlayVideo(newAudioPart);
                multipleTracksView.invalidate();
                delRecorderAudioPart(newAudioPart);
            }
            multipleTracksView.setEnabled(true);
            findViewById(R.id.img_back).setVisibility(VISIBLE);
            refreshUndo();
            if (listener != null) {
                listener.onPause();
            }
            Toast.makeText(getContext(), "state error state:" + audioRecorder.getStatus(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Ends the take rather than suspending it. The recorder is stopped, released and nulled, so
     * the next tap starts from NO_READY with a new part. If there is no recorder, the method
     * returns without touching the UI.
     */
    public void pauseRecorder() {
        if (audioRecorder == null)
            return;
        imgRecorder.clearAnimation();
        findViewById(R.id.img_back).setVisibility(VISIBLE);
        multipleTracksView.setEnabled(true);
        if (listener != null) {
            listener.onLockPlay(true);
            listener.onPausePlay();
        }
        // A take shorter than miniTime is dropped. For example, currentTime 300 is below 500, so
        // its part leaves the tracks and the list, and the PCM cache is cleared before the stop
        // below.
        if (currentTime < miniTime) {
            Toast.makeText(getContext(), getResources().getString(R.string.record_audio_no_time), Toast.LENGTH_SHORT).show();
            if (getNowRecorderAudioPart() != null) {
                RecorderAudioPart nowRecorderAudioPart = getNowRecorderAudioPart();
                multipleTracksView.delOverlayVideo(nowRecorderAudioPart);
                multipleTracksView.invalidate();
                delRecorderAudioPart(nowRecorderAudioPart);
            }
            audioRecorder.pauseRecord();
            audioRecorder.clearPcmCache();

        }
        audioRecorder.stopRecord();
        audioRecorder.release();
        audioRecorder = null;
        isRecording = false;
        imgRecorder.setImageResource(R.drawable.btn_music_recording_no);
        imgRecorder2.setImageResource(R.drawable.btn_music_recording_no);
        imgRecorder3.setVisibility(View.GONE);
        voiceLineView.pause();
        voiceLineView.setVisibility(GONE);
        // Redraws undo/redo after the part list may have lost its newest entry.
        refreshUndo();
    }

    public long getPlayNowTime() {
        return playNowTime;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Removes the part by list equality; a part that is not in the list leaves the list unchanged.
     */
    public void delRecorderAudioPart(RecorderAudioPart recorderAudioPart) {
        if (recorderAudioParts != null) {
            recorderAudioParts.remove(recorderAudioPart);
        }
    }

    /**
     * Returns the same list object this view adds to and removes from, not a copy.
     */
    public List<RecorderAudioPart> getRecorderAudioParts() {
        return recorderAudioParts;
    }

    /**
     * This list is static, so redo entries are shared by every RecorderView and outlive any one of
     * them. Redo takes entries from the back, where undo appends them.
     */
    public static List<RecorderAudioPart> undoAudiParts = new ArrayList<>();

    /**
     * Each call redraws both icons and replaces both click listeners. Redo is active when the
     * shared list has entries; undo is active when this view's list has entries and is disabled
     * otherwise.
     */
    private void refreshUndo() {
        if (undoAudiParts != null && undoAudiParts.size() > 0) {
            ((ImageView) (findViewById(R.id.img_redo))).setImageResource(R.mipmap.img_music_redo_select);
            btnRedo.setEnabled(true);
            btnRedo.setOnClickListener(v -> {
                if (isRecording)
                    return;
                if (undoAudiParts != null && undoAudiParts.size() > 0) {
                    // Redo restores the most recently undone part. It seeks the host and the
                    // tracks to the part's start, moves the part from undoAudiParts back into
                    // recorderAudioParts, and re-adds its overlay.
                    RecorderAudioPart recorderAudioPart = undoAudiParts.get(undoAudiParts.size() - 1);
                    listener.moveFrameNumber(videoProject.getFrameNumber(recorderAudioPart.getStartTime()));

                    playNowTime = recorderAudioPart.getStartTime();
                    multipleTracksView.setProgress(playNowTime);
                    undoAudiParts.remove(undoAudiParts.size() - 1);
                    recorderAudioParts.add(recorderAudioPart);

                    multipleTracksView.addOverlayVideo(recorderAudioPart);
                    multipleTracksView.updateMultipleTracks();

                }

                refreshUndo();
            });
            ((TextView) findViewById(R.id.tv_redo)).setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_bar_text));
        } else {
            ((ImageView) (findViewById(R.id.img_redo))).setImageResource(R.mipmap.img_music_redo);
            ((TextView) findViewById(R.id.tv_redo)).setTextColor(0xFF363636);
        }
        if (recorderAudioParts != null && recorderAudioParts.size() > 0) {
            ((ImageView) (findViewById(R.id.img_undo))).setImageResource(R.mipmap.img_music_undo_select);
            btnUndo.setEnabled(true);
            btnUndo.setOnClickListener(v -> {
                if (isRecording)
                    return;
                if (recorderAudioParts != null && recorderAudioParts.size() > 0) {
                    // Undo always targets the newest part, the same element
                    // getNowRecorderAudioPart returns.
                    RecorderAudioPart recorderAudioPart = recorderAudioParts.get(recorderAudioParts.size() - 1);
                    recorderAudioParts.remove(recorderAudioPart);
                    playNowTime = recorderAudioPart.getStartTime();
                    listener.moveFrameNumber(videoProject.getFrameNumber(playNowTime));
                    multipleTracksView.setProgress(playNowTime);
                    // The playhead moves to the part's start first. The part leaves the list at
                    // once, and is added to undoAudiParts and taken off the tracks 220 ms later,
                    // when refreshUndo runs again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            undoAudiParts.add(recorderAudioPart);
                            if (listener != null) {
                                // The host is told so it can drop the part on its side as well.
                                listener.onDelRecorderAudioPart(recorderAudioPart);
                            }
                            multipleTracksView.unSelectPart();
                            multipleTracksView.delPart(recorderAudioPart);
                            multipleTracksView.updateMultipleTracks();
                            refreshUndo();

                        }
                    }, 220);


                }
                // This immediate call redraws undo for the shorter list. Redo stays in its old
                // state until the delayed block adds the part and calls refreshUndo again.
                refreshUndo();
            });
            ((TextView) findViewById(R.id.tv_undo)).setTextColor(ContextCompat.getColor(getContext(), R.color.secondary_bar_text));
        } else {
            ((ImageView) (findViewById(R.id.img_undo))).setImageResource(R.mipmap.img_music_undo);
            btnUndo.setEnabled(false);
            ((TextView) findViewById(R.id.tv_undo)).setTextColor(0xFF363636);
        }
    }

    /**
     * Must run before recording, undo or redo, which read videoProject. It builds the tracks, sets
     * a height of 192 dp converted to pixels, and applies the maximum time scale.
     */
    public void initData(EditorVideoProject videoProject, long playNowTime) {
        this.videoProject = videoProject;
        multipleTracksView.iniTracks(videoProject);
        multipleTracksView.setViewHeight(DensityUtil.dip2px(getContext(), 192));
        multipleTracksView.setMaxPxTimeScale();
        this.playNowTime = playNowTime;
    }

    /**
     * Reads the buffer as 16-bit little-endian samples, two bytes per sample, and adds up their
     * absolute values.
     */
    public double pcm2DB(byte[] buffer, int numBytesRead) {
        double sum = 0;
        for (int i = 0; i < numBytesRead; i += 2) {
            sum += Math.abs(byte2short(buffer[i], buffer[i + 1]));
        }
        // This gives 20·log10 of the mean absolute sample value. For example, a mean of 100 gives 40. An
        // empty or silent read returns 0, and the caller truncates the result to int.
        return numBytesRead > 0 && sum > 0 ? (20 * Math.log10((sum / (numBytesRead / 2.0)))) : 0;
    }

    /**
     * b1 is masked to the low byte and b2 becomes the sign-carrying high byte. For example, 0x34
     * and 0x12 give 0x1234 (4660), and 0xFF and 0xFF give -1.
     */
    public short byte2short(byte b1, byte b2) {
        return (short) ((b1 & 0xff) | (b2 << 8));
    }

    /**
     * Returns the last part in the list, or null when the list is empty.
     */
    public RecorderAudioPart getNowRecorderAudioPart() {
        if (recorderAudioParts.size() > 0) {
            return recorderAudioParts.get(recorderAudioParts.size() - 1);
        }
        return null;
    }

    public void multipleTracksViewVisibility(int visibility) {
        if (multipleTracksView != null) {
            multipleTracksView.setVisibility(visibility);
        }
    }

    /**
     * Re-enables the tracks and clears their overlays. recorderAudioParts and the shared redo list
     * are left unchanged.
     */
    public void release() {

        if (multipleTracksView != null) {
            multipleTracksView.setEnabled(true);
        }
        if (multipleTracksView != null)
            multipleTracksView.clearOverlayVideo();

        // The recorder is paused, its cache cleared, and then stopped, in that order. It is then
        // released and nulled.
        if (audioRecorder != null) {
            audioRecorder.pauseRecord();
            audioRecorder.clearPcmCache();
            audioRecorder.stopRecord();
            audioRecorder.release();
            audioRecorder = null;
        }
    }
}
