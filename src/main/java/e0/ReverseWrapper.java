package e0;

import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;

/**
 * A wrapper around a clip that plays its content reversed. The editor makes reversed clips without a
 * wrapper, so the speed panel only meets one when a kind of it holds the clip.
 */
public abstract class ReverseWrapper extends MaterialWrapper {
}
