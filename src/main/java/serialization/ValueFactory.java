/*
 * Declares building an object from a Descriptor and a raw list of arguments.
 */
package serialization;

import descriptor.Descriptor;

import java.util.List;

public interface ValueFactory {
  Object createValue(Descriptor descriptor, List arguments);
}
