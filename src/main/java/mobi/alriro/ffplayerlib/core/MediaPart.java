package mobi.alriro.ffplayerlib.core;

/**
 * A material that shows media (a clip, a picture, a transition).
 */
public interface MediaPart extends TimePart {
}
