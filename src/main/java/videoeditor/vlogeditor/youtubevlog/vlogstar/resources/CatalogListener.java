/*
 * Callbacks for when catalog content changes and when loading starts or stops.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.resources;

public interface CatalogListener {
    public void onCatalogChanged();
    public void onCatalogLoadingChanged(boolean isLoading);
}
