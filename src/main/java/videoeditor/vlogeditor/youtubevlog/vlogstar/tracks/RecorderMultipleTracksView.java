/*
 * Timeline view for recording and overlay screens. Video parts appear as non-selectable holders
 * with no transition track, and the factory methods for sticker, text and effect holders and for
 * the text row handler return null. Overlay parts become VlogEffectTrackPart holders in OVERLAY
 * mode and RecorderTrackPart holders with waveforms otherwise. The holder most recently returned
 * by addOverlayVideo is kept as currentPartHolder, so changeOverlayVideoTracksEnd can move its end
 * and stopRecorder can pass it to moveSingleLineTrack; clearOverlayVideo and delOverlayVideo reset
 * it. getTouchAllTrackList leaves the video tracks out.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.part.RecorderAudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import utils.DensityUtil;
import mobi.alriro.videotracks.r;
import mobi.alriro.videotracks.s.b_2;
import mobi.alriro.videotracks.t.k;

import videoeditor.vlogeditor.youtubevlog.vlogstar.R;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.MyTrackTimeMeasure;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.MyVideoTrackPartHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.RecorderTrackPart;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.VlogEffectTrackPart;

public class RecorderMultipleTracksView extends VlogUMultipleTracksView {

    /**
     * Public, and also exposed through a getter and setter; it becomes null after a clear or a
     * matching delete.
     */
    public k currentPartHolder;


    public RecorderMultipleTracksView(Context context) {
        super(context);
    }

    public RecorderMultipleTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getVideoTrackTopPadding() {
        // In AUDIO_RECORDER the track sits r.a() plus DensityUtil.sp2px(...,18) above the view bottom. Other
        // types use a fixed top.
        return viewType == ViewType.AUDIO_RECORDER ? viewHeight - r.a() - DensityUtil.sp2px(getContext(), 18) : DensityUtil.sp2px(getContext(), 33);
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
    }

    @Override
    public void iniTracks(EditorVideoProject videoProject) {
        super.iniTracks(videoProject);
    }

    @Override
    public void iniView() {
        super.iniView();
        // The view background and the time measure share the secondary background colour.
        bgPaint.setColor(ContextCompat.getColor(getContext(), R.color.secondary_bg));
        ((MyTrackTimeMeasure) trackTimeMeasure).setBgColor(ContextCompat.getColor(getContext(), R.color.secondary_bg));
    }

    @Override
    public void setPxTimeScale() {
        pxTimeScale= maxPxTimeScale;
    }

    @Override
    protected void drawCentreLine(Canvas c) {
        if(viewType == ViewType.AUDIO_RECORDER){
            c.drawLine(c.getWidth()/2f, getVideoTrackTopPadding() - dip4, c.getWidth()/2f, getVideoTrackTopPadding() + r.a() + dip4, centreLinePaint);
        }else if(viewType == ViewType.OVERLAY){
            c.drawLine(c.getWidth()/2f, DensityUtil.sp2px(getContext(), 33) - dip4, c.getWidth()/2f, getVideoTrackTopPadding() + r.a() + dip4, centreLinePaint);
        }
    }


    @Override
    protected mobi.alriro.videotracks.t.m createVideoTrackPartHolder(VideoPart part) {
        // Overriding createTransTrack to return null gives these holders no transition track.
        MyVideoTrackPartHolder videoPartHolder = new MyVideoTrackPartHolder(){
            @Override
            protected mobi.alriro.videotracks.t.l createTransTrack(){
                return null;
            }
        };
        videoPartHolder.setCanSelect(false);
        videoPartHolder.setPxTimeScale(pxTimeScale);
        videoPartHolder.setVideoPart(part, videoProject);
        // In MUSIC mode holders are pushed down by 40dp; in every other mode they get no offset.
        if(viewType == ViewType.MUSIC) {
            videoPartHolder.setTopMobile(DensityUtil.dip2px(getContext(), 40));
        }else{
            videoPartHolder.setTopMobile(0);
        }
        videoPartHolder.update();
        videoPartHolder.setLeftDefaultPadding(0);
        videoPartHolder.setSmallPadding(0);
        return videoPartHolder;
    }

    @Override
    protected b_2 createTextRowHandler(List<k> tracks) {
        return null;
    }

    @Override
    public void setViewHeight(int viewHeight) {
        super.setViewHeight(viewHeight);
        ((MyTrackTimeMeasure) trackTimeMeasure).setHeight(DensityUtil.sp2px(getContext(), 18));
        ((MyTrackTimeMeasure) trackTimeMeasure).setTop(true);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void createOverlayVideoTrack(){
        // Overlay video tracks are built only in OVERLAY mode.
        if(viewType != ViewType.OVERLAY) return;
        super.createOverlayVideoTrack();
    }


    @Override
    protected k createOverlayVideoTrackPartHolder(mobi.alriro.ffplayerlib.core.TimedPart part) {
        if(viewType == ViewType.OVERLAY){
            VlogEffectTrackPart effectTrackPart = new VlogEffectTrackPart();
            effectTrackPart.setPxTimeScale(pxTimeScale);
            effectTrackPart.setPaintColor(overlayVideoTracks.size());
            effectTrackPart.setPart(part);
            effectTrackPart.setTopMobile(getVideoTrackTopPadding());
            effectTrackPart.setSmall(false);
            effectTrackPart.update();
            return effectTrackPart;
        }else {
            RecorderTrackPart audioTrackPart = new RecorderTrackPart();
            audioTrackPart.setPxTimeScale(pxTimeScale);
            audioTrackPart.setPart(part);
            audioTrackPart.setTopMobile(getVideoTrackTopPadding());
            audioTrackPart.setSmall(false);
            audioTrackPart.update();
            audioTrackPart.initWavePart(videoProject.getTotalTime());
            return audioTrackPart;
        }
    }

    @Override
    protected k createEffectTrackPartHolder(mobi.alriro.ffplayerlib.core.TimedPart videoPart){
        return null;
    }

    @Override
    public k addOverlayVideo(mobi.alriro.ffplayerlib.core.TimedPart part) {
        // Remembers the new holder so later end-time changes and stopRecorder act on it.
        currentPartHolder = super.addOverlayVideo(part);
        return currentPartHolder;
    }

    /**
     * Without a current holder this does nothing. Otherwise it sets the part's end time, then
     * recomputes that holder's location and the track rows before redrawing.
     */
    public void changeOverlayVideoTracksEnd(long end){
        if(currentPartHolder == null) return;
        currentPartHolder.getPart().setEndTime(end);
        iniTrackPartLocation(currentPartHolder);
        updateMultipleTracks();
        invalidate();
    }

    /**
     * Empties the overlay list without removing the parts from videoProject, unlike
     * delOverlayVideo.
     */
    public void clearOverlayVideo(){
        overlayVideoTracks.clear();
        currentPartHolder = null;
    }

    public void delOverlayVideo(RecorderAudioPart recorderAudioPart){
        // Matches the part by identity. Only the first match is removed from the list and the
        // project, and the loop breaks at once, since going on with a for-each after removing
        // would throw ConcurrentModificationException. With no match, nothing changes.
        for(k partHolder : overlayVideoTracks){
            if(partHolder.getPart() != recorderAudioPart){
                continue;
            }
            if(overlayVideoTracks.contains(partHolder)) {
                overlayVideoTracks.remove(partHolder);
            }
            videoProject.removePart(recorderAudioPart);
            currentPartHolder = null;
            selectTrackPart = null;
            break;
        }
    }

    @Override
    protected k createStickerTrackPartHolder(VideoSticker stickerItem) {
        return null;
    }

    @Override
    protected k createTextTrackPartHolder(AnimTextSticker text) {
        return null;
    }

    @Override
    protected List<k> getAllTrackList(){
        List<k> partHolders = super.getAllTrackList();
        return partHolders;
    }

    @Override
    protected List<k> getTouchAllTrackList(){
        List<k> partHolders = super.getTouchAllTrackList();
        // removeAll changes the list in place, so this relies on super returning a modifiable list
        // that is not shared elsewhere.
        partHolders.removeAll(videoTracks);
        return partHolders;
    }


    public k getCurrentPartHolder() {
        return currentPartHolder;
    }

    public void setCurrentPartHolder(k currentPartHolder) {
        this.currentPartHolder = currentPartHolder;
    }

    public void stopRecorder(){
        // currentPartHolder is passed as it is and may be null.
        moveSingleLineTrack(currentPartHolder);
    }
}
