package effect;

/**
 * Sound effect categories shown in the audio effect bar, in the order of the effect menu.
 */
public enum AudioEffectData {
    VARIETY,
    TRANSITIONS,
    ANIMAL,
    GAME,
    FART
}
