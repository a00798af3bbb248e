/*
 * Builds the fixed, ordered list of audio effect groups that a menu shows, one group per
 * AudioEffectsTypeEnum value used below, and serves them by position through the WBManager
 * interface. A single shared instance is created on the first getInstance call, and its
 * constructor resolves each localized label and creates a per-group AudioEffectManager2 right
 * away. Each group pairs a short tag, a display label and two icon paths. Callers iterate with
 * getCount and getRes(int); lookups by name always give false or null, so position is the only way
 * to reach a group.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.lib.resource.manager.WBManager;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.type.AudioEffectsTypeEnum;

public class AudioEffectMenuManager2 implements WBManager {

    /**
     * Insertion order in the constructor is the display order, so position 0 is the HOT group and
     * the last position is NATURE.
     */
    private List<AudioEffectGroupRes2> audioEffectsResList;
    /**
     * Shared instance, created lazily by getInstance and kept for the life of the process.
     */
    private static AudioEffectMenuManager2 audioEffectsManager;
    private Context context;


    /**
     * Adds seventeen groups, so getCount returns 17; adding or removing an initResItem call here
     * changes the positions every caller sees.
     */
    private AudioEffectMenuManager2(Context context) {
        this.context = context;


        audioEffectsResList = new ArrayList<>();

        audioEffectsResList = new ArrayList<>();

        // The HOT group goes first, at position 0.
        String groupName = getString(R.string.audio_effects_hot);


        audioEffectsResList.add(initResItem(groupName, "hot", "audio_effects/icon/audio_effect_hot2.png",
                "audio_effects/icon/audio_effect_hot.png", AudioEffectsTypeEnum.HOT));


        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_xmas), "xmas", "audio_effects/icon/audio_effect_xmas2.png",
                "audio_effects/icon/audio_effect_xmas.png", AudioEffectsTypeEnum.XMAS));



        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_fast), "fast", "audio_effects/icon/audio_effect_fast2.png",
                "audio_effects/icon/audio_effect_fast.png", AudioEffectsTypeEnum.FAST));



        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_funny), "funny", "audio_effects/icon/audio_effect_funny2.png",
                "audio_effects/icon/audio_effect_funny.png", AudioEffectsTypeEnum.FUNNY));



        audioEffectsResList.add(initResItem(getString(R.string.audio_effects_bgm), "bgm", "audio_effects/icon/audio_effect_bgm2.png",
                "audio_effects/icon/audio_effect_bgm.png", AudioEffectsTypeEnum.BGM));


        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_cartoon), "cartoon", "audio_effects/icon/audio_effect_catoon2.png",
                "audio_effects/icon/audio_effect_catoon.png", AudioEffectsTypeEnum.CARTOON));

        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_tiktok), "tiktok", "audio_effects/icon/audio_effect_tiktok2.png",
                "audio_effects/icon/audio_effect_tiktok.png", AudioEffectsTypeEnum.TIKTOK));


        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_magic), "magic", "audio_effects/icon/audio_effect_magic2.png",
                "audio_effects/icon/audio_effect_magic.png", AudioEffectsTypeEnum.MAGIC));


        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_oops), "oops", "audio_effects/icon/audio_effect_oops2.png",
                "audio_effects/icon/audio_effect_oops.png", AudioEffectsTypeEnum.OOPS));


        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_game), "game", "audio_effects/icon/audio_effect_game2.png",
                "audio_effects/icon/audio_effect_game.png", AudioEffectsTypeEnum.GAME));


        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_laugh), "laugh", "audio_effects/icon/audio_effect_laugh2.png",
                "audio_effects/icon/audio_effect_laugh.png", AudioEffectsTypeEnum.LAUGH));


        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_shock), "shock", "audio_effects/icon/audio_effect_shock2.png",
                "audio_effects/icon/audio_effect_shock.png", AudioEffectsTypeEnum.SHOCK));



        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_animal), "animal", "audio_effects/icon/audio_effect_animal2.png",
                "audio_effects/icon/audio_effect_animal.png", AudioEffectsTypeEnum.ANIMAL));



        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_cool), "cool", "audio_effects/icon/audio_effect_cool2.png",
                "audio_effects/icon/audio_effect_cool.png", AudioEffectsTypeEnum.COOL));



        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_fight), "fight", "audio_effects/icon/audio_effect_fight2.png",
                "audio_effects/icon/audio_effect_fight.png", AudioEffectsTypeEnum.FIGHT));


        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_fart), "fart", "audio_effects/icon/audio_effect_fart2.png",
                "audio_effects/icon/audio_effect_fart.png", AudioEffectsTypeEnum.FART));


        audioEffectsResList.add(initResItem(getString(R.string.audio_effect_nature), "nature", "audio_effects/icon/audio_effect_nature2.png",
                "audio_effects/icon/audio_effect_nature.png", AudioEffectsTypeEnum.NATURE));

    }

    /**
     * Labels are resolved once, when the instance is built, so they stay in the language that was
     * active at that moment.
     */
    private String getString(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * The tag becomes the resource name, p_name becomes the visible text, and both icon paths are
     * read with location type ASSERT.
     */
    private AudioEffectGroupRes2 initResItem(String p_name, String tag, String icon_src_path, String icon_dest_path, AudioEffectsTypeEnum audioEffectsTypeEnum) {
        AudioEffectGroupRes2 groupRes = new AudioEffectGroupRes2();
        groupRes.setContext(context);
        groupRes.setName(tag);
        groupRes.setShowText(p_name);
        groupRes.setIconType(WBRes.LocationType.ASSERT);
        groupRes.setIconFileName(icon_src_path);
        groupRes.setIconFileName2(icon_dest_path);
        // Each group gets its own AudioEffectManager2, built from the enum value, which supplies
        // the effects inside that group.
        groupRes.setStickerManager(new AudioEffectManager2(context, audioEffectsTypeEnum));
        return groupRes;
    }

    /**
     * Only the first caller's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static AudioEffectMenuManager2 getInstance(Context context) {
        if (audioEffectsManager == null) {
            audioEffectsManager = new AudioEffectMenuManager2(context);
        }
        return audioEffectsManager;
    }

    @Override
    public int getCount() {
        return audioEffectsResList.size();
    }

    @Override
    public WBRes getRes(int position) {
        return audioEffectsResList.get(position);
    }

    @Override
    public boolean isRes(String s) {
        return false;
    }

    @Override
    public WBRes getRes(String s) {
        return null;
    }
}
