/*
 * Runs the voice-over recorder panel in the edit screen and adds audio materials to the project's
 * root material at the current play time: recordings, online effect music, local music and audio
 * taken from another material. The tracks view, operate bar, timestamp, overlay and container are
 * injected through setters. They must be set before showRecorder or any add method runs, because
 * those use them without null checks. startRecording checks the microphone permission, then shows
 * the panel. The RecorderView callbacks drive playback and track selection. onStartPlay places a
 * provisional 400 ms VoiceoverMaterial, and onComplete stretches it to the length measured from
 * the recorded file. selectedMaterial is the shared state that links these callbacks and
 * hideRecorder.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.AudioMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.materialtracks.tracks.BaseTrack;

import mediaparts.AudioMediaPart;

import app.media.AudioMediaSource;

import audiomaterials.ExtractedAudioMaterial;
import audiomaterials.AudioEffectMaterial;
import audiomaterials.VoiceoverMaterial;

import java.io.File;

import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import mobi.alriro.ffplayerlib.resource.MusicRes;

import factory.MaterialFactory;

import app.playback.ProjectEditor;

import dialog.WaitDialog;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.record.AudioRecorder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.resources.online.OnlineEffectMusicRes;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.AudioTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.RecorderView;
import videoeditor.vlogeditor.youtubevlog.vlogstar.view.VlogUTracksView;

import utils.PrefsHelper;

public class AudioRecordController {

    private ProjectEditor project;
    private EditActivity editActivity;
    private RelativeLayout recorderContainer;
    private RelativeLayout overlayView;
    private RecorderView recorderView;
    private OperateBar operateBar;
    private VlogUTracksView tracksView;
    /**
     * Supplies the playback position that every created or imported material uses as its start
     * time.
     */
    private SyncTimestamp syncTimestamp;

    /**
     * The voice-over placed by the latest onStartPlay. onComplete refreshes it,
     * onDelRecorderAudioPart detaches it from its parent, and hideRecorder selects it.
     */
    private VoiceoverMaterial selectedMaterial;

    /**
     * Bound to the looper of the thread that constructs the controller; addLocalMusic posts its
     * selection step through it.
     */
    private Handler handler = new Handler();

    public AudioRecordController(ProjectEditor project, EditActivity editActivity) {
        this.project = project;
        this.editActivity = editActivity;
    }


    /**
     * The RecorderView and its listener are built only while recorderView is null. hideRecorder
     * and releaseRecorder null the field, so the next call builds a fresh view. Every call
     * re-attaches the view, animates it in and shows the overlay.
     */
    public void showRecorder() {
        if (recorderView == null) {
            recorderView = new RecorderView(editActivity);
            recorderView.initData(project, syncTimestamp);

            recorderView.setListener(new RecorderView.OnRecorderListener() {
                @Override
                public void onBack() {
                    hideRecorder();
                }

                @Override
                public void onComplete(RecorderAudioPart part, String fromTo, String videoUrl) {

                    // The steps run in this order: fix the recorded part's source window, then
                    // re-measure the selected material from its file, then hand the updated
                    // material to the operate bar.
                    adjustRecordedPart(part);

                    refreshSelectedMaterial();

                    operateBar.setSelectedMaterial(selectedMaterial);

                    BaseTrack streamer = tracksView.getSelectStreamer();
                    if (streamer instanceof AudioTrack) {
                        streamer.setPart(streamer.getPart());
                    }
                    tracksView.invalidate();
                }

                @Override
                public void onDelRecorderAudioPart(RecorderAudioPart part) {

                    // Nothing is removed when no voice-over was created yet or when it has already
                    // been detached from its parent.
                    if (selectedMaterial != null && selectedMaterial.getParent() != null) {
                        selectedMaterial.getParent().delChild(selectedMaterial);
                    }

                    tracksView.unSelectStreamer();
                }

                @Override
                public void onPause() {

                    // Pausing playback and stopping the moving audio part go together, so the
                    // track does not keep advancing while playback is halted.
                    editActivity.pause();
                    tracksView.stopMoveAudioPart();
                }

                @Override
                public void onPausePlay() {
                    // 暂停播放
                    editActivity.pause();
                    tracksView.stopMoveAudioPart();
                    if (recorderView != null)
                        recorderView.resetClickListener();
                }

                @Override
                public void onStartPlay(String path) {
                    // 开始播放
                    tracksView.unSelectStreamer();
                    // The previous material is dropped from the operate bar before the new one
                    // exists. If createAudioMaterial gets an empty path, it returns null, and
                    // selectTracksPart then receives null.
                    selectedMaterial = null;
                    operateBar.setSelectedMaterial(null);

                    // The new voice-over starts at the current play time with a 400 ms placeholder
                    // length; onComplete later replaces that length with the real one.
                    selectedMaterial = createAudioMaterial(path);

                    tracksView.selectTracksPart(selectedMaterial);

                    editActivity.play();
                    tracksView.startMoveAudioPart();

                    if (recorderView != null)
                        recorderView.resetClickListener();
                }

                @Override
                public void moveFrameNumber(int frameNumber) {

                }
            });
        }

        // The view is kept hidden while it is moved into the emptied container and given its show
        // animation, and is made visible only afterwards.
        recorderView.setVisibility(View.INVISIBLE);
        recorderContainer.removeAllViews();
        recorderContainer.addView(recorderView);
        editActivity.setShowAnimToView(recorderView);
        recorderView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        // Tapping the overlay closes the panel except while a take is recording, so an active
        // recording cannot be dismissed this way.
        overlayView.setOnClickListener(v -> {
                    if (recorderView != null && AudioRecorder.RecordState.STATE_RECORDING != recorderView.getAudioStatus()) {
                        hideRecorder();
                    }
                }
        );
    }


    /**
     * Acts only when the selected material holds an AudioMediaPart. It measures the file's
     * duration and rewrites the part's timeline, its source range and the material's times to span
     * that length. Example: start 5000 ms and a 3200 ms file give an end of 8200 and a source
     * range of 0..3200. If reading fails, newDuration stays 0 and the material collapses to its
     * start time.
     */
    public void refreshSelectedMaterial() {
        if (selectedMaterial != null && selectedMaterial.getMediaPart() instanceof AudioMediaPart) {
            long startTime = selectedMaterial.getStartTime();

            String srcPath = selectedMaterial.getMediaPart().getMediaSource().getMediaPath().getPath();

            AudioMediaPart audioPart = (AudioMediaPart) selectedMaterial.getMediaPart();
            String name = audioPart.getTitle();
            long newDuration = 0;
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(srcPath);
                // The duration comes back as milliseconds in a string. A null value makes
                // parseLong throw, which the catch absorbs.
                newDuration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // release has its own try, so a failure while releasing cannot escape after the
                // duration was read.
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            long endTime = startTime + newDuration;

            // This is the same part object as audioPart, so the title written back is the one read
            // above.
            AudioMediaPart audioMediaPart = (AudioMediaPart) selectedMaterial.getMediaPart();
            audioMediaPart.setTitle(name);
            audioMediaPart.setSubtitle("");
            audioMediaPart.setStartTime(startTime);
            audioMediaPart.setEndTime(endTime);
            audioMediaPart.setSourceRange(0, newDuration);
            selectedMaterial.setStartTime(startTime);
            selectedMaterial.setEndTime(endTime);
            //update duration
            if (audioMediaPart.getMediaSource() instanceof AudioMediaSource) {
                ((AudioMediaSource) audioMediaPart.getMediaSource()).setDuration(newDuration);
            }
            audioMediaPart.getMediaSource().refresh();

            // Project listeners are told the material changed so they see the new end time.
            project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
        }
    }


    /**
     * Returns null for a null or empty path. Otherwise it adds a 400 ms VoiceoverMaterial at the
     * play time and returns it. The name is the text after the last '/' only when that slash is
     * past index 0. Example: "/sdcard/rec/a.aac" has its last slash at 11, giving "a.aac";
     * "/a.aac" or a path with no slash gives an empty name.
     */
    public VoiceoverMaterial createAudioMaterial(String fromTo) {

        if (TextUtils.isEmpty(fromTo)) {
            return null;
        }

        long startTime = syncTimestamp.getPlayTime();
        long duration = 400L;
        long endTime = startTime + duration;

        String name = "";
        if (!TextUtils.isEmpty(fromTo) && fromTo.lastIndexOf("/") > 0) {
            name = fromTo.substring(fromTo.lastIndexOf("/") + 1);
        }

        // This local shadows the field; the caller decides whether to store the result there.
        VoiceoverMaterial selectedMaterial = new VoiceoverMaterial();
        AudioMediaPart audioPart = new AudioMediaPart(new MediaPath(fromTo, MediaPath.MediaType.AUDIO));
        audioPart.setTitle(name);
        audioPart.setSubtitle("");
        audioPart.setStartTime(startTime);
        audioPart.setEndTime(endTime);
        audioPart.setSourceRange(0, duration);
        selectedMaterial.setMediaPart(audioPart);
        selectedMaterial.setStartTime(startTime);
        selectedMaterial.setEndTime(endTime);

        // The material joins the root right away, so it is on the timeline while the take is
        // recorded.
        project.getRootMaterial().addChild(selectedMaterial);

        return selectedMaterial;
    }


    /**
     * A null part is ignored. The source window is reset to start at 0 and to last as long as the
     * part's timeline span. The end time is then recomputed from the part's source length, keeping
     * the start where it was.
     */
    public void adjustRecordedPart(RecorderAudioPart part) {
        if (part == null) {
            return;
        }

        part.getAudioSource().setSourceName("me");
        part.setStartSourceTime(0);

        long duration = part.getEndTime() - part.getStartTime();
        part.setEndSourceTime(duration);

        long startTime = part.getStartTime();

        part.setStartTime(startTime);
        long endTime = startTime + part.getSourceLengthInTime();
        part.setEndTime(endTime);
    }


    /**
     * Resources with no asset path are read from their native path and get their URL as the online
     * URI. The others are read from the asset path under the app's files directory. The length is
     * clipped so the music ends no later than the project. Example: project 10000 ms, play time
     * 8000 and music 5000 give 2000. The material is added to the root and then selected in the
     * editor.
     */
    public AudioEffectMaterial addOnlineMusic(Context context, OnlineEffectMusicRes effectMusicRes){
        String srcFilePath = TextUtils.isEmpty(effectMusicRes.getMusicAssetsPath()) ?
                effectMusicRes.getMusicNativePath() :
                context.getFilesDir().getPath() + File.separator + effectMusicRes.getMusicAssetsPath();

        long duration = effectMusicRes.getMusicTotalTime();
        long startTime = syncTimestamp.getPlayTime();

        //音乐不能超长
        if (project.getRootMaterial().getDuration() - startTime < duration) {
            duration = project.getRootMaterial().getDuration() - startTime;
        }

        AudioEffectMaterial musicMaterial = new AudioEffectMaterial();
        MediaPath mediaPath = new MediaPath(srcFilePath, MediaPath.LocationType.SDCARD,
                MediaPath.MediaType.AUDIO);

        if (TextUtils.isEmpty(effectMusicRes.getMusicAssetsPath())) {
            mediaPath.setOnlineUri(effectMusicRes.getUrl());
        }

        AudioMediaPart mediaPart = new AudioMediaPart(mediaPath);
        mediaPart.setSourceRange(0, duration);
        musicMaterial.setMediaPart(mediaPart);

        musicMaterial.setStartTime(startTime);

        mediaPart.setTitle(effectMusicRes.getMusicName());
        musicMaterial.setEndTime(startTime + duration);
        musicMaterial.setIconFileName(effectMusicRes.getIconFileName());

        musicMaterial.setName(effectMusicRes.getName());

        project.getRootMaterial().addChild(musicMaterial);
        editActivity.selectAMaterial(musicMaterial);

        return  musicMaterial;
    }


    /**
     * A null material is ignored. If the project returns no audio part for the material, a toast
     * is shown and nothing is added. The part's span is clipped to the time left after the play
     * head, like addOnlineMusic. The title is the last segment of the path split on '/', or the
     * whole path when it has no slash.
     */
    public void importMaterial(BaseMaterial2 materialTmp) {
        if (materialTmp != null) {

            AudioMediaPart mediaPart = project.getMediaTiming(materialTmp);
            if (mediaPart == null) {
                Toast.makeText(VlogUApplication.context, "This material does not support import", Toast.LENGTH_SHORT).show();
                return;
            }

            long duration = mediaPart.getEndTime() - mediaPart.getStartTime();

            //超长时间处理
            if (project.getRootMaterial().getDuration() - syncTimestamp.getPlayTime() < duration) {
                duration = project.getRootMaterial().getDuration() - syncTimestamp.getPlayTime();
            }

            long startTime = syncTimestamp.getPlayTime();
            long endTime = startTime + duration;

            String tmp = mediaPart.getMediaPath().getPath();
            String[] strTmp = tmp.split("/");
            String name = strTmp[strTmp.length - 1];

            BaseMaterial2 selectedMaterial = new ExtractedAudioMaterial();
            selectedMaterial.setMediaPart(mediaPart);
            mediaPart.setTitle(name);
            selectedMaterial.setStartTime(startTime);
            selectedMaterial.setEndTime(endTime);

            // The tag is set on the shared MATERIAL_CHANGE enum constant, so it stays on that
            // constant for later notifications of the same event, not just this one.
            ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft");
            project.getRootMaterial().addChild(selectedMaterial);

            editActivity.selectAMaterial(selectedMaterial);
        }
    }


    /**
     * The length is the resource's start-to-end span, clipped to the project time left after the
     * play head. The source window begins at the resource's own start. Example: resource
     * 1000..61000, project 30000 and play time 10000 give a material at 10000..30000 reading
     * source 1000..21000.
     */
    public void addLocalMusic(MusicRes musicRes) {
        MusicRes resTmp = musicRes;
        long tMusic = resTmp.getEndTime() - resTmp.getStartTime();
        //超长时间处理
        if (project.getRootMaterial().getDuration() - syncTimestamp.getPlayTime() < tMusic) {
            tMusic = project.getRootMaterial().getDuration() - syncTimestamp.getPlayTime();
        }

        long startTime = syncTimestamp.getPlayTime();
        long endTime = startTime + tMusic;
        AudioMaterial audioMaterial = MaterialFactory.createAudioMaterial(resTmp.getMusicNativePath(), startTime, endTime, resTmp.getStartTime(), resTmp.getStartTime() + tMusic, resTmp.getMusicName(), resTmp.getMusicAuthor());

        if (audioMaterial != null) {
            MediaPart mediaPart = audioMaterial.getMediaPart();
            if (mediaPart != null) {
                mediaPart.getMediaPath().setOnlineUri("online");
                // The factory's part is rewrapped in a new AudioMaterial, and its times are
                // copied from the part.
                audioMaterial = new AudioMaterial();
                audioMaterial.setMediaPart(mediaPart);
                audioMaterial.setStartTime(mediaPart.getStartTime());
                audioMaterial.setEndTime(mediaPart.getEndTime());
                project.getRootMaterial().addChild(audioMaterial);
            }
        }

        // A local copy is needed for the lambda. Selection is posted to run after the current
        // message. It receives null if the factory returned none, and the factory's material if
        // the part was missing and nothing was added.
        AudioMaterial materialToSelect = audioMaterial;
        handler.post(() -> editActivity.selectAMaterial(materialToSelect));
    }


    /**
     * When the permission is missing, a saved "show_toast" flag switches between showing the
     * denial tip and building the permission-request dialog. The recorder opens here only when the
     * permission is already granted.
     */
    public void startRecording(){
        if (ContextCompat.checkSelfPermission(editActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if(PrefsHelper.getBoolean(editActivity, "permission", "show_toast")) {
                Toast.makeText(editActivity, R.string.rec_denied_tip2, Toast.LENGTH_SHORT).show();
            } else {
                // 录音
                requestAudioPermission();
            }
        } else {
            showRecorder();
        }
    }


    /**
     * The field is cleared before any other work, so a repeated or re-entrant call returns early.
     * The voice-over is selected only if the recorder still holds a recorded part, and the overlay
     * stops intercepting taps.
     */
    public void hideRecorder() {
        RecorderView recorder = this.recorderView;
        this.recorderView = null;
        if (recorder == null) {
            return;
        }
        editActivity.setHideAnimToView(recorder);
        recorder.release();
        recorderContainer.removeView(recorder);
        editActivity.pause();
        if (recorder.getCurrentPart() != null) {
            editActivity.selectAMaterial(selectedMaterial);
        }
        tracksView.stopMoveAudioPart();
        overlayView.setOnClickListener(null);
        overlayView.setVisibility(View.GONE);
    }


    /**
     * Unlike hideRecorder, this releases the view without animating it, removing it from the
     * container or touching the overlay.
     */
    public void releaseRecorder() {
        RecorderView recorder = this.recorderView;
        if (recorder != null) {
            recorder.release();
            this.recorderView = null;
        }
    }


    public RecorderView getRecorderView() {
        return recorderView;
    }


    public boolean isRecording() {
        if (recorderView != null && recorderView.getAudioStatus() == AudioRecorder.RecordState.STATE_RECORDING) {
            return true;
        }
        return false;
    }


    /**
     * Does nothing unless a take is currently recording.
     */
    public void stopRecording() {
        if (recorderView != null && recorderView.getAudioStatus() == AudioRecorder.RecordState.STATE_RECORDING) {
            recorderView.stopRecorder();
        }
    }


    public void setTracksView(VlogUTracksView tracksView) {
        this.tracksView = tracksView;
    }

    public void setOperateBar(OperateBar operateBar) {
        this.operateBar = operateBar;
    }

    public void setSyncTimestamp(SyncTimestamp syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    public void setOverlayView(RelativeLayout overlayView) {
        this.overlayView = overlayView;
    }

    public void setRecorderContainer(RelativeLayout recorderContainer) {
        this.recorderContainer = recorderContainer;
    }


    /**
     * The WaitDialog's title click requests RECORD_AUDIO using the app's RECORD_AUDIO request
     * code, then dismisses the dialog; the dialog is not shown here.
     */
    protected void requestAudioPermission() {
        WaitDialog waitDialog = new WaitDialog(editActivity);
        waitDialog.setTitleClickListener(v -> {
                    ActivityCompat.requestPermissions(editActivity,new String[]{Manifest.permission.RECORD_AUDIO}, VlogUApplication.RECORD_AUDIO);
                    waitDialog.dismiss();
                }
        );
    }


}
