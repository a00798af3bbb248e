// Stand-in for the player library's frame-stepping export player (native decoders): steps the
// project's play time one frame interval at a time and tells the render views the time to draw.
package playback;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.SyncTimestamp;
import biz.renvania.ffplayerlibx.view.RenderView;

public class ExportFramePlayer {

    private final ProjectX project;
    private final double frameIntervalMs;
    private final List<RenderView> renderViews = new ArrayList<>();
    private double playTime = -1;

    public ExportFramePlayer(ProjectX project, double frameIntervalMs) {
        this.project = project;
        this.frameIntervalMs = frameIntervalMs;
    }

    public void addRenderView(RenderView renderView) {
        renderViews.add(renderView);
    }

    /**
     * Moves to the next frame and returns its time (ms); stays at the end once reached.
     */
    public long playNextFrame() {
        long total = project.getRootMaterial().getDuration();
        playTime = playTime < 0 ? 0 : Math.min(total, playTime + frameIntervalMs);
        SyncTimestamp timestamp = new SyncTimestamp().setPlayTime((long) playTime);
        for (RenderView view : renderViews) {
            view.setPlayTime(timestamp);
        }
        return (long) playTime;
    }

    public void release() {
        renderViews.clear();
    }
}
