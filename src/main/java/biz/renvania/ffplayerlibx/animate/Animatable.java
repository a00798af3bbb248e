/*
 * Marker interface with no members, implemented by the value holders that animation effects
 * update.
 */
package biz.renvania.ffplayerlibx.animate;

public interface Animatable {
}
