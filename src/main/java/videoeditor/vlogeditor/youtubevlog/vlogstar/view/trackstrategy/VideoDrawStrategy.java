/*
 * Paints the timeline of a regular video project onto a Canvas each frame, drawing in the same
 * layer order as the slide strategy. Hidden and mix or audio parts come first under both scroll
 * offsets. The main row, transitions, selection and drag overlays follow under the horizontal
 * offset only. The ruler indicator and center line close in screen space. Unlike the slide
 * strategy it places and shows the mute button, uses video dimensions for the main row, reports
 * the raw pip count as the thumbnail row count and creates plain transition items.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.view.trackstrategy;

import android.graphics.Canvas;

import biz.renvania.materialtracks.TrackConfig;
import biz.renvania.materialtracks.tracks.BaseTrack;

import com.fentalix.onlinemusic.R;

import java.util.ArrayList;
import java.util.List;

import app.editor.track.TrackType;

import timeline.MaterialUtils;

import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.MainTrack;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TransitionItem;

import utils.DensityUtil;

public class VideoDrawStrategy extends TrackDrawStrategy {

    /**
     * Cleared and refilled at the start of each frame from the shared lists, so one frame is not
     * affected by list changes mid-draw.
     */
    private List<MainTrack> drawVideoPartHolders = new ArrayList<>();
    private List<BaseTrack> drawPartHolders = new ArrayList<>();

    @Override
    protected void onDraw(Canvas canvas) {

        // Maps content x to screen x: a start location of 300 with an x scroll of 120 gives 180,
        // so content x 0 appears at screen x 180.
        float xOffset = -(float) getXScroll() + getStartLocation();
        float yOffset = -(float) getYScroll();

        canvas.drawColor(TrackConfig.getBackgroundColor());

        drawPartHolders.clear();
        drawVideoPartHolders.clear();
        drawVideoPartHolders.addAll(mainTracks);

        // ALL mode adds neither list, leaving only hidden parts in the scrolled layer.
        if (trackMode == TrackType.MIX) {
            drawPartHolders.addAll(mixStreamers);
        } else if (trackMode == TrackType.AUDIO) {
            drawPartHolders.addAll(audioStreamers);
        }

        // Everything up to the next translate scrolls both ways, like the part rows.
        canvas.translate(xOffset, yOffset);

        //画隐藏轨道上的轨道片段
        for (BaseTrack baseTrackPartHolder : hideStreamers) {
            // The selected and moving parts are skipped so they are painted only once, on top of
            // their neighbours.
            if (selectStreamer != baseTrackPartHolder && !baseTrackPartHolder.isMove()) {
                baseTrackPartHolder.draw(canvas);
            }
        }

        //画特效和配音轨道上的片段
        for (BaseTrack baseTrackPartHolder : drawPartHolders) {
            if (selectStreamer != baseTrackPartHolder && !baseTrackPartHolder.isMove()) {
                baseTrackPartHolder.draw(canvas);
            }
        }

        // A vertically dragged selection must scroll with the part rows, so it is drawn in this
        // space; otherwise it waits until after the transitions.
        if (selectStreamer != null && selectStreamer.isMoveVertical()) {
            selectStreamer.draw(canvas);
        }

        if (moveTrackPart != null) {
            moveTrackPart.draw(canvas);
        }

        // Cancels only the vertical scroll: the main row keeps a fixed vertical place but still
        // scrolls horizontally.
        canvas.translate(0f, -yOffset);

        BaseTrack firstMainTrack = null;
        BaseTrack lastMainTrack = null;
        // An empty main list leaves both null and skips the split controller and the whole
        // top-control block.
        if (drawVideoPartHolders.size() > 0) {
            firstMainTrack = drawVideoPartHolders.get(0);
            lastMainTrack = drawVideoPartHolders.get(drawVideoPartHolders.size() - 1);
        }
        if (firstMainTrack != null) {
            lineTracksController.draw(canvas, firstMainTrack.getTopValue());
        }


        //绘制轨道背景
        if (trackMode == TrackType.MIX) {
            // Blurred mask over the area the mode does not edit: from the main row top to 5dp past
            // the view bottom in MIX, and from 0 down to the small main row bottom in AUDIO.
            canvas.drawRect(-getStartLocation() * 2, getVideoTrackTopValue(trackMode),
                    (float) (getXScroll() + getStartLocation() * 2), getHeight() + DensityUtil.dip2px(getContext(), 5), bgMaskPaint);
        } else if (trackMode == TrackType.AUDIO) {
            canvas.drawRect(-getStartLocation() * 2, 0, (float) (getXScroll() + getStartLocation() * 2), getVideoTrackTopValue(trackMode) + getResources().getDimension(R.dimen.track_video_thumb_height_small), bgMaskPaint);
        }


        // 画上方的 轨道整体控制
        if (firstMainTrack != null && lastMainTrack != null) {

            // The add-music track is laid out across the full span from the first track's left to
            // the last track's right on every frame.
            boolean hasAudioChild = MaterialUtils.hasAudioChild(projectX);
            addMusicTrack.layout(xOffset, firstMainTrack.getLeftValue(), lastMainTrack.getRightValue(), lastMainTrack.getBottomValue(), hasAudioChild);
            addMusicTrack.draw(canvas);

            // The mute button is square and sits at the first track's top-left: full thumbnail
            // height in MIX, otherwise the first track's own height.
            if (muteButton != null) {
                float size;
                if (trackMode == TrackType.MIX) {
                    size = getResources().getDimension(R.dimen.track_video_thumb_height);

                } else {
                    size = firstMainTrack.getTrackHeight();
                }
                muteButton.update(firstMainTrack.getLeftValue(), firstMainTrack.getTopValue(), size, size);
                muteButton.draw(canvas);
            }

            if (addCoverButton != null) {
                if (trackMode == TrackType.MIX) {
                    addCoverButton.updateDrawData(
                            firstMainTrack.getLeftValue(),
                            firstMainTrack.getTopValue(),
                            (int) getResources().getDimension(R.dimen.track_video_thumb_height));
                } else {
                    addCoverButton.updateDrawData(
                            firstMainTrack.getLeftValue(),
                            firstMainTrack.getTopValue(),
                            firstMainTrack.getTrackHeight());
                }
                addCoverButton.draw(canvas);
            }

        }

        BaseTrack editMainTrackTemp;


        // The selected and dragged main tracks are held back so they paint above the transitions.
        for (MainTrack mainTrack : drawVideoPartHolders) {
            if (mainTrack != selectStreamer &&
                    mainTrack != moveMainTrackPart) {
                mainTrack.draw(canvas);
            }
        }

        // Finds the track before a selected main track; its transition touches the selection and
        // is hidden with it. Index 0 or a non-main selection gives null.
        if (selectStreamer instanceof MainTrack) {
            int parentIdx = mainTracks.indexOf(selectStreamer);
            if (parentIdx > 0) {
                editMainTrackTemp = mainTracks.get(parentIdx - 1);
            } else {
                editMainTrackTemp = null;
            }
        } else {
            editMainTrackTemp = null;
        }
        // Stops before the last button, so the transition after the final track is never drawn; an
        // empty list skips the loop.
        for (int transBtnIdx = 0; transBtnIdx < transButtons.size() - 1; transBtnIdx++) {
            TransitionItem item = transButtons.get(transBtnIdx);
            BaseTrack tmainTrack = item.getStreamer();
            if (tmainTrack == selectStreamer || tmainTrack == editMainTrackTemp) {
                continue;
            }
            item.setPxTimeScale(getPxTimeScale());
            item.draw(canvas);
        }


        // Horizontal edits of the selection are painted here, above main tracks and transitions.
        if (selectStreamer != null && !selectStreamer.isMoveVertical()) {
            selectStreamer.draw(canvas);
        }


        // The swap cursor is drawn first so the dragged main part covers it.
        if (moveMainTrackPart != null) {
            partSwapCursor.draw(canvas);
            moveMainTrackPart.draw(canvas);
        }

        if (animDelayStreamer != null) {
            animDelayStreamer.draw(canvas);
        }

        //绘制时间区域阴影
        trackTimeMeasure.drawShadow(canvas, xOffset, yOffset);
        //画时间刻度
        trackTimeMeasure.drawTicks(canvas, getTimeMeasureTopMargin());
        // Together with the two earlier translations this returns the canvas to its original
        // origin for the screen-fixed indicator and center line.
        canvas.translate(-xOffset, 0);
        //绘制 时间控制的指示器
        trackTimeMeasure.drawIndicator(canvas);

        if (centerLine != null) {
            centerLine.draw(canvas, trackMode);
        }
    }

    @Override
    public int getThumbRowSize() {
        // No minimum here: a pip count of 0 gives 0 rows, unlike the slide strategy's floor of 4.
        int mixTrackSize = tracksView.getMixController().getPipCount();
        return mixTrackSize;
    }


    @Override
    public float getVideoTrackTopValue(TrackType trackMode) {
        float pr = 0;

        // Modes other than MIX, AUDIO and ALL fall through to 0.
        if (trackMode == TrackType.MIX) {
            pr = getResources().getDimension(R.dimen.track_top_mix);
        } else if (trackMode == TrackType.AUDIO) {
            pr = getResources().getDimension(R.dimen.track_top_audio);
        } else if (trackMode == TrackType.ALL) {
            pr = getResources().getDimension(R.dimen.track_top_all);
        }

        return pr;
    }

    @Override
    public int getMainTrackHeight(TrackType trackType) {
        // Full thumbnail height in ALL mode; MIX and AUDIO use the small height.
        return (int) ((trackType == TrackType.ALL) ?
                getResources().getDimension(R.dimen.track_video_thumb_height):
                getResources().getDimension(R.dimen.track_video_thumb_height_small));
    }

    @Override
    public TransitionItem createTransButton(MainTrack track) {
        // Video projects use the plain transition item.
        return new TransitionItem(track);
    }
}
