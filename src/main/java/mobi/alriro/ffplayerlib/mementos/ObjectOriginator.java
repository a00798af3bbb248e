package mobi.alriro.ffplayerlib.mementos;

/**
 * An object that saves its state into a memento and can be restored from one.
 */
public interface ObjectOriginator {

    ObjectMemento createMemento();

    void restoreFromMemento(ObjectMemento memento);

    long getOriginatorMark();
}
