/*
 * Declares Node and its nested Leaf, both empty subtypes of Element.
 */
package core;

public interface Node extends Element {
  public interface Leaf extends Element {
  }
}
