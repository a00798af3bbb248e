/*
 * A TrackRow whose height is set at construction from the track_streamer_row_height dimension
 * resource.
 */
package track.layout;

import app.editor.track.TrackRow;
import biz.renvania.materialtracks.TrackConfig;

import com.fentalix.onlinemusic.R;

public class StreamerTrackRow extends TrackRow {

    public StreamerTrackRow() {
        rowHeight = TrackConfig.context.getResources().getDimension(R.dimen.track_streamer_row_height);
    }
}
