/*
 * Records voice-over takes into a video project from a tap-to-record panel and reports each take
 * to an OnRecorderListener. initData must supply the project and the play clock before the record
 * button is tapped. A tap either creates an AudioRecorder through AudioRecorderExecutor, whose
 * initialized callback posts startRecorder to the main handler, or, while recording, posts
 * stopRecorder. Each take is appended to recorderAudioParts as a RecorderAudioPart starting at the
 * current play time, and the recorder's onComplete later fills that part's AudioSource with the
 * WAV path. Undo and short-take discards remove the last part and tell the listener.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import biz.renvania.ffplayerlibx.SyncTimestamp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import mobi.alriro.ffplayerlib.core.AudioSource;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;

import app.playback.ProjectEditor;

import app.draft.media.ToastUtils;

import utils.TaskExecutor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.record.AudioRecorder;

public class RecorderView extends FrameLayout {

    private FrameLayout backLayout;

    private TextView startText;


    /**
     * Shared play clock. Its play time becomes the start of each new take and blocks recording
     * near the project end.
     */
    private SyncTimestamp playTime;

    private ProjectEditor projectEditor;
    /**
     * 获取当时的音频录音对象
     *
     * @return nowRecorderAudioPart
     */
    public RecorderAudioPart getNowRecorderAudioPart() {
        // The newest take is always the last element, which undo and onComplete rely on. An empty
        // list gives null.
        if (recorderAudioParts.size() > 0) {
            return recorderAudioParts.get(recorderAudioParts.size() - 1);
        }
        return null;
    }

    /**
     * Takes in recording order. startRecorder appends to it, and undo, delRecorderAudioPart and
     * the short-take discard remove from it.
     */
    private List<RecorderAudioPart> recorderAudioParts;

    private ImageView imgRecorder;
    private View btnUndo;
    VoiceLineView voiceLineView;
    /**
     * release sets this to null. After that, recordAudio and startRecorder do nothing and
     * getAudioStatus reports STATE_UNINITIALIZED.
     */
    AudioRecorderExecutor audioRecorderExecutor;


    /**
     * Bound to the looper of the constructing thread, so recorder callbacks posted through it run
     * their view work there.
     */
    Handler handler = new Handler();
    OnRecorderListener listener;


    //最小录音的时间
    private double miniTime = 500;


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


    public void setListener(OnRecorderListener listener) {
        this.listener = listener;
    }

    /**
     * The take started by the latest startRecorder call. Undo clears it, but delRecorderAudioPart
     * and the short-take discard do not.
     */
    private RecorderAudioPart currentPart;

    private void initLayout() {
        audioRecorderExecutor = new AudioRecorderExecutor();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_recorder_show, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imgRecorder = findViewById(R.id.img_recorder);
        voiceLineView = (VoiceLineView) findViewById(R.id.img_volume_recorder);
        btnUndo = findViewById(R.id.btn_undo);
        voiceLineView.setVisibility(View.GONE);
        startText = findViewById(R.id.text);

        backLayout = findViewById(R.id.fl_back);
        // Tapping the panel outside its buttons acts as undo whenever no recording is in progress.
        // setFreeAreaListener replaces this handler.
        setOnClickListener(v -> {
            if (audioRecorderExecutor != null && audioRecorderExecutor.getState() != AudioRecorder.RecordState.STATE_RECORDING) {
                findViewById(R.id.btn_undo).performClick();
            }

        });
        // An empty listener makes the status-bar area consume its taps, so they do not reach the
        // panel's undo handler.
        findViewById(R.id.fake_status_bar).setOnClickListener(v -> {
        });
        recorderAudioParts = new ArrayList<>();
        // Requires setListener to have been called, since listener is used without a null check
        // here.
        backLayout.setOnClickListener(v -> {
            listener.onBack();
        });
        //撤销按钮操作
        btnUndo.setOnClickListener(v -> {
            // Removes only the newest take, so repeated taps walk back through the takes one by
            // one. The button is dimmed to 0.3 but stays clickable.
            if (recorderAudioParts != null && recorderAudioParts.size() > 0) {
                RecorderAudioPart part = recorderAudioParts.get(recorderAudioParts.size() - 1);
                recorderAudioParts.remove(part);
                if (listener != null) {
                    listener.onDelRecorderAudioPart(part);
                }
                btnUndo.setAlpha(0.3f);
                currentPart = null;
            }
        });

        // Starts dimmed because no take exists yet. stopRecorder brings it to full opacity.
        btnUndo.setAlpha(0.3f);
        imgRecorder.setOnClickListener(v -> {
            // An empty listener is swapped in first, so further taps are ignored until
            // resetClickListener restores recordAudio. The owner must call that to stop a take or
            // record another.
            imgRecorder.setOnClickListener(v1 -> {
            });
            recordAudio();
        });
    }

    private void recordAudio() {

        // Refuses to record when fewer than 100 play-time units remain. For example, a total of
        // 10000 with the clock at 9950 leaves 50, and the no-space toast is shown.
        if (projectEditor.getTotalDuration() - playTime.getPlayTime() < 100) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.al_no_extra_space));
            return;
        }

        if (audioRecorderExecutor != null) {
            // A null recorder means none has been created yet or the last one was stopped, since
            // stop clears it. A fresh recorder is then built on the executor, and startRecorder
            // runs from its initialized callback.
            if (audioRecorderExecutor.getAudioRecorder() == null) {
                audioRecorderExecutor.setListener(new AudioRecorderExecutor.AudioRecorderExecutorListener() {
                    @Override
                    public void initialized() {
                        // initialized is called from the executor task, so the state is checked
                        // again and startRecorder is posted to the handler to touch views.
                        if (audioRecorderExecutor != null && audioRecorderExecutor.getState() == AudioRecorder.RecordState.STATE_INITIALIZED) {
                            handler.post(() -> {
                                startRecorder();
                            });
                        }
                    }

                    @Override
                    public void onRecording(byte[] data, int readSize, double duration) {
                        // Keeps the latest reported duration so stopRecorder can compare it with
                        // miniTime.
                        currentTime = duration;
                        voiceLineView.setVolume((int) pcm2DB(data, readSize));
                    }

                    @Override
                    public void onComplete(String wavPath) {
                        // Runs only when the WAV file exists. On the handler thread, the path and
                        // file name are written into the newest take's AudioSource before the
                        // listener is told.
                        if (!TextUtils.isEmpty(wavPath)) {
                            File file = new File(wavPath);
                            if (file.exists()) {
                                handler.post(() -> {
                                    AudioPart part = getNowRecorderAudioPart();
                                    if (part == null) {
                                        return;
                                    }
                                    AudioSource audioSource = (AudioSource) part.getAudioSource();
                                    if (audioSource != null) {
                                        audioSource.setPath(wavPath);
                                        audioSource.setFileName(file.getName());
                                    }
                                    listener.onComplete(getNowRecorderAudioPart(), wavPath, file.getName());
                                });
                            }
                        }
                    }


                });
                audioRecorderExecutor.createAudioRecorder(getContext());
            }
            // A tap that arrives while a take is recording stops it.
            if (audioRecorderExecutor.getState() == AudioRecorder.RecordState.STATE_RECORDING) {
                handler.post(this::stopRecorder);
            }
        }
    }

    /**
     * Removes the given part by equality without notifying the listener, unlike undo, and leaves
     * currentPart as it is.
     */
    public void delRecorderAudioPart(RecorderAudioPart part) {
        if (recorderAudioParts != null) {
            recorderAudioParts.remove(part);
        }
    }

    public AudioRecorder.RecordState getAudioStatus() {
        if (audioRecorderExecutor != null) {
            return audioRecorderExecutor.getState();
        }
        return AudioRecorder.RecordState.STATE_UNINITIALIZED;
    }


    double currentTime = 0;


    //分贝计算
    public double pcm2DB(byte[] data, int readSize) {
        // Reads data as 16-bit little-endian PCM and returns 20·log10 of the mean absolute sample.
        // Example: samples 1000 and 3000 (readSize 4) give a mean of 2000, about 66.0. readSize 0
        // or silence returns 0.
        double db = 0;
        // vv first sums the absolute sample values, then becomes their mean over readSize / 2
        // samples.
        double vv = 0;
        // Steps two bytes per sample, so readSize must be even and no larger than data.length, or
        // data[j + 1] goes out of range.
        for (int j = 0; j < readSize; j += 2) {
            vv += Math.abs(byte2short(data[j], data[j + 1]));
        }
        if (readSize > 0 && vv > 0) {
            vv = vv / (readSize / 2.0);
            db = 20 * Math.log10(vv);
        }
        return db;
    }


    private int lastSystemVolume = 0;

    public void startRecorder() {
        if (audioRecorderExecutor == null) return;

        // Back and undo are hidden for the length of a take.
        backLayout.setVisibility(View.GONE);

        btnUndo.setVisibility(View.GONE);
        // Mutes the music stream for the take. stopRecorder and release call unMute.
        mute();
        imgRecorder.setImageResource(R.drawable.music_ready_recorder);
        startText.setText(getContext().getString(R.string.recording));
        if (listener != null) {
            listener.onStartPlay(audioRecorderExecutor.getWavPath());
        }

        //音效的区间
        long startTime = playTime.getPlayTime();

        // The part starts as a placeholder span of 10 units from the play time, for example 4000
        // to 4010. onComplete later sets only its path and file name.
        recorderAudioParts.add(new RecorderAudioPart(new AudioSource(), startTime, startTime + 10));
        currentPart = getNowRecorderAudioPart();
        // Reset so that a take reporting no progress counts as shorter than miniTime and is
        // discarded.
        currentTime = 0;
        audioRecorderExecutor.start();
        voiceLineView.setVisibility(View.VISIBLE);
        voiceLineView.start();


    }

    public RecorderAudioPart getCurrentPart() {
        return currentPart;
    }

    public void stopRecorder() {
        backLayout.setVisibility(View.VISIBLE);
        btnUndo.setVisibility(View.VISIBLE);
        btnUndo.setAlpha(1.0f);
        imgRecorder.setImageResource(R.drawable.music_btn_recorder);
        unMute();
        startText.setText(getContext().getString(R.string.al_tap_to_recorder));
        if (listener != null) {
            listener.onPausePlay();
        }
        // Takes shorter than miniTime are dropped: the newest part is removed and reported, and
        // clearing the PCM cache is queued before stop. For example, a duration of 320 is
        // discarded and 800 is kept.
        if (currentTime < miniTime) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.al_discarded_for_too_short));
            RecorderAudioPart currentPart = getNowRecorderAudioPart();
            if (currentPart != null) {
                delRecorderAudioPart(currentPart);
                listener.onDelRecorderAudioPart(currentPart);
            }
            if (audioRecorderExecutor != null) {
                audioRecorderExecutor.clearPcmCache();
            }
        }
        if (audioRecorderExecutor != null) {
            // stop is queued for discarded takes too. It also nulls the recorder, so the next tap
            // builds a new one.
            audioRecorderExecutor.stop();
        }
        voiceLineView.pause();
        voiceLineView.setVisibility(View.GONE);
    }

    private int getSystemVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVolume;
    }

    /**
     * ADJUST_TOGGLE_MUTE flips the current mute state rather than setting it, so the callers check
     * the volume first to choose the direction.
     */
    private void changeMute() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return;
        try {
            audioManager.adjustSuggestedStreamVolume(AudioManager.ADJUST_TOGGLE_MUTE, AudioManager.STREAM_MUSIC, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mute() {
        lastSystemVolume = getSystemVolume();
        // Toggles only when the stream is audible, so a stream that is already silent is not
        // flipped to unmuted.
        if (getSystemVolume() > 0) {
            changeMute();
        }
    }

    public void unMute() {
        // Toggles only when the stream reads zero, which also holds if its volume was already zero
        // before mute.
        if (getSystemVolume() == 0) {
            changeMute();
        }
    }

    /**
     * Must run before the first record tap, because recordAudio and startRecorder read both
     * objects.
     */
    public void initData(ProjectEditor clipProject, SyncTimestamp syncTimestamp) {
        this.projectEditor = clipProject;
        this.playTime = syncTimestamp;
    }

    public void resetClickListener() {
        if (imgRecorder != null) {
            // Restores the record action after a tap replaced it with an empty listener. This is
            // the only way taps reach recordAudio again.
            imgRecorder.setOnClickListener(v -> recordAudio());
        }
    }

    /**
     * Replaces the default free-area undo handler set in initLayout.
     */
    public void setFreeAreaListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Joins a little-endian byte pair. b1 is masked with 0xff to stop sign extension: b1 = (byte)
     * 0xE8 with b2 = 0x03 gives 0x03E8, which is 1000, while without the mask the result would be
     * -24.
     */
    public short byte2short(byte b1, byte b2) {
        return (short) (b1 & 0xff | b2 << 8);
    }

    /**
     * Restores the stream, queues a final stop and drops the executor. After this, recording
     * cannot restart on this view.
     */
    public void release() {
        unMute();
        if (audioRecorderExecutor != null) {
            audioRecorderExecutor.stop();
            audioRecorderExecutor = null;
        }
    }

    /**
     * Callbacks the owner implements. onStartPlay and onComplete carry the WAV path, and
     * onDelRecorderAudioPart reports both undo and short-take removals.
     */
    public interface OnRecorderListener {
        void moveFrameNumber(int index);

        void onComplete(RecorderAudioPart part, String wavPath, String audioName);

        void onDelRecorderAudioPart(RecorderAudioPart part);

        void onBack();

        void onStartPlay(String audioPath);

        void onPause();

        void onPausePlay();

    }

    /**
     * Runs every AudioRecorder creation, start, stop and cache clear on clearExecutor. getState,
     * getWavPath and getAudioRecorder read the field directly on the caller's thread.
     */
    static class AudioRecorderExecutor {


        private final Executor clearExecutor = new TaskExecutor();
        private AudioRecorder audioRecorder;

        AudioRecorderExecutorListener listener;


        public AudioRecorder.RecordState getState() {
            return audioRecorder != null ? audioRecorder.getState() : AudioRecorder.RecordState.STATE_UNINITIALIZED;
        }

        public void setListener(AudioRecorderExecutorListener listener) {
            this.listener = listener;
        }

        public void createAudioRecorder(Context context) {
            // The listener must be set before this runs, because initialized is called from the
            // same task right after the callbacks are wired.
            clearExecutor.execute(() -> {

                audioRecorder = new AudioRecorder(context);
                audioRecorder.setCallback(new AudioRecorder.RecordCallback() {
                    @Override
                    public void onRecording(byte[] data, int readSize, double duration) {
                        if (listener != null) {
                            listener.onRecording(data, readSize, duration);
                        }
                    }

                    @Override
                    public void onComplete(String wavPath) {
                        if (listener != null) {
                            listener.onComplete(wavPath);
                        }
                    }
                });
                if (listener != null) {
                    listener.initialized();
                }
            });
        }


        public void start() {
            clearExecutor.execute(() -> {
                if (audioRecorder != null) {
                    audioRecorder.start();
                }
            });
        }

        public void stop() {
            // Nulls the recorder even when none existed, so getState reports STATE_UNINITIALIZED
            // once the task has run.
            clearExecutor.execute(() -> {
                if (audioRecorder != null) {
                    audioRecorder.stop();
                }
                audioRecorder = null;
            });
        }

        public void clearPcmCache() {
            clearExecutor.execute(() -> {
                if (audioRecorder != null) {
                    audioRecorder.clearPcm();
                }
            });
        }


        public String getWavPath() {
            if (audioRecorder != null) {
                return audioRecorder.getWavPath();
            }
            return null;
        }

        public AudioRecorder getAudioRecorder() {
            return audioRecorder;
        }

        public interface AudioRecorderExecutorListener {
            void initialized();

            void onRecording(byte[] data, int readSize, double duration);

            void onComplete(String wavPath);
        }

    }


}
