/*
 * Reads one object with ObjectInputStream and closes the stream even on failure. A missing class
 * is rethrown as IOException, so callers handle a single exception type.
 */
package m8;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * 读取序列化保存的素材备忘录（如 assets 里的 .ser 文字样式）
 */
public class MaterialReader {

    /**
     * 读出流中的对象并关闭流；类不存在时按读取失败处理
     */
    public static Object read(InputStream inputStream) throws IOException {
        try (ObjectInputStream input = new ObjectInputStream(inputStream)) {
            // Only the first object in the stream is read, and the caller must cast it.
            return input.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}
