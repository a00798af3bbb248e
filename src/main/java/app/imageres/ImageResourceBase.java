/*
 * Abstract subclass of WBImageRes that adds no members of its own.
 */
package app.imageres;

import mobi.alriro.lib.resource.WBImageRes;

public abstract class ImageResourceBase extends WBImageRes {
}
