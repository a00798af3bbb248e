/*
 * Stacks rows upward from the offset: the head row ends at the offset and each next row sits
 * directly above the previous one, so offset 10 with row heights 40 and 40 gives tops -30 and -70.
 */
package track.layout;

import app.editor.track.TrackRow;
import biz.renvania.materialtracks.tracks.BaseTrack;

/**
 * 底部对齐的轨道布局。
 */
public class BackwardLayout extends TrackLayout {

    @Override
    void layoutTracks(BaseTrack newTrack, StreamerTrackRow head) {
        float top = offset - head.getRowHeight();
        TrackRow row = head;
        while (row != null) {
            row.setRowTop(top);
            row.layoutTracks(newTrack);
            row = row.getNextRow();
            if (row != null) {
                top -= row.getRowHeight();
            }
        }
    }
}
