package videoeditor.vlogeditor.youtubevlog.vlogstar.type;

/**
 * The sound-effect categories: each names one set of effects that AudioEffectManager lists, and
 * its lower-case name is the folder of that set's files.
 */
public enum AudioEffectsTypeEnum {
    HOT, XMAS, NEW, FAST, FUNNY, BGM, CARTOON, TIKTOK, MAGIC, OOPS, GAME, LAUGH, SHOCK, ANIMAL,
    COOL, FIGHT, FART, NATURE
}
