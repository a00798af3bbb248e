/*
 * Declares an empty abstract type with no fields or methods.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.activity;

public abstract class VlogBase {

}
