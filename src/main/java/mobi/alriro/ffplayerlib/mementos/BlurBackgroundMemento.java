package mobi.alriro.ffplayerlib.mementos;

import mobi.alriro.ffplayerlib.resource.BackgroundRes;
import mobi.alriro.ffplayerlib.resource.BlurBackgroundRes;

/**
 * Background made from a blurred copy of each clip.
 */
public class BlurBackgroundMemento extends BackgroundMemento {

    private static final long serialVersionUID = 1L;

    @Override
    public BackgroundRes createBackgroundRes() {
        return new BlurBackgroundRes();
    }
}
