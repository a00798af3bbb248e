/*
 * Wraps one Serializer in a public final field set by the constructor.
 */
package serialization;

import serializer.Serializer;

final class SerializerHolder {
  public final Serializer serializer;

  public SerializerHolder(Serializer serializer) {
    this.serializer = serializer;
  }
}
