/*
 * Holds a single Object instance, created once in the static initializer, as a sentinel.
 */
package serialization;

public abstract class Sentinels {
  private static final Object sentinel;

  public static final Object getSentinel() {
    return sentinel;
  }

  static {
    Object instance = new Object();
    sentinel = instance;
  }
}
