package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

public class GalleryAdapter {

    /**
     * Told which gallery item the user picked.
     */
    public interface GalleryAdapterListener {
        void onSelet(int position);
    }
}
