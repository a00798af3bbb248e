/*
 * Stacks rows downward from the offset, each top being the offset plus all earlier row heights;
 * offset 10 with heights 40 and 40 gives tops 10 and 50.
 */
package track.layout;

import app.editor.track.TrackRow;
import biz.renvania.materialtracks.tracks.BaseTrack;

/**
 * 顶部对齐的轨道布局。
 */
public class ForwardLayout extends TrackLayout {

    @Override
    void layoutTracks(BaseTrack newTrack, StreamerTrackRow head) {
        float top = offset;
        TrackRow row = head;
        while (row != null) {
            row.setRowTop(top);
            row.layoutTracks(newTrack);
            top += row.getRowHeight();
            row = row.getNextRow();
        }
    }
}
