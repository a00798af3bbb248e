package videoeditor.vlogeditor.youtubevlog.vlogstar.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;

/**
 * The panel for adding to a slide project: videos, photos or library material. The editor wires
 * its buttons (add_cameraLayout, add_photoLayout, add_libLayout and btn_back).
 */
public class AddSlideView extends FrameLayout {

    public AddSlideView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.add_slide_view, this, true);
    }
}
