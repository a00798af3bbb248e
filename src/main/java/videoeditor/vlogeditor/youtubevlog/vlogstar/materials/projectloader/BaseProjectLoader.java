/*
 * Base for loaders that build a ProjectEditor. The factory picks a slide or video loader by mode,
 * and fluent setters store the context, intent, project type, destruction check and online
 * searcher. runLoad hands off to the subclass's onRunLoad, and subclasses report the built project
 * through getResult. createVideoFromGSON turns a saved JSON media item into a
 * VideoTextureMaterial.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.materials.projectloader;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.playback.ProjectEditor;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import com.google.gson.Gson;

import app.draft.media.OnlineResourceLoader;

import mobi.alriro.ffplayerlib.core.ImageItemInfo;
import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

import factory.MaterialFactory;

import videoeditor.vlogeditor.youtubevlog.vlogstar.activity.EditActivity;
import videoeditor.vlogeditor.youtubevlog.vlogstar.materials.VideoTextureMaterial;

public abstract class BaseProjectLoader {

    protected Context context;
    protected Intent intent;
    DestroyedCallBack destroyedCallBack;
    protected OnlineResourceLoader onlineSearcher;

    protected int projectType;

    public BaseProjectLoader setIntent(Intent intent){
        this.intent=intent;
        return this;
    }

    /**
     * 是否销毁了
     */
    protected boolean isDestroyed() {
        // With no callback set, the loader is treated as alive and this returns false.
        if (destroyedCallBack != null) {
            return destroyedCallBack.isDestroyed();
        }

        return false;
    }

    public static BaseProjectLoader createProject(EditActivity.ProjectModeType projectModeType) {
        // Only SLIDE gets a slide loader; any other mode, null included, gets a video loader.
        if (projectModeType == EditActivity.ProjectModeType.SLIDE) {
            return new SlideProjectLoader();
        }
        return new VideoProjectLoader();
    }

    public BaseProjectLoader setContext(Context context) {
        this.context = context;
        return this;
    }

    public BaseProjectLoader setProjectType(int projectType){
        this.projectType=projectType;
        return this;
    }

    public BaseProjectLoader setDestroyedCallBack(DestroyedCallBack destroyedCallBack) {
        this.destroyedCallBack = destroyedCallBack;
        return this;
    }

    public BaseProjectLoader setOnlineSearcher(OnlineResourceLoader onlineSearcher) {
        this.onlineSearcher = onlineSearcher;
        return this;
    }

    //执行加载项目
    public BaseProjectLoader runLoad() {


        onRunLoad();

        return this;
    }

    //创建Gson到material
    public VideoTextureMaterial createVideoFromGSON(String videoJson) {
        // Null or empty JSON yields null without parsing.
        if (TextUtils.isEmpty(videoJson)) {
            return null;
        }

        Gson gson = new Gson();
        MediaItemInfo videoItemInfo = null;
        MediaPath mediaPath = null;

        try {
            JSONObject jsonObject = new JSONObject(videoJson);
            int typeFlag = jsonObject.getInt("type");
            if (typeFlag == 1) {

                videoItemInfo = gson.fromJson(videoJson, ImageItemInfo.class);
                mediaPath = MaterialFactory.createMediaPath("file://" + videoItemInfo.getPath());
            } else if (typeFlag == 2) {

                videoItemInfo = gson.fromJson(videoJson, VideoItemInfo.class);
                mediaPath = MaterialFactory.createMediaPath(videoItemInfo.getPath());

            }

            // Any other type leaves the info null, so no material is built.
            if (videoItemInfo == null) {
                return null;
            }


            mediaPath.setOnlineUri(videoItemInfo.getOnlineUri());


            VideoTextureMaterial mainVideoMaterial = VideoTextureMaterial.createMaterial(mediaPath);

            if (typeFlag == 1) {
                // Images get a fixed 5000 ms end time.
                mainVideoMaterial.setEndTime(5000L);
            }

            return mainVideoMaterial;

        } catch (JSONException e1) {
            // Malformed JSON is logged and falls through to return null.
            e1.printStackTrace();
        }


        return null;
    }

    public abstract void onRunLoad();


    public abstract void setProjectX(ProjectEditor projectEditor);

    public abstract ProjectEditor getResult();

    public interface DestroyedCallBack {
        boolean isDestroyed();
    }
}
