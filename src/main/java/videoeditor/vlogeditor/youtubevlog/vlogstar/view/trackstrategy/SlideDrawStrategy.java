/*
 * Paints the timeline of a slide project, layer by layer, onto a Canvas each frame, using the
 * track lists and widgets held by the base strategy. Hidden, mix or audio parts are drawn in a
 * space shifted by both the horizontal and the vertical scroll. The main track row, transition
 * buttons, selection and drag overlays are drawn in a space shifted only horizontally. The ruler
 * indicator and center line are drawn last in screen space. It differs from the video strategy in
 * hiding the mute button, using slide dimensions, keeping at least four thumbnail rows and
 * creating icon-style transition buttons.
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
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TransitionIconWidget;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.TransitionItem;

import utils.DensityUtil;

public class SlideDrawStrategy extends TrackDrawStrategy {

    /**
     * Scratch lists reused across frames: each onDraw clears and refills them, so the frame works
     * from a snapshot of the shared lists.
     */
    private List<MainTrack> drawVideoPartHolders = new ArrayList<>();
    private List<BaseTrack> drawPartHolders = new ArrayList<>();

    @Override
    protected void onDraw(Canvas canvas) {

        // Content x 0 lands at screen startX; for example a start location of 300 and an x scroll
        // of 120 give 180.
        float startX = getStartLocation() - (float) getXScroll();
        float yScroll = (float) getYScroll();


        canvas.drawColor(TrackConfig.getBackgroundColor());

        drawPartHolders.clear();
        drawVideoPartHolders.clear();
        drawVideoPartHolders.addAll(mainTracks);

        // In ALL mode neither list is added, so only hidden parts are drawn in this scrolled
        // layer.
        if (trackMode == TrackType.MIX) {
            drawPartHolders.addAll(mixStreamers);
        }
        if (trackMode == TrackType.AUDIO) {
            drawPartHolders.addAll(audioStreamers);
        }


        //画隐藏轨道上的轨道片段
        canvas.translate(startX, -yScroll);

        for (BaseTrack baseTrack : hideStreamers) {
            // The selected part and any part being moved are skipped here so each is painted once,
            // later and on top.
            if (selectStreamer != baseTrack && !baseTrack.isMove()) {
                baseTrack.draw(canvas);
            }
        }

        for (BaseTrack baseTrack : drawPartHolders) {
            if (selectStreamer != baseTrack && !baseTrack.isMove()) {
                baseTrack.draw(canvas);
            }
        }

        // A selection being dragged vertically is drawn in the vertically scrolled space so it
        // follows the part rows; otherwise it is drawn after the transitions.
        if (selectStreamer != null && selectStreamer.isMoveVertical()) {
            selectStreamer.draw(canvas);
        }

        if (moveTrackPart != null) {
            moveTrackPart.draw(canvas);
        }

        BaseTrack editMainTrackTemp;

        // Undoes the vertical scroll, so the main track row and what follows stay put vertically
        // while still scrolling horizontally.
        canvas.translate(0f, yScroll);

        BaseTrack firstMainTrack = null;
        BaseTrack lastMainTrack = null;
        // With no main tracks both stay null, which skips the split controller, the add-music
        // track and the cover button.
        if (drawVideoPartHolders.size() > 0) {
            firstMainTrack = drawVideoPartHolders.get(0);
            lastMainTrack = drawVideoPartHolders.get(drawVideoPartHolders.size() - 1);
        }
        if (firstMainTrack != null) {
            lineTracksController.draw(canvas, firstMainTrack.getTopValue());
        }


        // The blurred background-colored mask hides the region the current mode does not edit:
        // below the main row top in MIX, and from the top down to the bottom of the small main row
        // in AUDIO.
        if (trackMode == TrackType.MIX) {
            canvas.drawRect(-getStartLocation() * 2, getVideoTrackTopValue(trackMode),
                    (float) (getXScroll() + getStartLocation() * 2), getHeight() + DensityUtil.dip2px(getContext(), 5), bgMaskPaint);
        } else if (trackMode == TrackType.AUDIO) {
            canvas.drawRect(-getStartLocation() * 2, 0, (float) (getXScroll() + getStartLocation() * 2), getVideoTrackTopValue(trackMode) + getResources().getDimension(R.dimen.track_video_thumb_height_small), bgMaskPaint);
        }

        if (firstMainTrack != null && lastMainTrack != null) {

            boolean hasAudioChild = MaterialUtils.hasAudioChild(projectX);
            addMusicTrack.layout(startX, firstMainTrack.getLeftValue(), lastMainTrack.getRightValue(), lastMainTrack.getBottomValue(), hasAudioChild);
            addMusicTrack.draw(canvas);

            // Slide projects never show the mute button; it is set hidden on each frame that has
            // at least one main track.
            if (muteButton != null) {
                muteButton.setHidden(true);
            }

            if (addCoverButton != null) {
                // In MIX the cover button uses the full thumbnail height, since the main track
                // itself is drawn at the small height there.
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


        for (MainTrack mainTrack : drawVideoPartHolders) {
            // The selected and the dragged main track are left out here and painted after the
            // transitions.
            if (mainTrack != selectStreamer &&
                    mainTrack != moveMainTrackPart) {
                mainTrack.draw(canvas);
            }
        }

        // When a main track is selected, its predecessor's transition is also suppressed, since
        // that button sits at the selected track's left edge.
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
        // The bound stops before the last button, so the final track's transition is never drawn;
        // an empty list runs zero times.
        for (int transBtnIdx = 0; transBtnIdx < transButtons.size() - 1; transBtnIdx++) {
            TransitionItem item = transButtons.get(transBtnIdx);
            BaseTrack tmainTrack = item.getStreamer();
            if (tmainTrack == selectStreamer || tmainTrack == editMainTrackTemp) {
                continue;
            }
            item.setPxTimeScale(getPxTimeScale());
            item.draw(canvas);
        }


        // Drawn after the transitions so a horizontally edited selection covers neighbouring
        // transition buttons.
        if (selectStreamer != null && !selectStreamer.isMoveVertical()) {
            selectStreamer.draw(canvas);
        }


        // The swap cursor goes under the dragged main part, both above everything else in the row.
        if (moveMainTrackPart != null) {
            partSwapCursor.draw(canvas);
            moveMainTrackPart.draw(canvas);
        }

        if (animDelayStreamer != null) {
            animDelayStreamer.draw(canvas);
        }


        //绘制时间区域阴影
        trackTimeMeasure.drawShadow(canvas, startX, -yScroll);

        //画时间刻度
        trackTimeMeasure.drawTicks(canvas, getTimeMeasureTopMargin());

        // The three translations cancel out, leaving the canvas at its original origin for the
        // screen-fixed indicator and center line.
        canvas.translate(-startX, 0);


        //绘制 时间控制的指示器
        trackTimeMeasure.drawIndicator(canvas);

        if (centerLine != null) {
            centerLine.draw(canvas, trackMode);
        }
    }

    @Override
    public int getThumbRowSize() {
        int mixTrackSize = tracksView.getMixController().getPipCount();
        // Keeps at least four rows: a pip count of 2 yields 4, while 6 yields 6.
        if (mixTrackSize < 4) {
            mixTrackSize = 4;
        }
        return mixTrackSize;
    }


    @Override
    public float getVideoTrackTopValue(TrackType trackMode) {
        float pr = 0;

        // Any mode other than MIX, AUDIO or ALL gets a top of 0.
        if (trackMode == TrackType.MIX) {
            pr = getResources().getDimension(R.dimen.track_top_mix);
        } else if (trackMode == TrackType.AUDIO) {
            pr = getResources().getDimension(R.dimen.track_top_audio);
        } else if (trackMode == TrackType.ALL) {
            pr = getResources().getDimension(R.dimen.track_top_slide);
        }

        return pr;
    }
    @Override
    public int getMainTrackHeight(TrackType trackMode) {
        // ALL mode uses the slide-specific full height; MIX and AUDIO shrink the row to the small
        // thumbnail height.
        return (int) ((trackMode == TrackType.ALL) ?
                getResources().getDimension(R.dimen.track_video_thumb_height_all):
                getResources().getDimension(R.dimen.track_video_thumb_height_small));
    }


    @Override
    public TransitionItem createTransButton(MainTrack track) {
        // Slide projects get the icon-style transition button.
        return new TransitionIconWidget(track);
    }
}
