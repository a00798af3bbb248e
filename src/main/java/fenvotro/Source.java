/*
 * Input counterpart of Sink: readToBuffer takes a Buffer and a byte count and returns a long, and
 * close declares no checked exception.
 */
package fenvotro;

import java.io.Closeable;

public abstract interface Source
  extends Closeable
{
  public abstract long readToBuffer(Buffer fromBuffer, long byteCount);

  public abstract void close();

  public abstract Timeout timeout();
}
