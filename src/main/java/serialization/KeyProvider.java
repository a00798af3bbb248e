/*
 * Declares a single method that returns a raw Set of keys.
 */
package serialization;

import java.util.Set;

public interface KeyProvider {
  Set keys();
}
