/*
 * Starts a drag of holderRunnable.holder by flagging it with setMove and setWaitMobile and every
 * main track with setWaitMobile. It lays the main tracks end to end from x 0 at the video track
 * top and scrolls so that the dragged track's old slot sits under the touch. It centres the
 * dragged track on the touch and calls testInsertPos at the touch's canvas x. It then makes the
 * non-main tracks and the swap cursor transparent, vibrates for 100 ms and starts a 200 ms
 * AlphaFadeRunnable timed from startTime.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view;

import android.content.Context;
import android.os.Vibrator;

import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.BaseTrack;

import java.util.List;

import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.MainTrack;

/** 准备开始移动片段. */
class MoveStartRunnable implements Runnable {

    final MoveHolderRunnable holderRunnable;

    MoveStartRunnable(MoveHolderRunnable holderRunnable) {
        this.holderRunnable = holderRunnable;
    }

    @Override
    public void run() {
        holderRunnable.holder.setMove(true);
        holderRunnable.holder.setWaitMobile(true);
        holderRunnable.holder.update();

        float yTemp = holderRunnable.view.getVideoTrackTopValue();
        float xTemp = 0;
        // xTemp ends as the summed width of the tracks. For example, widths of 100, 250 and 80
        // place the tracks at 0, 100 and 350 and give a trackWidth of 430.
        for (MainTrack t : holderRunnable.view.mainTracks) {
            t.setWaitMobile(true);
            t.update();
            t.postLocationData(xTemp, yTemp, xTemp, yTemp);
            xTemp += t.getTrackWidth();
        }

        float scrollOffset = 0;
        if (holderRunnable.index > 0) {
            scrollOffset = holderRunnable.view.mainTracks.get(holderRunnable.index - 1).getRightValue();
        }
        // Subtracting the touch's distance from the start location keeps the old slot under the
        // finger. For example, a slot at 350, a touch at 500 and a start at 200 give an xScroll of
        // 50.
        float bias = (holderRunnable.moveTouchX - holderRunnable.view.getStartLocation());
        holderRunnable.view.setXScroll(scrollOffset - bias);
        holderRunnable.view.trackWidth = xTemp;
        // "canvas 和 touch," 的 点击 越界. 校正; 不允许越界.
        if (holderRunnable.view.getXScroll() < 0) {
            holderRunnable.view.setXScroll(0);
        }
        if (holderRunnable.view.getXScroll() > holderRunnable.view.trackWidth) {
            holderRunnable.view.setXScroll(holderRunnable.view.trackWidth);
        }

        float xPos = (float) (holderRunnable.view.touchX2canvasX(holderRunnable.moveTouchX) - holderRunnable.holder.getTrackWidth() / 2.0);
        holderRunnable.holder.update();
        holderRunnable.holder.postLocationData(xPos, yTemp, xPos, yTemp);
        xPos = (float) holderRunnable.view.touchX2canvasX(holderRunnable.moveTouchX);
        holderRunnable.view.testInsertPos(xPos);
        holderRunnable.view.partSwapCursor.setAlpha(0);

        long startTime = System.currentTimeMillis();
        // 隐藏其它 tracks.
        List<BaseTrack> allTrackList = holderRunnable.view.getAllTrackList();
        allTrackList.removeAll(holderRunnable.view.mainTracks);
        for (BaseTrack track : allTrackList) {
            track.setAlpha(0);
        }

        Vibrator vibrator = (Vibrator) TrackConfig.context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        holderRunnable.view.runInMainAndRepaint(new AlphaFadeRunnable(this, 200.0, startTime));
    }

}
