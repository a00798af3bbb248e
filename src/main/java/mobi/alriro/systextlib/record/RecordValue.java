/*
 * Pairs a record type with either an integer or a string value.
 */
package mobi.alriro.systextlib.record;

public class RecordValue {
    private final TextRecord.RecordType type;
    private Integer intValue;
    private String stringValue;

    public RecordValue(TextRecord.RecordType type, Integer intValue) {
        this.type = type;
        this.intValue = intValue;
    }

    public RecordValue(TextRecord.RecordType type, String stringValue){
        // The string form sets intValue to 0, while the integer form leaves stringValue null.
        this.intValue = 0;
        this.type = type;
        this.stringValue = stringValue;
    }

}
