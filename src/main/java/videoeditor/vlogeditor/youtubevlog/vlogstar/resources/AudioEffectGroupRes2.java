/*
 * Describes one audio-effect group: a name, an optional icon asset file name and the
 * AudioEffectManager2 holding the group's effects. getIconBitmap2 passes the icon name and
 * getResources() to BitmapUtils.loadAssetBitmap on every call, with no caching.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBRes;

/**
 * 新版音效资源
 */
public class AudioEffectGroupRes2 extends WBRes {

    /**
     * 音乐组名
     */
    private String groupName;
    /**
     * 图标文件名
     */
    private String iconFileName2;

    private AudioEffectManager2 audioEffectManager;


    public Bitmap getIconBitmap2() {
        // With no icon name set, the result is a null bitmap and no asset is touched, so callers
        // must handle null.
        if (iconFileName2 == null) {
            return null;
        }
        return BitmapUtils.loadAssetBitmap(getResources(), iconFileName2);
    }


    public AudioEffectManager2 getAudioEffectManager() {
        return audioEffectManager;
    }

    /**
     * Stores the manager that getAudioEffectManager returns.
     */
    public void setStickerManager(AudioEffectManager2 audioEffectManager) {
        this.audioEffectManager = audioEffectManager;
    }

    public String getGroupName() {
        return groupName;
    }


    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIconFileName2(String iconFileName2) {
        this.iconFileName2 = iconFileName2;
    }
}
