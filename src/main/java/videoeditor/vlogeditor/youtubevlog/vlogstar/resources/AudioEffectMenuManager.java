/*
 * Builds an ordered list of audio-effect categories and serves it through the WBManager interface
 * by index. One shared instance is created lazily by getInstance. Its constructor turns each
 * category into an AudioEffectGroupRes via initResItem. Each group holds a localized caption, a
 * short key, two asset icon paths and its own AudioEffectManager bound to one AudioEffectsTypeEnum
 * value. Callers read getCount and getRes(int). getRes(String) returns null and isRes returns
 * false for any input.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.type.AudioEffectsTypeEnum;

/**
 * 音效菜单管理器  AudioEffectMenuManager
 */
public class AudioEffectMenuManager implements WBManager {

    /**
     * Categories in insertion order; the position here is the index getRes(int) uses, so
     * reordering the add calls in the constructor changes what each index returns.
     */
    private List<AudioEffectGroupRes> audioEffectsResList;
    /**
     * Context from the first construction, kept for the instance's lifetime and handed to every
     * group and every AudioEffectManager built in initResItem.
     */
    private Context context;
    /**
     * Shared instance; once set, it is returned whatever context later callers pass.
     */
    private static AudioEffectMenuManager audioEffectsManager;

    /**
     * Adds 18 categories, so getCount returns 18, and every AudioEffectManager is created here, up
     * front, rather than on first use.
     */
    private AudioEffectMenuManager(Context context) {
        this.context = context;
        audioEffectsResList = new ArrayList<>();
        audioEffectsResList = new ArrayList<>();
        // Argument order is caption, key, the icon path ending in 2, then the plain icon path;
        // initResItem stores them in that order as show text, name, icon file name and icon file
        // name 2.
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_hot), "hot",
                "audio_effects/icon/audio_effect_hot2.png","audio_effects/icon/audio_effect_hot.png", AudioEffectsTypeEnum.HOT));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_xmas), "xmas",
                "audio_effects/icon/audio_effect_xmas2.png","audio_effects/icon/audio_effect_xmas.png", AudioEffectsTypeEnum.XMAS));
        // Icon paths include their extension, so this entry's webp files are looked up by exactly
        // these names.
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_new), "new",
                "audio_effects/icon/audio_effect_new2.webp","audio_effects/icon/audio_effect_new.webp", AudioEffectsTypeEnum.NEW));

        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_fast), "fast",
                "audio_effects/icon/audio_effect_fast2.png","audio_effects/icon/audio_effect_fast.png", AudioEffectsTypeEnum.FAST));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_funny), "funny",
                "audio_effects/icon/audio_effect_funny2.png","audio_effects/icon/audio_effect_funny.png", AudioEffectsTypeEnum.FUNNY));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_bgm), "bgm",
                "audio_effects/icon/audio_effect_bgm2.png","audio_effects/icon/audio_effect_bgm.png", AudioEffectsTypeEnum.BGM));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_cartoon), "cartoon",
                "audio_effects/icon/audio_effect_catoon2.png","audio_effects/icon/audio_effect_catoon.png", AudioEffectsTypeEnum.CARTOON));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_tiktok), "tiktok",
                "audio_effects/icon/audio_effect_tiktok2.png","audio_effects/icon/audio_effect_tiktok.png", AudioEffectsTypeEnum.TIKTOK));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_magic), "magic",
                "audio_effects/icon/audio_effect_magic2.png","audio_effects/icon/audio_effect_magic.png", AudioEffectsTypeEnum.MAGIC));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_oops), "oops",
                "audio_effects/icon/audio_effect_oops2.png","audio_effects/icon/audio_effect_oops.png", AudioEffectsTypeEnum.OOPS));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_game), "game",
                "audio_effects/icon/audio_effect_game2.png","audio_effects/icon/audio_effect_game.png", AudioEffectsTypeEnum.GAME));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_laugh), "laugh",
                "audio_effects/icon/audio_effect_laugh2.png","audio_effects/icon/audio_effect_laugh.png", AudioEffectsTypeEnum.LAUGH));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_shock), "shock",
                "audio_effects/icon/audio_effect_shock2.png","audio_effects/icon/audio_effect_shock.png", AudioEffectsTypeEnum.SHOCK));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_animal), "animal",
                "audio_effects/icon/audio_effect_animal2.png","audio_effects/icon/audio_effect_animal.png", AudioEffectsTypeEnum.ANIMAL));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_cool), "cool",
                "audio_effects/icon/audio_effect_cool2.png","audio_effects/icon/audio_effect_cool.png", AudioEffectsTypeEnum.COOL));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_fight), "fight",
                "audio_effects/icon/audio_effect_fight2.png","audio_effects/icon/audio_effect_fight.png", AudioEffectsTypeEnum.FIGHT));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_fart), "fart",
                "audio_effects/icon/audio_effect_fart2.png","audio_effects/icon/audio_effect_fart.png", AudioEffectsTypeEnum.FART));
        audioEffectsResList.add(initResItem(context.getResources().getString(R.string.audio_cat_nature), "nature",
                "audio_effects/icon/audio_effect_nature2.png","audio_effects/icon/audio_effect_nature.png", AudioEffectsTypeEnum.NATURE));
    }
    /**
     * Only the first call's context is used to build the list; localized captions are read once
     * from it and not refreshed.
     */
    public static AudioEffectMenuManager getInstance(Context context){
        if (audioEffectsManager==null){
            audioEffectsManager=new AudioEffectMenuManager(context);
        }
        return audioEffectsManager;
    }
    private String getString(int id) {
        return context.getResources().getString(id);
    }
    /**
     * Parameter name is the display text and goes to setShowText, while showName is the short key
     * and goes to setName, so swapping arguments swaps caption and key.
     */
    private AudioEffectGroupRes initResItem(String name,String showName,String iconFileName,String selIconPath,AudioEffectsTypeEnum audioEffectsType) {
        AudioEffectGroupRes res=new AudioEffectGroupRes();
        res.setContext(context);
        res.setName(showName);
        res.setShowText(name);
        // ASSERT marks both icon paths as asset-relative, matching the audio_effects/icon paths
        // passed in.
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconFileName);
        res.setIconFileName2(selIconPath);
        // Each group gets its own AudioEffectManager, tied to this one category type.
        res.setStickerManager(new AudioEffectManager(context,audioEffectsType));
        return res;
    }

    @Override
    public int getCount() {
        return audioEffectsResList.size();
    }

    @Override
    public WBRes getRes(String name) {
        return null;
    }

    @Override
    public WBRes getRes(int i) {
        // i must be between 0 and getCount() - 1; any other value makes List.get throw
        // IndexOutOfBoundsException.
        return audioEffectsResList.get(i);
    }

    @Override
    public boolean isRes(String s) {
        return false;
    }
}
