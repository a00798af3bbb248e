package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import mobi.alriro.ffplayerlib.mementos.BlurBackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * Background made of a blurred copy of each clip itself, so it has no image of its own.
 */
public class BlurBackgroundRes extends BackgroundRes {

    @Override
    public Bitmap getLocalImageBitmap() {
        return null;
    }

    @Override
    public ObjectMemento createMemento() {
        BlurBackgroundMemento memento = new BlurBackgroundMemento();
        memento.setName(getName());
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof BlurBackgroundMemento) {
            setName(((BlurBackgroundMemento) memento).getName());
        }
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }
}
