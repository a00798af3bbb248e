/*
 * Main editing timeline view that lays video part holders out left to right, draws a mute toggle
 * beside the first video track and a music collection track placed r.a() below the video track
 * top, and keeps the project's video audio levels matching the toggle. iniTracks builds the
 * tracks, syncs the toggle from the parts' volumes, and schedules createMusicCollection on the
 * handler 500 ms later. Waveforms are decoded through the AudioTrackDbPool singleton, whose load
 * listener feeds the music holder and posts a redraw through the handler. closeAudioButton is
 * created in iniView and used without null checks in isClickWidgets, onDrawWidgets and
 * onAlphaWidgets, so those rely on iniView having run.
 */
package videoeditor.vlogeditor.youtubevlog.vlogstar.tracks;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.util.List;
import java.util.Map;

import mobi.alriro.ffplayerlib.core.AudioDecoder;
import mobi.alriro.ffplayerlib.core.EditorVideoProject;
import mobi.alriro.ffplayerlib.part.AudioEffectPart;
import mobi.alriro.ffplayerlib.part.AudioPart;
import mobi.alriro.ffplayerlib.part.VideoPart;
import utils.DensityUtil;
import mobi.alriro.videotracks.r;

import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.MusicCollectionHolder;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.MyTrackTimeMeasure;
import videoeditor.vlogeditor.youtubevlog.vlogstar.tracks.tracks.MyVideoTrackPartHolder;

public class MainMultipleTracksView extends VlogUMultipleTracksView {

    private CloseAudioButton closeAudioButton;
    /**
     * Null until createMusicCollection runs, 500 ms after iniTracks; every method here checks it,
     * so calls made before then do nothing for the music track.
     */
    private MusicCollectionHolder musicCollectionHolder;
    private List<Map<Integer, Float>> lastVideoVolume;

    public MainMultipleTracksView(Context context) {
        super(context);
    }

    public MainMultipleTracksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isCanMave() {
        return true;
    }

    /**
     * The body is empty, so super.onSizeChanged is not called for this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    /**
     * Inserts a holder for part at index. Its left edge is 0 at index 0, otherwise the right edge
     * of the holder now at index-1, and its top is getVideoTrackTopPadding(). Example: the
     * previous holder ends at 400 and the new one is 150 wide, so it starts at 400 and trackWidth
     * grows by 150 before the time measure and visibility are refreshed.
     */
    public void addVideoPartTrack(int index, VideoPart part){
        mobi.alriro.videotracks.t.m videoPartHolder = createVideoTrackPartHolder(part);
        // When no holder is produced, the lists, trackWidth and the time measure are all left
        // unchanged.
        if(videoPartHolder == null){
            return;
        }
        float ditW = videoPartHolder.getTrackWidth();
        float trackTop = getVideoTrackTopPadding();
        if(index == 0){
            videoPartHolder.postLocationData(0, trackTop,
                    0, trackTop);

        }else{
            mobi.alriro.videotracks.t.m lastHolder = videoTracks.get(index-1);
            videoPartHolder.postLocationData(lastHolder.getRightValue(), trackTop,
                    lastHolder.getRightValue(), trackTop);
        }
        videoTracks.add(index , videoPartHolder);
        // A transition track is inserted at the same index only when the holder has one, so
        // positions in transTracks match videoTracks only if every holder carries one.
        if(videoPartHolder.getTransTrack() != null)transTracks.add(index,videoPartHolder.getTransTrack());
        trackWidth += ditW;
        // The time measure is rebuilt from the current scale, the new total width and the
        // project's total time.
        trackTimeMeasure.update(pxTimeScale, trackWidth, videoProject.getTotalTime());
        updateTracksVisible(true);
    }

    @Override
    protected mobi.alriro.videotracks.t.m createVideoTrackPartHolder(VideoPart part) {
        // Scale and part are set before update() so that the holder's size is computed from them;
        // every holder gets a 30dp left default padding.
        MyVideoTrackPartHolder videoPartHolder = new MyVideoTrackPartHolder();
        videoPartHolder.setPxTimeScale(pxTimeScale);
        videoPartHolder.setVideoPart(part, videoProject);
        videoPartHolder.setLeftDefaultPadding(DensityUtil.dip2px(getContext(), 30));
        videoPartHolder.update();
        return videoPartHolder;
    }

    @Override
    protected mobi.alriro.videotracks.l createAddPartButton() {
        // Passing true makes the add button visible, because MyAddPartButton.draw only paints when
        // it was built with true.
        return new MyAddPartButton(true);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Callbacks for this view; within this class only onClickAddMusic is invoked.
     */
    public static interface MainMultipleTracksListener{
        void onClickAudioEffect(AudioEffectPart audioEffectPart);
        void onStartMoveVideoTrack();
        void onFinishMoveVideoTrack();
        void onClickCloseAudio(boolean open);
        void onClickAddMusic();
    }

    @Override
    public void iniTracks(final EditorVideoProject videoProject){
        super.iniTracks(videoProject);
        // The music track is built 500 ms later on the handler, so refreshCloseAudioButton below
        // runs before musicCollectionHolder exists.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                createMusicCollection();
            }
        },500);

        refreshCloseAudioButton();
    }

    @Override
    public void iniView() {
        super.iniView();
        ((MyTrackTimeMeasure) trackTimeMeasure).setHeight(DensityUtil.sp2px(getContext(), 18));
        ((MyTrackTimeMeasure) trackTimeMeasure).setTop(true);
        closeAudioButton =  new CloseAudioButton();
    }

    @Override
    protected void drawCentreLine(Canvas c) {
        // The centre line runs from 9 units below the time measure to 9 units above the view's
        // bottom, using DensityUtil.dip2px values.
        c.drawLine(c.getWidth()/2f, trackTimeMeasure.getHeight()  +DensityUtil.dip2px(getContext(), 9), c.getWidth()/2f, getHeight()-DensityUtil.dip2px(getContext(), 9), centreLinePaint);
    }

    @Override
    protected float getVideoTrackTopPadding() {
        // Example: with getHeight() 300, DensityUtil.dip2px(...,75) = 75 and a measure height of 18, the top is
        // (300-75+18)/2 = 121.5. With no time measure it is 225.
        return trackTimeMeasure != null ? (getHeight() - DensityUtil.dip2px(getContext(), 75)+trackTimeMeasure.getHeight())/2f : getHeight() - DensityUtil.dip2px(getContext(), 75);
    }

    @Override
    public void updateAllTrackCoords() {
        super.updateAllTrackCoords();
        if(musicCollectionHolder != null) {
            musicCollectionHolder.postLocationData(0, (int) getVideoTrackTopPadding() + r.a(), (int) trackWidth);
            musicCollectionHolder.iniTrackPartLocation(this, null);
        }
    }

    @Override
    public void unSelectPart() {
        super.unSelectPart();
    }

    @Override
    protected boolean isClickWidgets(float x, float y) {
        if(closeAudioButton.isClick(x , y)){
            // The state is flipped first, and the new state picks the action: open unmutes, closed
            // mutes.
            closeAudioButton.setOpenAudio(!closeAudioButton.isOpenAudio());
            if(closeAudioButton.isOpenAudio()){
                unMuteVideo();
            }else{
                muteVideo();
            }
            invalidate();
        }else if(musicCollectionHolder != null){
            // A true result from the music holder is treated as a tap on its add button and
            // forwarded to the listener.
            boolean isClickBtn = musicCollectionHolder.selectTrackPart(x,y);
            if(isClickBtn){
                listener.onClickAddMusic();
            }
        }
        return false;
    }

    /**
     * Only changes the button's state; part volumes are left as they are and no redraw is
     * requested.
     */
    public void setOpenAudio(boolean open){
        if(closeAudioButton != null){
            closeAudioButton.setOpenAudio(open);
        }
    }

    public boolean isOpenAudio(){
        // Reports false until iniView has created the button.
        if(closeAudioButton != null){
            return closeAudioButton.isOpenAudio();
        }
        return false;
    }

    /**
     * Zeroes the audio of parts whose source getAudioSource() is not null. The previous level is stored only
     * when it is above 0, so muting twice keeps the real level instead of storing 0.
     */
    public void muteVideo(){
        if(videoProject == null) return;
        for(int i = 0 ;i < videoProject.getVideoPartCount();i++){
            // Assumes every part and its video source are non-null; parts without an audio source
            // are skipped.
            if(videoProject.getVideoPart(i).getVideoSource().getAudioSource() == null) continue;
            if(videoProject.getVideoPart(i).getAudioVolume() > 0) {
                videoProject.getVideoPart(i).setLastAudioVolume(videoProject.getVideoPart(i).getAudioVolume());
            }
            videoProject.getVideoPart(i).setAudioVolume(0);
        }
    }
    /**
     * Gives each part with an audio source back its stored last volume, skipping null parts and
     * null sources. A part that never went through muteVideo gets whatever getLastAudioVolume
     * returns.
     */
    public void unMuteVideo(){
        if(videoProject == null) return;
        for(int i = 0 ;i < videoProject.getVideoPartCount();i++){
            if(videoProject.getVideoPart(i) == null){
                continue;
            }
            if(videoProject.getVideoPart(i).getVideoSource() == null){
                continue;
            }
            if(videoProject.getVideoPart(i).getVideoSource().getAudioSource() == null) continue;
            videoProject.getVideoPart(i).setAudioVolume(videoProject.getVideoPart(i).getLastAudioVolume());
        }
    }


    @Override
    public void updateTracksVisible(boolean refresh) {
        super.updateTracksVisible(refresh);
        // The visible window is in track coordinates. Example: xScroll 900, startLocation 540 and
        // width 1080 give the range 360 to 1440.
        double start = xScroll - startLocation;
        double end = start + getWidth();
        if(musicCollectionHolder != null){
            musicCollectionHolder.setVisibleRange((float) start, (float) end);
        }
    }

    @Override
    protected void onDrawWidgets(Canvas c, List<mobi.alriro.videotracks.t.m> partHolders) {
        super.onDrawWidgets(c, partHolders);
        // The toggle is placed at x 0 using the first holder's height and top; with no holders it
        // is not drawn.
        if(partHolders.size() > 0){
            mobi.alriro.videotracks.t.m partHolder = partHolders.get(0);
            closeAudioButton.update(0, partHolder.getTrackHeight(), partHolder.getTopValue());
            closeAudioButton.draw(c);
        }

        // Drawn after the toggle and the parent's widgets, so the music track is painted over
        // them.
        if (musicCollectionHolder != null) {
            musicCollectionHolder.draw(c);
        }
    }

    @Override
    protected void onAlphaWidgets(int alpha) {
        closeAudioButton.setAlpha(alpha);
        if(musicCollectionHolder != null){
            musicCollectionHolder.setAlpha(alpha);
        }
    }

    /**
     * Each call builds a fresh holder and drops the previous one. It adds every audio part that is
     * not an AudioEffectPart, using its source length. Example: source times 2000 to 7000 give
     * 5000.
     */
    protected void createMusicCollection(){
        if(videoProject == null){
            return;
        }
        musicCollectionHolder = new MusicCollectionHolder();
        int trackTop = (int)getVideoTrackTopPadding() + r.a();
        musicCollectionHolder.postLocationData(0, trackTop, (int)trackWidth);
        musicCollectionHolder.setPxTimeScale(pxTimeScale);
        musicCollectionHolder.clearAudioWaveParts();

        for(int i=0;i<videoProject.getAudioPartCount();i++ ){
            AudioPart audioPart = videoProject.getAudioPart(i);
            if(!(videoProject.getAudioPart(i) instanceof AudioEffectPart)) {
                long length = (audioPart.getEndSourceTime() - audioPart.getStartSourceTime());
                musicCollectionHolder.addAudioWaveParts(audioPart, length);
            }
        }

        final AudioTrackDbPool instance = AudioTrackDbPool.getInstance();

        // The holder is updated directly on the thread that delivers the results; only invalidate
        // is posted through the handler.
        instance.setLoadListener(loadedWaveAudios -> {
            if(musicCollectionHolder != null){
                musicCollectionHolder.updateAudioWaveParts(loadedWaveAudios);
                musicCollectionHolder.iniTrackPartLocation(MainMultipleTracksView.this, loadedWaveAudios);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        });

        // Load the waveforms in the background after a short delay
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // After an interrupt the thread still goes on to queue the loads.
                    e.printStackTrace();
                }
                // The field is read once into a local, so a reassignment during the loop cannot
                // swap holders, and a null field means no loads are queued.
                MusicCollectionHolder holder = musicCollectionHolder;
                if(holder == null){
                    return;
                }
                for(AudioDecoder audio : holder.getAllAudioSources()){
                    instance.postLoadAudio(audio);
                }
            }
        }).start();
    }

    /**
     * Ignored before the music track exists and for effect parts. Otherwise the part's wave is
     * added and its source is queued for loading at once, without the startup delay.
     */
    public void addMusicCollection(AudioPart audioPart){
        if(musicCollectionHolder == null){
            return;
        }
        if(audioPart instanceof AudioEffectPart){
            return;
        }
        long length = (audioPart.getEndSourceTime() - audioPart.getStartSourceTime());
        musicCollectionHolder.addAudioWaveParts(audioPart, length);
        AudioTrackDbPool.getInstance().postLoadAudio(audioPart.getAudioSource());
        invalidate();
    }

    /**
     * Ignored before the music track exists and for effect parts, the same conditions used when
     * adding.
     */
    public void delMusicCollection(AudioPart audioPart){
        if(musicCollectionHolder == null){
            return;
        }
        if(audioPart instanceof AudioEffectPart){
            return;
        }
        musicCollectionHolder.delAudioWavePart(audioPart);
        invalidate();
    }


    public void shotAllTrackPart(){
        super.shotAllTrackPart();
    }


    /**
     * Does nothing without the button or a project. The button ends open when any video part has a
     * volume above 0, and closed when none do or there are no parts. Example: volumes 0 and 0.5
     * leave it open.
     */
    public void refreshCloseAudioButton(){
        if(closeAudioButton == null || videoProject == null){
            return;
        }
        if(lastVideoVolume == null){
            closeAudioButton.setOpenAudio(true);
        }else{
            closeAudioButton.setOpenAudio(false);
        }
        boolean isHasAudioVolume = false;
        List<VideoPart> videoParts = videoProject.getVideoParts();
        for(VideoPart videoPart : videoParts){
            if(videoPart.getAudioVolume() > 0){
                isHasAudioVolume = true;
            }
        }
        if(isHasAudioVolume){
            closeAudioButton.setOpenAudio(true);
        }else{
            closeAudioButton.setOpenAudio(false);
        }
        invalidate();
    }
}
