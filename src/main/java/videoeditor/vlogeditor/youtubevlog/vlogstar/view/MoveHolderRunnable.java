/*
 * Holds the view, the track to drag, its index in view.mainTracks and the touch x. run only queues
 * a MoveStartRunnable on view.disposeExecutor, which reads these fields to begin the drag.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.MainTrack;

/**
 * 准备移动片段.
 */
class MoveHolderRunnable implements Runnable {

    final VlogUTracksView view;
    final MainTrack holder;
    final int index;
    final float moveTouchX;

    MoveHolderRunnable(VlogUTracksView view,
                       MainTrack holder,
                       int index,
                       float moveTouchX) {
        this.view = view;
        this.holder = holder;
        this.index = index;
        this.moveTouchX = moveTouchX;
    }

    @Override
    public void run() {
        view.disposeExecutor.execute(new MoveStartRunnable(this));
    }

}
