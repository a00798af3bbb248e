/*
 * Repositions the stacked track managers of a MultipleTracksView for a drag point. In
 * total-manager mode it sets only the streamer manager's top and chains height listeners: streamer
 * places merge, merge places the main track manager, and the last one sums all heights and resizes
 * the view. Otherwise it sets each top offset directly and lays out all four managers.
 */
package biz.renvania.materialtracks;

import app.editor.track.TrackManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据位置重新设置各轨道管理器的顶部偏移并重新布局
 */
public class TrackDragHandler {
    List tracks = new ArrayList<>();
    MultipleTracksView trackView;

    public TrackDragHandler(MultipleTracksView trackView){
        this.trackView = trackView;
    }

    public List getTracks() {
        return tracks;
    }

    public void handleMove(float pageX, float pageY) {
        // Row top is the pointer coordinate minus one row height minus the view's row offset, e.g.
        // 300 − 50 − 20 = 230.
        float streamerStickTop = pageX - trackView.getResources().getDimension(R.dimen.track_streamer_row_height);
        float streamerTop=streamerStickTop - trackView.rowOffset;

        float mergeStickTop = pageY - trackView.getResources().getDimension(R.dimen.track_merge_row_height);
        float mergeTop=mergeStickTop - trackView.rowOffset;


        if(trackView.currentManager == trackView.totalManager){
            // 各管理器高度变化时依次更新下一个管理器的偏移
            trackView.streamerManager.setTopOffset(streamerTop);
            // Each listener sets the next manager's top to its own top offset minus the reported
            // value, then lays that manager out. lastValue starts at 0 for each new listener, so a
            // repeated result, or a first result of exactly 0, is skipped.
            trackView.streamerManager.setHeightListener(new TrackManager.HeightListener() {
                float lastValue = 0;

                @Override
                public void onHeightChanged(float value) {
                    float newValue = trackView.streamerManager.getTopOffset() - value;
                    if (newValue != lastValue) {
                        trackView.mergeManager.setTopOffset(newValue);

                        trackView.mergeManager.layoutRows();
                        lastValue = newValue;
                    }
                }
            });
            trackView.mergeManager.setHeightListener(new TrackManager.HeightListener() {
                float lastValue = 0;

                @Override
                public void onHeightChanged(float value) {
                    float newValue = trackView.mergeManager.getTopOffset() - value;
                    if (newValue != lastValue) {
                        trackView.trackManager.setTopOffset(newValue);
                        trackView.trackManager.layoutRows();
                        lastValue = newValue;
                    }
                }
            });
            trackView.trackManager.setHeightListener(new TrackManager.HeightListener() {
                float lastValue = 0;
                @Override
                public void onHeightChanged(float value) {
                    float newValue = trackView.trackManager.getTopOffset() - value;
                    if (newValue != lastValue) {
                        // End of the chain: the total is the sum of the three managers' heights,
                        // and the view height follows the current manager.
                        trackView.totalManager.setTotalHeight(trackView.streamerManager.getTotalHeight()+ trackView.mergeManager.getTotalHeight()+ trackView.trackManager.getTotalHeight());
                        trackView.updateViewHeight(trackView.currentManager.getTotalHeight());
                        lastValue = newValue;
                    }
                }
            });
            // The listeners are registered before this layout call, so any height change it
            // reports drives the chain.
            trackView.streamerManager.layoutRows();
        }else{
            trackView.tailManager.setTopOffset(mergeTop);
            trackView.trackManager.setTopOffset(streamerTop);
            trackView.streamerManager.setTopOffset(streamerTop);
            trackView.mergeManager.setTopOffset(streamerTop);
            trackView.tailManager.layoutRows();
            trackView.trackManager.layoutRows();
            trackView.streamerManager.layoutRows();
            trackView.mergeManager.layoutRows();
        }
        // Runs after either branch, so the second branch lays out the tail manager twice.
        trackView.tailManager.layoutRows();
    }
}
