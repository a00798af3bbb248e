package mobi.alriro.ffplayerlib.mementos;

/**
 * Saved sound effect of the older editor.
 */
public class AudioEffectPartMemento extends AudioPartMemento {

    private static final long serialVersionUID = 1L;


}
