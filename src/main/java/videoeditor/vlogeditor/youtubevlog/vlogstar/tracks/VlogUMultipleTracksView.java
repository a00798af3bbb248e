/*
 * Extends a multi-row timeline view so that one editing mode, chosen by viewType, builds its own
 * row handler and track holders for music, text, sticker, effect or overlay parts, while the other
 * mode-checked factory overrides return null. It keeps two extra lists beside the inherited ones,
 * overlayVideoTracks and audioEffectTracks, and folds them into drawing, hit testing, coordinate
 * updates, deletion and selection. setViewType should run before setViewHeight, because
 * setViewHeight derives rowTopPadding from the mode and then builds the row handlers; iniTracks
 * then fills the holders from an EditorVideoProject. Touches go first to the parent's handler and
 * then to a GestureDetector whose tap and long-press callbacks move an overlay or audio-effect
 * holder to the end of its list. The add, move and delete methods change both the holder lists and
 * the project, then refresh coordinates and redraw.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.AudioDecoder;
import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.part.AudioEffectPart;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.FilterPart;
import mobi.alriro.ffplayerlib.part.ImageVideoPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import utils.DensityUtil;
import mobi.alriro.videotracks.MultipleTracksView;
import mobi.alriro.videotracks.r;
import mobi.alriro.videotracks.s.b_2;
import mobi.alriro.videotracks.t.k;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.application.VlogUApplication;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.rows.MyTrackPartRowHandler;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.AudioEffectTrackPart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.KeyDecorateTrackPart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.MyEffectTrackPart2;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.MyMusicTrackPart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.MyStickerTrackPart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.MyTextTrackPart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.MyTrackTimeMeasure;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.MyVideoTrackPartHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.OverlayVideoTrackPart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.TouchDecorateTrackPart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.utils.VlogUConfig;

public class VlogUMultipleTracksView extends MultipleTracksView {

    /**
     * Height passed to setViewHeight, reduced by 40 dp in MUSIC mode; getVideoTrackTopPadding,
     * changeBorderYScroll and moveToSelectPart all measure from it.
     */
    protected int viewHeight;
    /**
     * Holders for AudioEffectPart items, kept apart from musicTracks; list order is draw order, so
     * the last entry is drawn over earlier ones, and updateAudioEffectOffset compares entries by
     * their position.
     */
    public List<k> audioEffectTracks;
    private GestureDetector gestureDetector;
    /**
     * Created in iniView; Handler() binds to the Looper of the creating thread, so invalidate
     * calls posted through it run on that thread.
     */
    protected Handler handler;
    /**
     * Top margin given to every row handler; it is computed in setViewHeight, so it is still 0 for
     * any row handler built before that call.
     */
    private int rowTopPadding;

    /**
     * Runs after the parent has handled the same event in onTouchEvent, so it reads
     * selectTrackPart or moveTrackPart as they stand after that handling. Moving a holder to the
     * end of its list makes it drawn last, on top of holders it overlaps.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (selectTrackPart != null) {
                if (selectTrackPart instanceof OverlayVideoTrackPart) {
                    // Remove then add moves the selected overlay to the end of overlayVideoTracks,
                    // so it is drawn last and, since getTouchAllTrackList reverses the list, comes
                    // first among the overlays in that list.
                    overlayVideoTracks.remove(selectTrackPart);
                    overlayVideoTracks.add(selectTrackPart);
                    if (tracksListener != null)
                        tracksListener.onClickPart(selectTrackPart.getPart());
                    movePlayToSelectPart(selectTrackPart);
                } else if (selectTrackPart instanceof AudioEffectTrackPart) {

                    // Same reordering for audio effects, but no listener callback is sent here,
                    // only the playhead move.
                    audioEffectTracks.remove(selectTrackPart);
                    audioEffectTracks.add(selectTrackPart);
                    movePlayToSelectPart(selectTrackPart);
                }
                return true;
            }
            return super.onSingleTapUp(e);
        }


        @Override
        public void onLongPress(MotionEvent e) {
            // Long press works on moveTrackPart, which startMoveTrackPart sets, rather than on the
            // selection; for audio effects it only reorders and redraws without moving the
            // playhead.
            if (moveTrackPart != null) {
                if (moveTrackPart instanceof OverlayVideoTrackPart) {
                    overlayVideoTracks.remove(moveTrackPart);
                    overlayVideoTracks.add(moveTrackPart);
                    if (tracksListener != null)
                        tracksListener.onClickPart(moveTrackPart.getPart());
                    movePlayToSelectPart(moveTrackPart);
                } else if (moveTrackPart instanceof AudioEffectTrackPart) {

                    audioEffectTracks.remove(moveTrackPart);
                    audioEffectTracks.add(moveTrackPart);
                    invalidate();

                }
            }
            super.onLongPress(e);

        }
    }

    /**
     * A disabled view ignores touches entirely. The parent's result is what is returned; the
     * gesture detector's result is discarded, so the detector only adds side effects.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        boolean re = super.onTouchEvent(event);
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return re;
    }

    /**
     * True from startMoveTrackPart until finishMoveTrackPart resets it.
     */
    private boolean moveState;

    public boolean isMoveState() {
        return moveState;
    }

    /**
     * Editing mode; it decides which factory methods produce holders and row handlers and how
     * heights are laid out in setViewHeight.
     */
    public enum ViewType {
        MUSIC, TEXT, STICKER, EFFECT, OVERLAY, NO_PART, NO_PART_USER_TRANS, AUDIO_RECORDER
    }

    /**
     * With the default NO_PART every mode-checked factory in this view returns null, so no
     * mode-specific rows or holders are created.
     */
    protected ViewType viewType = ViewType.NO_PART;

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /**
     * Extends the interface handed to the time measure with getVideoTrackPxTimeScale; sticker and
     * text holders get an instance that forwards every call to this view.
     */
    public interface MyTrackMeasureProxy extends mobi.alriro.videotracks.p.a {
        float getVideoTrackPxTimeScale(long timeUs);
    }

    /**
     * Upper scale limit in dp; both constructors convert it to pixels into maxPxTimeScale.
     */
    private int myMaxPxTimeScale = 95;

    /**
     * Both constructors end with iniView run once and maxPxTimeScale set from 95 dp; iniView does
     * not read maxPxTimeScale, so the differing order between them does not matter for it.
     */
    public VlogUMultipleTracksView(Context context) {
        super(context, null);
        maxPxTimeScale = DensityUtil.dip2px(getContext(), myMaxPxTimeScale);
        iniView();
    }

    public VlogUMultipleTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
        maxPxTimeScale = DensityUtil.dip2px(getContext(), myMaxPxTimeScale);
    }

    /**
     * Left empty; here row handlers are built when setViewHeight calls createTrackRowHandlers,
     * after rowTopPadding and viewType are known.
     */
    @Override
    protected void callCreateTrackRowHandlers() {
    }

    /**
     * Left empty, so the calls to iniRowHandlerSequence in createMusicTracks and addMusicPart do
     * nothing in this view.
     */
    @Override
    protected void iniRowHandlerSequence() {
    }


    /**
     * Sums the heights of whichever rows exist and compares the total with the space under the
     * video mask, viewHeight - videoBgMaskHeight. Scrolling is allowed only upward, from 0 down to
     * minus the overflow: rows totalling 90 px with 60 px free give minYScroll -30. When
     * everything fits, the range collapses to 0 and yScroll is reset so no stale offset remains.
     */
    @Override
    protected void changeBorderYScroll() {
        float audioRiwHeight = 0;
        if (musicRowHandler != null) {
            audioRiwHeight = audioRiwHeight + musicRowHandler.getHeight();
        }
        if (effectRowHandler != null) {
            audioRiwHeight = audioRiwHeight + effectRowHandler.getHeight();
        }
        if (stickerRowHandler != null) {
            audioRiwHeight = audioRiwHeight + stickerRowHandler.getHeight();
        }
        if (textRowHandler != null) {
            audioRiwHeight = audioRiwHeight + textRowHandler.getHeight();
        }
        float bottomHeight = viewHeight - videoBgMaskHeight;
        if (audioRiwHeight > bottomHeight) {
            maxYScroll = 0;
            minYScroll = (-(audioRiwHeight - (bottomHeight)));
        } else {
            maxYScroll = 0;
            minYScroll = 0;
            yScroll = 0;
        }

    }

    /**
     * Holders for filter and touch-animation parts in OVERLAY mode; the last entry is drawn last
     * and is returned by getNewEffectTracks.
     */
    protected List<k> overlayVideoTracks;
    /**
     * 45 dp in pixels; setViewHeight places rows one rowHeight above bgTopPadding.
     */
    private int rowHeight;
    /**
     * Starts as 4 and is turned into pixels in iniView; used as the overhang at the ends of the
     * centre line.
     */
    protected float dip4 = 4;

    /**
     * Must run before any holder list is used: it creates overlayVideoTracks, audioEffectTracks,
     * the handler and the gesture detector, and installs a time measure whose pixel/time
     * conversions forward to this view, so the measure always uses the view's current scale.
     */
    public void iniView() {
        handler = new Handler();
        dip4 = DensityUtil.dip2px(getContext(), dip4);
        videoBgMaskHeight = DensityUtil.dip2px(getContext(), 65);
        rowHeight = DensityUtil.dip2px(getContext(), 45);
        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.main_progress_bg));

        trackTimeMeasure = new MyTrackTimeMeasure();
        ((MyTrackTimeMeasure) trackTimeMeasure).setTop(false);

        trackTimeMeasure.setProxy(new mobi.alriro.videotracks.p.a() {
            @Override
            public double time2pix(double time) {
                return VlogUMultipleTracksView.this.time2pix(time);
            }

            @Override
            public long pix2time(double pix) {
                return VlogUMultipleTracksView.this.pix2time(pix);
            }
        });

        overlayVideoTracks = new ArrayList<>();
        audioEffectTracks = new ArrayList<>();

        gestureDetector = new GestureDetector(getContext(), new MyGestureListener());
    }

    /**
     * Draws each video holder's transition track, skipping holders whose getTransTrack returns
     * null; video holders built by createVideoTrackPartHolder here override createTransTrack to
     * return null.
     */
    @Override
    protected void onDrawTran(Canvas canvas) {
        for (int i = 0; i < videoTracks.size(); i++) {
            if (videoTracks.get(i).getTransTrack() != null) {
                videoTracks.get(i).getTransTrack().draw(canvas);
            }
        }
    }

    /**
     * Lays out rows for the given height and the current viewType, then rebuilds the row handlers.
     * In MUSIC mode the stored viewHeight is 40 dp smaller, but the time-measure height and
     * bgTopPadding still use the argument. Example at density 1 with a 300 px argument,
     * videoBgMaskHeight 65 and rowHeight 45: bgTopPadding is 235, rowTopPadding is 190, or 150 in
     * MUSIC mode, and the measure height is 600 - 9 - 4 = 587.
     */
    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        if (viewType == ViewType.MUSIC) {
            this.viewHeight = viewHeight - DensityUtil.dip2px(getContext(), 40);
        }
        ((MyTrackTimeMeasure) trackTimeMeasure).setHeight(viewHeight * 2 - DensityUtil.sp2px(getContext(), 9) - DensityUtil.dip2px(getContext(), 4));
        bgTopPadding = viewHeight - videoBgMaskHeight;
        if (viewType == ViewType.AUDIO_RECORDER) {
            // AUDIO_RECORDER places rows at half of getVideoTrackTopPadding minus 24 dp; that
            // method reads the viewHeight field already set above.
            rowTopPadding = (int) (getVideoTrackTopPadding() / 2 - DensityUtil.dip2px(getContext(), 48) / 2.0F);
        } else if (viewType == ViewType.MUSIC) {
            rowTopPadding = Math.round(bgTopPadding - rowHeight);
            rowTopPadding = rowTopPadding - DensityUtil.dip2px(getContext(), 40);
        } else {
            rowTopPadding = Math.round(bgTopPadding - rowHeight);
        }
        // The row handler factories read rowTopPadding, so this call has to stay after the padding
        // is computed.
        createTrackRowHandlers();
    }

    /**
     * Only MUSIC mode gets a music row with a 45 dp line height at rowTopPadding; every other mode
     * gets null.
     */
    @Override
    protected b_2 createMusicRowHandler(List<k> musicTracks) {
        if (viewType == ViewType.MUSIC) {
            b_2 musicRowHandler = new MyTrackPartRowHandler(musicTracks);
            musicRowHandler.setLineHeight(DensityUtil.dip2px(getContext(), 45));
            musicRowHandler.setTopMagin(rowTopPadding);
            return musicRowHandler;
        } else {
            return null;
        }

    }

    /**
     * Builds the waveform holder from the source duration (end minus start source time) at the
     * current pxTimeScale, attaches the part and updates it; other modes get null.
     */
    @Override
    protected k createMusicTrackPartHolder(AudioPart audioPart) {
        if (viewType == ViewType.MUSIC) {
            MyMusicTrackPart musicPart = new MyMusicTrackPart();
            musicPart.setPxTimeScale(pxTimeScale);
            musicPart.initAudioWavePart(audioPart.getEndSourceTime() - audioPart.getStartSourceTime());
            musicPart.setPart(audioPart);
            musicPart.update();
            musicPart.setSmall(false);
            return musicPart;
        } else {
            return null;
        }

    }

    /**
     * Rebuilds both music lists from the project, sending AudioEffectPart items to
     * audioEffectTracks and other audio to musicTracks; parts whose factory returns null are
     * skipped. Both lists are cleared first so a rebuild never duplicates holders. The first time
     * audio effects exist while audioEffectHeight is 0, they get 35 dp and the music row handler
     * is recreated.
     */
    @Override
    protected void createMusicTracks() {
        musicTracks.clear();
        audioEffectTracks.clear();
        for (int i = 0; i < videoProject.getAudioPartCount(); i++) {
            k part;
            AudioPart audioPart = videoProject.getAudioPart(i);
            if (videoProject.getAudioPart(i) instanceof AudioEffectPart) {
                part = createMusicEffectTrackPartHolder((AudioEffectPart) audioPart);
                if (part != null) {
                    iniTrackPartLocation(part);
                    audioEffectTracks.add((AudioEffectTrackPart) part);
                }
            } else {
                part = createMusicTrackPartHolder(audioPart);
                if (part != null) {
                    iniTrackPartLocation(part);
                    musicTracks.add(part);
                }
            }
        }
        if (!audioEffectTracks.isEmpty() && audioEffectHeight == 0) {
            audioEffectHeight = DensityUtil.dip2px(getContext(), 35);
            musicRowHandler = createMusicRowHandler(musicTracks);
            iniRowHandlerSequence();
        }
        // Offsets are computed only after both lists are final, because they depend on list
        // positions.
        shotAllTrackPart();
        updateAudioEffectOffset();
    }


    /**
     * Decides how audio-effect holders near each other are shown. An entry is shown only when a
     * selection exists and its start is within 100 of the selected part's start. Then every
     * earlier entry starting within 100 of entry i gets a bottom offset while entry i is cleared;
     * a later i can set it again. Example: starts 0, 50, 500 at indices 0, 1, 2 end with index 0
     * offset and indices 1 and 2 not offset.
     */
    @Override
    protected void updateAudioEffectOffset() {
        for (int i = 0; i < audioEffectTracks.size(); i++) {
            if (selectTrackPart != null && Math.abs(selectTrackPart.getPart().getStartTime() - audioEffectTracks.get(i).getPart().getStartTime()) <= 100) {
                ((AudioEffectTrackPart) audioEffectTracks.get(i)).setShowTrack(true);
            } else {
                ((AudioEffectTrackPart) audioEffectTracks.get(i)).setShowTrack(false);
            }
            long startTime = audioEffectTracks.get(i).getPart().getStartTime();
            // earlier tracks starting at almost the same time are shifted down
            for (int j = 0; j < audioEffectTracks.size(); j++) {
                if (i == j) {
                    ((AudioEffectTrackPart) audioEffectTracks.get(j)).setBottomOffset(false);
                    break;
                }
                if (Math.abs(startTime - audioEffectTracks.get(j).getPart().getStartTime()) <= 100) {
                    ((AudioEffectTrackPart) audioEffectTracks.get(j)).setBottomOffset(true);
                }
            }
        }
    }


    /**
     * Runs the parent refresh and then the audio-effect offsets, so every caller of
     * updateMultipleTracks also refreshes them.
     */
    @Override
    public void updateMultipleTracks() {
        super.updateMultipleTracks();
        updateAudioEffectOffset();
    }

    /**
     * Audio effects are appended without being selected; other audio becomes the selection, is
     * scrolled into view and queued with AudioTrackDbPool.postLoadAudio, whose listener set in
     * iniTracks calls updateAudioDBs for a matching path. A null holder, for example outside MUSIC
     * mode, makes the call a no-op.
     */
    @Override
    public void addMusicPart(AudioPart audioPart) {
        k part;
        if (audioPart instanceof AudioEffectPart) {
            part = createMusicEffectTrackPartHolder((AudioEffectPart) audioPart);
            if (part == null) {
                return;
            }
            audioEffectTracks.add((AudioEffectTrackPart) part);
            // Right after the add the list is non-empty, so this runs exactly when
            // audioEffectHeight is still 0; the music row is then recreated and shown.
            if (!audioEffectTracks.isEmpty() && audioEffectHeight == 0) {
                audioEffectHeight = DensityUtil.dip2px(getContext(), 35);
                musicRowHandler = createMusicRowHandler(musicTracks);
                showRowHandler(musicRowHandler);
                iniRowHandlerSequence();
            }
            updateMultipleTracks();
            invalidate();
        } else {
            part = createMusicTrackPartHolder(audioPart);
            if (part == null) {
                return;
            }
            musicTracks.add(part);
            showRowHandler(musicRowHandler);
            selectTrackPart = part;
            part.setSelect(true);
            updateMultipleTracks();
            invalidate();
            moveToSelectPart();
            AudioTrackDbPool.getInstance().postLoadAudio(audioPart.getAudioSource());
        }
    }

    /**
     * In OVERLAY and EFFECT modes, stops filter parts from overlapping the moved part p by editing
     * the others: a filter lying inside p is deleted, one covering p is split into a piece ending
     * just before p and a clone starting at p's end, and one overlapping only p's start or end is
     * cut back. Example: p spans 100-200 and filter A spans 50-300, so A becomes 50-99 and a clone
     * covers 200-300. Other modes, a null part or a null project do nothing.
     */
    @Override
    protected void moveSingleLineTrack(k trackPart) {
        if (viewType == ViewType.OVERLAY || viewType == ViewType.EFFECT) {
            mobi.alriro.ffplayerlib.core.TimedPart p = trackPart.getPart();

            if (p == null) {
                return;
            }
            if (videoProject == null) {
                return;
            }
            // Candidates come from videoProject.getFilterParts() only when the moved part is a FilterPart. For
            // any other part the list stays empty and nothing is trimmed.
            List<mobi.alriro.ffplayerlib.core.TimedPart> allPart = new ArrayList<>();
            if (p instanceof FilterPart) {
                if (videoProject.getFilterParts() != null) {
                    allPart.addAll(videoProject.getFilterParts());
                }
            }

            List<mobi.alriro.ffplayerlib.core.TimedPart> delParts = new ArrayList<>();
            List<mobi.alriro.ffplayerlib.core.TimedPart> addParts = new ArrayList<>();
            long startTime = p.getStartTime();
            long endTime = p.getEndTime();
            for (mobi.alriro.ffplayerlib.core.TimedPart onePart : allPart) {
                if (onePart == p) {
                    continue;
                }
                long onePartStartTime = onePart.getStartTime();
                long onePartEndTime = onePart.getEndTime();
                // Tested first so a filter wholly inside p is removed rather than trimmed; the
                // else-if chain applies only one rule to each filter.
                if (p.contains(onePartStartTime) && p.contains(onePartEndTime)) {
                    delParts.add(onePart);
                } else if (onePart.contains(startTime) && onePart.contains(endTime)) {
                    // split the covering filter around the new part
                    if (onePart instanceof FilterPart) {
                        FilterPart filterPart = (FilterPart) onePart;
                        FilterPart addFilterPart = filterPart.clone();
                        filterPart.setEndTime(startTime - 1);
                        addFilterPart.setStartTime(endTime);
                        addParts.add(addFilterPart);
                    }
                } else if (onePart.contains(startTime)) {
                    if (onePart instanceof FilterPart) {
                        ((FilterPart) onePart).setEndTime(startTime - 1);
                    }
                } else if (onePart.contains(endTime)) {
                    if (onePart instanceof FilterPart) {
                        ((FilterPart) onePart).setStartTime(endTime + 1);
                    }
                }
            }
            // Clones are added to the project and given holders only after the loop; allPart is a
            // separate list, so the new clones are never examined in this pass.
            for (mobi.alriro.ffplayerlib.core.TimedPart onePart : addParts) {
                if (onePart instanceof FilterPart) {
                    videoProject.addFilterPart((FilterPart) onePart);
                    noTestAddEffectPart(onePart);

                }
            }
            // Removal also waits until after the loop; delPart then drops the matching holder and
            // calls updateMultipleTracks.
            for (mobi.alriro.ffplayerlib.core.TimedPart p2 : delParts) {
                if (p2 instanceof FilterPart) {
                    videoProject.removeFilterPart((FilterPart) p2);
                } else if (p2 instanceof FramePart || p2 instanceof AbsTouchAnimPart) {
                    videoProject.removeTouchAnimPart((AbsTouchAnimPart) p2);
                    videoProject.removeFramePart(p2);
                }
                delPart(p2);
            }
        }
    }

    /**
     * Adds a holder for a part without running overlap handling; moveSingleLineTrack calls it
     * after putting a split filter into the project. EFFECT mode puts it in effectTracks; other
     * modes try an overlay holder, which is null outside OVERLAY.
     */
    @Override
    protected void noTestAddEffectPart(mobi.alriro.ffplayerlib.core.TimedPart part) {
        if (viewType == ViewType.EFFECT) {
            k effectTrackPart = createEffectTrackPartHolder(part);
            if (effectTrackPart != null) {
                effectTracks.add(effectTrackPart);
                updateAllTrackCoords();
                invalidate();
            }
            return;
        }
        k moveTrackPart = createOverlayVideoTrackPartHolder(part);
        if (moveTrackPart == null) {
            return;
        }
        moveTrackPart.setSmall(false);
        overlayVideoTracks.add(moveTrackPart);
        updateAllTrackCoords();
        invalidate();
    }

    /**
     * Reads the drop position before the parent finishes the move: the holder's left pixel becomes
     * a time, and a VideoSticker is shifted by the difference from its old start, e.g. start 1000
     * and a new left equal to time 1500 shift it by 500. Only VideoSticker parts are shifted here.
     * moveTrackPart must be non-null. Afterwards offsets and the holder are refreshed and
     * moveState is cleared.
     */
    @Override
    public void finishMoveTrackPart() {
        k moveTrackPart = this.moveTrackPart;
        mobi.alriro.ffplayerlib.core.TimedPart p = moveTrackPart.getPart();
        long startTime = p.getStartTime();
        long newStartTime = pix2time(moveTrackPart.getLeftValue());
        if (p instanceof VideoSticker) {
            p.move(newStartTime - startTime);
        }
        super.finishMoveTrackPart();
        updateAudioEffectOffset();
        moveTrackPart.update();
        moveState = false;
    }

    /**
     * After the parent completes the move, the selection is scrolled back into view and the
     * listener is notified.
     */
    @Override
    public void finishMoveVideoTrack(float moveValue) {
        super.finishMoveVideoTrack(moveValue);
        moveToSelectPart();
        if (this.listener != null) {
            listener.onFinishMoveVideoTrack();
        }
    }


    /**
     * Vertical line at the canvas's horizontal centre; AUDIO_RECORDER starts it dip4 above the
     * video row, the other modes start at the top, and all end dip4 past the video row top plus 40
     * dp and r.a().
     */
    @Override
    protected void drawCentreLine(Canvas canvas) {
        if (viewType == ViewType.AUDIO_RECORDER) {
            canvas.drawLine(canvas.getWidth() / 2.0F, getVideoTrackTopPadding() - dip4, canvas.getWidth() / 2.0F, getVideoTrackTopPadding() + DensityUtil.dip2px(VlogUApplication.context, 40) + r.a() + dip4, centreLinePaint);
        } else if (viewType == ViewType.MUSIC) {
            canvas.drawLine(canvas.getWidth() / 2.0F, 0, canvas.getWidth() / 2.0F, getVideoTrackTopPadding() + DensityUtil.dip2px(VlogUApplication.context, 40) + r.a() + dip4, centreLinePaint);
        } else {
            canvas.drawLine(canvas.getWidth() / 2.0F, 0, canvas.getWidth() / 2.0F, getVideoTrackTopPadding() + DensityUtil.dip2px(VlogUApplication.context, 40) + r.a() + dip4, centreLinePaint);
        }
    }

    @Override
    protected mobi.alriro.videotracks.l createAddPartButton() {
        return new MyAddPartButton(false);
    }

    /**
     * Video holders here never create a transition track. MUSIC mode shifts them down 40 dp with
     * setTopMobile, the same 40 dp taken off viewHeight in setViewHeight; update runs before the 4
     * dp paddings are applied.
     */
    @Override
    protected mobi.alriro.videotracks.t.m createVideoTrackPartHolder(VideoPart videoPart) {
        MyVideoTrackPartHolder videoTrackPart = new MyVideoTrackPartHolder() {
            @Override
            protected mobi.alriro.videotracks.t.l createTransTrack() {
                return null;
            }
        };
        videoTrackPart.setPxTimeScale(pxTimeScale);
        videoTrackPart.setVideoPart(videoPart, videoProject);
        if (viewType == ViewType.MUSIC) {
            videoTrackPart.setTopMobile(DensityUtil.dip2px(getContext(), 40));
        } else {
            videoTrackPart.setTopMobile(0);
        }
        videoTrackPart.update();
        int padding = DensityUtil.dip2px(getContext(), 4);
        videoTrackPart.setLeftDefaultPadding(padding);
        videoTrackPart.setSmallPadding(padding);
        return videoTrackPart;
    }

    /**
     * Copies the current scale into a static config field so a later view can restore it with
     * setPxTimeScale.
     */
    public void savePxTimeScale() {
        VlogUConfig.savePxTimeScale = pxTimeScale;
    }

    /**
     * A stored 0 means nothing was saved, and the current scale is kept.
     */
    public void setPxTimeScale() {
        if (VlogUConfig.savePxTimeScale != 0) {
            pxTimeScale = VlogUConfig.savePxTimeScale;
        }
    }

    /**
     * EFFECT mode only; other modes get null, which addEffectPart and noTestAddEffectPart treat as
     * nothing to add.
     */
    @Override
    protected k createEffectTrackPartHolder(mobi.alriro.ffplayerlib.core.TimedPart part) {
        if (viewType == ViewType.EFFECT) {
            MyEffectTrackPart2 overlayTrack = new MyEffectTrackPart2();
            overlayTrack.setPxTimeScale(pxTimeScale);
            overlayTrack.setPart(part);
            overlayTrack.setSmall(false);
            overlayTrack.update();
            return overlayTrack;
        } else {
            return null;
        }
    }

    @Override
    protected b_2 createEffectRowHandler(List<k> effectTracks) {
        // Same 45 dp line height and rowTopPadding as the other rows; null outside EFFECT mode.
        if (viewType == ViewType.EFFECT) {
            MyTrackPartRowHandler effectRowHandler = new MyTrackPartRowHandler(effectTracks);
            effectRowHandler.setLineHeight(DensityUtil.dip2px(getContext(), 45));
            effectRowHandler.setTopMagin(rowTopPadding);
            return effectRowHandler;
        } else {
            return null;
        }

    }

    @Override
    protected void createEffectTracks() {
        super.createEffectTracks();
    }

    /**
     * Overlay and audio-effect holders report musicTracks as their container instead of whatever
     * the parent returns.
     */
    @Override
    protected List<k> getContainers(k trackPart) {
        List<k> container = super.getContainers(trackPart);
        if (overlayVideoTracks.contains(trackPart)) {
            container = musicTracks;
        } else if (audioEffectTracks.contains(trackPart)) {
            container = musicTracks;
        }
        return container;
    }

    @Override
    protected k createOverlayVideoTrackPartHolder(mobi.alriro.ffplayerlib.core.TimedPart part) {
        // Overlay holders sit at the video row's top padding and are built full size; null outside
        // OVERLAY mode.
        if (viewType == ViewType.OVERLAY) {
            OverlayVideoTrackPart overlayTrack = new OverlayVideoTrackPart();
            overlayTrack.setPxTimeScale(pxTimeScale);
            overlayTrack.setPart(part);
            overlayTrack.setTopMobile(getVideoTrackTopPadding());
            overlayTrack.setSmall(false);
            overlayTrack.update();
            return overlayTrack;
        } else {
            return null;
        }
    }

    /**
     * Rebuilds overlayVideoTracks from the project's filter parts followed by its touch-animation
     * parts, so filters come first in the list and are drawn beneath touch animations.
     * videoProject must be set and both getters must return lists, since addAll throws on null.
     */
    protected void createOverlayVideoTrack() {
        overlayVideoTracks.clear();

        List<mobi.alriro.ffplayerlib.core.TimedPart> parts = new ArrayList<>();
        parts.addAll(videoProject.getFilterParts());
        parts.addAll(videoProject.getTouchAnimParts());
        for (mobi.alriro.ffplayerlib.core.TimedPart p : parts) {
            k part = createOverlayVideoTrackPartHolder(p);
            if (part != null) {
                iniTrackPartLocation(part);
                overlayVideoTracks.add(part);
            }
        }
        shotAllTrackPart();

    }

    /**
     * Adds and selects a new overlay holder and returns it, or returns null outside OVERLAY.
     * Unlike addEffectPart it neither adds the part to the project nor runs overlap handling.
     */
    @Override
    public k addOverlayVideo(mobi.alriro.ffplayerlib.core.TimedPart part) {
        k addPart = createOverlayVideoTrackPartHolder(part);
        if (addPart == null) {
            return null;
        }
        overlayVideoTracks.add(addPart);
        unSelectPart();
        selectTrackPart = addPart;
        addPart.setSelect(true);
        addPart.update();
        updateAllTrackCoords();
        updateTracksVisible(true);
        invalidate();
        moveToSelectPart();
        return addPart;
    }

    /**
     * Order matters: the holder is listed and its row shown before moveSingleLineTrack trims
     * overlapping filters, and only afterwards is the new part added to the project, so the filter
     * list scanned there does not yet hold it.
     */
    @Override
    public void addEffectPart(mobi.alriro.ffplayerlib.core.TimedPart part) {
        k addPart = createEffectTrackPartHolder(part);
        if (addPart == null) {
            return;
        }
        effectTracks.add(addPart);
        showRowHandler(effectRowHandler);
        updateEffectPart();
        moveSingleLineTrack(addPart);
        selectTrackPart = addPart;
        videoProject.addPart(part);
        addPart.setSelect(true);
        updateAllTrackCoords();
        updateTracksVisible(true);
        invalidate();
        moveToSelectPart();
    }

    /**
     * Returns false here, so startMoveVideoTrack never starts a drag of a video holder, though the
     * listener is still told a move started.
     */
    public boolean isCanMave() {
        return false;
    }

    @Override
    protected void startMoveVideoTrack(mobi.alriro.videotracks.t.m trackPart, float xDown) {
        if (isCanMave()) {
            // Reordering needs at least two video holders; it cancels the selection, starts the
            // parent's drag and vibrates for 100 ms.
            if (videoTracks != null && videoTracks.size() > 1) {
                if (tracksListener != null)
                    tracksListener.onCancelSelect();
                super.startMoveVideoTrack(trackPart, xDown);
                Vibrator vibrator = (Vibrator) VlogUApplication.context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            }
        }

        if (this.listener != null) {
            listener.onStartMoveVideoTrack();
        }
    }

    /**
     * MUSIC mode only. The holder's bottom is set 40 dp below the video row's top when at least
     * one video holder exists, otherwise at a fixed 66 dp; no pxTimeScale is set on it here.
     */
    protected AudioEffectTrackPart createMusicEffectTrackPartHolder(AudioEffectPart audioEffectPart) {
        if (viewType == ViewType.MUSIC) {
            AudioEffectTrackPart overlayTrack = new AudioEffectTrackPart();
            overlayTrack.setPart(audioEffectPart);
            if (videoTracks != null && videoTracks.size() >= 1) {
                float bottomMobile = getVideoTrackTopPadding() + DensityUtil.dip2px(VlogUApplication.context, 40);
                overlayTrack.setBottomMobile(bottomMobile);
            } else {
                overlayTrack.setBottomMobile(DensityUtil.dip2px(getContext(), 66));
            }
            overlayTrack.update();
            return overlayTrack;
        } else {
            return null;
        }
    }


    /**
     * Derived from viewHeight, so it only reflects the layout after setViewHeight: viewHeight
     * minus r.a() minus 18 sp.
     */
    @Override
    protected float getVideoTrackTopPadding() {
        return viewHeight - r.a() - DensityUtil.sp2px(getContext(), 18);
    }

    /**
     * After the parent's removal, the first matching holder in the extra lists is dropped and the
     * part is removed from the project. The else branch searches every non-video holder, including
     * those in inherited lists, but edits only overlayVideoTracks and audioEffectTracks;
     * videoProject.removePart runs for a match in any list.
     */
    @Override
    public void delPart(mobi.alriro.ffplayerlib.core.TimedPart part) {
        super.delPart(part);
        if (part instanceof AudioEffectTrackPart) {
            for (k trackPart : audioEffectTracks) {
                if (trackPart.getPart() == part) {
                    if (audioEffectTracks.contains(trackPart)) {
                        audioEffectTracks.remove(trackPart);
                    }
                    videoProject.removePart(part);
                    break;

                }
            }
        } else {

            List<k> trackParts = getAllTrackList();

            // getAllTrackList builds a new list, so removeAll only filters that copy and leaves
            // videoTracks intact.
            trackParts.removeAll(videoTracks);
            for (k trackPart : trackParts) {
                if (trackPart.getPart() == part) {
                    if (overlayVideoTracks.contains(trackPart)) {
                        overlayVideoTracks.remove(trackPart);
                    } else if (audioEffectTracks.contains(trackPart)) {
                        audioEffectTracks.remove(trackPart);
                    }
                    videoProject.removePart(part);
                    break;
                }
            }
        }
        updateMultipleTracks();
    }


    /**
     * Hides music holders with alpha 0 and sets isHideAllPart, which also limits
     * getTouchAllTrackList to video holders; other holder lists keep their alpha.
     */
    public void hintAllPart() {
        for (int i = 0; i < musicTracks.size(); i++) {
            musicTracks.get(i).setAlpha(0);
        }
        isHideAllPart = true;
        invalidate();

    }

    /**
     * Does nothing unless hintAllPart ran; restores alpha 255 on the music holders.
     */
    public void showAllPart() {
        if (!isHideAllPart) {
            return;
        }
        isHideAllPart = false;
        for (int i = 0; i < musicTracks.size(); i++) {
            musicTracks.get(i).setAlpha(255);
        }
        invalidate();

    }

    protected boolean isHideAllPart = false;

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Marks the holder as moving, makes it moveTrackPart, redraws and vibrates for 100 ms.
     * movePartListener.onMoveStart fires only when moveTrackPart was already non-null before this
     * call, and it receives the new holder's part. A null argument is ignored.
     */
    @Override
    public void startMoveTrackPart(k trackPart) {
        if (trackPart == null) {
            return;
        }
        trackPart.setMove(true);
        if (moveTrackPart != null) {
            if (movePartListener != null) {
                movePartListener.onMoveStart(trackPart.getPart());
            }
        }
        moveTrackPart = trackPart;
        invalidate();
        Vibrator vibrator = (Vibrator) r.a.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        moveState = true;

    }

    /**
     * Nothing is built for a null project or one with no video parts. After the parent build,
     * overlay holders are rebuilt, and in MUSIC mode a load listener is installed on the
     * AudioTrackDbPool singleton and every music holder's audio source is queued for loading.
     */
    @Override
    public void iniTracks(EditorVideoProject project) {
        // Nothing is built for a null project or when getVideoPartCount() is 0.
        if (project == null) return;
        if (project.getVideoPartCount() == 0) return;

        super.iniTracks(project);
        createOverlayVideoTrack();
        if (viewType == ViewType.MUSIC) {
            AudioTrackDbPool audioTrackDbPool = AudioTrackDbPool.getInstance();
            audioTrackDbPool.setLoadListener(pathFinish -> {
                // A null path ends the callback without a redraw.
                if (pathFinish == null) return;
                for (int i1 = 0; i1 < musicTracks.size(); i1++) {
                    if (musicTracks.get(i1) instanceof MyMusicTrackPart) {
                        AudioPart audioPart = (AudioPart) musicTracks.get(i1).getPart();
                        AudioDecoder audioSource = audioPart.getAudioSource();
                        // Sources without a path can never match, so they are skipped before the
                        // equals check.
                        if (audioSource == null || TextUtils.isEmpty(audioSource.getPath())) {
                            continue;
                        }
                        if (audioSource.getPath().equals(pathFinish)) {
                            ((MyMusicTrackPart) musicTracks.get(i1)).updateAudioDBs();

                        }

                    }
                }

                // Posted rather than called directly so invalidate runs on the handler's thread.
                handler.post(() -> invalidate());
            });
            for (int i = 0; i < musicTracks.size(); i++) {

                audioTrackDbPool.postLoadAudio(((AudioPart) musicTracks.get(i).getPart()).getAudioSource());
            }
        }
    }

    /**
     * Inserts a new text or sticker holder directly after the holder of part, selects it, adds
     * videoSticker to the project and scrolls to it. AnimTextSticker goes to textTracks and
     * anything else to stickerTracks; a null from the mode-checked factory returns before any
     * change.
     */
    public void addVideoSticker(mobi.alriro.ffplayerlib.core.TimedPart part, VideoSticker videoSticker) {
        k videoStickerTrackPart;
        if (videoSticker instanceof AnimTextSticker) {
            videoStickerTrackPart = createTextTrackPartHolder((AnimTextSticker) videoSticker);
            if (videoStickerTrackPart == null) {
                return;
            }
            for (int i = 0; i < textTracks.size(); i++) {
                if (textTracks.get(i).getPart() == part) {
                    textTracks.add(i + 1, videoStickerTrackPart);
                }
            }
            showRowHandler(textRowHandler);
        } else {
            videoStickerTrackPart = createStickerTrackPartHolder(videoSticker);
            if (videoStickerTrackPart == null) {
                return;
            }
            for (int i = 0; i < stickerTracks.size(); i++) {
                if (stickerTracks.get(i).getPart() == part) {
                    stickerTracks.add(i + 1, videoStickerTrackPart);
                }
            }
            showRowHandler(stickerRowHandler);
        }
        selectTrackPart = videoStickerTrackPart;
        videoProject.addPart(videoSticker);
        videoStickerTrackPart.setSelect(true);
        updateMultipleTracks();
        moveToSelectPart();
    }

    /**
     * Audio counterpart of the two-argument addVideoSticker: the holder goes right after part's
     * holder in audioEffectTracks or musicTracks depending on type and is selected and scrolled
     * to; only non-effect audio is queued for loading.
     */
    public void addMusicPart(mobi.alriro.ffplayerlib.core.TimedPart part, AudioPart audioPart) {
        k addPart;
        if (audioPart instanceof AudioEffectPart) {
            addPart = createMusicEffectTrackPartHolder((AudioEffectPart) audioPart);
        } else {
            addPart = createMusicTrackPartHolder(audioPart);
        }
        if (addPart == null) {
            return;
        }

        List<k> tracks = audioPart instanceof AudioEffectPart ? audioEffectTracks : musicTracks;
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getPart() == part) {
                tracks.add(i + 1, addPart);
            }
        }
        showRowHandler(musicRowHandler);
        selectTrackPart = addPart;
        addPart.setSelect(true);
        updateMultipleTracks();
        invalidate();
        moveToSelectPart();
        if (!(audioPart instanceof AudioEffectPart)) {
            AudioTrackDbPool audioTrackDbPool = AudioTrackDbPool.getInstance();
            audioTrackDbPool.postLoadAudio(audioPart.getAudioSource());
        }
    }


    /**
     * Chooses a pixel length for a new sticker from the timeline width in pixels against the
     * screen width, turns it into time with pix2time and adds it to the sticker's start; returns 0
     * when the project or part is missing.
     */
    public long calculationEndTim(VideoSticker part) {
        if (videoProject == null || part == null) {
            return 0;
        }
        int avgPxWidth = DensityUtil.getScreenWidth(getContext());

        // stickerTimeUs is pxTimeScale times getTotalTime()/1000, and it is compared with avgPxWidth in the
        // same unit. If it exceeds avgPxWidth, the sticker spans a quarter of avgPxWidth.
        // Otherwise it spans (1 - ratio) of stickerTimeUs, with the ratio capped at 0.75. For
        // example, 400 against 1000 gives 400 × 0.6 = 240 px, 900 gives 900 × 0.25 = 225 px, and
        // 2000 gives 250 px.
        long stickerTimeUs = (long) (pxTimeScale * (videoProject.getTotalTime() / 1000f));

        long endTime;
        if (stickerTimeUs > avgPxWidth) {
            int needTime = avgPxWidth / 4;
            endTime = part.getStartTime() + pix2time(needTime);
        } else {
            float resultPx;
            float scale = (float) stickerTimeUs / (float) avgPxWidth;
            if (scale > 0.75f) {
                scale = 0.75f;
            }
            scale = (1 - scale);
            resultPx = stickerTimeUs * scale;
            endTime = part.getStartTime() + pix2time(resultPx);
        }
        // The end never passes getTotalTime(), even when the sticker starts near it.
        if (endTime > videoProject.getTotalTime()) {
            endTime = videoProject.getTotalTime();
        }
        return endTime;
    }

    /**
     * Null is ignored; otherwise the end time is replaced by calculationEndTim before the parent
     * adds the sticker. addVideoStickerNoChangeEndTime skips this and keeps the caller's end time.
     */
    @Override
    public void addVideoSticker(VideoSticker part) {
        if (part == null) {
            return;
        }
        part.setEndTime(calculationEndTim(part));
        super.addVideoSticker(part);
    }

    public void addVideoStickerNoChangeEndTime(VideoSticker part) {
        super.addVideoSticker(part);
    }

    /**
     * STICKER mode only. The sticker holder is wrapped in TouchDecorateTrackPart and then in
     * KeyDecorateTrackPart, and the outer wrapper is what gets returned. Both wrappers share one
     * proxy that forwards time/pixel conversion and the per-time video scale to this view, and
     * update runs only after both proxies are set.
     */
    @Override
    protected k createStickerTrackPartHolder(VideoSticker videoSticker) {
        if (viewType == ViewType.STICKER) {
            MyStickerTrackPart trackPart = new MyStickerTrackPart();
            trackPart.setPxTimeScale(pxTimeScale);
            trackPart.setPart(videoSticker);
            trackPart.setSmall(false);
            TouchDecorateTrackPart touchDecorateTrackPart = new TouchDecorateTrackPart(trackPart);
            KeyDecorateTrackPart keyTextDecorateTrackPart = new KeyDecorateTrackPart(touchDecorateTrackPart);
            MyTrackMeasureProxy measureProxy = new MyTrackMeasureProxy() {
                @Override
                public float getVideoTrackPxTimeScale(long timeUs) {
                    return VlogUMultipleTracksView.this.getVideoTrackPxTimeScale(timeUs);
                }

                @Override
                public double time2pix(double time) {
                    return VlogUMultipleTracksView.this.time2pix(time);
                }

                @Override
                public long pix2time(double pix) {
                    return VlogUMultipleTracksView.this.pix2time(pix);
                }
            };
            keyTextDecorateTrackPart.setTimeMeasureProxy(measureProxy);
            touchDecorateTrackPart.setTimeMeasureProxy(measureProxy);

            keyTextDecorateTrackPart.update();
            return keyTextDecorateTrackPart;
        } else {
            return null;
        }
    }

    @Override
    protected b_2 createStickerRowHandler(List<k> stickerTracks) {
        // STICKER mode only; the same 45 dp line height and rowTopPadding as the other rows.
        if (viewType == ViewType.STICKER) {
            MyTrackPartRowHandler stickerRowHandler = new MyTrackPartRowHandler(stickerTracks);
            stickerRowHandler.setLineHeight(DensityUtil.dip2px(getContext(), 45));
            stickerRowHandler.setTopMagin(rowTopPadding);
            return stickerRowHandler;
        } else {
            return null;
        }
    }

    @Override
    protected b_2 createTextRowHandler(List<k> textTracks) {
        // TEXT mode only; laid out like the sticker row.
        if (viewType == ViewType.TEXT) {
            MyTrackPartRowHandler textRowHandler = new MyTrackPartRowHandler(textTracks);
            textRowHandler.setLineHeight(DensityUtil.dip2px(getContext(), 45));
            textRowHandler.setTopMagin(rowTopPadding);
            return textRowHandler;
        } else {
            return null;
        }
    }

    /**
     * Same two-layer wrapping and shared proxy as createStickerTrackPartHolder, for
     * AnimTextSticker parts in TEXT mode.
     */
    @Override
    protected k createTextTrackPartHolder(AnimTextSticker sticker) {
        if (viewType == ViewType.TEXT) {
            MyTextTrackPart trackPart = new MyTextTrackPart();
            trackPart.setPxTimeScale(pxTimeScale);
            trackPart.setPart(sticker);
            trackPart.setSmall(false);

            TouchDecorateTrackPart touchDecorateTrackPart = new TouchDecorateTrackPart(trackPart);
            KeyDecorateTrackPart keyTextDecorateTrackPart = new KeyDecorateTrackPart(touchDecorateTrackPart);
            MyTrackMeasureProxy measureProxy = new MyTrackMeasureProxy() {
                @Override
                public float getVideoTrackPxTimeScale(long timeUs) {
                    return VlogUMultipleTracksView.this.getVideoTrackPxTimeScale(timeUs);
                }

                @Override
                public double time2pix(double time) {
                    return VlogUMultipleTracksView.this.time2pix(time);
                }

                @Override
                public long pix2time(double pix) {
                    return VlogUMultipleTracksView.this.pix2time(pix);
                }
            };
            keyTextDecorateTrackPart.setTimeMeasureProxy(measureProxy);
            touchDecorateTrackPart.setTimeMeasureProxy(measureProxy);

            keyTextDecorateTrackPart.update();
            return keyTextDecorateTrackPart;
        } else {
            return null;
        }
    }


    /**
     * The extra holders are drawn after the parent's widgets, overlays first and audio effects
     * last, so audio effects appear on top; within each list later entries cover earlier ones.
     */
    @Override
    protected void onDrawWidgets(Canvas canvas, List<mobi.alriro.videotracks.t.m> nowTime) {
        super.onDrawWidgets(canvas, nowTime);
        for (k trackPart : overlayVideoTracks) {
            trackPart.draw(canvas);
        }
        for (k trackPart : audioEffectTracks) {
            trackPart.draw(canvas);
        }

    }

    /**
     * After the parent scrolls, every audio-effect holder is scaled by 1 - |yScroll| /
     * audioEffectHeight, clamped at 0. At 35 dp = 70 px, yScroll -35 gives 0.5 and anything beyond
     * -70 gives 0. audioEffectHeight is set to 35 dp on each call.
     */
    @Override
    protected synchronized boolean panBy(final double dx, double dy) {
        boolean re = super.panBy(dx, dy);

        audioEffectHeight = DensityUtil.dip2px(getContext(), 35);
        if (audioEffectHeight != 0) {
            // audio effect tracks shrink as the rows are scrolled up
            float scale = 1 - (float) (Math.abs(yScroll) / (audioEffectHeight));
            if (scale < 0) {
                scale = 0;
            }
            for (int i = 0; i < audioEffectTracks.size(); i++) {
                ((AudioEffectTrackPart) audioEffectTracks.get(i)).scaleXY(scale);
            }
        }
        return re;
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Selecting an overlay through a row also runs the overlap handling for it.
     */
    @Override
    protected void rowHandlerSelectTrackPart(k trackPart) {
        super.rowHandlerSelectTrackPart(trackPart);
        if (overlayVideoTracks != null && overlayVideoTracks.contains(trackPart)) {
            moveSingleLineTrack(trackPart);
        }
    }

    /**
     * Scrolls vertically so the selection lands at a target row; video holders and transition
     * holders are left alone. The offset is the holder's top corrected for yScroll minus
     * (viewHeight - videoBgMaskHeight - height) / 2 - height. Example: top 400, yScroll 0,
     * viewHeight 300, mask 65, height 45 gives 400 - (95 - 45) = 350. Distances beyond
     * scrollMoveLimit animate over 300 ms; shorter ones jump and redraw.
     */
    @Override
    public void moveToSelectPart() {
        if (selectTrackPart == null) {
            return;
        }
        if (selectTrackPart instanceof mobi.alriro.videotracks.t.m ||
                selectTrackPart instanceof mobi.alriro.videotracks.t.l) {
            return;
        }

        double top = (float) (selectTrackPart.getTopValue() - yScroll) - (((viewHeight - videoBgMaskHeight - selectTrackPart.getTrackHeight()) / 2.0F) - selectTrackPart.getTrackHeight());
        if (Math.abs(top) > scrollMoveLimit) {
            scrollTracksBy(0, top, 300);
        } else {
            scrollTracksBy(0, top);
            invalidate();
        }
    }


    /**
     * Receives the start and finish notifications of video-holder moves.
     */
    public MainMultipleTracksView.MainMultipleTracksListener listener;

    public void setMainMultipleTracksListener(MainMultipleTracksView.MainMultipleTracksListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the selected part from the project's filter, touch-animation or frame collections
     * according to its type, then drops its holder from effectTracks, overlayVideoTracks and
     * audioEffectTracks, clears the selection and re-lays out. Without a selection nothing
     * happens.
     */
    public void delSelectPart() {
        if (selectTrackPart == null) {
            return;
        }

        if (selectTrackPart.getPart() instanceof FilterPart) {
            videoProject.removeFilterPart((FilterPart) selectTrackPart.getPart());
        } else if (selectTrackPart.getPart() instanceof AbsTouchAnimPart) {
            videoProject.removeFramePart(selectTrackPart.getPart());
            videoProject.removeTouchAnimPart((AbsTouchAnimPart) selectTrackPart.getPart());
        } else if (selectTrackPart.getPart() instanceof FramePart) {
            videoProject.removeFramePart(selectTrackPart.getPart());
        }

        for (int i = 0; i < effectTracks.size(); i++) {
            if (effectTracks.get(i) == selectTrackPart) {
                effectTracks.remove(i);
            }
        }
        for (int i = 0; i < overlayVideoTracks.size(); i++) {
            if (overlayVideoTracks.get(i) == selectTrackPart) {
                overlayVideoTracks.remove(i);
            }
        }
        for (int i = 0; i < audioEffectTracks.size(); i++) {
            if (audioEffectTracks.get(i) == selectTrackPart) {
                audioEffectTracks.remove(i);
            }
        }
        unSelectPart();
        updateAllTrackCoords();
        invalidate();
    }

    public int getOverlayVideoTracksSize() {
        if (overlayVideoTracks != null) {
            return overlayVideoTracks.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the part of the last overlay holder, which is the one added most recently or last
     * moved to the end by a tap or long press; null when the list is empty.
     */
    public mobi.alriro.ffplayerlib.core.TimedPart getNewEffectTracks() {

        if (overlayVideoTracks == null || overlayVideoTracks.size() < 1) {
            return null;
        }

        return overlayVideoTracks.get(overlayVideoTracks.size() - 1).getPart();
    }

    /**
     * Returns the scale of the video holder covering timeUs, taking the larger of its own and its
     * minimum scale; the last covering holder wins, and with none the view's pxTimeScale is used.
     * Example: a holder at 20 with minimum 30 yields 30.
     */
    private float getVideoTrackPxTimeScale(long timeUs) {
        float scale = pxTimeScale;
        for (mobi.alriro.videotracks.t.m videoTrackPart : videoTracks) {
            if (videoTrackPart.getPart().contains(timeUs)) {
                scale = Math.max(videoTrackPart.getPxTimeScale(), videoTrackPart.getMinPxTimeScale());
            }
        }
        return scale;
    }

    /**
     * While parts are hidden only video holders are returned. Otherwise overlays are placed in
     * front of the parent's list in reverse order, so the last-drawn overlay comes first.
     */
    @Override
    protected List<k> getTouchAllTrackList() {
        if (isHideAllPart) {
            List<k> allTrackParts = new ArrayList<>();
            allTrackParts.addAll(videoTracks);
            return allTrackParts;
        }
        List<k> touchAllTrackList = new ArrayList<>(overlayVideoTracks);
        Collections.reverse(touchAllTrackList);
        List<k> allTrackList = super.getTouchAllTrackList();
        allTrackList.addAll(0, touchAllTrackList);
        return allTrackList;
    }

    /**
     * Builds a new list of audio effects in reverse, then overlays in reverse, then the parent's
     * touch list; selectPart and delPart search it front to back. It calls the parent's
     * getTouchAllTrackList directly, so overlays are not listed twice and isHideAllPart has no
     * effect on it.
     */
    @Override
    protected List<k> getAllTrackList() {
        List<k> allTrack = new ArrayList<>(overlayVideoTracks);
        Collections.reverse(allTrack);
        List<k> audioTracks = new ArrayList<>(audioEffectTracks);
        Collections.reverse(audioTracks);

        List<k> allTrackList = new ArrayList<>();
        allTrackList.addAll(0, allTrack);
        allTrackList.addAll(0, audioTracks);

        List<k> outSideT = super.getTouchAllTrackList();
        allTrackList.addAll(outSideT);
        return allTrackList;
    }

    /**
     * Hit test for audio-effect holders; returns false at once when something other than an audio
     * effect is selected. Holders are tested newest first. No hit clears an audio-effect selection
     * and returns false. One hit toggles: the selected holder is deselected, any other becomes the
     * selection. Several hits select the first unless the selection is among them, in which case
     * it advances to the next hit.
     */
    @Override
    protected boolean isClickWidgets(float x, float y) {
        if (selectTrackPart != null && !(selectTrackPart instanceof AudioEffectTrackPart)) {
            return false;
        }
        List<k> allEffectTracks = new ArrayList<>(audioEffectTracks);
        Collections.reverse(allEffectTracks);
        List<k> selectTracksList = new ArrayList<>();
        for (int i = 0; i < allEffectTracks.size(); i++) {
            if (allEffectTracks.get(i).selectTrackPart(x, y)) {
                selectTracksList.add(allEffectTracks.get(i));
            }
        }
        if (selectTracksList.isEmpty()) {
            if (selectTrackPart != null && selectTrackPart instanceof AudioEffectTrackPart) {
                unSelectPart();
                if (tracksListener != null)
                    tracksListener.onCancelSelect();
                updateAudioEffectOffset();
            }
            return false;
        } else if (selectTracksList.size() == 1) {
            if (selectTrackPart != null && selectTrackPart == selectTracksList.get(0)) {
                unSelectPart();
                if (tracksListener != null)
                    tracksListener.onCancelSelect();
                return true;
            }
            unSelectPart();
            selectTrackPart = selectTracksList.get(0);
            selectTrackPart.setSelect(true);
            if (tracksListener != null)
                tracksListener.onClickPart(selectTrackPart.getPart());
            updateAudioEffectOffset();
            movePlayToSelectPart(selectTrackPart);
            return true;
        } else if (selectTracksList.size() > 1) {
            if (selectTrackPart == null) {
                unSelectPart();
                selectTrackPart = selectTracksList.get(0);
                selectTrackPart.setSelect(true);
                if (tracksListener != null)
                    tracksListener.onClickPart(selectTrackPart.getPart());
                updateAudioEffectOffset();
                movePlayToSelectPart(selectTrackPart);
                return true;
            }
            if (!selectTracksList.contains(selectTrackPart)) {
                unSelectPart();
                selectTrackPart = selectTracksList.get(0);
                selectTrackPart.setSelect(true);
                if (tracksListener != null)
                    tracksListener.onClickPart(selectTrackPart.getPart());
                updateAudioEffectOffset();
                movePlayToSelectPart(selectTrackPart);
                return true;
            }
            // overlapping tracks: cycle the selection to the next one under the touch
            for (int i = 0; i < selectTracksList.size(); i++) {
                if (selectTrackPart == selectTracksList.get(i)) {
                    // Example with hits [C, B] and B selected: i is 1, count 2 wraps to 0, and C
                    // becomes the selection.
                    int count = i + 1;
                    if (count < 0) {
                        count = selectTracksList.size();
                    }
                    if (count > selectTracksList.size() - 1) {
                        count = 0;
                    }
                    unSelectPart();
                    selectTrackPart = selectTracksList.get(count);
                    selectTrackPart.setSelect(true);
                    // The new selection moves to the end of audioEffectTracks, drawn on top, and
                    // the old one to the front: reversing, appending and reversing back is the
                    // same as inserting at index 0.
                    audioEffectTracks.remove(selectTrackPart);

                    audioEffectTracks.add(selectTrackPart);

                    for (int j = 0; j < audioEffectTracks.size(); j++) {
                        k trackPart = audioEffectTracks.get(j);
                        if (trackPart == selectTracksList.get(i)) {
                            audioEffectTracks.remove(trackPart);
                            Collections.reverse(audioEffectTracks);
                            audioEffectTracks.add(trackPart);
                            Collections.reverse(audioEffectTracks);
                            break;
                        }
                    }

                    if (tracksListener != null)
                        tracksListener.onClickPart(selectTrackPart.getPart());
                    movePlayToSelectPart(selectTrackPart);
                    updateAudioEffectOffset();
                    break;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Finds the first video holder under the centre x (xScroll) at its vertical middle and enables
     * cutting only if both pieces would exceed getMinTime. Times come from pixel distances as px /
     * pxTimeScale * 1000: at scale 100, 150 px left of the centre and 250 px right give 1500 and
     * 2500. Image parts always report false, and a centre before the holder's left edge plus
     * padding sends no callback.
     */
    @Override
    protected void testCutEnable() {
        for (mobi.alriro.videotracks.t.m videoTrackPart : videoTracks) {
            float y = videoTrackPart.getTopValue();
            if (videoTrackPart.selectTrackPart((float) xScroll, y + videoTrackPart.getTrackHeight() / 2.0F)) {
                double rightTime = ((videoTrackPart.getRightValue() - xScroll) / videoTrackPart.getPxTimeScale()) * 1000;
                double leftDif = xScroll - (videoTrackPart.getLeftValue() + videoTrackPart.getLeftPadding());
                boolean cutEnable = false;
                if (xScroll < videoTrackPart.getLeftValue() + videoTrackPart.getLeftPadding()) {
                    break;
                }
                double leftTime = (leftDif / videoTrackPart.getPxTimeScale()) * 1000;
                double minDurationTime = videoTrackPart.getVideoPart().getMinTime();
                if (leftTime > minDurationTime && rightTime > minDurationTime) {
                    cutEnable = true;
                }
                if (tracksListener != null) {
                    if (videoTrackPart.getPart() instanceof ImageVideoPart) {
                        tracksListener.changeCutEnable(false);
                    } else {
                        tracksListener.changeCutEnable(cutEnable);
                    }
                }
                break;
            }

        }
    }

    public mobi.alriro.ffplayerlib.core.TimedPart getSelectPart() {
        if (selectTrackPart != null) {
            return selectTrackPart.getPart();
        } else {
            return null;
        }
    }

    public k getSelectTrack() {
        if (selectTrackPart != null) {
            return selectTrackPart;
        } else {
            return null;
        }
    }

    public mobi.alriro.ffplayerlib.core.TimedPart getSelectTrackPart() {
        if (selectTrackPart != null) {
            return selectTrackPart.getPart();
        } else {
            return null;
        }
    }

    public boolean isSelectPart() {
        return selectTrackPart != null;
    }

    /**
     * Clears the selection, then selects the first holder in getAllTrackList whose part is the
     * same object; if none matches, nothing stays selected.
     */
    public void selectPart(mobi.alriro.ffplayerlib.core.TimedPart part) {
        unSelectPart();
        for (k trackPart : getAllTrackList()) {
            if (trackPart.getPart() == part) {
                selectTrackPart = trackPart;
                trackPart.setSelect(true);
                break;
            }
        }
        invalidate();
    }

    public void updateAllPart() {
        createStickerTracks();
        // Sticker, music, effect and overlay holders are rebuilt before the time measure is
        // updated with the project's getTotalTime().
        createMusicTracks();
        createEffectTracks();
        createOverlayVideoTrack();
        trackTimeMeasure.update(pxTimeScale, trackWidth, videoProject.getTotalTime());
    }

    /**
     * After the parent pass, every overlay and audio-effect holder is re-placed from its part with
     * iniTrackPartLocation and updated.
     */
    @Override
    protected void updateAllTrackCoords() {
        super.updateAllTrackCoords();
        for (k trackPart : overlayVideoTracks) {
            iniTrackPartLocation(trackPart);
            trackPart.update();
        }
        for (k trackPart : audioEffectTracks) {
            iniTrackPartLocation(trackPart);
            trackPart.update();
        }
    }

    /**
     * Selects the entry before the current selection in the list for the current mode and moves
     * the playhead to its middle; null in other modes or at the first entry.
     */
    public mobi.alriro.ffplayerlib.core.TimedPart selectBefore() {
        if (viewType == ViewType.TEXT) {
            return selectBeforeTracks(textTracks);
        } else if (viewType == ViewType.STICKER) {
            return selectBeforeTracks(stickerTracks);
        } else if (viewType == ViewType.MUSIC) {
            return selectBeforeTracks(musicTracks);
        }
        return null;

    }

    /**
     * True only when the selection is the first entry of the current mode's list; false in other
     * modes or when the selection is not in the list.
     */
    public boolean isBeforeShow() {
        if (viewType == ViewType.TEXT) {
            return isShowNextAndBefore(textTracks, true);
        } else if (viewType == ViewType.STICKER) {
            return isShowNextAndBefore(stickerTracks, true);
        } else if (viewType == ViewType.MUSIC) {
            return isShowNextAndBefore(musicTracks, true);
        }
        return false;
    }

    /**
     * Scans from the end for the selected holder; with before it answers whether that holder is
     * first, otherwise whether it is last, so in a one-entry list both answers are true.
     */
    public boolean isShowNextAndBefore(List<k> tracks, boolean before) {
        for (int i = tracks.size(); i > 0; i--) {
            if (selectTrackPart == tracks.get(i - 1)) {
                if (before) {
                    if (i <= 1) {
                        return true;
                    }
                } else {
                    if (i >= tracks.size()) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * True only when the selection is the last entry of the current mode's list.
     */
    public boolean isNextShow() {
        if (viewType == ViewType.TEXT) {
            return isShowNextAndBefore(textTracks, false);
        } else if (viewType == ViewType.STICKER) {
            return isShowNextAndBefore(stickerTracks, false);
        } else if (viewType == ViewType.MUSIC) {
            return isShowNextAndBefore(musicTracks, false);
        }
        return false;
    }


    public mobi.alriro.ffplayerlib.core.TimedPart selectNext() {
        if (viewType == ViewType.TEXT) {
            return selectNextTracks(textTracks);
        } else if (viewType == ViewType.STICKER) {
            return selectNextTracks(stickerTracks);
        } else if (viewType == ViewType.MUSIC) {
            return selectNextTracks(musicTracks);
        }
        return null;

    }

    /**
     * TEXT and STICKER select through selectVideoSticker, MUSIC through selectPart; the listener
     * then moves to the part's middle, e.g. 2000-5000 gives 3500. Returns null when the selection
     * is last or not in the list.
     */
    private mobi.alriro.ffplayerlib.core.TimedPart selectNextTracks(List<k> tracksList) {
        for (int i = 0; i < tracksList.size(); i++) {
            if (selectTrackPart == tracksList.get(i)) {
                //到头了
                if (i >= tracksList.size() - 1) {
                    return null;
                }

                mobi.alriro.ffplayerlib.core.TimedPart part = tracksList.get(i + 1).getPart();

                if (viewType == ViewType.TEXT) {
                    selectVideoSticker(part);
                } else if (viewType == ViewType.STICKER) {
                    selectVideoSticker(part);
                } else if (viewType == ViewType.MUSIC) {
                    selectPart(part);
                }
                long duringTime = part.getEndTime() - part.getStartTime();
                duringTime = duringTime / 2;
                long movePartStartTime = part.getStartTime() + duringTime;
                if (tracksListener != null)
                    tracksListener.moveToTime(movePartStartTime);
                return part;
            }
        }
        return null;
    }


    /**
     * Mirror of selectNextTracks: scans from the end with a 1-based i and takes the previous entry
     * at index i - 2.
     */
    private mobi.alriro.ffplayerlib.core.TimedPart selectBeforeTracks(List<k> tracksList) {
        for (int i = tracksList.size(); i > 0; i--) {
            if (selectTrackPart == tracksList.get(i - 1)) {
                //到头了
                if (i <= 1) {
                    return null;
                }

                mobi.alriro.ffplayerlib.core.TimedPart part = tracksList.get(i - 2).getPart();
                if (viewType == ViewType.TEXT) {
                    selectVideoSticker(part);
                } else if (viewType == ViewType.STICKER) {
                    selectVideoSticker(part);
                } else if (viewType == ViewType.MUSIC) {
                    selectPart(part);
                }
                long duringTime = part.getEndTime() - part.getStartTime();
                duringTime = duringTime / 2;
                long movePartStartTime = part.getStartTime() + duringTime;
                if (tracksListener != null)
                    tracksListener.moveToTime(movePartStartTime);
                return part;
            }
        }
        return null;
    }

}
