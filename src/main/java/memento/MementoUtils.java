/*
 * isSame checks identity first, then nulls and exact runtime class, and only then writes both
 * objects with Java serialization and compares the bytes.
 */
package memento;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * Compares saved states by what they hold: two mementos are the same when they serialize to the
 * same bytes.
 */
public class MementoUtils {

    public static boolean isSame(ObjectMemento a, ObjectMemento b) {
        if (a == b) {
            return true;
        }
        // Objects of different classes never count as the same, even if their bytes could match.
        if (a == null || b == null || a.getClass() != b.getClass()) {
            return false;
        }
        byte[] bytesA = toBytes(a);
        byte[] bytesB = toBytes(b);
        // If the first object cannot be serialized the result is false; if only the second fails,
        // comparing with null is also false.
        return bytesA != null && Arrays.equals(bytesA, bytesB);
    }

    private static byte[] toBytes(ObjectMemento memento) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes its buffered data before the bytes are read.
        try (ObjectOutputStream output = new ObjectOutputStream(bytes)) {
            output.writeObject(memento);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }
}
