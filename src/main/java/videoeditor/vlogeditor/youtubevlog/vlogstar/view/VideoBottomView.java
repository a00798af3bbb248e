/*
 * Shows the edit screen's bottom menu and runs two of its actions: splitting the material under
 * the playhead and leaving the editor to add more media. The host must inject the project,
 * activity, tracks view, play time and listener through the setters before these actions work. A
 * cut runs on the project's dispose task: it finds the top-level texture material under the
 * playhead, detaches its transition and sync observers, splits it, and inserts the right-hand
 * piece after the original. The add flow destroys the project, saves its media paths as JSON in
 * preferences, then starts the gallery screen for a result.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.materials.TextureMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransitionMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.materials.base.MaterialObserver;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;

import com.google.gson.Gson;

import timeline.TimestampCollector;

import mediaparts.AudioMediaPart;

import app.editor.track.TrackType;

import app.playback.ProjectEditor;
import app.playback.VlogProjectEditor;

import utils.PrefsHelper;
import utils.TaskExecutor;

import media.FrameSource;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.HomeActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.VideoManageActivity;

/**
 * 编辑 视频  底部菜单
 */

public class VideoBottomView extends ConstraintLayout {

    /**
     * Project being edited, injected by setProjectX; while it is null, cutPart and updateNextTime
     * return without doing anything.
     */
    protected ProjectEditor projectX;

    private FrameLayout add_layout;

    /**
     * Shared playhead from setPlayTime; cutPart, addKeyframe and the child search in
     * updateNextTime read its play time.
     */
    protected SyncTimestamp playTime;
    /**
     * After a successful cut this holds the newly inserted right-hand piece.
     */
    protected BaseMaterial2 selectPart;

    private FrameLayout cut_layout;

    /**
     * Supplies the track mode that cutPart checks; cutPart reads it without a null check, so it
     * must be set before the cut button is used.
     */
    protected VlogUTracksView materialTracksView;
    private BottomViewListener bottomViewListener;
    /**
     * Host screen used to pause playback, reach its player and task executor, and launch the
     * gallery.
     */
    protected EditActivity activity;

    public void setActivity(EditActivity activity) {
        this.activity = activity;
    }

    public VideoBottomView(Context context) {
        this(context, null);
    }

    public VideoBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the menu layout into this view and wires the cut button; the add button is wired
     * separately by setAddLayoutListener.
     */
    private void initView() {
        // 布局
        LayoutInflater.from(getContext()).inflate(R.layout.video_bottom_view, this);
        add_layout = findViewById(R.id.video_add);
        cut_layout = findViewById(R.id.video_cut);

        // The cut runs on the project's dispose task executor rather than the UI thread; with no
        // project or no executor the tap does nothing.
        cut_layout.setOnClickListener(v -> {
            if (projectX != null && projectX.getDisposeTack() != null) {
                projectX.getDisposeTack().execute(() -> {
                    cutPart();
                });
            }
        });
    }

    /**
     * Cut button is drawn at full opacity for a VlogProjectEditor and dimmed to 0.3 for any other
     * editor type.
     */
    public void setProjectX(ProjectEditor projectX) {
        this.projectX = projectX;
        updateCutButtonState(projectX instanceof VlogProjectEditor);
    }

    public void setBottomViewListener(BottomViewListener bottomViewListener) {
        this.bottomViewListener = bottomViewListener;
    }

    public void setMaterialTracksView(VlogUTracksView materialTracksView) {
        this.materialTracksView = materialTracksView;
    }

    public void setPlayTime(SyncTimestamp playTime) {
        this.playTime = playTime;
    }

    /**
     * Must be called after setActivity and setProjectX, because the click handler reads both
     * fields when it fires.
     */
    public void setAddLayoutListener(){
        if(add_layout == null){
            return;
        }

        add_layout.setOnClickListener(v -> {
            // Slide projects add media through the activity's own view; every other project type
            // goes to the gallery with request code 21.
            if (projectX instanceof SlideProjectX) {
                activity.addSlideAddView();
            } else {
                startVideoManageAty(projectX, activity, 21);
                // Removes the listener so repeated taps cannot start a second launch;
                // setAddLayoutListener must be called again to re-enable the button.
                add_layout.setOnClickListener(null);
            }
        });
    }

    public void startVideoManageAty(ProjectEditor projectX, EditActivity activity, int select_key) {
        // Continues when there is no project or the project has a track material; with a null
        // project the activity is still paused and stopped, but the task below returns before
        // anything is launched.
        if (projectX == null || projectX.getTrackMaterial() != null) {
            if (activity != null && !activity.isFinishing()) {
                // The static running flag keeps a second gallery screen from opening while one is
                // already active.
                if (!VideoManageActivity.isRuingVideoManageActivity) {
                    activity.pause();
                    activity.getPlayView().stop();
                    Intent intent = new Intent(activity, VideoManageActivity.class);
                    intent.putExtra("gallery_type_key", select_key);
                    intent.putExtra("gallery_next_activity", EditActivity.class);
                    intent.putExtra("gallery_back_activity", HomeActivity.class);
                    // Slide projects add mode type 7 to the intent; other projects send no mode
                    // extra.
                    if (projectX instanceof SlideProjectX) {
                        intent.putExtra("project_mode_type_key", 7);
                    }
                    final TaskExecutor handler = activity.getDisposeTack();
                    if (handler != null)
                        handler.execute(() -> {
                            if (projectX == null)
                                return;
                            // The listener is registered before destroy() so the
                            // RESOURCE_DESTROYED event cannot fire before anyone is listening.
                            projectX.addProjectEventListener(new ProjectX.ProjectListener() {
                                @Override
                                public void onUpdate(ProjectX projectX1, ProjectX.ProjectEvent projectEvent) {
                                    if (projectEvent == ProjectX.ProjectEvent.RESOURCE_DESTROYED) {
                                        // Unregisters itself first so this launch happens once,
                                        // even if the project reports further events.
                                        projectX.delProjectEventListener(this);
                                        if (projectX != null) {
                                            TimestampCollector mediaCollector = new TimestampCollector();
                                            // Collector is reset to a timestamp of -1 and then
                                            // walked over the whole track material; every non-null
                                            // media part it matches contributes a path.
                                            mediaCollector.reset(new SyncTimestamp().setPlayTime(-1L));
                                            projectX.getTrackMaterial().acceptAction(mediaCollector);
                                            List<MediaPart> mediaParts = mediaCollector.getMatchedMedia();
                                            List<String> playList = new ArrayList<>();
                                            for (MediaPart mediaPart : mediaParts) {
                                                if (null != mediaPart) {
                                                    String source = mediaPart.getMediaPath().getPath();
                                                    if (mediaPart.getMediaSource() instanceof FrameSource)
                                                        playList.add(source.replace("file://", ""));
                                                    else
                                                        playList.add(source);
                                                }
                                            }
                                            Gson gson = new Gson();
                                            String selection_paths = gson.toJson(playList);
                                            // Stores the path list as a JSON array string (for
                                            // example ["/a.mp4","/b.jpg"]) under
                                            // "selection_paths_key" in the "Tag" preferences,
                                            // where the gallery screen can read it.
                                            PrefsHelper.putString(activity, "Tag",
                                                    "selection_paths_key", selection_paths);
                                            // The running flag is checked again because time
                                            // passes between the tap and the end of project
                                            // destruction.
                                            if (!VideoManageActivity.isRuingVideoManageActivity) {
                                                // Posted to the UI thread because the listener runs
                                                // on the dispose task; select_key is reused as the
                                                // request code.
                                                VideoBottomView.this.post(() -> {
                                                    activity.startActivityForResult(intent, select_key);
                                                });
                                            }
                                        }
                                    }
                                }
                            });
                            // Destroying the project is what raises RESOURCE_DESTROYED and so
                            // drives the save-and-launch steps above.
                            projectX.destroy();
                        });
                }
            }
        }
    }

    /**
     * Pauses playback through the listener only when the selected part spans the current play
     * time; it has no effect when nothing is selected.
     */
    private void addKeyframe(){
        if (selectPart != null){
            if (selectPart.contains(playTime.getPlayTime())) {
                bottomViewListener.pause();
            }
        }
    }


    /**
     * Callbacks the host implements to pause playback and to receive a chosen material.
     */
    public interface BottomViewListener{
        void pause();

        void selectMaterial(BaseMaterial2 selectPart);
    }

    /**
     * 切割
     */
    public void cutPart() {

        // Cuts at the playhead: pauses the activity, then splits the matching material. Without a
        // project, or with a tracks view that is not in ALL mode, no material is chosen and the
        // method returns.
        if (this.activity != null) {
            this.activity.pause();
        }

        if (projectX != null) {

            BaseMaterial2 trackMaterial = projectX.getTrackMaterial();
            BaseMaterial2 cutMaterial = null;
            // Only in ALL mode is a cut target searched for; cutMaterial otherwise stays null and
            // the null check below ends the cut.
            if (materialTracksView.getTrackMode() == TrackType.ALL) {
                boolean isInTrans = false;
                // Takes the first top-level child whose main material is a TextureMaterial and
                // whose range holds the play time.
                for (int i = 0; i < trackMaterial.getChildSize(); i++) {
                    BaseMaterial2 preMaterial = trackMaterial.getChild(i);
                    if (preMaterial.getMainMaterial() instanceof TextureMaterial) {
                        if (preMaterial.contains(playTime.getPlayTime())) {
                            cutMaterial = trackMaterial.getChild(i);
                            break;
                        }
                    }
                }

                // When the target is a direct child, the track's materials are scanned for a
                // transition covering the playhead; any match cancels the cut so a transition is
                // never split.
                if (trackMaterial.getIndexOfChild(cutMaterial) != -1) {
                    int i = 0;
                    while (i < trackMaterial.getMaterialSize()) {
                        BaseMaterial2 material = trackMaterial.getMaterial(i);
                        if (material instanceof VideoTransitionMaterial) {
                            if (material.contains(playTime.getPlayTime())) {
                                isInTrans = true;
                                break;
                            }
                        }
                        i++;
                    }

                    if (isInTrans) {
                        return;
                    }
                }
            }

            if (cutMaterial == null)
                return;

            // Guards against a playhead outside the target; the search above already requires
            // containment, so this only matters if the two checks disagree.
            if (!cutMaterial.contains(playTime.getPlayTime()))
                return;

            // Refuses a cut closer than 100 play-time units to either edge. Example: a material
            // spanning 0–5000 with the playhead at 4950 gives |4950−5000| = 50 < 100, so nothing
            // happens.
            if (Math.abs(playTime.getPlayTime() - cutMaterial.getStartTime()) < 100
                    || Math.abs(playTime.getPlayTime() - cutMaterial.getEndTime()) < 100) {
                return;
            }
            VideoTransitionMaterial transitionMaterial = null;

            // Keeps the last VideoTransitionMaterial found among the observers; it is detached
            // before the split and moved afterwards.
            for (int i = 0; i < cutMaterial.getObserverCount(); i++) {
                MaterialObserver observer = cutMaterial.getObserver(i);
                if (observer instanceof VideoTransitionMaterial)
                    transitionMaterial = (VideoTransitionMaterial) observer;
            }

            if(transitionMaterial!=null){
                cutMaterial.delObserver(transitionMaterial);
            }

            // For pieces inside a VideoLayerMaterial, sync observers are detached for the split
            // and reattached once the new piece is in place.
            boolean isVideoLayer = cutMaterial.getParent() instanceof VideoLayerMaterial;
            if (isVideoLayer) {
                if (projectX.getSyncManager() != null)
                    projectX.getSyncManager().detachObservers();
            }


            // splitByTime returns the new right-hand piece or null; the new piece gets the audio
            // mute state read from the original.
            BaseMaterial2 copy = cutMaterial.splitByTime(playTime.getPlayTime());
            syncMuteStatus(copy, getMaterialMuteStatus(cutMaterial));


            // A failed split restores the transition observer and the sync attachment, leaving the
            // track as it was.
            if (copy == null) {
                if (transitionMaterial != null)
                    cutMaterial.addObserver(transitionMaterial);
                if (isVideoLayer) {
                    if (projectX.getSyncManager() != null)
                        projectX.getSyncManager().attach(projectX.getTrackMaterial(),
                                projectX.getRootMaterial());
                }
                return;

            } else {
                // The transition moves to the right-hand piece, because that piece now holds the
                // original end where an outgoing transition sits.
                if (transitionMaterial != null)
                    copy.addObserver(transitionMaterial);
            }

            // Non-layer cuts fire MATERIAL_CHANGE tagged "cancel_save_to_draft"; layer cuts send
            // no event here.
            if (!isVideoLayer)
                projectX.notifyProjectEvent(
                        ProjectX.ProjectEvent.MATERIAL_CHANGE.setTag("cancel_save_to_draft"));

            BaseMaterial2 parent = cutMaterial.getParent();
            if (parent != null) {
                // The copy is inserted only if the original is still a child of its parent,
                // directly after it. Example: original at index 2 gives the copy index 3, and
                // later siblings shift down by one.
                int index = parent.getIndexOfChild(cutMaterial);
                if (index != -1) {
                    index += 1;  // 插入到原素材之后
                    parent.addChild(index, copy);
                    selectPart = copy;
                }

                // Sync observers are reattached against the current track and root materials,
                // after the new piece has been inserted.
                if (isVideoLayer) {
                    if (projectX.getSyncManager() != null)
                        projectX.getSyncManager().attach(projectX.getTrackMaterial(),
                                projectX.getRootMaterial());
                }
            }
        }

    }

    /**
     * 同步静音状态
     *
     * @param material
     */
    private void syncMuteStatus(BaseMaterial2 material, boolean mutedState) {
        // Sets mute on the audio timing the project holds for the material; it does nothing when
        // there is no project or no timing for it.
        if (projectX == null) {
            return;
        }
        AudioMediaPart syncTimeline = projectX.getMediaTiming(material);
        if (syncTimeline != null)
            syncTimeline.setMute(mutedState);
    }

    /**
     * Reports false when there is no project or no audio timing, so such materials count as
     * unmuted.
     */
    private boolean getMaterialMuteStatus(BaseMaterial2 material) {
        if (projectX == null)
            return false;

        AudioMediaPart mediaTiming = projectX.getMediaTiming(material);
        if (mediaTiming != null) {
            return mediaTiming.isMute();
        }
        return false;
    }

    /**
     * Updates how the cut button looks as playback moves, only for slide projects in ALL mode. The
     * lookup runs on the dispose task and the alpha change is posted back to the UI thread.
     */
    public void updateNextTime() {
        if (projectX == null || materialTracksView == null)
            return;
        if (activity != null && projectX instanceof SlideProjectX) {
            if (materialTracksView.getTrackMode() == TrackType.ALL) {
                final TaskExecutor handler = activity.getDisposeTack();
                if (handler != null) {
                    handler.execute(()->{
                        SyncTimestamp timestamp = activity.getPlayTime();
                        // If the cached part still contains the activity's play time, nothing
                        // changes and the search is skipped.
                        if (nowPlayPart != null && nowPlayPart.contains(timestamp.getPlayTime())) {
                            return;
                        }
                        BaseMaterial2 baseMaterial2 = projectX.getTrackMaterial();
                        BaseMaterial2 findMaterial2 = null;
                        // Finds the first top-level child containing the playhead and caches it in
                        // nowPlayPart, so later calls inside the same part return early.
                        for (int i = 0; i < baseMaterial2.getChildSize(); i++) {
                            BaseMaterial2 top = baseMaterial2.getChild(i);
                            if (top.contains(playTime.getPlayTime())) {
                                findMaterial2 = baseMaterial2.getChild(i);
                                break;
                            }
                        }
                        nowPlayPart = findMaterial2;
                        final BaseMaterial2 playPart = findMaterial2;
                        post(() -> {
                            // Full opacity when no part is under the playhead or the part is
                            // texture-based; anything else dims the button.
                            boolean shouldBeAll = playPart == null || playPart.getMainMaterial() instanceof TextureMaterial;
                            updateCutButtonState(shouldBeAll);
                        });
                    });
                }
            }
        }
    }

    /**
     * Last part found by updateNextTime; it is written on the dispose task and read there on the
     * next call.
     */
    private BaseMaterial2 nowPlayPart = null;

    /**
     * Only changes transparency (1 or 0.3); it does not enable or disable the click listener.
     */
    private void updateCutButtonState(boolean isAll) {
        cut_layout.setAlpha(isAll ? 1 : 0.3f);
    }
}
