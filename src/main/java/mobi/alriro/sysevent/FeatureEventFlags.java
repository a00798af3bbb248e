/*
 * Keeps two enum sets under one lock per instance: flags, the features currently marked, and
 * registered, which records what registerFlag was given. Flags are saved and restored as ordinal
 * arrays, and because EnumSet iterates in declaration order, getFlagArray and toString list them
 * in that order.
 */
package mobi.alriro.sysevent;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The set of editing features used in a project. Flags registered by a material tracker are
 * worked out again from the project on each pass, so registering one clears it first; the
 * others stay set once added.
 */
public class FeatureEventFlags {

    /**
     * Ordinals are the saved form, so inserting, removing or reordering constants shifts every
     * later value and makes older saved arrays restore different flags; adding new constants at
     * the end keeps them stable.
     */
    public enum FeatureFlag {
        USED_ADJUST,
        USED_AI_CUT,
        USED_AI_SEG_EFFECT,
        USED_ALL_TRANSITION,
        USED_ANIM,
        USED_AUDIO_DELETE,
        USED_BACKGROUND,
        USED_BLENDING,
        USED_COPY,
        USED_CROP,
        USED_CURVE_ANIM,
        USED_CURVE_ANIM_FREE,
        USED_CURVE_ANIM_IN,
        USED_CURVE_ANIM_OUT,
        USED_DELETE,
        USED_DRAWING,
        USED_DURATION_10MIN_UP,
        USED_DURATION_30S,
        USED_DURATION_30S_3MIN,
        USED_DURATION_3MIN_10MIN,
        USED_EDIT_PAGE_SPLIT,
        USED_EFFECT,
        USED_EFFECT_MUSIC,
        USED_EXTRACT,
        USED_FILTER,
        USED_FLIP,
        USED_GLOBAL_VOLUME,
        USED_HELP,
        USED_IMAGE_COVER,
        USED_KEYFRAME,
        USED_LOCAL_MUSIC,
        USED_MAIN_PHOTO_1,
        USED_MAIN_PHOTO_10_UP,
        USED_MAIN_PHOTO_2_5,
        USED_MAIN_PHOTO_6_10,
        USED_MAIN_PULL_PHOTO,
        USED_MAIN_PULL_VIDEO,
        USED_MAIN_VIDEO_1,
        USED_MAIN_VIDEO_10_UP,
        USED_MAIN_VIDEO_2_5,
        USED_MAIN_VIDEO_6_10,
        USED_MAIN_VIDEO_ADD,
        USED_MAIN_VIDEO_DELETE,
        USED_MASK_BLOOD,
        USED_MASK_BLUR,
        USED_MASK_B_W,
        USED_MASK_COLOR_OVERLAY,
        USED_MASK_HUE_EXCLUDE,
        USED_MASK_MASK,
        USED_MASK_MOSAIC,
        USED_MASK_ZOOM,
        USED_MATERIAL_COLOR,
        USED_MATERIAL_MOVE,
        USED_MATERIAL_TEXTURE,
        USED_MATERIAL_VIDEO,
        USED_MEDIA_ALL_PHOTO,
        USED_MEDIA_ALL_VIDEO,
        USED_MEDIA_MIX,
        USED_MIRROR,
        USED_MIXER,
        USED_MUSIC,
        USED_MUSIC_FADE,
        USED_ONLINE_MUSIC,
        USED_PIP_PULL_PHOTO,
        USED_PIP_PULL_VIDEO,
        USED_PULL_GIF,
        USED_PULL_MUSIC,
        USED_REVERSE,
        USED_REVOKE,
        USED_ROTATE,
        USED_SAVE_DURATION_10MIN_30MIN,
        USED_SAVE_DURATION_1H30MIN_UP,
        USED_SAVE_DURATION_30MIN_1H30MIN,
        USED_SAVE_DURATION_30S,
        USED_SAVE_DURATION_30S_3MIN,
        USED_SAVE_DURATION_3MIN_10MIN,
        USED_SCALE,
        USED_SCALE_16_9,
        USED_SCALE_1_1,
        USED_SCALE_4_3,
        USED_SCALE_4_5,
        USED_SCALE_9_16,
        USED_SCALE_ORIGINAL,
        USED_SCALE_OTHER,
        USED_SHAPE_COLOR,
        USED_SHAPE_FRAME,
        USED_SPEED,
        USED_SPLIT,
        USED_STICKER,
        USED_STICKER_COPY,
        USED_STICKER_DELETE,
        USED_STICKER_SPLIT,
        USED_SUPPORT,
        USED_SUPPORT_COPY,
        USED_SUPPORT_DELETE,
        USED_SUPPORT_SPLIT,
        USED_TEXT,
        USED_TEXT_COPY,
        USED_TEXT_DELETE,
        USED_TEXT_SPLIT,
        USED_TRANSITION,
        USED_VIDEO_COPY,
        USED_VIDEO_COVER,
        USED_VIDEO_MOVE,
        USED_VOICEOVER,
        USED_VOLUME,
        USED_WATER_MARK,
        USED_ZOOM
    }

    private final EnumSet<FeatureFlag> flags = EnumSet.noneOf(FeatureFlag.class);
    private final EnumSet<FeatureFlag> registered = EnumSet.noneOf(FeatureFlag.class);

    /**
     * Adding a flag that is already set changes nothing.
     */
    public synchronized void add(FeatureFlag flag) {
        flags.add(flag);
    }

    /**
     * Removing a flag that is not set changes nothing.
     */
    public synchronized void remove(FeatureFlag flag) {
        flags.remove(flag);
    }

    public synchronized boolean has(FeatureFlag flag) {
        return flags.contains(flag);
    }

    /**
     * The flag is cleared as it is recorded, so a pass that no longer finds the material leaves it
     * unset instead of carrying an old value forward.
     */
    public synchronized void registerFlag(FeatureFlag flag) {
        registered.add(flag);
        flags.remove(flag);
    }

    /**
     * The set flags as ordinals, for saving with the project.
     */
    public synchronized int[] getFlagArray() {
        // Sized from flags.size, the array is filled exactly; with USED_ADJUST and USED_COPY set
        // it is [0, 8].
        int[] array = new int[flags.size()];
        int i = 0;
        for (FeatureFlag flag : flags) {
            array[i++] = flag.ordinal();
        }
        return array;
    }

    /**
     * Adds the flags saved by getFlagArray; unknown ordinals are skipped.
     */
    public synchronized void setFlagArray(int[] array) {
        // Merges into the current flags without clearing them, and a null array throws
        // NullPointerException; [0, 8, 999] adds USED_ADJUST and USED_COPY and skips 999.
        FeatureFlag[] values = FeatureFlag.values();
        for (int ordinal : array) {
            if (ordinal >= 0 && ordinal < values.length) {
                flags.add(values[ordinal]);
            }
        }
    }

    /**
     * For USED_ADJUST and USED_COPY this gives "[USED_ADJUST, USED_COPY]", and "[]" when nothing
     * is set.
     */
    @Override
    public synchronized String toString() {
        List<String> names = new ArrayList<>();
        for (FeatureFlag flag : flags) {
            names.add(flag.name());
        }
        return names.toString();
    }
}
