package biz.renvania.materialtracks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.editor.track.TrackManager;

/**
 * A track area stacked from row managers: streamers, merged tracks, free tracks and the tail.
 * totalManager stands for the whole stack; currentManager is the one being shown, and the view is
 * as tall as it.
 */
public class MultipleTracksView extends View {

    /**
     * How tall the track rows are drawn.
     */
    public enum HeightMode {
        NORMAL, SMALL
    }

    protected float rowOffset;
    protected TrackManager totalManager = new TrackManager();
    protected TrackManager streamerManager = new TrackManager();
    protected TrackManager mergeManager = new TrackManager();
    protected TrackManager trackManager = new TrackManager();
    protected TrackManager tailManager = new TrackManager();
    protected TrackManager currentManager = totalManager;

    public MultipleTracksView(Context context) {
        super(context);
    }

    public MultipleTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the view as tall as the given height and lays it out again.
     */
    public void updateViewHeight(float height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        int newHeight = Math.round(height);
        if (params == null) {
            setMinimumHeight(newHeight);
            requestLayout();
            return;
        }
        if (params.height != newHeight) {
            params.height = newHeight;
            setLayoutParams(params);
        }
    }
}
