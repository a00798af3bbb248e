/*
 * Declares the read side of the buffered I/O types: a Source that is also an NIO
 * ReadableByteChannel, offering typed reads, searches and line reads over its Buffer. The numeric
 * reads, require, readByteString and readUtf8 declare EOFException. skip, select, readString,
 * readAll, the line reads and the searches declare no checked exception.
 */
package fenvotro;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public abstract interface BufferSource extends Source, ReadableByteChannel {

    public abstract Buffer getBuffer();

    public abstract boolean exhausted();

    public abstract void require(long byteCount) throws EOFException;

    public abstract boolean request(long byteCount);

    public abstract byte readByte() throws EOFException;

    public abstract short readShort() throws EOFException;

    public abstract short readShortLe() throws EOFException;

    public abstract int readInt() throws EOFException;

    public abstract int readIntLe() throws EOFException;

    public abstract long readLongLe() throws EOFException;

    public abstract long readDecimalLong() throws EOFException;

    public abstract long readHexadecimalUnsignedLong() throws EOFException;

    public abstract void skip(long byteCount);

    public abstract ByteString readByteString(long byteCount) throws EOFException;

    public abstract int select(Options options);

    public abstract String readUtf8(long byteCount) throws EOFException;

    public abstract String readString(Charset charset);

    /**
     * Two overloads exist; the second takes a long limit.
     */
    public abstract String readUtf8LineStrict();

    public abstract String readUtf8LineStrict(long limit);

    public abstract long readAll(Sink dst);

    public abstract long indexOfByteString(ByteString bytes);

    public abstract long indexOfAnyOf(ByteString byteString);

    /**
     * Adapts the source to java.io for callers that need an InputStream.
     */
    public abstract InputStream inputStream();
}
