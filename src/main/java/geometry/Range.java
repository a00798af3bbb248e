/*
 * Mutable start and end pair; both default to 0, and the setters impose no ordering between them.
 */
package geometry;

public class Range {

    private int start;
    private int end;

    public Range() {
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
