/*
 * Declares the write side of the buffered I/O types: a Sink that is also an NIO
 * WritableByteChannel. Its write methods return the BufferSink itself, so calls can be chained.
 * getBuffer exposes its Buffer, and outputStream adapts it to java.io.
 */
package fenvotro;

import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

public abstract interface BufferSink extends Sink, WritableByteChannel {

    public abstract Buffer getBuffer();

    public abstract OutputStream outputStream();

    public abstract BufferSink write(byte[] source);

    public abstract BufferSink write(byte[] source, int offset, int byteCount);

    public abstract long writeAll(Source source);

    public abstract BufferSink writeByte(int b);

    public abstract BufferSink writeShort(int s);

    public abstract BufferSink writeInt(int i);

    public abstract BufferSink writeDecimalLong(long v);

    public abstract BufferSink writeHexadecimalUnsignedLong(long v);

    public abstract BufferSink writeByteString(ByteString byteString);

    public abstract BufferSink writeUtf8(String string);

    public abstract BufferSink writeUtf8(String string, int beginIndex, int endIndex);

    public abstract BufferSink writeUtf8CodePoint(int codePoint);

    public abstract BufferSink emitCompleteSegments();

    /**
     * Redeclared without a throws clause, matching Sink.flush, so callers need not catch
     * IOException.
     */
    @Override
    public abstract void flush();
}
