/*
 * Minimal output interface: writeFromBuffer takes a source Buffer and a byte count, and flush and
 * close are redeclared without checked exceptions; each sink exposes a Timeout.
 */
package fenvotro;

import java.io.Closeable;
import java.io.Flushable;

public abstract interface Sink
  extends Closeable, Flushable
{
  public abstract void writeFromBuffer(Buffer source, long byteCount);

  public abstract void flush();

  public abstract void close();

  public abstract Timeout timeout();
}
