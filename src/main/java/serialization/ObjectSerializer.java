/*
 * Extends Serializer with arrays of child and type-parameter serializers. Defaults supplies a
 * shared empty array for child serializers.
 */
package serialization;

import serializer.Serializer;

public interface ObjectSerializer extends Serializer {
  Serializer[] childSerializers();

  Serializer[] typeParametersSerializers();

  public abstract static class Defaults {
    /**
     * Ignores its argument.
     */
    public static Serializer[] emptyChildSerializers(ObjectSerializer serializer) {
      return EmptySerializers.emptySerializers;
    }
  }
}
