/*
 * Keeps timeline tracks in a chain of TrackRow objects from firstRow downward, where each row also
 * links back to its parent. New tracks go into the first row that accepts them or into a new row.
 * Each row's reorganizeTracks pushes clashing tracks down and pulls fitting ones up. createTrack
 * swaps a DelegateTrack in for the dragged track, and its move listener runs
 * relocateSelectedTrack; replaceSelectedTrack puts the real track back. layoutRowsWith positions
 * rows, totals heights, counts PIP rows and notifies the height listener.
 */
package app.editor.track;

import biz.renvania.materialtracks.tracks.BaseTrack;
import biz.renvania.materialtracks.tracks.DelegateTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.PIPTrack;
import biz.renvania.materialtracks.tracks.TrackPartView;

import java.util.ArrayList;
import java.util.List;

public class TrackManager {
    /**
     * totalHeight sums the non-empty row heights. topOffset is the first row's top, and each later
     * row sits lower in value by the heights above it.
     */
    protected float totalHeight, topOffset;
    protected TrackRow firstRow;
    protected DelegateTrack activeTrack;
    private boolean smallMode;
    /**
     * Counts rows that hold at least one PIPTrack, not the PIP tracks themselves.
     */
    private int pipCount;
    private HeightListener heightListener;

    public interface HeightListener {
        void onHeightChanged(float newHeight);
    }

    public TrackManager() {
        firstRow = TrackRow.create();
    }

    /**
     * Takes the dragged track's vertical centre, bottom minus half its height. It picks the first
     * row whose span holds that point and whose parent row has a track containing the dragged one.
     * It moves the track there from every row holding it, then re-lays out. With no match, or if
     * it is already there, nothing changes.
     */
    private void relocateSelectedTrack() {
        TrackRow targetRow = null;
        TrackRow current = firstRow;
        while (current != null) {
            if (current.containsY(activeTrack.getBottomValue() - activeTrack.getTrackHeight() / 2.0f)) {
                if (current.canPlaceInParent(activeTrack)) {
                    targetRow = current;
                    break;
                }
            }
            current = current.getNextRow();
        }
        if (targetRow != null && !targetRow.containsTrack(activeTrack)) {
            current = firstRow;
            while (current != null) {
                if (current.containsTrack(activeTrack)) {
                    current.removeTrack(activeTrack);
                }
                current = current.getNextRow();
            }
            targetRow.addTrack(activeTrack);
            relayoutTracks(activeTrack);
        }
    }

    /**
     * Position counts tracks across rows in chain order, but the first row that accepts the track
     * wins regardless of position. Take rows holding 2 and 3 tracks that both reject the track,
     * with position 4. Row one spans 0..2 and misses, so running becomes 2. Row two spans 2..5 and
     * matches, so a new row is spliced in directly after it.
     */
    public void insertTrack(int position, BaseTrack track) {
        TrackRow current = firstRow;
        int runningTotal = 0;
        while (current != null) {
            if (current.canPlaceTrack(track)) {
                current.addTrack(track);
                return;
            } else if (position == 0) {
                TrackRow oldFirst = firstRow;
                firstRow = TrackRow.create();
                firstRow.addTrack(track);
                if (oldFirst != null) {
                    firstRow.setNextRow(oldFirst);
                    oldFirst.setParentRow(firstRow);
                }
                return;
            } else {
                int rowEnd = runningTotal + current.getTrackCount();
                if (runningTotal <= position && position <= rowEnd) {
                    TrackRow afterRow = current.getNextRow();
                    // Cutting the chain first makes addTrackToNextRow create a fresh row instead
                    // of reusing the existing next one. The cut-off rows are then relinked below
                    // the new row.
                    current.setNextRow(null);
                    current.addTrackToNextRow(track);
                    if (afterRow != null) {
                        current.getNextRow().setNextRow(afterRow);
                        afterRow.setParentRow(current.getNextRow());
                    }
                    return;
                } else if (current.getNextRow() == null) {
                    current.addTrackToNextRow(track);
                    return;
                } else {
                    runningTotal = rowEnd;
                    current = current.getNextRow();
                }
            }
        }
    }

    /**
     * Tries rows from the top. The track lands in the first row that accepts it, or in a new row
     * after the last one.
     */
    public void addTrack(BaseTrack track) {
        for (TrackRow row = firstRow; row != null; row = row.getNextRow()) {
            if (row.canPlaceTrack(track)) {
                row.addTrack(track);
                return;
            } else if (row.getNextRow() == null) {
                row.addTrackToNextRow(track);
                return;
            }
        }
    }

    /**
     * When selected is true, the first row holding a selected track gets the offset, and because
     * scrollY is never reset every later row does too. Earlier rows, and all rows when selected is
     * false, get zero.
     */
    public void updateRowPadding(boolean selected, float offset) {
        float scrollY = 0;
        for (TrackRow row = firstRow; row != null; row = row.getNextRow()) {
            for (BaseTrack track : (List<BaseTrack>) row.getTracks()) {
                if (track.isSelect() && selected) {
                    scrollY = offset;
                }
            }
            row.setScrollOffset(scrollY);
        }
        layoutRows();
    }

    /**
     * Each row stores the flag and then pushes it to every track it holds.
     */
    public void setSmallMode(boolean smallMode) {
        this.smallMode = smallMode;
        for (TrackRow row = firstRow; row != null; row = row.getNextRow()) {
            row.setSmall(this.smallMode);
            row.applySmallState();
        }
    }

    /**
     * Only the first row holding the track removes it. That removal may pull tracks up from the
     * row below.
     */
    public void removeTrack(BaseTrack track) {
        for (TrackRow row = firstRow; row != null; row = row.getNextRow()) {
            if (row.containsTrack(track)) {
                row.removeTrack(track);
                return;
            }
        }
    }

    /**
     * Detaches the listener and swaps the real track back where the delegate sits. It also notes
     * whether any row above the delegate's row has an overlapping level-1 track. A level-2
     * replacement then becomes level 1; for example, a level-1 overlap two rows up makes it 1. It
     * returns null when nothing is being dragged.
     */
    public BaseTrack replaceSelectedTrack() {
        if (activeTrack == null) {
            return null;
        }
        activeTrack.setMoveListener(null);
        boolean hasLevel1 = false;
        TrackRow current = firstRow;
        BaseTrack replacement = activeTrack.getTarget();
        while (current != null) {
            if (current.containsTrack(activeTrack)) {
                current.replaceTrackAt(current.indexOfTrack(activeTrack), replacement);
                break;
            } else {
                for (BaseTrack overlapping : (List<BaseTrack>) current.findOverlappingTracks(activeTrack)) {
                    if (overlapping.getLevel() == 1) {
                        hasLevel1 = true;
                        break;
                    }
                }
                current = current.getNextRow();
            }
        }
        if (replacement.getLevel() == 2) {
            if (hasLevel1) {
                replacement.setLevel(1);
            } else {
                replacement.setLevel(2);
            }
        }
        return replacement;
    }

    /**
     * Checks each row directly above a row that holds the track and collects same-level tracks
     * there that contain it. It returns the last match in chain and list order, or null.
     */
    public BaseTrack findTrackAbove(BaseTrack track) {
        List candidates = new ArrayList();
        for (TrackRow row = firstRow; row != null; row = row.getNextRow()) {
            TrackRow nextRow = row.getNextRow();
            if (nextRow != null && nextRow.containsTrack(track)) {
                for (BaseTrack candidate : (List<BaseTrack>) row.getTracks()) {
                    if (track.getLevel() == candidate.getLevel() && candidate.contains(track)) {
                        candidates.add(candidate);
                    }
                }
            }
        }
        if (candidates.size() > 0) {
            return (BaseTrack) candidates.get(candidates.size() - 1);
        }
        return null;
    }

    public float getTotalHeight() {
        return totalHeight;
    }

    public int getPipCount() {
        return pipCount;
    }

    public float getTopOffset() {
        return topOffset;
    }

    public void setTotalHeight(float totalHeight) {
        this.totalHeight = totalHeight;
    }

    public void setHeightListener(HeightListener heightListener) {
        this.heightListener = heightListener;
    }

    /**
     * Only the first row is changed. Rows made later copy their parent's height, but rows that
     * already exist keep their own.
     */
    public void setRowHeight(int height) {
        firstRow.setRowHeight(height);
    }

    public void setTopOffset(float topOffset) {
        this.topOffset = topOffset;
    }

    /**
     * Each step unlinks the row after current if it is empty; otherwise it advances to the next row.
     */
    public void compactRows() {
        TrackRow current = firstRow;
        while (current != null && current.getNextRow() != null) {
            TrackRow next = current.getNextRow();
            if (next != null && next.getTracks().size() == 0) {
                TrackRow newNext = next.getNextRow();
                current.setNextRow(newNext);
                if (newNext != null) {
                    newNext.setParentRow(current);
                }
            } else {
                current = current.getNextRow();
            }
        }
        // Rows are reorganised top-down, then bottom-up from the last row, then the first row once
        // more. Each pass can move tracks between neighbouring rows, so later passes re-check rows
        // that earlier passes changed.
        current = firstRow;
        while (current != null) {
            current.reorganizeTracks(null);
            current = current.getNextRow();
        }
        current = firstRow;
        while (current != null && current.getNextRow() != null) {
            current = current.getNextRow();
        }
        TrackRow last = current;
        while (last != null) {
            last.reorganizeTracks(null);
            last = last.getParentRow();
        }
        if (firstRow != null) {
            firstRow.reorganizeTracks(null);
        }
        // This also recounts pipCount.
        updateTotalHeight();
    }

    /**
     * Runs the same top-down and bottom-up passes, but the top-down pass is given the moved track.
     * Each row keeps that track last and never pushes it down. Layout then positions it without
     * updating it.
     */
    public synchronized void relayoutTracks(BaseTrack movedTrack) {
        for (TrackRow row = firstRow; row != null; row = row.getNextRow()) {
            row.reorganizeTracks(movedTrack);
        }
        TrackRow last = firstRow;
        while (last != null && last.getNextRow() != null) {
            last = last.getNextRow();
        }
        TrackRow current = last;
        while (current != null) {
            current.reorganizeTracks(null);
            current = current.getParentRow();
        }
        layoutRowsWith(movedTrack);
    }

    /**
     * Wraps the view in a delegate placed at topOffset and swaps the delegate into every row
     * holding the view. The move listener is set last, so relocation applies to this delegate.
     */
    public DelegateTrack createTrack(TrackPartView mat) {
        activeTrack = new DelegateTrack(mat);
        activeTrack.setOffset(topOffset);
        for (TrackRow row = firstRow; row != null; row = row.getNextRow()) {
            if (row.containsTrack(mat)) {
                row.replaceTrackAt(row.indexOfTrack(mat), activeTrack);
            }
        }
        TrackManager self = this;
        activeTrack.setMoveListener(() -> self.relocateSelectedTrack());
        return activeTrack;
    }

    /**
     * If any track is already selected it returns without changing selection, leaving small mode
     * first when that track is small. Otherwise each track, row by row, is asked to select a part
     * at (x, y), and it stops at the first one that does.
     */
    public void selectTrackAt(float x, float y) {
        TrackRow current = firstRow;
        if (current != null) {
            while (current != null) {
                for (BaseTrack track : (List<BaseTrack>) current.getTracks()) {
                    if (track.isSelect()) {
                        if (track.isSmall()) {
                            setSmallMode(false);
                            return;
                        }
                        return;
                    }
                }
                current = current.getNextRow();
            }
            current = firstRow;
            BaseTrack selected = null;
            while (current != null) {
                for (BaseTrack track : (List<BaseTrack>) current.getTracks()) {
                    if (track.selectTrackPart(x, y)) {
                        selected = track;
                        break;
                    }
                }
                if (selected != null) {
                    return;
                }
                current = current.getNextRow();
            }
        }
    }

    public void layoutRows() {
        layoutRowsWith(null);
    }

    /**
     * Rows stack from topOffset with pos decreasing by each row's height, and empty rows take no
     * space. For example, topOffset 100 and two 40-high rows give tops 100 and 60 and a total of
     * 80. The excluded track is positioned but not updated.
     */
    public void layoutRowsWith(BaseTrack excluded) {
        TrackRow current = firstRow;
        float pos = topOffset;
        totalHeight = 0.0f;
        pipCount = 0;
        while (current != null) {
            current.setRowTop(pos);
            current.layoutTracks(excluded);
            pos -= current.getRowHeight();
            totalHeight += current.getRowHeight();
            for (BaseTrack track : new ArrayList<BaseTrack>(current.getTracks())) {
                if (track instanceof PIPTrack) {
                    pipCount++;
                    break;
                }
            }
            current = current.getNextRow();
        }
        if (heightListener != null) {
            heightListener.onHeightChanged(totalHeight);
        }
    }

    /**
     * Recomputes the same totals and PIP count as layoutRowsWith without moving tracks. It
     * notifies only when the total height changed.
     */
    public void updateTotalHeight() {
        float oldHeight = totalHeight;
        TrackRow current = firstRow;
        totalHeight = 0.0f;
        pipCount = 0;
        while (current != null) {
            totalHeight += current.getRowHeight();
            for (BaseTrack track : new ArrayList<BaseTrack>(current.getTracks())) {
                if (track instanceof PIPTrack) {
                    pipCount++;
                    break;
                }
            }
            current = current.getNextRow();
        }
        if (oldHeight != totalHeight && heightListener != null) {
            heightListener.onHeightChanged(totalHeight);
        }
    }
}
