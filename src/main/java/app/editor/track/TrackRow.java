/*
 * Holds one row of the track timeline: a list of tracks linked to the row below (nextRow) and the
 * row above (parentRow). canPlaceTrack accepts a track only if the first track in the row that
 * contains it has a lower level. reorganizeTracks pushes rejected tracks into the next row,
 * creating it if needed, and pulls up tracks from the next row that now fit. An empty row reports
 * zero height.
 */
package app.editor.track;

import biz.renvania.materialtracks.R;
import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.BaseTrack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrackRow {

    private TrackRow parentRow;
    protected TrackRow nextRow;
    /**
     * The raw list holds BaseTrack objects, and its order matters. canPlaceTrack consults the
     * first overlap it finds, and reorganizeTracks keeps the moved track last.
     */
    protected final List tracks;
    protected float rowTop, rowHeight, scrollOffset;
    protected boolean small = false;

    protected TrackRow() {
        this.tracks = new ArrayList();
        // TrackConfig.context must be set before any row is built.
        this.rowHeight = TrackConfig.context.getResources().getDimension(R.dimen.track_streamer_row_height);
    }

    public static TrackRow create() {
        return new TrackRow();
    }

    /**
     * Centres each track in the row, shifted by scrollOffset. For example, rowTop 100, row height
     * 40, track height 30 and offset 0 put the track's top at 105.
     */
    public void layoutTracks(BaseTrack excluded) {
        for (BaseTrack track : (List<BaseTrack>) tracks) {
            if (track != null) {
                float height = track.getTrackHeight();
                track.setTopMobile(rowTop - scrollOffset + (rowHeight - height) / 2.0f);
                if (track != excluded) {
                    track.update();
                }
            }
        }
    }

    public void applySmallState() {
        for (BaseTrack track : (List<BaseTrack>) tracks) {
            track.setSmall(small);
        }
    }

    /**
     * Reorganising with the new track as the moved one keeps it in this row. Existing tracks that
     * now clash are pushed down instead.
     */
    public void addTrack(BaseTrack track) {
        tracks.add(track);
        reorganizeTracks(track);
    }

    /**
     * A new next row copies this row's height and links back to this row as its parent.
     */
    public void addTrackToNextRow(BaseTrack track) {
        if (this.nextRow == null) {
            this.nextRow = createRow();
            this.nextRow.setRowHeight(rowHeight);
            this.nextRow.setParentRow(this);
        }
        this.nextRow.addTrack(track);
    }

    /**
     * Only the first overlapping track decides, and a track is never compared with itself. A track
     * with no overlap is always accepted. An overlapping level-1 track with a level-2 candidate
     * accepts it, while level 1 against level 1 rejects it.
     */
    public boolean canPlaceTrack(BaseTrack candidate) {
        for (BaseTrack existing : (List<BaseTrack>) tracks) {
            if (existing != candidate && existing.contains(candidate)) {
                return isLevelAbove(existing, candidate);
            }
        }
        return true;
    }

    /**
     * The top row accepts anything. Any other row needs some track in its parent row to contain
     * the given one.
     */
    public boolean canPlaceInParent(BaseTrack track) {
        if (parentRow == null) return true;
        for (BaseTrack track2 : (List<BaseTrack>) parentRow.tracks) {
            if (track2.contains(track)) return true;
        }
        return false;
    }

    /**
     * Both bounds are strict, and an empty row has zero height, so it contains no y.
     */
    public boolean containsY(float y) {
        return rowTop < y && y < rowTop + getRowHeight();
    }

    public boolean containsTrack(BaseTrack track) {
        return tracks.contains(track);
    }

    public TrackRow createRow() {
        return new TrackRow();
    }

    /**
     * Once a track is removed, tracks in the next row that now fit move up. Removing each one from
     * the next row can in turn pull tracks up from the row below that.
     */
    public void removeTrack(BaseTrack track) {
        if (tracks.remove(track) && nextRow != null) {
            // Candidates are gathered first so the next row's list isn't changed while it is being
            // iterated.
            List<BaseTrack> movable = new ArrayList<>();
            for (BaseTrack candidate : (List<BaseTrack>) nextRow.tracks) {
                if (canPlaceTrack(candidate)) {
                    movable.add(candidate);
                }
            }
            for (BaseTrack candidate : movable) {
                tracks.add(candidate);
                nextRow.removeTrack(candidate);
            }
        }
    }

    public TrackRow getParentRow() {
        return parentRow;
    }

    public TrackRow getNextRow() {
        return nextRow;
    }

    public List findOverlappingTracks(BaseTrack track) {
        List result = new ArrayList();
        for (BaseTrack existing : (List<BaseTrack>) tracks) {
            if (existing.contains(track)) {
                result.add(existing);
            }
        }
        return result;
    }

    public float getRowHeight() {
        return getTrackCount() == 0 ? 0.0f : rowHeight;
    }

    /**
     * isLevelAbove reads levels only through this protected hook.
     */
    protected int getTrackLevel(BaseTrack track) {
        return track.getLevel();
    }

    public int getTrackCount() {
        return tracks.size();
    }

    public List getTracks() {
        return tracks;
    }

    public int indexOfTrack(BaseTrack track) {
        return tracks.indexOf(track);
    }

    /**
     * True only when neither level is -1 and the second is strictly higher. For example, 1 then 2
     * gives true, 2 then 2 gives false, and any -1 gives false.
     */
    public boolean isLevelAbove(BaseTrack tracks1, BaseTrack tracks2) {
        if (tracks1.getLevel() != -1 && tracks2.getLevel() != -1) {
            return getTrackLevel(tracks2) > getTrackLevel(tracks1);
        }
        return false;
    }

    public void setParentRow(TrackRow parent) {
        this.parentRow = parent;
    }

    public void setNextRow(TrackRow next) {
        this.nextRow = next;
    }

    public void setRowHeight(float height) {
        this.rowHeight = height;
    }

    public void setScrollOffset(float offset) {
        this.scrollOffset = offset;
    }

    public void setSmall(boolean small) {
        this.small = small;
    }

    public void setRowTop(float top) {
        this.rowTop = top;
    }

    /**
     * First the given track, if present, moves to the end and is exempt from the check. Then every
     * other track the row rejects is removed through the iterator and pushed into the next row,
     * which reorganises that row in turn. Finally, next-row tracks that now fit are appended here
     * without a further check, and small flags are refreshed on both rows.
     */
    public void reorganizeTracks(BaseTrack track) {
        if (tracks.remove(track)) {
            tracks.add(track);
        }

        Iterator<BaseTrack> iterator = tracks.iterator();
        while (iterator.hasNext()) {
            BaseTrack t = iterator.next();
            if (t != track && !canPlaceTrack(t)) {
                iterator.remove();
                addTrackToNextRow(t);
            }
        }

        if (nextRow != null) {
            List<BaseTrack> movable = new ArrayList<>();
            for (BaseTrack candidate : (List<BaseTrack>) nextRow.tracks) {
                if (candidate != track && canPlaceTrack(candidate)) {
                    movable.add(candidate);
                }
            }
            for (BaseTrack candidate : movable) {
                tracks.add(candidate);
                nextRow.removeTrack(candidate);
            }
            applySmallState();
            nextRow.applySmallState();
        }
    }

    /**
     * Keeps the position by removing and re-inserting at the same index. An index at or past the
     * end changes nothing.
     */
    public void replaceTrackAt(int index, BaseTrack newTrack) {
        if (index < tracks.size()) {
            tracks.remove(index);
            tracks.add(index, newTrack);
        }
    }
}
