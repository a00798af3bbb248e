/*
 * Provides one shared zero-length Serializer array for callers that need none.
 */
package serialization;

import serializer.Serializer;

public abstract class EmptySerializers {
  public static final Serializer[] emptySerializers = new Serializer[0];

  public EmptySerializers() {
  }
}
