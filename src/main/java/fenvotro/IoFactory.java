/*
 * Static entry points for the fenvotro I/O types: each method forwards to Buffers or FileStreams
 * and returns the Sink, Source, buffered wrapper or socket handle built there. Raw sinks and
 * sources come from files, streams or sockets, and bufferSource or bufferSink wrap them for typed
 * reads and writes.
 */
package fenvotro;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class IoFactory {

  public static final Sink blackholeSink() {
    return Buffers.blackhole();
  }

  public static final BufferSource bufferSource(Source source) {
    return Buffers.buffer(source);
  }

  public static final BufferSink bufferSink(Sink sink) {
    return Buffers.buffer(sink);
  }

  public static final Source fileSource(File file) {
    return FileStreams.fileSource(file);
  }

  public static final Sink fileSink(File file) {
    return FileStreams.fileSink(file);
  }

  /**
   * The publicStorage flag is passed through unchanged.
   */
  public static final Sink appendingFileSink(File file, boolean publicStorage) {
    return FileStreams.appendingFileSink(file, publicStorage);
  }

  public static final Source inputStreamSource(InputStream inputStream) {
    return FileStreams.inputStreamSource(inputStream);
  }

  public static final Sink outputStreamSink(OutputStream outputStream) {
    return FileStreams.outputStreamSink(outputStream);
  }

  /**
   * The only factory here that declares IOException.
   */
  public static final SinkSourceHandle socketHandle(Socket socket) throws IOException {
    return FileStreams.socketHandle(socket);
  }

  /**
   * This overload is not final and passes the append flag, joinerId and joiner through unchanged.
   */
  public static Sink fileSink(File file,
                              boolean append,
                              int joinerId,
                              Object joiner) {
    return FileStreams.fileSink(file, append, joinerId, joiner);
  }
}
