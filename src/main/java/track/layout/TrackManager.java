/*
 * Keeps tracks in a singly linked chain of StreamerTrackRow rows starting at head, adding, moving
 * and removing tracks among rows and recomputing layout. appendTrack and insertTrack place tracks,
 * removeTrack and removeEmptyRows take them and rows away; none of these relayouts, so callers
 * follow with refreshLayout or notifyTrackChanged. A dragged track is wrapped by attachTrack,
 * whose callback moves it to the row under its vertical center and relayouts, and is unwrapped by
 * getSelectedTrack. recalcLayout runs the layout strategy over the chain, sums row heights into
 * totalHeight, counts rows holding a PIPTrack and reports the height to the listener.
 */
package track.layout;

import app.editor.track.TrackRow;
import biz.renvania.materialtracks.tracks.BaseTrack;

import java.util.ArrayList;
import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.PIPTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.StreamerTrackPart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.WrappedTrackPart;

/**
 * 基于多行的轨道管理器
 */
public class TrackManager {


    public interface LayoutListener {
        void onHeightChanged(float height);
    }

    /**
     * Counts rows below head that hold at least one PIPTrack, not PIP tracks; head is never
     * counted, and the value changes only in recalcLayout.
     */
    private int pipCount;   //画中画轨道数

    /**
     * Starts as BackwardLayout; its offset always follows gap through setTrackGap and
     * setLayoutStrategy. recalcLayout needs it non-null.
     */
    private TrackLayout layoutStrategy;
    private StreamerTrackRow head;

    private float gap;  //间隔
    private float totalHeight;   //总高
    /**
     * Set by attachTrack and read by relayoutTrack and getSelectedTrack; null until the first
     * attach and not cleared by getSelectedTrack.
     */
    protected WrappedTrackPart track;   //选中的轨道
    private LayoutListener listener;

    public TrackManager() {
       head = new StreamerTrackRow();
       layoutStrategy = new BackwardLayout();
    }

    //选中轨道位置变化后，将其移到当前位置所在的行
    private void relayoutTrack() {
        TrackRow rightRow = null;   //找到目标行
        TrackRow row = head;
        while (row != null) {
            // The probe point is the track's vertical center, e.g. bottom 100 and height 40 give
            // 80; the first row from head down whose span contains it and which accepts the track
            // is chosen.
            if (row.containsY(track.getBottomValue() - track.getTrackHeight() / 2) && row.canPlaceInParent(track)) {
                rightRow = row; //换行
                break;
            }
            row = row.getNextRow();
        }
        // Nothing moves if no row matches or the track already sits in the matching row; otherwise
        // every row holding it drops it, it is added once to the target, and all rows are
        // reorganized and relaid out.
        if (rightRow != null && !rightRow.containsTrack(track)) {
            row = head;
            while (row != null) {
                if (row.containsTrack(track)) {  //从原行删除
                    row.removeTrack(track);
                }
                row = row.getNextRow();
            }
            rightRow.addTrack(track);   //再添加到正确位置
            notifyTrackChanged(track);  //通知刷新
        }
    }

    /**
     * The first row that can hold the track takes it. Otherwise pos counts tracks across rows in
     * chain order: with rows of 2 and 3 tracks and pos 4, the head's range [0,2] fails, the second
     * row's [2,5] holds, and a new row opens right after the second row. pos 0 opens a new head; a
     * pos past all rows opens a row at the end.
     */
    public void insertTrack(int pos, BaseTrack trackPart) {
        TrackRow row = head;
        int current = 0;
        while (row != null) {
            if (row.canPlaceTrack(trackPart)) {
                row.addTrack(trackPart);
                break;
            } else {
                if (pos == 0) {  //在头插
                    TrackRow rowTmp = head;
                    head = new StreamerTrackRow();
                    head.addTrack(trackPart);
                    if (rowTmp != null) {
                        head.setNextRow(rowTmp);
                        rowTmp.setParentRow(head);
                    }
                    break;
                } else {
                    int next = current + row.getTrackCount();
                    if (current <= pos && pos <= next) {    //位置在此处
                        TrackRow rowFlowTmp = row.getNextRow();
                        // The rest of the chain is detached first and reattached behind the row
                        // that addTrackToNextRow links after this one, keeping later rows in
                        // order.
                        row.setNextRow(null);
                        row.addTrackToNextRow(trackPart);
                        if (rowFlowTmp != null) {
                            row.getNextRow().setNextRow(rowFlowTmp);
                            rowFlowTmp.setParentRow(row.getNextRow());
                            break;
                        } else {
                            break;
                        }
                    } else {
                        //无位置
                        if (row.getNextRow() == null) {
                            row.addTrackToNextRow(trackPart);
                            break;
                        } else {
                            current = next;
                            row = row.getNextRow();
                        }
                    }
                }
            }
        }
    }

    /**
     * 将轨道放在第一个可放置的行中，没有则放入末尾新行
     *
     * @param trackPart 待放入轨道
     */
    public void appendTrack(BaseTrack trackPart) {
        TrackRow row = head;
        while (row != null) {
            if (row.canPlaceTrack(trackPart)) {
                row.addTrack(trackPart);
                break;
            }
            if (row.getNextRow() == null) {
                row.addTrackToNextRow(trackPart);
                break;
            }
            row = row.getNextRow();
        }
    }

    /**
     * Removes the track from the first row holding it only, and leaves an emptied row in the
     * chain; removeEmptyRows drops such rows.
     */
    public void removeTrack(BaseTrack trackPart) {
        TrackRow row = head;
        while (row != null) {
            if (row.containsTrack(trackPart)) {
                row.removeTrack(trackPart);
                break;
            }
            row = row.getNextRow();
        }
    }

    /**
     * Detaches the drag callback and swaps the wrapper in its row back for the wrapped
     * StreamerTrackPart, returning that part; the track field keeps pointing at the wrapper.
     */
    public BaseTrack getSelectedTrack() {
        if (track == null) {
            return null;
        }
        track.setCallback(null);
        TrackRow row = head;
        StreamerTrackPart wrapped = track.getWrapped();
        while (row != null) {
            if (row.containsTrack(track)) {
                int index = row.indexOfTrack(track);
                row.replaceTrackAt(index, wrapped);
                break;
            }
            row = row.getNextRow();
        }
        return wrapped;
    }

    public int getPipCount() {
        return pipCount;
    }

    /**
     * Collects tracks of the same level across all rows in chain order and returns the one just
     * before trackPart; null when trackPart is first or absent (index -1).
     */
    public BaseTrack findPrevTrack(BaseTrack trackPart) {
        List list = new ArrayList<>();
        TrackRow row = head;
        while (row != null) {
            List tracks = row.getTracks();
            for (Object track : tracks) {
                BaseTrack baseTrack = (BaseTrack) track;
                if (trackPart.getLevel() == baseTrack.getLevel()) {
                    list.add(baseTrack);
                }
            }
            row = row.getNextRow();
        }
        int indexOf = list.indexOf(trackPart);
        if (indexOf > 0) {
            BaseTrack baseTrack = (BaseTrack) list.get(indexOf - 1);
            return baseTrack;
        } else {
            return null;
        }
    }

    public float getTotalHeight() {
        return totalHeight;
    }

    /**
     * gap is kept so a strategy set later gets the same offset, and attachTrack copies it into
     * each new wrapper.
     */
    public void setTrackGap(float gap) {
        this.gap = gap;
        if (layoutStrategy != null) {
            layoutStrategy.setOffset(gap);
        }
    }

    public void setListener(LayoutListener listener) {
        this.listener = listener;
    }

    public void setLayoutStrategy(TrackLayout strategy) {
        this.layoutStrategy = strategy;
        if (this.layoutStrategy != null) {
            this.layoutStrategy.setOffset(gap);
        }
    }

    /**
     * Unlinks every empty row after head, while head itself stays even when empty; e.g. rows A,
     * empty, empty, B become A, B. Rows are then reorganized from the tail back up to head.
     */
    public void removeEmptyRows() {
        TrackRow row = head;
        while (row != null) {
            TrackRow nextRow = row.getNextRow();
            if (nextRow != null && nextRow.getTracks().size() == 0) {
                TrackRow nextNextRow = nextRow.getNextRow();
                row.setNextRow(nextNextRow);
                if (nextNextRow != null) {
                    nextNextRow.setParentRow(row);
                }
                // Staying on the same row after an unlink lets the new next row be checked too, so
                // consecutive empty rows all go.
                continue;
            }
            row = row.getNextRow();
            if (row == null) {
                break;
            }
        }
        row = head;
        while (row.getNextRow() != null) {
            row = row.getNextRow();
        }
        while (row.getParentRow() != null) {
            row.reorganizeTracks(null);
            row = row.getParentRow();
        }
        head.reorganizeTracks(null);
    }

    /**
     * Every row is reorganized from head down before the layout is recomputed, so heights and tops
     * reflect the new arrangement.
     */
    public synchronized void notifyTrackChanged(BaseTrack track) {
        TrackRow row = head;
        while (row != null) {
            row.reorganizeTracks(track);
            row = row.getNextRow();
        }
        recalcLayout(track);
    }

    /**
     * Wraps the part and replaces it in every row that holds it; whenever the wrapper fires its
     * callback, relayoutTrack moves it to the row under its center.
     */
    public WrappedTrackPart attachTrack(StreamerTrackPart streamerTracks) {
        track = new WrappedTrackPart(streamerTracks);
        track.setSavedOffset(gap);
        //将其插入
        TrackRow row = head;
        while (row != null) {
            if (row.containsTrack(streamerTracks)) {
                int index = row.indexOfTrack(streamerTracks);
                row.replaceTrackAt(index, track);
            }
            row = row.getNextRow();
        }

        track.setCallback(() -> {
            relayoutTrack();
        });
        return track;
    }

    public void refreshLayout() {
        recalcLayout(null);
    }

    public void recalcLayout(BaseTrack track) {
        layoutStrategy.layoutTracks(track, head);
        TrackRow row = head;
        // totalHeight sums every row height, head included, e.g. three rows of 40 give 120;
        // pipCount is reset and then counts only rows after head.
        totalHeight = row.getRowHeight();
        row = row.getNextRow();
        pipCount = 0;
        while (row != null) {
            totalHeight += row.getRowHeight();
            List trackParts = row.getTracks();
            for (Object trackPart : trackParts) {
                if (trackPart instanceof PIPTrack) {
                    pipCount++;
                    break;
                }
            }
            row = row.getNextRow();
        }
        if (listener != null) {
            listener.onHeightChanged(totalHeight);
        }
    }
}
