/*
 * Abstract buffer base that exposes size and capacity. Its static helper works out a capacity and
 * applies it through setCapacity.
 */
package serialization;

public abstract class CapacityBase {
  // Default-argument bridge: bit 0 of the mask selects size() + 1 as the capacity.
  public static void ensureCapacity(CapacityBase base, int capacity, int defaultsMask, Object superMarker) {
    // A non-null marker always throws. Otherwise, with size 5 and mask 1, the passed capacity is
    // ignored and 6 is applied.
    if (superMarker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: ensureCapacity");
    } else {
      if ((defaultsMask & 1) != 0) {
        capacity = base.size() + 1;
      }

      base.setCapacity(capacity);
    }
  }

  public abstract Object getBuffer();

  public abstract int size();

  public abstract void setCapacity(int capacity);
}
