package operate;

/**
 * What an item of an operate bar stands for: the kind of material a bar edits (VIDEO, TEXT,
 * AUDIO ...), a tool applied to it (CUT, SPEED, FILTER ...), or a place to share to (YOUTUBE ...).
 */
public enum Anchor {
    // bars, by the kind of material they edit
    VIDEO, LAYOUT, LAYOUT_EDIT, SLIDE, SLIDE_EDIT, TEXT, STICKER, MIXER, SUPPORT, DRAWING, MASK,
    EFFECT, SEGMENT_EFFECT, ADD_FILTER, ADD_ADJUST, AUDIO, AUDIO_EFFECT,

    // main bar
    SCALE, BG, FPS, COLLAGE_AD, SLIDE_TEMPLATE, LAYOUT_SELECT, LAYOUT_TEMPLATE, LAYOUT_MARGIN,
    LAYOUT_SWAP,

    // clip tools
    CLIP, CUT, COPY, DELETE, ANIM, PHOTO_ANIM, SPEED, VOLUME, AI_CUT, KEYFRAME, EXCHANGE,
    REMOVE_BG, CHROMA_KEY, FREEZE, FILTER, FILTER_REPLACE, ADJUST, ROTATE, FLIP, MIRROR, REVERSE,
    REPLACE, TIME, PHOTO_DURATION, BLENDING, EFFECT_STRENGTH, MASK_EDIT,

    // text tools
    STYLE, REVISE,

    // audio tools
    ONLINE, LOCAL, EXTRACT, VOICEOVER,

    // share
    YOUTUBE, INSTAGRAM, WHATSAPP, FACEBOOKE, TWITTER, MORE
}
