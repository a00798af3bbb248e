/*
 * Builds or restores a vlog project according to projectType. For type 5 it adds one track
 * material per shared or gallery-selected entry. If nothing was added it falls back to the first
 * native draft; otherwise it sets the aspect ratio and starts a new draft holding a memento of the
 * result. For type 4 it restores from the memento of the draft already held, or from the first
 * native draft when none is held. Restored roots are walked with onlineSearcher, and isDestroyed
 * is checked between steps, so a load can stop with the project only partly built.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.projectloader;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import biz.renvania.ffplayerlibx.materials.base.BaseMaterial;
import biz.renvania.ffplayerlibx.materials.base.BaseMaterial2;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;

import com.google.gson.Gson;
import com.fentalix.mediafilemanage.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;

import app.playback.ProjectEditor;
import app.playback.VlogProjectEditor;

import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftX;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.mementos.ProjectDraftXManager;

import utils.PrefsHelper;

public class VideoProjectLoader extends BaseProjectLoader {

    /**
     * Created anew at the start of each onRunLoad; setProjectX can replace it for getResult.
     */
    private VlogProjectEditor projectX;

    @Override
    public void onRunLoad() {
        projectX = new VlogProjectEditor();

        // A projectType other than 5 or 4 leaves the new editor empty.
        if (projectType == 5) { // 新建工程
            BaseMaterial mainMaterial = projectX.getTrackMaterial();

            VideoTextureMaterial material = null;
            List<MediaItemInfo> itemInfos = null;
            List<String> datas = new ArrayList<>();
            // Shared items here are not capped: every non-null Uri whose path is a video or image
            // becomes an entry.
            if (intent != null && ((Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())))) { // 查询是否是分享

                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                switch (intent.getAction()) {
                    case Intent.ACTION_SEND:
                        imageUris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
                        break;
                    case Intent.ACTION_SEND_MULTIPLE:
                        imageUris.addAll(intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
                        break;
                }

                itemInfos = new ArrayList<MediaItemInfo>();
                MediaItemInfo mediaItemInfo;

                for (Uri uri : imageUris) {
                    if (uri == null) {
                        continue;
                    }
                    // Stopping here returns with no entries added to the track yet.
                    if (isDestroyed()) {
                        return;
                    }

                    String path = FileUtils.getPath(context, uri);

                    if (FileUtils.isVideoFile(path)) {
                        mediaItemInfo = new VideoItemInfo();
                        mediaItemInfo.setType(2);
                        mediaItemInfo.setPath(path);
                        itemInfos.add(mediaItemInfo);
                    } else if (FileUtils.isImageFile(path)) {
                        mediaItemInfo = new ImageItemInfo();
                        mediaItemInfo.setType(1);
                        mediaItemInfo.setPath(path);
                        itemInfos.add(mediaItemInfo);
                    }
                }

                Gson gson = new Gson();

                for (int i = 0; i < itemInfos.size(); i++) {
                    if (isDestroyed()) {
                        return;
                    }
                    // Each item is serialised and parsed back through createVideoFromGSON, the
                    // same route the stored gallery entries take.
                    material = createVideoFromGSON(gson.toJson(itemInfos.get(i)));
                    if (material != null) {
                        mainMaterial.addChild(material);
                    }
                }
            } else { // 走默认
                // The same preference keys as the slide loader: a count, then one JSON string per
                // index.
                int number = PrefsHelper.getInt(context, "Tag", "gallery_video_info_number_key");
                for (int i = 0; i < number; i++) {
                    datas.add(PrefsHelper.getString(context,
                            "Tag", "gallery_select_video_info_key" + i));
                }


                for (int i = 0; i < datas.size(); i++) {
                    material = createVideoFromGSON(datas.get(i));
                    if (material != null) {
                        mainMaterial.addChild(material);
                    }
                }
            }

            if (isDestroyed()) {
                return;
            }

            // 检查草稿,导入草稿的时候，初始化的过程就结束了
            if (isRestoreFromDraft()) {
                // A restore only happens when no material was added above, and then no new draft
                // is created for the restored project.
                return;
            }

            // Sets the aspect ratio from the first track child, which is present because the
            // empty-track case was restored or returned above.
            initVideoProject();

            // The new draft replaces any held one, and its first memento is the project state just
            // built.
            ProjectDraftXHolder.SetProjectDraft(ProjectDraftX.CreateDraft());

            // 创建完后，将根材料压入草稿
            if (projectX != null) {
                ProjectDraftXHolder.GetProjectDraft().pushMemento(projectX.createMemento());
            }
        } else if (projectType == 4) { // 从当前草稿恢复
            ProjectDraftX mainDraft = ProjectDraftXHolder.GetProjectDraft();
            if (mainDraft != null) {
                ProjectDraftX mainDraftX = ProjectDraftXHolder.GetProjectDraft();
                if (mainDraftX != null) {
                    // Expired mementos are removed before the current one is read.
                    mainDraftX.deleteExpiredMeo();
                }

                ProjectDraftX currDraft = mainDraft;
                ProjectXMeo nowPXMeo = currDraft.getNowMemento();
                if (projectX != null) {
                    projectX.restoreFromMemento(nowPXMeo);
                    BaseMaterial root = projectX.getRootMaterial();
                    if (root != null) {
                        root.acceptAction(onlineSearcher); // 把素材里的素材重新连接起来
                    }
                }
            } else {
                // With no held draft, the still-empty new editor lets this fall back to the first
                // native draft; its result is not needed here.
                isRestoreFromDraft();
            }
        }
    }

    private void initVideoProject() {
        if (projectX != null) {
            BaseMaterial main = projectX.getTrackMaterial();
            if (main != null) {
                // With no first child the aspect ratio is left unchanged.
                BaseMaterial2 baseMat2 = main.getChild(0);
                if (baseMat2 != null) {
                    if (baseMat2.getTransform().getRotate() % 180 != 0) {
                        // For example, a 1920x1080 child with a quarter-turn rotation gives 1080/1920 =
                        // 0.5625.
                        float temp = baseMat2.getShapeHeight() / baseMat2.getShapeWidth();
                        projectX.setAspectRatio(temp);
                    } else {
                        float temp = baseMat2.getShapeWidth() / baseMat2.getShapeHeight();
                        projectX.setAspectRatio(temp);
                    }
                }
            }
        }
    }

    /**
     * 检测是否从草稿恢复，如果成功恢复返回true
     */
    private boolean isRestoreFromDraft() {
        // Restores only into an empty track, so a project that received media is never
        // overwritten. It rescans native drafts, takes the one at index 0, and returns false when
        // there is no such draft or it has no current memento.
        BaseMaterial baseMaterial = projectX.getTrackMaterial();
        if (baseMaterial.getChildSize() == 0) {
            ProjectDraftXManager draftManager = ProjectDraftXManager.getInstance();
            draftManager.searchNativeDrafts();

            ProjectDraftX currDraft = draftManager.getDraft(0);
            if (currDraft != null) {
                ProjectXMeo pxMeo = currDraft.getNowMemento();
                if (pxMeo != null) {
                    projectX.restoreFromMemento(pxMeo);

                    BaseMaterial root = projectX.getRootMaterial();
                    if (root != null)
                        root.acceptAction(onlineSearcher); // 把素材里的素材重新连接起来
                    Log.i("MyData"," from restore draft ");
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public ProjectEditor getResult() {
        return projectX;
    }

    @Override
    public void setProjectX(ProjectEditor projectX) {
        // Other editor types are ignored, and the current project is kept.
        if (projectX instanceof VlogProjectEditor) {
            this.projectX = (VlogProjectEditor) projectX;
        }
    }


}
