package mobi.alriro.ffplayerlib.mementos;

import java.io.Serializable;

/**
 * Base of every saved state. The originator mark tells which kind of originator wrote it.
 */
public class ObjectMemento implements Serializable {

    private static final long serialVersionUID = 1L;

    protected long originatorMark;

    public long getOriginatorMark() {
        return originatorMark;
    }

    public void setOriginatorMark(long originatorMark) {
        this.originatorMark = originatorMark;
    }
}
