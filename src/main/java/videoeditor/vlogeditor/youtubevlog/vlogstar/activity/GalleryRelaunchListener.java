/*
 * Waits for the project to report RESOURCE_DESTROYED, then records the track's media paths and the
 * add-button origin in preferences and reopens VideoManageActivity through the activity's
 * pipLauncher. The listener removes itself on the first such event, so it acts once; all other
 * events are ignored.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

import android.content.Intent;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.playback.ProjectEditor;

import utils.PrefsHelper;

import media.FrameSource;

import videoeditor.vlogeditor.youtubevlog.vlogstar.SlideProjectX;

class GalleryRelaunchListener implements ProjectX.ProjectListener {
    final EditActivity activity;
    final boolean isMainAddBtn;
    final int selectVideo;
    final EditActivity activityX;
    final ProjectEditor projectX;

    GalleryRelaunchListener(EditActivity editActivity, ProjectEditor slide, EditActivity activityX, boolean isMainAddBtn, int selectVideo) {
        this.activity = editActivity;
        this.projectX = slide;
        this.activityX = activityX;
        this.isMainAddBtn = isMainAddBtn;
        this.selectVideo = selectVideo;
    }

    @Override
    public void onUpdate(ProjectX projectX, ProjectX.ProjectEvent projectEvent) {
        if (projectEvent != ProjectX.ProjectEvent.RESOURCE_DESTROYED) {
            return;
        }
        // Unregistering before anything else keeps a later destroy event from repeating the
        // relaunch.
        this.projectX.delProjectEventListener(this);
        ArrayList paths = new ArrayList();
        for (int i = 0; i < this.projectX.getTrackMaterial().getChildSize(); i++) {
            MediaPart mediaPart = this.projectX.getTrackMaterial().getChild(i).getMediaPart();
            if (mediaPart != null) {
                String path = mediaPart.getMediaPath().getPath();
                paths.add(mediaPart.getMediaSource() instanceof FrameSource ? path.replace("file://", "") : path);
            }
        }
        Gson gson = new Gson();
        // Both values are written under the Tag preferences even when the gallery is already
        // running.
        PrefsHelper.putBoolean(this.activityX, "Tag", "isMainAddBtn", this.isMainAddBtn);
        PrefsHelper.putString(this.activityX, "Tag", "selection_paths_key", gson.toJson(paths));
        // When VideoManageActivity is already running, no second launch is made.
        if (VideoManageActivity.isRuingVideoManageActivity) {
            return;
        }
        this.activity.runOnUiThread(() -> {
            Intent intent = new Intent(this.activityX, VideoManageActivity.class);
            if (this.projectX instanceof SlideProjectX) {
                // Slide projects open the gallery with mode 7; other projects send no mode extra.
                intent.putExtra("project_mode_type_key", 7);
            }
            intent.putExtra("gallery_type_key", this.selectVideo);
            intent.putExtra("gallery_next_activity", EditActivity.class);
            intent.putExtra("gallery_back_activity", HomeActivity.class);
            this.activity.pipLauncher.launch(intent);
        });
    }
}
