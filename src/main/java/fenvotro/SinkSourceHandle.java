/*
 * Pairs a Sink and a Source, as built from a socket by IoFactory.socketHandle; cancel may throw
 * IOException.
 */
package fenvotro;

import java.io.IOException;

public abstract interface SinkSourceHandle {
    public Sink sink();

    public Source getSource();

    public void cancel() throws IOException;
}
