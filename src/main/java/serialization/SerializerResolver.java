/*
 * Declares a lookup from a Descriptor to the Serializer used for it.
 */
package serialization;

import descriptor.Descriptor;
import serializer.Serializer;

public interface SerializerResolver {
  Serializer serializerFor(Descriptor descriptor);
}
