/*
 * Holds one named filter parameter as plain mutable fields, and clone gives a separate copy to
 * edit; nothing here keeps value between minValue and maxValue.
 */
package mobi.alriro.lib.filter.gpu;

import java.io.Serializable;

/**
 * One adjustable parameter of a filter: its name, current value and range.
 */
public class FilterConfig implements Serializable, Cloneable {

    /**
     * Changing this number makes configs serialized under the old number fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private float value;
    private float minValue;
    private float maxValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Object.clone copies the floats and the reference to the immutable name String, so editing
     * the copy never touches the original; the AssertionError cannot be reached because the class
     * implements Cloneable.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
