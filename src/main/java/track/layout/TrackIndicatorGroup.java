/*
 * Builds a compact overview of all tracks as four colored strips stacked above y=0: icon-like
 * tracks, picture-in-picture tracks, text tracks and tip tracks. setTracks stores the track list;
 * refresh sorts each track into one strip by type, rebuilds each strip's rectangles and path,
 * gathers all rectangles into one list, then notifies the align callback. draw and setAlpha apply
 * the same shift or alpha to all four strips. refresh must follow setTracks, because it copies the
 * stored list.
 */
package track.layout;

import android.graphics.Canvas;
import android.graphics.Color;

import align.AlignCallback;

import biz.renvania.materialtracks.tracks.BaseTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.IconTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.PIPTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.StickerTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.SupportTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TextIconTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TextTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TipIconTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TipsTrack;

import utils.DensityUtil;

/**
 * 轨道缩略
 */
public class TrackIndicatorGroup {


    /**
     * Stored as given by setTracks and copied on each refresh; it must be non-null before refresh,
     * since the ArrayList copy constructor needs a collection.
     */
    private List tracks;

    private final List rows = new CopyOnWriteArrayList<>();

    private final IndicatorRow textRow;
    private final IndicatorRow pipRow;
    private final IndicatorRow iconRow;

    private final IndicatorRow tipRow;


    /**
     * All strips' rectangles flattened in rows order (icon, pip, text, tip), rebuilt on every
     * refresh and returned by getRects.
     */
    private final List rects = new CopyOnWriteArrayList<>();

    private final List pipTracks = new CopyOnWriteArrayList<>();

    private final List iconTracks = new CopyOnWriteArrayList<>();

    private final List textTracks = new CopyOnWriteArrayList<>();

    private final List tipTracks = new CopyOnWriteArrayList<>();

    public TrackIndicatorGroup() {
        float height = DensityUtil.dip2px(VlogUApplication.context, 5.0f);  //行距，
        // Strips sit at -6, -11, -16 and -21 dp, growing upward from y=0 in the order icon, pip,
        // text, tip, each 1.5 dp tall.
        float holder = -DensityUtil.dip2px(VlogUApplication.context, 6.0f);
        iconRow = new IndicatorRow(holder, Color.parseColor("#A4BCDF"));
        pipRow = new IndicatorRow(holder - height, Color.parseColor("#FFD485"));
        textRow = new IndicatorRow(holder - height * 2, Color.parseColor("#FE85D6"));
        tipRow = new IndicatorRow(holder - height * 3, Color.parseColor("#FFBA88"));

        rows.add(iconRow);
        rows.add(pipRow);
        rows.add(textRow);
        rows.add(tipRow);
    }


    public void setTracks(List tracks) {
        this.tracks = tracks;
    }

    public void refresh(AlignCallback alignCallback) {
        iconRow.clear();
        pipRow.clear();
        textRow.clear();
        tipRow.clear();
        iconTracks.clear();
        pipTracks.clear();
        textTracks.clear();
        tipTracks.clear();
        List refreshTracks = new ArrayList<>(tracks);
        for (Object track : refreshTracks) {
            BaseTrack baseTrack = (BaseTrack) track;
            // The first matching check wins, so a track matching several types lands in the
            // earliest strip; a track of none of these types gets no rectangle.
            if (baseTrack instanceof TextIconTrack || baseTrack instanceof SupportTrack) {
                iconTracks.add(baseTrack);
            } else if (baseTrack instanceof StickerTrack) {
                iconTracks.add(baseTrack);
            } else if (baseTrack instanceof IconTrack) {
                iconTracks.add(baseTrack);
            } else if (baseTrack instanceof PIPTrack) {
                pipTracks.add(baseTrack);
            } else if (baseTrack instanceof TextTrack) {
                textTracks.add(baseTrack);
            } else if (baseTrack instanceof TipIconTrack){
                tipTracks.add(baseTrack);
            } else if (baseTrack instanceof TipsTrack) {
                tipTracks.add(baseTrack);
            }
        }
        // Skipping an empty group is harmless because the clear calls above already emptied that
        // strip.
        if (!iconTracks.isEmpty()) {
            iconRow.setTracks(iconTracks);
        }
        if (!pipTracks.isEmpty()) {
            pipRow.setTracks(pipTracks);
        }
        if (!textTracks.isEmpty()) {
            textRow.setTracks(textTracks);
        }
        if (!tipTracks.isEmpty()) {
            tipRow.setTracks(tipTracks);
        }
        rects.clear();
        for (IndicatorRow row : (List<IndicatorRow>) rows) {
            rects.addAll(row.getRects());
        }
        // Paths are rebuilt only after all rectangle lists are final, so the next draw matches
        // this refresh.
        iconRow.buildPath();
        pipRow.buildPath();
        textRow.buildPath();
        tipRow.buildPath();

        // The callback runs last, when getRects already returns the new rectangles.
        if (alignCallback != null) {
            alignCallback.update();
        }

    }

    public void draw(Canvas canvas, float transY) {
        iconRow.draw(canvas, transY);
        pipRow.draw(canvas, transY);
        textRow.draw(canvas, transY);
        tipRow.draw(canvas, transY);
    }

    public List getRects() {
        return rects;
    }

    public void setAlpha(int alpha) {
        iconRow.setAlpha(alpha);
        pipRow.setAlpha(alpha);
        textRow.setAlpha(alpha);
        tipRow.setAlpha(alpha);
    }
}
