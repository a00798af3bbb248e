/*
 * A sound-effect category of the effect menu: the base resource data plus a second icon file name
 * and the AudioEffectManager that holds the category's effects.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import mobi.alriro.lib.resource.WBRes;

/**
 * 音效分类资源
 */
public class AudioEffectGroupRes extends WBRes {

    /**
     * 选中时的图标文件名
     */
    private String iconFileName2;

    private AudioEffectManager audioEffectManager;

    public AudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    /**
     * Sets the manager that getAudioEffectManager returns.
     */
    public void setStickerManager(AudioEffectManager audioEffectManager) {
        this.audioEffectManager = audioEffectManager;
    }

    public void setIconFileName2(String iconFileName2) {
        this.iconFileName2 = iconFileName2;
    }
}
