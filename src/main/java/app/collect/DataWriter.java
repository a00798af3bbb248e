package app.collect;

/**
 * 定义了一套用于写入多种数据类型的接口。
 */
public interface DataWriter {

    /**
     * 写入一个字符。
     * @param c 要写入的字符。
     */
    void writeChar(char c);

    /**
     * 写入一个字符串。
     * @param s 要写入的字符串。
     */
    void writeString(String s);

    /**
     * 以 UTF 形式写入一个字符串。
     * @param s 要写入的字符串。
     */
    void writeUtf(String s);

    /**
     * 写入一个长整型数值。
     * @param value 要写入的长整型数值。
     */
    void writeLong(long value);
}
