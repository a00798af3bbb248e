/*
 * Supplies a width and height on demand, packed into one Point.
 */
package geometry;

import android.graphics.Point;

/**
 * 提供一个尺寸（宽、高）
 */
public interface SizeSupplier {

    Point get();
}
